package com.lormevio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lormevio.data.SupportCity;
import com.lormevio.data.UniversalModel;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

public class JsonUtilTest {

    @Test
    public void parsesModelsFromNestedReply() throws Exception {
        JSONObject reply = new JSONObject("{\"code\":1,\"results\":{"
                + "\"hotcity\":[{\"ccitycode\":\"110100\",\"ccityname\":\"北京\",\"icityid\":1}],"
                + "\"allcitys\":[{\"sectiontitle\":\"S\",\"sectioncitys\":"
                + "[{\"ccitycode\":\"310100\",\"csortletter\":\"S\",\"icityid\":2}]}],"
                + "\"banners\":[{\"title\":\"a\",\"linkType\":1},{\"title\":\"b\",\"needLogin\":1}]}}");
        JSONObject results = JsonUtil.getNestedJsonObject(reply, "results");

        SupportCity city = JsonUtil.fromJsonObject(results, SupportCity.class);
        assertEquals("北京", city.hotcity.get(0).getCcityname());
        SupportCity.ListEntity nested = city.allcitys.get(0).getSectioncitys().get(0);
        assertEquals("310100", nested.getCcitycode());
        assertEquals(2, nested.getIcityid());

        List<UniversalModel> banners = JsonUtil.parseJsonArray(JsonUtil.getJsonArray(results, "banners"), UniversalModel.class);
        assertEquals(2, banners.size());
        assertEquals("b", banners.get(1).title);
        assertEquals(1, banners.get(0).linkType);
        assertEquals(1, banners.get(1).needLogin);
    }

    @Test
    public void badOrMissingInputGivesNullOrDefault() throws Exception {
        assertNull(JsonUtil.fromJson("{not json", SupportCity.class));
        assertNull(JsonUtil.fromJson("", SupportCity.class));
        assertNull(JsonUtil.fromJson("[1]", SupportCity.class));
        assertNull(JsonUtil.parseList("{\"a\":1}", UniversalModel.class));
        assertNull(JsonUtil.parseJsonObject("[1]"));
        assertNull(JsonUtil.parseJsonObject(null));
        assertNull(JsonUtil.fromJsonObject(null, SupportCity.class));
        assertNull(JsonUtil.parseJsonArray(null, UniversalModel.class));

        JSONObject json = new JSONObject("{\"a\":{\"b\":1},\"n\":\"5\"}");
        assertNull(JsonUtil.getNestedJsonObject(json, "a", "b", "c"));
        assertNull(JsonUtil.getNestedJsonObject(json, "x", "y"));
        assertEquals("", JsonUtil.getString(null, "a"));
        assertEquals(7, JsonUtil.getInt(null, "n", 7));
        assertEquals(5, JsonUtil.getInt(json, "n", 7));
        assertEquals(7, JsonUtil.getInt(json, "a", 7));
    }
}
