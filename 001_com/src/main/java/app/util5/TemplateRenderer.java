package app.util5;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Fills the "$$name$$" placeholders of an HTML template with values by name; a placeholder
 * without a value becomes empty.
 */
public class TemplateRenderer {
    public static final String MARK = "$$";

    public static Set<String> extractPlaceholders(String template, String mark) {
        Set<String> names = new LinkedHashSet<String>();
        if (template == null) {
            return names;
        }
        int start = template.indexOf(mark);
        while (start >= 0) {
            int end = template.indexOf(mark, start + mark.length());
            if (end < 0) {
                break;
            }
            names.add(template.substring(start + mark.length(), end));
            start = template.indexOf(mark, end + mark.length());
        }
        return names;
    }

    public static String fillRow(String template, Map<String, String> values, Set<String> names) {
        if (template == null) {
            return "";
        }
        String result = template;
        for (String name : names) {
            String value = values == null ? null : values.get(name);
            result = result.replace(MARK + name + MARK, value == null ? "" : value);
        }
        return result;
    }

    public static String render(String template, Map<String, String> values) {
        return fillRow(template, values, extractPlaceholders(template, MARK));
    }
}
