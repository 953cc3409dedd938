package com.lormevio.emoji;

/**
 * The emoji the keyboard offers: the Unicode Emoticons block, U+1F600 to U+1F64F.
 */
public class EmojiData {

    public static final Emojicon[] emojis = new Emojicon[0x1F64F - 0x1F600 + 1];

    static {
        for (int i = 0; i < emojis.length; i++) {
            emojis[i] = new Emojicon(new String(Character.toChars(0x1F600 + i)));
        }
    }
}
