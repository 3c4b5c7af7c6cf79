/*
 * Starts VideoThumbnailRunnable for the handler's activity on a new thread, keeping thumbnail work
 * off the handler's thread.
 */
package com.torlara.truth315.ui.activity;

class DelayedThumbnailStarter implements Runnable{
	final VideoBrowseGroupHandler handler;
	
	DelayedThumbnailStarter(VideoBrowseGroupHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void run(){
		Thread thread = new Thread(new VideoThumbnailRunnable(handler.activity));  
		thread.start();
	}
}
