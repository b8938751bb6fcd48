package app.promo2;

import java.util.ArrayList;
import java.util.List;

/**
 * Both lists start empty and non-null, so callers can add without checking.
 */
public class GiftSection {

    /** The daily targets (style 1). */
    public List<GiftInfo2> infos = new ArrayList<>();
    /** The gifts of a single-gift campaign. */
    public List<GiftItem> items = new ArrayList<>();

    /** The gift was drawn already. */
    public boolean claimed;
    /** The campaign is finished, so its gift can be drawn here. */
    public boolean selected;
    public String type;
    public String activityId;
    public String name;
    public String giftId;
    /** The campaign's picture. */
    public String link;
    public String buttonText;
    public String deepLink;

}
