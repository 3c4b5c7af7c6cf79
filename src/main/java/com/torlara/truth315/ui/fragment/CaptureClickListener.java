/*
 * Handles the web capture dialog's buttons: it loads the typed address, clears it, moves through
 * history, closes the dialog and takes screenshots. A screenshot click shows a dialog the user
 * cannot cancel. It then posts a CaptureRunnable to the fragment's helper handler with a 500 ms
 * delay, and that runnable calls saveScreenshot. saveScreenshot renders the page to a PNG on
 * external storage and stores an UploadFile record with a thumbnail through captureManager. It
 * then sends 0 to the helper on success or 1 on a reported failure, and the handler of those codes
 * dismisses the dialog.
 */
package com.torlara.truth315.ui.fragment;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;

import com.torlara.truth315.R;
import com.torlara.truth315.httpmanager.Crypt2;
import com.torlara.truth315.model.UploadFile;
import com.torlara.truth315.util.BitmapUtils;
import com.torlara.truth315.util.TimeUtil;
import com.torlara.truth315.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

class CaptureClickListener implements View.OnClickListener {

	/**
	 * The owning dialog, whose views, WebView, helper handler and capture manager every action
	 * reads or changes directly.
	 */
	final WebCaptureDialogFragment fragment;

	CaptureClickListener(WebCaptureDialogFragment fragment) {
		this.fragment = fragment;
	}

	private String normalizeUrl(String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")
				&& !url.startsWith("wap://")) {
			return "http://" + url;
		}
		return url;
	}

	/**
	 * Writes the bitmap as a full-quality PNG and returns true only when compress, flush and close
	 * all finish without throwing. The bitmap is recycled on both paths, so callers must not draw
	 * from it afterwards. On failure the stream is closed if it was opened, and the exception is
	 * only printed.
	 */
	private boolean saveBitmap(File file, Bitmap bitmap) {
		boolean success = false;
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			bitmap.recycle();
			stream.flush();
			stream.close();
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			bitmap.recycle();
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			success = false;
		}
		return success;
	}

	private void clearUrl() {
		fragment.urlInput.setText("");
	}

	/**
	 * Loads the trimmed address after normalizeUrl, then takes focus away from the address field
	 * and gives it to the go button.
	 */
	private void loadInputUrl() {
		String strTexts = fragment.urlInput.getText().toString().trim();
		fragment.webView.loadUrl(normalizeUrl(strTexts));
		// The button is made focusable first, because requestFocus has no effect on a view that
		// cannot take focus.
		fragment.goButton.setFocusable(true);
		fragment.goButton.setFocusableInTouchMode(true);
		fragment.goButton.requestFocus();
	}

	/**
	 * Stops with a toast and a log line when external storage is not mounted, since the PNG is
	 * written there. The dialog is stored on the fragment so that whoever handles the helper's
	 * result codes 0 and 1 can dismiss it.
	 */
	private void captureScreenshot() {
		if (TimeUtil.isExternalStorageMounted() == false) {
			ToastUtil.showToast(fragment.getActivity(), "SD卡不可用，无法保存截图");
			Log.i("Truth315", "SD卡不可用，无法保存截图");
			return;
		}

		AlertDialog.Builder alert = new AlertDialog.Builder(fragment.getActivity());
		alert.setMessage("正在截图...");
		alert.setCancelable(false);
		fragment.alertDialog = alert.create();
		fragment.alertDialog.show();
		fragment.helper.postDelayed(new CaptureRunnable(this), 500);
	}

	/**
	 * After destroy the WebView must not be used again, so the WebView is stopped and freed first
	 * and the dialog is dismissed last.
	 */
	private void destroyWebView() {
		fragment.webView.stopLoading();
		fragment.webView.freeMemory();
		fragment.webView.destroy();
		fragment.urlInput.setText("");
		fragment.dismiss();
	}

	/**
	 * Reads the entry one before the current index in a copy of the history and shows its URL in
	 * the field, then navigates back. canGoBack ensures the index is at least 0; at index 2, for
	 * example, the field shows entry 1's URL.
	 */
	private void goBack() {
		if (fragment.webView.canGoBack()) {
			WebBackForwardList history = fragment.webView.copyBackForwardList();
			WebHistoryItem item = history.getItemAtIndex(history
					.getCurrentIndex() - 1);
			String url = item.getUrl();
			fragment.urlInput.setText(url);
			fragment.webView.goBack();
		}
	}

	/**
	 * Same pattern as goBack, using entry currentIndex + 1, which canGoForward ensures exists.
	 */
	private void goForward() {
		if (fragment.webView.canGoForward()) {
			WebBackForwardList history = fragment.webView.copyBackForwardList();
			WebHistoryItem item = history.getItemAtIndex(history
					.getCurrentIndex() + 1);
			String url = item.getUrl();
			fragment.urlInput.setText(url);
			fragment.webView.goForward();
		}
	}

	/**
	 * Each failure branch sends 1 and logs a reason: the directory cannot be created, there is no
	 * picture, a side is zero, or the write fails. Message 0 is sent only after the file is
	 * written and the record is inserted.
	 */
	public void saveScreenshot() {
		File dirFile = new File(Environment.getExternalStorageDirectory()
				+ "/truth315/web");

		// Starts as true so that an existing directory counts as ready; only a failed mkdirs sets
		// it to false.
		boolean bCreateDir = true;

		if (dirFile.exists() == false) {
			bCreateDir = dirFile.mkdirs();
		}

		if (bCreateDir == true) {
			Picture picture = fragment.webView.capturePicture();
			if (picture != null) {
				int width = picture.getWidth();
				int height = picture.getHeight();
				if (width > 0 && height > 0) {
					// ARGB_4444 uses two bytes per pixel, so a 1080 by 5000 page picture needs
					// about 10.8 MB.
					Bitmap bitmap = Bitmap
							.createBitmap(width, height, Bitmap.Config.ARGB_4444);
					picture.draw(new Canvas(bitmap));
					long timestamp = System.currentTimeMillis();
					String strFileName = "web_"
							+ TimeUtil.formatTime(timestamp, "yyyyMMddHHmmss")
							+ ".png";
					// Names have one-second resolution, so a second capture in the same second
					// writes to the same file and truncates it.
					final File file = new File(dirFile, strFileName);

					if (saveBitmap(file, bitmap) == true) {

						// Keeps the directory part of the path with its trailing slash, so a file
						// under /a/truth315/web gives /a/truth315/web/.
						int pos = file.getAbsolutePath().lastIndexOf("/");
						String patchName = file.getAbsolutePath().substring(0,
								pos + 1);
						Crypt2 crypt = new Crypt2();
						// native code expects NUL-terminated strings
						byte[] fidBytes = crypt.GenerateFileID(
								(patchName + "\0").getBytes(),
								(file.getName() + "\0").getBytes(),
								(fragment.app.getUserId() + "\0").getBytes());
						// The returned bytes become the file ID through the platform default
						// charset.
						String fid = new String(fidBytes);
						// The thumbnail is built from the saved file because saveBitmap has
						// already recycled the page bitmap. Both BitmapUtils calls get 100, only
						// the PNG bytes are kept, and both intermediate bitmaps are recycled once
						// the bytes exist.
						Bitmap originalBitmap = BitmapUtils
								.decodeSampledFile(file.getAbsolutePath(), 100,
										100);
						Bitmap scaleBitmap = BitmapUtils.centerCropSquare(
								originalBitmap, 100);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
						byte[] bytes = baos.toByteArray();
						originalBitmap.recycle();
						scaleBitmap.recycle();

						// The record shares the capture timestamp with the file name and carries
						// the fixed type code, remote folder and record type used for every web
						// capture.
						final UploadFile uploadFile = new UploadFile();
						uploadFile.setUserId(fragment.app.getUserId());
						uploadFile.setFileId(fid);
						uploadFile.setFileName(file.getName());
						uploadFile.setFileSize(file.length());
						uploadFile.setFileType("1008");
						uploadFile.setFilePath(file.getAbsolutePath());
						uploadFile.setRemotePath("Root\\网页截图");
						uploadFile.setCreateTime(timestamp);
						uploadFile.setDescription("");
						uploadFile.setRemark("");
						uploadFile
								.setRecordType(1);
						uploadFile.setThumbnail(bytes);
						uploadFile.setExtension("png");
						fragment.captureManager.insert(uploadFile);

						// Success is reported only after the insert returns.
						fragment.helper.sendEmptyMessage(0);

					} else {
						fragment.helper.sendEmptyMessage(1);
						Log.i("Culture", "截图文件保存失败");
					}
				} else {
					fragment.helper.sendEmptyMessage(1);
					Log.i("Culture", "Picture的宽和高至少有一个小于等于0");
				}
			} else {
				fragment.helper.sendEmptyMessage(1);
				Log.i("Culture", "Picture为null");
			}
		} else {
			fragment.helper.sendEmptyMessage(1);
			Log.i("Culture", "创建文件夹失败");
		}
	}

	/**
	 * Each button ID maps to one action, and any other ID does nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_clear:
			clearUrl();
			break;
		case R.id.button_load:
			loadInputUrl();
			break;
		case R.id.button_snapshot:
			captureScreenshot();
			break;
		case R.id.button_back:
			goBack();
			break;
		case R.id.button_next:
			goForward();
			break;
		case R.id.button_close:
			destroyWebView();
			break;
		default:
			break;
		}
	}
}
