// Stand-in for the EaseMob chat UI demo's notice table (com.easemob.chatuidemo.db.InviteMessgeDao).
package com.easemob.chatuidemo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.domain.InviteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The group notices of the logged-in chat user, in an SQLite table: each row belongs to the
 * user who was logged in when it was saved.
 */
public class InviteMessgeDao {

    private static final String DB_NAME = "easemob_invite_messages.db";
    private static final String TABLE = "invite_messages";

    private final SQLiteOpenHelper helper;

    public InviteMessgeDao(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, owner TEXT,"
                        + " from_user TEXT, from_nick TEXT, from_avatar TEXT, group_id TEXT, group_name TEXT,"
                        + " reason TEXT, time INTEGER, status TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Saves the notice and gives it its row id; returns the id, or -1 when it was not saved. */
    public long saveMessage(InviteMessage message) {
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("from_user", message.getFrom());
        values.put("from_nick", message.getFromNick());
        values.put("from_avatar", message.getFromAvatar());
        values.put("group_id", message.getGroupId());
        values.put("group_name", message.getGroupName());
        values.put("reason", message.getReason());
        values.put("time", message.getTime());
        values.put("status", message.getStatus() == null ? null : message.getStatus().name());
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id != -1) {
            message.setId((int) id);
        }
        return id;
    }

    /** The user's notices in the order they were saved. */
    public List<InviteMessage> getMessagesList() {
        List<InviteMessage> list = new ArrayList<InviteMessage>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "owner = ?",
                new String[]{owner()}, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                InviteMessage message = new InviteMessage();
                message.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                message.setFrom(cursor.getString(cursor.getColumnIndexOrThrow("from_user")));
                message.setFromNick(cursor.getString(cursor.getColumnIndexOrThrow("from_nick")));
                message.setFromAvatar(cursor.getString(cursor.getColumnIndexOrThrow("from_avatar")));
                message.setGroupId(cursor.getString(cursor.getColumnIndexOrThrow("group_id")));
                message.setGroupName(cursor.getString(cursor.getColumnIndexOrThrow("group_name")));
                message.setReason(cursor.getString(cursor.getColumnIndexOrThrow("reason")));
                message.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
                String status = cursor.getString(cursor.getColumnIndexOrThrow("status"));
                message.setStatus(status == null ? null : InviteMessage.InviteMesageStatus.valueOf(status));
                list.add(message);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** Deletes the user's notices from that sender. */
    public void deleteMessage(String from) {
        helper.getWritableDatabase().delete(TABLE, "owner = ? AND from_user = ?", new String[]{owner(), from});
    }

    private static String owner() {
        String user = EMChatManager.getInstance().getCurrentUser();
        return user == null ? "" : user;
    }
}
