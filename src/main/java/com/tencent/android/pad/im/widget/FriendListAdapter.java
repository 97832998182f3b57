/*
 * Adapts buddies for a pick list in the widget configuration screen. Each row shows the buddy's
 * avatar, "name(uin)" and a checkbox. Checkbox clicks update the caller's uin-to-checkbox map and
 * selected-buddy list, which are shared with the caller. A limit of six selections applies, and
 * configure.refreshFlowFriends runs after each change. The filter narrows shownBuddies by uin or
 * name substring, or by pinyin match, and keeps at most five hits. The full source list is
 * captured from shownBuddies the first time filtering runs. Row clicks are forwarded to the row's
 * checkbox by FriendRowClickListener.
 */
package com.tencent.android.pad.im.widget;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.paranoid.utils.PinyinMatcher;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FriendListAdapter extends BaseAdapter implements Filterable {
    /**
     * Reassigned on every getView call, so it only refers to the row currently being bound.
     */
    private FriendViewHolder holder;

    /**
     * 是否启用列表的标志
     */
    public boolean listEnabled = true;

    /**
     * 当前显示的buddy列表，可能是全量，也可能是过滤后的
     */
    private ArrayList<BuddyInfo> shownBuddies;

    /**
     * 所有的buddy列表
     */
    private ArrayList<BuddyInfo> allBuddies;

    /**
     * Passed to HeadImgLoader.getFaceView when each row's avatar is fetched.
     */
    private Pair<String, String> avatarKeys;

    /**
     * 已选中需要关注的好友映射
     */
    private Map<String, CheckBox> checkedBuddies = new HashMap<String, CheckBox>();

    /**
     * 已确定选中的好友列表
     */
    private List<BuddyInfo> selectedBuddies;

    /**
     * Fetched again from configure on each getView call.
     */
    private LayoutInflater inflater;

    /**
     * Created on the first getFilter call and reused after that.
     */
    private BuddyFilter filter;

    /**
     * 构造方法，需要传递所属的widget配置和全量的好友列表
     */
    public FriendListAdapter(MessageWidgetConfigure configure, ArrayList<BuddyInfo> allBuddies, List<BuddyInfo> checkedBuddies, Pair<String, String> keyPair,
            Map<String, CheckBox> checkedMap) {
        // allBuddies stays null here. BuddyFilter sets it to this first list on its first run.
        this.configure = configure;
        this.shownBuddies = allBuddies;
        this.selectedBuddies = checkedBuddies;
        this.avatarKeys = keyPair;
        // The map and list are the caller's objects, held by reference, so selections made here
        // are visible to the caller.
        this.checkedBuddies = checkedMap;
    }

    @Override
    public int getCount() {
        // When the list is disabled, it reports zero rows without discarding shownBuddies.
        return (listEnabled ? shownBuddies.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return shownBuddies.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever filtering changes shownBuddies.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        inflater = (LayoutInflater) this.configure.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A null convertView means a new row. Otherwise the recycled row's holder is read back
        // from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(ResourceIds.LayoutIds.widget_friend_list_item, null);
            holder = new FriendViewHolder();
            holder.avatarView = (ImageView) convertView.findViewById(ResourceIds.ViewIds.widget_friend_image);
            holder.nameText = (TextView) convertView.findViewById(ResourceIds.ViewIds.widget_friend_text);
            holder.checkBox = (CheckBox) convertView.findViewById(ResourceIds.ViewIds.widget_friend_checkbox);
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }
        BuddyInfo buddy = shownBuddies.get(position);
        if (buddy != null) {
            holder.nameText.setText(buddy.getShowName() + "(" + buddy.getUin() + ")");
            if (checkedBuddies.containsKey(buddy.getUin())) {
                // The stored checkbox is replaced with this row's checkbox, so the map tracks the
                // view that currently shows that buddy.
                checkedBuddies.put(buddy.getUin(), holder.checkBox);
                holder.checkBox.setChecked(true);
            } else {
                // The uncheck is needed because a recycled checkbox may still carry the previous
                // row's checked state.
                holder.checkBox.setChecked(false);
            }
        }
        holder.avatarView.setImageDrawable(HeadImgLoader.getFaceView(this.configure, buddy.getUin(), this.avatarKeys));
        // A new listener is attached on each bind because a recycled checkbox can now belong to a
        // different buddy.
        holder.checkBox.setOnClickListener(new FriendCheckClickListener(holder.checkBox, buddy));
        convertView.setOnClickListener(itemClickListener);
        return convertView;
    }

    class FriendViewHolder {
        ImageView avatarView;
        TextView nameText;
        CheckBox checkBox;
    }

    private MessageWidgetConfigure configure;

    /**
     * One listener instance is shared by every row.
     */
    View.OnClickListener itemClickListener = new FriendRowClickListener(this);

    /**
     * Toggles one buddy in both checkedBuddies and selectedBuddies, keeping the two in step.
     */
    public class FriendCheckClickListener implements View.OnClickListener {
        CheckBox checkBox;
        BuddyInfo buddy;

        public FriendCheckClickListener(CheckBox cb, BuddyInfo buddy) {
            this.checkBox = cb;
            this.buddy = buddy;
        }

        @Override
        public void onClick(View v) {
            if (!checkedBuddies.containsKey(buddy.getUin())) {
                // The count is checked before adding, so at most six buddies can be selected. A
                // seventh click unchecks the box again and stores nothing.
                if (checkedBuddies.size() >= 6) {
                    Toast.makeText(configure, "关注好友已满，无法关注更多好友", Toast.LENGTH_SHORT).show();
                    checkBox.setChecked(false);
                    return;
                }
                // Stores the clicked view as this uin's checkbox.
                checkedBuddies.put(buddy.getUin(), (CheckBox) v);
                selectedBuddies.add(buddy);
            } else {
                checkedBuddies.remove(buddy.getUin());
                selectedBuddies.remove(buddy);
            }
            // Runs after both adding and removing, so the screen reflects every change.
            configure.refreshFlowFriends();
        }
    }

    @Override
    public Filter getFilter() {
        if (this.filter == null) {
            this.filter = new BuddyFilter();
        }
        return this.filter;
    }

    /**
     * buddy的过滤器内部类，主要实现buddy的筛选
     * 
     */
    private class BuddyFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // On the first run, the list shown so far becomes the full source list. Later results
            // replace shownBuddies only, never allBuddies.
            if (allBuddies == null) {
                allBuddies = shownBuddies;
            }
            if (prefix == null || prefix.length() == 0) {
                // An empty or null prefix restores the full list.
                results.values = allBuddies;
                results.count = allBuddies.size();
            } else {
                // 采用拼音转换帮助类，以支持拼音匹配
                PinyinMatcher pm = new PinyinMatcher(configure);
                // This local list shadows the field. The field changes only in publishResults.
                ArrayList<BuddyInfo> shownBuddies = new ArrayList<BuddyInfo>();
                search(pm, prefix, shownBuddies);
                results.count = shownBuddies.size();
                results.values = shownBuddies;
                Logger.d("search", "~~" + shownBuddies.size());
            }
            return results;
        }

        private void search(PinyinMatcher pm, CharSequence prefix, ArrayList<BuddyInfo> shownBuddies) {
            // An all-digit prefix matches uin substrings first and then name substrings. For
            // example, "12" matches uin "31245".
            if (prefix.toString().matches("^[0-9]+$")) {
                for (BuddyInfo b : allBuddies) {
                    String uin = b.getUin();
                    String chineseName = b.getShowName();
                    int uIndex = uin.indexOf(prefix.toString());
                    uIndex = uIndex == -1 ? chineseName.indexOf(prefix.toString()) : uIndex;
                    if (uIndex != -1) {
                        shownBuddies.add(b);
                    }
                }
            } else {
                for (BuddyInfo b : allBuddies) {
                    String chineseName = b.getShowName();
                    int index = chineseName.indexOf(prefix.toString());
                    // The name is searched for the prefix as a substring first. If that fails, a
                    // pinyin match is tried against the lower-cased name.
                    index = index == -1 ? pm.indexOfPinyinMatch(prefix, chineseName.toLowerCase()) : index;
                    // Both -1 and Integer.MAX_VALUE count as no match.
                    if (index != -1 && index != Integer.MAX_VALUE) {
                        shownBuddies.add(b);
                    }
                }
            }
            if (shownBuddies.size() > 5) {
                // Trims the list to its first five matches. With eight matches, index 5 is
                // removed, i-- keeps i at 5, and this repeats until the size is 5.
                for (int i = 5; i < shownBuddies.size(); i++) {
                    if (i >= 5) {
                        shownBuddies.remove(i--);
                    }
                }
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // 改变当前显示的buddy集合，并发出通知
            shownBuddies = (ArrayList<BuddyInfo>) results.values;
            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

    }

}
