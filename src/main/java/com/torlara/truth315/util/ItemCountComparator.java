/*
 * Sorts UploadFile items by getCount, smallest first, with equal counts giving 0.
 */
package com.torlara.truth315.util;

import java.util.Comparator;

import com.torlara.truth315.model.UploadFile;

class ItemCountComparator implements Comparator{
	
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByCount((UploadFile) lhs, (UploadFile) rhs);
	}

	public int compareByCount(UploadFile f1, UploadFile f2) {
		return f1.getCount() > f2.getCount() ? 1 : (f1.getCount() < f2.getCount() ? -1 : 0);
	}	
}
