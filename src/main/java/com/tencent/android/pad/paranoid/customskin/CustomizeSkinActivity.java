package com.tencent.android.pad.paranoid.customskin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.utils.DialogUtils;

/**
 * 用一张图片做桌面背景。GETPHOTO为"folder"时先从图库挑一张，否则就是图片文件的路径；图片铺满
 * 显示，就是桌面上的样子。确定后存成皮肤号skinID的背景，结果里带回skinID；取消或挑不到图片时
 * 不带结果关掉。
 */
public class CustomizeSkinActivity extends SkinActivity {
	private static final int REQUEST_PICK_PHOTO = 0;

	private int skinId;
	private Bitmap picture;
	private ImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		skinActive = false;
		skinId = getIntent().getIntExtra("skinID", CustomSkinLoader.getDefaultBgIndex());
		setContentView(ResourceIds.LayoutIds.customize_skin_page);
		imageView = (ImageView) findViewById(ResourceIds.ViewIds.image);
		findViewById(ResourceIds.ViewIds.crop_confim).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				applyBackground();
			}
		});
		View.OnClickListener cancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		findViewById(ResourceIds.ViewIds.crop_cancel).setOnClickListener(cancel);
		findViewById(ResourceIds.ViewIds.camera_btn_cancelshot).setOnClickListener(cancel);

		String photo = getIntent().getStringExtra("GETPHOTO");
		if ("folder".equals(photo)) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			startActivityForResult(pick, REQUEST_PICK_PHOTO);
		} else {
			showPicture(photo);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_PHOTO) {
			if (resultCode == RESULT_OK && data != null && data.getData() != null) {
				Uri uri = data.getData();
				showPicture("file".equals(uri.getScheme()) ? uri.getPath() : DialogUtils.getImagePathFromUri(uri, this));
			} else {
				finish();
			}
		}
	}

	private void showPicture(String path) {
		picture = DialogUtils.decodeSampledBitmap(path);
		if (picture == null) {
			Toast.makeText(this, "图片打不开", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		imageView.setImageBitmap(picture);
	}

	/**
	 * 图片比屏幕长边还大时缩到长边那么大再存，桌面两个方向都铺得满。
	 */
	private void applyBackground() {
		if (picture == null) {
			return;
		}
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenSide = Math.max(dm.widthPixels, dm.heightPixels);
		int pictureSide = Math.min(picture.getWidth(), picture.getHeight());
		Bitmap background = picture;
		if (pictureSide > screenSide) {
			float scale = (float) screenSide / pictureSide;
			background = Bitmap.createScaledBitmap(picture, Math.round(picture.getWidth() * scale),
					Math.round(picture.getHeight() * scale), true);
		}
		if (CustomSkinLoader.saveBackground(skinId, background)) {
			setResult(RESULT_OK, new Intent().putExtra("skinID", skinId));
		} else {
			Toast.makeText(this, "背景保存失败", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
