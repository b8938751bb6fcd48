package avatar;

import com.vellelor.iReader.R;

/** Placeholder avatar of a courtyard user: style 1 = VIP frame, else the plain profile avatar. */
public class ImageOptions {
    public static int from(int style) {
        return style == 1 ? R.drawable.vip_avatar : R.drawable.profile_default_avatar;
    }

    /** Default avatar by sex (0 unknown, 1 male, 2 female): the same plain avatar for all. */
    public static int getDefaultAvatar(int sex) {
        return R.drawable.profile_default_avatar;
    }
}
