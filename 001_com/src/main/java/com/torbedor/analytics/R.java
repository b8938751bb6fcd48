package com.torbedor.analytics;

public final class R {

    public final static class id {
        public final static int zy_analytics_tag_view_activity = 2131299424;
        public final static int zy_analytics_tag_view_fragment_name = 2131299425;
        public final static int zy_analytics_tag_view_fragment_name2 = 2131299426;
        public final static int zy_analytics_tag_view_id = 2131299427;
        public final static int zy_analytics_tag_view_ignored = 2131299428;
        public final static int zy_analytics_tag_view_onclick_timestamp = 2131299429;
        public final static int zy_analytics_tag_view_properties = 2131299430;
        public final static int zy_analytics_tag_view_tree_observer_listeners = 2131299431;
        public final static int zy_analytics_tag_view_value = 2131299432;
        public final static int zy_analytics_tag_view_webview = 2131299433;
        public final static int zy_analytics_tag_view_webview_visual = 2131299434;
    }
}
