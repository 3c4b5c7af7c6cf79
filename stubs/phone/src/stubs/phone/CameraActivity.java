/*
 * Stand-in for the phone's camera app: answers MediaStore.ACTION_IMAGE_CAPTURE at once, as if its user took a shot,
 * by writing the next picture of the phone's media/ folder where the caller asked (EXTRA_OUTPUT: a file: uri, or the
 * media store row that Android makes of it) and returning RESULT_OK; with no EXTRA_OUTPUT or no picture to take it returns RESULT_CANCELED.
 */
package stubs.phone;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File picture = PhoneData.current == null ? null : PhoneData.current.nextShot();
		int result = RESULT_CANCELED;
		if (output != null && picture != null) {
			try {
				String path = output.getPath();
				if (!"file".equals(output.getScheme())) {
					// a media store row (Android turns a file: output into one): its file
					Cursor row = getContentResolver().query(output, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
					path = row.moveToFirst() ? row.getString(0) : null;
					row.close();
				}
				Files.copy(picture.toPath(), new File(path).toPath(), StandardCopyOption.REPLACE_EXISTING);
				result = RESULT_OK;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		setResult(result);
		finish();
	}
}
