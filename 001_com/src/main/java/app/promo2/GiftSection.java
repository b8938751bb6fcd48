package app.promo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty and non-null, so callers can add without checking.
 */
public class GiftSection {

    public List<GiftInfo2> giftInfos = new ArrayList<>();
    public List<GiftItem> items = new ArrayList<>();

    public boolean enabled;
    public boolean selected;
    public String type;
    public String extra;
    public String name;
    public String subtitle;
    public String link;
    public String hint;
    public String note;

}
