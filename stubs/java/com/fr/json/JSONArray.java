// Stand-in for the engine: a JSON array on org.json whose nested values read back as com.fr.json types.
package com.fr.json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JSONArray extends org.json.JSONArray {

    public JSONArray() {
    }

    public JSONArray(String text) {
        super(text);
    }

    public static JSONArray create() {
        return new JSONArray();
    }

    @Override
    public Object opt(int index) {
        Object value = super.opt(index);
        Object wrapped = JSONObject.wrapNested(value);
        if (wrapped != value) {
            super.put(index, wrapped);
        }
        return wrapped;
    }

    @Override
    public JSONObject getJSONObject(int index) {
        return (JSONObject) super.getJSONObject(index);
    }

    @Override
    public JSONArray getJSONArray(int index) {
        return (JSONArray) super.getJSONArray(index);
    }

    // Any element reads as its text, e.g. a nested object's JSON.
    @Override
    public String getString(int index) {
        return get(index).toString();
    }

    @Override
    public JSONArray put(Object value) {
        super.put(value);
        return this;
    }

    public List toUnmodifiableList() {
        List list = new ArrayList(length());
        for (int i = 0; i < length(); i++) {
            list.add(opt(i));
        }
        return Collections.unmodifiableList(list);
    }
}
