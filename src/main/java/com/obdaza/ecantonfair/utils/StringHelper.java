/*
 * Static string checks and one rich-text helper. Each validator returns false for null or ""
 * before testing its precompiled pattern. setTextStyle renders HTML into a TextView and reroutes
 * the links to a callback.
 */
package com.obdaza.ecantonfair.utils;

import java.util.regex.Pattern;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

/**
 * String checks and text helpers.
 */
public class StringHelper {

	/**
	 * Matches one character in U+4E00..U+9FA5. isChinese uses find, so one such character anywhere
	 * is enough, while the other checks use matches and must cover the whole string.
	 */
	private static final Pattern CHINESE = Pattern.compile("[\u4e00-\u9fa5]");
	private static final Pattern NUMERIC = Pattern.compile("[0-9]+");
	private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	/** Digits with an optional leading "+", groups split by "-" (empty groups allowed, as the register form builds a-b-c-d). */
	private static final Pattern TELEPHONE = Pattern.compile("\\+?[0-9-]*[0-9][0-9-]*");
	private static final Pattern SKYPE = Pattern.compile("[A-Za-z][A-Za-z0-9._,-]{5,31}");

	/** Receives the href of a clicked link set by {@link #setTextStyle}. */
	public interface TextClickListener {
		void textClick(String str);
	}

	/** True for null or "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean notNull(Object obj) {
		return obj != null;
	}

	public static boolean isNull(Object obj) {
		return obj == null;
	}

	/** True when the string contains a Chinese character. */
	public static boolean isChinese(String str) {
		return !isEmpty(str) && CHINESE.matcher(str).find();
	}

	/** True for a non-empty string of digits only. */
	public static boolean isNumeric(String str) {
		return !isEmpty(str) && NUMERIC.matcher(str).matches();
	}

	public static boolean isEmail(String str) {
		return !isEmpty(str) && EMAIL.matcher(str).matches();
	}

	/**
	 * "+86-20-1234" and "--1-" pass; "+" and "--" fail because at least one digit is required, and
	 * "12 34" fails because spaces are not allowed.
	 */
	public static boolean isTelephone(String str) {
		return !isEmpty(str) && TELEPHONE.matcher(str).matches();
	}

	/** 6 to 32 characters, starting with a letter, then letters, digits or . _ , - */
	public static boolean isSkype(String str) {
		return !isEmpty(str) && SKYPE.matcher(str).matches();
	}

	/**
	 * Shows html in tv; every link is drawn in linkColor and reports its href to listener instead of opening it.
	 *
	 * @param underline whether the links are underlined
	 */
	public static void setTextStyle(String html, String linkColor, TextView tv,
			final TextClickListener listener, final boolean underline) {
		// Color.parseColor throws IllegalArgumentException for a colour string it does not
		// recognise, before tv is changed.
		final int color = Color.parseColor(linkColor);
		SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(html));
		// getSpans returns an array, so removing spans inside the loop does not disturb the
		// iteration; each URLSpan is swapped for a ClickableSpan over the same range.
		for (final URLSpan link : text.getSpans(0, text.length(), URLSpan.class)) {
			int start = text.getSpanStart(link);
			int end = text.getSpanEnd(link);
			text.removeSpan(link);
			text.setSpan(new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					// listener must be non-null by the time a link is clicked.
					listener.textClick(link.getURL());
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					ds.setColor(color);
					ds.setUnderlineText(underline);
				}
			}, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		tv.setText(text);
		// Without LinkMovementMethod the TextView never delivers clicks to the spans.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
