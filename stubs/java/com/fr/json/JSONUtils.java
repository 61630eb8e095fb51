// Stand-in for the engine: decodes JSON text into com.fr.json values.
package com.fr.json;

import org.json.JSONTokener;

public class JSONUtils {

    // Object text gives a JSONObject, array text a JSONArray, other text its plain value; null gives null.
    public static Object jsonDecode(String text) {
        if (text == null) {
            return null;
        }
        try {
            JSONTokener tokener = new JSONTokener(text);
            Object value = JSONObject.wrapNested(tokener.nextValue());
            if (tokener.nextClean() != 0) {
                throw new JSONException("Trailing text in " + text);
            }
            return value;
        } catch (JSONException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }
}
