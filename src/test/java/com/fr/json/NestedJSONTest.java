package com.fr.json;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

// FavoriteParamsJob compares decoded groups by instanceof com.fr.json types, and ProcessNode reads
// array elements that are objects with getString: nested values must come back as com.fr.json types.
public class NestedJSONTest {

    @Test
    public void nestedValuesReadBackAsOwnTypesAndMutationsStick() {
        JSONObject root = (JSONObject) JSONUtils.jsonDecode("{\"a\":{\"b\":[{\"c\":1}]},\"n\":5}");
        JSONArray b = root.getJSONObject("a").getJSONArray("b");
        b.getJSONObject(0).put("d", true).put("e", 2L);
        assertEquals("{\"c\":1,\"d\":true,\"e\":2}", root.getJSONObject("a").getJSONArray("b").getString(0));
        assertTrue(b.get(0) instanceof JSONObject);
        assertTrue(root.opt("a") instanceof JSONObject);
        assertTrue(((JSONArray) JSONUtils.jsonDecode("[[1],{}]")).toUnmodifiableList().get(0) instanceof JSONArray);
        assertEquals("5", root.getString("n"));
    }

    @Test
    public void badTextThrowsOwnException() {
        String[] bad = {"{\"a\":", "{} x", ""};
        for (String text : bad) {
            try {
                JSONUtils.jsonDecode(text);
                fail(text);
            } catch (JSONException e) {
                // expected
            }
        }
    }
}
