/*
 * Lets a logged-in user pick a buddy or group from a searchable list and send a cached photo to
 * them. onCreate stops early unless the user is logged in and the intent carries a "cache" key.
 * When both hold, it places the panel near the x position given in the intent and sets up a
 * cancelable progress dialog, the adapter, the search box and the clear button. A click in the
 * list reaches SearchCallback, which hides the keyboard and starts a SharePhotoTask with the
 * chosen code and a flag for buddy or group.
 */
package com.tencent.android.pad.im.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.adapter.SearchAdapter;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.imservice.ImActivity;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.IImageUploadProcessListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SharePhotoActivity extends ImActivity
{
	ChatSessionListener imManager;
	SearchAdapter adapter = new SearchAdapter();
	ProgressDialog progressDialog;
	String cacheKey;
	View clearButton;
	EditText searchInput;
	private ListView resultList;
	private TextView noResultView;
	
	
	private IImageUploadProcessListener uploadListener = new SharePhotoUploadListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// finish() does not return, so the else branches are what stop the setup from running.
		if(BaseDesktopApplication.loginState != BaseDesktopApplication.LoginState.LOGIN)
		{
			finish();
		}
		else
		{
			imManager = ImManager.getSessionListener();
			needNavButton = false;
			cacheKey = getIntent().getStringExtra("cache");
			if(TextUtils.isEmpty(cacheKey))
				finish();
			else
			{
				setContentView(ResourceIds.LayoutIds.search_share_win);
				layoutSharePanel();
				
				progressDialog = new ProgressDialog(this);
				// Style 1 is ProgressDialog.STYLE_HORIZONTAL.
				progressDialog.setProgressStyle(1);
				progressDialog.setMessage("正在处理图片...");
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new SharePhotoCancelListener(this));
				
				adapter.setSearchClickListener(new SearchCallback());
				resultList = (ListView)findViewById(ResourceIds.ViewIds.list_view_searchfriend);
				searchInput = (EditText)findViewById(ResourceIds.ViewIds.et_search_friend);
				clearButton = findViewById(ResourceIds.ViewIds.clear_search_friend);
				noResultView = (TextView)findViewById(ResourceIds.ViewIds.no_result_view);
				
				adapter.setEmptyView(noResultView);
				adapter.setListView(resultList);
				
				// Results are filled in before the adapter is attached to the list.
				adapter.populateResults();
				resultList.setAdapter(adapter);
				adapter.getFilter();
				searchInput.addTextChangedListener(new SearchTextWatcher(this));
				clearButton.setOnClickListener(new ClearSearchClickListener(this));
				// The clear button starts hidden; the text watcher and the click listener take
				// over from here.
				clearButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// progressDialog is null when onCreate finished early.
		if(progressDialog != null)
		{
			progressDialog.cancel();
		}
		adapter.clear();
		super.onDestroy();
	}
	
	private void layoutSharePanel()
	{
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int panelWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240, dm);
		int height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
		int height1 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 57, dm);
		// The 40 is added in raw pixels, not dp. At density 1.5 this gives (12 + 40) * 6 + 85 =
		// 397.
		int panelHeight = (height + 40) * 6+ height1;
		
		int locationX = getIntent().getIntExtra("locationX", 0);
		int locationY = getIntent().getIntExtra("locationY", 0);
		
		Logger.v("location", locationX + ";" + locationY);
		
		View panel = findViewById(ResourceIds.ViewIds.search_share_layout);
		FrameLayout.LayoutParams layoutparams = new FrameLayout.LayoutParams(panelWidth, panelHeight);
		layoutparams.gravity = Gravity.LEFT;
		// The panel's right edge lands 46dp to the right of locationX. At density 1 with locationX
		// 500, the margin is 500 - 240 + 46 = 306. locationY is only logged.
		layoutparams.leftMargin = locationX - panelWidth + (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, dm);
		layoutparams.topMargin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, dm);
		panel.setLayoutParams(layoutparams);
		panel.setOnTouchListener(new PanelTouchListener(this));
		findViewById(ResourceIds.ViewIds.search_share_space).setOnTouchListener(new SharePhotoTouchListener(this));
	}

	/**
	 * Returns true both after a copy and when the source does not exist; any exception gives
	 * false. It prints the running byte total after each 1444-byte chunk.
	 */
	static boolean copyFile(File source, File dest)
		{
			try
			{
				boolean result;
				if (source.exists())
				{
					FileInputStream input = new FileInputStream(source);
					FileOutputStream output = new FileOutputStream(dest);
					byte[] buffer = new byte[1444];
					int total = 0;
					while (true)
					{
						int read = input.read(buffer);
						if (read == -1)
							break;
						total += read;
						System.out.println(total);
						output.write(buffer, 0, read);
					}
					input.close();
					output.close();
				}
				result = true;
				return result;
			}
			catch (Exception e)
			{
			}
			return false;
		}
	
	class SearchCallback implements SearchAdapter.SearchClickListener
	{
		final SharePhotoActivity activity = SharePhotoActivity.this;

		/**
		 * The keyboard is hidden before the task starts. A buddy click passes isGroup false and a
		 * group click passes true.
		 */
		public void sendPhoto(boolean isGroup, String code)
		{
			DialogUtils.hideSoftInput(SharePhotoActivity.this, searchInput);
			new SharePhotoTask(this, SharePhotoActivity.this, isGroup, code).execute();
		}
		public void onBuddyClick(String code)
		{
			sendPhoto(false, code);
		}
		public void onGroupClick(String code)
		{
			sendPhoto(true, code);
		}
	}
	
	public boolean hasActionBar()
	{
		return false;
	}
}
