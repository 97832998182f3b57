/*
 * Skin picker screen: a three-column grid of built-in skin icons followed by one slot for adding a
 * custom background. The current skin id comes from the default shared preferences under "skin",
 * and startPreview and startCustomize open the preview and customize screens. A successful result
 * from either writes the returned skinID back under "skin", reloads SkinDefaults and closes the
 * picker with RESULT_OK. Cell sizes depend on the container's measured size, which is read only
 * once the window has focus.
 */
package com.tencent.android.pad.paranoid.skin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.customskin.BackgroundPreviewActivity;
import com.tencent.android.pad.paranoid.customskin.CustomSkinLoader;
import com.tencent.android.pad.paranoid.customskin.CustomizeSkinActivity;

public class SkinGridActivity extends SkinActivity {
	int skinId;
	int skinCount;
	private final int firstSkinIndex = 0;
	private final int firstSkinStep = 1;
	private final int gridRowLimit = 10;
	private final int gridRowSpan = 10;
	private final int gridColumnCount = 3;
	private final int gridColumnSpan = 3;
	private int gridWidth = 0;
	private int gridHeight = 0;
	private ViewGroup contentContainer;
	private GridView gridView;
	private GridAdapter adapter;
	private int customSlotCount;

	public SkinGridActivity() {

	}

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		skinActive = false;
		skinId = PreferenceManager
				.getDefaultSharedPreferences(SkinGridActivity.this).getInt(
						"skin", SkinDefaults.getDefaultSkin());
		// Eight built-in skins plus one custom slot give nine cells: positions 0 to 7 for skins
		// and 8 for the add slot.
		skinCount = 8;
		customSlotCount = 1;
		setContentView(R.layout.skin_selector_gridview);
		contentContainer = (ViewGroup) findViewById(R.id.content);
		adapter = new GridAdapter(this, skinId, skinCount + customSlotCount);
		gridView = new GridView(this);
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(0));
		gridView.setNumColumns(gridColumnCount);
		ViewGroup.LayoutParams gridParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		gridView.setLayoutParams(gridParams);
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new GridItemClickListener(this));
		contentContainer.addView(gridView);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sizes are read only after focus arrives and stay 0 until then; refreshing the adapter
		// re-lays out every cell with the measured size.
		if (hasFocus) {
			gridWidth = contentContainer.getMeasuredWidth();
			gridHeight = contentContainer.getMeasuredHeight();
			adapter.notifyDataSetChanged();
		}
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Reports that this screen cannot rotate, where SkinActivity returns true.
	 */
	@Override
	public boolean canRotate() {
		return false;
	}

	@Override
	public void finish() {
		System.gc();
		super.finish();
	}

	public class GridAdapter extends BaseAdapter {
		private Drawable[] icons;
		private int itemCount = 0;
		private int selectedSkin;

		public GridAdapter(Context c, int curSkinId, int skinCount) {
			// Positions below the built-in count get drawables looked up by the name bg_icon_<i>;
			// a failed lookup is swallowed and leaves that slot null. Every later position gets
			// the add-custom icon.
			itemCount = skinCount;
			selectedSkin = curSkinId;
			icons = new Drawable[getCount()];
			for (int i = 0; i < getCount(); i++) {
				if (i < SkinGridActivity.this.skinCount) {
					try {
						icons[i] = c
								.getResources()
								.getDrawable(c.getResources().getIdentifier("bg_icon_" + i, "drawable", c.getPackageName()));
					} catch (Exception e) {
					}
				} else {
					icons[i] = c.getResources().getDrawable(
							R.drawable.s0_add_custom_bg_icon);
				}
			}
		}

		public int getCount() {
			return itemCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A negative skin id marks a custom skin, placed after the built-ins at skinCount plus the
		 * index from CustomSkinLoader.toFileIndexChecked; a non-negative id is the position
		 * itself.
		 */
		public boolean isSelected(int position) {
			return position == (selectedSkin < 0 ? SkinGridActivity.this.skinCount
					+ CustomSkinLoader.toFileIndexChecked(selectedSkin)
					: selectedSkin);
		}

		// create a new ImageView for each item referenced by the Adapter
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView;
			if (convertView == null) {
				imageView = new ImageView(parent.getContext());
			} else {
				imageView = (ImageView) convertView;
			}
			// Each cell gets a third of the container minus 40 px per side; a 640x520 container
			// gives (600/3)x(480/3) = 200x160 cells.
			int columnSpan = (gridWidth - 40) / 3;
			int rowSpan = (gridHeight - 40) / 3;
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView.setLayoutParams(new AbsListView.LayoutParams(columnSpan,
					rowSpan));
			imageView.setImageDrawable(icons[position]);
			return imageView;
		}
	}

	@Override
	public void onDestroy() {
		// Detaches each icon's callback so the drawables no longer point back at this screen's
		// views.
		for (int i = 0; i < adapter.getCount(); i++) {
			adapter.icons[i].setCallback(null);
		}
		super.onDestroy();
	}

	/**
	 * Request code 0 opens the customizer with the photo path and CustomSkinLoader's default
	 * background index.
	 */
	final void startCustomize(String filepath) {
		Intent intent = new Intent();
		Bundle bu = new Bundle();
		bu.putString("GETPHOTO", filepath);
		bu.putInt("skinID", CustomSkinLoader.getDefaultBgIndex());
		intent.putExtras(bu);
		intent.setClass(this, CustomizeSkinActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Request code 1 opens the preview for a built-in skin index, with useCustom false.
	 */
	final void startPreview(int index) {
		Intent intent = new Intent();
		Bundle bu = new Bundle();
		bu.putBoolean("useCustom", false);
		bu.putInt("skinID", index);
		intent.putExtras(bu);
		intent.setClass(this, BackgroundPreviewActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results from those two requests are handled, and a cancel leaves the
		// picker open; only the customize path bumps the SkinDefaults refresh counter.
		if ((requestCode == 0 || requestCode == 1)
				&& resultCode == RESULT_OK) {
			if (requestCode == 0) {
				SkinDefaults.incrementRefreshCounter();
			}
			// data must be non-null for a successful result; a missing skinID falls back to the
			// default skin.
			skinId = data.getIntExtra("skinID",
					SkinDefaults.getDefaultSkin());
			Toast.makeText(SkinGridActivity.this, "应用成功",
					Toast.LENGTH_SHORT).show();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(SkinGridActivity.this);
			Editor editor = prefs.edit();
			editor.putInt("skin", skinId);
			editor.commit();
			// Reloaded after the commit so SkinDefaults reads the new skin value.
			SkinDefaults.loadPreferences();
			setResult(RESULT_OK);
			finish();
		}
	}
}
