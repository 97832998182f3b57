/*
 * Stores one account's chat and system messages in a per-account SQLite database and reads them
 * back as typed Message objects. saveMessages turns each message into a ContentValues row with a
 * marker that is not a column, and queues the rows through BatchQueue. A delayed flush hands each
 * batch to InsertTask, which writes it on a background queue in one transaction and tells the save
 * listener which tables got rows. Query methods read rows by position in MessageColumns'
 * projections and rebuild messages in readChatMessage and readSystemMessage. DatabaseHelper names
 * the file after the account, copies a legacy file into place before the first open, and migrates
 * older schemas.
 */
package com.tencent.qplus.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.provider.BaseColumns;
import android.util.Pair;
import android.widget.Toast;

import com.tencent.qplus.batch.BatchQueue;
import com.tencent.qplus.task.TaskRunner;
import com.tencent.qplus.conn.CommonLib;
import com.tencent.qplus.conn.IMLib;
import com.tencent.qplus.conn.MessageDecoder;
import com.tencent.qplus.data.ChatMessage;
import com.tencent.qplus.data.DiscussMessage;
import com.tencent.qplus.data.FileMessage;
import com.tencent.qplus.data.GroupMessage;
import com.tencent.qplus.data.Message;
import com.tencent.android.pad.im.MessageContent;
import com.tencent.android.pad.im.StrangerMessage;
import com.tencent.qplus.data.SystemMessage;
import com.tencent.qplus.log.Logger;
import com.tencent.qplus.task.BackgroundTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each queue element is one prepared row. The base class collects the rows passed to enqueue and
 * later hands them to processBatch as a list.
 */
public class MessageDao extends BatchQueue<ContentValues> {
    private static final String TAG = "MessageDAO";

    /**
     * Table and column names shared by the writes, the queries and the schema. The readers fetch
     * values by position in the two projections below, so the order of those arrays must match the
     * indexes used in readChatMessage and readSystemMessage.
     */
    interface MessageColumns {
        static final String FROM_UIN = "from_uin";
        static final String TO_UIN = "to_uin";
        // maybe null.
        static final String SEND_UIN = "send_uin";
        // maybe null.
        static final String GROUP_CODE = "group_code";
        static final String IS_SENDER = "is_sender";
        static final String MESSAGE_TIME = "message_time";
        // maybe null.
        static final String RECEIVER_TIME = "receiver_time";
        static final String CONTENT = "content";
        // maybe null.
        static final String CONTENT_BYTE = "contetn_byte";
        /**
         * In the message table this column holds the message's showType. In system_message it
         * holds one of the MSG_TYPE_ codes, which select the class that readSystemMessage builds.
         */
        static final String TYPE = "type";
        /**
         * Only system_message has this column. saveMessages sets it per class, and
         * markSystemMessageRead sets it to true.
         */
        static final String IS_READ = "is_read";
        //消息 发送端设备类型
        static final String SENDER_CLIENT = "sender_client";
        //消息 文本 1
        static final String TEXT1 = "text1";
        //消息 文本 2
        static final String TEXT2 = "text2";
        //消息 文本 3
        static final String TEXT3 = "text3";
        //消息 数字 1
        static final String LONG1 = "long1";
        //消息 数字 1
        static final String NUMERIC1 = "numeric1";

        static final String COLUMN_ID = BaseColumns._ID;

        static final String TABLE_MESSAGE = "message";
        static final String TABLE_SYSTEM_MESSAGE = "system_message";
        /**
         * The primary key is from_uin, so this table has one row per source. Both saveUnread
         * methods insert by position into (from_uin, message_id).
         */
        static final String TABLE_UNREAD_MESSAGE_INFO = "unread_message_info";

        // 私聊未读消息辅助表的未读消息id字段
        static final String MESSAGE_ID = "message_id";

        /**
         * Positions used by readChatMessage: 0 _id, 1 type, 2 from_uin, 3 to_uin, 4 send_uin, 5
         * group_code, 6 is_sender, 7 message_time, 8 receiver_time, 9 content, 10 sender_client,
         * 11 content_byte, 12 long1, 13 numeric1, 14 text3, 15 text1, 16 text2.
         */
        static final String[] MESSAGE_PROJECTION = { COLUMN_ID, TYPE,
                FROM_UIN, TO_UIN, SEND_UIN, GROUP_CODE, IS_SENDER,
                MESSAGE_TIME, RECEIVER_TIME, CONTENT, SENDER_CLIENT,
                CONTENT_BYTE, LONG1, NUMERIC1, TEXT3, TEXT1, TEXT2 };

        /**
         * Same positions as MESSAGE_PROJECTION, with is_read added at index 17. readSystemMessage
         * reads by position only up to index 15.
         */
        static final String[] SYSTEM_PROJECTION = { COLUMN_ID, TYPE,
                FROM_UIN, TO_UIN, SEND_UIN, GROUP_CODE, IS_SENDER,
                MESSAGE_TIME, RECEIVER_TIME, CONTENT, SENDER_CLIENT,
                CONTENT_BYTE, LONG1, NUMERIC1, TEXT3, TEXT1, TEXT2, IS_READ};

    }

    /**
     * Receives onStart and onProgress(0) once legacy tables are found during a migration from
     * below version 2, and then percentages up to 100. Callers pass it in through upgrade or
     * upgradeDatabase.
     */
    public interface ProgressListener {
        public void onStart();
        public void onProgress(int percent);
    }

    /**
     * Called with two flags after each committed batch.
     */
    private ImManagerService.MessageSaveListener listener;
    private DatabaseHelper dbHelper;

    /**
     * A per-account preferences file named "Message." plus the uin. ClearChatTask writes
     * LAST_CHAT_MESSAGE_ID_KEY here.
     */
    private SharedPreferences prefs;

    static final String LAST_CHAT_MESSAGE_ID_KEY = "last_chat_message_id";

    static final String LAST_SYSTEM_MESSAGE_ID_KEY = "last_system_message_id";

    static final String LAST_READ_CHAT_MESSAGE_ID_KEY = "last_read_chat_message_id";
    static final String LAST_READ_CHAT_MESSAGE_FLAG_KEY = "last_read_chat_message_flag";

    static final String GETTER_TAG = "MessageGetter";

    /**
     * Evaluated once, when the class is initialised, from the external storage path.
     */
    public static final String RECORDER_DIR = Environment
            .getExternalStorageDirectory().getAbsolutePath()
            + "/tencent/QQ_for_Pad/Recorder";

    // 聊天消息
    public static final String TYPE_CHAT = "1";
    /**
     * These codes go into the text1 column of chat rows. readChatMessage compares text1 with them
     * to choose the message class.
     */
    public static final String TYPE_STRANGER = "10";
    // 群聊消息

    public static final String TYPE_GROUP = "5";
    // 讨论组聊天

    public static final String TYPE_DISCUSS = "20";

    // 是否是系统消息类型
    private static final String IS_SYSTEM_TYPE_KEY = "isSystemType";

    // 系统消息分类
    private static final int MSG_TYPE_BUDDY_ADD = 0;
    /**
     * Codes stored in system_message.type. saveMessages writes them and readSystemMessage switches
     * on them, so changing a value would misread rows already stored.
     */
    private static final int MSG_TYPE_VIDEO = 1;
    private static final int MSG_TYPE_FILE_RECEIVE = 2;
    private static final int MSG_TYPE_FILE_SEND = 3;
    private static final int MSG_TYPE_SYSTEM = 4;

    /**
     * Opens the account database once, so any pending migration runs with the listener attached.
     * If the migration throws, the file is deleted and opened again, which rebuilds empty tables
     * through onCreate. The helper is then closed.
     */
    public static void upgradeDatabase(Context context, String uin,
                                       ProgressListener listener) throws IOException {
        DatabaseHelper dbHelper = new DatabaseHelper(context, uin);
        try {
            dbHelper.upgradeWithProgress(listener);
        } catch (Exception e) {
            dbHelper.deleteDatabaseFile();
            dbHelper.getWritableDatabase();
        }

        dbHelper.close();
    }

    /**
     * Runs the same migration on this DAO's own helper. Unlike upgradeDatabase, it has no
     * delete-and-recreate fallback, so a failure reaches the caller.
     */
    public void upgrade(ProgressListener listener) {
        dbHelper.upgradeWithProgress(listener);
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * The helper is closed before the file is deleted, so the file is no longer held open. The
     * reopen then finds no file and runs onCreate, and every stored message is gone.
     */
    public void resetDatabase() {
        dbHelper.close();
        dbHelper.deleteDatabaseFile();
        dbHelper.getWritableDatabase();
    }

    /**
     * The DatabaseHelper constructor may copy the legacy database file, which is why this can
     * throw IOException. SQLiteOpenHelper opens the database itself only on first use. The
     * preferences come from the service's application context, not from the context passed in.
     */
    public MessageDao(Context context, String uin, ImManagerService.MessageSaveListener listener)
            throws IOException {
        super();
        this.dbHelper = new DatabaseHelper(context, uin);
        this.listener = listener;
        prefs = ImManagerService.sAppContext.getSharedPreferences("Message." + uin,
                Context.MODE_PRIVATE);
    }

    /**
     * Builds one row per message and enqueues them all together; nothing is written to the
     * database yet. Each message must match one of the listed classes, because only those branches
     * set IS_SYSTEM_TYPE_KEY, and insertBatch reads and unboxes that value for every row. The
     * branches are tried in order and the first match wins.
     */
    public void saveMessages(Message... messages) {
        ContentValues[] values = new ContentValues[messages.length];
        int i = 0;
        for (Message message : messages) {
            ContentValues cv = new ContentValues();
            cv.put(MessageColumns.FROM_UIN, message.fromUin);
            cv.put(MessageColumns.TO_UIN, message.toUin);
            // These defaults give a plain chat row an empty group_code, which readChatMessage
            // treats as ordinary chat. The discuss, group and stranger branches overwrite them.
            cv.put(MessageColumns.SEND_UIN, "");
            cv.put(MessageColumns.GROUP_CODE, "");
            cv.put(MessageColumns.IS_SENDER, message.isSender);
            cv.put(MessageColumns.MESSAGE_TIME, message.messageTimeMillseconds);
            cv.put(MessageColumns.RECEIVER_TIME,
                    message.receiverTimeMillseconds);
            cv.put(MessageColumns.CONTENT, message.contentsText);
            cv.put(MessageColumns.CONTENT_BYTE, message.contentsByte);
            cv.put(MessageColumns.SENDER_CLIENT, message.senderClient);
            if (message instanceof DiscussMessage) {
                cv.put(MessageColumns.SEND_UIN,
                        ((DiscussMessage) message).getSenderUin());
                cv.put(MessageColumns.GROUP_CODE,
                        ((DiscussMessage) message).getDiscussCode());
                // A marker, not a column. It sends the row to the message table, and insertBatch
                // removes it before the insert.
                cv.put(IS_SYSTEM_TYPE_KEY, false);
                // readChatMessage recognises discuss rows by this text1 value. It must check text1
                // before group_code, because discuss rows fill group_code as well.
                cv.put(MessageColumns.TEXT1, TYPE_DISCUSS);
                cv.put(MessageColumns.TYPE,
                        ((DiscussMessage) message).showType);
                cv.put(MessageColumns.NUMERIC1, ((DiscussMessage) message).resultCode);
            } else if (message instanceof GroupMessage) {
                cv.put(MessageColumns.TEXT1, TYPE_GROUP);
                cv.put(MessageColumns.SEND_UIN,
                        ((GroupMessage) message).getSenderUin());
                cv.put(MessageColumns.GROUP_CODE,
                        ((GroupMessage) message).getGroupCode());
                cv.put(MessageColumns.TYPE, ((GroupMessage) message).showType);
                cv.put(IS_SYSTEM_TYPE_KEY, false);
            } else if (message instanceof StrangerMessage) {
                // Stranger rows store their group uin in group_code, so readChatMessage matches
                // TYPE_STRANGER in text1 before it tests group_code. The msg type goes to long1
                // and the service type to numeric1, and they are read back at indexes 12 and 13.
                cv.put(MessageColumns.TEXT1, TYPE_STRANGER);
                cv.put(MessageColumns.GROUP_CODE,
                        ((StrangerMessage) message).getGuin());
                cv.put(MessageColumns.LONG1,
                        ((StrangerMessage) message).getMsgType());
                cv.put(MessageColumns.NUMERIC1,
                        ((StrangerMessage) message).getServiceType());
                cv.put(IS_SYSTEM_TYPE_KEY, false);
                cv.put(MessageColumns.TYPE,
                        ((StrangerMessage) message).showType);
            } else if (message instanceof ChatMessage) {
                cv.put(MessageColumns.TEXT1, TYPE_CHAT);
                cv.put(IS_SYSTEM_TYPE_KEY, false);
                cv.put(MessageColumns.TYPE, ((ChatMessage) message).showType);
                // The file session id shares long1 with the stranger msg type. For plain chat
                // rows, readChatMessage reads index 12 back into the session id.
                cv.put(MessageColumns.LONG1,
                        ((ChatMessage) message).getFileMessageSessionId());
            } else if (message instanceof BuddyAddMessage) {
                cv.put(IS_SYSTEM_TYPE_KEY, true);
                cv.put(MessageColumns.TYPE, MSG_TYPE_BUDDY_ADD);
                // Buddy-add requests are the only rows this method saves as unread.
                // getUnreadSystemMessages returns them until markSystemMessageRead flags them.
                cv.put(MessageColumns.IS_READ, false);
            } else if (message instanceof VideoMessage) {
                cv.put(IS_SYSTEM_TYPE_KEY, true);
                cv.put(MessageColumns.TYPE, MSG_TYPE_VIDEO);
                cv.put(MessageColumns.IS_READ, true);
            } else if (message instanceof FileMessage) {
                cv.put(IS_SYSTEM_TYPE_KEY, true);
                // Only fileType 3 is saved as a send. Any other value is saved as a receive, and
                // readSystemMessage turns that back into 0. For example, fileType 1 is read back
                // as 0.
                if (((FileMessage) message).fileType == 3) {
                    cv.put(MessageColumns.TYPE, MSG_TYPE_FILE_SEND);
                } else {
                    cv.put(MessageColumns.TYPE, MSG_TYPE_FILE_RECEIVE);
                }
                long cmdType = ((FileMessage) message).cmdType;
                Logger.e(TAG, "DAO:::::::::" + message.contentsText);
                cv.put(MessageColumns.LONG1, cmdType);
                cv.put(MessageColumns.NUMERIC1, ((FileMessage) message).receiveType);
                cv.put(MessageColumns.TEXT3, ((FileMessage) message).fileName);
                // For file rows, text1 in system_message holds the file size. readSystemMessage
                // parses it with Long.parseLong and falls back to 0 when the text is not a number.
                cv.put(MessageColumns.TEXT1, ((FileMessage) message).fileSize);
                cv.put(MessageColumns.IS_READ, true);
            } else if (message instanceof SystemMessage) {
                cv.put(IS_SYSTEM_TYPE_KEY, true);
                // The system message subtype goes to numeric1. readSystemMessage reads it by
                // column name and uses it to decide how to parse content_byte.
                cv.put(MessageColumns.NUMERIC1,
                        ((SystemMessage) message).getMsgtype());
                cv.put(MessageColumns.TYPE, MSG_TYPE_SYSTEM);
                cv.put(MessageColumns.IS_READ, true);
            }
            values[i++] = cv;
        }
        enqueue(values);
    }

    /**
     * The base queue calls this to arrange a flush. It posts this queue itself as the task, to run
     * after 800 ms.
     */
    @Override
    protected void scheduleFlush() {
        TaskRunner.postDelayed(this, 800L);
    }

    @Override
    protected void processBatch(List<ContentValues> values) {
        if (values != null) {
            new InsertTask(values).execute();
        }
    }

    /**
     * Calls run directly on the calling thread, without waiting for the delayed post from
     * scheduleFlush.
     */
    public void flush() {
        run();
    }

    /**
     * Writes one batch on the queue named GETTER_TAG, which ClearChatTask also uses. It then
     * passes the pair that doInBackground returned to the save listener.
     */
    class InsertTask extends BackgroundTask {
        List<ContentValues> values;

        public InsertTask(List<ContentValues> values) {
            super(ImManagerService.sAppContext);
            setQueueName(GETTER_TAG);
            this.values = values;
        }

        @Override
        protected void onResult(Object result) {
            notifyResult((Pair) result);
        }

        @Override
        protected Object doInBackground() throws Exception {
            return insertBatch();
        }

        /**
         * Each row's marker decides its table. For example, a BuddyAddMessage row has the marker
         * set to true, goes to system_message and sets the second flag, while a ChatMessage row
         * goes to message and sets the first flag.
         */
        protected Pair<Boolean, Boolean> insertBatch() throws Exception {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // All rows of one batch go in a single transaction. Any exception before
            // setTransactionSuccessful discards every insert of the batch, and onResult is then
            // not called.
            db.beginTransaction();
            boolean imIsShow = false;
            boolean sysmesIsShow = false;
            try {
                for (int i = 0; i < values.size(); i++) {
                    ContentValues values1 = values.get(i);
                    // Reads the marker set in saveMessages. It must be removed before the insert
                    // because neither table has a column with that name.
                    boolean isSystemType = values1
                            .getAsBoolean(IS_SYSTEM_TYPE_KEY);
                    values1.remove(IS_SYSTEM_TYPE_KEY);
                    if (isSystemType) {
                        // FROM_UIN is the null-column-hack argument, which SQLiteDatabase.insert
                        // uses only when the values are empty.
                        db.insert(MessageColumns.TABLE_SYSTEM_MESSAGE,
                                MessageColumns.FROM_UIN, values1);
                        sysmesIsShow = true;
                    } else {
                        db.insert(MessageColumns.TABLE_MESSAGE,
                                MessageColumns.FROM_UIN, values1);
                        imIsShow = true;
                    }
                }

                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            // The first flag is true when any row went to message, the second when any row went to
            // system_message. An empty batch commits nothing and returns false for both.
            return new Pair<Boolean, Boolean>(imIsShow, sysmesIsShow);
        }

        protected void notifyResult(Pair<Boolean, Boolean> result) {
            listener.onMessagesSaved(result.first, result.second);
        }
    }

    // 保存未读消息记录(已存在则忽略)
    public void saveUnreadInfo(FileTransferResult result) {
        // Inserts the result's file path and size by position into from_uin and message_id. INSERT
        // OR IGNORE leaves an existing row with the same from_uin untouched, because from_uin is
        // the primary key.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.execSQL("INSERT OR IGNORE INTO "
                + MessageColumns.TABLE_UNREAD_MESSAGE_INFO
                + " VALUES(?, ?)", new Object[] { result.filePath,
                String.valueOf(result.fileSize) });
    }

    // 保存未读消息id
    public void saveUnreadMessageId(String fullFromUin, long longmsgid) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // INSERT OR REPLACE keeps one row per fullFromUin, holding the latest id. The id is bound
        // as text, and the numeric affinity of the LONG column stores it as a number.
        db.execSQL("INSERT OR REPLACE INTO "
                + MessageColumns.TABLE_UNREAD_MESSAGE_INFO + " VALUES(?, ?)",
                new Object[] { fullFromUin, String.valueOf(longmsgid) });
    }

    // 标记系统消息为已读
    public void markSystemMessageRead(long id) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(MessageColumns.IS_READ, true);
        // Matches on the primary key, so at most one row changes. An id that does not exist
        // changes nothing.
        db.update(MessageColumns.TABLE_SYSTEM_MESSAGE, cv, "_id = ? ",
                new String[] { String.valueOf(id) });
    }

    // 删除未读消息记录
    public void deleteUnreadInfo(String fullFromUin) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // from_uin is the table's key, so this removes at most that one source's row.
        db.delete(MessageColumns.TABLE_UNREAD_MESSAGE_INFO,
                "(from_uin = ?)",
                new String[] { fullFromUin });
    }

    // 获取未读消息的来源(来自那个好友或者群)
    public List<FileTransferResult> getUnreadMessageInfos() {
        // Builds one FileTransferResult per row from false, the from_uin and the message id read
        // as an int. An empty table gives an empty list; the list stays null only if the query
        // returns no cursor.
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List<FileTransferResult> list = null;
        Cursor cursor = db.query(
                MessageColumns.TABLE_UNREAD_MESSAGE_INFO, new String[] {
                        MessageColumns.FROM_UIN, MessageColumns.MESSAGE_ID }, null,
                null, null, null, null);
        if (cursor != null) {
            Logger.d("MessageBOService",
                    "the count:" + cursor.getCount());
            list = new ArrayList<FileTransferResult>(cursor.getCount());
            while (cursor.moveToNext()) {
                String fromUin = cursor.getString(0);
                int lastReadMsgId = cursor.getInt(1);
                Logger.d(
                        "MessageBOService",
                        "queryUnreadMsgInfofrom_uin:" + fromUin
                                + ",lastReadMsgId:" + lastReadMsgId);
                list.add(new FileTransferResult(false,
                        fromUin, lastReadMsgId));
            }
            cursor.close();
        }
        return list;
    }

    public int countMessagesByUin(String uin) throws SQLException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // count(*) always returns exactly one row, so ret becomes the number of matching rows, or
        // 0 when none match.
        Cursor cursor = db.query(MessageColumns.TABLE_MESSAGE,
                new String[] { "count(*)" },
                "from_uin = ? " + "OR to_uin = ? and type<>8",
                new String[] { uin, uin }, null, null, null);
        int ret = 0;
        if (cursor.moveToNext()) {
            ret = cursor.getInt(0);
        }

        cursor.close();

        return ret;
    }

    public int countMessagesBetween(String uin1) throws SQLException {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The same uin is bound to both from_uin and to_uin, so only rows whose sender and
        // recipient are both that uin are counted.
        Cursor cursor = db.query(MessageColumns.TABLE_MESSAGE,
                new String[] { "count(*)" }, "from_uin = ? AND to_uin = ?",
                new String[] { uin1, uin1 }, null, null, null);
        int ret = 0;
        if (cursor.moveToNext()) {
            ret = cursor.getInt(0);
        }

        cursor.close();

        return ret;
    }

    public List<Message> queryMessages(String uin, int off, int lim, boolean asc)
            throws SQLException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String dir = asc ? " ASC" : " DESC";

        // The leading plus on type is the SQLite idiom that stops the query planner from using an
        // index on that column; the value is unchanged. The limit "off,lim" skips off rows and
        // returns at most lim, so off 20 and lim 10 give the 21st to 30th rows in _id order.
        Cursor cursor = db.query(MessageColumns.TABLE_MESSAGE,
                MessageColumns.MESSAGE_PROJECTION, "from_uin = ? "
                        + "OR to_uin = ? and +type<>8", new String[] {
                        uin, uin }, null, null, MessageColumns.COLUMN_ID + dir, off + "," + lim);

        List<Message> ret = new ArrayList<Message>(cursor.getCount());

        cursor.moveToFirst();

        // A row that readChatMessage cannot rebuild is logged and skipped. The returned list can
        // therefore be shorter than lim even when more rows follow.
        while (!cursor.isAfterLast()) {
            try {
                ret.add(readChatMessage(cursor));
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }

            cursor.moveToNext();
        }

        cursor.close();

        return ret;
    }

    /**
     * Ascending _id order, oldest rows first.
     */
    public List<Message> queryMessages(String uin, int off, int lim)
            throws SQLException {
        return queryMessages(uin, off, lim, true);
    }

    public List<Message> queryChatMessagesBetween(String uin1, int off, int lim)
            throws SQLException {
        return queryChatMessagesBetween(uin1, off, lim, true);
    }

    public List<Message> queryChatMessagesBetween(String uin1, int off, int lim, boolean asc)
            throws SQLException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        String dir = asc ? " ASC" : " DESC";

        // Like countMessagesBetween, this binds one uin to both ends and adds the same type filter
        // as queryMessages. Pages work the same way as in queryMessages.
        Cursor cursor = db.query(MessageColumns.TABLE_MESSAGE, MessageColumns.MESSAGE_PROJECTION,
                "from_uin = ? AND to_uin = ? and +type<>8", new String[]{
                        uin1, uin1}, null, null,
                MessageColumns.COLUMN_ID + dir, off + "," + lim);

        List<Message> ret = new ArrayList<Message>(cursor.getCount());

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            try {
                ret.add(readChatMessage(cursor));
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }

            cursor.moveToNext();
        }

        cursor.close();

        return ret;
    }

    /**
     * Returns at once; the deletion runs later in ClearChatTask. Failures inside the task go to
     * its onError, not to this caller.
     */
    public void clearChatHistory(String uin1, String uin2) throws SQLException {
        new ClearChatTask(uin1, uin2).execute();
    }

    class ClearChatTask extends BackgroundTask {
        String uinA;
        String uinB;

        public ClearChatTask(String uinA, String uinB) {
            super(ImManagerService.sAppContext);
            setQueueName(GETTER_TAG);
            this.uinA = uinA;
            this.uinB = uinB;
        }

        @Override
        protected Object doInBackground() throws Exception {
            return clearChat();
        }

        /**
         * Reads the conversation in both directions before deleting it, because the voice file
         * names exist only in the decoded content. It then deletes those rows and stores the
         * highest _id left in the table under LAST_CHAT_MESSAGE_ID_KEY.
         */
        protected Void clearChat() throws Exception {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            Cursor cursor = db
                    .query(MessageColumns.TABLE_MESSAGE,
                            MessageColumns.MESSAGE_PROJECTION,
                            "(from_uin = ? AND to_uin = ? ) OR (from_uin = ? AND to_uin = ?)",
                            new String[] { uinA, uinB, uinB, uinA }, null,
                            null, null);
            Message message;
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                // A row that fails to decode is logged and the loop continues, and a file that
                // cannot be deleted is ignored. The database rows are still deleted afterwards,
                // even if some files remain.
                try {
                    message = readChatMessage(cursor);
                    if (message.contents != null) {
                        for (int i = 0; i < message.contents.length; i++) {
                            if (message.contents[i] instanceof MessageContent.MessageVoiceChat) {
                                String fileName = ((MessageContent.MessageVoiceChat) message.contents[i])
                                        .getFileName();
                                try {
                                    File file = new File(fileName);
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                } catch (Exception e) {
                                    // 做好准备可能有文件找不到的情况
                                }

                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.exception("Task", e);
                }

                cursor.moveToNext();
            }

            cursor.close();

            db.delete(MessageColumns.TABLE_MESSAGE,
                    "(from_uin = ? AND to_uin = ? )"
                    + " OR (from_uin = ? AND to_uin = ?)",
                    new String[] { uinA, uinB, uinB, uinA });
            // max returns a single row. For example, with rows 1 to 50 where 41 to 50 were this
            // chat, 40 is stored.
            cursor = db.rawQuery("select max(_id) from message", new String[] {});

            int keyId = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                    .moveToNext()) {
                keyId = cursor.getInt(0);
            }
            cursor.close();

            prefs.edit().putLong(LAST_CHAT_MESSAGE_ID_KEY, keyId).commit();

            return null;
        }

        @Override
        protected void onError(Throwable err) {
            // Shows a short toast and logs the error, then passes it on to the base class.
            Toast.makeText(ImManagerService.sAppContext, "聊天纪录删除失败", Toast.LENGTH_SHORT)
                    .show();
            Logger.exception("ClearChatMessageTask", err);
            super.onError(err);
        }
    }

    /**
     * maxId starts at 0 and takes the value from the single row that max returns.
     * getChatMessageAfter and getMessagesAfterFrom take such an id as their exclusive lower bound.
     */
    public long getMaxMessageId() {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select max(_id) from message", new String[] {});

        long maxId = 0;
        for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
            maxId = cursor.getLong(0);
        }

        cursor.close();

        return maxId;
    }

    /**
     * Pages rows with _id strictly above id, in ascending order. Rows with a NULL receiver_time
     * are left out, and that includes rows copied from legacy tables during migration, because
     * that copy sets no receiver_time.
     */
    public List<Message> getChatMessageAfter(long id, int off, int lim)
            throws SQLException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(MessageColumns.TABLE_MESSAGE,
                MessageColumns.MESSAGE_PROJECTION, "_id > ? AND receiver_time IS NOT NULL ",
                new String[] { String.valueOf(id) }, null, null, "_id ASC",
                off + "," + lim);

        List<Message> ret = new ArrayList<Message>(cursor.getCount());

        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            try {
                ret.add(readChatMessage(cursor));
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }

            cursor.moveToNext();
        }

        cursor.close();

        return ret;
    }

    /**
     * Same paging as getChatMessageAfter, but on system_message, with no receiver_time filter, and
     * rebuilt through readSystemMessage.
     */
    public List<Message> getSystemMessageAfter(long id, int off, int lim)
            throws SQLException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(MessageColumns.TABLE_SYSTEM_MESSAGE,
                MessageColumns.SYSTEM_PROJECTION, "_id > ?",
                new String[] { String.valueOf(id) }, null, null, "_id ASC",
                off + "," + lim);

        List<Message> ret = new ArrayList<Message>(cursor.getCount());

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                ret.add(readSystemMessage(cursor));
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }

            cursor.moveToNext();
        }

        cursor.close();

        return ret;
    }

    // 获取未读的系统消息
    public List<Message> getUnreadSystemMessages(int off, int lim)
            throws SQLException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The string "0" matches rows stored with false. In saveMessages only buddy-add rows are
        // saved that way. Rows that existed when the version 4 upgrade added is_read got the
        // default 1.
        Cursor cursor = db.query(MessageColumns.TABLE_SYSTEM_MESSAGE,
                MessageColumns.SYSTEM_PROJECTION, "is_read = ?",
                new String[] { String.valueOf(0) }, null, null, "_id ASC", off
                        + "," + lim);

        List<Message> ret = new ArrayList<Message>(cursor.getCount());

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                ret.add(readSystemMessage(cursor));
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }

            cursor.moveToNext();
        }

        cursor.close();

        return ret;
    }

    /**
     * The parameters are in the order id, offset, sender, limit. The filter is the same as
     * getChatMessageAfter's, narrowed to a single from_uin.
     */
    public List<Message> getMessagesAfterFrom(long id, int off,
            String from_uin, int lim) throws SQLException {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(MessageColumns.TABLE_MESSAGE,
                MessageColumns.MESSAGE_PROJECTION, "_id > ? AND from_uin = ? AND receiver_time IS NOT NULL",
                new String[] { String.valueOf(id), from_uin }, null, null,
                "_id ASC", off + "," + lim);

        List<Message> ret = new ArrayList<Message>(cursor.getCount());

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            try {
                ret.add(readChatMessage(cursor));
            } catch (Exception e) {
                Logger.exception(TAG, e);
            }

            cursor.moveToNext();
        }

        cursor.close();

        return ret;
    }

    /**
     * Reads columns by their SYSTEM_PROJECTION position, and the type at index 1 picks the class.
     * A type outside the five codes leaves message null, so setting senderClient throws and the
     * caller's loop logs and skips the row.
     */
    private Message readSystemMessage(Cursor cursor) {
        Message message = null;

        long id = cursor.getLong(0);
        int type = cursor.getInt(1);
        String sysFromUin = cursor.getString(2);
        String sysToUin = cursor.getString(3);
        String sysSendUin = cursor.getString(4);
        String sysGroupCode = cursor.getString(5);
        boolean isSender = cursor.getInt(6) > 0;
        long systemMessageTime = cursor.getLong(7);
        long systemReceiverTime = cursor.getLong(8);
        String json = cursor.getString(9);
        String sysSenderClient = cursor.getString(10);

        switch (type) {
        case MSG_TYPE_BUDDY_ADD:
            message = new BuddyAddMessage(id, sysFromUin, sysToUin,
                    systemMessageTime, systemReceiverTime);

            break;

        case MSG_TYPE_VIDEO:
            message = new VideoMessage(id, sysFromUin, sysToUin, isSender,
                    systemMessageTime, systemReceiverTime);

            break;
        case MSG_TYPE_FILE_RECEIVE:
        case MSG_TYPE_FILE_SEND:
            // File rows reuse long1, numeric1, text3 and text1 for the command type, receive type,
            // file name and size, matching what saveMessages wrote.
            int cmdType = (int) cursor.getLong(12);
            int receiveType = cursor.getInt(13);
            String fileName = cursor.getString(14);
            String fileSizes = cursor.getString(15);
            long fileSize;
            try {
                fileSize = Long.parseLong(fileSizes);
            } catch (NumberFormatException e) {
                fileSize = 0L;
                Logger.e(TAG, "fileSize FormatException : " + e);
            }
            // Only the send code maps back to fileType 3. Every receive row comes back as 0,
            // whatever fileType it was saved with.
            int filetype = (type == MSG_TYPE_FILE_SEND ? 3 : 0);
            message = new FileMessage(id, sysFromUin, sysToUin, isSender,
                    fileSize, systemMessageTime, systemReceiverTime, cmdType,
                    receiveType, fileName, filetype);

            break;
        case MSG_TYPE_SYSTEM:
            // Reading numeric1 by name gets the same column as index 13.
            message = new SystemMessage(id, cursor.getInt(
                    cursor.getColumnIndex(MessageColumns.NUMERIC1)),
                    sysFromUin, sysToUin, isSender,
                    systemMessageTime, systemReceiverTime);

            break;
        }
        message.senderClient = sysSenderClient;
        try {
            // The content column normally holds a JSON array. When it does not parse, the branches
            // below rebuild the message from content_byte according to its type.
            MessageJsonCodec.deserializeExtra(message, new JSONArray(json));
        } catch (JSONException e) {
            if (type == MSG_TYPE_VIDEO) {
                // The blob starts with three ints read big-endian, which is ByteBuffer's default
                // order: version, session id and key length. That many key bytes follow, so a
                // length of 16 means 12 header bytes plus 16 key bytes.
                byte[] bytes = cursor.getBlob(11);
                ByteBuffer bb = ByteBuffer.wrap(bytes);
                int version = bb.getInt();
                int sessionId = bb.getInt();
                int byteLength = bb.getInt();
                byte[] fileKey = new byte[byteLength];
                bb.get(fileKey);
                ((VideoMessage) message).videoType = version;
                ((VideoMessage) message).sessionId = sessionId;
                ((VideoMessage) message).videoData = fileKey;

                // The business keys come from the native library instance for the account held in
                // sSelfInfo. Type 0 fills extraData and type 1 fills thumbData.
                int busiType = 0;
                int lib = CommonLib.getJNIInstance(ImManagerService.sSelfInfo
                        .getUin());
                byte[] busiKey = IMLib.getBusinessKey(lib, busiType);
                ((VideoMessage) message).extraData = busiKey;
                busiType = 1;
                lib = CommonLib.getJNIInstance(ImManagerService.sSelfInfo
                        .getUin());
                busiKey = IMLib.getBusinessKey(lib, busiType);
                ((VideoMessage) message).thumbData = busiKey;
            } else if (type == MSG_TYPE_SYSTEM) {
                byte[] bytes = cursor.getBlob(11);
                String jsonStr;
                try {
                    jsonStr = new String(bytes, "UTF-8");
                    SystemInfoExt sysInfo;
                    // For msgtype 2, 3 and 4 the whole blob text is kept through setJson. Other
                    // types are parsed as a JSON object, and its title, msgcontent, imgurl and
                    // detailurl fields become the info; optString gives an empty string for a
                    // missing key.
                    if (((SystemMessage)message).getMsgtype() == 2 ||
                            ((SystemMessage)message).getMsgtype() == 3 ||
                            ((SystemMessage)message).getMsgtype() == 4) {
                        sysInfo = new SystemInfoExt(
                                null, null, null, null, null);
                        sysInfo.setJson(jsonStr);
                    } else {
                        JSONObject obj = new JSONObject(jsonStr);
                        String title = obj.optString("title");
                        String content = obj.optString("msgcontent");
                        String imgUrl = obj.optString("imgurl");
                        String detailUrl = obj.optString("detailurl");
                        sysInfo = new SystemInfoExt(title,
                                content, imgUrl, detailUrl, null);
                    }

                    ((SystemMessage) message).setSysInfo(sysInfo);
                } catch (JSONException e1) {
                    // A parse or encoding error is only logged, and the message is returned
                    // without sysInfo.
                    Logger.e(TAG, e1.toString());
                } catch (UnsupportedEncodingException e1) {
                    Logger.e(TAG, e1.toString());
                }
            } else {
                // Other types with unreadable JSON get empty contents instead of failing.
                message.contents = new MessageContent[0];
                message.contentsText = "";
            }
        }

        return message;
    }

    /**
     * Reads columns by their MESSAGE_PROJECTION position and picks the class from text1 first,
     * then from group_code. The result is always passed to the decoders as a ChatMessage.
     */
    private Message readChatMessage(Cursor cursor) {
        Message message;

        long id = cursor.getLong(0);
        int type = cursor.getInt(1);
        String fromUin = cursor.getString(2);
        String toUin = cursor.getString(3);
        String sendUin = cursor.getString(4);
        String groupCode = cursor.getString(5);
        boolean isSender = cursor.getInt(6) > 0;
        long messageTime = cursor.getLong(7);
        long receiverTime = cursor.getLong(8);
        String json = cursor.getString(9);
        byte[] bytes = cursor.getBlob(11);
        String senderClient = cursor.getString(10);
        int messageSessionId = cursor.getInt(12);
        int discussResultCode = cursor.getInt(13);

        // Index 15 and getColumnIndex(TEXT1) refer to the same column. Stranger and discuss rows
        // also carry a group_code, so text1 must be checked before the group_code test below.
        if (TYPE_STRANGER.equals(cursor.getString(15))){
            message = new StrangerMessage(id, type, messageSessionId,
                    discussResultCode, groupCode, fromUin, toUin,
                    isSender, messageTime, receiverTime);
        } else if (TYPE_DISCUSS.equals(cursor.getString(cursor
                .getColumnIndex(MessageColumns.TEXT1)))) {
            message = new DiscussMessage(id, type, fromUin, toUin, isSender,
                    messageTime, groupCode, sendUin);
            ((DiscussMessage) message).resultCode = discussResultCode;
        } else if (groupCode != null && !"".equals(groupCode)) {
            // Any other row with a non-empty group_code becomes a group message. An empty or NULL
            // group_code means a plain chat, which is why saveMessages defaults group_code to an
            // empty string.
            message = new GroupMessage(id, type, fromUin, toUin, isSender,
                    messageTime, receiverTime, groupCode, sendUin);
        } else {
            message = new ChatMessage(id, type, fromUin, toUin, isSender,
                    messageTime, receiverTime);
            ((ChatMessage) message).setFileMessageSessionId(messageSessionId);
        }
        message.senderClient = senderClient;
        // An empty or NULL content column means the content was stored as bytes, which
        // MessageDecoder decodes. Otherwise the JSON array is decoded, and a parse failure leaves
        // empty contents.
        if (json == null || json.length() == 0) {
            MessageDecoder.decode((ChatMessage) message, bytes);
        } else {
            try {
                JSONArray array = new JSONArray(json);
                MessageCodec.decodeContents((ChatMessage) message, array);
            } catch (JSONException e) {
                Logger.exception(TAG, e);
                Logger.e(TAG, e.getMessage());
                Logger.e(TAG, "xxxxxxxxxxxxxxxx");
                message.contents = new MessageContent[0];
                message.contentsText = "";
            }
        }

        return message;
    }

    /**
     * One helper per account: the file is named after the uin with "_msg.db", and the schema is
     * version 4. A progress listener is held only while upgradeWithProgress runs.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        private static int VERSION = 4;

        private ProgressListener progressListener;
        private String uin;
        private Context mContext;

        public DatabaseHelper(Context context, String uin) throws IOException {
            // The copy happens in the constructor, before anything opens the file. onUpgrade then
            // upgrades the copied legacy file from the version stored in it.
            super(context, uin + "_msg" + ".db", null, VERSION);
            this.mContext = context;
            this.uin = uin;
            copyLegacyDatabase(uin + "_msg" + ".db");
        }

        /**
         * Deletes only the main database file. The callers reopen afterwards, so onCreate builds
         * the tables again.
         */
        private void deleteDatabaseFile() {
            File file = mContext.getDatabasePath(uin + "_msg" + ".db");
            if (file.exists()) {
                file.delete();
            }
        }

        /**
         * Copies the legacy "MessageLog" database to the account file only when the legacy file
         * exists and the account file does not. Once the account file exists, later calls return
         * early.
         */
        private void copyLegacyDatabase(String filename) throws IOException {
            File legacyDb = mContext.getDatabasePath("MessageLog");
            if (!legacyDb.exists()) {
                return;
            }

            File file = mContext.getDatabasePath(filename);
            if (file.exists()) {
                return;
            }

            file.getParentFile().mkdirs();
            file.createNewFile();
            FileInputStream from = new FileInputStream(legacyDb);
            FileOutputStream to = new FileOutputStream(file);
            byte[] buff = new byte[8192];
            int len;
            // read returns -1 at the end of the stream, which ends the loop; data is copied in
            // chunks of up to 8192 bytes.
            while ((len = from.read(buff)) > 0) {
                to.write(buff, 0, len);
            }

            to.close();
            from.close();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createTables(db);

            Logger.d(TAG, "create db. path: " + db.getPath());
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (oldVersion < 2) {
                List<String> legacyTables = new ArrayList<String>();
                long t = System.currentTimeMillis();
                boolean hasLegacyTable = false;

                // The new tables are created first so that legacy rows have somewhere to go.
                createTables(db);

                // Finds this account's legacy tables, whose names start with TB_, then the uin,
                // then an underscore.
                Cursor cursor = db.query("sqlite_master", new String[] { "name" },
                        "type = ? and name like ?", new String[] { "table",
                                "TB_" + this.uin + "_%" }, null, null, null);

                int count = cursor.getCount();
                if (count > 0) {
                    hasLegacyTable = true;
                    if (this.progressListener != null) {
                        this.progressListener.onStart();
                        this.progressListener.onProgress(0);

                    }

                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                        String tableName = cursor.getString(0);
                        legacyTables.add(tableName);

                        // 修正空的 fromUin / toUin
                        db.execSQL("update " + tableName
                                + " set FROMUIN = ? WHERE length(FROMUIN)= 0;",
                                new Object[] { uin });
                        db.execSQL("update " + tableName
                                + " set TOUIN = ? WHERE length(TOUIN)= 0;",
                                new Object[] { uin });
                    }
                }

                cursor.close();

                int k = 0;
                for (String tableName : legacyTables) {
                    try {
                        // Copies only rows in which both uins are longer than 4 characters. The
                        // empty uins fixed above now hold the account uin, so those rows pass the
                        // test when the account uin is that long. Each table is copied in its own
                        // try, so a failing table is logged and the rest still migrate.
                        db.execSQL("insert into message"
                                + "(from_uin,to_uin,is_sender,message_time,content,group_code,send_uin)"
                                + " select FROMUIN,TOUIN,ISMINE,DATE,CONTENT,GROUPCODE,SENDUIN"
                                + " from " + tableName
                                + " tb where length(tb.FROMUIN) > 4 AND length(tb.TOUIN) > 4;");
                    } catch (Exception e) {
                        Logger.exception(TAG, e);
                    }

                    k++;

                    // Copying covers the first half of the progress. With 4 tables it reports 12,
                    // 25, 37 and 50.
                    int percent = k * 50 / count;

                    if (hasLegacyTable && this.progressListener != null) {
                        this.progressListener.onProgress(percent);
                    }
                }

                // Drops every table whose name starts with TB_, not only this account's. Progress
                // stays at 50 during the drops.
                cursor = db.query("sqlite_master",
                        new String[] { "name" },
                        "type = ? and name like ?",
                        new String[] { "table", "TB_%" }, null, null, null);

                count = cursor.getCount();
                if (count > 0) {
                    for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor
                            .moveToNext()) {
                        String tableName = cursor.getString(0);
                        db.execSQL("DROP TABLE IF EXISTS " + tableName + ";");

                        int percent = 50;

                        if (hasLegacyTable && this.progressListener != null) {
                            this.progressListener.onProgress(percent);
                        }
                    }
                }

                cursor.close();
                Logger.d(TAG, "update db, used: " + (System.currentTimeMillis() - t) + " ms.");

                if (hasLegacyTable && this.progressListener != null) {
                    this.progressListener.onProgress(100);
                }
            }

            // Version 3 added content_byte to both tables. createTables already includes it, and
            // it runs only in onCreate and for versions below 2. A database created at version 1
            // gets the column from createTables, so only version 2 runs this ALTER.
            if (oldVersion >= 2 && oldVersion < 3) {
                db.execSQL("alter TABLE " + MessageColumns.TABLE_MESSAGE
                        + " add " + MessageColumns.CONTENT_BYTE
                        + " BLOB null;");
                db.execSQL("alter TABLE "
                        + MessageColumns.TABLE_SYSTEM_MESSAGE + " add "
                        + MessageColumns.CONTENT_BYTE + " BLOB null;");
            }

            // Adds the read flag to system messages and creates the unread info table, which
            // databases older than version 4 do not have.
            if (oldVersion < 4) {
                // 添加系统消息是否已读字段，缺省为已读
                Logger.d("database", "version < 4. upgrade the database...");
                String sql = "alter TABLE " + MessageColumns.TABLE_SYSTEM_MESSAGE
                        + " add " + MessageColumns.IS_READ
                        + " BOOLEAN DEFAULT 1;";
                // Below version 2, createTables has already created system_message with is_read,
                // so this ALTER runs only from version 2 onwards. Existing rows get the default 1,
                // meaning read.
                if (oldVersion >= 2) {
                    db.execSQL(sql);
                }

                sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY,%s LONG)",
                        MessageColumns.TABLE_UNREAD_MESSAGE_INFO,
                        MessageColumns.FROM_UIN,
                        MessageColumns.MESSAGE_ID);
                Logger.d("MessageLogDBHelper", "create table:" + sql);
                db.execSQL(sql);
                Logger.d("database", "version < 4. upgrade finished.");
            }
        }

        /**
         * getWritableDatabase runs onCreate or onUpgrade only when the file is new or its stored
         * version is older. The listener therefore hears nothing when the database is current, and
         * it is only called while migrating from below version 2 with legacy tables present.
         */
        public void upgradeWithProgress(ProgressListener listener) {
            this.progressListener = listener;
            getWritableDatabase();
            // after update, clear the progress listener
            this.progressListener = null;
        }

        /**
         * Creates message and system_message with the same columns, with is_read added to
         * system_message, then an index on (from_uin, to_uin) for each, then the unread table. The
         * indexes use plain CREATE INDEX, unlike the tables, so this must only run where those
         * indexes do not exist yet.
         */
        private void createTables(SQLiteDatabase db) {
            String sql = String
                    .format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY,%s TEXT NOT NULL"
                            + ",%s TEXT NOT NULL,%s BOOLEAN,%s NUMERIC,%s TEXT,%s TEXT,%s TEXT,"
                            + "%s LONG,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s LONG,%s NUMERIC,%s BLOB)",
                    MessageColumns.TABLE_MESSAGE, MessageColumns.COLUMN_ID,
                    MessageColumns.FROM_UIN, MessageColumns.TO_UIN,
                    MessageColumns.IS_SENDER, MessageColumns.MESSAGE_TIME,
                    MessageColumns.CONTENT, MessageColumns.GROUP_CODE,
                    MessageColumns.SEND_UIN, MessageColumns.RECEIVER_TIME,
                    MessageColumns.TYPE, MessageColumns.SENDER_CLIENT,
                    MessageColumns.TEXT1, MessageColumns.TEXT2,
                    MessageColumns.TEXT3, MessageColumns.LONG1,
                    MessageColumns.NUMERIC1, MessageColumns.CONTENT_BYTE);

            Logger.d("MessageLogDBHelper", "create table:" + sql);

            db.execSQL(sql);
            db.execSQL("CREATE INDEX uin_index ON " + MessageColumns.TABLE_MESSAGE
                    + "(from_uin,to_uin);");

            sql = String
                    .format("CREATE TABLE IF NOT EXISTS %s (%s INTEGER PRIMARY KEY,%s TEXT NOT NULL"
                            + ",%s TEXT NOT NULL,%s BOOLEAN,%s NUMERIC,%s TEXT,%s TEXT,%s TEXT,"
                            + "%s LONG,%s INTEGER,%s TEXT,%s TEXT,%s TEXT,%s TEXT,%s LONG,%s NUMERIC,%s BLOB,%s BOOLEAN)",
                    MessageColumns.TABLE_SYSTEM_MESSAGE,
                    MessageColumns.COLUMN_ID, MessageColumns.FROM_UIN,
                    MessageColumns.TO_UIN, MessageColumns.IS_SENDER,
                    MessageColumns.MESSAGE_TIME, MessageColumns.CONTENT,
                    MessageColumns.GROUP_CODE, MessageColumns.SEND_UIN,
                    MessageColumns.RECEIVER_TIME, MessageColumns.TYPE,
                    MessageColumns.SENDER_CLIENT, MessageColumns.TEXT1,
                    MessageColumns.TEXT2, MessageColumns.TEXT3,
                    MessageColumns.LONG1, MessageColumns.NUMERIC1,
                    MessageColumns.CONTENT_BYTE, MessageColumns.IS_READ);

            Logger.d("MessageLogDBHelper", "create table:" + sql);

            db.execSQL(sql);
            db.execSQL("CREATE INDEX uin_index_system ON "
                    + MessageColumns.TABLE_SYSTEM_MESSAGE
                    + "(from_uin,to_uin);");
            sql = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT PRIMARY KEY,%s LONG)",
                    MessageColumns.TABLE_UNREAD_MESSAGE_INFO,
                    MessageColumns.FROM_UIN,
                    MessageColumns.MESSAGE_ID);
            Logger.d("MessageLogDBHelper", "create table:" + sql);
            db.execSQL(sql);
        }
    }

}
