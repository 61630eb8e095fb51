// Stand-in for the engine: expands ${name} in a text.
package com.fr.base;

import com.fr.script.Calculator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateUtils {

    public static final String SERVLET_URL = "/WebReport/ReportServer";

    private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]*)\\}");

    public static String render(String tpl) {
        return renderTpl(null, tpl);
    }

    // A name takes its value from the Calculator's name spaces; ${servletURL} is the server's URL; others become "".
    public static String renderTpl(Calculator c, String tpl) {
        if (tpl == null) {
            return null;
        }
        Matcher m = VARIABLE.matcher(tpl);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            String name = m.group(1).trim();
            Object value = c == null ? null : c.resolveVariable(name);
            if (value == null && "servletURL".equals(name)) {
                value = SERVLET_URL;
            }
            m.appendReplacement(sb, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
