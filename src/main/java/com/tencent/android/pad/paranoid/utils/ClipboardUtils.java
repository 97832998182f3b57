/*
 * Keeps the most recent copy in two static fields and puts a plain-text form of it on the system
 * clipboard. copyText stores the original CharSequence, spans included, for getText, and stores
 * the string made by the optional ClipboardCipher for getPlainText and the clipboard.
 * ClipboardCipherImpl is the cipher that leaves out every character covered by an ImageSpan. Both
 * fields stay null until the first copy, and hasText reports only whether that copy has happened.
 */
package com.tencent.android.pad.paranoid.utils;

import android.content.Context;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.style.ImageSpan;

import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

public class ClipboardUtils {
	
	public static class UrlHolder{
		private URL url;
	}
	
	public static class ClipInfo{
		private int id;
		private int type;
	}
	
	private static String plainText;
	private static CharSequence sourceText;

	public static CharSequence getText() {
		return sourceText;
	}
	
	public static String getPlainText(){
		return plainText;
	}
	
	public static void copyText(CharSequence text, Context context){
		copyText(text, null, context);
	}
	
	public static void copyText(CharSequence text, ClipboardCipher cipher,
			Context context) {

		// When a cipher is given, the clipboard holds its transformed string while sourceText
		// still holds the untouched input.
		if (cipher != null) {
			plainText = cipher.transform(text).toString();
		} else {
			plainText = text.toString();
		}
		sourceText = text;

		ClipboardManager clip = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText(plainText);

	}
	
    public static boolean hasText() {
    	final boolean has = sourceText != null;
        return has;
    }

	public static class ClipboardCipherImpl implements
	        ClipboardCipher {

		/**
		 * Spans are sorted by start so one left-to-right walk can copy each gap before a span and
		 * then jump past it. For example, "ab" followed by an image covering positions 2..5 and
		 * then "cd" gives "abcd". Input that is not Editable is returned as it is.
		 */
		@Override
		public CharSequence transform(CharSequence text) {

			if (text instanceof Editable) {

				text.length();
				final Editable editable = (Editable) text;

				StringBuilder sb = new StringBuilder();
				ImageSpan[] imgSpans = editable
				        .getSpans(0, text.length(), ImageSpan.class);
				Arrays.sort(imgSpans, new Comparator<ImageSpan>() {
					@Override
					public int compare(ImageSpan a, ImageSpan b) {
						return editable.getSpanStart(a) - editable.getSpanStart(b);
					}
				});
				
				int pos = 0;
				for (ImageSpan imgSpan : imgSpans) {
					int start = editable.getSpanStart(imgSpan);
					int end = editable.getSpanEnd(imgSpan);
					if(pos < start){
						sb.append(editable.subSequence(pos, start));
					}
					
					pos = end;
				}
				
				if(pos < editable.length()){
					sb.append(editable.subSequence(pos, editable.length()));
				}
				return sb;
			} else {
				return text;
			}
		}
	};

	public interface ClipboardCipher {
		public CharSequence transform(CharSequence text);
	}
}
