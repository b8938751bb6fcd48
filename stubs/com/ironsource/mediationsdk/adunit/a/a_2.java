// Stand-in for the ironSource SDK's ad-unit event record (obfuscated name kept as its callers
// write it): event id a(), timestamp b(), extra data as JSON text c().
package com.ironsource.mediationsdk.adunit.a;

public class a_2 {
    private final int eventId;
    private final long timestamp;
    private final String extraData;

    public a_2(int eventId, long timestamp, String extraData) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.extraData = extraData;
    }

    public int a() {
        return eventId;
    }

    public long b() {
        return timestamp;
    }

    public String c() {
        return extraData;
    }
}
