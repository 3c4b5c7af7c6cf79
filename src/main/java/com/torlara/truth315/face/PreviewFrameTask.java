/*
 * Worker started by FramePreviewCallback on its own thread for each accepted frame.
 */
package com.torlara.truth315.face;

class PreviewFrameTask implements Runnable {
final FramePreviewCallback owner;
	
	PreviewFrameTask(FramePreviewCallback owner) {
		this.owner = owner;
	}
	@Override
	public void run() {
		
	}
}
