// Stand-in for the engine: a JSON object on org.json whose nested values read back as com.fr.json types.
package com.fr.json;

public class JSONObject extends org.json.JSONObject {

    public JSONObject() {
    }

    public JSONObject(String text) {
        super(text);
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    // Nested org.json values are wrapped once and stored back, so changes to them stick.
    static Object wrapNested(Object value) {
        if (value instanceof org.json.JSONObject && !(value instanceof JSONObject)) {
            org.json.JSONObject source = (org.json.JSONObject) value;
            JSONObject copy = new JSONObject();
            for (String key : source.keySet()) {
                copy.put(key, source.opt(key));
            }
            return copy;
        }
        if (value instanceof org.json.JSONArray && !(value instanceof JSONArray)) {
            org.json.JSONArray source = (org.json.JSONArray) value;
            JSONArray copy = new JSONArray();
            for (int i = 0; i < source.length(); i++) {
                copy.put(source.opt(i));
            }
            return copy;
        }
        return value;
    }

    @Override
    public Object opt(String key) {
        Object value = super.opt(key);
        Object wrapped = wrapNested(value);
        if (wrapped != value) {
            super.put(key, wrapped);
        }
        return wrapped;
    }

    @Override
    public JSONObject getJSONObject(String key) {
        return (JSONObject) super.getJSONObject(key);
    }

    @Override
    public JSONArray getJSONArray(String key) {
        return (JSONArray) super.getJSONArray(key);
    }

    // Any value reads as its text, e.g. a numeric id or a nested object.
    @Override
    public String getString(String key) {
        return get(key).toString();
    }

    @Override
    public JSONObject put(String key, Object value) {
        super.put(key, value);
        return this;
    }

    @Override
    public JSONObject put(String key, boolean value) {
        return put(key, Boolean.valueOf(value));
    }

    @Override
    public JSONObject put(String key, long value) {
        return put(key, Long.valueOf(value));
    }
}
