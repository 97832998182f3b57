package com.tencent.android.pad.im.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.ui.FrameTab;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.android.pad.im.MessageSession;

import java.util.Vector;

/**
 * <p/>
 * ChatFrame的责任在于管理维护一系列的对话窗口<br>
 * 
 */

public class ChatFrame <T> extends Frame {
    private static final String TAG = ChatFrame.class.getSimpleName();
    
	private int nextTabId;
	
	private Drawable closeIcon;

	/**
	 * 维护不被选中的tab状态的宽
	 */
	private float uncheckedTabWidth;

	/**
	 * tab 的高
	 */
	private float tabHeight;

	/**
	 * 选中的tab状态的宽
	 */
	private float checkedTabWidth;

	private Rect touchRect;
	
	HorizontalScrollView tabScrollView;
	
	Vector<TabInfo> tabs;
	
	/**
     * {@code selectedIndex} 是当前选中的tab的索引<br>
     * 初始值为{@code -1}.当没有 tab被选中时，这是正确的值。
     */
	int selectedIndex = -1;

	/**
	 * 当前选中的{@code Component}.
	 */
	private T selectedComponent = null;
	
	TabRadioGroup tabGroup;

	public ChatFrame(Context context) {
		super(context);
	}
	
	public ChatFrame(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}
	
	public ChatFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
    /**
     * The tab widths and height must be read before super.init runs, because the header layout
     * built below sizes the title bar from tabHeight.
     */
    @Override
    protected void initFrame(Context context, AttributeSet attrs, int defStyle) {
        // 先取得各个不同状态下的tab的宽度
        Drawable drawableIcon = context.getResources().getDrawable(
                ResourceIds.DrawableIds.s0_tab_unselected);
        Drawable drawableIconSel = context.getResources().getDrawable(
                ResourceIds.DrawableIds.s0_tab_selected);

        uncheckedTabWidth = drawableIcon.getIntrinsicWidth();
        tabHeight = drawableIcon.getIntrinsicHeight();
        checkedTabWidth = drawableIconSel.getIntrinsicWidth();
        
        tabs = new Vector<TabInfo>();
         
        super.initFrame(context, attrs, defStyle);
        
        View topView = this.findViewById(ResourceIds.ViewIds.title_bar);
        ViewGroup.LayoutParams topParams = topView.getLayoutParams();
        // 顶部加上5px
        topParams.height = (int) this.tabHeight + 5;
        setStatusBar(null);
    
        FrameLayout titleBar = (FrameLayout) rootPane.findViewById(ResourceIds.ViewIds.title_bar);
        titleBar.removeAllViews();
        
        View titleLayout = LayoutInflater.from(context).inflate(
                ResourceIds.LayoutIds.chat_frame_title, titleBar);
        tabScrollView = (HorizontalScrollView) titleLayout
                .findViewById(ResourceIds.ViewIds.tab_container);
        
        tabGroup = new TabRadioGroup(context);
        tabGroup.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        
        // The radio group fills the scroll view; each tab button is added to it later in addTab.
        tabScrollView.addView(tabGroup, ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        
      
        // 预载入
        closeIcon = getResources().getDrawable(ResourceIds.DrawableIds.s0_close_tab);
        // The close icon gets its bounds once here so every checked tab can reuse it as a compound
        // drawable.
        closeIcon.setBounds(0, 0, closeIcon.getIntrinsicWidth(),
                closeIcon.getIntrinsicHeight());
    }

    /**
     * Returns the index of the selected tab. Returns -1 if no tab is currently
     * selected.
     * 
     * @return the index of the selected tab.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Sets the selected index for this tabbedPane. The index must be a valid
     * tab index or -1, which indicates no tab should be selected.
     * 
     * @param index
     *            the index to be selected
     * @throws IndexOutOfBoundsException
     *             if index is out of range (index < -1 || index >= tab count)
     *             when index is -1, no tab will be currently selected
     */
    public void setSelectedIndex(int index) {
        if (index != -1) {
            checkTabIndex(index);
        }
        selectTab(index, true);
    }

    /**
     * Selecting the index that is already selected does nothing. The old tab is shrunk back to
     * unchecked width before the index changes, so at most one tab is drawn wide. The
     * notifyOnUpdate flag is not read here.
     */
    private void selectTab(int index, boolean notifyOnUpdate) {
        if (index == selectedIndex) {
            return;
        }
        
        // 先回复上一次选中显示
        if (selectedIndex >= 0 && selectedIndex < tabs.size()) {
            TabInfo lastTab = tabs.get(selectedIndex);
            ViewGroup.LayoutParams layoutParams = lastTab.view.getLayoutParams();
            updateTabAppearance(false, lastTab, layoutParams);
        }

        selectedIndex = index;
        
        updateSelection();
    }
    
    /**
     * Both states use a 40x40 icon and the same side padding, half of what remains of the
     * unchecked width. For example, an unchecked width of 100 gives padding (100 - 40) / 2 = 30.
     * Only the checked state shows the close icon and gets a fixed width.
     */
    private void updateTabAppearance(boolean isChecked, TabInfo tab, ViewGroup.LayoutParams layoutParams) {
        FrameTab tabViewGroup = (FrameTab) tab.view;
        final int PAD_WIDTH = 40;
        int padding = ((int)this.uncheckedTabWidth - PAD_WIDTH)/2;
        Logger.d(TAG, "uncheckedTabWidth is:" + this.uncheckedTabWidth + ",checkedTabWidth" + this.checkedTabWidth);
        if (isChecked){
            tab.icon.setBounds(0, 0, PAD_WIDTH, PAD_WIDTH);
            tabViewGroup.setCompoundDrawables(tab.icon, null, closeIcon, null);
            tabViewGroup.setCompoundDrawablePadding(0);
            tabViewGroup.setText("");
            tabViewGroup.setMinWidth((int)this.checkedTabWidth);
            tabViewGroup.setMaxWidth((int)this.checkedTabWidth);
            layoutParams.width = (int)this.checkedTabWidth;
            tabViewGroup.setPadding(padding, 0, padding, 0);
        }else{
            tab.icon.setBounds(0, 0, PAD_WIDTH, PAD_WIDTH);
            tabViewGroup.setCompoundDrawables(tab.icon, null, null, null);
            tabViewGroup.setCompoundDrawablePadding(0);
            tabViewGroup.setText("");
            tabViewGroup.setMinWidth(0);
            tabViewGroup.setMaxWidth((int)this.uncheckedTabWidth);
            layoutParams.width = (int)this.uncheckedTabWidth;
            tabViewGroup.setPadding(padding, 0, padding, 0);
        }
    }

    /**
     * 按位在{@code FrameTab} 上的<i>关闭按钮</i> 的硬编码<code>Rect</code>
     */
    public Rect getTouchRect() {
        if (this.touchRect == null) {
            // The close hit area is computed once and cached. It sits at the right end of a
            // checked tab and spans checkedTabWidth - tabHeight - 10 wide, from the top to 8px
            // above the bottom. For example, with width 200 and height 40 the rect is (50, 0, 200,
            // 32).
            int touchWidth = (int) (checkedTabWidth - this.tabHeight - 10);
            int touchHeight = ((int) tabHeight) - 8;
            this.touchRect = new Rect((int) this.checkedTabWidth - touchWidth, 0,
                    (int) this.checkedTabWidth, touchHeight);
        }
        return touchRect;
    }

    private void moveTab(int from, int to) {
    }

    /* Ensures that <code>index</code> is in the valid range for a tab. */
    private void checkTabIndex(int index) {
        if (index < 0 || index >= tabs.size()) {
            throw new IndexOutOfBoundsException("Index: " + index + ", Tab count: " + tabs.size());
        }
    }

    /**
     * 根据当前选中的索引更新选中的组件及tab的显示
     */
    protected void updateSelection() {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex < 0) {
            selectedComponent = null;
        } else {
            T component = getTabComponent(selectedIndex);
            // Nothing happens when the component is null or already selected. The tab is widened
            // and its radio button checked before the listener hears of the change, and the scroll
            // is posted so it runs after layout.
            if (component != null && component != selectedComponent) {
                if (this.selectedIndex >= 0) {
                    final TabInfo selectedChild = tabs.get(this.selectedIndex);
                    
                    // 更新选中的tab的显示
                    ViewGroup.LayoutParams layoutParams = selectedChild.view.getLayoutParams();
                    updateTabAppearance(true, selectedChild, layoutParams);
                    
                    // 跳转至 当前新的窗口
                    ((RadioButton) getTabView(selectedIndex)).setChecked(true);
                }

                onSelectionChanged(component, selectedComponent);
                // 滚动以显示当前选中的tab
                post(new ScrollChildIntoView(this));
                selectedComponent = component;
            }
        }
    }

    /**
     * 选中的组件改变时调用
     * 
     * @param selected
     * @param old
     */
    protected void onSelectionChanged(T selected, T old) {
    }

    protected void onTabRemoved(T removed) {
    }

    /**
     * Returns the currently selected component for this tabbedpane. Returns
     * <code>null</code> if there is no currently selected component.
     * 
     * @return the <code>Component</code> for the currently selected tab, or
     *         <code>null</code> if no tab is currently selected.
     */
    public T getSelectedComponent() {
        int index = getSelectedIndex();
        return index == -1 ? null : getTabComponent(index);
    }

    /**
     * Sets the currently selected component for this tabbedpane.
     * 
     * @param c the <code>Component</code> to select
     * @throws IllegalArgumentException
     *             if c is not a child of this tabbedpane.
     */
    public void selectComponent(T c) {
        int index = indexOfComponent(c);
        if (index == -1) {
            throw new IllegalArgumentException("component not found in tabbed pane");
        } else {
            setSelectedIndex(index);
        }
    }

    /**
     * Adds a tab at <code>index</code>. A tab that already holds the same
     * component is removed first.
     * 
     * @param title
     *            the title to be displayed on this tab
     * @param icon
     *            the icon to display on this tab
     * @param component
     *            the component to display when this tab is clicked
     * @param subtitle
     *            text for subtitle
     * @param index
     *            the position to insert the tab at
     */
    public void addTab(String title, Drawable icon, T component, String subtitle, int index) {
        // 不重复添加tab
        int tabIndex = this.indexOfComponent(component);
        // A component that is already shown is moved rather than added twice. Removing it first
        // shifts later positions, so an insert index past the old slot drops by one.
        if (component != null && tabIndex != -1) {
            this.removeTab(tabIndex);
            if (index > tabIndex) {
                index -= 1;
            }
        }

        int oldSelectedIndex = getSelectedIndex();

        final RadioButton newTab = createTabButton(icon);

        TabInfo tab = new TabInfo(this, title != null ? title : "", icon, null, component, subtitle, newTab);
        tabs.insertElementAt(tab, index);

        RadioGroup.LayoutParams tabParams = createTabParams();

        updateTabAppearance(false, tab, tabParams);

        tabGroup.addView(newTab, index, tabParams);

        // A tab added while nothing is selected stays unselected, even if it is the first tab.
        if (component == null || oldSelectedIndex < 0) {
            return;
        }

        if (tabs.size() == 1) {
            setSelectedIndex(0);
        }
        
        // The selection is kept on the same tab, which has moved one place to the right.
        if (oldSelectedIndex >= index) {
            // 新添加的tab在原来选中的tab之前，原来选中的tab的索引后移
            selectTab(oldSelectedIndex + 1, false);
        }

        invalidate();
    }

    private RadioGroup.LayoutParams createTabParams() {
        RadioGroup.LayoutParams tabParams = new RadioGroup.LayoutParams(
                RadioGroup.LayoutParams.FILL_PARENT, RadioGroup.LayoutParams.FILL_PARENT);
        tabParams.rightMargin = 1;
        return tabParams;
    }

    /**
     * Each tab button gets an id counted up from zero, which the radio group uses to find the
     * checked button. Touches in the shared close rect go to a CloseTabView.
     */
    private RadioButton createTabButton(Drawable icon) {
        RadioButton newTab = (RadioButton)LayoutInflater.from(getContext())
                .inflate(ResourceIds.LayoutIds.chat_tab, null);
        // add id
        newTab.setId(this.nextTabId++);

        newTab.setTouchDelegate(new TouchDelegate(this.getTouchRect(), new CloseTabView(
                this.getContext(), newTab)));
        return newTab;
    }

    public void addTab(String title, Drawable icon, T component, String subtitle) {
        addTab(title, icon, component, subtitle, tabs.size());
    }

    public void addTab(String title, Drawable icon, T component) {
        addTab(title, icon, component, null, tabs.size());
    }

    public void addTab(String title, T component) {
        addTab(title, null, component, null, tabs.size());
    }

    public void addTab(String title, Drawable icon, T component, int index) {
        addTab(title, icon, component, null, index);
    }

    /**
     * Returns the number of tabs in this tabbedpane.
     * 
     * @return an integer specifying the number of tabbed pages
     */
    public int getTabCount() {
        return tabs.size();
    }

    /**
     * Removes the tab at <code>index</code>.
     * 
     * @param index
     *            the index of the tab to be removed
     * @throws IndexOutOfBoundsException
     *             if index is out of range (index < 0 || index >= tab count)
     */
    public void removeTab(int index) {
        checkTabIndex(index);

        T component = getTabComponent(index);
        View tabView = getTabView(index);
        int selectedIndex = getSelectedIndex();

        // The selection is fixed up only after the TabInfo is removed from the list, so the size
        // checks below see the new count. If the selected tab is later in the list, the index
        // moves down by one. If the selection now points past the end, it drops to the new last
        // tab. If the selected tab itself was removed, the tab that slid into that index becomes
        // selected.
        if (component == selectedComponent) {
            selectedComponent = null;
        }

        // 删除引用
        tabs.removeElementAt(index);
        
        onTabRemoved(component);

        if (selectedIndex > index) {
            selectTab(selectedIndex - 1, false);
        } else if (selectedIndex >= getTabCount()) {
            selectTab(selectedIndex - 1, false);
        } else if (index == selectedIndex) {
            updateSelection();
        }

        if (tabView != null) {
            tabGroup.removeView(tabView);
        }

        invalidate();
    }
    
    public void removeAllTabs() {
        // Tabs are removed from the end so the indexes still to be visited do not shift. The
        // listener hears of each tab before its list entry goes.
        for (int i = this.tabs.size() - 1; i >= 0; i--) {
            T component = getTabComponent(i);
            onTabRemoved(component);
            
            View tabView = getTabView(i);
            int selectedIndex = getSelectedIndex();

            if (component == selectedComponent) {
                selectedComponent = null;
            }

            // 删除引用
            tabs.removeElementAt(i);
           
            if (selectedIndex > i) {
                selectTab(selectedIndex - 1, false);
            } else if (selectedIndex >= getTabCount()) {
                selectTab(selectedIndex - 1, false);
            } else if (i == selectedIndex) {
                updateSelection();
            }
            
            if (tabView != null) {
                tabGroup.removeView(tabView);
            }
        }

        invalidate();
    }

    /**
     * @return the tab title at <code>index</code>
     */
    public String getTabTitle(int index) {
        return tabs.elementAt(index).title;
    }

    /**
     * @return the tab icon at <code>index</code>
     */
    public Drawable getTabIcon(int index) {
        return tabs.elementAt(index).icon;
    }

    /**
     * @return the tab subtitle at <code>index</code>
     */
    public String getTabSubtitle(int index) {
        return tabs.elementAt(index).subtitle;
    }

    /**
     * @return the tab component at <code>index</code>
     */
    public T getTabComponent(int index) {
        return tabs.elementAt(index).component;
    }

    /**
     * Sets the title at <code>index</code> to <code>title</code> which can be
     * <code>null</code>.
     * 
     * @param title
     *            the title to be displayed in the tab
     * @throws IndexOutOfBoundsException
     *             if index is out of range (index < 0 || index >= tab count)
     * @see #addTab
     */
    public void setTabTitle(int index, String title) {
        TabInfo tab = tabs.elementAt(index);
        String oldTitle = tab.title;
        tab.title = title;
        // A null title, old or new, always triggers a redraw.
        if (title == null || oldTitle == null || !title.equals(oldTitle)) {
            invalidate();
        }
    }

    /**
     * Sets the icon at <code>index</code> to <code>icon</code> which can be
     * <code>null</code>.
     * 
     * @param icon
     *            the icon to be displayed in the tab
     * @throws IndexOutOfBoundsException
     *             if index is out of range (index < 0 || index >= tab count)
     * @see #addTab
     */
    public void setTabIcon(int index, Drawable icon) {
        TabInfo tab = tabs.elementAt(index);
        if (icon != tab.icon) {
            tab.icon = icon;
            invalidate();
        }
    }

    /**
     * Sets the subtitle at <code>index</code> to <code>text</code> which can be
     * <code>null</code>.
     * 
     * @param text
     *            the subtitle to be displayed in the tab
     * @throws IndexOutOfBoundsException
     *             if index is out of range (index < 0 || index >= tab count)
     * @see #addTab
     */
    public void setTabSubtitle(int index, String text) {
        TabInfo tab = tabs.elementAt(index);
        tab.subtitle = text;
    }

    /**
     * Sets the component at <code>index</code> to <code>component</code>.
     * 
     * @param component
     *            the component to be displayed in the tab
     * @throws IndexOutOfBoundsException
     *             if index is out of range (index < 0 || index >= tab count)
     * @see #addTab
     */
    public void setTabComponent(int index, T component) {
        TabInfo tab = tabs.elementAt(index);
        if (component != tab.component) {
            if (tab.component != null) {
                // Any child of contentLayout that is the old component is taken off before the new
                // component is stored.
                int num = contentContainer.getChildCount();
                for (int i = 0; i < num; i++) {
                    if (contentContainer.getChildAt(i) == tab.component) {
                        contentContainer.removeViewAt(i);
                    }
                }
            }
            tab.component = component;
            boolean shouldChangeSelectedComponent = (getSelectedIndex() == index);
            if (shouldChangeSelectedComponent) {
                selectedComponent = component;
            }
            
            if (component != null) {
                if (shouldChangeSelectedComponent) {
                    // The second argument is read after tab.component was overwritten, so both
                    // arguments are the new component.
                    onSelectionChanged(component, tab.component);
                }
            }
            invalidate();
        }
    }

    /**
     * Returns the first tab index with a given <code>title</code>, or -1 if no
     * tab has this title.
     * 
     * @param title
     *            the title for the tab
     * @return the first tab which matches this title, -1 if no tab matches this
     *         title
     */
    public int indexOfTabTitle(String title) {
        for (int i = 0; i < getTabCount(); i++) {
            // A null title is matched as "", which is how addTab stores it.
            if (getTabTitle(i).equals(title == null ? "" : title))
                return i;
        }
        return -1;
    }

    /**
     * Returns the first tab index with a given <code>icon</code>, or -1 if no
     * tab has this icon.
     * 
     * @param icon
     *            the icon for the tab
     * @return the first tab which matches this icon, -1 if no tab matche this
     *         icon
     */
    public int indexOfTabIcon(Drawable icon) {
        for (int i = 0; i < getTabCount(); i++) {
            Drawable tabIcon = getTabIcon(i);
            if (tabIcon != null && tabIcon.equals(icon) || tabIcon == null && tabIcon == icon)
                return i;
        }
        return -1;
    }

    /**
     * Returns the first tab index with a given <code>component</code>, or -1 if
     * no tab has this component.
     * 
     * @param component
     *            the component for the tab
     * @return the first tab which matches this component, -1 if no tab matches
     *         this component
     */
    public int indexOfComponent(T component) {
        for (int i = 0; i < getTabCount(); i++) {
            Object tabComponent = getTabComponent(i);
            if (tabComponent != null && tabComponent.equals(component) || tabComponent == null
                    && tabComponent == component)
                return i;
        }
        return -1;
    }

    /**
     * Returns the first tab index with a given <code>tabComponent</code>, or -1
     * if no tab has this tabComponent.
     * 
     * @param tabComponent
     *            the tabComponent for the tab
     * @return the first tab which matches this tabComponent, or -1 if there is
     *         no tab with this tabComponent
     */
    public int indexOfTabComponent(View tabComponent) {
        for (int i = 0; i < getTabCount(); i++) {
            Object tabComp = getTabView(i);
            if (tabComp != null && tabComp.equals(tabComponent) || tabComp == null
                    && tabComp == tabComponent)
                return i;
        }
        return -1;
    }

    /**
     * Returns the tab view at <code>index</code>.
     * 
     * @param index
     *            the index of the item being queried
     * @return the tab view at <code>index</code>
     * @throws IndexOutOfBoundsException
     *             if index is out of range (index < 0 || index >= tab count)
     */
    public View getTabView(int index) {
        return tabs.elementAt(index).view;
    }
    
    public void setTabUnreadCount(int index, int unreadCount){
        ((FrameTab)getTabView(index)).setBadgeCount(unreadCount);
    }
    
    public void clearTabUnread(int index){
        ((FrameTab)getTabView(index)).setBadgeCount(0);
    }
    
    /**
     * 更新tab中对方的未读数
     * @param unreadUin
     */
    public void updateUnreadCounts(String unreadUin) {
        final int size = this.tabs.size();
        for (int i = 0; i < size; i++) {
            TabInfo tabInfo = this.tabs.get(i);
            if (tabInfo.component instanceof MessageSession) {
                MessageSession ms = (MessageSession)tabInfo.component;
                // The tab belonging to unreadUin keeps its count; every other session tab shows
                // the session's current unread count.
                if (!ms.getTarget().getUin().equals(unreadUin)) {
                    this.setTabUnreadCount(i, ms.getUnReadCount());
                }
            }
        }
    }
    
    @Override
    public void setCloseListener(View.OnClickListener listener) {
        super.setCloseListener(listener);
        View backBtn = findViewById(ResourceIds.ViewIds.chat_back);
        backBtn.setOnClickListener(listener);
    }
    
    /**
     * 寻找包含了给定BuddyInfo的tab view并刷新
     */
    public void updateBuddyInfo(BuddyInfo info) {
        // Every tab component must be a MessageSession and every tab icon an AvatarDrawable, or
        // the casts fail. Only the first tab that matches the uin is refreshed.
        for (TabInfo tab : tabs){
          if (!((MessageSession)tab.component).getTarget().getUin().equals(info.getUin())) {
              continue;
          }
          
          AvatarDrawable avatar = (AvatarDrawable)tab.icon;
          avatar.setOnlineStatus(info.getOnlineStatus());
          avatar.setClientType(info.getClientType());
          tab.view.invalidate();
          break;
        }
    }
	
    class TabInfo {
        boolean visible;
        int background;
        int foreground;
        boolean enabled = true;
        int unreadCount = -1;
        // TODO 这个字段没有用到
        int position= -1;

        /**
         * The title on the tab
         */
        String title;

        /**
         * The icon on the tab
         */
        Drawable icon;

        Drawable bg;

        /**
         * The component shown when this tab is selected. This field can be
         * <code>null</code>.
         */
        T component;

        /* The subtitle on the tab */
        String subtitle;

        /**
         * 是tab的View 以绑定一些扩展属性，与{@code component}无关
         */
        View view;

        ChatFrame owner;

        TabInfo(ChatFrame owner, String t, Drawable icon, Drawable bg, T c, String subtitle,
                View view) {
            super();
            this.title = t;
            this.icon = icon;
            this.bg = bg;
            this.owner = owner;
            this.component = c;
            this.subtitle = subtitle;
            this.view = view;
        }
    }
    
    
    class CloseTabView extends View {
        RadioButton tabButton;

        boolean pressed;

        public CloseTabView(Context context, RadioButton parent) {
            super(context);
            this.tabButton = parent;
            this.setClickable(true);
        }

        /**
         * A click fires only for an UP that follows a DOWN within this view; CANCEL clears the
         * press. All events are consumed.
         */
        @Override
        public boolean onTouchEvent(MotionEvent e) {
            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressed = true;
                    break;
                case MotionEvent.ACTION_UP:
                    if (pressed) {
                        this.performClick();
                    }
                    pressed = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    pressed = false;
                    break;
            }
            return true;
        }

        @Override
        public boolean performClick() {
            super.performClick();
            // Only the selected tab closes; a touch on the close area of any other tab is ignored.
            int i = ChatFrame.this.indexOfTabComponent(tabButton);
            if (i == ChatFrame.this.selectedIndex) {
                this.playSoundEffect(SoundEffectConstants.CLICK);
                // FIXME 这里默认点击时关闭的一定是选中的tab内容
                ChatFrame.this.removeTab(ChatFrame.this.selectedIndex);
                return true;
            }
            return false;
        }
    }
    
    class TabRadioGroup extends ScrollRadioGroup implements RadioGroup.OnCheckedChangeListener {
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
        
        @Override
        protected int getChildDrawingOrder(int childCount, int i) {
            // Drawing order follows the order of the tabs list and maps each position to that
            // tab's child index.
            return tabGroup.indexOfChild(getTabView(i));
        }
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Checking a radio button goes back into setSelectedIndex. selectTab returns early
            // when the index is unchanged, which stops the loop through setChecked.
            final RadioButton rb = (RadioButton)group.findViewById(checkedId);
            ChatFrame.this.setSelectedIndex(ChatFrame.this.indexOfTabComponent(rb));
        }
    }
}
