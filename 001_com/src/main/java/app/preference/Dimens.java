package app.preference;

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
}
