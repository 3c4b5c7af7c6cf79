/*
 * Decodes images at a reduced size and crops bitmaps to centred squares. Both decoders take two
 * passes: the first reads only the image bounds, calculateSampleSize turns those bounds into a
 * sample size, and the second decodes the pixels with it.
 */
package com.torlara.truth315.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {
	

	/**
	 * Returns the larger of the two integer ratios, or 1 when the image already fits. For example,
	 * 4000x3000 against 800x800 gives ratios 5 and 3, so the result is 5. Both required sizes must
	 * be above zero, because they are divisors.
	 */
	private static int calculateSampleSize(int width, int height, int reqWidth, int reqHeigh) {
		
		int sampleSize = 1;
		
		if (width > reqWidth || height > reqHeigh) {
			int widthSampleSize = width / reqWidth;
			int heightSampleSize = height / reqHeigh;
			
			sampleSize = widthSampleSize >= heightSampleSize ? widthSampleSize : heightSampleSize;
		}
		
		return sampleSize;
	}
	
	/**
	 * Crop bitmap to square with centered position.
	 * 
	 * @param thumb The original bitmap.
	 * @param pixels The expect equal width & height of output bitmap.
	 */
	public static Bitmap centerCropSquare(Bitmap thumb, int pixels) {
		int thumb_width = thumb.getWidth();
		int thumb_height = thumb.getHeight();
		
		int large = Math.max(thumb_width, thumb_height);
		int small = Math.min(thumb_width, thumb_height);
		// The shorter side is scaled to pixels and the longer side in proportion: 400x300 with
		// pixels 100 gives a zoom_large of 133 and a scaled size of 133x100.
		int zoom_large = (large * pixels) / small;
		
		int new_thumb_width = thumb_width > thumb_height ? zoom_large : pixels;
		int new_thumb_height = thumb_width > thumb_height ? pixels : zoom_large;
		
		Bitmap source = thumb;
		thumb = Bitmap.createScaledBitmap(thumb, new_thumb_width, new_thumb_height, true);
		
		// These offsets centre a pixels-sized square on the scaled bitmap; for 133x100 they are x
		// 16 and y 0.
		int thumb_x = (new_thumb_width - pixels) / 2;
		int thumb_y = (new_thumb_height - pixels) / 2;
		
		Bitmap output = Bitmap.createBitmap(thumb, thumb_x, thumb_y, pixels, pixels);
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		output.compress(Bitmap.CompressFormat.JPEG, 75, baos);
		
		// Release temporary bitmap.
		if (thumb != source && thumb != output) {
			// createScaledBitmap and createBitmap can hand back the bitmap they were given, so
			// this check keeps the caller's source and the returned output from being recycled.
			thumb.recycle();
		}
		
		return output;
	}
	
	public static Bitmap decodeSampledFile(String filePath, int reqWidth, int reqHeight) {
		
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		
		// With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
		// pixels.
		bfo.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(filePath, bfo);
		
		bfo.inSampleSize = calculateSampleSize(bfo.outWidth, bfo.outHeight, reqWidth, reqHeight);
		
		// Cleared so that the second decode returns a real bitmap, shrunk by inSampleSize.
		bfo.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeFile(filePath, bfo);
	}
	
	/**
	 * Uses the same two-pass decode as decodeSampledFile, over the whole byte array.
	 */
	public static Bitmap decodeSampledBytes(byte[] data, int reqWidth, int reqHeight) {
		
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		
		bfo.inJustDecodeBounds = true;
		
		BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
		
		bfo.inSampleSize = calculateSampleSize(bfo.outWidth, bfo.outHeight, reqWidth, reqHeight);
		
		bfo.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeByteArray(data, 0, data.length, bfo);
	}
}
