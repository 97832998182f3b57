/*
 * Feeds a list view with the members of one discussion, sorted by online state, and binds each to
 * a row showing avatar, nickname and uin. Every getCount call sorts the DiscussInfo member list in
 * place, so getView positions follow that sorted order. Rows are inflated once, tagged with a
 * DiscussMemberHolder and reused. The click listener set at inflation reads that holder to start a
 * chat. Members whose uin is empty or "loading" render as a loading row with no avatar.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tencent.android.pad.ResourceIds.DrawableIds;
import com.tencent.android.pad.ResourceIds.LayoutIds;
import com.tencent.android.pad.ResourceIds.ViewIds;
import com.tencent.android.pad.im.callback.ImManagerImpExt;
import com.tencent.android.pad.paranoid.ui.URLImageView;
import com.tencent.android.pad.ui.AvatarDrawable;
import com.tencent.qplus.data.DiscussInfo;

import java.util.Collections;
import java.util.Comparator;

public class DiscussMemberAdapter extends BaseAdapter {

    private DiscussInfo discussInfo;

    public DiscussMemberAdapter(DiscussInfo info) {
        discussInfo = info;
    }

    @Override
    public int getCount() {
        if (discussInfo != null) {
            if (discussInfo.getDiscussBuddyList().size() > 1) {
                // The sort changes the list owned by discussInfo, so any other reader of that list
                // sees the new order too.
                Collections.sort(discussInfo.getDiscussBuddyList(), new BuddyOnlineComparator());
            }
            return discussInfo.getDiscussBuddyList().size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {

        // Returns the position itself, not a member.
        return i;
    }

    @Override
    public long getItemId(int i) {

        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DiscussInfo.DiscussBuddy buddy = discussInfo.getDiscussBuddy(position);
        // A position with no member yields a bare empty View instead of a recycled row.
        if (buddy == null) {
            return new View(parent.getContext());
        }
        AvatarDrawable icon = null;
        if (!"".equals(buddy.getUin()) && !"loading".equals(buddy.getUin())) {

            icon = HeadImgProvider.getInstance().getBuddyHead(buddy.getUin());

            // The member's own state is shown only while getImStatus is above 30; otherwise the
            // avatar is drawn with state 0.
            if (ImManagerImpExt.getInstance().getImStatus() > 30) {
                icon.setOnlineStatus(buddy.getOnlineState());
            } else {
                icon.setOnlineStatus(0);
            }
            icon.setClientType(buddy.getClientType());
        }
        return bindMemberView(convertView, parent.getContext(), buddy.getShowName(), buddy.getUin(),
                discussInfo.getDiscussUin(), icon, buddy.getOnlineState());
    }

    private View bindMemberView(View convertView, Context context, String name, String uin, String discussUin,
            Drawable icon, int onlineState) {

        DiscussMemberHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A recycled view is reused only if its tag is a DiscussMemberHolder; any other view is
        // replaced by a fresh inflation.
        if (convertView != null && convertView.getTag() instanceof DiscussMemberHolder) {
            holder = (DiscussMemberHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(LayoutIds.discussmember_list_item, null);

            holder = new DiscussMemberHolder();
            convertView.setTag(holder);
            holder.avatar = (URLImageView) convertView.findViewById(ViewIds.dmemberlist_item_avatar);
            holder.nameText = (TextView) convertView.findViewById(ViewIds.dmemberlist_nick);
            // The listener is attached only when inflating, so a recycled row keeps the discussUin
            // it was created with.
            convertView.setOnClickListener(new DiscussMemberClickListener(DiscussMemberAdapter.this, context,discussUin));
        }
        if (!"".equals(uin) && !"loading".equals(uin)) {
            holder.avatar.setVisibility(View.VISIBLE);
            if (icon != null)
                holder.avatar.setImageDrawable(icon);
            else
                holder.avatar.setImageResource(DrawableIds.dface);

            // DiscussMemberClickListener reads holder.uin at click time, so it must be refreshed
            // on every bind.
            holder.uin = uin;

            SpannableStringBuilder nickText = new SpannableStringBuilder(name);
            SpannableStringBuilder uinText = new SpannableStringBuilder(uin);
            ForegroundColorSpan nickColorSpan = new ForegroundColorSpan(0xFF000000);
            ForegroundColorSpan uinColorSpan = new ForegroundColorSpan(0xFFAAAAAA);

            nickText.setSpan(nickColorSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            uinText.setSpan(uinColorSpan, 0, uin.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The result is the black nickname, three spaces, then the gray uin, e.g. "Alice
            // 12345".
            nickText.append("   ");
            nickText.append(uinText);
            holder.nameText.setText(nickText);
        } else {
            holder.avatar.setVisibility(View.GONE);
            holder.nameText.setText("　讨论组成员列表加载中......");
            // Setting "loading" makes DiscussMemberClickListener ignore taps on this row.
            holder.uin = "loading";
        }
        return convertView;

    }

    private class BuddyOnlineComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareOnlineState((DiscussInfo.DiscussBuddy) arg0, (DiscussInfo.DiscussBuddy) arg1);
        }

        public int compareOnlineState(DiscussInfo.DiscussBuddy arg0, DiscussInfo.DiscussBuddy arg1) {
            // Members at 30 or lower sort after those above 30. Two members at 30 or lower
            // count as equal.
            if (arg0.getOnlineState() <= 30 && arg1.getOnlineState() <= 30) {
                return 0;
            } else if (arg0.getOnlineState() <= 30) {
                return 1;
            } else if (arg1.getOnlineState() <= 30) {
                return -1;
            } else {
                // Above 30, higher states come first: 60 against 40 gives 40 - 60 = -20, so the 60
                // member sorts ahead. Collections.sort is stable, so members tied at 30 or lower
                // keep their previous relative order.
                return arg1.getOnlineState() - arg0.getOnlineState();
            }
        }

    }

    /**
     * Per-row cache of child views and the bound uin, stored as the row's tag.
     */
    class DiscussMemberHolder {
        public URLImageView avatar;
        public ViewFlipper flipper;
        public TextView nameText;
        public String uin;
    }
}
