/*
 * Keeps a catalogue of emoticon faces in a SQLite database and mirrors it in memory for one user
 * id (uin). The database has three tables: groups, faces that point to their group, and a per-uin
 * table that records which faces a user has and when each was last used. On the first run of the
 * app, the constructor rebuilds the tables and imports each picture directory under the desktop
 * cache as a shared group. It then gives the current uin its rows in the per-uin table. Groups are
 * loaded lazily into a list that starts with the built-in default group, then the database groups,
 * then the recent collection. Custom faces are copied into a per-uin directory on external storage
 * with a thumbnail, stored, added to the loaded group and reported to the view listener, and usage
 * times are written back through saveFaces.
 */
package com.tencent.android.pad.im.face;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.tencent.android.pad.im.utils.TextViewUtils;
import com.tencent.android.pad.paranoid.desktop.DesktopFaceManager;
import com.tencent.android.pad.paranoid.ui.GifDrawable;
import com.tencent.android.pad.paranoid.utils.FileUtils;
import com.tencent.qplus.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FaceDataProvider {

	public static final String RECENT_USE_NAME = "最近使用";
	/**
	 * Name given to the type-2 group that addCustomFace creates when the user owns no group yet.
	 */
	public static final String FAVORITE_NAME = "收藏";

	private static final String TAG = "FaceDataProvider";
	private static final boolean DEBUG = false;

	/**
	 * Any version change drops every table and rebuilds it with the reserved rows, so stored faces
	 * and groups are not carried over.
	 */
	private static class FaceDbHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "faces.db";
		private static final int DB_VERSION = 1;

		/**
		 * Each table gets an AUTOINCREMENT _id, so SQLite never hands out an id again once its row
		 * is deleted.
		 */
		private static final String CREATE_GROUP_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s INTEGER,%s TEXT)";
		private static final String CREATE_FACE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s INTEGER,%s TEXT,%s TEXT,%s TEXT)";
		private static final String CREATE_UIN_TABLE_SQL = "CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s TEXT,%s INTEGER,%s LONG)";

		public FaceDbHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(String.format(CREATE_UIN_TABLE_SQL, UIN_TABLE, UIN_COLUMN, FACE_ID_COLUMN, LAST_USE_COLUMN));
			db.execSQL(String.format(CREATE_GROUP_TABLE_SQL, GROUP_TABLE, UIN_COLUMN, GROUP_TYPE_COLUMN,
					GROUP_NAME_COLUMN));
			db.execSQL(String.format(CREATE_FACE_TABLE_SQL, FACE_TABLE, GROUP_ID, PATH_COLUMN, THUMB_PATH_COLUMN,
					FACE_NAME_COLUMN));
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			dropAndRecreate(db);
		}

		/**
		 * The tables must be recreated before insertDefaultRows writes into them.
		 */
		void dropAndRecreate(SQLiteDatabase db) {
			db.execSQL("DROP TABLE IF EXISTS group_table");
			db.execSQL("DROP TABLE IF EXISTS " + FACE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + UIN_TABLE);
			onCreate(db);
			insertDefaultRows(db);
		}

		// Reserves the low ids for built-in groups and faces
		private void insertDefaultRows(SQLiteDatabase db) {
			ContentValues cv = new ContentValues();
			// A row with the explicit _id 50 makes AUTOINCREMENT give 51 to the next group, and
			// the face row with 1000 makes the next face 1001. These placeholders have a null uin
			// and a null group_id, so queryGroupCursor and queryFaceCursor never return them.
			cv.put(ID, BUILTIN_GROUP_ID_LIMIT);
			db.insert(GROUP_TABLE, null, cv);
			cv.put(ID, BUILTIN_FACE_ID_LIMIT);
			db.insert(FACE_TABLE, null, cv);
		}
	}

	interface FaceGroupListener {
		void onGroupsChanged();

		void onGroupAdded(FaceGroup group);

		void onRecentChanged();
	}

	interface FaceEventListener {
		void onFaceAdded(Face face, int groupId);

		void onFaceDeleted(int faceId, Face face);

		void onFaceUpdated(Face face, int groupId);
	}

	private FaceDbHelper dbHelper;
	/**
	 * Optional; every notification below checks it for null first.
	 */
	private FaceListener viewListener;
	// identifier
	private String uin;
	/**
	 * pictureDir and thumbDir hold this user's custom faces on external storage. The local
	 * directories sit under DesktopFaceManager.cacheDir and are only scanned during the first-run
	 * import.
	 */
	private File pictureDir, thumbDir, localPictureDir, localThumbDir;

	/**
	 * Null until getGroups or loadGroups runs; insertGroup and insertFace add to it only once it
	 * is loaded.
	 */
	private List<FaceGroup> groups;
	private FaceGroup defaultGroup;
	/**
	 * The same object is appended as the last entry of groups by loadGroups.
	 */
	private FaceCollection recentFaces;

	private static final String GROUP_NAME_COLUMN = "group_name";
	private static final String GROUP_TABLE = "group_table";
	private static final String FACE_TABLE = "face_table";
	private static final String UIN_TABLE = "uin_table";
	private static final String LAST_USE_COLUMN = "last_use";
	private static final String ID = "_id";
	private static final String GROUP_ID = "group_id";
	private static final String UIN_COLUMN = "uin";
	private static final String GROUP_TYPE_COLUMN = "group_type";
	private static final String PATH_COLUMN = "path";
	private static final String THUMB_PATH_COLUMN = "thumb_path";
	private static final String FACE_NAME_COLUMN = "face_name";
	private static final String FACE_ID_COLUMN = "face_id";

	/**
	 * Database ids up to these values are kept for built-in entries; loadRecentFaces treats face
	 * ids below 1000 as built-in faces.
	 */
	private static final int BUILTIN_GROUP_ID_LIMIT = 50;
	private static final int BUILTIN_FACE_ID_LIMIT = 1000;

	public FaceDataProvider(Context context, String uin) {
		this.uin = uin;
		dbHelper = new FaceDbHelper(context);
		// Opening the database here runs onCreate on a fresh install, and onCreate does not add
		// the reserved rows.
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		File faceDir = DesktopFaceManager.cacheDir;
		localPictureDir = new File(faceDir, "picture" + File.separator);
		localThumbDir = new File(faceDir, "thumb" + File.separator);
		// Per-user faces live under the external storage root in a subdirectory named after the
		// package.
		File rootDir = new File(Environment.getExternalStorageDirectory(), "/android/data/" + context.getPackageName()
				+ "/faces/");
		pictureDir = new File(rootDir, "picture/" + uin); // 表情缓存目录
		thumbDir = new File(rootDir, "thumb/" + uin);
		pictureDir.mkdirs();
		thumbDir.mkdirs();
		// The has_inited flag is stored once for the app, not per uin, so the import runs once per
		// install. Users who come later only get their per-uin rows from initUserFaces.
		SharedPreferences settings = context.getSharedPreferences("faces", Context.MODE_PRIVATE);
		boolean inited = settings.getBoolean("has_inited", false);
		if (!inited) {
			// This rebuilds even right after onCreate, so that the reserved rows exist before the
			// import inserts groups and faces.
			dbHelper.dropAndRecreate(db);
			importFaceDirs(localPictureDir, db);
			createDefaults(db);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("has_inited", true);
			editor.commit();
		}
		// Runs on every construction; it returns early for a uin that already has rows.
		initUserFaces(db);
	}

	void closeDatabase() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.close();
		}
	}

	public void setViewListener(FaceListener l) {
		viewListener = l;
	}

	/**
	 * Built only in memory and never stored in the group table. It gets one Face per FACE_RES_IDS
	 * entry except the last 30, with id equal to the index. For example, 130 resources give faces
	 * with ids 0 to 99, in a group with id 0 and type 0.
	 */
	FaceGroup getDefaultGroup() {
		// 本地默认的默认分组
		if (defaultGroup == null) {
			List<Face> faces = new ArrayList<Face>();
			for (int i = 0; i < TextViewUtils.FACE_RES_IDS.length - 30; i++) {
				Face face = new Face(i, null, null, 0);
				faces.add(face);
			}
			defaultGroup = new FaceGroup(0, "默认表情", 0, faces);
		}

		return defaultGroup;
	}

	private void initUserFaces(SQLiteDatabase db) {
		Cursor cur = db.query(UIN_TABLE, new String[] { FACE_ID_COLUMN }, UIN_COLUMN + "=?", new String[] { uin }, null,
				null, null);
		// Any existing row for this uin means it was seeded before.
		if (cur.getCount() > 0) {
			cur.close();
			return;
		}

		// Seeds last_use 0 for each built-in face and for every face in the groups this user can
		// see. A value of 0 keeps them out of loadRecentFaces, which only reads last_use > 0.
		FaceGroup defaultGroup = getDefaultGroup();
		Cursor groupCur = queryGroupCursor(db);
		ContentValues cv = new ContentValues();
		// All inserts share one transaction; if an exception skips setTransactionSuccessful,
		// nothing is kept and the next construction tries again.
		db.beginTransaction();
		try {
			if (defaultGroup != null && defaultGroup.faces.size() > 0) {
				for (Face face : defaultGroup.faces) {
					cv.put(FACE_ID_COLUMN, face.id);
					cv.put(UIN_COLUMN, uin);
					cv.put(LAST_USE_COLUMN, 0);
					db.insert(UIN_TABLE, null, cv);
				}
			}
			while (groupCur.moveToNext()) {
				addFaceToUin(db, groupCur.getInt(groupCur.getColumnIndex(ID)));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
			groupCur.close();
			db.endTransaction();
		}
	}

	/**
	 * One ContentValues is reused, and all three keys are overwritten on each row, so no value
	 * carries over from the previous face.
	 */
	private void addFaceToUin(SQLiteDatabase db, int groupId) {
		Cursor faceCur = queryFaceCursor(db, groupId, null);
		ContentValues cv = new ContentValues();
		if (faceCur.moveToFirst()) {
			do {
				cv.put(FACE_ID_COLUMN, faceCur.getInt(faceCur.getColumnIndex(ID)));
				cv.put(UIN_COLUMN, uin);
				cv.put(LAST_USE_COLUMN, 0);
				db.insert(UIN_TABLE, null, cv);
			} while (faceCur.moveToNext());
		}
		faceCur.close();
	}

	/**
	 * Works as an upsert: it updates the (uin, face_id) row and inserts one when none matched. A
	 * freshly added custom face has no row yet, so it is inserted.
	 */
	private void updateUinFace(SQLiteDatabase db, int id, long lastUse) {
		StringBuilder whereClause = new StringBuilder();
		whereClause.append(UIN_COLUMN).append("=? and ");
		whereClause.append(FACE_ID_COLUMN).append("=?");
		
		ContentValues cv = new ContentValues();
		cv.put(FACE_ID_COLUMN, id);
		cv.put(UIN_COLUMN, uin);
		cv.put(LAST_USE_COLUMN, lastUse);
		int num = db.update(UIN_TABLE, cv, whereClause.toString(), new String[] { uin, String.valueOf(id) });
		if (num < 1) {
			db.insert(UIN_TABLE, null, cv);
		}
	}

	/**
	 * Each subdirectory becomes a group with uin "0", which queryGroupCursor shares with every
	 * user. A path ending in "default" gets type 0 and any other path type 1.
	 */
	private void importFaceDirs(File rootDir, SQLiteDatabase db) {
		db.beginTransaction();
		try {
			File[] subs = rootDir.listFiles();
			if (subs == null) {
				// Returning here still runs finally, which ends the empty transaction without
				// marking it successful.
				return;
			}
			for (File sub : subs) {
				int type = 1;
				if (sub.getAbsolutePath().endsWith("default")) {
					type = 0;
				}
				importGroupDir(db, sub, localThumbDir, "0", type);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	private void createDefaults(SQLiteDatabase db) {
	}

	private void importGroupDir(SQLiteDatabase db, File groupDir, File rootThumbDir, String uin, int type) {
		int groupId = insertGroup(db, groupDir.getName(), uin, type);
		if (groupId == -1) {
			Logger.e(TAG, "addGroupInteral failed !");
			return;
		}

		File[] subs = groupDir.listFiles();
		if (subs != null && subs.length > 0) {
			File thumbDir = new File(rootThumbDir, groupDir.getName() + File.separator);
			thumbDir.mkdirs();
			for (File pic : subs) {
				File thumb = new File(thumbDir, pic.getName());
				if (!thumb.exists()) {
					saveThumbnail(pic, thumb);
				}
				// A null label makes insertFace derive the face name from the file path.
				insertFace(db, pic.getAbsolutePath(), thumb.getAbsolutePath(), groupId, null);
			}
		}
	}

	/**
	 * Returns the new _id, or -1 when the insert or the read-back fails.
	 */
	private int insertGroup(SQLiteDatabase db, String groupName, String uin, int groupType) {
		ContentValues cv = new ContentValues();
		int result = -1;
		cv.put(GROUP_NAME_COLUMN, groupName);
		cv.put(UIN_COLUMN, uin);
		cv.put(GROUP_TYPE_COLUMN, groupType);
		long rowId = db.insert(GROUP_TABLE, null, cv);
		if (rowId != -1) {
			// In SQLite an INTEGER PRIMARY KEY is the rowid itself, so this lookup returns the
			// inserted row's id as an int.
			Cursor c = db.query(GROUP_TABLE, new String[] { ID }, "rowid = ?", new String[] { String.valueOf(rowId) },
					null, null, null);
			c.moveToFirst();
			if (c.getCount() < 1) {
				result = -1;
			} else {
				result = c.getInt(c.getColumnIndex(ID));
			}
			c.close();

			// The loaded list is only updated when groups exists; otherwise the next loadGroups
			// reads the group from the table. The new group has a null faces list.
			FaceGroup group = new FaceGroup(result, groupName, groupType, null);
			if (groups != null) {
				groups.add(group);
				if (viewListener != null) {
					viewListener.onGroupSelected(group);
				}
			}
		}
		return result;
	}

	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second uses inSampleSize
	 * = longer side / 56. For example, a 224x160 image gives 4 and decodes to about 56x40; images
	 * under 56 pixels give 0, which BitmapFactory treats as 1.
	 */
	private void saveThumbnail(File fullImage, File thumbnail) {
		String pic = fullImage.getAbsolutePath();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pic, options);
		options.inSampleSize = Math.max(options.outWidth, options.outHeight) / 56;
		options.inJustDecodeBounds = false;
		Bitmap thumbBm = BitmapFactory.decodeFile(pic, options);
		saveBitmap(thumbBm, thumbnail.getAbsolutePath(), Bitmap.CompressFormat.PNG);
	}

	private boolean saveBitmap(Bitmap bm, String path, Bitmap.CompressFormat fmt) {
		boolean ret = false;
		// A null bitmap, for example from a file that could not be decoded, returns false before
		// any file is created.
		if (bm == null) {
			return ret;
		}
		try {
			FileOutputStream fos = new FileOutputStream(path);
			if (bm.compress(fmt, 100, fos)) {
				fos.flush();
				fos.close();
			}
			ret = true;
		} catch (IOException e) {
			e.printStackTrace();
			ret = false;
		}
		return ret;
	}

	public Face insertFace(SQLiteDatabase db, String picPath, String thumbnailPath, int groupId, String label) {
		ContentValues cv = new ContentValues();
		cv.put(PATH_COLUMN, picPath);
		cv.put(THUMB_PATH_COLUMN, thumbnailPath);
		cv.put(GROUP_ID, groupId);
		// Traces the name derivation for /a/b/smile.png: from is the index of the last separator
		// and end the index of the dot, so the name becomes "/smile", including the separator.
		// With no dot after the last separator, end becomes the full length.
		int from = picPath.lastIndexOf(File.separatorChar);
		if (from < 0) {
			from = 0;
		}
		int end = picPath.lastIndexOf('.');
		if (end < from) {
			end = picPath.length();
		}
		String name = (label == null) ? picPath.substring(from, end) : label;
		cv.put(FACE_NAME_COLUMN, name);
		long rowId = db.insert(FACE_TABLE, null, cv);
		// Reads the _id back by rowid, as insertGroup does.
		Cursor c = db.query(FACE_TABLE, new String[] { ID }, "rowid = ?", new String[] { String.valueOf(rowId) }, null,
				null, null);
		Face f = null;
		if (c.moveToFirst()) {
			int id = c.getInt(c.getColumnIndex(ID));
			// Type 1 marks a face stored in the database, the same value loadGroups passes to
			// loadFaces.
			f = new Face(id, picPath, thumbnailPath, 1);
			FaceGroup group = (groups != null) ? findGroupById(groupId) : null;
			if (group != null && f != null) {
				// Groups loaded with no faces, or added by insertGroup, have a null list, so one
				// is created here.
				if (group.faces == null) {
					group.faces = Collections.synchronizedList(new ArrayList<Face>());
				}
				group.faces.add(f);
			}
			if (viewListener != null) {
				// The listener is called even when the group is not loaded in memory.
				viewListener.onFaceLongPressed(f, groupId);
			}
		} else {
			Logger.w(TAG, "insertFace fail");
		}
		c.close();
		return f;
	}

	FaceGroup findGroupById(int groupId) {
		FaceGroup result = null;
		// Calls getGroups, so the first call loads every group. It returns null when no id
		// matches; the built-in default group has id 0.
		List<FaceGroup> groups = getGroups();
		for (FaceGroup group : groups) {
			if (group.id == groupId) {
				result = group;
				break;
			}
		}

		return result;
	}

	void notifyGroupRemoved(int groupId) {

	}

	/**
	 * Unlike getGroups, this returns null instead of loading.
	 */
	List<FaceGroup> getLoadedGroups() {
		return groups;
	}

	/**
	 * The resulting list is ordered as the default group, then the groups visible to this uin,
	 * then the recent collection.
	 */
	void loadGroups() {
		List<FaceGroup> list = new ArrayList<FaceGroup>();
		FaceGroup defaultGp = getDefaultGroup();
		list.add(defaultGp);
		Cursor cur = queryGroupCursor(dbHelper.getReadableDatabase());

		if (cur.moveToFirst()) {
			int idColumn = cur.getColumnIndex(ID);
			int nameColumn = cur.getColumnIndex(GROUP_NAME_COLUMN);
			int typeColumn = cur.getColumnIndex(GROUP_TYPE_COLUMN);
			do {
				FaceGroup group = new FaceGroup();
				group.id = cur.getInt(idColumn);
				group.name = cur.getString(nameColumn);
				group.type = cur.getInt(typeColumn);
				// loadFaces returns null for a group with no faces.
				group.faces = loadFaces(group.id, 1);
				list.add(group);
			} while (cur.moveToNext());
		}
		cur.close();
		
		recentFaces = loadRecentFaces();
		if (recentFaces != null) {
			list.add(recentFaces);
		}
		
		// Assigned only after the list is complete.
		groups = list;
	}

	FaceCollection loadRecentFaces() {
		FaceCollection collection = new FaceCollection();
		List<Face> recentFaces = new ArrayList<Face>();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Reads this user's rows with last_use > 0, newest first; the loop below takes at most 8
		// of them.
		Cursor cur = db.query(UIN_TABLE, new String[] { FACE_ID_COLUMN, LAST_USE_COLUMN },
				UIN_COLUMN + "=? and " + LAST_USE_COLUMN + ">?", new String[] { uin, String.valueOf(0) }, null, null,
				LAST_USE_COLUMN + " DESC");
		if (cur.getCount() > 0) {
			int max = 8;
			int faceIdColumn = cur.getColumnIndex(FACE_ID_COLUMN);
			int timeColumn = cur.getColumnIndex(LAST_USE_COLUMN);
			for (int i = 0; i < max; i++) {
				if (cur.moveToNext()) {
					int faceId = cur.getInt(faceIdColumn);
					long useTime = cur.getLong(timeColumn);
					// Ids below 1000 are built-in faces, looked up in the in-memory default group
					// and skipped if that group has not been built. Higher ids are read from
					// face_table.
					if (faceId < BUILTIN_FACE_ID_LIMIT) {
						if (defaultGroup != null) {
							Face f = defaultGroup.getFace(faceId);
							f.timestamp = useTime;
							recentFaces.add(f);
						}
						continue;
					} else {
						Cursor ca = db.query(FACE_TABLE, null, ID + "=?", new String[] { String.valueOf(faceId) },
								null, null, null);
						if (ca.moveToFirst()) {
							Face f = new Face();
							f.id = faceId;
							f.name = ca.getString(ca.getColumnIndex(FACE_NAME_COLUMN));
							f.path = ca.getString(ca.getColumnIndex(PATH_COLUMN));
							f.thumbnailPath = ca.getString(ca.getColumnIndex(THUMB_PATH_COLUMN));
							f.type = 1;
							f.timestamp = useTime;
							recentFaces.add(f);
						}
						ca.close();
					}
				} else {
					break;
				}
			}
		}
		// An empty collection is still returned when there are no matching rows.
		collection.faces = Collections.synchronizedList(recentFaces);
		cur.close();
		return collection;
	}

	private Cursor queryGroupCursor(SQLiteDatabase db) {
		String uin = this.uin;
		StringBuilder temp = new StringBuilder();
		// Matches this user's groups and the shared groups that importFaceDirs stores with uin
		// "0".
		temp.append(UIN_COLUMN).append("=?").append(" or ").append(UIN_COLUMN).append("=?");
		Cursor cur = db.query(GROUP_TABLE, null, temp.toString(), new String[] { uin, String.valueOf(0) }, null, null,
				null);
		return cur;
	}

	List<Face> loadFaces(int groupId, int faceType) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Orders faces by name and runs one extra query per face through loadLastUse.
		Cursor cur = queryFaceCursor(db, groupId, FACE_NAME_COLUMN);
		if (!cur.moveToFirst()) {
			cur.close();
			return null;
		}

		List<Face> faces = new ArrayList<Face>();
		int idColumn = cur.getColumnIndex(ID);
		int nameColumn = cur.getColumnIndex(FACE_NAME_COLUMN);
		int pathColumn = cur.getColumnIndex(PATH_COLUMN);
		int thumbPathColumn = cur.getColumnIndex(THUMB_PATH_COLUMN);
		do {
			Face face = new Face();
			face.id = cur.getInt(idColumn);
			face.name = cur.getString(nameColumn);
			face.path = cur.getString(pathColumn);
			face.thumbnailPath = cur.getString(thumbPathColumn);
			face.type = faceType;
			faces.add(face);
			loadLastUse(face);

		} while (cur.moveToNext());
		cur.close();
		return Collections.synchronizedList(faces);
	}

	private void loadLastUse(Face face) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Takes last_use from the first per-uin row with this face id; the query has no uin
		// condition. Faces with no row keep whatever timestamp they already had.
		Cursor cur = db.query(UIN_TABLE, new String[] { LAST_USE_COLUMN }, FACE_ID_COLUMN + "=?",
				new String[] { String.valueOf(face.id) }, null, null, null);
		if (cur.moveToFirst()) {
			face.timestamp = cur.getLong(cur.getColumnIndex(LAST_USE_COLUMN));
		}
		cur.close();
	}

	private Cursor queryFaceCursor(SQLiteDatabase db, int groupId, String orderBy) {
		return db.query(FACE_TABLE, null, GROUP_ID + "=?", new String[] { String.valueOf(groupId) }, null, null,
				orderBy);
	}

	public void notifyGroupChanged(FaceGroup group) {
	}

	public Face addCustomFace(String picPath, String label) {
		Face f = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The target is the first group owned by this uin; when the user has none, a favorites
		// group of type 2 is created and queried again.
		Cursor cur = db.query(GROUP_TABLE, null, UIN_COLUMN + "=?", new String[] { uin }, null, null, null);
		int count = cur.getCount();
		if (count == 0) {
			cur.close();
			insertGroup(db, FAVORITE_NAME, uin, 2);
			cur = db.query(GROUP_TABLE, null, UIN_COLUMN + "=?", new String[] { uin }, null, null, null);
		}
		cur.moveToFirst();
		int groupId = cur.getInt(cur.getColumnIndex(ID));
		String customDirPath = pictureDir.getAbsolutePath();
		// A file already inside this user's picture directory returns null without being added.
		int index = picPath.lastIndexOf(File.separator);
		String dirPath = picPath.substring(0, index);
		// 是收藏本地的
		if (customDirPath.equals(dirPath)) {
			cur.close();
			return f;
		}

		File source = new File(picPath);
		boolean isGif = false;
		try {
			isGif = GifDrawable.isGifFile(source);
		} catch (IOException e) {
			// unreadable files are stored as jpg
		}
		// The stored name is the current time in milliseconds plus .gif or .jpg, chosen by whether
		// the source is a GIF.
		String newName = String.valueOf(System.currentTimeMillis()) + (isGif ? ".gif" : ".jpg");
		File saveFile = new File(pictureDir, newName);
		picPath = saveFile.getAbsolutePath();
		if (!saveFile.exists()) {
			try {
				saveFile.createNewFile();
			} catch (IOException e) {
				cur.close();
				return f;
			}
		}
		// copy
		try {
			FileUtils.copyFile(source, saveFile);
		} catch (IOException e) {
			cur.close();
			return f;
		}

		// thumbnail
		File thumbnailFile = new File(thumbDir, newName);
		// The thumbnail gets the same file name in thumbDir.
		saveThumbnail(saveFile, thumbnailFile);
		f = insertFace(db, picPath, thumbnailFile.getAbsolutePath(), groupId, label);
		// A last_use of 0 registers the face for this uin without putting it in the recent list.
		updateUinFace(db, f.id, 0);
		cur.close();
		return f;
	}

	/**
	 * Deletes in this order: the face row, then both files, then this user's per-uin row. The
	 * in-memory groups are changed only when that per-uin row was deleted as well.
	 */
	public void deleteFace(int faceId) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cur = db.query(FACE_TABLE, new String[] { PATH_COLUMN, THUMB_PATH_COLUMN, GROUP_ID }, ID + "=?",
				new String[] { String.valueOf(faceId) }, null, null, null);
		if (cur.moveToFirst()) {
			File file = new File(cur.getString(cur.getColumnIndex(PATH_COLUMN)));
			File fileThumb = new File(cur.getString(cur.getColumnIndex(THUMB_PATH_COLUMN)));
			int groupId = cur.getInt(cur.getColumnIndex(GROUP_ID));
			int num = db.delete(FACE_TABLE, ID + "=?", new String[] { String.valueOf(faceId) });
			if (num > 0) {
				file.delete();
				fileThumb.delete();
				num = db.delete(UIN_TABLE, FACE_ID_COLUMN + "=? and " + UIN_COLUMN + "=?", new String[] {
						String.valueOf(faceId), uin });
				if (num > 0) {
					removeFaceFromGroups(faceId, groupId);
				}

			}
		}
		cur.close();
	}

	/**
	 * The face is also removed from group id 1, and the second call is skipped when the face
	 * already belongs to group 1.
	 */
	private void removeFaceFromGroups(int faceId, int groupId) {
		if (groupId != 1) {
			removeFaceFromGroup(faceId, groupId);
		}
		removeFaceFromGroup(faceId, 1);
	}

	/**
	 * The listener is called through onFaceAtIndex only when the group actually held the face.
	 */
	private Face removeFaceFromGroup(int faceId, int groupId) {
		FaceGroup group = findGroupById(groupId);
		if (group != null) {
			Face face = group.removeFace(faceId);
			if (face != null && viewListener != null) {
				if (face != null) {
					viewListener.onFaceAtIndex(face, groupId);
				}
			}
		}
		return null;
	}

	/**
	 * Copies in 1 KB chunks, returns false after any exception, and closes both streams in either
	 * case.
	 */
	private boolean copyFile(String src, String target) {
		boolean result = true;
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(target);
			byte[] buff = new byte[1024];
			int count = -1;
			while ((count = in.read(buff)) > 0) {
				out.write(buff, 0, count);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * A null list returns before any transaction starts. These are updates only, so faces without
	 * a per-uin row or face row are not written.
	 */
	void saveFaces(List<Face> faces, boolean lastUseOnly) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (faces == null) {
			return;
		}
		db.beginTransaction();
		try {
			for (Face face : faces) {
				ContentValues cv = new ContentValues();
				cv.put(LAST_USE_COLUMN, face.timestamp);
				db.update(UIN_TABLE, cv, UIN_COLUMN + "=? and " + FACE_ID_COLUMN + "=?", new String[] { uin,
						String.valueOf(face.id) });
				// With lastUseOnly, only the usage timestamp is written; otherwise the name and
				// both paths also go to face_table.
				if (lastUseOnly) {
					continue;
				}
				cv = new ContentValues();
				cv.put(FACE_NAME_COLUMN, face.name);
				cv.put(PATH_COLUMN, face.path);
				cv.put(THUMB_PATH_COLUMN, face.thumbnailPath);
				db.update(FACE_TABLE, cv, ID + "=?", new String[] { String.valueOf(face.id) });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	public FaceCollection getRecentFaces() {
		// Loads on first use; loadGroups also sets this field.
		if (recentFaces == null) {
			recentFaces = loadRecentFaces();
		}
		return recentFaces;
	}

	public List<FaceGroup> getGroups() {
		if (groups == null) {
			loadGroups();
		}
		return groups;
	}

	/**
	 * Writes the timestamps of the recent faces and of the collection's pending faces; saveFaces
	 * ignores a null list.
	 */
	public void saveRecentFaces() {
		if (recentFaces != null && recentFaces.faces != null) {
			saveFaces(recentFaces.faces, true);
			saveFaces(recentFaces.getPendingFaces(), true);
		}
	}

}
