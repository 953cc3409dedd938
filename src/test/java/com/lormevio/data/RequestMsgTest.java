package com.lormevio.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;

public class RequestMsgTest {

    @Test
    public void readsCodeDescAndKeepsWholeReply() throws Exception {
        RequestMsg msg = new RequestMsg(new JSONObject(
                "{\"code\":1,\"desc\":\"ok\",\"results\":{\"list\":[7]}}"));
        assertEquals(1, msg.getCode());
        assertEquals("ok", msg.getDesc());
        // Callers reach the payload through getResult().optJSONObject("results").
        assertEquals(7, msg.getResult().getJSONObject("results").getJSONArray("list").getInt(0));
    }

    @Test
    public void missingOrOddFieldsDoNotThrow() throws Exception {
        RequestMsg numeric = new RequestMsg(new JSONObject("{\"code\":\"9001\"}"));
        assertEquals(9001, numeric.getCode());
        assertNull(numeric.getDesc());

        RequestMsg bad = new RequestMsg(new JSONObject("{\"code\":\"x\"}"));
        assertEquals(0, bad.getCode());
        assertNull(bad.getDesc());

        // The error message HttpClientHolder builds has no reply behind it.
        assertNull(new RequestMsg().getResult());
    }
}
