package com.tencent.android.pad.paranoid.view;

import android.content.Context;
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

import com.tencent.android.pad.R;

import java.util.Vector;

public class TabbedFrame extends Frame {

  private Vector<Tab> tabs;
  private RadioGroup tabBar;

  public TabbedFrame(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public TabbedFrame(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public TabbedFrame(Context context) {
    super(context);
  }

  @Override
  protected void initFrame(Context context, AttributeSet attrs, int defStyle) {
    tabs = new Vector<Tab>();
    super.initFrame(context, attrs, defStyle);
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bodyPanel.getLayoutParams();
    lp.rightMargin = 0;
    bodyPanel.setLayoutParams(lp);
    LayoutInflater inflater = LayoutInflater.from(context);
    View root = inflater.inflate(R.layout.frame_tabs, this);
    ScrollView sv = (ScrollView) root.findViewById(R.id.tab_container);
    tabBar = new TabRadioGroup(context);
    FrameLayout.LayoutParams lp1 =
      new FrameLayout.LayoutParams(-1, -1);
    lp1.topMargin =
      (int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        50, context.getResources().getDisplayMetrics());
    sv.addView(tabBar, lp1);
  }

  private int selectedIndex = -1;

  /**
   * Gets the selectedIndex property.
   *
   * @return the selectedIndex value
   */
  public int getSelectedIndex() {
    return selectedIndex;
  }

  public void selectTab(int i) {
    if (i != -1)
      checkTabIndex(i);
    updateSelection(i, true);
  }

  private void updateSelection(int i, boolean notifyChange) {
    if (i != selectedIndex) {
      int oldIndex = selectedIndex;
      selectedIndex = i;
      updateSelectedView();
    }
  }

  private void noOp(int first, int second) {
  }

  private void checkTabIndex(int i) {
    if ((i < 0) || (i >= tabs.size()))
      throw new IndexOutOfBoundsException(
        (new StringBuilder()).append("Index: ").append(i).append(", Tab count: ").append(tabs.size()).
          toString());
    else
      return;
  }

  protected void updateSelectedView() {
    int newIndex = getSelectedIndex();
    if (newIndex < 0) {
      if (selectedComponent != null) {
        if (selectedComponent.getVisibility() != View.GONE)
          selectedComponent.setVisibility(View.GONE);
      }
      selectedComponent = null;
    } else {
      View newComponent = getTabComponent(newIndex);
      if (newComponent != null && newComponent != selectedComponent) {
        View btn = getTabButton(newIndex);
        ((RadioButton) btn).setChecked(true);
        if (selectedComponent != null) {
          if (selectedComponent.getVisibility() != View.GONE)
            selectedComponent.setVisibility(View.GONE);
        }
        if (newComponent.getVisibility() == View.GONE)
          newComponent.setVisibility(View.VISIBLE);
        selectedComponent = newComponent;
      }
    }
  }

  private int nextButtonId;

  private View selectedComponent = null;

  /**
   * Gets the selectedComponent property.
   *
   * @return the selectedComponent value
   */
  public View getSelectedComponent() {
    int index = getSelectedIndex();
    return index == -1 ? null : contentContainer.getChildAt(index);
  }

  /**
   * Sets the selectedComponent property.
   *
   * @param newComponent the new selectedComponent value
   */
  public void setSelectedComponent(View newComponent) {
    int index = contentContainer.indexOfChild(newComponent);
    if (index == -1) {
      throw new IllegalArgumentException(
        "component not found in tabbed pane");
    } else {
      selectTab(index);
      return;
    }
  }

  public void insertTab(String title, Drawable icon, View component,
                        String tip, int index) {
    int oldIndex = contentContainer.indexOfChild(component);
    if (component != null && oldIndex != -1) {
      removeTab(oldIndex);
      if (index > oldIndex)
        index--;
    }
    int selected = getSelectedIndex();
    RadioButton childComp = createTabButton();
    childComp.setText(title);
    if (title == null)
      title = "";
    tabs.insertElementAt(new Tab(this, title, icon, null, component, tip,
        childComp), index);
    tabBar.addView(childComp, index, new RadioGroup.LayoutParams(-1, -2));
    if (component != null) {
      contentContainer.addView(component, Math.min(index, contentContainer.getChildCount()),
        new ViewGroup.LayoutParams(-1, -1));
      component.setVisibility(View.GONE);
      if (tabs.size() == 1)
        selectTab(0);
      if (selected >= index)
        updateSelection(selected + 1, false);
      invalidate();
    }
  }

  private RadioButton createTabButton() {
    RadioButton btn = (RadioButton) LayoutInflater.from(getContext()).inflate(R.layout.frame_tab, null);
    btn.setButtonDrawable(new ColorDrawable(0));
    btn.setId(nextButtonId++);
    return btn;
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

  @Override
  public void addView(View child, int index, ViewGroup.LayoutParams params) {
    if (initialized) {
      insertTab(child.getTag() != null ? child.getTag().toString() : "", null, child, null,
        index != -1 ? index : getTabCount());
    } else {
      super.addView(child, index, params);
    }
  }

  public int getTabCount() {
    return tabs.size();
  }

  public void removeTab(int index) {
    checkTabIndex(index);
    View component = getTabComponent(index);
    View tabComp = getTabButton(index);
    int selected = getSelectedIndex();
    if (component == selectedComponent)
      selectedComponent = null;
    tabs.removeElementAt(index);
    if (selected > index)
      updateSelection(selected - 1, false);
    else
    if (selected >= getTabCount())
      updateSelection(selected - 1, false);
    else
    if (index == selected)
      updateSelectedView();
    if (component != null) {
      contentContainer.removeView(component);
      component.setVisibility(View.VISIBLE);
    }
    if (tabComp != null)
      tabBar.removeView(tabComp);
    invalidate();
  }

  @Override
  public void removeAllViews() {
    updateSelection(-1, true);
    for (int i = getTabCount(); i-- > 0; )
      removeTab(i);
  }

  @Override
  public void removeAllViewsInLayout() {
    removeAllViews();
  }

  @Override
  public void removeView(View view) {
    int index = contentContainer.indexOfChild(view);
    if (index != -1)
      removeTab(index);
  }

  @Override
  public void removeViewAt(int index) {
    removeTab(index);
  }

  @Override
  public void removeViewInLayout(View view) {
    removeView(view);
  }

  @Override
  public void removeViews(int start, int count) {
    for (int i = 0; i < count; i++)
      removeTab(start);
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

  public String getTabName(int index) {
    return tabs.elementAt(index).componentName;
  }

  public View getTabComponent(int index) {
    return tabs.elementAt(index).component;
  }

  public void setTabTitle(int index, String title) {
    Tab tab = tabs.elementAt(index);
    String oldValue = tab.title;
    tab.title = title;
    if (title == null || oldValue == null || !title.equals(oldValue))
      invalidate();
  }

  public void setTabIcon(int index, Drawable icon) {
    Tab tab = tabs.elementAt(index);
    if (icon != tab.icon) {
      tab.icon = icon;
      invalidate();
    }
  }

  public void setTabName(int index, String name) {
    String oldValue = tabs.elementAt(index).componentName;
    tabs.elementAt(index).componentName = name;
  }

  public void setTabComponent(int index, View component) {
    Tab tab = tabs.elementAt(index);
    if (component != tab.component) {
      if (tab.component != null) {
        int maxIndex = contentContainer.getChildCount();
        for (int i = 0; i < maxIndex; i++)
          if (contentContainer.getChildAt(i) == tab.component)
            contentContainer.removeViewAt(i);

      }
      tab.component = component;
      int selected = getSelectedIndex();
      boolean sel = selected == index;
      if (sel)
        selectedComponent = component;
      if (component != null) {
        if (sel)
          component.setVisibility(View.VISIBLE);
        else
          component.setVisibility(View.GONE);
        contentContainer.addView(component, -1, -1);
      }
      invalidate();
    }
  }

  public int indexOfTabTitle(String title) {
    for (int i = 0; i < getTabCount(); i++) {
      String tabTitle = getTabTitle(i);
      if (tabTitle.equals(title == null ? "" : title))
        return i;
    }

    return -1;
  }

  public int indexOfTabIcon(Drawable icon) {
    for (int i = 0; i < getTabCount(); i++) {
      Drawable tabIcon = getTabIcon(i);
      if (tabIcon != null && tabIcon.equals(icon) ||
          tabIcon == null && tabIcon == icon)
        return i;
    }
    return -1;
  }

  public int indexOfComponent(View component) {
    for (int i = 0; i < getTabCount(); i++) {
      View c = getTabComponent(i);
      if (c != null && c.equals(component) ||
          c == null && c == component)
        return i;
    }
    return -1;
  }

  public int indexOfTabComponent(View tabComp) {
    for (int i = 0; i < getTabCount(); i++) {
      View c = getTabButton(i);
      if (c != null && c.equals(tabComp) ||
          c == null && c == tabComp)
        return i;
    }
    return -1;
  }

  public View getTabButton(int index) {
    return tabs.elementAt(index).tabButton;
  }

  class Tab {

    String title;
    Drawable icon;
    Drawable disabledIcon;
    boolean enabled;
    TabbedFrame owner;
    View component;
    String componentName;
    View tabButton;
    boolean marked;
    int background;
    int foreground;
    int backgroundId;
    int foregroundId;

    Tab(TabbedFrame owner1, String title1, Drawable icon1, Drawable disabledIcon1,
        View component1, String componentName1, View tabButton1) {
      enabled = true;
      backgroundId = -1;
      foregroundId = -1;
      title = title1;
      icon = icon1;
      disabledIcon = disabledIcon1;
      owner = owner1;
      component = component1;
      componentName = componentName1;
      tabButton = tabButton1;
    }
  }

  class TabRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    public TabRadioGroup(Context c, AttributeSet a) {
      super(c, a);
      setChildrenDrawingOrderEnabled(true);
      setOnCheckedChangeListener(this);
    }

    public TabRadioGroup(Context c) {
      super(c);
      setChildrenDrawingOrderEnabled(true);
      setOnCheckedChangeListener(this);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int drawingPosition) {
      return TabbedFrame.this.tabBar.indexOfChild(getTabButton(drawingPosition));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int id) {
      RadioButton btn = (RadioButton) group.findViewById(id);
      TabbedFrame outer = TabbedFrame.this;
      outer.selectTab(outer.indexOfTabComponent(btn));
    }
  }
}
