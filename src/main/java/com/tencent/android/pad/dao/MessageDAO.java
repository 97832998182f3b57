/*
 * Stores web channel messages in one SQLite table through SQLiteOpenHelper, which opens the
 * database on first use. save writes a message, and getMessages rebuilds the latest ones of a
 * chat. The group columns tell the two kinds apart: save fills them only for a GroupMessage, and
 * getMessages builds a GroupMessage only when group_code is not null.
 */
package com.tencent.android.pad.dao;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.tencent.android.pad.account.GroupMessage;
import com.tencent.android.pad.account.Message2;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

/**
 * The web channel's messages kept on the device (database webmsg.db), so that the messages that
 * came while no screen showed them can be shown at the next login. A message is kept once, by
 * chat and message id.
 */
@Singleton
public class MessageDAO extends SQLiteOpenHelper {

	private static final String TAG = "MessageDAO";

	@Inject
	public MessageDAO(Application context) {
		// Version 1; onCreate builds the table the first time the database file is opened.
		super(context, "webmsg.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The unique pair of from_uin and msgid is what lets save drop a message it already has.
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, from_uin TEXT, to_uin TEXT,"
				+ " msgid INTEGER, time INTEGER, content TEXT, group_code TEXT, send_uin TEXT,"
				+ " UNIQUE (from_uin, msgid))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void save(Message2 message) {
		ContentValues values = new ContentValues();
		values.put("from_uin", message.getFromUin());
		values.put("to_uin", message.getToUin());
		values.put("msgid", message.getMsgid());
		// Stored as milliseconds and read back with new Date(long).
		values.put("time", message.getTime().getTime());
		// The text form of the content is stored; getMessages parses it back with new JSONArray.
		values.put("content", message.getContent().toString());
		if (message instanceof GroupMessage) {
			values.put("group_code", ((GroupMessage) message).getGroupCode());
			values.put("send_uin", ((GroupMessage) message).getSendUin());
		}
		// CONFLICT_IGNORE keeps the row already stored for the same chat and msgid and drops the
		// new one without an error.
		getWritableDatabase().insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * The last count messages of the chat, oldest first.
	 */
	public List<Message2> getMessages(String fromUin, int count) {
		List<Message2> list = new ArrayList<Message2>();
		Cursor cursor = getReadableDatabase().query("messages",
				new String[] { "to_uin", "msgid", "time", "content", "group_code", "send_uin" }, "from_uin=?",
				new String[] { fromUin }, null, null, "_id DESC", String.valueOf(count));
		try {
			while (cursor.moveToNext()) {
				JSONArray content = new JSONArray(cursor.getString(3));
				Date time = new Date(cursor.getLong(2));
				Message2 message = cursor.isNull(4) ? new Message2(content, false, fromUin, cursor.getString(0), time)
						: new GroupMessage(content, false, fromUin, cursor.getString(0), time, cursor.getString(4),
								cursor.getString(5));
				message.setMsgid(cursor.getInt(1));
				// Inserting at index 0 reverses the cursor order: 5, 4, 3 become 3, 4, 5.
				list.add(0, message);
			}
		} catch (Exception e) {
			Logger.e(TAG, "messages of " + fromUin, e);
		} finally {
			cursor.close();
		}
		return list;
	}
}
