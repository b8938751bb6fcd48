package active;

/** An activity entry for the shelf header; the header no longer shows one (see BookShelfPullLayout.setActiveBean). */
public class ActiveBean {
}
