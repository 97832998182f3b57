/*
 * Shows three text sizes in a single three-column grid and highlights the index stored under the
 * "font" preference. Clicks and closing are handed to listener classes that receive this activity.
 * TextSizeAdapter finds its icons and label ids by reflection on ResourceIds fields. The activity
 * registers for shared preference changes in onCreate and unregisters in onDestroy; whenever
 * "font" changes, every view under the decor view is invalidated.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

/**
 * TextSizeSelectorActivity - This activity allows users to view and select the standard text size for
 * their desktop. In addition to viewing display the default set of text size.
 */
public class TextSizeSelectorActivity extends SkinActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Index 0 to 2 of the chosen size; the adapter compares it with grid positions.
	 */
	int selectedTextSize;

	GridView sizeGrid;

	TextSizeAdapter sizeAdapter;

	DisplayMetrics displayMetrics;

	int gridWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinActive = false;
		selectedTextSize = PreferenceManager.getDefaultSharedPreferences(this).getInt("font", SkinDefaults.getDefaultFont());

		setContentView(ResourceIds.LayoutIds.textsize_selector_layout);

		bindButtons();

		FrameLayout sizeTable = (FrameLayout) findViewById(ResourceIds.ViewIds.textsizeChangeGridView);
		sizeGrid = new GridView(this);
		sizeGrid.setNumColumns(3);
		sizeAdapter = new TextSizeAdapter(this, selectedTextSize);
		sizeGrid.setAdapter(sizeAdapter);

		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		mParams.gravity = Gravity.CENTER;
		sizeTable.addView(sizeGrid, mParams);

		sizeGrid.setOnItemClickListener(new TextSizeItemClickListener(this));
		findViewById(ResourceIds.ViewIds.appmarket_full_frame).setOnClickListener(new TextSizeCloseListener(this));
		findViewById(ResourceIds.ViewIds.selector_page_root).setOnTouchListener(new TextSizeTouchListener(this));

		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * selectIcon must not be null here. Only cells currently in the grid are reset, and the
	 * adapter's stored size stays unchanged.
	 */
	final void updateSelection(View selectIcon) {
		for (int i = 0; i < sizeGrid.getChildCount(); i++) {
			View v = sizeGrid.getChildAt(i);
			v.setBackgroundResource(ResourceIds.DrawableIds.s0_selector_nor);
		}
		selectIcon.setBackgroundResource(ResourceIds.DrawableIds.s0_selector_over);
	}

	private void bindButtons() {
		findViewById(ResourceIds.ViewIds.close_button).setOnClickListener(new TextSizeBackListener(this));
		sizeSelectorPage();
	}

	/**
	 * Eighty percent of the shorter screen side, for example 640 on a 1280x800 screen; the adapter
	 * derives its cell width from it.
	 */
	private void sizeSelectorPage() {
		displayMetrics = getApplicationContext().getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels, height = displayMetrics.heightPixels;
		int gridWidth0 = Math.min(width, height);
		int gridWidth = (int) (gridWidth0 * 0.8);
		this.gridWidth = gridWidth;
		RelativeLayout.LayoutParams aParam = (RelativeLayout.LayoutParams) findViewById(ResourceIds.ViewIds.selector_page_main).getLayoutParams();
		aParam.width = gridWidth;
	}

	@Override
	public void onDestroy() {
		// Detach the size icons from their views
		for (int i = 0; i < sizeAdapter.getCount(); i++) {
			sizeAdapter.drawables[i].setCallback(null);
		}
		super.onDestroy();
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
	}

	public class TextSizeAdapter extends BaseAdapter {

		private int textSize;
		private Drawable drawables[];
		private int labelIds[];

		public TextSizeAdapter(Context context, int textSize) {
			this.textSize = textSize;
			// getCount always returns 3, so both arrays have three slots.
			drawables = new Drawable[getCount()];
			labelIds = new int[getCount()];
			for (int i = 0; i < getCount(); i++) {
				String name;

				name = "textsize_icon_" + i;
				try {
					// getField finds public fields only. A missing textsize_icon_i or
					// textsize_text_i field throws and is skipped, leaving that drawable null or
					// that label id 0.
					java.lang.reflect.Field f1 = ResourceIds.DrawableIds.class.getField(name);
					drawables[i] = context.getResources().getDrawable((Integer) f1.get(null));
					java.lang.reflect.Field f2 = ResourceIds.Strings.class.getField("textsize_text_" + i);
					labelIds[i] = (Integer) f2.get(null);
				} catch (Exception e) {
					continue;
				}
			}
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public boolean isSelected(int position) {
			// The stored "font" value is the position itself, so font 1 highlights the middle
			// cell.
			return position == textSize;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View selectorView;
			if (convertView == null) {
				selectorView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.view_selector, null);
				// drawables.length is 3, giving the same result as the skin selector: (640 - 40) /
				// 3 = 200 pixels square.
				int cellWidth = (gridWidth - (drawables.length + 1) * 10) / 3;
				selectorView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellWidth));
			} else {
				selectorView = convertView;
			}
			ImageView image = (ImageView) selectorView.findViewById(ResourceIds.ViewIds.bg_icon);
			image.setImageDrawable(drawables[position]);

			TextView text = (TextView) selectorView.findViewById(ResourceIds.ViewIds.Text);
			// The int overload of setText treats labelIds[position] as a string resource id.
			text.setText(labelIds[position]);

			if (isSelected(position)) {
				selectorView.setBackgroundResource(ResourceIds.DrawableIds.s0_selector_over);
			} else {
				selectorView.setBackgroundResource(ResourceIds.DrawableIds.s0_selector_nor);
			}
			return selectorView;
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		// Matches the key regardless of case; changes to any other preference are ignored.
		if ("font".equalsIgnoreCase(key)) {
			DialogUtils.invalidateAllChild(getWindow().getDecorView());
		}
	}
}
