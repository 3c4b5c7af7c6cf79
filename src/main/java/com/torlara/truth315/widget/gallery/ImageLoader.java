package com.torlara.truth315.widget.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Decodes a picture file off the main thread and puts it into a TouchImageView.
 */
public class ImageLoader {

    /**
     * With options null the picture is scaled down by a power of two to about the screen size.
     */
    public static void loadImage(final TouchImageView imageView, final String path,
            final BitmapFactory.Options options, final ImageLoadCallback callback) {
        final DisplayMetrics metrics = imageView.getResources().getDisplayMetrics();
        callback.onLoadStart();
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                try {
                    if (!new File(path).isFile()) {
                        return new FileNotFoundException(path);
                    }
                    BitmapFactory.Options opts = options;
                    if (opts == null) {
                        opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, opts);
                        int sampleSize = 1;
                        while (opts.outWidth / (sampleSize * 2) >= metrics.widthPixels
                                || opts.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
                            sampleSize *= 2;
                        }
                        opts.inJustDecodeBounds = false;
                        opts.inSampleSize = sampleSize;
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
                    if (bitmap == null) {
                        return new IOException("cannot decode " + path);
                    }
                    return bitmap;
                } catch (Exception e) {
                    return e;
                } catch (OutOfMemoryError e) {
                    return new IOException("out of memory decoding " + path);
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                if (result instanceof Bitmap) {
                    imageView.setImageBitmap((Bitmap) result);
                    callback.onLoadSuccess();
                } else {
                    callback.onLoadError((Exception) result);
                }
            }
        }.execute();
    }
}
