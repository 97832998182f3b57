/*
 * Persists, per account, a mapping from a uin string to a sequence number and a signature string,
 * in an SQLite file named after the account uin. The helper creates the table with its index the
 * first time the file is opened. The save methods upsert by uin inside a transaction, and the two
 * readers return either every uin/sig pair or the seq/sig pair for one uin. Each public method
 * opens the database and closes it in its finally block, so no connection is kept between calls.
 */
package com.tencent.qplus.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qplus.data.Pair;
import com.tencent.qplus.log.Logger;

import java.util.ArrayList;

public class FriendSigDao extends SQLiteOpenHelper {

    /**
     * The readers fetch columns by position, so the order of COLUMNS matters: index 0 is uin, 1 is
     * seq and 2 is sig.
     */
    interface FriendSigColumns {
        public final static String TABLE_NAME = "friendsig";
        public final static String COLUMN_UIN = "uin";
        public final static String COLUMN_SEQ = "seq";
        public final static String COLUMN_SIG = "sig";
        public final static String COLUMN_EXT1 = "ext1";
        public final static String COLUMN_EXT2 = "ext2";

        public final static String[] COLUMNS = { COLUMN_UIN, COLUMN_SEQ, COLUMN_SIG };
    }

    /**
     * Schema version given to the helper; onCreate runs only when the database file does not exist
     * yet.
     */
    private static int DB_VERSION = 1;

    public FriendSigDao(Context context, String uin) {
        // The file name is built from the account uin, so "12345" opens "12345_friendSig.db" and
        // each account gets its own table.
        super(context, uin + "_friendSig" + ".db", null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    private void createTable(SQLiteDatabase db) {
        // uin is the primary key, so replace() in the save methods overwrites the existing row for
        // a uin instead of adding a second one; ext1 and ext2 are created here but nothing in this
        // class writes or reads them.
        final String CREATE_TABLE_SQL = String.format("CREATE TABLE IF NOT EXISTS %s (%s TEXT NOT NULL  PRIMARY KEY,%s NUMERIC NOT NULL,%s TEXT,%s NUMERIC,%s TEXT)",
                FriendSigColumns.TABLE_NAME, FriendSigColumns.COLUMN_UIN, FriendSigColumns.COLUMN_SEQ, FriendSigColumns.COLUMN_SIG,
                FriendSigColumns.COLUMN_EXT1, FriendSigColumns.COLUMN_EXT2);
        Logger.d("FriendSigDao", "create table:" + CREATE_TABLE_SQL);
        db.execSQL(CREATE_TABLE_SQL);
        final String CREATE_INDEX_SQL = "CREATE INDEX uin_index ON friendsig(uin);";
        db.execSQL(CREATE_INDEX_SQL);
    }

    /**
     * @param array ((uin,(seq, sig)))
     */
    public void saveAll(Pair<String, Pair<Long, String>>[] array) {
        // All rows are written in one transaction, so either every pair is stored or none is; an
        // empty array commits without changing anything.
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (Pair<String, Pair<Long, String>> item : array) {
                ContentValues values = new ContentValues();
                values.put(FriendSigColumns.COLUMN_UIN, item.first);
                values.put(FriendSigColumns.COLUMN_SEQ, item.second.first);
                values.put(FriendSigColumns.COLUMN_SIG, item.second.second);
                // replace deletes any row with the same uin and then inserts the new values; the
                // COLUMN_SIG argument only takes effect when values is empty, which cannot happen
                // here.
                db.replace(FriendSigColumns.TABLE_NAME, FriendSigColumns.COLUMN_SIG, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Single-row form of saveAll, with the same upsert-by-uin behaviour and the same close after
     * commit.
     */
    public void saveSig(String uin, Long seq, String sig) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(FriendSigColumns.COLUMN_UIN, uin);
            values.put(FriendSigColumns.COLUMN_SEQ, seq);
            values.put(FriendSigColumns.COLUMN_SIG, sig);
            db.replace(FriendSigColumns.TABLE_NAME, FriendSigColumns.COLUMN_SIG, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }

    }

    public ArrayList<Pair<String, String>> getAllSigs() {
        SQLiteDatabase db = getReadableDatabase();
        // With no selection this returns every row, in no order set by the query.
        Cursor c = db.query(FriendSigColumns.TABLE_NAME, FriendSigColumns.COLUMNS, null, null, null, null, null, null);
        ArrayList<Pair<String, String>> list = new ArrayList<Pair<String, String>>(c.getCount());
        try {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop does not
            // run and an empty list is returned.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                String uin = c.getString(0);
                String sig = c.getString(2);
                list.add(new Pair<String, String>(uin, sig));
            }
            return list;
        } finally {
            c.close();
            db.close();
        }
    }

    public Pair<Long, String> getSigByUin(String uin) {
        SQLiteDatabase db = getReadableDatabase();
        // Because uin is the primary key, at most one row matches; when none does, the loop does
        // not run and null is returned.
        Cursor c = db.query(FriendSigColumns.TABLE_NAME, FriendSigColumns.COLUMNS, FriendSigColumns.COLUMN_UIN + " == ?", new String[] { uin }, null, null,
                null, null);
        Pair<Long, String> sig = null;
        try {
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                long seq = c.getLong(1);
                String s = c.getString(2);
                sig = new Pair<Long, String>(seq, s);
            }
            return sig;
        } finally {
            c.close();
            db.close();
        }
    }

}
