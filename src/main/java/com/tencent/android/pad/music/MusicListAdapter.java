/*
 * Keeps the song lists behind the music list view and answers playback questions about them. Two
 * lists are held, one from the public fetch and one from favourites, and either may be the one
 * shown. Every list set from a result is padded with blank MusicItem rows to at least 30, so the
 * view keeps a full page of rows. Results come in through the inner parsers, whose deliver hands
 * them to setLocalList or setFavList. Those two methods swap the shown list only when the
 * random-mode flag matches. One shared instance holds the selected index and the two mode flags,
 * and both the activity and the widget read and write them.
 */
package com.tencent.android.pad.music;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.android.pad.R;
import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.qplus.http.StringResponseHandler;
import com.tencent.qplus.task.TaskRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class MusicListAdapter extends BaseAdapter {
	/**
	 * Created lazily by getInstance without locking.
	 */
	private static MusicListAdapter instance = null;
	private ArrayList<MusicItem> localList;
	private ArrayList<MusicItem> favList;
	/**
	 * The list that getCount, getItem and getView read. It is localList, favList, the shared blank
	 * list or a fresh empty list.
	 */
	private ArrayList<MusicItem> currentList = null;
	private SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
	/**
	 * Thirty blank rows shared wherever no songs are loaded. setLocalList and setFavList may adopt
	 * it as their list, and because it already holds 30 rows their padding adds nothing to it.
	 */
	private ArrayList<MusicItem> emptyList;
	/**
	 * -1 means nothing is selected yet; getCurrentSong turns -1 into 0 on first use.
	 */
	private int selectedIndex = -1;
	private Random random = new Random();
	/**
	 * Reported by isEmpty; it is true while blank rows stand in for songs.
	 */
	private boolean isEmptyState = true;
	/**
	 * Chooses which stored list getCurrentSong and getListSize use, independent of the tab shown;
	 * getView highlights a row only when it equals isRandomMode.
	 */
	protected boolean isLocalMode = true;
	/**
	 * Real song counts recorded before padding, so getListSize differs from getCount. For example,
	 * 12 loaded songs give 12 here but 30 rows in the view.
	 */
	private int localListSize;
	private int favListSize;
	/**
	 * Tracks which tab is shown. The activity sets it, and setLocalList and setFavList read it
	 * when results arrive.
	 */
	protected boolean isRandomMode = true;

	/**
	 * The shown list starts empty, so getCount is 0 until a list is set or the blank list is
	 * shown.
	 */
	private MusicListAdapter() {
		emptyList = new ArrayList<MusicItem>();
		currentList = new ArrayList<MusicItem>();
		for (int i = 0; i < 30; i++) {
			emptyList.add(new MusicItem());
		}
	}

	public static MusicListAdapter getInstance() {
		if (instance == null) {
			instance = new MusicListAdapter();
		}
		return instance;
	}

	/**
	 * Starts a fetch without changing what is shown.
	 */
	public void fetchRandomList(TaskRunner<ArrayList<MusicItem>, Void> task) {
		MusicFacade.getPublicMusicList(ImManager.getMyInfo(), task, this);
	}

	/**
	 * Shows the cached random list when one is held. Otherwise it starts a fetch with this adapter
	 * and shows blank rows meanwhile.
	 */
	public void showRandomListOrFetch(TaskRunner<ArrayList<MusicItem>, Void> task) {
		if (localList == null || localList.size() == 0) {
			MusicFacade.getPublicMusicList(ImManager.getMyInfo(), task, this);
			showEmptyList();
		} else {
			isEmptyState = false;
			currentList = localList;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * With no songs counted, the previous selection is returned unchanged, which is -1 if none was
	 * made.
	 */
	public int pickRandomIndex() {
		if (currentList != null && this.getListSize() > 0) {
			// The range is getListSize, the real song count, so the pick never lands on a
			// padding row.
			selectedIndex = random.nextInt(this.getListSize());
		}
		return selectedIndex;
	}

	/**
	 * With 5 songs, index 4 is the last one. With a count of 0 the bound is -1, so an unset
	 * selection of -1 also counts as last.
	 */
	public boolean isLastIndex() {
		return selectedIndex >= this.getListSize() - 1;
	}

	/**
	 * Reads the stored list for the current mode, not the shown one, so the song stays the same
	 * while the other tab is viewed. It returns null when that list has not been loaded. As a side
	 * effect, a -1 selection becomes 0.
	 */
	public MusicItem getCurrentSong() {
		MusicItem currentSong = null;
		if (isLocalMode) {
			if (localList != null) {
				if (selectedIndex == -1) {
					selectedIndex = 0;
				}
				currentSong = localList.get(selectedIndex);
			}
		} else {
			if (favList != null) {
				if (selectedIndex == -1) {
					selectedIndex = 0;
				}
				currentSong = favList.get(selectedIndex);
			}
		}
		return currentSong;
	}

	/**
	 * Returns to the local list. The selection is cleared only when leaving favourites mode, and
	 * favList is dropped so the next fetchFavList fetches again.
	 */
	public void resetToLocalList() {
		if (!isLocalMode) {
			selectedIndex = -1;
			isLocalMode = true;
		}
		favList = null;
		if (localList == null) {
			currentList = new ArrayList<MusicItem>();
		} else {
			currentList = localList;
		}
		isRandomMode = true;
	}

	/**
	 * Like resetToLocalList, but it always clears the selection.
	 */
	public void clearAll() {
		selectedIndex = -1;
		isLocalMode = true;
		favList = null;
		if (localList == null) {
			currentList = new ArrayList<MusicItem>();
		} else {
			currentList = localList;
		}
		isRandomMode = true;
	}
	
	/**
	 * Padded lists always have rows, so the flag rather than the count tells whether songs exist;
	 * the widget checks it before skipping tracks.
	 */
	@Override
	public boolean isEmpty() {
		return isEmptyState;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	/**
	 * Notifies the view so the highlighted row is redrawn.
	 */
	public void setSelectedIndex(int selectedPosition) {
		this.selectedIndex = selectedPosition;
		this.notifyDataSetChanged();
	}

	public void showEmptyList() {
		isEmptyState = true;
		currentList = emptyList;
		this.notifyDataSetChanged();
	}

	/**
	 * Pads the given list in place after recording its real size, so the caller's list object
	 * grows; lists of 30 or more are kept as they are. The shown list changes only while the
	 * random tab is active, so a late result does not replace favourites on screen.
	 */
	public void setLocalList(ArrayList<MusicItem> result) {
		if (result != null && result.size() > 0) {
			isEmptyState = false;
			localList = result;
		} else {
			isEmptyState = true;
			localList = emptyList;
		}
		this.localListSize = localList.size();
		if (localList.size() < 30) {
			for (int i = localList.size(); i < 30; i++) {
				localList.add(new MusicItem());
			}
		}
		if (isRandomMode) {
			currentList = localList;
			this.notifyDataSetChanged();
		}
	}

	public int getListSize() {
		return isLocalMode ? localListSize : favListSize;
	}

	private void applyCurrentList(ArrayList<MusicItem> result) {
		if (result != null) {
			currentList = result;
			if (currentList != null) {
				if (isRandomMode) {
					this.localListSize = currentList.size();
				} else {
					this.favListSize = currentList.size();
				}
			}
			if (currentList != null && currentList.size() < 30) {
				for (int i = currentList.size(); i < 30; i++) {
					currentList.add(new MusicItem());
				}
			}
		}
	}

	/**
	 * A cached favourites list is shown directly. Otherwise a fetch starts and blank rows are
	 * shown until a result is set.
	 */
	public void fetchFavList(TaskRunner<ArrayList<MusicItem>, Void> task) {
		if (favList != null) {
			isEmptyState = false;
			currentList = favList;
			this.notifyDataSetChanged();
		} else {
			MusicFacade.getFavoriteMusicList(ImManager.getMyInfo(), task, this);
			showEmptyList();
		}
	}

	/**
	 * Follows the same padding rules as setLocalList, but it swaps the shown list only while the
	 * favourites tab is active.
	 */
	public void setFavList(ArrayList<MusicItem> result) {
		if (result != null && result.size() > 0) {
			favList = result;
			isEmptyState = false;
		} else {
			favList = emptyList;
			isEmptyState = true;
		}
		this.favListSize = favList.size();
		if (favList.size() < 30) {
			for (int i = favList.size(); i < 30; i++) {
				favList.add(new MusicItem());
			}
		}
		if (!isRandomMode) {
			currentList = favList;
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return currentList.size();
	}

	@Override
	public Object getItem(int position) {
		return currentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row when one is given and inflates a new one otherwise.
		LinearLayout view = (LinearLayout) convertView;
		if (view == null) {
			view = (LinearLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.qq_music_item, null);
		}
		int duration = currentList.get(position).duration;
		String index2Text = "";
		// Blank padding rows get no number; position 0 shows as 1.
		if (!currentList.get(position).isEmpty()) {
			index2Text = "" + (position + 1);
		}
		((TextView) view.findViewById(R.id.txtMusicIndex)).setText(index2Text);
		((TextView) view.findViewById(R.id.txtMusicIndex2)).setText(index2Text);
		((TextView) view.findViewById(R.id.txtMusicName)).setText(currentList.get(position).title);
		((TextView) view.findViewById(R.id.txtMusicName2)).setText(currentList.get(position).title);
		((TextView) view.findViewById(R.id.txtMusicSinger)).setText(currentList.get(position).artist);
		((TextView) view.findViewById(R.id.txtMusicSinger2)).setText(currentList.get(position).artist);
		// The duration is in seconds and the formatter takes milliseconds, so 245 becomes 245000
		// before it is formatted as minutes and seconds. A zero or negative duration shows
		// nothing.
		String time = duration > 0 ? timeFormat.format(duration * 1000) : "";
		((TextView) view.findViewById(R.id.txtMusicTime2)).setText(time);
		((TextView) view.findViewById(R.id.txtMusicTime)).setText(time);
		// Even and odd positions use different backgrounds, which gives alternate stripes.
		if (position % 2 == 0) {
			view.setBackgroundResource(R.drawable.s0_music_item_bg2);
		} else {
			view.setBackgroundResource(R.drawable.s0_music_item_bg1);
		}
		// The last two tests together mean the two mode flags differ. So the highlight shows only
		// on a real song at the selected index, with songs loaded, and only when the list being
		// played matches the tab shown.
		if (currentList.get(position).isEmpty() || position != selectedIndex || isEmptyState || (isLocalMode && !isRandomMode) || (!isLocalMode && isRandomMode) ) {
			view.findViewById(R.id.selectMusicItemL).setVisibility(View.GONE);
			view.findViewById(R.id.unselectMusicItemL).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.selectMusicItemL).setVisibility(View.VISIBLE);
			view.findViewById(R.id.unselectMusicItemL).setVisibility(View.GONE);
		}

		return view;
	}

	// Derives the stream host number and the file number from the original song URL
	private String buildStreamUrl(String url) {
		// Takes the last path segment as the file name and the text before its first dot as a
		// number. For example, 456.wma gives 456 and then 18000456. A non-numeric part throws
		// NumberFormatException out through the parser.
		String filename = url.split("/")[url.split("/").length - 1];
		String filestr = filename.trim().substring(0, filename.indexOf("."));
		long filenum = Long.parseLong(filestr) + 18000000;
		String streamnum = "";
		if (url.contains("upload")) {
			streamnum = url.substring(url.indexOf("upload") + 6, url.indexOf("."));
		} else {
			streamnum = url.substring(url.indexOf("stream") + 6, url.indexOf("."));
		}
		long streamint = Long.parseLong(streamnum) + 10;
		String result = "http://stream" + streamint + ".qqmusic.qq.com/" + filenum + ".mp3";
		return result;
	}

	/**
	 * Only the title and artist are converted; the album keeps its received text.
	 */
	private void decodeSongFields(MusicItem song) {
		song.title = stripHtml(song.title);
		song.artist = stripHtml(song.artist);
	}

	/**
	 * Converts HTML markup and entities to plain text. If the conversion throws, the input is
	 * returned unchanged.
	 */
	private String stripHtml(String s) {
		try {
			s = Html.fromHtml(s).toString();
		} catch (Exception e) { 
		}
		return s;
	}

	/**
	 * An inner class rather than a static one, so deliver reaches the adapter that created it.
	 * deliver casts its result to the list type that parseAlbumList returns.
	 */
	public class AlbumListParser implements StringResponseHandler {

		@SuppressWarnings("unchecked")
		@Override
		public void deliver(Object result, String... groups) {
			applyLocalList((ArrayList<MusicItem>) result, groups);
		}

		@Override
		public Object parseString(String content, String... groups) throws Exception {
			return parseAlbumList(content, groups);
		}

		/**
		 * A non-zero retcode, or a body with neither list nor SongList, yields an empty list. A
		 * song missing any field throws JSONException out of parseString.
		 */
		public ArrayList<MusicItem> parseAlbumList(String content, String... groups) throws Exception {
			JSONObject dataobj = new JSONObject(content);
			ArrayList<MusicItem> list = new ArrayList<MusicItem>();
			int retno = dataobj.getInt("retcode");
			if (retno == 0) {
				JSONArray array = null;
				// Either array name is accepted, and list takes precedence.
				if (dataobj.has("list")) {
					array = dataobj.getJSONArray("list");
				} else if (dataobj.has("SongList")) {
					array = dataobj.getJSONArray("SongList");
				} else {
					return list;
				}
				int len = array.length();
				for (int i = 0; i < len; i++) {
					MusicItem song = new MusicItem();
					JSONObject songobj = array.getJSONObject(i);
					// The album id goes into type, which the activity uses to build the album art
					// path.
					song.type = songobj.getInt("albumnID");
					song.title = songobj.getString("song");
					song.artist = songobj.getString("singer");
					song.duration = songobj.getInt("dur");
					song.album = songobj.getString("albumnName");
					song.url = songobj.getString("url");
					song.id = songobj.getLong("ID");
					decodeSongFields(song);
					list.add(song);
				}
			}
			return list;
		}

		/**
		 * An empty list reaches setLocalList, which then shows blank rows and sets the empty flag.
		 */
		public void applyLocalList(ArrayList<MusicItem> result, String... groups) {
			setLocalList(result);
		}
	}

	/**
	 * Parses favourites, which use different field names from the album feed.
	 */
	public class SongListParser implements StringResponseHandler {

		@SuppressWarnings("unchecked")
		@Override
		public void deliver(Object result, String... groups) {
			applyFavList((ArrayList<MusicItem>) result, groups);
		}

		@Override
		public Object parseString(String content, String... groups) throws Exception {
			return parseSongList(content, groups);
		}

		/**
		 * Returns null rather than an empty list when SongList is missing or holds no songs. A
		 * non-zero retcode also ends as null because the list stays empty. setFavList treats null
		 * like an empty result.
		 */
		public ArrayList<MusicItem> parseSongList(String content, String... groups) throws Exception {
			ArrayList<MusicItem> list = new ArrayList<MusicItem>();
			JSONObject data = new JSONObject(content);
			int retno = data.getInt("retcode");
			if (retno == 0) {
				if (!data.has("SongList")) return null;
				JSONArray array = data.getJSONArray("SongList");
				int len = array.length();
				for (int i = 0; i < len; i++) {
					MusicItem song = new MusicItem();
					JSONObject songobj = array.getJSONObject(i);
					song.type = songobj.getInt("diskid");
					song.title = songobj.getString("songname");
					song.artist = songobj.getString("singername");
					song.album = songobj.getString("diskname");
					String origurl = songobj.getString("url");
					// URLs already ending in .mp3 are kept, and every other URL is rewritten by
					// buildStreamUrl.
					if (origurl != null && origurl.endsWith(".mp3")) {
						song.url = origurl;
					} else {
						song.url = buildStreamUrl(origurl);
					}
					song.id = songobj.getLong("id");
					decodeSongFields(song);
					list.add(song);
				}
			}
			return list.size() == 0 ? null : list;
		}

		public void applyFavList(ArrayList<MusicItem> result, String... groups) {
			setFavList(result);
		}
	}

}
