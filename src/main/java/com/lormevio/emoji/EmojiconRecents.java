package com.lormevio.emoji;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The emoji tapped last, newest first, kept in the preferences between popups.
 */
public class EmojiconRecents {

    private static final String KEY_RECENTS = "recent_emojis";
    private static final int MAX_RECENTS = 40;
    private static EmojiconRecents instance;

    private final SharedPreferences prefs;
    private final List<String> recents = new ArrayList<>();

    private EmojiconRecents(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("emojicon", Context.MODE_PRIVATE);
        Collections.addAll(recents, TextUtils.split(prefs.getString(KEY_RECENTS, ""), "~"));
    }

    public static synchronized EmojiconRecents getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiconRecents(context);
        }
        return instance;
    }

    public void push(Emojicon emojicon) {
        recents.remove(emojicon.getEmoji());
        recents.add(0, emojicon.getEmoji());
        if (recents.size() > MAX_RECENTS) {
            recents.remove(MAX_RECENTS);
        }
    }

    public void saveRecents() {
        prefs.edit().putString(KEY_RECENTS, TextUtils.join("~", recents)).apply();
    }
}
