/*
 * Holds the pending file offers in a list, adding and removing under a lock and notifying the view
 * on each change. Incoming transfer ids are matched to their offer by dividing the lc_id by 4096.
 * Each row shows the friend's name and the file name.
 */
package com.tencent.android.pad.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.inject.Singleton;
import com.tencent.android.pad.account.FileSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The files buddies offer on the web channel, one row per file: the buddy's name and the file
 * name. A file leaves the list when it is taken or refused.
 */
@Singleton
public class FileSessionAdapter extends BaseAdapter {

	private final List<FileSession> sessions = new ArrayList<FileSession>();

	public synchronized void add(FileSession session) {
		sessions.add(session);
		// Called inside the lock, so the list has already changed when observers are notified.
		notifyDataSetChanged();
	}

	/**
	 * @param lcId the transfer's lc_id, which is the session id times 4096 plus the file's index
	 */
	public synchronized FileSession findItemBySessionId(int lcId) {
		for (FileSession session : sessions) {
			// Integer division drops the file index. For example, lc_id 12290 is 3 × 4096 + 2,
			// which gives session id 3. The first offer with that id is returned.
			if (session.getSessionid() == lcId / 4096) {
				return session;
			}
		}
		return null;
	}

	public synchronized void remove(FileSession session) {
		// FileSession does not override equals, so the same object has to be passed in, for
		// example the one findItemBySessionId returned.
		sessions.remove(session);
		notifyDataSetChanged();
	}

	public synchronized void clear() {
		sessions.clear();
		// Invalidated rather than changed, so views drop their current data altogether.
		notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public Object getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(
				android.R.layout.simple_list_item_1, parent, false));
		FileSession session = sessions.get(position);
		// A field that was never set shows as "null" in the text.
		row.setText(session.getFriendName() + ": " + session.getFileName());
		return row;
	}
}
