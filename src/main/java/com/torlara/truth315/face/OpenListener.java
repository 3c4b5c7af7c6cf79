/*
 * Called by openCamera right after the camera opens.
 */
package com.torlara.truth315.face;

public interface OpenListener
{
	public void onOpened();
}
