package com.lormevio.emoji;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

/**
 * One page of the emoji keyboard: a grid of emoji. A tap is recorded in the recents (the shared
 * ones when none are given) and handed to the popup's listener.
 */
public class EmojiconGridView {

    View rootView;

    public EmojiconGridView(final Context context, Emojicon[] emojicons, final EmojiconRecents recents,
                            final EmojiconsPopup popup, int columns) {
        GridView grid = new GridView(context);
        grid.setNumColumns(columns);
        grid.setAdapter(new ArrayAdapter<Emojicon>(context, 0, emojicons) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) convertView;
                if (tv == null) {
                    tv = new TextView(context);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                }
                tv.setText(getItem(position).getEmoji());
                return tv;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Emojicon emojicon = (Emojicon) parent.getItemAtPosition(position);
                (recents != null ? recents : EmojiconRecents.getInstance(context)).push(emojicon);
                popup.onEmojiconClicked(context, emojicon);
                popup.popupListener.onEmojiconClicked(emojicon);
            }
        });
        rootView = grid;
    }

    public interface EmojiconClickListener {
        void onEmojiconClicked(Emojicon emojicon);
    }
}
