/*
 * Orders camera sizes by width alone, smallest first, for sorting size lists; two sizes of equal
 * width compare as equal whatever their heights.
 */
package com.torlara.truth315.face;

import android.hardware.Camera;

import java.util.Comparator;

public class SizeComparator implements Comparator<Camera.Size> {
  final SizeSelector owner;

  public SizeComparator(SizeSelector sizeSelector) {
    owner = sizeSelector;
  }

  /**
   * Compares the width of the Camera.Size.
   */
  public int compareWidth(Camera.Size arg0, Camera.Size arg1) {
    // Explicit branches give only -1, 0 or 1; for example, widths 640 and 480 give 1.
    if (arg0.width == arg1.width) {
      return 0;
    } else if (arg0.width > arg1.width) {
      return 1;
    } else {
      return -1;
    }
  }

  @Override
  public int compare(Camera.Size obj1, Camera.Size obj2) {
    return compareWidth(obj1, obj2);
  }
}
