/*
 * Backs a drop-down search popup over the buddy and group lists. For a filter request,
 * SearchFilter.performFiltering runs on a worker thread and builds a fresh list of {match
 * position, info} pairs, ranked by position and capped at six. publishResults then swaps that list
 * into results on the UI thread, toggles between the result list and the no-result view, and opens
 * the popup under the anchor. getView renders each pair and attaches the click listener that opens
 * the chat. setPopupWindow and setAnchor must be called before results are published, because the
 * filter and the listeners read those fields.
 */
package com.tencent.android.pad.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.android.pad.ResourceIds;
import com.tencent.android.pad.im.friend.FriendManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.utils.PinyinMatcher;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.data.BuddyGroup;
import com.tencent.qplus.data.BuddyInfo;
import com.tencent.qplus.data.DiscussInfo;
import com.tencent.qplus.data.GroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchFriendAdapter extends BaseAdapter implements Filterable {
    PopupWindow popupWindow;
    View anchorView;
    private TextView noResultView;
    /**
     * Each entry is {Integer match position, BuddyInfo, GroupInfo or DiscussInfo}, and
     * ResultComparator sorts on the position. The list object is replaced rather than edited
     * whenever results are published.
     */
    private List<Object[]> results = null;
    private FriendManager buddyDataSource = null;
    public Filter filter = null;
    private Context context;
    private ListView resultListView;

    public SearchFriendAdapter(FriendManager friendManager) {
        results = new ArrayList<Object[]>();
        // The application-wide context serves the PinyinMatcher and the display metrics, so no
        // activity is held here.
        context = BaseDesktopApplication.instance;
        buddyDataSource = friendManager;

        filter = new SearchFilter();
    }

    public void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
        // Both views are looked up in the popup's content view, so that layout must contain
        // list_view_searchfriend and no_result_view. Calling setNoResultView afterwards replaces
        // the view found here.
        this.resultListView = (ListView) this.popupWindow.getContentView().findViewById(
                ResourceIds.ViewIds.list_view_searchfriend);
        noResultView = (TextView) popupWindow.getContentView()
                .findViewById(ResourceIds.ViewIds.no_result_view);
    }

    public void setNoResultView(TextView noResultView) {
        this.noResultView = noResultView;
    }

    public void setAnchor(View anchor) {
        this.anchorView = anchor;
    }

    public Filter getFilter() {
        Logger.d("search", "getFilter");
        return filter;
    }

    private class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            FilterResults filterResutls = new FilterResults();
            ArrayList<Object[]> newResults = new ArrayList<Object[]>();

            // A null or empty constraint yields an empty result with count 0, and no PinyinMatcher
            // is created.
            if (constraint == null || constraint.length() == 0) {
                filterResutls.count = newResults.size();
                filterResutls.values = newResults;
            } else {
                // A new matcher is opened for each filter pass and closed once search has filled
                // newResults.
                PinyinMatcher matcher = new PinyinMatcher(context);
                search(matcher, constraint, newResults);

                matcher.close();

                filterResutls.count = newResults.size();
                filterResutls.values = newResults;

                Logger.d("search", "~~" + newResults.size());
            }
            return filterResutls;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults filterResults) {
            // Only a String equal to "" matches here. A null constraint, or an empty CharSequence
            // that is not a String, reaches the count-0 branch and shows the no-result view
            // instead of closing the popup.
            if ("".equals(constraint)) {
                popupWindow.dismiss();
            } else if (filterResults != null && filterResults.count > 0) {
                // getCount, getItem and getView read results under this same lock, so the swap
                // happens under it too.
                synchronized (results) {
                    results = (List<Object[]>) filterResults.values;
                }

                noResultView.setVisibility(View.GONE);
                resultListView.setVisibility(View.VISIBLE);
                notifyDataSetChanged();

                // The popup is opened only from this branch. A search with no matches therefore
                // shows the no-result view only if the popup is already open.
                if (!popupWindow.isShowing()) {
                    showPopup();
                }
            } else {
                synchronized (results) {
                    results = (List<Object[]>) filterResults.values;
                }
                notifyDataSetInvalidated();
                notifyDataSetChanged();
                noResultView.setVisibility(View.VISIBLE);
                resultListView.setVisibility(View.GONE);
            }
        }

        private void showPopup() {
            DisplayMetrics metrics = context.getApplicationContext()
                    .getResources().getDisplayMetrics();
            popupWindow.showAsDropDown(anchorView, 0, 0);
            Logger.d("search", "show");
            ListView resultView = (ListView) popupWindow.getContentView()
                    .findViewById(ResourceIds.ViewIds.list_view_searchfriend);
            ViewGroup.LayoutParams params = resultView.getLayoutParams();
            // The width is the anchor's measured width less 9dp in pixels. At density 1.5, 9dp is
            // 13.5, cast down to 13, so a 400px anchor gives 387px.
            params.width = anchorView.getMeasuredWidth()
                    - (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 9f, metrics);
            Logger.d("search", "search w=" + params.width);
            resultView.setLayoutParams(params);
            resultView.forceLayout();
            resultView.requestLayout();

            // The no-result view receives the same LayoutParams instance, so both views share one
            // width.
            noResultView.setLayoutParams(params);
            noResultView.forceLayout();
            noResultView.requestLayout();
        }

        private void addBuddyMatches(PinyinMatcher matcher,
                                     CharSequence constraint, ArrayList<Object[]> matchedResults) {
            // A digits-only constraint is checked against the uin first and then the display name.
            // The stored position is the index in whichever string matched; for example, "23" in
            // uin "12345" gives 1.
            if (constraint.toString().matches("^[0-9]+$")) {
                Logger.d("searchFriend", "number");
                int count = buddyDataSource.getBuddyList().buddyGroupCount();

                // The loop starts at buddy group 1, so group index 0 is never searched.
                for (int i = 1; i < count; i++) {
                    BuddyGroup group = buddyDataSource.getBuddyList()
                            .getBuddyGroup(i);
                    int size = group.size();

                    for (int j = 0; j < size; j++) {
                        BuddyInfo info = group.getBuddyInfo(j);
                        String uin = info.getUin();
                        String nickName = info.getShowName();

                        int pos = uin.indexOf(constraint.toString());
                        if (pos == -1) {
                            pos = nickName.indexOf(constraint.toString());
                        }
                        if (pos != -1) {
                            matchedResults.add(new Object[]{pos, info});
                        }
                    }
                }
            } else {
                int count = buddyDataSource.getBuddyList().buddyGroupCount();

                for (int i = 1; i < count; i++) {

                    BuddyGroup group = buddyDataSource.getBuddyList()
                            .getBuddyGroup(i);
                    int size = group.size();

                    for (int j = 0; j < size; j++) {
                        BuddyInfo info = group.getBuddyInfo(j);
                        String nickName = info.getShowName();

                        // The direct name match is case-sensitive; only the pinyin fallback uses
                        // the lowercased name.
                        int pos = nickName.indexOf(constraint.toString());

                        if (pos == -1) {
                            pos = matcher.indexOfPinyinMatch(constraint,
                                    nickName.toLowerCase());
                        }

                        // Both -1 and Integer.MAX_VALUE count as no match here.
                        if (pos != -1 && pos != Integer.MAX_VALUE) {
                            matchedResults.add(new Object[]{pos, info});
                        }
                    }
                }
            }
            // Smaller match positions sort first. The loop below removes every element past index 5,
            // keeping the six best buddies.
            Collections.sort(matchedResults, new ResultComparator());
            if (matchedResults.size() > 5) {
                for (int i = 5; i < matchedResults.size(); i++) {
                    if (i > 5) {
                        matchedResults.remove(i--);// when remove a elem, the
                        // next elem will in its pos
                    }
                }

            }
        }

        private void addGroupMatches(PinyinMatcher matcher,
                                     CharSequence constraint, ArrayList<Object[]> matchedResults) {
            List<Object[]> groupResults = new ArrayList<Object[]>();

            List<GroupInfo> groupList = buddyDataSource.getGroupList()
                    .getGroupList();

            if (constraint.toString().matches("^[0-9]+$")) {
                for (GroupInfo info : groupList) {
                    String code = info.getGroupCode();
                    String nickName = info.getShowName();
                    int pos = code.indexOf(constraint.toString());
                    if (pos == -1) {
                        pos = nickName.indexOf(constraint.toString());
                    }
                    if (pos != -1) {
                        groupResults.add(new Object[]{pos, info});
                    }
                }
            } else {
                for (GroupInfo info : groupList) {
                    String nickName = info.getShowName();

                    // Unlike the buddy search, the direct group-name match lowercases both sides,
                    // so it ignores case.
                    int pos = nickName.toLowerCase().indexOf(
                            constraint.toString().toLowerCase());

                    if (pos == -1) {
                        pos = matcher.indexOfPinyinMatch(constraint,
                                info.getShowName().toLowerCase());
                    }

                    if (pos != -1 && pos != Integer.MAX_VALUE) {
                        groupResults.add(new Object[]{pos, info});
                    }
                }
            }

            // Collections.sort is stable, so groups with equal positions keep their list order.
            Collections.sort(groupResults, new ResultComparator());

            if (groupResults.size() > 5) {
                // This caps the groups at the six best before they are merged with the buddies.
                groupResults = groupResults.subList(0, 6);
            }
            // matchedResults holds at most six buddies here. When it is full and any group
            // matched, the sixth buddy is dropped so that at least one group survives the final
            // trim.
            if (groupResults.size() > 0 && matchedResults.size() == 6) {
                matchedResults.remove(5);
            }
            // Groups are appended rather than merged by position, so buddies always precede groups
            // in the list.
            matchedResults.addAll(groupResults);

            if (matchedResults.size() > 5) {
                // This is the same trim as for buddies. With 5 buddies and 3 groups the list has 8
                // entries, and index 6 is removed twice with i stepped back each time. That leaves
                // entries 0 to 5: 5 buddies and 1 group.
                for (int i = 5; i < matchedResults.size(); i++) {
                    if (i > 5) {
                        matchedResults.remove(i--);// when remove a elem, the
                        // next elem will in its pos
                    }
                }

            }
        }

        private void search(PinyinMatcher matcher, CharSequence constraint,
                            ArrayList<Object[]> matchedResults) {
            // The order matters, because addGroupMatches expects matchedResults to already hold
            // the sorted and capped buddy matches.
            addBuddyMatches(matcher, constraint, matchedResults);
            addGroupMatches(matcher, constraint, matchedResults);
        }
    }

    private class ResultComparator implements Comparator<Object[]> {
        @Override
        public int compare(Object[] x, Object[] y) {
            return compareIndex(x, y);
        }

        public int compareIndex(Object[] x, Object[] y) {
            // Sorting is ascending by match position, so a match at index 0 comes before one at
            // index 3.
            return (Integer) x[0] - (Integer) y[0];
        }
    }

    public int getCount() {
        synchronized (results) {
            return results.size();
        }
    }

    public Object getItem(int position) {
        synchronized (results) {
            // Throws if position is outside the current list.
            return results.get(position);
        }
    }

    public long getItemId(int position) {
        // The id is just the position, so it is not stable across result changes.
        return position;
    }

    public View getView(int pos, View itemView, ViewGroup parent) {
        Logger.d("search", "getView");
        Object[] result = null;
        // If the list was swapped for a shorter one, get throws, and null is returned instead of a
        // row.
        try {
            synchronized (results) {
                result = results.get(pos);
            }
        } catch (Exception e) {
            return null;
        }

        // A recycled row is reused; only a null itemView causes a new row to be inflated, with no
        // parent attached.
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(
                    ResourceIds.LayoutIds.search_pop_win_item, null);
        }
        TextView resultTextView = (TextView) itemView
                .findViewById(ResourceIds.ViewIds.search_pop_textview);

        if (result[1] instanceof BuddyInfo) {
            BuddyInfo info = (BuddyInfo) result[1];
            // Buddy rows read as "name (10001)", and String.valueOf renders a null name as "null".
            resultTextView.setText(new StringBuilder(String.valueOf(info.getShowName()))
                    .append(" (").append(info.getUin()).append(")")
                    .toString());
            // A fresh listener is attached on every bind, so a recycled row always opens the entry
            // it currently shows.
            itemView.setOnClickListener(new BuddyResultClickListener(this,
                    parent, info));

        } else if (result[1] instanceof GroupInfo) {

            GroupInfo info = (GroupInfo) result[1];
            resultTextView.setText(new StringBuilder(info.getShowName().trim())
                    .append(" (").append(info.getGroupCode()).append(")")
                    .toString());
            itemView.setOnClickListener(new GroupResultClickListener(this,
                    parent, info));
        } else if (result[1] instanceof DiscussInfo) {

            DiscussInfo info = (DiscussInfo) result[1];
            // Discussion rows show only the trimmed name, with no id.
            resultTextView.setText(info.getShowName().trim());
            itemView.setOnClickListener(new DiscussResultClickListener(this,
                    parent, info));
        }

        return itemView;
    }

    public void clear() {
        // Replaces results with an empty list; no observer is notified here.
        results = new ArrayList<Object[]>();
    }
}
