package app.preference;

import com.torbedor.iReader.app.DeviceInfor;

/**
 * The reading-preference categories and their items, in the order the preference page shows them
 * (comics, published, boys, audio, girls, girls' romance). CATEGORY_IDS are the ids the server gets
 * in preferId; the names are also the keys of the uploaded prefer JSON. Every item list has the
 * same length (PreferenceHelper walks each with the boys' count); item ids are the category id
 * times 100 plus the item's place.
 */
public class Dimens {
    public static final int[] CATEGORY_IDS = {1, 2, 3, 4, 5, 6};
    public static final String[] CATEGORY_NAMES = {"Comics", "Published books", "Boys' fiction", "Audiobooks",
            "Girls' fiction", "Girls' romance"};

    public static final int[] CARTOON_ITEM_IDS = {101, 102, 103, 104, 105, 106};
    public static final String[] CARTOON_ITEM_NAMES = {"Action", "Romance", "Comedy", "Fantasy", "Suspense", "Campus"};
    public static final int[] PUBLISH_ITEM_IDS = {201, 202, 203, 204, 205, 206};
    public static final String[] PUBLISH_ITEM_NAMES = {"Literature", "History", "Biography", "Business", "Psychology", "Science"};
    public static final int[] BOY_ITEM_IDS = {301, 302, 303, 304, 305, 306};
    public static final String[] BOY_ITEM_NAMES = {"Fantasy", "Martial arts", "Urban", "History", "Science fiction", "Games"};
    public static final int[] AUDIO_ITEM_IDS = {401, 402, 403, 404, 405, 406};
    public static final String[] AUDIO_ITEM_NAMES = {"Fiction", "Comedy shows", "History", "Children", "Business", "Health"};
    public static final int[] GIRL_ITEM_IDS = {501, 502, 503, 504, 505, 506};
    public static final String[] GIRL_ITEM_NAMES = {"Modern romance", "Historical romance", "Campus", "Fantasy romance", "Suspense", "Light novels"};
    public static final int[] GIRL2_ITEM_IDS = {601, 602, 603, 604, 605, 606};
    public static final String[] GIRL2_ITEM_NAMES = {"Sweet romance", "Palace drama", "Time travel", "Family", "Youth", "Career"};

    /**
     * The preference bubbles (PreferenceTables) are placed on a 360 x 640 design canvas; scaleX,
     * scaleY and scale turn its units into pixels of this screen.
     */
    public static final float DESIGN_WIDTH = 360f;
    public static final float DESIGN_HEIGHT = 640f;

    /** Bubble keys of the preference pages: comics, published, boys, audio, girls. */
    public static int[] pageSize = {8, 4, 1, 16, 2};
    /** Side of a category icon, and how far its centre sits from the middle of that square (init). */
    public static int iconSize;
    public static int iconOffset;

    /** The item names of each category, in CATEGORY_NAMES order. */
    public static final java.util.List<String[]> ITEM_NAMES_BY_CATEGORY = java.util.Arrays.asList(CARTOON_ITEM_NAMES,
            PUBLISH_ITEM_NAMES, BOY_ITEM_NAMES, AUDIO_ITEM_NAMES, GIRL_ITEM_NAMES, GIRL2_ITEM_NAMES);
    /** An open category: the ring (CirqueView) its item bubbles (ITEM_SIZE) sit on, between the two radii. */
    public static int CIRQUE_SIZE;
    public static int ITEM_SIZE;
    public static float INNER_RADIUS;
    public static float OUTER_RADIUS;
    /** The add/check mark under a category icon. */
    public static int checkIconSize;
    public static int checkIconBottomMargin;
    /** The margin a category picture keeps inside its bubble. */
    public static int EDGE_INSET;
    /** The page is one screen wide, so it rests (and is brought back) at scroll 0. */
    public static int CONTAINER_WIDTH;
    public static int SCROLL_CENTER_X;
    public static int SCROLL_POSITION;

    /** Sizes for the current screen; the preference page calls it before PreferenceTables.init. */
    public static void init() {
        iconSize = scaleX(100);
        iconOffset = scaleX(10);
        CIRQUE_SIZE = scale(360f);
        ITEM_SIZE = scale(60f);
        OUTER_RADIUS = CIRQUE_SIZE / 2f;
        INNER_RADIUS = scale(110f);
        checkIconSize = scale(24f);
        checkIconBottomMargin = scale(4f);
        EDGE_INSET = scale(4f);
        CONTAINER_WIDTH = DeviceInfor.DisplayWidth();
        SCROLL_CENTER_X = 0;
        SCROLL_POSITION = 0;
    }

    public static int scaleX(int value) {
        return Math.round(value * DeviceInfor.DisplayWidth() / DESIGN_WIDTH);
    }

    public static int scaleY(int value) {
        return Math.round(value * DeviceInfor.DisplayHeight() / DESIGN_HEIGHT);
    }

    public static int scale(float value) {
        return Math.round(value * DeviceInfor.DisplayWidth() / DESIGN_WIDTH);
    }
}
