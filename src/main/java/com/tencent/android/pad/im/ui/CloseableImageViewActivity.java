/*
 * Shows one picture full screen with a close button pinned to the picture's top-left corner.
 * onCreate reads the intent extras, wires the click listeners and picks the drawable: a chat
 * picture comes from viewFactory with its size known at once, and anything else comes from
 * wblogHeadImgProvider with a load listener attached. updateLayout recomputes the usable screen
 * size and the button margins. It runs on resume, on configuration change and from
 * updateStatusBarOffset, which first records the status bar height read from the window.
 */
package com.tencent.android.pad.im.ui;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.a.a.g;
import com.tencent.android.pad.R;
import com.tencent.android.pad.im.utils.ImageResources;
import com.tencent.android.pad.paranoid.skin.SkinActivity;
import com.tencent.android.pad.paranoid.utils.FileUtils;
import com.tencent.android.pad.paranoid.view.URLImageView;

public class CloseableImageViewActivity extends SkinActivity {

    @g
    ImageResources viewFactory;
    @g
    HeadImageProvider wblogHeadImgProvider;

    /**
     * onCreate sets this only for chat pictures; while width and height are both 0, updateLayout
     * leaves the button on the image view's top-left corner.
     */
    public int imageWidth;

    public int imageHeight;

    public int screenWidth;
    public int screenHeight;

    /**
     * When FileUtils.isLandscape agrees with the display metrics, screenLong ends up as the width
     * and screenShort as the height in either orientation.
     */
    public int screenLong;
    public int screenShort;

    URLImageView imageView;
    public ImageButton closeButton;

    View fillLayout;
    boolean isChatPic;
    int statusBarTop = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        needNavButton = false;
        setContentView(R.layout.picview);

        final String imageUrl = this.getIntent().getStringExtra("imageUrl");
        final String imageSize = this.getIntent().getStringExtra("imageSize");

        fillLayout = findViewById(R.id.picview_filllayout);
        fillLayout.setOnClickListener(new PicViewFillClickListener(this));

        closeButton = (ImageButton) findViewById(R.id.close_button);
        closeButton.setOnClickListener(new PicViewCloseClickListener(this));

        imageView = (URLImageView) findViewById(R.id.picview_image);
        imageView.setOnClickListener(new PicViewImageClickListener(this));

        isChatPic = getIntent().getBooleanExtra("isChatPic", false);
        if (isChatPic) {
            imageView.setImageDrawable(viewFactory.chatImage);
            imageWidth = viewFactory.chatImage.getIntrinsicWidth();
            imageHeight = viewFactory.chatImage.getIntrinsicHeight();

        } else {
            imageView.setImageDrawable(wblogHeadImgProvider.getImage(imageUrl, imageSize));
            imageView.setLoadListener(new PicViewLoadListener(this));
        }

        fillLayout = findViewById(R.id.picview_filllayout);
        // post queues the task on the UI thread, so it runs after onCreate has returned rather
        // than now.
        fillLayout.post(new PicViewLayoutTask(this));
    }

    final void updateStatusBarOffset() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top is the part of the screen above the visible window area; updateLayout
        // subtracts it from screenHeight.
        statusBarTop = frame.top;
        updateLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    final void updateLayout() {
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels - statusBarTop;

        // New layout params are built on every call, so margins set for an earlier orientation are
        // dropped.
        final RelativeLayout.LayoutParams buttonLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        buttonLp.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
        buttonLp.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (FileUtils.isLandscape(this)) {
            screenLong = Math.max(screenWidth, screenHeight);
            screenShort = Math.min(screenWidth, screenHeight);
        } else {
            screenLong = Math.min(screenWidth, screenHeight);
            screenShort = Math.max(screenWidth, screenHeight);
        }



        // When the image fits along both axes, the button keeps zero margins and sits on the image
        // view's top-left corner.
        if(imageWidth < screenLong && imageHeight < screenShort){

        }else{
            // the image is scaled down, so move the close button onto the shown image's corner
            if ((float) imageHeight/(float) imageWidth > (float) screenShort / (float) screenLong) {
                // A taller aspect ratio than the screen means height limits the scale. For
                // example, a 1000x2000 image with screenLong 1280 and screenShort 752 gives 2.0 >
                // 0.5875, scale 2000/752 ≈ 2.66, a scaled width of about 376 and leftMargin =
                // (1000 - 376)/2 = 312.
                float scale = (float) imageHeight / (float) screenShort;
                buttonLp.leftMargin =
                        (int) ((Math.min((float) screenLong, (float) imageWidth) -((float) imageWidth / scale))/2);

            } else {
                // Here width limits the scale. For example, a 2000x1000 image on 1280x752 gives
                // scale 1.5625, a scaled height of 640 and topMargin = (752 - 640)/2 = 56.
                float scale = (float) imageWidth / (float) screenLong;
                buttonLp.topMargin =
                        (int) ((Math.min((float) screenShort, (float) imageHeight) -((float) imageHeight / scale))/2);
            }
        }

        imageView.setLayoutParams(lp);
        imageView.invalidate();

        closeButton.setLayoutParams(buttonLp);
        closeButton.invalidate();
    }
}
