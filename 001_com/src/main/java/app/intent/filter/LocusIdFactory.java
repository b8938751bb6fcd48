/*
 * Static factory that wraps a string id in a new Android LocusId.
 */
package app.intent.filter;

import android.content.LocusId;

public final class LocusIdFactory {
    public static LocusId create(String id) {
        return new LocusId(id);
    }
}
