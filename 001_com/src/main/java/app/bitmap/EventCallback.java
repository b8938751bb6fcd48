/*
 * Callback taking an integer event code, five of which are declared here, plus variable arguments.
 */
package app.bitmap;

public interface EventCallback {
    int EVENT_CODE_1 = 0x100003;
    int EVENT_CODE_2 = 0x100004;
    int EVENT_CODE_3 = 0x100200;
    int EVENT_CODE_4 = 0x100201;
    int EVENT_CODE_5 = 0x100202;

    void handleEvent(int eventCode, Object... args);
}
