package i9;

import com.torbedor.iReader.DB.SPHelper;

/**
 * Comic reading settings kept in the preferences.
 */
public class CartoonConfig {
    private static final CartoonConfig INSTANCE = new CartoonConfig();

    public static CartoonConfig getInstance() {
        return INSTANCE;
    }

    /** How many chapters past the saved one may fetch their heads ahead of reading. */
    public int getPreloadCount() {
        return SPHelper.getInstance().getInt("cartoon_preload_count", 3);
    }
}
