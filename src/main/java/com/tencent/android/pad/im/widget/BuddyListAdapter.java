/*
 * Feeds an expandable list of buddy groups and buddies from which the user picks friends to
 * follow, with at most six picks. Each child row shows a buddy's name, avatar and a checkbox. The
 * checkbox listener keeps two collections owned by the caller in step: a map from uin to the
 * visible CheckBox, and the list of selected BuddyInfo. After each change it asks the configure
 * activity to refresh. A tap anywhere on a row goes through one shared RowClickListener to the
 * row's checkbox, and group rows show the name with an indicator that depends on expansion and
 * size.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.R;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.BuddyList;
import com.tencent.qplus.log.Logger;

import java.util.List;
import java.util.Map;

public class BuddyListAdapter extends BaseExpandableListAdapter {

    /**
     * Bound to one buddy and to the checkbox showing it. Each bind of a row replaces the old
     * instance with a new one, so a recycled checkbox always acts for the buddy it now shows.
     */
    public class BuddyCheckListener implements View.OnClickListener {

        CheckBox checkBox;
        BuddyInfo buddy;

        public BuddyCheckListener(CheckBox checkBox, BuddyInfo buddy) {
            this.checkBox = checkBox;
            this.buddy = buddy;
        }

        @Override
        public void onClick(View v) {
            // Whether the uin is already a key in checkedBoxes decides if this click adds or
            // removes the buddy; the CheckBox state does not.
            if (!checkedBoxes.containsKey(buddy.getUin())) {
                // Caps the selection at six. With six uins already stored, a seventh click shows a
                // short toast, undoes the tick the click just made and returns before
                // refreshFlowFriends, so nothing changes.
                if (checkedBoxes.size() < 6) {
                    checkedBoxes.put(buddy.getUin(), (CheckBox) v);
                    selectedBuddies.add(buddy);
                } else {
                    Toast.makeText(configure, "关注好友已满，无法关注更多好友", Toast.LENGTH_SHORT).show();
                    this.checkBox.setChecked(false);
                    return;
                }

            } else {
                // Removes by uin from the map and by object from the list, so both collections
                // stay the same size.
                checkedBoxes.remove(buddy.getUin());
                selectedBuddies.remove(buddy);
            }
            // Runs after both the add and the remove paths, but not after a rejected seventh pick.
            configure.refreshFlowFriends();
        }

    }

    private MessageWidgetConfigure configure;
    private BuddyList buddyList;
    private LayoutInflater inflater;
    /**
     * Shared with the caller and changed in place by BuddyCheckListener; its entries are BuddyInfo
     * objects taken from buddyList.
     */
    private List<BuddyInfo> selectedBuddies;
    /**
     * Keyed by buddy uin. Its size is what the six-pick limit counts, and getChildView rewrites
     * each value to the CheckBox that now shows that buddy.
     */
    private Map<String, CheckBox> checkedBoxes;
    private Pair<String, String> defaultAvatarKeys;

    public BuddyListAdapter(MessageWidgetConfigure configure, BuddyList buddyList, List<BuddyInfo> selectedBuddies, Pair<String, String> defaultAvatarKeys,
            Map<String, CheckBox> checkedBoxes) {
        this.configure = configure;
        this.buddyList = buddyList;
        this.selectedBuddies = selectedBuddies;
        this.defaultAvatarKeys = defaultAvatarKeys;
        this.checkedBoxes = checkedBoxes;
    }

    public class ViewHolder {

        private URLImageView avatarView;
        private TextView nameText;
        private CheckBox checkBox;

        public URLImageView getAvatarView() {
            return avatarView;
        }

        public void setAvatarView(URLImageView avatarView) {
            this.avatarView = avatarView;
        }

        public TextView getNameText() {
            return nameText;
        }

        public void setNameText(TextView nameText) {
            this.nameText = nameText;
        }

        public CheckBox getCheckBox() {
            return checkBox;
        }

        public void setCheckBox(CheckBox checkBox) {
            this.checkBox = checkBox;
        }

    }

    /**
     * One listener instance shared by every child row.
     */
    View.OnClickListener rowClickListener = new RowClickListener(BuddyListAdapter.this);

    public BuddyListAdapter() {

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return buddyList.buddyGroupCount();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return buddyList.getBuddyGroup(groupPosition).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        // The inflater is fetched again on every bind, from the configure activity's system
        // service.
        inflater = (LayoutInflater) configure.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder;
        // Views may be recycled, so the holder made on first inflation is kept in the view's tag
        // and reused, which avoids repeated findViewById calls.
        if (view == null) {
            view = inflater.inflate(R.layout.widget_friend_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.setAvatarView((URLImageView) view.findViewById(R.id.widget_friend_image));
            viewHolder.setNameText(((TextView) view.findViewById(R.id.widget_friend_text)));
            viewHolder.setCheckBox((CheckBox) view.findViewById(R.id.widget_friend_checkbox));
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        BuddyInfo info = (buddyList.getBuddyGroup(groupPosition)).getBuddyInfo(childPosition);
        if (info != null) {
            viewHolder.getNameText().setText(info.getShowName());

            // The view may have shown another buddy before, so the tick is always set from the map
            // rather than left as it was. A selected uin also gets its map value pointed at this
            // checkbox.
            if (checkedBoxes.containsKey(info.getUin())) {
                checkedBoxes.put(info.getUin(), viewHolder.getCheckBox());
                viewHolder.getCheckBox().setChecked(true);
            } else {
                viewHolder.getCheckBox().setChecked(false);
            }

        }
        viewHolder.getAvatarView().setImageDrawable(HeadImgLoader.getFaceView(configure, info.getUin(), defaultAvatarKeys));
        // Listeners are replaced on every bind, so clicks apply to the buddy now shown and not to
        // the one the recycled view held before.
        viewHolder.getCheckBox().setOnClickListener(new BuddyCheckListener(viewHolder.getCheckBox(), info));
        view.setOnClickListener(rowClickListener);

        return view;
    }

    /**
     * Groups are identified only by position. getGroupId and getChildId also return the raw
     * positions, which matches hasStableIds returning false.
     */
    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return buddyList.buddyGroupCount();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        Logger.d("BuddyListAdapter", "getGroupView" + groupPosition);

        BuddyGroup group = buddyList.getBuddyGroup(groupPosition);
        return buildGroupView(view, configure, buddyList.getBuddyGroupName(groupPosition), group.size(), isExpanded);
    }

    /**
     * Reuses the given view as a FrameLayout when one is passed, and otherwise inflates the group
     * layout. The indicator gets the first drawable when the group is collapsed or has no friends,
     * and the second only when it is expanded with at least one friend; an expanded group of size
     * 0, for example, still gets the first.
     */
    public View buildGroupView(View view, Context context, String groupName, int friendNumber, boolean isExpanded) {
        FrameLayout frameLayout;
        if (view != null) {
            frameLayout = (FrameLayout) view;
        } else {
            frameLayout = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.widget_friend_group, null);
        }
        TextView groupNameView = (TextView) frameLayout.findViewById(R.id.widget_friend_group_text);
        ImageView imageView = (ImageView) frameLayout.findViewById(R.id.widget_friend_group_image);

        if (!isExpanded || friendNumber <= 0) {
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.s0_choice_account_btn_selector));
        } else {
            imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.s0_login_close_list_btn));
        }
        // Two leading spaces indent the name inside the row.
        groupNameView.setText("  " + groupName);
        return frameLayout;
    }

    /**
     * Builds a plain TextView that fills the width and is 64 pixels tall, with text centred
     * vertically, left aligned and 36 pixels of left padding; the caller sets its text.
     */
    public TextView createHeaderView() {
        AbsListView.LayoutParams layParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 64);
        TextView textView = new TextView(configure);
        textView.setLayoutParams(layParams);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding(36, 0, 0, 0);
        return textView;

    }

    /**
     * Rows are never selectable in the list sense; picking is done by the click listeners set in
     * getChildView.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        Logger.d("BuddyListAdapter", "notifyDataSetChanged");
    }

}
