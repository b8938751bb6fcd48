/*
 * Lazily created shared holder for a current float, a target float, and name and label strings. It
 * turns current into a percentage text with two decimals using a "0.00" DecimalFormat.
 */
package gc;

import java.text.DecimalFormat;

import jd.NumberFormats;

public class NumberFormatter {
    public static NumberFormatter instance;
    public DecimalFormat formatter = NumberFormats.forPattern("0.00");
    public float target;
    public float current;
    public String name;
    public String label;
    public String tag;

    public static NumberFormatter getInstance() {
        if (instance == null) {
            instance = new NumberFormatter();
        }
        return instance;
    }

    public void setTarget(float target) {
        this.target = target;
    }

    public float getCurrent() {
        return current;
    }

    public float getTarget() {
        return target;
    }

    /**
     * current is treated as a fraction and multiplied by 100 before formatting, so 0.5 becomes
     * "50.00%".
     */
    public String formatPercent() {
        return formatter.format(current * 100) + "%";
    }

    public void setCurrent(float current) {
        this.current = current;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
