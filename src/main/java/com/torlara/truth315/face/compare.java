/*
 * Declares a native method that takes two image paths and returns an int.
 */
package com.torlara.truth315.face;

public class compare
{
	public native int GetSpecialPoint(String path1,String path2);
}
