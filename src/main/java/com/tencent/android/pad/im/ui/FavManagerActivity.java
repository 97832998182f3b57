/*
 * Shows the favourite faces in a grid with a delete button that is visible only while some face is
 * checked. onCreate loads the first face group of type 2 into a FavFaceAdapter and wires the
 * delete click listener and the adapter's listener, both built with this activity. The adapter
 * reports the checked count through updateItem, which shows or hides the button.
 */
package com.tencent.android.pad.im.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.face.FaceGroup;
import com.tencent.android.pad.im.face.FaceManager;
import com.tencent.android.pad.im.face.FavFaceAdapter;
import com.tencent.android.pad.paranoid.skin.BaseActivity;

import java.util.List;

/**
 * 收藏表情管理
 *
 */
public class FavManagerActivity extends BaseActivity{


	FavFaceAdapter adapter;
	GridView favGrid;
	RelativeLayout deleteButton;
	Handler handler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.LayoutIds.fav_manager_main);
		
		favGrid = (GridView)findViewById(ResourceIds.ViewIds.fav_grid);
		deleteButton = (RelativeLayout)findViewById(ResourceIds.ViewIds.del_btn);
		
		adapter = new FavFaceAdapter(this);
		favGrid.setAdapter(adapter);
		
		// With no group of type 2, setFaces is never called and the grid starts without faces.
		List<FaceGroup> groups = FaceManager.getInstance().getGroupsByType(2);
		if(groups.size() > 0) {
			adapter.setFaces(groups.get(0).faces);
		}
		
		deleteButton.setOnClickListener(new FavSaveClickListener(this));
		
		adapter.setListener(new FavManagerListener(this));
		
		//默认隐藏
		setDeleteButtonVisible(0);
		
	}
	
	/**
	 * Any nonzero count, for example 3, shows the button; 0 hides it with GONE so it takes no
	 * layout space.
	 */
	public void setDeleteButtonVisible(int count) {
		if(count != 0) deleteButton.setVisibility(View.VISIBLE);
		else deleteButton.setVisibility(View.GONE);
	}
	
	
	/**
	 * Takes the number of faces now checked for deletion, as the adapter reports it after each
	 * tap and after a delete.
	 */
	void updateItem(int checkedCount) {
		setDeleteButtonVisible(checkedCount);
	}
	
	public void back(View view) {
		finish();
	}

}
