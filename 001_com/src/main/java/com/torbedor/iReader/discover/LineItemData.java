package com.torbedor.iReader.discover;

/**
 * One entry of the discover list: a title with a local icon or an icon address, the page it
 * opens, and its red-point focus.
 */
public class LineItemData {

    public int id;
    public String title;
    public String url;
    public String icon;
    public int resId;
    public FocusInfo focus = new FocusInfo();

    public static class FocusInfo {
        /** The red point is offered at all. */
        public boolean enabled;
        /** Changes when the entry has news; a seen version shows no red point. */
        public int version;
        public String desc;
        public String style;
        /** Whether the red point is showing now. */
        public boolean shown;
    }
}
