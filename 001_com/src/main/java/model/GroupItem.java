package model;

/**
 * One button of AliquotGroupLinearLayout_EX: width is its id, height the background of its
 * wrapper, italic its checked state, text its label, and kind with backgroundRes the button's
 * own background (kind 17 prefers the skin's drawable).
 */
public class GroupItem {
    public int width;
    public int height;
    public boolean italic;
    public String text;
    public int kind;
    public int backgroundRes;
    /** Follows the selection count: disabled while nothing is selected. */
    public boolean bold;
}
