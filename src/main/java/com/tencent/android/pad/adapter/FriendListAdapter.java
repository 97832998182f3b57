/*
 * Backs an expandable friend list whose groups and buddies are read from the FriendManager's buddy
 * list on each call, so counts and rows reflect it at draw time. Group headers show the name and
 * online/total counts; buddy rows show avatar, name, signature and a client label. Buddy rows
 * carry two tags that the click listeners read: the FriendViewHolder on the row for
 * ChatClickListener and the uin string on the video button for VideoChatClickListener. Child ids
 * are all 0 and ids are not stable, so the list view cannot key rows by id.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.friend.FriendManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.log.Logger;

public class FriendListAdapter extends BaseExpandableListAdapter {

    private Context context;
    private FriendManager source;

    public FriendListAdapter(final FriendManager source) {
        // Headers are inflated with this application context, while buddy rows use the parent
        // view's context, which the click listeners cast to BaseActivity.
        context = BaseDesktopApplication.instance;
        this.source = source;
    }
    @Override
    public boolean isEmpty() {
        // Only a list with no groups counts as empty; groups with no buddies still count.
        return source.getBuddyList().buddyGroupCount() == 0;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        Logger.debug("BuddyListAdapter", "getGroupView"+groupPosition);
        BuddyGroup group = source.getBuddyList().getBuddyGroup(groupPosition);
        // Buddies the group reports as not offline, shown as the first number in the header.
        int online = group.getUnOffLineBuddyCount();
        return bindGroupView(convertView, context, source.getBuddyList().getBuddyGroupName(groupPosition), group.size(),
                online, isExpanded);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return source.getBuddyList().buddyGroupCount();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return source.getBuddyList().getBuddyGroup(groupPosition).size();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        Logger.debug("BuddyListAdapter", "getChildView"+childPosition);
        BuddyInfo buddy = source.getBuddyList().getBuddyGroup(groupPosition).getBuddyInfo(childPosition);

        AvatarDrawable avatar = HeadImgProvider.getInstance().getBuddyHead(buddy.getUin());
        avatar.setOnlineStatus(buddy.getOnlineStatus());
        avatar.setClientType(buddy.getClientType());

        // Passing -1 for both colors leaves whatever text colors the row already has.
        return bindBuddyView(convertView, parent.getContext(), buddy.getShowName(), buddy.getSignature(), buddy.getUin(),
                avatar, -1, -1, buddy.getClientType(), buddy.getOnlineStatus());
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Returns null, so no buddy data is available through getChild.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    private View bindGroupView(View convertView, Context context, String groupName, int groupCount,
            int online, boolean isExpanded) {

        LinearLayout layout = null;
        TextView textView = null;
        ImageView imageView = null;
        // A recycled header is assumed to be the friend_group LinearLayout with the text at child
        // 0 and the icon at child 1; a change to that layout breaks these casts.
        if (convertView != null) {
            layout = (LinearLayout) convertView;
            textView = (TextView) layout.getChildAt(0);
            imageView = (ImageView) layout.getChildAt(1);
        } else {
            layout = (LinearLayout) LayoutInflater.from(context).inflate(LayoutIds.friend_group, null);
            textView = (TextView) layout.findViewById(ViewIds.friend_group_text);
            // Size, color and background are set only on inflation, so recycled headers keep them.
            textView.setTextSize(16);
            textView.setTextColor(-1);
            imageView = (ImageView) layout.findViewById(ViewIds.friend_group_image);
            layout.setBackgroundResource(DrawableIds.s0_friend_group_bg);
        }
        // An expanded but empty group still shows the collapsed icon.
        if (isExpanded && groupCount > 0) {
            imageView.setBackgroundDrawable(context.getResources().getDrawable(DrawableIds.s0_friend_group_isexpand));
        } else {
            imageView.setBackgroundDrawable(context.getResources().getDrawable(
                    DrawableIds.s0_friend_group_unexpand));
        }
        // E.g. group "Friends" with 3 of 10 online reads "  Friends(3/10)" followed by a
        // full-width space.
        textView.setText("  " + groupName + "(" + online + "/" + groupCount + ")" + "　");

        return layout;
    }

    private View bindBuddyView(View convertView, Context context, String name, String sign, String uin,
            Drawable avatar, int nameColor, int signColor, BuddyInfo.ClientType clientType, int onlineStatus) {

        LayoutInflater inflater = LayoutInflater.from(context);
        FriendViewHolder holder = null;

        // Any non-null recycled view is assumed to carry a FriendViewHolder tag from an earlier
        // inflation.
        if (convertView != null) {
            holder = (FriendViewHolder)convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.qqwidget_friend_list_item, null);

            holder = new FriendViewHolder();
            convertView.setTag(holder);

            holder.avatar = (URLImageView) convertView.findViewById(ViewIds.friendlist_item_ImageView01);

            holder.videoChatButton = (ImageButton) convertView.findViewById(ViewIds.video_chat);

            holder.nameText = (TextView) convertView.findViewById(ViewIds.friendlistTextView01);
            holder.signatureText = (TextView) convertView.findViewById(ViewIds.friendlistTextView02);
            holder.clientTypeText = (TextView) convertView.findViewById(ViewIds.friendlistTextView03);

            // Listeners are attached once at inflation but read tags at click time, so they follow
            // each rebinding.
            holder.videoChatButton.setOnClickListener(new VideoChatClickListener(FriendListAdapter.this, context));

            convertView.setOnClickListener(new ChatClickListener(FriendListAdapter.this, context));
        }

        if (avatar != null)
            holder.avatar.setImageDrawable(avatar);
        else
            holder.avatar.setImageResource(DrawableIds.dface);

        // The video button's tag is the uin string VideoChatClickListener reads; holder.uin serves
        // ChatClickListener.
        holder.videoChatButton.setTag(uin);
        holder.uin = uin;

        /* nick name */
        holder.nameText.setText(name);
        if (nameColor != -1) {
            holder.nameText.setTextColor(nameColor);
        }

        /* signature */
        holder.signatureText.setText(sign);
        if (signColor != -1) {
            holder.signatureText.setTextColor(signColor);
        }

        if (BuddyInfo.ClientType.PADQQ == clientType) {
            holder.clientTypeText.setText("  [QQ for Pad登录]");
        } else if (BuddyInfo.ClientType.PhoneQQ == clientType) {
            holder.clientTypeText.setText("  [手机QQ登录]");
        } else if (BuddyInfo.ClientType.WebQQ == clientType) {
            holder.clientTypeText.setText("  [WebQQ登录]");
        } else {
            holder.clientTypeText.setText("");
        }
        // A status under 100 clears the label whatever the client type, so a PhoneQQ buddy at 50
        // shows no label.
        if (onlineStatus < 100) {
            holder.clientTypeText.setText("");
        }
        // The label color follows the signature color only when one was given.
        if (signColor != -1)
            holder.clientTypeText.setTextColor(signColor);

        return convertView;
    }

    /**
     * Row view cache stored as the row tag; its texts, avatar and uin are rewritten on every bind.
     */
    class FriendViewHolder {

        URLImageView avatar;
        TextView nameText;
        TextView signatureText;
        TextView clientTypeText;
        String uin;
        ImageButton videoChatButton;
    }

}
