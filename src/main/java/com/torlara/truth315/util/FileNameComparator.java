/*
 * Orders File items so that directories come before plain files, and within each kind by the first
 * letter of the name's pinyin.
 */
package com.torlara.truth315.util;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareFileNames((File) lhs, (File) rhs); 
	}
	
	 public int compareFileNames(File f1, File f2) {  
		String name_1 = f1.getName();
		String name_2 = f2.getName();
		
		String name_py_1 = CommonUtils.toPinyin(name_1);
		String name_py_2 = CommonUtils.toPinyin(name_2);
		
		String initial_1 = name_py_1.substring(0, 1).toUpperCase();
		String initial_2 = name_py_2.substring(0, 1).toUpperCase();
		
		// When exactly one item is a directory, it comes first. Otherwise only the capitalised
		// initials compare, so a.txt and Apple.png compare equal under A.
		int result = 1;
		
		if (f1.isDirectory() && !f2.isDirectory()) {
			result = -1;
		} else if (!f1.isDirectory() && f2.isDirectory()) {
			result = 1;
		} else if (f1.isDirectory() && f2.isDirectory()) {
			result = initial_1.compareTo(initial_2);
		} else {
			result = initial_1.compareTo(initial_2);
		}
		
		return result;
    }
}
