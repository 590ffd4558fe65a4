/*
 * Keeps a local SQLite copy of the contact list. The constructor sets up a helper over
 * contacts.db, whose table is keyed by username. saveContactList replaces the whole table with the
 * given list inside one transaction.
 */
package com.bw.xzbuluo.friends;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 好友列表存入本地数据库
 */
public class UserDao {
	private static final String TABLE = "contacts";
	private SQLiteOpenHelper helper;

	public UserDao(Context context) {
		helper = new SQLiteOpenHelper(context.getApplicationContext(), "contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE
						+ " (username TEXT PRIMARY KEY, nick TEXT, header TEXT, head_img TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public void saveContactList(List<User> contactList) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Every old row is cleared first, so contacts missing from the new list disappear; an
			// empty list leaves the table empty.
			db.delete(TABLE, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("header", user.getHeader());
				values.put("head_img", user.getHeadImg());
				// replace keeps one row per username, so when the list holds duplicate usernames
				// the last one written wins.
				db.replace(TABLE, null, values);
			}
			// Without this mark, endTransaction rolls everything back, so an exception inside the
			// loop leaves the old rows intact.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			// The database is closed after each save; the next call reopens it through the helper.
			db.close();
		}
	}
}
