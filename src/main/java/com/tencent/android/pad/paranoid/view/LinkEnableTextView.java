/*
 * A skinned TextView that finds patterns in its text and styles each match with a span. URLs and
 * #topics# become clickable spans that pass the matched text to the URL or topic listener. Emoji
 * tokens become bitmap ImageSpans, and "||" separators and "@name:" mentions are shown in grey.
 * Each public setter resets spanList, runs collectSpans once per pattern in a fixed order, applies
 * every collected span, and then sets or appends the text.
 */
package com.tencent.android.pad.paranoid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.tencent.android.pad.paranoid.desktop.ImageLoader;
import com.tencent.android.pad.paranoid.skin.TextView;
import com.tencent.android.pad.paranoid.utils.EmojiData;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class LinkEnableTextView extends TextView {
	
	 static Pattern URL_PATTERN =
         Pattern.compile("(http://|www\\.)[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(/([A-Za-z0-9]|[\\.\\+\\*\\(\\(\\?\\$\\-,;:@&=/~#%_!])*)*");
	
	 /**
	  * The pattern matches a JSON-array token such as ["fa",12], a word-character string followed
	  * by a number.
	  */
	 static Pattern EMOJI_PATTERN =
         Pattern.compile("\\[\"\\w+\",\\d+\\]");

	 static Pattern SEPARATOR_PATTERN =
		 Pattern.compile("\\|\\|");
	 
	 static Pattern MENTION_PATTERN =
		 Pattern.compile("@\\w+:");
	 
	/**
	 * Each entry holds one regex match: its text, its bounds in the buffer, and the span to apply
	 * there.
	 */
	class SpanEntry {
		public CharSequence text;
		public CharacterStyle span;
		public int start, end;
		public int type;
	}
	
	private ArrayList<SpanEntry> spanList; 
	
	private Context ctx;
	
	public static final int TYPE_TEXT = 2;
	
	public static final int TYPE_TOPIC = 3;
	
	public static final int TYPE_URL = 4;
	
	public static final int TYPE_EMOJI = 5;
	
	public static final int TYPE_MENTION = 6;
    
    TextLinkListener urlListener;
    
	TextLinkListener topicListener;
	
	/**
	 * The pattern matches a run of ASCII letters, digits, underscores, hyphens or CJK ideographs
	 * between two # marks, such as "#news#".
	 */
	Pattern topicPattern = Pattern.compile("(#[[a-zA-Z0-9_-]|[\u4e00-\u9fa5]]+#)");
		
    public LinkEnableTextView(Context context) {
        super(context);
        this.ctx = context;
        spanList = new ArrayList<SpanEntry>();
    }

    public LinkEnableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.ctx = context;
        spanList = new ArrayList<SpanEntry>();
    }

    public void setTextWithLinks(String text) {
        spanList = new ArrayList<SpanEntry>();
    	// Null or empty text returns at once, leaving the displayed text unchanged.
    	if (text == null || text.equals(""))
        	return;
    	SpannableString ss = new SpannableString(text);
    	collectSpans(spanList, ss, URL_PATTERN, TYPE_URL);
        for (int i = 0; i < spanList.size(); i++) {
        	SpanEntry spanEntry = spanList.get(i);
        	ss.setSpan(spanEntry.span, spanEntry.start, spanEntry.end, 33);
        }
        this.setText(ss);
    }
    
    public void appendTextWithLinks(String text) {
        spanList = new ArrayList<SpanEntry>();
    	if (text == null || text.equals(""))
        	return;
    	SpannableString ss = new SpannableString(text);
    	collectSpans(spanList, ss, URL_PATTERN, TYPE_URL);
    	// Both URL and emoji spans are collected here, and the result is appended to the existing
    	// text instead of replacing it.
    	collectSpans(spanList, ss, EMOJI_PATTERN, TYPE_EMOJI);
        for (int i = 0; i < spanList.size(); i++) {
        	SpanEntry spanEntry = spanList.get(i);
        	ss.setSpan(spanEntry.span, spanEntry.start, spanEntry.end, 33);
        }
        this.append(ss);
    }
    
    public void setTextWithTopics(String text) {
        spanList = new ArrayList<SpanEntry>();
    	if (text == null || text.equals(""))
        	return;
    	SpannableString ss = new SpannableString(text);
    	collectSpans(spanList, ss, topicPattern, TYPE_TOPIC);
    	collectSpans(spanList, ss, URL_PATTERN, TYPE_URL);
    	// The separators and the mentions both receive the grey mention style; matches from
    	// different patterns may overlap, and every collected span is applied.
    	collectSpans(spanList, ss, SEPARATOR_PATTERN, TYPE_MENTION);
    	collectSpans(spanList, ss, MENTION_PATTERN, TYPE_MENTION);
        for (int i = 0; i < spanList.size(); i++) {
        	SpanEntry spanEntry = spanList.get(i);
        	ss.setSpan(spanEntry.span, spanEntry.start, spanEntry.end, 33);
        }
        this.setText(ss);
    }
    
    public void setBuilderWithLinks(SpannableStringBuilder text) {
        spanList = new ArrayList<SpanEntry>();
    	// Whitespace-only text is also skipped here; the builder is changed in place and then set
    	// as the text.
    	if (text == null || text.toString().trim().equals(""))
        	return;
    	collectSpans(spanList, text, URL_PATTERN, TYPE_URL);
        for (int i = 0; i < spanList.size(); i++) {
        	SpanEntry spanEntry = spanList.get(i);
        	text.setSpan(spanEntry.span, spanEntry.start, spanEntry.end, 33);
        }
        setText(text);
    }
    
    public void setBuilderWithAllLinks(SpannableStringBuilder text) {
        spanList = new ArrayList<SpanEntry>();
    	// This method has no empty-text check, so the builder must not be null.
    	collectSpans(spanList, text, topicPattern, TYPE_TOPIC);
    	collectSpans(spanList, text, URL_PATTERN, TYPE_URL);
    	collectSpans(spanList, text, SEPARATOR_PATTERN, TYPE_MENTION);
    	collectSpans(spanList, text, MENTION_PATTERN, TYPE_MENTION);
        for (int i = 0; i < spanList.size(); i++) {
        	SpanEntry spanEntry = spanList.get(i);
        	text.setSpan(spanEntry.span, spanEntry.start, spanEntry.end, 33);
        }
        setText(text);
    }
    
    public class UrlSpan extends ClickableSpan {
    	
        private String linkText;
    	
    	private String linkData;
        public UrlSpan(String text, String linkData) {
        	super();
        	this.linkText = text;
        	this.linkData = linkData;
        }
        
        /**
         * The click is dropped when no listener is set; linkData is always null for spans made in
         * collectSpans.
         */
        public void onClick(View widget) {
        	if (urlListener != null) {
        		urlListener.onTextLinkClick(widget, this.linkText, this.linkData);
        	}
        }
        
        public void updateDrawState(TextPaint ds) {
            // The colour is a fixed opaque blue, with no underline and no bold.
            ds.setColor(0xFF367BC9);
            ds.setUnderlineText(false);
            ds.setFakeBoldText(false);
        }
}
    
    
    public class TopicSpan extends ClickableSpan {
    	
        private String linkText;
    	
    	private String linkData;
    	
        public TopicSpan(String text, String linkData) {
        	super();
        	this.linkText = text;
        	this.linkData = linkData;
        }
        
        public void onClick(View widget) {
        	if (topicListener != null) {
        		topicListener.onTextLinkClick(widget, this.linkText, this.linkData);
        	}
        }
        
        public void updateDrawState(TextPaint ds) {
            // Topics take the paint's link colour instead of a fixed colour.
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
            ds.setFakeBoldText(false);
        }
}
    
    public void setUrlClickListener(TextLinkListener listener) {
    	urlListener = listener;
    }
    
    public void setTopicClickListener(TextLinkListener listener) {
    	topicListener = listener;
    }
    
    /**
     * Each match becomes one entry with its bounds, and its span depends on the type. An emoji
     * entry gets a span only if its JSON parses, its first element is "fa" and createEmojiSpan
     * finds the id; otherwise its span stays null.
     */
    private final void collectSpans(ArrayList<SpanEntry> list, Spannable buffer, Pattern pattern, int type) {
    	 Matcher m = pattern.matcher(buffer);

         while (m.find()) {
        	int start = m.start();
            int end = m.end();
            SpanEntry spanEntry = new SpanEntry();
            spanEntry.text = buffer.subSequence(start, end);
            switch (type) {
           case TYPE_TOPIC:
              spanEntry.span = new TopicSpan(spanEntry.text.toString(), null);
              break;
           case TYPE_URL:
        	  spanEntry.span = new UrlSpan(spanEntry.text.toString(), null);
        	  break;
           case TYPE_EMOJI:
                  try {
					JSONArray js = new JSONArray(buffer.subSequence(start, end).toString());
					String type1 = js.getString(0);
					if (type1.equals("fa")) {
						spanEntry.span = createEmojiSpan(js.getInt(1), ctx);
					}
				} catch (JSONException e) {
					break;
				}
        	   break;
           case TYPE_MENTION:
        	   spanEntry.span = new ForegroundColorSpan(0xFFAAAAAA);
        	   break;
        	   default:
            }
            spanEntry.start = start;
            spanEntry.end = end;
            list.add(spanEntry);
         }
    }
    
    /**
     * The id is looked up in EmojiData.emojiIds, and the resource at the same index is loaded as a
     * bitmap drawn at 35 by 35 px, aligned to the bottom. An id with no match returns null.
     */
    private ImageSpan createEmojiSpan(int id, Context context) {
    	JSONArray ja = new JSONArray();
    	ja.put("fa");
    	ja.put(id);
		SpannableString ss = new SpannableString(ja.toString());
        for (int i = 0; i < EmojiData.emojiIds.length; i++) {
        	if (EmojiData.emojiIds[i] == id) {
				Drawable emojiDrawable;
				Bitmap emojiIcon = ImageLoader.getInstance(context).loadResource(EmojiData.emojiResources[i]);
				emojiDrawable = new BitmapDrawable(context.getResources(), emojiIcon);
				emojiDrawable.setBounds(0, 0, 35, 35);
				return new ImageSpan(emojiDrawable, ImageSpan.ALIGN_BOTTOM);
			}
		}
        return null;
    }
}
