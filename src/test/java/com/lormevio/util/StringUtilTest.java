package com.lormevio.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.gjj.sbgj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

    @Test
    public void blankChecks() {
        assertTrue(StringUtil.isBlank(null));
        assertTrue(StringUtil.isBlank(" \t"));
        assertFalse(StringUtil.isBlank(" a "));
        assertTrue(StringUtil.isAnyBlank());
        assertTrue(StringUtil.isAnyBlank((String[]) null));
        assertTrue(StringUtil.isAnyBlank("a", " "));
        assertTrue(StringUtil.isNoneBlank("a", "b"));
        assertEquals("x", StringUtil.firstNotBlank(null, " ", "x", "y"));
        assertEquals("", StringUtil.firstNotBlank(" ", null));
        assertEquals("", StringUtil.firstNotBlank());
    }

    private static int[] ranges(SpannableStringBuilder sb, Class<?> type) {
        Object[] spans = sb.getSpans(0, sb.length(), type);
        int[] out = new int[spans.length * 2];
        for (int i = 0; i < spans.length; i++) {
            out[2 * i] = sb.getSpanStart(spans[i]);
            out[2 * i + 1] = sb.getSpanEnd(spans[i]);
        }
        return out;
    }

    @Test
    public void highlightsEachMatchOrRangeAndSkipsMinusOne() {
        Context context = RuntimeEnvironment.getApplication();
        int size = (int) context.getResources().getDimension(R.dimen.gjj_ts_small);

        SpannableStringBuilder sb = StringUtil.highlightByRegex(context, "a1b22", "\\d+", R.color.black, R.dimen.gjj_ts_small);
        assertEquals("a1b22", sb.toString());
        assertArrayEquals(new int[]{1, 2, 3, 5}, ranges(sb, ForegroundColorSpan.class));
        assertEquals(0xFF000000, sb.getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(size, sb.getSpans(0, 5, AbsoluteSizeSpan.class)[0].getSize());
        assertArrayEquals(new int[]{1, 2, 3, 5}, ranges(sb, AbsoluteSizeSpan.class));

        sb = StringUtil.highlightRange(context, "abcdef", 2, 4, R.color.black, -1);
        assertArrayEquals(new int[]{2, 4}, ranges(sb, ForegroundColorSpan.class));
        assertEquals(0, ranges(sb, AbsoluteSizeSpan.class).length);

    }

    @Test
    public void resStringsFormatFromAppContext() {
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.counting_down_text, 5),
                StringUtil.getResString(R.string.counting_down_text, 5));
    }
}
