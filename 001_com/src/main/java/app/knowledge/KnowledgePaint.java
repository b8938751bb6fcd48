package app.knowledge;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * The paint of the night cover drawn over the knowledge menus: black at 50% opacity.
 */
public final class KnowledgePaint {

    private static final Paint sPaint = new Paint();

    static {
        sPaint.setColor(Color.argb(0x80, 0, 0, 0));
    }

    private KnowledgePaint() {
    }

    public static Paint getPaint() {
        return sPaint;
    }
}
