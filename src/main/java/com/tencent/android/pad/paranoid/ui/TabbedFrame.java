/*
 * Lays out a strip of RadioButtons beside a content area; each Tab pairs a button in tabGroup with
 * a content view in contentContainer, and only the selected content is VISIBLE. Checking a button
 * runs TabRadioGroup.onCheckedChanged, which turns the button into an index through
 * indexOfTabComponent and calls setSelectedIndex. updateSelection then stores the index, and
 * updateSelectedView swaps visibility and checks the button. Once initialized is set, addView
 * turns each child into a tab, and every remove method leads to removeTabAt, which moves the
 * selected index to follow the removal.
 */
package com.tencent.android.pad.paranoid.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.ViewIds;

import java.util.Vector;

/**
 * Frame holding tabs, their radio buttons in tabGroup and their content views in contentContainer.
 * selectedIndex -1 means none. Content views are found through the tabs, not by their
 * contentContainer child index.
 */
public class TabbedFrame extends Frame {

	/**
	 * The order of this list defines every public tab index; the order of buttons in tabGroup can
	 * differ from it.
	 */
	private Vector<Tab> tabs;
	private RadioGroup tabGroup;
	/**
	 * Each button takes the next value, starting at 0, so RadioGroup's checkedId identifies it.
	 */
	private int nextTabId;
	private int selectedIndex = -1;
	private View selectedComponent = null;
	
	public TabbedFrame(Context context) {
		super(context);
	}

	public TabbedFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TabbedFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * The tab group sits in the inflated scroll container 50 dp below its top, converted to pixels
	 * for the screen density.
	 */
	@Override
	protected void initFrame(Context context, AttributeSet attrs, int defStyle) {

		tabs = new Vector<Tab>();

		super.initFrame(context, attrs, defStyle);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootPane.getLayoutParams();
		params.rightMargin = 0;
		rootPane.setLayoutParams(params);
		
		View v = LayoutInflater.from(context).inflate(LayoutIds.frame_tabs, this);
		ScrollView tabContainer = (ScrollView)v.findViewById(ViewIds.tab_container);
		tabGroup = new TabRadioGroup(context);
		FrameLayout.LayoutParams slayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		slayout.topMargin =(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
		tabContainer.addView(tabGroup
				, slayout);
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}
	
	public void setSelectedIndex(int index){
		if (index != -1) {
			checkTabIndex(index);
		}
		updateSelection(index, true);
	}
	
	/**
	 * Nothing happens when the index is unchanged. The field is stored before updateSelectedView,
	 * which reads it back through getSelectedIndex.
	 */
	private void updateSelection(int index, boolean fireEvent){
		if(index != selectedIndex){
			int _old = selectedIndex;
			selectedIndex = index;
			updateSelectedView();
		}
	}
	
	@SuppressWarnings("unused")
	private void onTabEvent(int index, int type){
	}
	
	private void checkTabIndex(int index) {
		if (index < 0 || index >= tabs.size()) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Tab count: " + tabs.size());
		}
	}
	
	/**
	 * An index of -1 hides the shown view. A tab whose content is null, or is already shown,
	 * changes nothing, not even its button.
	 */
	protected void updateSelectedView(){
		final int index = getSelectedIndex();
		if (index < 0) {
			if (selectedComponent != null && selectedComponent.getVisibility() != GONE) {
				selectedComponent.setVisibility(GONE);
			}
			selectedComponent = null;
		}else{
			final View component = getTabComponent(index);
			if (component != null && component != selectedComponent) {

				// Checking the button calls back into setSelectedIndex with this index, and that
				// call stops in updateSelection because selectedIndex already holds it.
				final View button = getTabButton(index);
				final RadioButton b = (RadioButton)button;
				b.setChecked(true);
				
				if (selectedComponent != null && selectedComponent.getVisibility() != GONE) {
					selectedComponent.setVisibility(GONE);
				}

				if (component.getVisibility() == GONE) {
					component.setVisibility(VISIBLE);
				}

				selectedComponent = component;
			}
		}
	}

	public View getSelectedComponent(){
		int index = getSelectedIndex();
		View component = null;
			
		if (index == -1) {
			component = null;
		} else {
			component = getTabComponent(index);
		}
		
		return component;
	}
	
	public void setSelectedComponent(View component) {
		int index = indexOfComponent(component);
		if (index == -1) {
			throw new IllegalArgumentException("component not found in tabbed pane");
		}
		setSelectedIndex(index);
	}
	
	/**
	 * Re-inserting a component that is already present moves its tab: the old tab is removed
	 * first, and a later target drops by one, so moving from 1 to 3 ends at 2. The button is
	 * appended at the end of tabGroup whatever the index.
	 */
	public void insertTab(String title, Drawable icon, View component, String tip, int index) {
		final int previousIndex = component == null ? -1 : indexOfComponent(component);
		if (component != null && previousIndex != -1) {
			removeTabAt(previousIndex);
			if (index > previousIndex) {
				index--;
			}
		}
		final int selectIndex = getSelectedIndex();
		
		final RadioButton button = createTabButton();
		button.setText(title);
		
		tabs.insertElementAt(new Tab(this, title != null ? title : ""
				, icon, null, component, tip, button), index);
		tabGroup.addView(button, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// A tab inserted at or before the selection pushes it one place on, here and below, e.g.
		// selected 2 with an insert at 1 gives 3, so the same view stays selected.
		if (component == null && selectIndex >= index) {
			updateSelection(selectIndex + 1, false);
		}
		
		if(component != null){

			contentContainer.addView(component, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			component.setVisibility(GONE);
			// New content starts GONE; the first tab is selected at once, which makes it VISIBLE.
			if (tabs.size() == 1) {
				setSelectedIndex(0);
			}

			if(selectIndex >= index){
				updateSelection(selectIndex + 1, false);
			}
			
			this.invalidate();
		}
	}
	
	/**
	 * The transparent button drawable hides the radio circle.
	 */
	private RadioButton createTabButton(){

		Context c = getContext();
		RadioButton button = (RadioButton) LayoutInflater.from(c)
				.inflate(LayoutIds.frame_tab, null);
		button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
		button.setId(nextTabId ++);
		
		return button;
	}
	
	public void addTab(String title, Drawable icon, View component, String tip) {
		insertTab(title, icon, component, tip, tabs.size());
	}
	
	public void addTab(String title, Drawable icon, View component) {
		insertTab(title, icon, component, null, tabs.size());
	}

	public void addTab(String title, View component) {
		insertTab(title, null, component, null, tabs.size());
	}
	
	/**
	 * Before initialized is set, children join the frame's own layout. Afterwards each child
	 * becomes a tab titled by its tag's toString, or by the empty string, with index -1 meaning
	 * append; params are not used.
	 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if(initialized){
			Object ontag = child.getTag();
			String tag = (ontag != null)? ontag.toString(): "";
			insertTab(tag, null, child, null, (index==-1)? getTabCount(): index);
		}else{
			super.addView(child, index, params);
		}
	}

	public int getTabCount() {
		return tabs.size();
	}
	
	/**
	 * Example with four tabs and tab 2 selected: removing 0 selects 1, the same view. Removing a
	 * selected last tab selects the new last tab. Removing the selected tab elsewhere keeps the
	 * index, which now shows the following tab, because selectedComponent was cleared first.
	 * Removing the only tab leaves -1.
	 */
	public void removeTabAt(int index) {
		checkTabIndex(index);
		View component = getTabComponent(index);
		View button = getTabButton(index);
		int selindex = getSelectedIndex();
		boolean delselview = (component == selectedComponent);
		if (delselview) {
			selectedComponent = null;
		}
		tabs.removeElementAt(index);

		if(selindex > index){
			updateSelection(selindex - 1, false);
		}else if(selindex >= getTabCount()){
			updateSelection(selindex - 1, false);
		}else if (index == selindex) {
			updateSelectedView();
		}
		
		// The detached content is handed back VISIBLE, since it was kept GONE while it was not
		// selected.
		if(component != null){
			contentContainer.removeView(component);
			component.setVisibility(VISIBLE);
		}
		
		if(button != null){
			tabGroup.removeView(button);
		}

		this.invalidate();
	}
	
	/**
	 * Clearing the selection first stops the loop from selecting each next tab as tabs go.
	 * Removing from the end keeps lower indices valid. super is not called, so only tabs are
	 * removed.
	 */
	public void removeAllViews() {
		updateSelection(-1, true);
		int n = getTabCount();
		while (n-- > 0) {
			removeTabAt(n);
		}
	}
	
	@Override
	public void removeAllViewsInLayout() {
		removeAllViews();
	}
	
	@Override
	public void removeView(View child) {
		int index = child == null ? -1 : indexOfComponent(child);
		if(index != -1){
			removeTabAt(index);
		}
	}
	
	@Override
	public void removeViewAt(int index) {
		removeTabAt(index);
	}
	
	@Override
	public void removeViewInLayout(View view) {
		removeView(view);
	}
	
	/**
	 * Removing at start each time works because later tabs shift down: start 1 with count 2
	 * removes the original tabs 1 and 2.
	 */
	@Override
	public void removeViews(int start, int count) {
		while (count-- > 0) {
			removeTabAt(start);
		}
	}
	
	@Override
	public void removeViewsInLayout(int start, int count) {
		removeViews(start, count);
	}

	public String getTabTitle(int index) {
		return tabs.elementAt(index).title;
	}
	
	public Drawable getTabIcon(int index) {
		return tabs.elementAt(index).icon;
	}

	public String getTabTooltip(int index) {
		return tabs.elementAt(index).tooltip;
	}

	public View getTabComponent(int index) {
		return tabs.elementAt(index).component;
	}

	public void setTabTitle(int index, String title) {
		Tab tab = tabs.elementAt(index);
		String moreTests = tab.title;
		tab.title = title;
		if (title == null || moreTests == null || !title.equals(moreTests)) {
			this.invalidate();
		}
	}

	public void setTabIcon(int index, Drawable icon) {
		Tab tab = tabs.elementAt(index);
		if (icon != tab.icon) {
			tab.icon = icon;
			this.invalidate();
		}
	}

	public void setTabTooltip(int index, String toolTip) {
		String current = tabs.elementAt(index).tooltip;
		Tab tab = tabs.elementAt(index);
		tab.tooltip = toolTip;
	}

	/**
	 * The new content is VISIBLE only if this tab is selected, and selectedComponent follows it so
	 * a later hide acts on the right view.
	 */
	public void setTabComponent(int index, View component) {
		Tab tab = tabs.elementAt(index);

		if (component != tab.component) {
			if (tab.component != null) {
				final int c = contentContainer.getChildCount();
				for(int i = 0; i < c; i ++){
					if(contentContainer.getChildAt(i) == tab.component){
						contentContainer.removeViewAt(i);
					}
				}
			}
			
			tab.component = component;
			
			boolean selected = getSelectedIndex() == index;
			
			if(selected){
				selectedComponent = component;
			}
			
			if (component != null) {
				
				if(selected){
					component.setVisibility(View.VISIBLE);
				} else {
					component.setVisibility(View.GONE);
				}
				
				contentContainer.addView(component, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			this.invalidate();
		}
	}

	/**
	 * A null title on either side matches the empty string; the first match wins.
	 */
	public int indexOfTab(String title) {
		for (int i = 0; i < getTabCount(); i++) {
			if ((getTabTitle(i) == null ? "" : getTabTitle(i)).equals(title == null ? "" : title)) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfTabIcon(Drawable icon) {
		for (int i = 0; i < getTabCount(); i++) {
			Drawable icon1 = getTabIcon(i);
			if ((icon1 != null && icon1.equals(icon)) || (icon1 == null && icon1 == icon)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Matches by equals, or when both are null; the first match wins and -1 means not found.
	 */
	public int indexOfComponent(View component) {
		for (int i = 0; i < getTabCount(); i++) {
			View component1 = getTabComponent(i);
			if ((component1 != null && component1.equals(component)) || (component1 == null && component1 == component)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Looks tabs up by their RadioButton rather than their content; onCheckedChanged uses it to
	 * turn a checked button into an index.
	 */
	public int indexOfTabComponent(View tabComponent) {
		for (int i = 0; i < getTabCount(); i++) {
			View tabComponent1 = getTabButton(i);
			if ((tabComponent1 != null && tabComponent1.equals(tabComponent)) || (tabComponent1 == null && tabComponent1 == tabComponent)) {
				return i;
			}
		}
		return -1;
	}
	
	public View getTabButton(int index) {
		return tabs.elementAt(index).tabButton;
	}
	
	/**
	 * A tab's index is its position in tabs; no index is stored in the record.
	 */
	class Tab {
		
		TabbedFrame owner;

		boolean enabled = true;

		boolean selectable;

		int iconIndex = -1;

		int textIndex = -1;

		int background;

		int foreground;

		String title;

		String tooltip;

		View component;

		View tabButton;

		Drawable icon;

		Drawable disabledIcon;

		Tab(TabbedFrame owner, String title, Drawable icon, Drawable disabledIcon, View component, String toolTip, View tabButton) {
			this.title = title;
			this.icon = icon;
			this.disabledIcon = disabledIcon;
			this.owner = owner;
			this.component = component;
			this.tooltip = toolTip;
			this.tabButton = tabButton;
		}
	}
	
	class TabRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener{

		public TabRadioGroup(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.setChildrenDrawingOrderEnabled(true);
			this.setOnCheckedChangeListener(this);
		}

		public TabRadioGroup(Context context) {
			super(context);
			this.setChildrenDrawingOrderEnabled(true);
			this.setOnCheckedChangeListener(this);
		}

		/**
		 * The i-th child drawn is tab i's button, wherever that button sits in the group after
		 * inserts at earlier indices.
		 */
		@Override
		protected int getChildDrawingOrder(int childCount, int i) {
			int idx = tabGroup.indexOfChild(getTabButton(i));
			return idx;
		}
		
		/**
		 * If no tab owns the found button, the index is -1 and setSelectedIndex clears the
		 * selection.
		 */
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			RadioButton button = (RadioButton)group.findViewById(checkedId);
			int index = TabbedFrame.this.indexOfTabComponent(button);
			TabbedFrame.this.setSelectedIndex(index);
		}
	}
}
