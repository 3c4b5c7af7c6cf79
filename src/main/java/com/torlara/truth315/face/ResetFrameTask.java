/*
 * Clears the manager's busy flag so the next preview frame can start a worker.
 */
package com.torlara.truth315.face;

class ResetFrameTask implements Runnable {
	final CameraManager owner;
	
	ResetFrameTask(CameraManager owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		owner.frameBusy = false;
	}

}
