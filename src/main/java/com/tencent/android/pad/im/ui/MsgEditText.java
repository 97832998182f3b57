/*
 * An EditText for chat input that copies, cuts and pastes rich message content. On copy or cut,
 * system-face spans in the text become "[id]" codes and content-image spans are dropped.
 * ClipboardUtils stores that encoded text, and the system clipboard gets ClipboardUtils' plain
 * text. On paste, if the system clipboard still holds that same plain text, the encoded text is
 * turned back into animated faces. The view also builds face and image spans, and forwards
 * drawable invalidations to span watchers so animated faces redraw.
 */
package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.widget.EditText;

import com.tencent.android.pad.paranoid.desktop.DesktopFaceManager;
import com.tencent.android.pad.paranoid.ui.CFaceSpan;
import com.tencent.android.pad.paranoid.ui.ContentImageSpan;
import com.tencent.android.pad.paranoid.ui.GifDrawable;
import com.tencent.android.pad.paranoid.utils.ClipboardUtils;
import com.tencent.android.pad.paranoid.utils.SysFaceSpan;
import com.tencent.android.pad.im.utils.TextViewUtils;

import java.util.regex.Pattern;

public class MsgEditText extends EditText {
	private static final int SWITCH_INPUT_METHOD_ID = android.R.id.switchInputMethod;
	private static final int SELECT_ALL_ID = 2;
	private static final int CUT_ID = 3;
	private static final int COPY_ID = 4;
	private static final int PASTE_ID = android.R.id.paste;
	private static final int CUT_ALL_ID = 31;
	private static final int COPY_ALL_ID = 41;
	
	/**
	 * One cipher shared by every instance and passed to each ClipboardUtils.copyText call.
	 */
	private static ClipboardUtils.ClipboardCipher clipboardCipher = new ClipboardUtils.ClipboardCipherImpl();
	/**
	 * Matches "[" followed by at least one digit anywhere in the span's text, so "[12]" matches
	 * but "[]" does not.
	 */
	private static final Pattern EMOTICON_CODE_PATTERN = Pattern.compile("\\[\\d+");

	public MsgEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MsgEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MsgEditText(Context context) {
		super(context);
	}
	
	/**
	 * Menu order comes from totalGroupItem. The three whole-text entries take orders 0 to 2 when
	 * the text is non-empty, and the later entries continue from there.
	 */
	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
		ContextMenuItemListener listener = new ContextMenuItemListener();
		int totalGroupItem = 0;
		if (getText() != null && getText().length() > 0) {
			menu.add(0, SELECT_ALL_ID, 0, "选择").setOnMenuItemClickListener(
					listener);
			menu.add(0, COPY_ALL_ID, 1, "全部复制")
					.setOnMenuItemClickListener(listener);

			menu.add(0, CUT_ALL_ID, 2, "全部剪切")
					.setOnMenuItemClickListener(listener);

			totalGroupItem = 3;
		}

		final int selectionStart = getSelectionStart();
		final int selectionEnd = getSelectionEnd();
		final int min = Math.min(selectionStart, selectionEnd);
		final int max = Math.max(selectionStart, selectionEnd);
		// A caret with no selection gives equal start and end, so copy and cut are offered only
		// for a real selection.
		final boolean hasSelection = max > min;

		if (hasSelection) {
			menu.add(0, COPY_ID, totalGroupItem++, "复制")
					.setOnMenuItemClickListener(listener);
			menu.add(0, CUT_ID, totalGroupItem++, "剪切")
					.setOnMenuItemClickListener(listener);
		}
		ClipboardManager clipboardManager = (ClipboardManager) getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		CharSequence clip = clipboardManager.getText();
		// Paste is offered when the system clipboard is non-empty, or when it equals
		// ClipboardUtils' plain text and ClipboardUtils still holds non-empty rich text.
		if (clip != null
				&& (clip.length() > 0 || clip.toString().equals(ClipboardUtils.getPlainText()) && ClipboardUtils.getText() != null && ClipboardUtils.getText().length() > 0)) {
			menu.add(0, PASTE_ID, totalGroupItem++, "粘贴").setOnMenuItemClickListener(listener);
		}
		menu.add(0, SWITCH_INPUT_METHOD_ID, totalGroupItem++, "输入法")
			.setOnMenuItemClickListener(listener);
		menu.setHeaderTitle("编辑文本");
	}
	/**
	 * 用于上下文菜单点击事件的监听器
	 */
	private class ContextMenuItemListener implements MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			return onTextContextMenuItem(item.getItemId());
		}
	}
	
	@Override
	public boolean onTextContextMenuItem(int id) {
		// With no focus, the range covers the whole text. With focus, the selection bounds are
		// ordered and clamped at 0, since a missing selection reports -1.
		int min = 0;
        int max = getText().length();

        if (isFocused()) {
            final int selStart = getSelectionStart();
            final int selEnd = getSelectionEnd();

            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }
		switch (id) {
		case SELECT_ALL_ID:
			Selection.setSelection(getText(), 0, getText().length());
			return true;
		case CUT_ALL_ID:
			SpannableStringBuilder encodedText = getEncodedText(getText(), getContext());
			// ClipboardUtils keeps the encoded copy. The system clipboard then gets the matching
			// plain text, which the paste case later compares against.
			ClipboardUtils.copyText(encodedText, clipboardCipher, getContext());
			ClipboardManager clipboardManager = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(ClipboardUtils.getPlainText());
			getText().clear();
			return true;
		case COPY_ALL_ID:
			ClipboardUtils.copyText(getEncodedText(getText(), getContext()),
					clipboardCipher, getContext());
			clipboardManager = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(ClipboardUtils
					.getPlainText());
			return true;
		case CUT_ID:
			ClipboardUtils.copyText(encodeRange(min, max, getText(), getContext()), clipboardCipher,
					getContext());
			clipboardManager = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(ClipboardUtils.getPlainText());
			getText().delete(min, max);
			return true;
		case COPY_ID:
			ClipboardUtils.copyText(encodeRange(min, max, getText(), getContext()),
					clipboardCipher, getContext());
			clipboardManager = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(ClipboardUtils.getPlainText());
			return true;
		case PASTE_ID:
			clipboardManager = (ClipboardManager) getContext()
					.getSystemService(Context.CLIPBOARD_SERVICE);
			CharSequence clip = clipboardManager.getText();
			// The rich path is taken only when the system clipboard is unchanged since this view
			// copied. The super paste runs with the system clipboard emptied, then the original
			// clip is restored. The decoded rich text is inserted at min.
			if (ClipboardUtils.hasText() && clip.toString().equals(ClipboardUtils.getPlainText())) {
				clipboardManager.setText("");
				super.onTextContextMenuItem(id);
				clipboardManager.setText(clip);
				CharSequence text = ClipboardUtils.getText();
				CharSequence paste = decodeEmoticons(text, getContext());
				getText().insert(min, paste);
			} else {
				super.onTextContextMenuItem(id);
			}
			return true;
		case SWITCH_INPUT_METHOD_ID:
			return super.onTextContextMenuItem(id);
		}
		// Ids not handled above are still reported as consumed.
		return true;
	}

	/**
	 * 将editText的内容转换为需要保存的格式</p> 包括将emotion转换为对应的编号等等
	 */
	public SpannableStringBuilder getEncodedText(Editable editable, Context context) {
		// Encodes the editable from its start. The end passed is the length, so empty text gives
		// an empty builder.
		return encodeRange(0, editable.length(), editable, context);
	}
	
	/**
	 * 对文字中的emoticon进行解析</p> 组装为textveiw能够显示的SpannableStringBuilder
	 */
	private CharSequence decodeEmoticons(CharSequence sequence, Context context) {
		// Only a SpannableStringBuilder is rebuilt. Any other sequence is returned as it is.
		// Example: "hi[5]" with a face span over 2..5 gives "hi" plus createEmoticonText(5), since
		// substring(1, 2) of "[5]" is "5".
		int length = sequence.length();
		Spanned span = null;
		SpannableStringBuilder ssb = null;
		if (sequence instanceof SpannableStringBuilder) {
			SpannableStringBuilder source = (SpannableStringBuilder) sequence;
			ssb = new SpannableStringBuilder();
			ImageSpan[] spans = source.getSpans(0, length,ImageSpan.class);
			int pos = 0;
			for (ImageSpan imgSpan : spans) {
				int spanStart = source.getSpanStart(imgSpan);
				int spanEnd = source.getSpanEnd(imgSpan);
				// A content-image span keeps the text before it, and its own covered text is
				// skipped.
				if (imgSpan instanceof ContentImageSpan) {
					if (pos < spanStart) {
						ssb.append(source.subSequence(pos, spanStart));
					}
					pos = spanEnd;
				} else {// emotion的情况
					CharSequence sysFaceText = source.subSequence(spanStart, spanEnd);
					SpannableString text = null;
					// 表情编号表达形式为[数字]
					if (EMOTICON_CODE_PATTERN.matcher(sysFaceText).find()) {
						try {
							text = createEmoticonText(
									Integer.valueOf(sysFaceText.toString().substring(
											1, sysFaceText.length() - 1)), context);
						} catch (Exception e) {
						}
					}
					if (pos < spanStart) {
						ssb.append(source.subSequence(pos, spanStart));
					}
					// Each face span's text is swapped for a freshly built emoticon. The number
					// parsed between the first and last character is used as the face id.
					ssb.append(text);
					pos = spanEnd;
				}
			}
			if (pos < source.length()) {
				ssb.append(source.subSequence(pos, source.length()));
			}
			span = ssb;
		}
		return span == null ? sequence : span;
	}
	
	/**
	 * 将编辑器的某一段文字转换为需要保存的格式</p> 包括将emotion转换为对应的编号
	 */
	public SpannableStringBuilder encodeRange(int min, int max, Editable editable, Context context) {
		SpannableStringBuilder encodedSsb = new SpannableStringBuilder();
		if (max < 0) {
			return encodedSsb;
		}
		// Spans that only touch the range edges are skipped by the check below. A span crossing
		// min moves pos to its end without copying its text. Example: "ab" + image(2..7) + "cd",
		// range 0..9, gives "abcd".
		ImageSpan[] spans = editable.getSpans(min, max, ImageSpan.class);
		// The cursor starts at min, so only the text inside the range is copied.
		int pos = min;
		for (ImageSpan imgSpan : spans) {
			int spanStart = editable.getSpanStart(imgSpan);
			int spanEnd = editable.getSpanEnd(imgSpan);
			if (spanEnd <= min || spanStart >= max) {
				continue;
			}
			
			if (imgSpan instanceof ContentImageSpan) {
				if (pos < spanStart) {
					encodedSsb.append(editable.subSequence(pos, spanStart));
				}
			} else if (imgSpan instanceof SysFaceSpan) {
				SysFaceSpan sysFaceSpan = (SysFaceSpan) imgSpan;
				SpannableString emotionText = createEmoticonText(
						sysFaceSpan.id, context);
				if (pos < spanStart) {
					encodedSsb.append(editable.subSequence(pos, spanStart));
				}
				encodedSsb.append(emotionText);
			}
			// pos always jumps past the span, so the span's own covered text is never copied as
			// is.
			pos = spanEnd;
		}
		if (pos < max) {
			encodedSsb.append(editable.subSequence(pos, max));
		}
		return encodedSsb;
	}
	
	/**
	 * 显示emoticon的SpannableString
	 */
	private SpannableString createEmoticonText(int id, Context context) {
		// id must be a valid index into TextViewUtils.FACE_RES_IDS. If no animation is found,
		// plain "[id]" text is returned without a span.
		SpannableString emotionText = new SpannableString("[" + id + "]");
		GifDrawable gifDrawable = DesktopFaceManager.getInstance()
				.getFaceAnimation(TextViewUtils.FACE_RES_IDS[id]);
		if (gifDrawable != null){
			SysFaceSpan gifSpan = new SysFaceSpan(id, gifDrawable, 0);
			// Faces are drawn in a fixed 56×56 box. Attaching the span to this view lets its
			// animation frames reach invalidateDrawable.
			gifDrawable.setBounds(0,0,56,56); 
			emotionText.setSpan(
				gifSpan,
				0, emotionText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			gifSpan.attachView(this);
		}
		
		return emotionText;
	}
	
	/**
	 * Builds a "[图片]" placeholder carrying a CFaceSpan that holds the image's file and server
	 * fields. The drawable is shrunk to fit 100 px, and its callback is set to this view so its
	 * invalidations reach invalidateDrawable.
	 */
	public SpannableString createImageText(Context context, Drawable drawable, String fileId, String imgSig, String server, int imgSize, String filePath, String imgName, String port, String imgKey) {
		SpannableString spannableString = new SpannableString("[图片]");

		
		CFaceSpan imageSpan = new CFaceSpan(
				drawable, 0);
		

		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		float scale = computeScale(drawableWidth, drawableHeight);

		if (scale < 1.0f) {
			drawable.setBounds(0, 0, (int) (drawableWidth * scale),
					(int) (drawableHeight * scale));
		} else {
			drawable.setBounds(0, 0, drawableWidth, drawableHeight);
		}
		drawable.setCallback(this);
		imageSpan.fileId = fileId;
		imageSpan.imgSig = imgSig;
		imageSpan.server = server;
		imageSpan.imgSize = imgSize;
		imageSpan.filePath = filePath;
		imageSpan.imgName = imgName;
		imageSpan.port = port;
		imageSpan.imgKey = imgKey;
		spannableString.setSpan(imageSpan, 0,
				spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return  spannableString;
	}
	
	/**
	 * Returns 1 unless a side exceeds 100, and otherwise the smaller of 100/width and 100/height.
	 * Example: 400×200 gives min(0.25, 0.5) = 0.25, which yields 100×50.
	 */
	private float computeScale(int width, int height) {
		float scale = 1.0f;
		if (width > 100 || height > 100) {
			scale = 100 / (float) width;
			float scaleHeight = 100 / (float) height;
			if (scale < scaleHeight) {
				return scale;
			} else {
				scale = scaleHeight;
			}
		}
		return scale;
	}
	


	/**
	 * When a drawable such as an animation frame invalidates, every image span using that exact
	 * drawable is reported as changed so its range is redrawn.
	 */
	@Override
	public void invalidateDrawable(Drawable drawable) {
		super.invalidateDrawable(drawable);
		Editable editable = getEditableText();
		ImageSpan[] spans = editable.getSpans(0, editable.length(),
				ImageSpan.class);
		if (spans != null && spans.length > 0) {
			int len = spans.length;
			for (int i = 0; i < len; i++) {
				ImageSpan imageSpan = spans[i];
				if (drawable == imageSpan.getDrawable()) {
					notifySpanWatchers(imageSpan);
				}
			}
		}
	}

	/**
	 * The span's range is reported with the same old and new bounds to each SpanWatcher over it,
	 * so watchers attached to the text react as if the span changed.
	 */
	private void notifySpanWatchers(ImageSpan imageSpan) {
		Editable editable = getEditableText();
		int spanStart = editable.getSpanStart(imageSpan);
		int spanEnd = editable.getSpanEnd(imageSpan);
		SpanWatcher[] watchers = editable.getSpans(spanStart, spanEnd,
				SpanWatcher.class);
		if (watchers != null && watchers.length > 0) {
			for (SpanWatcher watcher : watchers) {
				watcher.onSpanChanged(editable, imageSpan, spanStart, spanEnd,
						spanStart, spanEnd);
			}
		}
	}
}
