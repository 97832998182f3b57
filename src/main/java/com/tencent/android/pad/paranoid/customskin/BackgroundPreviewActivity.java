/*
 * Shows one background full-screen and returns its skin id on confirm. The id and the custom flag
 * come from the intent. The picture comes either from CustomSkinLoader or from a drawable looked
 * up by name. The confirm button sets RESULT_OK with the id and then finishes.
 */
package com.tencent.android.pad.paranoid.customskin;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.skin.SkinDefaults;

/**
 * 桌面背景的预览：铺满显示皮肤skinID的背景（useCustom时是自定义背景的文件，否则是皮肤的
 * s&lt;skinID&gt;_bg），点“应用”把skinID作为结果带回，返回键不带结果关掉。
 */
public class BackgroundPreviewActivity extends SkinActivity {

	private int skinId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinActive = false;
		// Without the extra, the default skin is previewed.
		skinId = getIntent().getIntExtra("skinID", SkinDefaults.getDefaultSkin());
		boolean useCustom = getIntent().getBooleanExtra("useCustom", false);
		setContentView(ResourceIds.LayoutIds.skin_preview);

		Drawable background;
		if (useCustom) {
			background = CustomSkinLoader.loadBackground(skinId);
		} else {
			// Example: skin 3 looks up the drawable s3_bg. getIdentifier returns 0 when no such
			// drawable exists, and the view is then given null, so it shows no image.
			int id = getResources().getIdentifier("s" + skinId + "_bg", "drawable", getPackageName());
			background = id == 0 ? null : getResources().getDrawable(id);
		}
		((ImageView) findViewById(ResourceIds.ViewIds.bg_view)).setImageDrawable(background);

		findViewById(ResourceIds.ViewIds.preview_confim).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putExtra("skinID", skinId));
				finish();
			}
		});
	}
}
