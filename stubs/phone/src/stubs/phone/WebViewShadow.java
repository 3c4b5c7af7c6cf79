/*
 * Stand-in for the phone's web engine where Robolectric's WebView shadow leaves it out (registered for every run in
 * src/test/resources/robolectric.properties): a page the app loads goes into the back/forward list and its clients
 * hear that it loaded; capturePicture draws the current page, read from its address (http, https or file): its text
 * without the markup, a line each, on a white picture a wide viewport's width (980) across and as tall as its lines.
 * A page that can't be read is drawn as the error; before any page the picture is empty (0 x 0), the blank page.
 */
package stubs.phone;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

@Implements(WebView.class)
public class WebViewShadow extends ShadowWebView {

	private static final int WIDTH = 980;
	private static final int LINE = 32;

	@Implementation
	@Override
	protected void loadUrl(String url) {
		performSuccessfulPageLoadClientCallbacks();
		super.loadUrl(url);
		pushEntryToHistory(url);
	}

	@Implementation
	protected Picture capturePicture() {
		Picture picture = new Picture();
		String url = getUrl();
		if (url == null) {
			return picture;
		}
		List<String> lines = new ArrayList<String>();
		try {
			for (String line : text(read(url)).split("\n")) {
				if (!line.trim().isEmpty()) {
					lines.add(line.trim());
				}
			}
		} catch (Exception e) {
			lines.add("网页无法打开 " + url);
			lines.add(e.toString());
		}
		Canvas canvas = picture.beginRecording(WIDTH, LINE * (lines.size() + 1));
		canvas.drawColor(Color.WHITE);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		paint.setTextSize(LINE * 3 / 4);
		for (int i = 0; i < lines.size(); i++) {
			canvas.drawText(lines.get(i), 16, LINE * (i + 1), paint);
		}
		picture.endRecording();
		return picture;
	}

	private static String read(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	/** The page's text: scripts, styles and tags dropped, a block element's end a new line, the usual entities. */
	private static String text(String html) {
		return html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "")
				.replaceAll("(?i)<(br|/p|/div|/h[1-6]|/li|/tr|/title)[^>]*>", "\n")
				.replaceAll("<[^>]*>", "")
				.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
}
