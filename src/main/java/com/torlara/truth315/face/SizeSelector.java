package com.torlara.truth315.face;

import android.hardware.Camera;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SizeSelector {
	private SizeComparator comparator;
	private static SizeSelector instance = null;
	
	private SizeSelector() {
		comparator = new SizeComparator(this);
	}

	public static SizeSelector getInstance() {
		if (instance == null) {
			instance = new SizeSelector();
		}
		
		return instance;
	}
	
	// select best size to suit your preview size
	public Camera.Size chooseBestPreviewSize(List<Camera.Size> supportedSizes, float ratio, int minWidth){
		// sort the sizes with the comparator
		Collections.sort(supportedSizes, comparator);
		
		// first look for a size that is wide enough and matches the ratio
		int pos = 0;
		Iterator<Camera.Size> sizes = supportedSizes.iterator();
		while (sizes.hasNext()) {
			Camera.Size size = sizes.next();
			
			if (size.width >= minWidth && matchesRatio(size, ratio)) {
				break;
			}else{
				pos++;
			}
		}
		
		// second we will filter using minWidth only;
		if (pos == supportedSizes.size()) {
			pos = 0;
			sizes = supportedSizes.iterator();
			while (sizes.hasNext()) {
				Camera.Size size = sizes.next();
				
				if (size.width >= minWidth) {
					break;
				}else{
					pos++;
				}
			}
			
			if (pos == supportedSizes.size()) {
				return supportedSizes.get(pos - 1);
			}
		}
		
		return supportedSizes.get(pos);
	}
	
	public boolean matchesRatio(Camera.Size size, float ratio){
		float curRatio = (float) size.width / size.height;
		return Math.abs(curRatio - ratio) <= 0.03;
	}
	
	public Camera.Size chooseBestPictureSize(List<Camera.Size> supportedSizes, float ratio, int minWidth){
		// sort the sizes with the comparator
		Collections.sort(supportedSizes, comparator);
		
		// first look for a size that is wide enough and matches the ratio
		int pos = 0;
		Iterator<Camera.Size> sizes = supportedSizes.iterator();
		while (sizes.hasNext()) {
			Camera.Size size = sizes.next();
			
			if (size.width >= minWidth && matchesRatio(size, ratio)) {
				break;
			}else{
				pos++;
			}
		}
		
		// second we will filter using minWidth only;
		if (pos == supportedSizes.size()) {
			pos = 0;
			sizes = supportedSizes.iterator();
			while (sizes.hasNext()) {
				Camera.Size size = sizes.next();
				
				if (size.width >= minWidth) {
					break;
				}else{
					pos++;
				}
			}
			
			if (pos == supportedSizes.size()) {
				return supportedSizes.get(pos - 1);
			}
		}
		
		return supportedSizes.get(pos);
	}
}
