// Stand-in for the engine: decodes text whose characters were written as "[hex]" code points.
package com.fr.stable;

public class CodeUtils {

    /** "[4e2d][6587]" gives the two characters U+4E2D U+6587; other text (and brackets around non-hex) stays. */
    public static String cjkDecode(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            int end = text.charAt(i) == '[' ? text.indexOf(']', i) : -1;
            if (end > i + 1 && end - i <= 7 && text.substring(i + 1, end).matches("[0-9a-fA-F]+")) {
                sb.appendCodePoint(Integer.parseInt(text.substring(i + 1, end), 16));
                i = end + 1;
            } else {
                sb.append(text.charAt(i++));
            }
        }
        return sb.toString();
    }
}
