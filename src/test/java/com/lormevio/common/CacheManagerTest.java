package com.lormevio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    private final CacheManager cache = CacheManager.getInstance(RuntimeEnvironment.getApplication(), "test-cache");

    @Test
    public void putGetReplaceRemove() {
        assertNull(cache.get("k"));
        cache.put("k", "one");
        cache.put("k", "two");
        assertEquals("two", cache.get("k"));
        cache.remove("k");
        assertNull(cache.get("k"));
    }

    @Test
    public void timedEntryLivesItsSecondsThenIsGone() throws Exception {
        cache.put("t", "v", 1);
        cache.put("long", "w", 60);
        assertEquals("v", cache.get("t"));
        Thread.sleep(1100);
        // The clock is System.currentTimeMillis(), so this waits real time.
        assertNull(cache.get("t"));
        assertEquals("w", cache.get("long"));
    }

    @Test
    public void jsonGettersParseOrGiveNull() throws Exception {
        cache.put("o", new JSONObject("{\"a\":{\"b\":2}}"), 60);
        assertEquals(2, cache.getJSONObject("o").getJSONObject("a").getInt("b"));
        cache.put("arr", "[1,2,3]");
        assertEquals(3, cache.getJSONArray("arr").length());
        cache.put("bad", "not json");
        assertNull(cache.getJSONObject("bad"));
        assertNull(cache.getJSONArray("bad"));
        assertNull(cache.getJSONObject("missing"));
    }
}
