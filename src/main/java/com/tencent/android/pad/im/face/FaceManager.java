/*
 * Keeps one process-wide face store for the signed-in user. getInstance creates the singleton
 * lazily and calls reset when the logged-in uin differs from the last one it saw. reset builds a
 * new FaceDataProvider for that user and starts background thumbnail preloads for each group that
 * is not of the image type. Most other methods hand off to the store: group lookups, adding custom
 * faces, recording recent faces, and saving them on close. This class sets faceChanged and
 * favoritesChanged but never clears them.
 */
package com.tencent.android.pad.im.face;

import com.tencent.android.pad.im.friend.ImManager;
import com.tencent.android.pad.paranoid.desktop.BaseDesktopApplication;
import com.tencent.android.pad.paranoid.desktop.DesktopFaceManager;
import com.tencent.android.pad.paranoid.ui.EmoticonStore;
import com.tencent.android.pad.paranoid.ui.ComparatorProvider;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class FaceManager implements EmoticonStore {
	public static final int DEFAULT_REQUEST_ID = 103;
	public static final int START_INDEX = 0;
	private FaceDataProvider store;
	private int currentTab = FacesPagerAdapter.TAB_GROUP_0;
	
	private static final int BATCH_SIZE = 40;
	static private FaceManager sInstance;
	private static long currentUin = 0;
	public boolean faceChanged = false;
	public boolean favoritesChanged = false;

	/**
	 * The constructor already resets for the current user, so the first call only records the uin.
	 * On a later uin change, reset runs first and then the new uin is stored.
	 */
	public static FaceManager getInstance() {
		if (sInstance == null) {
			sInstance = new FaceManager();
		}
		if (currentUin == 0) {
			currentUin = ImManager.getMyInfo().longUin();
		} else {
			if (currentUin != ImManager.getMyInfo().longUin()) {
				sInstance.reset();
				currentUin = ImManager.getMyInfo().longUin();
			}
		}
		return sInstance;
	}

	/**
	 * Replaces the store and returns the tab to TAB_GROUP_0. For each group not of IMAGE type, it
	 * starts a thread that preloads up to the first BATCH_SIZE (40) thumbnails.
	 */
	public void reset() {
		this.store = new FaceDataProvider(BaseDesktopApplication.instance,
				ImManager.getMyInfo().getUin());
		currentTab = FacesPagerAdapter.TAB_GROUP_0;
		// load thumbnails
		List<FaceGroup> groups = getGroups();
		for (FaceGroup group : groups) {
			if (group != null && group.type != FaceGroup.GROUP_TYPE_IMAGE) {
				preloadThumbnails(group.faces, START_INDEX, BATCH_SIZE);
			}
		}
	}

	/**
	 * Each call starts its own thread; a null list does nothing.
	 */
	public static void preloadThumbnails(List<Face> faces, int startIndex,
			int count) {
		if (faces != null) {
			final Runnable preloadTask = new ThumbnailPreloadTask(startIndex,
					count, faces);
			(new Thread(preloadTask)).start();
		}
	}

	private FaceManager() {
		reset();
	}

	/**
	 * Detaches the view listener, then saves the recent faces through closeStore.
	 */
	public void release() {
		store.setViewListener(null);
		closeStore();
	}

	public int getCurrentTab() {
		return currentTab;
	}

	public void setCurrentTab(int tab) {
		currentTab = tab;
	}

	public void setChangeListener(FaceListener l) {
		store.setViewListener(l);
	}

	/**
	 * Asks the store to load its groups again.
	 */
	public void saveChanges() {
		store.loadGroups();
	}

	public List<FaceGroup> getGroups() {
		return store.getGroups();
	}

	public FaceGroup getGroup(int groupId) {
		return store.findGroupById(groupId);
	}

	public FaceGroup findGroupByName(String name) {
		List<FaceGroup> groups = getGroups();
		if (groups != null) {
			for (FaceGroup g : groups) {
				if (g.name != null && g.name.equals(name)) {
					return g;
				}
			}
		}
		return null;
	}

	/**
	 * Builds a new list of the groups with this type, in store order; the list is empty when none
	 * match.
	 */
	public List<FaceGroup> getGroupsByType(int type) {
		List<FaceGroup> groupsList = new ArrayList<FaceGroup>();
		for (FaceGroup g : getGroups()) {
			Logger.verbose("FaceManager",
					"getGroupByType g.type=" + g.type + "tar=" + type);
			if (g.type == type) {
				groupsList.add(g);
			}
		}
		return groupsList;
	}

	public void updateGroup(FaceGroup g) {
		store.notifyGroupChanged(g);
	}

	// returns 0 on success, 1 when the group is full, 2 when the store did not add the face
	@Override
	public int addCustomFace(String face, String description) {
		FaceGroup thumbnails = null;
		// Only the first TEXT-type group is checked. When it already holds 31 or more faces, the
		// method returns 1 without calling the store or touching faceChanged.
		List<FaceGroup> list = getGroupsByType(FaceGroup.GROUP_TYPE_TEXT);
		if (list != null && list.size() > 0) {
			thumbnails = list.get(0);
			if (thumbnails.faces != null
					&& thumbnails.faces.size() >= FaceGroup.MAX_THUMBAILS_PER_GROUP) {
				return 1;
			}
		}
		faceChanged = true;
		return store.addCustomFace(face, description) == null ? 2 : 0;
	}

	/**
	 * Passes groupId to the store's deleteFace and marks faces as changed.
	 */
	public void removeGroup(int groupId) {
		store.deleteFace(groupId);
		faceChanged = true;
	}

	public void addFace(Face f) {
		getFavorites().add(f);
		favoritesChanged = true;
	}

	private FaceCollection getFavorites() {
		return store.getRecentFaces();
	}

	/**
	 * Gives code that holds only a ComparatorProvider access to the shared FaceManager as an
	 * EmoticonStore.
	 */
	public static class FaceManagerProvider implements ComparatorProvider {
		private static final long serialVersionUID = 1890310523762214305L;

		@Override
		public EmoticonStore getStore() {
			return FaceManager.getInstance();
		}
	}

	public void closeStore() {
		store.saveRecentFaces();
	}

	public void refresh() {

	}

	/**
	 * Searches the groups in store order, skips any group whose id equals GROUP_TYPE_THUMBNAIL,
	 * and returns the first match or null.
	 */
	public Face findFaceById(int faceId) {
		for (FaceGroup group : getGroups()) {
			if (group.id == FaceGroup.GROUP_TYPE_THUMBNAIL) {
				continue;
			}
			Face f = group.findFace(faceId);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	// desktop FaceManager.Callback
	public static DesktopFaceManager.ReloadListener callback = new FaceManagerCallback();
}
