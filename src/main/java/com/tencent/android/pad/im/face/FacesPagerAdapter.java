/*
 * Drives a ViewPager of face grids for the tab chosen with setTab. setTab sizes the grids, asks
 * FaceManager for that tab's face list and gives the list to every grid adapter; each pager page
 * then shows one pageSize slice of it. Only four grid views exist, reused in rotation by position
 * modulo four, and each reused grid is told its page number when it is instantiated. The context
 * must be an Activity whose layout contains the tips text, the page title group and the viewpager,
 * because all three are found by id.
 */
package com.tencent.android.pad.im.face;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.qplus.log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class FacesPagerAdapter extends PagerAdapter {

	/**
	 * Tab ids; TAB_GROUP_0 is the default tab that FaceManager.reset restores.
	 */
	public static final int TAB_GROUP_3 = 0;
	public static final int TAB_GROUP_0 = 1;
	public static final int TAB_GROUP_2 = 2;
	public static final int TAB_EMOTICON = 3;
	public static final int TAB_DADATU = 4;
	public static final int TAB_LENGTU = 5;
	public static final int TAB_XIAOJI = 6;
	private static final String TAG = "FacesPagerAdapter";
	private int index;
	int pageSize = 8;
	int[] columnsPerTab=new int[]{3,0,2,1};
	private Context context;
	List<Face> faces;
	ArrayList<FaceGridAdapter> adapters = new ArrayList<FaceGridAdapter>();
	ArrayList<FaceGridView> gridViews ;
	TextView tipsView;

	/**
	 * Builds four grid views, each bound to its own FaceGridAdapter. The context is cast to
	 * Activity to find the tips view.
	 */
	public FacesPagerAdapter(Context cxt) {
		super();
		this.context = cxt;
		tipsView = (TextView) ((Activity) context)
				.findViewById(ResourceIds.ViewIds.face_tips);
		gridViews=new ArrayList<FaceGridView>();
		for (int i = 0; i < 4; i++) {
			FaceGridView gridView = (FaceGridView) LayoutInflater.from(context).inflate(
					ResourceIds.LayoutIds.face_content, null);
			FaceGridAdapter adapter=new FaceGridAdapter(context);
			adapters.add(adapter);
			gridView.setAdapter(adapter);
			gridViews.add(gridView);
		}
	}

	public List<Face> getFaces() {
		return faces;
	}

	/**
	 * Updates the title group's page count, gives the same list to all four adapters, and then
	 * sets this adapter on the pager again so it rebuilds its pages for the new list.
	 */
	public void setFaces(List<Face> faces) {
		this.faces = faces;
		FacesPagerRadioGroup facesPagerTitle = (FacesPagerRadioGroup) ((Activity) context)
				.findViewById(ResourceIds.ViewIds.pagestitle);
		if (facesPagerTitle != null) {
			facesPagerTitle.setPageCount(getCount());
		}
		
		for (int i = 0; i < adapters.size(); i++) {
			adapters.get(i).setFaces(faces);
		}
		ViewPager pager = (ViewPager) ((Activity) context)
				.findViewById(ResourceIds.ViewIds.viewpager);
		pager.setAdapter(this);
	}

	/**
	 * Keeps pageSize in step with every grid adapter, so the pager's page count matches the slice
	 * each grid shows.
	 */
	public void setGridSize(int rowCount, int colCount) {
		this.pageSize = rowCount * colCount;
		for (int i = 0; i < adapters.size(); i++) {
			gridViews.get(i).setNumColumns(colCount);
			adapters.get(i).setGridSize(rowCount, colCount);
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Pages needed, rounded up: 17 faces at 8 per page gives (17+7)/8 = 3.
	 */
	@Override
	public int getCount() {
		if (faces == null) {
			return 0;
		} else {
			int size = faces.size();
			int sum = (size + pageSize - 1) / pageSize;
			return sum;
		}
	}

	/**
	 * Removes the grid that maps to this position; with four grids, positions 1 and 5 share grid
	 * 1.
	 */
	@Override
	public void destroyItem(View contanier, int position, Object Object) {
		int i=position%gridViews.size();
		((ViewPager) contanier).removeView(gridViews.get(i));
	}

	/**
	 * Reuses grid position%4, points it at this page, and adds it only when the pager is not
	 * already its parent. The grid itself is the page key that isViewFromObject compares.
	 */
	@Override
	public Object instantiateItem(View contanier, int position) {
		int i=position%gridViews.size();
		FaceGridView gv=gridViews.get(i);
		gv.setPage(position);

		if(gv.getParent()!=contanier){
			((ViewPager) contanier).addView(gv);	
		}
		return gv;
	}

	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		for (int i = 0; i < gridViews.size(); i++) {
			gridViews.get(i).setOnItemLongClickListener(listener);
		}
	}
	public void setOnTouchListener(View.OnTouchListener listener) {
		for (int i = 0; i < gridViews.size(); i++) {
			gridViews.get(i).setOnTouchListener(listener);
		}
	}
	


	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		for (int i = 0; i < gridViews.size(); i++) {
			gridViews.get(i).setOnItemClickListener(listener);
		}
	}

	public int getIndex() {
		return index;
	}

	/**
	 * Both branches use 2 rows by 4 columns, so a page holds 8 faces. getCount is read after
	 * setFaces, so it reflects the new list. A hint text appears only when the TAB_GROUP_3 or
	 * TAB_GROUP_2 tab has no pages.
	 */
	public void setTab(int tabIndex) {
		this.index = tabIndex;
		if (tabIndex == TAB_GROUP_0) {
			setGridSize(2, 4);
		} else {
			setGridSize(2, 4);
		}
		FaceManager.getInstance().setCurrentTab(tabIndex);
		setFaces(loadFaces(tabIndex));
		if (tabIndex == TAB_GROUP_3 && getCount() == 0) {
			tipsView.setText("您使用过的表情会在这里出现哦");
			tipsView.setVisibility(View.VISIBLE);
		} else if (tabIndex == TAB_GROUP_2 && getCount() == 0) {
			tipsView.setText("收藏的表情显示在这里哦");
			tipsView.setVisibility(View.VISIBLE);
		} else {
			tipsView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Returns null for an unknown tab or a missing group, which leaves every adapter with zero
	 * items.
	 */
	private List<Face> loadFaces(int tab) {
		List<Face> tabFaces = null;

		if (tab == TAB_GROUP_3) {
			List<FaceGroup> emoticons = FaceManager.getInstance()
					.getGroupsByType(FaceGroup.GROUP_TYPE_ICON);
			// Group tabs use the group's own list rather than a copy, so changes to that list show
			// in the grid.
			tabFaces = (emoticons.size() > 0 ? emoticons.get(0).faces : null);
		} else if (tab == TAB_GROUP_0) {
			List<FaceGroup> faceGroups = FaceManager.getInstance().getGroupsByType(
					FaceGroup.GROUP_TYPE_IMAGE);
			tabFaces = (faceGroups.size() > 0 ? faceGroups.get(0).faces : null);
		} else if (tab == TAB_EMOTICON) {
			// Reads the raw emoticons properties. Each key must parse as an integer id and becomes
			// a TEXT-type SpecialFace named by its value. The entries are then sorted by id
			// because Properties keeps no order. A read error is logged rather than thrown.
			Properties p = new Properties();
			try {
				p.load(context.getResources().openRawResource(
						ResourceIds.RawIds.emoticons));
			} catch (IOException err) {
				Logger.error(TAG, err);
			}
			tabFaces = new ArrayList<Face>();
			if (!p.isEmpty()) {
				for (Map.Entry<Object, Object> e : p.entrySet()) {
					SpecialFace f = new SpecialFace();
					f.id = Integer.parseInt((String) e.getKey());
					f.name = (String) e.getValue();
					f.type = Face.TYPE_TEXT;
					Logger.debug(TAG, "key " + e.getKey() + " value "
							+ e.getValue());
					tabFaces.add(f);
				}
			}
			Collections.sort(tabFaces, new FaceIdComparator(this));
		} else if (tab == TAB_GROUP_2) {
			List<FaceGroup> recentGroups = FaceManager.getInstance()
					.getGroupsByType(FaceGroup.GROUP_TYPE_TEXT);
			FaceGroup recent = (recentGroups.size() > 0 ? recentGroups.get(0)
					: null);
			// The TEXT group is copied so a delete icon can be added as the last cell without
			// changing the group; an empty or missing group yields null.
			if (recent != null && recent.faces != null && recent.faces.size() > 0) {
				tabFaces = new ArrayList<Face>();
				tabFaces.addAll(recent.faces);
				IconFace delFace = new IconFace();
				delFace.iconId = ResourceIds.DrawableIds.del_face;
				tabFaces.add(delFace);
			}
		} else if (tab == TAB_DADATU) {
			FaceGroup g = FaceManager.getInstance().findGroupByName(
					FaceGroup.GROUP_KEY_1);
			tabFaces = (g != null ? g.faces : null);

		} else if (tab == TAB_LENGTU) {
			FaceGroup g = FaceManager.getInstance().findGroupByName(
					FaceGroup.GROUP_KEY_2);
			tabFaces = (g != null ? g.faces : null);
		} else if (tab == TAB_XIAOJI) {
			FaceGroup g = FaceManager.getInstance().findGroupByName(
					FaceGroup.GROUP_KEY_3);
			tabFaces = (g != null ? g.faces : null);
		}

		return tabFaces;
	}

	/**
	 * Preloads one neighbouring page of thumbnails: page 0 loads page 1, the last page loads the
	 * page before it, and any other page loads both neighbours. With pageSize 8 and page 2 of 5,
	 * the starts are 24 and 8. With a single page, page 0 asks for start 8, which
	 * ThumbnailPreloadTask moves back to 0.
	 */
	public void preloadAround(int currentPage) {
		if (currentPage < getCount() && currentPage >= 0) {
			if (currentPage == 0) {
				FaceManager.preloadThumbnails(faces, pageSize, pageSize);
			} else if (currentPage == getCount() - 1) {
				FaceManager.preloadThumbnails(faces, (currentPage - 1)
						* pageSize, pageSize);
			} else {
				FaceManager.preloadThumbnails(faces, (currentPage + 1)
						* pageSize, pageSize);
				FaceManager.preloadThumbnails(faces, (currentPage - 1)
						* pageSize, pageSize);
			}
		}
	}



}
