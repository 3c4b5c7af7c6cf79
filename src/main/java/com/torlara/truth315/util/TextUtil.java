package com.torlara.truth315.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 输入检查
 */
public class TextUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

	public static boolean isEmail(String text) {
		return text != null && EMAIL.matcher(text.trim()).matches();
	}

	/**
	 * 限制输入框的最大长度，超出时不再接受输入并提示message
	 */
	public static void setLengthFilter(final Context context, EditText editText, final int maxLength, final String message) {
		editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				CharSequence result = super.filter(source, start, end, dest, dstart, dend);
				if (result != null) {
					ToastUtil.showToast(context, message);
				}
				return result;
			}
		} });
	}
}
