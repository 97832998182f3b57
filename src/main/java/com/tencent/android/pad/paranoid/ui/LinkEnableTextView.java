/*
 * Text view that scans a string or builder with regular expressions, wraps each match in a span
 * and shows the result. Each set or append method replaces the links list and runs findLinks once
 * per pattern in a fixed order. It then applies every recorded span with exclusive bounds before
 * setting or appending the text. URL matches become PrimaryLinkSpans and topic matches
 * SecondaryLinkSpans, whose clicks go to the primary and secondary listeners; separators and
 * mentions are only recolored.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.android.pad.paranoid.skin.TextView;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 增强功能的 Text View，支持链接
 * 
 */
@Deprecated
public class LinkEnableTextView extends TextView {

	/**
	 * 链接的类型。
	 */
	public static final int TYPE_NONE = 2;
	public static final int TYPE_TOPIC = 3;
	public static final int TYPE_LINK = 4;
	public static final int TYPE_EMOTION = 5;
	public static final int TYPE_COLOR = 6;

	static Pattern URL_PATTERN = Pattern
			.compile("(http://|www\\.)[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(/([A-Za-z0-9]|[\\.\\+\\*\\(\\(\\?\\$\\-,;:@&=/~#%_!])*)*");

	/**
	 * Matches topic text enclosed between two # characters.
	 */
	Pattern TOPIC_PATTERN = Pattern.compile("(#[[a-zA-Z0-9_-]|[\u4e00-\u9fa5]]+#)");

	/**
	 * Matches a two-element array of a quoted word and an integer, e.g. ["fa",12], which findLinks
	 * then parses as JSON.
	 */
	static Pattern EMOTION_PATTERN = Pattern.compile("\\[\"\\w+\",\\d+\\]");

	static Pattern SEPARATOR_PATTERN = Pattern.compile("\\|\\|");

	static Pattern MENTION_PATTERN = Pattern.compile("@\\w+:");

	private Context context;

	/**
	 * Receive clicks from PrimaryLinkSpan (URLs) and SecondaryLinkSpan (topics); while a listener
	 * is null, clicks of that kind do nothing.
	 */
	OnLinkClickListener primaryListener;
	OnLinkClickListener secondaryListener;

	/**
	 * Matches found by the latest set or append call; every such call replaces it with a new list,
	 * even when its input is skipped.
	 */
	private ArrayList<LinkSpanInfo> links;

	public LinkEnableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;
		this.links = new ArrayList<LinkSpanInfo>();
	}

	public LinkEnableTextView(Context context) {
		super(context);

		this.context = context;
		this.links = new ArrayList<LinkSpanInfo>();
	}

	public void setLinkText(String text) {
		links = new ArrayList<LinkSpanInfo>();
		// Null or empty text leaves the displayed text unchanged; only URLs are linked by this
		// method.
		if (text != null && !text.equals("")) {
			SpannableString spaned = new SpannableString(text);

			findLinks(links, spaned, URL_PATTERN, TYPE_LINK);

			for (int i = 0; i < links.size(); i++) {
				LinkSpanInfo item = links.get(i);
				spaned.setSpan(item.span, item.start, item.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			setText(spaned);
		}
	}

	/**
	 * Like setLinkText, but it appends and also matches emotion arrays; span positions are
	 * relative to the new chunk, and links then covers only that chunk.
	 */
	public void appendLinkText(String text) {
		links = new ArrayList<LinkSpanInfo>();
		if (text != null && !text.equals("")) {
			SpannableString spaned = new SpannableString(text);

			findLinks(links, spaned, URL_PATTERN, TYPE_LINK);
			findLinks(links, spaned, EMOTION_PATTERN, TYPE_EMOTION);

			for (int i = 0; i < links.size(); i++) {
				LinkSpanInfo item = links.get(i);
				spaned.setSpan(item.span, item.start, item.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			append(spaned);
		}
	}

	public void setAllLinkText(String text) {
		links = new ArrayList<LinkSpanInfo>();
		if (text != null && !text.equals("")) {
			SpannableString spaned = new SpannableString(text);

			findLinks(links, spaned, TOPIC_PATTERN, TYPE_TOPIC);
			findLinks(links, spaned, URL_PATTERN, TYPE_LINK);

			findLinks(links, spaned, SEPARATOR_PATTERN, TYPE_COLOR);
			findLinks(links, spaned, MENTION_PATTERN, TYPE_COLOR);

			for (int i = 0; i < links.size(); i++) {
				LinkSpanInfo item = links.get(i);
				spaned.setSpan(item.span, item.start, item.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			setText(spaned);
		}
	}

	public void setLinkBuilder(SpannableStringBuilder builder) {
		links = new ArrayList<LinkSpanInfo>();
		// Whitespace-only content is skipped; otherwise spans are added to the caller's own
		// builder, which is then displayed.
		if (builder != null && !builder.toString().trim().equals("")) {
			findLinks(links, builder, URL_PATTERN, TYPE_LINK);

			for (int i = 0; i < links.size(); i++) {
				LinkSpanInfo item = links.get(i);
				builder.setSpan(item.span, item.start, item.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

			setText(builder);
		}
	}

	/**
	 * Uses the same patterns in the same order as setAllLinkText, but performs no emptiness check
	 * and adds spans straight onto the given builder.
	 */
	public void setAllLinkBuilder(SpannableStringBuilder builder) {
		links = new ArrayList<LinkSpanInfo>();
		findLinks(links, builder, TOPIC_PATTERN, TYPE_TOPIC);
		findLinks(links, builder, URL_PATTERN, TYPE_LINK);

		findLinks(links, builder, SEPARATOR_PATTERN, TYPE_COLOR);
		findLinks(links, builder, MENTION_PATTERN, TYPE_COLOR);

		for (int i = 0; i < links.size(); i++) {
			LinkSpanInfo item = links.get(i);
			builder.setSpan(item.span, item.start, item.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		setText(builder);
	}

	public void setPrimaryListener(OnLinkClickListener listener) {
		this.primaryListener = listener;
	}

	public void setSecondaryListener(OnLinkClickListener listener) {
		this.secondaryListener = listener;
	}

	/**
	 * Appends one LinkSpanInfo per non-overlapping match, in match order, with a span picked by
	 * type; results go into the passed list rather than being returned.
	 */
	private final void findLinks(ArrayList<LinkSpanInfo> links, Spannable s, Pattern pattern, int type) {
		Matcher m = pattern.matcher(s);
		while (m.find()) {
			int start = m.start();
			int end = m.end();

			LinkSpanInfo spanInfo = new LinkSpanInfo();
			spanInfo.text = s.subSequence(start, end);

			switch (type) {
			case TYPE_LINK:
				spanInfo.span = new PrimaryLinkSpan(spanInfo.text.toString(), null);
				break;

			case TYPE_EMOTION:
				// The match is parsed as JSON, and a span is requested only when its first element
				// is "fa"; malformed JSON is ignored and the span stays null.
				String strs = "" + s.subSequence(start, end);
				try {
					JSONArray parsed = new JSONArray(strs);
					if (parsed.getString(0).equals("fa")) {
						spanInfo.span = createEmotionSpan(parsed.getInt(1), context);
					}
				} catch (JSONException e) {
				}
				break;

			case TYPE_TOPIC:
				spanInfo.span = new SecondaryLinkSpan(spanInfo.text.toString(), null);
				break;

			case TYPE_COLOR:
				// Separators and mentions get only a fixed opaque gray text color and no click
				// handling.
				spanInfo.span = new ForegroundColorSpan(0xffaaaaaa);
				break;

			default:
				break;
			}

			spanInfo.start = start;
			spanInfo.end = end;

			links.add(spanInfo);
		}
	}

	/**
	 * One match: its text, the span to apply and its [start, end) range within the scanned text.
	 */
	class LinkSpanInfo {
		public CharSequence text;
		public CharacterStyle span;

		public int start;
		public int end;
		public int type;
	}

	/**
	 * Clickable span for URL matches; findLinks passes the URL as value and null as extra. A click
	 * forwards both to primaryListener when one is set, and the text is drawn in a fixed color
	 * with no underline or fake bold.
	 */
	public class PrimaryLinkSpan extends ClickableSpan {

		private String linkValue;
		private String linkExtra;

		public PrimaryLinkSpan(String value, String extra) {
			this.linkValue = value;
			this.linkExtra = extra;
		}

		@Override
		public void onClick(View widget) {
			if (primaryListener != null) {
				primaryListener.onLinkClick(widget, linkValue, linkExtra);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(0xff367bc9);
			ds.setUnderlineText(false);
			ds.setFakeBoldText(false);
		}
	}

	/**
	 * Same as PrimaryLinkSpan but for topics: clicks go to secondaryListener and the color comes
	 * from the paint's linkColor.
	 */
	public class SecondaryLinkSpan extends ClickableSpan {

		private String linkValue;
		private String linkExtra;

		public SecondaryLinkSpan(String value, String extra) {
			this.linkValue = value;
			this.linkExtra = extra;
		}

		@Override
		public void onClick(View widget) {
			if (secondaryListener != null) {
				secondaryListener.onLinkClick(widget, linkValue, linkExtra);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(ds.linkColor);
			ds.setUnderlineText(false);
			ds.setFakeBoldText(false);
		}
	}

	private ImageSpan createEmotionSpan(int taNum, Context context) {
		JSONArray array = new JSONArray();
		array.put("fa");
		array.put(taNum);

		SpannableString span = new SpannableString(array.toString());

		return null;
	}
}
