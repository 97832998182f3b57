/*
 * Shows the eight built-in skins as pages of three thumbnails in a PageFlipper and highlights the
 * skin stored under the "skin" preference. From there it opens the preview or the custom-skin
 * editor for a result. When either returns RESULT_OK, the returned skinID is written back to that
 * preference and SkinDefaults reloads. Each page is a GridView backed by a SkinThumbAdapter that
 * looks up its drawables and labels by name in the resources. The click listeners receive this
 * activity and their page index.
 */
package com.tencent.android.pad.paranoid.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds;
import com.tencent.qplus.log.Logger;
import com.tencent.android.pad.paranoid.customskin.BackgroundPreviewActivity;
import com.tencent.android.pad.paranoid.customskin.CustomSkinLoader;
import com.tencent.android.pad.paranoid.customskin.CustomizeSkinActivity;
import com.tencent.android.pad.paranoid.ui.FlipperListener;
import com.tencent.android.pad.paranoid.ui.FlipperNotificator;
import com.tencent.android.pad.paranoid.ui.PageFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * SkinSelectorActivity - This activity allows users to view and select the standard skins for
 * their desktop. In addition to viewing display the default set of wallpapers the gallery
 * also displays an add item that allows users to add a "custom" background.
 */
public class SkinSelectorActivity extends SkinActivity {

	/**
	 * A negative value means no built-in skin is selected; SkinThumbAdapter.isSelected reads its
	 * sign to decide whether built-in or custom pages may highlight.
	 */
	int selectedSkinId;
	private int skinCount;

	/**
	 * Request codes that onActivityResult uses to tell the editor's result from the preview's.
	 */
	private final int requestCustomSkin = 0;
	private final int requestPreview = 1;
	private int pageSize;
	DisplayMetrics displayMetrics;
	/**
	 * Eighty percent of the shorter screen side; sizeSelectorPage sets it and the adapter uses it
	 * to size square cells.
	 */
	int gridWidth;

	int itemsPerPage = 3;

	List<GridView> pageGrids = new ArrayList<GridView>();
	List<SkinThumbAdapter> pageAdapters = new ArrayList<SkinThumbAdapter>();
	List<GridView> customPageGrids = new ArrayList<GridView>();
	List<SkinThumbAdapter> customPageAdapters = new ArrayList<SkinThumbAdapter>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinActive = false;
		setOrientationHint(1);

		// Retrieve existing background,
		selectedSkinId = PreferenceManager.getDefaultSharedPreferences(this).getInt("skin", SkinDefaults.getDefaultSkin());
		// Fixed at eight, so the adapters look up bg_icon_0 to bg_icon_7 and bg_text_0 to
		// bg_text_7.
		skinCount = 8;

		Logger.verbose("skin", "skinID=" + selectedSkinId + ";" + "skinCount=" + skinCount);

		setContentView(ResourceIds.LayoutIds.skin_selector_layout);

		bindButtons();

		bindCustomButton();

		// Set up gallery.
		PageFlipper pageFlipper = (PageFlipper) findViewById(ResourceIds.ViewIds.skinChangePageFlipper);
		FlipperNotificator pageIndex = (FlipperNotificator) findViewById(ResourceIds.ViewIds.skinChangePageIndex);
		pageIndex.attachFlipper(pageFlipper);
		// The page count is (skinCount - 1) / itemsPerPage + 1; with 8 skins and 3 per page that
		// gives 3 pages holding 3, 3 and 2 thumbnails.
		for (int i = 0; i <= (skinCount - 1) / itemsPerPage; i++) {
			SkinThumbAdapter pageAdapter = new SkinThumbAdapter(this, selectedSkinId, skinCount, i, itemsPerPage, false);
			pageAdapters.add(pageAdapter);
		}

		// The grid, its adapter and its flipper child share one index, and each click listener
		// receives that page number.
		for (int page = 0; page <= (skinCount - 1) / itemsPerPage; page++) {
			GridView pageGrid = new GridView(this);
			pageGrid.setNumColumns(3);
			pageGrid.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			pageGrid.setGravity(Gravity.CENTER_HORIZONTAL);
			pageGrid.setAdapter(pageAdapters.get(page));
			pageGrid.setOnItemClickListener(new SkinItemClickListener(this, page));
			pageFlipper.addView(pageGrid, page);
			pageGrids.add(pageGrid);
		}
		findViewById(ResourceIds.ViewIds.appmarket_full_frame).setOnClickListener(new CloseClickListener(this));
		findViewById(ResourceIds.ViewIds.selector_page_root).setOnTouchListener(new TouchConsumeListener(this));

		pageFlipper.setFlipStrategy(new FlipperListener(this));

		// Opens on the page holding the selected skin: skin 7 is on page 7 / 3 = 2. With no
		// built-in skin, the first page is shown.
		if (selectedSkinId < 0){
			pageFlipper.showPage(0);
		}
		else
			pageFlipper.showPage(selectedSkinId / itemsPerPage);

	}
	
	private void bindCustomButton() {
		View addbutton = this.findViewById(ResourceIds.ViewIds.add_custom_skin);
		addbutton.setOnClickListener(new FolderClickListener(this));
	}

	/**
	 * Resets the visual states of the gallery and highlights the given thumbnail, if any.
	 */
	final void clearSelection(View selectIcon) {
		// Only the cells a grid currently holds are reset; the adapters keep their own selection,
		// so a later getView may highlight the stored skin again.
		for (GridView pageGrid : pageGrids) {
			for (int i = 0; i < pageGrid.getChildCount(); i++) {
				View v = pageGrid.getChildAt(i);
				v.setBackgroundResource(ResourceIds.DrawableIds.s0_selector_nor);
			}
		}
		for (GridView pageGridCustom : customPageGrids) {
			for (int i = 0; i < pageGridCustom.getChildCount(); i++) {
				View v = pageGridCustom.getChildAt(i);
				v.setBackgroundResource(ResourceIds.DrawableIds.s0_selector_nor);
			}
		}
		if (selectIcon != null) {
			selectIcon.setBackgroundResource(ResourceIds.DrawableIds.s0_selector_over);
		}
	}
	
	private void bindButtons() {
		findViewById(ResourceIds.ViewIds.close_button).setOnClickListener(new FinishClickListener(this));
		sizeSelectorPage();
	}
	
	/**
	 * Runs from onCreate after setContentView and before the first layout pass, so the width
	 * change takes effect. For example, a 1280x800 screen gives min 800 and a width of 640.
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
	public void finish() {
		System.gc();
		super.finish();
	}

	@Override
	public void onDestroy() {
		// Detach the thumbnail drawables from their views
		for (SkinThumbAdapter pageAdapter : pageAdapters) {
			for (int i = 0; i < pageAdapter.getCount(); i++) {
				pageAdapter.drawables[i].setCallback(null);
			}
		}
		super.onDestroy();
	}

	/**
	 * Opens CustomizeSkinActivity for the given photo with the requestCustomSkin request code.
	 * The result is handled in #onActivityResult
	 */
	final void openCustomize(String custom_file) {
		// The editor receives the photo under "GETPHOTO" and CustomSkinLoader's default background
		// index under "skinID".
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putString("GETPHOTO",custom_file);
		data.putInt("skinID", CustomSkinLoader.getDefaultBgIndex());
		intent.putExtras(data);
		intent.setClass(this, CustomizeSkinActivity.class);
		startActivityForResult(intent, requestCustomSkin);
	}

	/**
	 * Opens BackgroundPreviewActivity for the given skin with the requestPreview request code.
	 * The result is handled in #onActivityResult
	 */
	final void openPreview(int index) {
		// The preview receives the chosen index under "skinID", with "useCustom" set to false.
		Intent intent = new Intent();
		Bundle data = new Bundle();
		data.putBoolean("useCustom",false);
		data.putInt("skinID", index);
		intent.putExtras(data);
		intent.setClass(this, BackgroundPreviewActivity.class);
		startActivityForResult(intent, requestPreview);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK from one of the two requests changes anything; a cancelled editor or
		// preview leaves the stored skin unchanged. The skin is committed before
		// SkinDefaults.loadPreferences runs.
		super.onActivityResult(requestCode, resultCode, data);

		// Complete the skin change if the custom skin editor or the preview was confirmed
		if ((requestCode == requestCustomSkin || requestCode == requestPreview)
				&& resultCode == Activity.RESULT_OK) {
			// A custom skin was edited: bump the refresh counter.
			if (requestCode == requestCustomSkin) {
				// Only the editor's result bumps the counter; a confirmed preview does not.
				SkinDefaults.incrementRefreshCounter();
			}

			// Falls back to the default skin when the result carries no "skinID" extra.
			selectedSkinId = data.getIntExtra("skinID", SkinDefaults.getDefaultSkin());

			Toast.makeText(this, "skinID = " + selectedSkinId, Toast.LENGTH_SHORT).show();
			// Store back active skin
			PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("skin", selectedSkinId).commit();
			SkinDefaults.loadPreferences();
		}
	}

	/**
	 * Holds one page of thumbnails; the page index and page size decide which global skin indices
	 * it shows.
	 */
	public class SkinThumbAdapter extends BaseAdapter {

		private int pageIndex = 0;
		private int skinCount = 0;
		private int itemsPerPage = 0;
		private int selectedIndex;
		private Drawable[] drawables;
		private String[] labels;
		private boolean isCustom = false;

		public SkinThumbAdapter(Context context, int skinID, int skinNum, int index, int itemsInPage, boolean isCustom) {
			pageIndex = index;
			this.isCustom = isCustom;
			// Only built-in adapters keep a non-negative skin ID; custom adapters, and any
			// negative ID, use 0.
			if (skinID >= 0 && !isCustom) {
				this.selectedIndex = skinID;
			} else {
				this.selectedIndex = 0;
			}
			this.skinCount = skinNum;
			this.itemsPerPage = itemsInPage;
			// getCount reads skinCount, itemsPerPage and pageIndex, so those must be assigned
			// before the arrays are sized.
			drawables = new Drawable[getCount()];
			labels = new String[getCount()];

			for (int i = 0; i < getCount(); i++) {
				// A position on the page maps to a global index: page 2, position 1 gives 2 * 3 +
				// 1 = 7, so bg_icon_7 and bg_text_7 are looked up.
				int ind = pageIndex * itemsPerPage + i;
				String name;

				name = "bg_icon_" + ind;
				// A missing name yields identifier 0 and the lookup throws; the catch skips that
				// entry and leaves its slot null. A drawable that loaded is kept even if its label
				// fails.
				try {
					drawables[i] = context.getResources().getDrawable(
							context.getResources().getIdentifier(name, "drawable", context.getPackageName()));

					labels[i] = context.getResources().getString(context.getResources().getIdentifier("bg_text_" + ind, "string", context.getPackageName()));
				} catch (Exception e) {
					continue;
				}
			}
		}

		public int getCount() {
			// A page holds the skins left after the earlier pages, capped at itemsPerPage: page 2
			// of 8 holds 8 - 6 = 2.
			return ((skinCount - pageIndex * itemsPerPage) < itemsPerPage) ? (skinCount - pageIndex * itemsPerPage) : itemsPerPage;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public boolean isSelected(int position) {
			// A custom adapter can highlight only while selectedSkinId is negative, and a built-in
			// one only while it is non-negative. The highlighted cell is where selectedIndex
			// falls: index 4 lights position 1 of page 1.
			if ((isCustom && selectedSkinId >= 0) || (!isCustom && selectedSkinId < 0))
				return false;
			return (selectedIndex / itemsPerPage == pageIndex && position == selectedIndex % itemsPerPage);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View selectorView;
			if (convertView == null) {
				selectorView = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.LayoutIds.view_selector, null);
				// Cells are square, each a third of gridWidth after four 10-pixel gaps: (640 - 40)
				// / 3 = 200.
				int cellWidth = (gridWidth - (itemsPerPage + 1) * 10) / 3;
				selectorView.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellWidth));
			} else {
				// A recycled view keeps its size; only its image, label and background are
				// updated.
				selectorView = convertView;
			}
			ImageView image = (ImageView) selectorView.findViewById(ResourceIds.ViewIds.bg_icon);
			image.setImageDrawable(drawables[position]);

			TextView text = (TextView) selectorView.findViewById(ResourceIds.ViewIds.Text);
			text.setText(labels[position]);

			if (isSelected(position)) {
				selectorView.setBackgroundResource(ResourceIds.DrawableIds.s0_selector_over);
			} else {
				selectorView.setBackgroundResource(ResourceIds.DrawableIds.s0_selector_nor);
			}

			return selectorView;
		}
	}
}
