/*
 * Loads the records for the activity's current mode, then sends code 0 so that the handler builds
 * the adapter on its own thread.
 */
package com.torlara.truth315.ui.activity;

class InitDataTask implements Runnable {
	
	final TransRecordBatchHandleActivity activity;

	InitDataTask(TransRecordBatchHandleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.loadByType(activity.mode);
		activity.handler.sendEmptyMessage(0);
	}
}
