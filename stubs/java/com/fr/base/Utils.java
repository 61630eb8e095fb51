// Stand-in for the engine: value helpers.
package com.fr.base;

public class Utils {

    public static String objectToString(Object o) {
        return o == null ? "" : o.toString();
    }
}
