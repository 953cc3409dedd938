package com.lormevio.push.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lormevio.push.data.MessageData;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the online service chat in SQLite, so the chat screen shows earlier messages again.
 * Time rows (viewType 0) belong to no user and are shown in every user's chat.
 */
public class MessageStore extends SQLiteOpenHelper {
    private static MessageStore instance;

    private MessageStore(Context context) {
        super(context, "push_messages.db", null, 1);
    }

    public static synchronized MessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageStore(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, app_user_id TEXT,"
                + " view_type INTEGER, type INTEGER, timemillis INTEGER, content TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void save(MessageData message) {
        ContentValues values = new ContentValues();
        values.put("app_user_id", message.getAppUserId());
        values.put("view_type", message.getViewType());
        values.put("type", message.getType());
        values.put("timemillis", message.getTimemillis());
        values.put("content", message.getContent());
        getWritableDatabase().insert("message", null, values);
    }

    /**
     * Whether a time row for the same minute is already stored.
     */
    public boolean containsTime(MessageData time) {
        long minute = time.getTimemillis() / 60 * 60;
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "message", "view_type = 0 AND timemillis >= ? AND timemillis < ?",
                new String[]{String.valueOf(minute), String.valueOf(minute + 60)}) > 0;
    }

    public List<MessageData> getMessages(String appUserId) {
        List<MessageData> list = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery("SELECT app_user_id, view_type, type, timemillis, content FROM message"
                + " WHERE app_user_id = ? OR view_type = 0 ORDER BY _id", new String[]{appUserId});
        try {
            while (c.moveToNext()) {
                MessageData m = new MessageData();
                m.setAppUserId(c.getString(0));
                m.setViewType(c.getInt(1));
                m.setType(c.getInt(2));
                m.setTimemillis(c.getLong(3));
                m.setContent(c.getString(4));
                list.add(m);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
