package com.tencent.android.pad.paranoid.desktop;

import android.os.Bundle;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.Constants;

/**
 * 关于我们：半透明底上一块面板，版本、版权和意见反馈。点面板外面或关闭按钮关掉，反馈按钮写邮件。
 */
public class AboutUsActivity extends PopupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.about_us);
		// 版本信息后面跟上版本号
		((TextView) findViewById(ResourceIds.ViewIds.about_us_version)).setText(
				getString(ResourceIds.Strings.about_us_version) + " " + Constants.VERSION_NAME);
		// 面板外面的一圈点一下关闭，面板自己吃掉触摸，不往外传
		findViewById(ResourceIds.ViewIds.about_us_layout).setOnClickListener(new CloseClickListener(this));
		findViewById(ResourceIds.ViewIds.about_us).setOnTouchListener(new ConsumeTouchListener(this));
		findViewById(ResourceIds.ViewIds.about_us_feedback_btn).setOnClickListener(new FeedbackClickListener(this));
		findViewById(ResourceIds.ViewIds.close_button).setOnClickListener(new FinishClickListener(this));
	}
}
