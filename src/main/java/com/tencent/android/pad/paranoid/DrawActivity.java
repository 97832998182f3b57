/*
 * Hosts an image-markup screen. It loads the image named by the "url" extra into a
 * DrawFrameImageView, and can also write that image to a cache file. Toolbar handlers switch the
 * draw mode, stroke size and colour. A text dialog adds TextElements, and a style dialog sets the
 * text paint. Pending text choices (colorId, textColor, textSizeOrder) are kept apart from
 * committed ones (the last* fields): OK copies pending to committed, and cancel copies committed
 * back. done() draws every element onto a copy of the bitmap, saves it as a PNG temp file and
 * returns its URI and path as the result.
 */
package com.tencent.android.pad.paranoid;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.storage.TempFiles;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.skin.SpinnerShape;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.view.DrawConstants;
import com.tencent.android.pad.paranoid.view.DrawElement;
import com.tencent.android.pad.paranoid.view.DrawFrameImageView;
import com.tencent.android.pad.paranoid.view.RemoteImageDrawable;
import com.tencent.android.pad.paranoid.view.TextElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 右上角的功能按钮：
 *  1. 撤销
 *  2. 画完了
 * 
 * 画图形工具按钮：
 *  图
 *  圆
 *  方
 *  箭
 *  文字
 * 
 * 文字工具按钮：
 *  颜色
 *  大小
 *  应用
 *
 */
public class DrawActivity extends SkinActivity implements CompoundButton.OnCheckedChangeListener {

	public static String TAG = "DrawActivity";

	/**
	 * The same two keys are read from the incoming intent in onCreate and written to the result
	 * intent in done().
	 */
	public static final String INTENT_EXTERA_URL = "url";
	public static final String INTENT_EXTERA_CACHE_FILE = "cache";

	/**
	 * This single entry is what the spinner adapter in the text-input dialog shows.
	 */
	private static final String[] CONFIG = { "设置字体样式" };
	
	/** 画图存放地 */
	DrawFrameImageView drawPlace;

	// 文本已输入弹出框
	EditText displayText;

	// 编辑图片所处view
	private View drawGraphView = null;

	/** 网络图片的缓存地 */
	private String cacheFile;
	

	/** 画笔颜色调节 */
	int colorId = R.id.red_color;
	/**
	 * Holds the id of the paint-colour view that is currently selected in the popup, so
	 * chooseColor can deselect it; it is tracked apart from lastColorId, which serves text mode.
	 */
	private int lastPaintColorId = colorId;
	
	/** 文字颜色,尺寸变量 */
	String[] textSizeList;
	/**
	 * The last* text fields hold the style committed by the style dialog's OK button; colorId,
	 * textColor and textSizeOrder hold the pending choice that cancel rolls back.
	 */
	int lastTextColorId = colorId;
	/**
	 * This is an index into textSizeList; a start value of 10 requires the paint_text_size array
	 * to have at least 11 entries, or onCreate throws.
	 */
	int lastTextSizeOrder = 10;
	int textSizeOrder = 10;
	/**
	 * This is the number parsed from textSizeList at the pending order; it feeds the preview span
	 * and, on OK, the new textPaint.
	 */
	int size;
	String previewText;
	/**
	 * Stays null until showConfigDialog first runs, which is why chooseColor checks it before
	 * updating the preview.
	 */
	SpannableStringBuilder ssb;
	private ForegroundColorSpan colorSpan;
	AbsoluteSizeSpan sizeSpan;
	TextView textPreview;
	
	/** 画笔及对应颜色 */
	private String paintColor = "#FFFF0000";
	/**
	 * Is replaced with a new Paint on each OK in the style dialog rather than changed in place;
	 * getTextPaint hands out whichever instance is current.
	 */
	Paint textPaint;
	String textColor = "#FFFF0000";
	String lastTextColor = "#FFFF0000";
	/**
	 * Holds the id of the colour view selected while in text mode (mode 4); cancel resets it to
	 * lastTextColorId.
	 */
	int lastColorId = colorId;
	
	/** 弹出框 */
	private AlertDialog dialog;
	
	/** 画图的网络地址 */
	private String url;

	/** 画笔大小设置按钮 */
	private ImageButton paintSizeBigBtn;
	private ImageButton paintSizeMiddleBtn;
	private ImageButton paintSizeSmallBtn;

	/** 画笔颜色设置popup窗口 */
	private PopupWindow paintWindow = null;

	private RadioGroup graphChooser;

	RemoteImageDrawable urlDrawable;

	public DrawFrameImageView getDrawPlace() {
		return drawPlace;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		needNavButton = false;
		url = getIntent().getStringExtra(INTENT_EXTERA_URL);
		// With no url the activity finishes before any view or field is bound, so none of the
		// handlers below may run on that path.
		if (url == null) finish();
		else {
			setContentView(R.layout.edit_pic);
			drawPlace = (DrawFrameImageView) findViewById(R.id.draw_img);
			urlDrawable = RemoteImageDrawable.getFromURL(url, this);
			urlDrawable.setShowGifAnimation(false);
			// The cache path is optional; without it the drawable is given no file to write to.
			cacheFile = getIntent().getStringExtra(INTENT_EXTERA_CACHE_FILE);
			if (cacheFile != null) {
				File file = new File(cacheFile);
				urlDrawable.setWrite2File(true, file);
			}
			drawPlace.setImageDrawable(urlDrawable);
			// Calls getBitmap() straight away, so the drawable must already have a bitmap at this
			// point.
			Logger.d(TAG, "width" + urlDrawable.getBitmap().getWidth() + " height" + urlDrawable.getBitmap().getHeight());
			
			textSizeList = getResources().getStringArray(R.array.paint_text_size);
			textPaint = new Paint();
			textPaint.setColor(Color.parseColor(textColor));
			// Builds the default text paint from the committed size index before any style dialog
			// has opened.
			textPaint.setTextSize(Integer.parseInt(textSizeList[lastTextSizeOrder]));
			textPaint.setStrokeWidth(1);
			
			drawGraphView = findViewById(R.id.draw_tool);
			graphChooser = (RadioGroup) findViewById(R.id.draw_graph);
			
			((ToggleButton)findViewById(R.id.btn_edit_paint)).setOnCheckedChangeListener(this);
		}
	}

	/**
	 * 画图形
	 */
	public void drawGraph(View v) {
		Log.d(TAG, "drawGraph");
		// 切换编辑图片和编辑工具
		add2u((short)118);
		// Shows the drawing-tool panel; drawText hides it again.
		drawGraphView.setVisibility(View.VISIBLE);
	}
	
	public void drawCircle(View v) {
		finishDrawText();
		// Each shape tool first commits any text still being edited, so that text is not left in
		// DRAWING state when the mode changes.
		drawPlace.setDrawMode(1);
	}
	
	public void drawRect(View v) {
		Log.d(TAG, "drawRect");
		finishDrawText();
		drawPlace.setDrawMode(2);
	}
	
	public void drawArrow(View v) {
		Log.d(TAG, "drawArrow");
		finishDrawText();
		drawPlace.setDrawMode(3);
	}
	
	public void drawText(View v) {
		Log.d(TAG, "drawText");
		add2u((short)119);
		finishDrawText();
		// Mode 4 is set before the dialog opens, so colour picks made while it is up go to
		// chooseColor's text branch.
		drawPlace.setDrawMode(4);

		// 切换回编辑图片
		drawGraphView.setVisibility(View.GONE);
		RadioGroup tmpGroup = (RadioGroup) drawGraphView.findViewById(R.id.draw_graph);
		// Passing -1 to check() clears the selection in the shape radio group.
		tmpGroup.check(-1);
		// 触发输入文字框并输入文字
		showDialog();
	}
	
	public void changeStrokeSize(View v) {
		// 改变画笔宽度
		if (paintSizeBigBtn == null) {
			View tmpView = v.getRootView();
			paintSizeBigBtn = (ImageButton) tmpView.findViewById(R.id.size_big);
			paintSizeMiddleBtn = (ImageButton) tmpView.findViewById(R.id.size_middle);
			paintSizeSmallBtn = (ImageButton) tmpView.findViewById(R.id.size_small);
		}
		paintSizeBigBtn.setSelected(false);
		paintSizeMiddleBtn.setSelected(false);
		paintSizeSmallBtn.setSelected(false);

		((ImageButton) v).setSelected(true);

		// Each size button's tag must be an integer string; any other tag makes parseInt throw.
		String sz = (String) v.getTag();

		int strokeSize = Integer.parseInt(sz);
		drawPlace.setStrokeSize(strokeSize);
	}

	private void showDialog() {
		View textInputView = LayoutInflater.from(this).inflate(R.layout.text_dialog, null);
		// Reuses the shared dialog field, which showConfigDialog later overwrites with the style
		// dialog.
		dialog = new AlertDialog.Builder(this)
				.setView(textInputView)
				.setTitle("输入文字")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String txt = displayText.getText().toString();
						// Text that is empty or only whitespace adds nothing and resets the draw
						// mode to -1.
						if (TextUtils.isEmpty(txt) || TextUtils.isEmpty(txt.trim())) {
							drawPlace.setDrawMode(-1);
						} else {
							// The element is given the bitmap's width and height; it is added in
							// DRAWING state so finishDrawText or done() can commit it later.
							TextElement element = new TextElement(DrawActivity.this, txt,
									urlDrawable.getBitmap().getWidth(),
									urlDrawable.getBitmap().getHeight());
							element.setStatus(DrawConstants.DrawStatus.DRAWING);
							drawPlace.addElement(element);
							drawPlace.invalidate();
						}
						dialog.dismiss();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancel only resets the mode; no element is added.
						drawPlace.setDrawMode(-1);
					}
				}).create();
		displayText = (EditText) textInputView.findViewById(R.id.display_text);
		SpinnerShape configBtn = (SpinnerShape) textInputView.findViewById(R.id.text_config_btn);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, CONFIG);
		configBtn.setAdapter(adapter);
		configBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showConfigDialog();
			}
		});
		dialog.show();
	}
	
	/** 用户点击了text config, 设置字的样式. */
	final void showConfigDialog() {
		// The dialog opens at the committed size, not at any pending size left from a cancelled
		// session.
		size = Integer.parseInt(textSizeList[lastTextSizeOrder]);
		View configView = LayoutInflater.from(this).inflate(R.layout.color_dialog, null);
		// Marks the committed text colour as selected in the freshly inflated colour grid.
		View colorView = configView.findViewById(lastTextColorId);
		colorView.setSelected(true);
		final TextView textSize = (TextView) configView.findViewById(R.id.text_size);
		textSize.setText(size + "");
		View increase = configView.findViewById(R.id.text_size_increase);
		View decrease = configView.findViewById(R.id.text_size_decrease);
		textPreview = (TextView) configView.findViewById(R.id.text_preview);
		sizeSpan = new AbsoluteSizeSpan(size);
		colorSpan = new ForegroundColorSpan(Color.parseColor(lastTextColor));
		ssb = new SpannableStringBuilder();
		previewText = getResources().getString(R.string.preview_text);
		ssb.append(previewText);
		// Both spans cover the whole preview string; the size and colour handlers replace them on
		// the same range.
		ssb.setSpan(sizeSpan, 0, previewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(colorSpan, 0, previewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textPreview.setText(ssb);
		dialog = new AlertDialog.Builder(this)
				.setView(configView)
				.setTitle("字体样式")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// OK builds the paint from the pending textColor and size, then
								// records them as committed.
								textPaint = new Paint();
								textPaint.setColor(Color.parseColor(textColor));
								textPaint.setTextSize(size);
								textPaint.setStrokeWidth(1);
								
								lastTextColorId = colorId;
								lastTextColor = textColor;
								lastTextSizeOrder = textSizeOrder;
								dialog.dismiss();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel copies the committed values back over every pending
								// field, so the next session starts from the last OK.
								lastColorId = lastTextColorId;
								textSizeOrder = lastTextSizeOrder;
								textColor = lastTextColor;
								colorId = lastTextColorId;
								dialog.dismiss();
							}
						}).create();
		increase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Size stays within the bounds of textSizeList; for example, with 12 entries and
				// order 10, one press gives order 11 and further presses do nothing.
				if (textSizeOrder < textSizeList.length - 1) {
					textSizeOrder++;
					size = Integer.parseInt(textSizeList[textSizeOrder]);
					textSize.setText(size + "");
					sizeSpan = new AbsoluteSizeSpan(size);
					ssb.setSpan(sizeSpan, 0, previewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textPreview.setText(ssb);
				}
			}
		});
		decrease.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The lower bound is index 0; at index 0 a press does nothing.
				if (textSizeOrder > 0) {
					textSizeOrder--;
					size = Integer.parseInt(textSizeList[textSizeOrder]);
					textSize.setText(size + "");
					sizeSpan = new AbsoluteSizeSpan(size);
					ssb.setSpan(sizeSpan, 0, previewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					textPreview.setText(ssb);
				}
			}
		});
		dialog.show();
	}

	/**
	 * 改变edittools下的颜色设置按钮状态 并且获取对应颜色，存放在paintColor中
	 */
	public void chooseColor(View view) {
		View v = view.getRootView();
		// colorId is updated before the branch, so in either mode it holds the view that was just
		// tapped.
		colorId = view.getId();
		switch (view.getId()) {
		case R.id.black_color:
			paintColor = "#FF000000";
			break;
		case R.id.white_color:
			paintColor = "#FFFFFFFF";
			break;
		case R.id.grey_color:
			paintColor = "#FF868686";
			break;
		case R.id.yellow_color:
			paintColor = "#FFF6FF00";
			break;
		case R.id.blue_color:
			paintColor = "#FF000CFF";
			break;
		case R.id.green_color:
			paintColor = "#FF30FF00";
			break;
		case R.id.red_color:
			paintColor = "#FFFF0000";
			break;
		case R.id.pink_color:
			paintColor = "#FFFF00FF";
			break;
		default:
			paintColor = "#FFFF0000";
			break;
		}
		// 4: 文字模式
		if (drawPlace.getDrawMode() == 4) {
			textColor = paintColor;
			colorSpan = new ForegroundColorSpan(Color.parseColor(textColor));
			// ssb and textPreview exist only after the style dialog has opened at least once.
			if (ssb != null && textPreview != null) {
				ssb.setSpan(colorSpan, 0, previewText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textPreview.setText(ssb);
			}
			v.findViewById(lastColorId).setSelected(false);
			lastColorId = colorId;
			view.setSelected(true);
		} else {
			// In every other mode the colour goes straight to drawPlace for new shapes.
			int graphColor = Color.parseColor(paintColor);
			Logger.d(TAG, "graphColor : " + graphColor);
			drawPlace.setColor(graphColor);
			v.findViewById(lastPaintColorId).setSelected(false);
			lastPaintColorId  = colorId;
			view.setSelected(true);
		}
	}

	public void undo(View v) {
		drawPlace.undo();
	}

	public void done(View v) {
		// 完成画图,返回图片编辑结果
		// 判断drawPlace是否经过修改；如果经过修改,则将drawPlace的
		// 	动画效果作用到drawPlace的drawable上,此时drawable即为处理后的图片
		DrawElement currentElement = drawPlace.getCurrentElement();
		// Commits an element that is still being edited, so it is included when drawOnto runs
		// below.
		if (currentElement != null && !DrawConstants.DrawStatus.FINISH.equals(currentElement.getStatus())) {
			currentElement.setStatus(DrawConstants.DrawStatus.FINISH);
			drawPlace.invalidate();
		}
		Intent intent = new Intent();
		if (drawPlace.isModified()) {
			RemoteImageDrawable drawable = (RemoteImageDrawable) drawPlace
					.getDrawable();
			// The copy is made mutable so a Canvas can draw on it; RGB_565 has no alpha channel,
			// so any transparency is lost.
			Bitmap bitmap = drawable.getBitmap().copy(Bitmap.Config.RGB_565, true);
			//将动画作用到drawable上
			Canvas canvas = new Canvas(bitmap);
			drawPlace.drawOnto(canvas);
			File file = TempFiles.createFile("ImageEdit", "edit");
			try {
				FileOutputStream out = new FileOutputStream(file);
				try {
					// PNG is lossless, so the quality value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The edited image is returned as a file URI, and its absolute path is returned under
			// the cache key.
			intent.putExtra(INTENT_EXTERA_URL, file.toURI().toString());
			intent.putExtra(INTENT_EXTERA_CACHE_FILE, file.getAbsolutePath());
		} else {
			// When nothing was drawn, the source drawable's own URL and cache file are returned
			// unchanged.
			RemoteImageDrawable drawable = (RemoteImageDrawable) drawPlace.getDrawable();
			intent.putExtra(INTENT_EXTERA_URL, drawable.getUrl());
			intent.putExtra(INTENT_EXTERA_CACHE_FILE, drawable.getCacheFile().getAbsolutePath());
		}
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	public Paint getTextPaint() {
		return textPaint;
	}

	public RadioGroup getGraphChooser() {
		return graphChooser;
	}
	
	@Override
	public boolean canRotate() {
		return false;
	}
	
	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		// 改变画笔颜色
		if (paintWindow == null) {
			LinearLayout colorPickerView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.piant_property_picker, null);

			paintWindow = new PopupWindow(colorPickerView, 
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Gives the popup a background so that, being focusable and outside-touchable, it is
			// dismissed by a touch outside it.
			paintWindow.setBackgroundDrawable(new BitmapDrawable());
			paintWindow.setFocusable(true);
			paintWindow.setOutsideTouchable(true);

			paintSizeBigBtn = (ImageButton) paintWindow.getContentView().findViewById(R.id.size_big);
			paintSizeMiddleBtn = (ImageButton) paintWindow.getContentView().findViewById(R.id.size_middle);
			paintSizeSmallBtn = (ImageButton) paintWindow.getContentView().findViewById(R.id.size_small);
			
			// The small size is marked as selected when the popup is built; the stroke size is not
			// set here.
			paintSizeSmallBtn.setSelected(true);

			paintWindow.getContentView()
					.findViewById(lastPaintColorId).setSelected(true);

			paintWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						public void onDismiss() {
							// Dismissing the popup, for example by an outside touch, unchecks the
							// toggle, which calls this method again with isChecked false.
							buttonView.setChecked(false);
						}
					});
		}
		
		if (isChecked) {
			// 控制台
			Log.d(TAG, "showAsDropDown");
			paintWindow.showAsDropDown(buttonView, -200, 10);
		} else {
			Log.d(TAG, "dismiss");
			paintWindow.dismiss();
		}
	}

	/**
	 * 将要进行画图操作时，如果当前就是文字编辑状态；那么将编辑的文字转化为图片。
	 * 防止下次进行 画图文字时出现 两条文字
	 * */
	private void finishDrawText() {
		DrawElement currentElement = drawPlace.getCurrentElement();
		// Only a TextElement still in DRAWING is committed; shapes and finished text are left as
		// they are.
		if (currentElement instanceof TextElement && DrawConstants.DrawStatus.DRAWING.equals(currentElement.getStatus())) {
			currentElement.setStatus(DrawConstants.DrawStatus.FINISH);
			drawPlace.setDrawMode(-1);
			drawPlace.invalidate();
		}
	}
}
