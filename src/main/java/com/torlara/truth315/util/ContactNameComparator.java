/*
 * Orders UploadFile items by the first letter of their name's pinyin, so Chinese and Latin names
 * sort together by initial.
 */
package com.torlara.truth315.util;

import java.util.Comparator;

import com.torlara.truth315.model.UploadFile;

class ContactNameComparator implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByInitial((UploadFile) lhs, (UploadFile) rhs);
	}
	
	public int compareByInitial(UploadFile f1, UploadFile f2) {
		String name_1 = f1.getName();
		String name_2 = f2.getName();
		
		String name_py_1 = CommonUtils.toPinyin(name_1);
		String name_py_2 = CommonUtils.toPinyin(name_2);
		
		// Only the initials compare, so names that share one compare equal. An empty name makes
		// substring throw.
		String initial_1 = name_py_1.substring(0, 1).toUpperCase();
		String initial_2 = name_py_2.substring(0, 1).toUpperCase();
		
		return initial_1.compareTo(initial_2);
	}
}
