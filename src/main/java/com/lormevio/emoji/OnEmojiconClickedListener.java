package com.lormevio.emoji;

import android.content.Context;

/**
 * Told by an emoji page when one of its emoji is tapped.
 */
public interface OnEmojiconClickedListener {
    void onEmojiconClicked(Context context, Emojicon emojicon);
}
