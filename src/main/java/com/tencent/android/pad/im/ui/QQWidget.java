/*
 * Runs a desktop widget activity that shows the contact panel: a switcher with a logged-out view
 * and a tabbed view holding friend, group, discussion and contact lists, with tabs chosen from the
 * bottom-bar buttons. onCreate builds the views, registers for IM status changes and calls
 * refreshForLoginStatus. That method, and later onDimensionChanged, choose between
 * showLoggedInView and showLoggedOutView. The logged-in path registers with the friend manager and
 * the session listener, builds one adapter per list and attaches it. The logged-out path
 * unregisters, drops the adapters and detaches them. List and session callbacks then refresh
 * whichever adapters exist. Text typed in the search field drives the search adapter's filter.
 */
package com.tencent.android.pad.im.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.adapter.DiscussListAdapter;
import com.tencent.android.pad.adapter.FriendListAdapter;
import com.tencent.android.pad.adapter.GroupListAdapter;
import com.tencent.android.pad.adapter.RecentContactAdapter;
import com.tencent.android.pad.adapter.SearchFriendAdapter;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.im.friend.ChatSessionListener;
import com.tencent.android.pad.im.friend.FriendManager;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.im.utils.DialogUiHelper;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopWidgetActivity;
import com.tencent.android.pad.paranoid.ui.FloatWindow;
import com.tencent.android.pad.paranoid.ui.Frame;
import com.tencent.android.pad.paranoid.utils.DialogUtils;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.conn.TrafAdapter;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.data.BaseInfo;
import com.tencent.qplus.data.ImException;
import com.tencent.android.pad.im.MessageSession;
import com.tencent.qplus.im.DimensionListener;

import java.util.ArrayList;

public class QQWidget extends DesktopWidgetActivity implements TextWatcher, FriendManager.FriendListListener,
        ChatSessionListener.DiscussListener, DimensionListener

{
    /**
     * Non-null only between showLoggedInView and showLoggedOutView, so every use outside those
     * methods checks for null first.
     */
    private FriendManager buddyListManager;
    private View groupButton;
    private View discussButton;
    ImageView contactButton;

    private View friendButton;

    private ViewFlipper popupFlipper;

    private ExpandableListView friendListView;
    private EditText searchEdit;
    /**
     * Static, so the value is shared by every instance of this activity; showLoggedOutView resets
     * both flags when it leaves a logged-in state.
     */
    public static boolean loginPending = false;
    public static boolean loginCompleted = false;

    SearchFriendAdapter searchAdapter;

    FriendListAdapter friendAdapter;

    private GroupListAdapter groupAdapter;
    private DiscussListAdapter discussAdapter;
    RecentContactAdapter contactAdapter;
    private ChatSessionListener discussManager;
    private PopupWindow searchPopup;
    private ListView searchListView;
    /**
     * Filled in initViews with two drawables, the second taken from the resource whose id carries
     * the has-message suffix.
     */
    Drawable[] tabIcons = new Drawable[2];
    private ViewSwitcher contactSwitcher;

    private Frame rootFrame;

    private FloatWindow statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootFrame = (Frame) LayoutInflater.from(this).inflate(LayoutIds.contact_widget, null);
        bottomBar = (ViewGroup) rootFrame.getStatusBar();
        // Inflates the bottom-bar layout into the frame's status bar, so the add buttons and the
        // full-screen button are later looked up through bottomBar.
        getWindow().getLayoutInflater().inflate(LayoutIds.qqwidget_bottom, bottomBar);
        setContentView(rootFrame);
        contactSwitcher = (ViewSwitcher) rootFrame.findViewById(ViewIds.contact_vs);

        ImageButton fullBtn = (ImageButton) bottomBar.findViewById(ViewIds.fullScreenButton);
        super.setButton(fullBtn);

        TrafAdapter.startTraf();
        // initViews must run before refreshForLoginStatus, because both view-switching paths use
        // the switcher, flipper and list views that it looks up.
        initViews();
        // Status changes arrive through onDimensionChanged; onDestroy removes this registration.
        ImManagerImpExt.getInstance().addStatusListener(this);
        refreshForLoginStatus();
    }

    private ViewGroup bottomBar;

    /**
     * Uses the same threshold as onDimensionChanged: a status of 40 shows the lists, and a status
     * of 10 shows the logged-out view.
     */
    public void refreshForLoginStatus() {
        // status 30 and above means the user is logged in
        if (ImManagerImpExt.getInstance().getImStatus() >= 30) {
            showLoggedInView();
        } else {
            showLoggedOutView();
        }
    }

    /**
     * Undoes showLoggedInView: it hides both add buttons, shows switcher child 1, closes the soft
     * keyboard, unregisters from both managers, nulls every adapter and detaches it from its view,
     * so later callbacks find null adapters and do nothing.
     */
    private void showLoggedOutView() {
        bottomBar.findViewById(ViewIds.qqwidget_addfriend).setVisibility(View.GONE);
        bottomBar.findViewById(ViewIds.qqwidget_adddiscuss).setVisibility(View.GONE);
        contactSwitcher.setDisplayedChild(1);
        DialogUtils.hideSoftInputForActivity(this);
        clearAdapters();

        if (statusView != null) {
            statusView.dismiss();
        }

        // The flags are reset only when a friend manager was registered, that is, only when
        // leaving a logged-in state.
        if (buddyListManager != null) {
            loginPending = false;
            loginCompleted = false;
            buddyListManager.removeListener(this);
        }
        if (discussManager != null) {
            discussManager.removeDiscussListener(this);
        }
        buddyListManager = null;
        discussManager = null;
        contactAdapter = null;
        friendAdapter = null;
        groupAdapter = null;
        discussAdapter = null;
        searchAdapter = null;
        // The cast selects ExpandableListView's ExpandableListAdapter overload; the inherited
        // ListAdapter overload of setAdapter throws on this view, and a bare null would be
        // ambiguous between the two.
        friendListView.setAdapter((ExpandableListAdapter) null);
        ((ListView) contactSwitcher.findViewById(ViewIds.contact_ListView)).setAdapter(null);
        ((ListView) findViewById(ViewIds.grouplist_popupwin)).setAdapter(null);
        ((ListView) findViewById(ViewIds.discusslist_popupwin)).setAdapter(null);
        searchListView.setAdapter(null);

        contactsReady = false;
    }

    /**
     * The switch applies the same add-button rule as selectTab to the tab the flipper already
     * shows: tab 0 shows add-friend, tab 2 shows add-discussion, and any other tab shows neither.
     */
    private void showLoggedInView() {
        switch (popupFlipper.getDisplayedChild()) {
            case 0:
                bottomBar.findViewById(ViewIds.qqwidget_addfriend).setVisibility(View.VISIBLE);
                bottomBar.findViewById(ViewIds.qqwidget_adddiscuss).setVisibility(View.GONE);
                break;
            case 2:
                bottomBar.findViewById(ViewIds.qqwidget_addfriend).setVisibility(View.GONE);
                bottomBar.findViewById(ViewIds.qqwidget_adddiscuss).setVisibility(View.VISIBLE);
                break;
            default:
                bottomBar.findViewById(ViewIds.qqwidget_addfriend).setVisibility(View.GONE);
                bottomBar.findViewById(ViewIds.qqwidget_adddiscuss).setVisibility(View.GONE);
                break;
        }

        // Each call adds this activity as a listener again, and showLoggedOutView and onDestroy
        // are the places that remove it.
        buddyListManager = ImManager.getFriendsBo();
        buddyListManager.addListener(this);
        Logger.d("QQWidget", "group count:" + buddyListManager.getBuddyList().buddyGroupCount());
        discussManager = ImManager.getSessionListener();
        discussManager.addDiscussListener(this);

        // The recent-contact adapter is built on the session listener, while the other four
        // adapters are built on the friend manager.
        contactAdapter = new RecentContactAdapter(discussManager);
        friendAdapter = new FriendListAdapter(buddyListManager);
        groupAdapter = new GroupListAdapter(buddyListManager);
        discussAdapter = new DiscussListAdapter(buddyListManager);
        searchAdapter = new SearchFriendAdapter(buddyListManager);
        // Gives the search adapter the popup built in initViews and the search field as the view
        // it is anchored to.
        searchAdapter.setPopupWindow(searchPopup);
        searchAdapter.setAnchor(searchEdit);

        friendListView.setAdapter(friendAdapter);

        ((ListView) contactSwitcher.findViewById(ViewIds.contact_ListView)).setAdapter(contactAdapter);

        ((ListView) findViewById(ViewIds.grouplist_popupwin)).setAdapter(groupAdapter);

        ((ListView) findViewById(ViewIds.discusslist_popupwin)).setAdapter(discussAdapter);

        searchListView.setAdapter(searchAdapter);
        // Child 0 of the switcher holds the tabbed lists, and child 1 is the logged-out view.
        contactSwitcher.setDisplayedChild(0);
        contactsReady = true;

        // Both the posted refresher and the unread-count listener are given this activity, and the
        // listener is attached only after the contact adapter exists.
        TaskRunner.post(new QQWidgetRefresher(this));
        contactAdapter.setOnUnreadCountListener(new QQWidgetUnreadListener(this));

    }

    final void refreshFriendView() {
    }

    /**
     * Set to true at the end of showLoggedInView and to false at the end of showLoggedOutView.
     */
    private boolean contactsReady = false;

    /**
     * Sets loginCompleted only if the application login state is LOGIN, loginPending is set, and
     * loginCompleted is not already set; otherwise it changes nothing.
     */
    private void markLoginCompleted() {
        if (BaseDesktopApplication.loginState == BaseDesktopApplication.LoginState.LOGIN && loginPending && !loginCompleted) {
            loginCompleted = true;
        }
    }

    /**
     * Looks up the tab views and the search field, builds the search popup around its own inflated
     * layout, loads the tab icons and wires the text and click listeners.
     */
    public void initViews() {
        contactButton = (ImageView) rootFrame.findViewById(ViewIds.bottom_btn_contact_list);
        friendButton = rootFrame.findViewById(ViewIds.bottom_btn_friend_list);
        groupButton = rootFrame.findViewById(ViewIds.bottom_btn_group_list);
        discussButton = rootFrame.findViewById(ViewIds.bottom_btn_discuss_list);
        popupFlipper = (ViewFlipper) rootFrame.findViewById(ViewIds.popupwin_vf);
        friendListView = (ExpandableListView) rootFrame.findViewById(ViewIds.friendlist_popupwin);
        searchEdit = (EditText) findViewById(ViewIds.et_search_friend);
        View searchPopLayout = LayoutInflater.from(this).inflate(LayoutIds.search_pop_win, null);
        searchListView = (ListView) searchPopLayout.findViewById(ViewIds.list_view_searchfriend);
        searchPopup = new PopupWindow(searchPopLayout);
        // An empty BitmapDrawable gives the popup a background, which PopupWindow needs before
        // touches outside it can dismiss it.
        searchPopup.setBackgroundDrawable(new BitmapDrawable());
        searchPopup.setAnimationStyle(0);
        searchPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Because the popup does not take focus, the search field keeps the keyboard while results
        // are shown.
        searchPopup.setFocusable(false);
        searchPopup.setOutsideTouchable(true);
        searchPopup.setOnDismissListener(new QQWidgetDismissListener(this));

        tabIcons[0] = getResources().getDrawable(DrawableIds.s0_msg_box);
        tabIcons[1] = getResources().getDrawable(DrawableIds.s0_msg_box_hasmsg);

        searchEdit.addTextChangedListener(this);

        // Each button carries the flipper child index it selects, and selectTab relies on this
        // order: 0 friends, 1 groups, 2 discussions, 3 contacts.
        friendButton.setOnClickListener(new TabClickListener(0));
        groupButton.setOnClickListener(new TabClickListener(1));
        discussButton.setOnClickListener(new TabClickListener(2));
        contactButton.setOnClickListener(new TabClickListener(3));

    }

    /**
     * Passes a code to add2u for tabs 1 to 3 (23, 25 and 24) and none for tab 0. Tab 1 also tries
     * markLoginCompleted. The method then switches to the tab.
     */
    public void onTabClicked(int i) {
        // The animation is set up before selectTab, because it needs the index of the child still
        // displayed as its starting point.
        DialogUiHelper.setSlideAnimation(this, popupFlipper, popupFlipper.getDisplayedChild(), i);
        switch (i) {
            case 1:
                add2u((short) 23);
                markLoginCompleted();

                break;
            case 2:
                add2u((short) 25);
                break;
            case 3:
                add2u((short) 24);

                break;
            default:
                break;
        }
        selectTab(i);
    }

    /**
     * Example: for i = 2, add-friend is hidden, add-discussion is shown, flipper child 2 is
     * displayed, and only the discussion button is marked selected.
     */
    public void selectTab(int i) {
        if (i == 2) {
            bottomBar.findViewById(ViewIds.qqwidget_addfriend).setVisibility(View.GONE);
            bottomBar.findViewById(ViewIds.qqwidget_adddiscuss).setVisibility(View.VISIBLE);
        } else if (i == 0) {
            bottomBar.findViewById(ViewIds.qqwidget_addfriend).setVisibility(View.VISIBLE);
            bottomBar.findViewById(ViewIds.qqwidget_adddiscuss).setVisibility(View.GONE);
        } else {
            bottomBar.findViewById(ViewIds.qqwidget_addfriend).setVisibility(View.GONE);
            bottomBar.findViewById(ViewIds.qqwidget_adddiscuss).setVisibility(View.GONE);
        }
        popupFlipper.setDisplayedChild(i);

        friendButton.setSelected(i == 0);
        groupButton.setSelected(i == 1);
        discussButton.setSelected(i == 2);
        contactButton.setSelected(i == 3);
    }

    private void clearSearchState() {
    }

    private void initFriendList() {
    }

    private void resetDiscussList() {
    }

    private void showError(String message) {
    }

    private void resetGroupList() {
    }

    private void clearAdapters() {
    }

    private void logStatus(String message, boolean online) {
    }

    private void logEvent(String message, boolean online) {
    }

    public void resetFriendList() {
    }

    /**
     * Holds a fixed tab index so that all four buttons share one click path through onTabClicked.
     */
    class TabClickListener implements View.OnClickListener {

        int index;

        TabClickListener(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            onTabClicked(index);

        }

    }

    @Override
    public void onResume() {
        Logger.d("QQWidget", "onResume: " + getClass().getName());
        super.onResume();
    }

    /**
     * Removes the registrations made in onCreate and showLoggedInView; the null checks cover an
     * activity destroyed while logged out, when both managers are null.
     */
    @Override
    public void onDestroy() {
        Logger.d("QQWidget", "onDestroy: " + getClass().getName());
        if (searchAdapter != null) {
            searchAdapter.clear();
        }
        ImManagerImpExt.getInstance().removeStatusListener(this);
        if (buddyListManager != null) {
            buddyListManager.removeListener(this);
        }
        if (discussManager != null) {
            discussManager.removeDiscussListener(this);
        }
        super.onDestroy();

    }

    @Override
    protected void onStop() {
        Logger.d("QQWidget", "onStop: " + getClass().getName());
        super.onStop();
    }

    /**
     * Closes the search popup if it is open, after the base class has applied the new
     * configuration.
     */
    @Override
    public void applyConfiguration(Configuration newConfig) {
        super.applyConfiguration(newConfig);
        if (searchPopup != null && searchPopup.isShowing()) {
            searchPopup.dismiss();
        }
    }

    /**
     * An ImException from login is caught and ignored, so this method shows no error; the view
     * changes only when onDimensionChanged later reports a status.
     */
    public void goLogin(View v) {
        add2u((short) 2);

        try {
            ImManagerImpExt.getInstance().login();
        } catch (ImException e) {
        }

    }

    /**
     * Opens the friend selector with the createDiscuss extra set to true, started through
     * DialogUtils as a new task, while goBuddyAdded uses a plain startActivity.
     */
    public void goDiscussAdded(View v) {
        Intent intent = new Intent(this, FriendSelectActivity.class);
        intent.putExtra("createDiscuss", true);
        DialogUtils.startActivityNewTask(this, intent);

    }

    public void goBuddyAdded(View v) {
        Intent intent = new Intent(this, BuddySearchActivity.class);
        startActivity(intent);
    }

    /**
     * Dimension 0 with a value of 30 or more shows the lists, and a value of 0 in any dimension
     * shows the logged-out view. For example, (0, 40) logs in, (2, 0) logs out, and (1, 40) or (0,
     * 10) changes nothing.
     */
    @Override
    public void onDimensionChanged(int whichDimension, int newValue) {
        if (newValue >= 30 && whichDimension == 0) {
            showLoggedInView();
            TrafAdapter.addUnloginTraf();
        } else if (newValue == 0) {
            showLoggedOutView();
            TrafAdapter.startTraf();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Each edit re-runs the search filter on the whole text; while logged out the adapter is null
     * and typing has no effect.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (searchAdapter != null) {
            searchAdapter.filter.filter(s.toString());
        }
    }

    /**
     * The infos are ignored; only the change code is passed on to onListChanged.
     */
    @Override
    public void onInfoChanged(int what, BaseInfo... infos) {
        onListChanged(what);
    }

    /**
     * Maps a change code to the adapters to refresh: 1 friends, 2 groups, 12 discussions, 3
     * contacts only, and 4 to 6 friends plus contacts. Cases 2 and 12 skip a null check on
     * contactAdapter, which relies on showLoggedInView and showLoggedOutView always setting the
     * adapters together.
     */
    @Override
    public void onListChanged(int list) {
        switch (list) {
            case 1:
                if (friendAdapter != null) {

                    friendAdapter.notifyDataSetChanged();
                    refreshFriendView();
                }
                break;
            case 2:
                if (groupAdapter != null) {

                    groupAdapter.notifyDataSetChanged();
                    contactAdapter.notifyDataSetChanged();
                }
                break;
            case 12:
                if (discussAdapter != null) {

                    discussAdapter.notifyDataSetChanged();
                    contactAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
                break;
            case 4:
            case 5:
            case 6:
                if (friendAdapter != null) {
                    friendAdapter.notifyDataSetChanged();
                }
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void onFriendListReady() {
    }

    /**
     * Each session callback refreshes only the recent-contact adapter; the null check covers
     * events that arrive while logged out.
     */
    @Override
    public void onSessionsLoaded(ArrayList<MessageSession> sessions) {

        if (contactAdapter != null)
            contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSessionAdded(MessageSession session) {
        if (contactAdapter != null)
            contactAdapter.notifyDataSetChanged();

    }

    @Override
    public void onSessionsUpdated(ArrayList<MessageSession> sessions) {
        if (contactAdapter != null)
            contactAdapter.notifyDataSetChanged();

    }

    @Override
    public void onSessionRemoved(MessageSession session) {
        if (contactAdapter != null)
            contactAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSessionChanged(MessageSession session) {
        if (contactAdapter != null)
            contactAdapter.notifyDataSetChanged();

    }

    @Override
    public void onLoginReady() {

    }

    @Override
    public void onChatHistoryCleared() {

    }
}
