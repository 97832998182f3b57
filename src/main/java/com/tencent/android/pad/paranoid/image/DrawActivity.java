/*
 * Hosts an image-annotation screen. It reads an image URL and an optional cached file path from
 * the launching intent and shows the image in a DrawFrameImageView. Toolbar buttons, a
 * stroke/colour popup and text dialogs set that view's mode, colour and stroke width, and the view
 * builds shapes from touches. Shape buttons first close any text frame still being drawn, then
 * switch mode. On done, any shapes are rendered onto a copy of the bitmap, saved as a PNG in the
 * file cache and returned through the same two extra keys; with no shapes the original source is
 * returned.
 */
package com.tencent.android.pad.paranoid.image;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.cache.FileCache;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.skin.SpinnerShape;
import com.tencent.android.pad.paranoid.ui.PreviewDrawable;
import com.tencent.qplus.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DrawActivity extends SkinActivity implements CompoundButton.OnCheckedChangeListener {

	public static String TAG = DrawActivity.class.getSimpleName();

	/**
	 * Intent extra keys, read by onCreate and written again by done into the result intent.
	 */
	public static final String URL_EXTRA_KEY = "url";
	public static final String CACHE_EXTRA_KEY = "cache";

	private String url;
	private String cachePath;
	DrawFrameImageView drawView;
	PreviewDrawable imageSource;
	private AlertDialog dialog;

	private View toolView = null;
	private RadioGroup graphGroup;
	private ImageButton sizeBigButton;
	/**
	 * Id of the highlighted stroke colour swatch. chooseColor deselects the view with this id
	 * before selecting the new one, and the popup selects it when first built.
	 */
	private int strokeColorId = ResourceIds.ViewIds.red_color;
	/**
	 * Id of the highlighted swatch in the text preview, deselected the same way when another text
	 * colour is chosen.
	 */
	int textColorId = ResourceIds.ViewIds.red_color;
	int fontColorId = ResourceIds.ViewIds.red_color;
	int colorId = ResourceIds.ViewIds.red_color;
	/**
	 * Colour of the most recently clicked swatch as an ARGB string for Color.parseColor; unknown
	 * ids fall back to red.
	 */
	private String colorHex = "#FFFF0000";
	String strokeColorHex = "#FFFF0000";
	String textColorHex = "#FFFF0000";
	String[] textSizes;
	/**
	 * Index into textSizes; onCreate and showFontDialog parse the entry at this index, so the
	 * resource array needs at least 11 entries.
	 */
	int sizeIndex = 10;
	int tempSizeIndex = 10;
	Paint paint;
	EditText textInput;
	TextView previewView;
	int size;
	SpannableStringBuilder previewSpannable;
	AbsoluteSizeSpan absoluteSizeSpan;
	private ForegroundColorSpan foregroundColorSpan;
	private static final String[] SPINNER_ITEMS = new String[] { "设置字体样式" };
	String previewText;
	private PopupWindow propertyPopup;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinActive = false;
		url = getIntent().getStringExtra(URL_EXTRA_KEY);
		// Without a URL there is nothing to edit, so the activity finishes before any view is
		// looked up and all view fields stay null.
		if (url == null) {
			finish();
		} else {
			setContentView(ResourceIds.LayoutIds.edit_pic);
			drawView = (DrawFrameImageView) findViewById(ResourceIds.ViewIds.draw_img);

			imageSource = PreviewDrawable.create(url, this);
			imageSource.setScaleToDensity(false);
			cachePath = getIntent().getStringExtra(CACHE_EXTRA_KEY);
			// A cached copy, when given, is loaded into the drawable; the log line below
			// dereferences getBitmap(), so a bitmap must be available by then.
			if (cachePath != null) {
				File file = new File(cachePath);
				imageSource.loadFile(true, file);
			}

			drawView.setImageDrawable(imageSource);
			Logger.debug(TAG, "width" + imageSource.getBitmap().getWidth() + " height" + imageSource.getBitmap().getHeight());
			textSizes = getResources().getStringArray(ResourceIds.StringRes.paint_text_size);
			paint = new Paint();
			paint.setColor(Color.parseColor(strokeColorHex));
			// Text size comes from the string-array resource; an entry that is not an integer
			// makes parseInt throw here.
			paint.setTextSize(Integer.parseInt(textSizes[sizeIndex]));
			paint.setStrokeWidth(1);
			toolView = findViewById(ResourceIds.ViewIds.draw_tool);

			graphGroup = (RadioGroup) findViewById(ResourceIds.ViewIds.draw_graph);

			((ToggleButton) findViewById(ResourceIds.ViewIds.btn_edit_paint)).setOnCheckedChangeListener(this);
		}
	}

	/**
	 * Only reveals the shape toolbar; the drawing mode is set later by drawCircle, drawRect or
	 * drawArrow.
	 */
	public void drawGraph(View v) {
		Logger.debug(TAG, "drawGraph");
		add2u((short) 118);
		toolView.setVisibility(View.VISIBLE);
	}

	/**
	 * Each shape button first closes an unfinished text frame, so the next touch starts a new
	 * shape instead of going to that text frame.
	 */
	public void drawCircle(View v) {
		finishDrawingState();
		drawView.setMode(DrawFrameImageView.MODE_CIRCLE);
	}

	public void drawRect(View v) {
		Logger.debug(TAG, "drawRect");
		finishDrawingState();
		drawView.setMode(DrawFrameImageView.MODE_RECT);
	}

	public void drawArrow(View v) {
		Logger.debug(TAG, "drawArrow");
		finishDrawingState();
		drawView.setMode(DrawFrameImageView.MODE_ARROW);
	}

	/**
	 * Hides the shape toolbar and clears its radio selection (check(-1) unchecks all) before
	 * opening the text input dialog.
	 */
	public void drawText(View v) {
		Logger.debug(TAG, "drawText");
		add2u((short) 119);
		finishDrawingState();
		drawView.setMode(DrawFrameImageView.MODE_TEXT);
		toolView.setVisibility(View.GONE);
		((RadioGroup) toolView.findViewById(ResourceIds.ViewIds.draw_graph)).check(-1);
		showTextDialog();
	}

	/**
	 * The three size buttons are looked up from the clicked view's root only if the popup has not
	 * already cached them. The clicked button's tag string becomes the stroke width, e.g. a tag of
	 * "5" sets width 5.
	 */
	public void changeStrokeSize(View v) {
		if (sizeBigButton == null) {
			View root = v.getRootView();
			sizeBigButton = (ImageButton) root.findViewById(ResourceIds.ViewIds.size_big);
			sizeMiddleButton = (ImageButton) root.findViewById(ResourceIds.ViewIds.size_middle);
			sizeSmallButton = (ImageButton) root.findViewById(ResourceIds.ViewIds.size_small);
		}
		sizeBigButton.setSelected(false);
		sizeMiddleButton.setSelected(false);
		sizeSmallButton.setSelected(false);
		((ImageButton) v).setSelected(true);
		int size = Integer.parseInt((String) v.getTag());
		drawView.setStrokeWidth(size);
	}

	private ImageButton sizeMiddleButton;

	private ImageButton sizeSmallButton;

	/**
	 * Each call builds a new dialog, replaces the dialog field and points textInput at the new
	 * dialog's edit field.
	 */
	private void showTextDialog() {
		LayoutInflater unit = LayoutInflater.from(this);
		View view = unit.inflate(ResourceIds.LayoutIds.text_dialog, null);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view).setTitle("输入文字")
				.setPositiveButton("确定", new TextConfirmListener(this)).setNegativeButton("取消", new CancelListener(this));
		dialog = builder.create();

		textInput = (EditText) view.findViewById(ResourceIds.ViewIds.display_text);

		SpinnerShape spinner = (SpinnerShape) view.findViewById(ResourceIds.ViewIds.text_config_btn);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, SPINNER_ITEMS);
		spinner.setAdapter(adapter);
		spinner.setOnClickListener(new ToolClickListener(this));
		dialog.show();
	}

	
	/**
	 * Builds the font dialog around a preview whose size span and colour span cover the full
	 * preview text. The spannable, preview view and text are kept in fields so chooseColor can
	 * recolour the same preview. The swatch with fontColorId is preselected.
	 */
	final void showFontDialog() {
		size = Integer.parseInt(textSizes[sizeIndex]);
		LayoutInflater unit = LayoutInflater.from(this);
		View view = unit.inflate(ResourceIds.LayoutIds.color_dialog, null);
		view.findViewById(fontColorId).setSelected(true);
		TextView text = (TextView) view.findViewById(ResourceIds.ViewIds.text_size);
		text.setText(size + "");
		View incrase = view.findViewById(ResourceIds.ViewIds.text_size_increase);
		View decrease = view.findViewById(ResourceIds.ViewIds.text_size_decrease);

		previewView = (TextView) view.findViewById(ResourceIds.ViewIds.text_preview);
		absoluteSizeSpan = new AbsoluteSizeSpan(size);
		foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(textColorHex));
		previewSpannable = new SpannableStringBuilder();
		previewText = getResources().getString(ResourceIds.Strings.preview_text);
		previewSpannable.append(previewText);
		// SPAN_EXCLUSIVE_EXCLUSIVE over [0, length) covers every character of the preview.
		previewSpannable.setSpan(absoluteSizeSpan, 0, previewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		previewSpannable.setSpan(foregroundColorSpan, 0, previewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		previewView.setText(previewSpannable);

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(view).setTitle("字体样式")
				.setPositiveButton("确定", new StylePreviewListener(this)).setNegativeButton("取消", new StyleCommitListener(this));
		dialog = builder.create();
		incrase.setOnClickListener(new FontSizeUpListener(this, text));
		decrease.setOnClickListener(new FontSizeDownListener(this, text));
		dialog.show();
	}

	/**
	 * Maps the clicked swatch's id to an ARGB colour. In text mode the colour goes to the preview;
	 * otherwise it becomes the view's shape colour.
	 */
	public void chooseColor(View v) {
		View root = v.getRootView();
		colorId = v.getId();
		int id = v.getId();
		if (id == ResourceIds.ViewIds.black_color) {
			colorHex = "#FF000000";
		} else if (id == ResourceIds.ViewIds.white_color) {
			colorHex = "#FFFFFFFF";
		} else if (id == ResourceIds.ViewIds.grey_color) {
			colorHex = "#FF868686";
		} else if (id == ResourceIds.ViewIds.yellow_color) {
			colorHex = "#FFF6FF00";
		} else if (id == ResourceIds.ViewIds.blue_color) {
			colorHex = "#FF000CFF";
		} else if (id == ResourceIds.ViewIds.green_color) {
			colorHex = "#FF30FF00";
		} else if (id == ResourceIds.ViewIds.red_color) {
			colorHex = "#FFFF0000";
		} else if (id == ResourceIds.ViewIds.pink_color) {
			colorHex = "#FFFF00FF";
		} else {
			//default red
			colorHex = "#FFFF0000";
		}

		// This branch needs showFontDialog to have run, since previewSpannable, previewText and
		// previewView are set only there.
		if (drawView.getMode() == DrawFrameImageView.MODE_TEXT) {
			strokeColorHex = colorHex;
			foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(strokeColorHex));
			previewSpannable.setSpan(foregroundColorSpan, 0, previewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			previewView.setText(previewSpannable);

			root.findViewById(textColorId).setSelected(false);
			textColorId = colorId;
			v.setSelected(true);
		} else {
			int graphColor = Color.parseColor(colorHex);
			Logger.debug(TAG, "graphColor : " + graphColor);
			drawView.setColor(graphColor);
			// root is the clicked swatch's window, so the previously selected swatch is found in
			// the same popup or dialog.
			root.findViewById(strokeColorId).setSelected(false);
			strokeColorId = colorId;
			v.setSelected(true);
		}
	}

	public void undo(View v) {
		drawView.undo();
	}

	public void done(View v) {
		// A frame still being drawn is marked finished first, so it is painted in its final state
		// both on screen and in the saved image.
		DrawableFrame frame = drawView.getLastShape();
		if (frame != null) {
			if (!DrawingFrame.FrameState.FINISH.equals(frame.getState())) {
				frame.setState(DrawingFrame.FrameState.FINISH);
				drawView.invalidate();
			}
		}
		Intent intent = new Intent();
		// drawAll paints in bitmap coordinates, matching this copy, instead of the on-screen
		// zoomed matrix; the copy is mutable so a Canvas can draw on it, and RGB_565 keeps no
		// alpha.
		if (drawView.hasShapes()) {
			// Draw the image to a new bitmap
			Bitmap tempBitmap = ((PreviewDrawable) drawView.getDrawable()).getBitmap().copy(Bitmap.Config.RGB_565, true);
			Canvas c = new Canvas(tempBitmap);
			drawView.drawAll(c);
			File file = FileCache.getCacheFile("ImageEdit", "edit");
			try {
				// PNG is lossless, so the quality argument of 100 has no effect. If the file
				// cannot be written, the error is only logged and the result still points at this
				// file.
				FileOutputStream out = new FileOutputStream(file);
				try {
					tempBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				Logger.error(TAG, e);
			}
			// The URL extra is a file: URI of the saved PNG and the cache extra its absolute path,
			// the same pair onCreate reads.
			intent.putExtra(URL_EXTRA_KEY, file.toURI().toString());
			intent.putExtra(CACHE_EXTRA_KEY, file.getAbsolutePath());
		} else {
			// No shapes: the caller gets back the source URL and its cache file unchanged.
			PreviewDrawable drawable = (PreviewDrawable) drawView.getDrawable();
			intent.putExtra(URL_EXTRA_KEY, drawable.getUrl());
			intent.putExtra(CACHE_EXTRA_KEY, drawable.getCacheFile().getAbsolutePath());
		}
		setResult(RESULT_OK, intent);
		finish();
	}

	public DrawFrameImageView getDrawView() {
		return drawView;
	}

	public Paint getPaint() {
		return paint;
	}

	public RadioGroup getGraphGroup() {
		return graphGroup;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The popup is built on the first toggle and reused. It starts with the small size and the
		// current stroke colour selected. Because it caches the size buttons, changeStrokeSize
		// skips its own lookup afterwards.
		if (propertyPopup == null) {
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			LinearLayout linearLayout = (LinearLayout) layoutInflater
					.inflate(ResourceIds.LayoutIds.piant_property_picker, null);
			propertyPopup = new PopupWindow(linearLayout, WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			propertyPopup.setBackgroundDrawable(new BitmapDrawable());
			propertyPopup.setFocusable(true);
			propertyPopup.setOutsideTouchable(true);

			sizeBigButton = (ImageButton) propertyPopup.getContentView().findViewById(ResourceIds.ViewIds.size_big);
			sizeMiddleButton = (ImageButton) propertyPopup.getContentView().findViewById(ResourceIds.ViewIds.size_middle);
			sizeSmallButton = (ImageButton) propertyPopup.getContentView().findViewById(ResourceIds.ViewIds.size_small);
			sizeSmallButton.setSelected(true);
			propertyPopup.getContentView().findViewById(strokeColorId).setSelected(true);

			propertyPopup.setOnDismissListener(new PropertyPopupDismissListener(this, buttonView));
		}
		if (isChecked) {
			Logger.debug(TAG, "showAsDropDown");
			// Offsets place the popup 200 px left of and 10 px below the toggle's bottom-left
			// corner.
			propertyPopup.showAsDropDown(buttonView, -200, 10);
		} else {
			Logger.debug(TAG, "dismiss");
			propertyPopup.dismiss();
		}
	}

	// Closes a text frame that is still being drawn and leaves drawing mode.
	private void finishDrawingState() {
		DrawableFrame frame = drawView.getLastShape();
		// Only text frames are closed here, and the mode is reset to MODE_NONE only when a text
		// frame was actually closed; callers set their own mode right after.
		if (frame instanceof TextFrame) {
			if (DrawingFrame.FrameState.DRAWING.equals(frame.getState())) {
				frame.setState(DrawingFrame.FrameState.FINISH);
				drawView.setMode(DrawFrameImageView.MODE_NONE);
				drawView.invalidate();
			}
		}
	}

	@Override
	public boolean canRotate() {
		return false;
	}
}
