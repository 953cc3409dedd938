package com.lormevio.emoji;

/**
 * One emoji of the emoji keyboard, held as its Unicode text; the system font draws it.
 */
public class Emojicon {

    private final String emoji;

    public Emojicon(String emoji) {
        this.emoji = emoji;
    }

    public String getEmoji() {
        return emoji;
    }
}
