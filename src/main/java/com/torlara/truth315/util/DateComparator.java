/*
 * Sorts UploadFile items newest first by their time value: the earlier date counts as greater, and
 * equal times give 0.
 */
package com.torlara.truth315.util;

import java.util.Comparator;
import java.util.Date;

import com.torlara.truth315.model.UploadFile;

class DateComparator implements Comparator{

	@Override
	public int compare(Object lhs, Object rhs) {
		return compareByDate((UploadFile) lhs, (UploadFile) rhs);
	}
	
	public int compareByDate(UploadFile f1, UploadFile f2) {
		Date date1 = new Date(f1.getTime());
		Date date2 = new Date(f2.getTime());
		return  date1.before(date2) ? 1 : (date1.after(date2) ? -1 : 0);
	}
}
