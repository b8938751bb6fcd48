// Stand-in for the part of the vivo push SDK the project lacks: one line of the reconnect table,
// "first~last-min~max" (attempts first..last, open-ended when last is empty, wait min..max
// seconds), e.g. "1~4-120~300".
package com.vivo.push.core.android.service;

import java.util.Random;

public class ReconnectRule {
    private final int first;
    private final int last;
    private final int minSeconds;
    private final int maxSeconds;

    private ReconnectRule(int first, int last, int minSeconds, int maxSeconds) {
        this.first = first;
        this.last = last;
        this.minSeconds = minSeconds;
        this.maxSeconds = maxSeconds;
    }

    public static ReconnectRule parse(String rule) {
        int dash = rule.indexOf('-');
        String[] attempts = rule.substring(0, dash).split("~", -1);
        String[] seconds = rule.substring(dash + 1).split("~", -1);
        int first = Integer.parseInt(attempts[0].trim());
        int last = attempts.length < 2 || attempts[1].trim().isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(attempts[1].trim());
        int min = Integer.parseInt(seconds[0].trim());
        int max = seconds.length < 2 || seconds[1].trim().isEmpty() ? min : Integer.parseInt(seconds[1].trim());
        return new ReconnectRule(first, last, min, max);
    }

    public boolean matches(int attempt) {
        return attempt >= first && attempt <= last;
    }

    /** A wait in seconds drawn between the rule's bounds. */
    public int getInterval() {
        return maxSeconds <= minSeconds ? minSeconds : minSeconds + new Random().nextInt(maxSeconds - minSeconds + 1);
    }
}
