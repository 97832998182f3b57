/*
 * Drop-down adapter for recipient suggestions. SuggestFilter scores each contact read from
 * QMailWidget.AW against the last ';'-separated segment of the typed text and sorts the matches.
 * publishResults then swaps them in and shows or dismisses the popup under the anchor view. Each
 * row's tag holds a formatted name-and-address string that SuggestClickListener inserts into the
 * anchor. items is replaced rather than modified, and each synchronized block locks whichever list
 * object is current. setPopup and setAnchor must be called before results are published, since
 * publishResults uses both.
 */
package com.tencent.android.pad.mail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.appselector.QMailWidget;
import com.tencent.android.pad.paranoid.utils.PinyinMatcher;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AddressSuggestAdapter extends BaseAdapter implements
	Filterable {

    /**
     * Each entry is {Integer score, Contact2}; getView reads the contact at index 1.
     */
    private List<Object[]> items = null;
    private PopupWindow popup;
    private Filter suggestFilter;
    private Context context;

    public void setPopup(PopupWindow popup) {
	this.popup = popup;
    }

    public void setAnchor(View anchor) {
	this.anchor = anchor;
    }

    public Filter getFilter() {
	return this.suggestFilter;
    }

    public int getCount() {
	final int count;
	synchronized (items) {
	    count = items.size();
	}
	return count;
    }

    public Object getItem(int position) {
	return position;
    }

    public long getItemId(int position) {
	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

	final Object[] item;
	synchronized (items) {
	    item = items.get(position);
	}

	if (convertView == null) {
	    LayoutInflater inf = LayoutInflater.from(parent.getContext());
	    convertView = inf.inflate(R.layout.search_pop_win_item, null);
	}
	TextView layout0 = (TextView) convertView
		.findViewById(R.id.search_pop_textview);

	AddressBook.Contact2 contact = (AddressBook.Contact2) (item[1]);
	layout0.setText(contact.name + " (" + contact.address + ")");
	convertView.setTag("\"" + contact.name + "\"<" + contact.address + ">");
	// The listener reads the adapter's anchor at click time, so the field that last had focus
	// receives the choice.
	convertView.setOnClickListener(new SuggestClickListener(this));
	return convertView;
    }

    public AddressSuggestAdapter(Context context) {
	this.suggestFilter = new SuggestFilter();
	items = new ArrayList();
	this.context = context;
    }

    View anchor;

    public void clear() {
	// Not locked; PopupDismissListener calls this when the popup closes.
	this.items = new ArrayList();
    }

    private class SuggestFilter extends Filter {

	protected Filter.FilterResults performFiltering(CharSequence constraint) {

	    Filter.FilterResults results = new Filter.FilterResults();
	    List l = new ArrayList();
	    // Null or empty input gives zero results, so publishResults dismisses the popup.
	    if (constraint == null || constraint.length() == 0) {
		results.count = l.size();

		results.values = l;
	    } else {
		// One matcher per filtering pass, closed once the search returns.
		PinyinMatcher pm = new PinyinMatcher(context);
		search(pm, constraint, l);
		pm.close();
		results.count = l.size();
		results.values = l;
	    }
	    return results;
	}

	@SuppressWarnings({ "unchecked" })
	private void search(PinyinMatcher pm, CharSequence constraint, List l) {
	    int size = QMailWidget.AW.size();
	    String str = constraint.toString();
	    String[] tmp_s = str.split(";");
	    if (tmp_s.length == 0) {
		return;
	    }
	    str = tmp_s[tmp_s.length - 1];
	    for (int i = 0; i < size; i++) {
		int score = -1;
		AddressBook.Contact2 con = QMailWidget.AW.getContact(i);
		String name = con.name;
		String cmpEmail = con.address;
		String user_name = cmpEmail.split("@")[0];
		score = user_name.toLowerCase().indexOf(str.toLowerCase());
		if (score == -1) {
		    score = name.toLowerCase().indexOf(str.toLowerCase());
		}
		if (score == -1) {
		    score = pm.indexOfPinyinMatch(str.toLowerCase(), name.toLowerCase());
		}
		// -1 and Integer.MAX_VALUE both count as no match.
		if ((score != -1) && score != Integer.MAX_VALUE) {
		    l.add(new Object[] { Integer.valueOf(score), con });
		}
	    }
	    // Ascending score puts earlier matches first; Collections.sort is stable, so ties keep
	    // their order from QMailWidget.AW.
	    Collections.sort(l, new ScoreComparator());
	    int number_max = 5;
	    if (l.size() > number_max) {
		for (int i = 0; i < l.size(); i++) {
		    // Entries at indices above 5 are removed, leaving at most six (indices 0 to 5).
		    if (i > number_max) {
			l.remove(i);
			i--;
		    }
		}
	    }
	}

	@SuppressWarnings({ "unchecked" })
	protected void publishResults(CharSequence prefix,
		Filter.FilterResults results) {
	    // With matches, the list is swapped and the popup shown 10 pixels left of the anchor if
	    // hidden; otherwise the empty list is swapped in and the popup dismissed.
	    if ((results != null) && (results.count > 0)) {
		synchronized (items) {
		    items = (List<Object[]>) results.values;
		}
		notifyDataSetChanged();
		if (!popup.isShowing()) {
		    popup.showAsDropDown(anchor, -10, 0);
		    Logger.d("search", "show");
		}

	    } else {
		synchronized (items) {
		    items = (List<Object[]>) results.values;
		}
		notifyDataSetInvalidated();
		notifyDataSetChanged();
		popup.dismiss();
		Logger.d("search", "dismiss");
	    }
	}

	private class ScoreComparator implements Comparator<Object[]> {
	    private ScoreComparator() {
	    }

	    public int compare(Object[] a, Object[] b) {
		return compareScores(a, b);
	    }

	    public int compareScores(Object[] a, Object[] b) {
		// Scores are non-negative string indices, so this subtraction cannot overflow.
		return ((Integer) a[0]).intValue() - ((Integer) b[0]).intValue();
	    }
	}
    }
}
