package com.vivo.adsdk.common.constants;

/**
 * The reason codes the ad reports carry for the SDK's load errors (AdError codes): a parameter
 * error 0, no ad 2, an ad dropped 6, network not suitable 11, timeouts 13 and 15 (reported as
 * 13), a request failure 14, a material failure 16, a parse failure 31. Other codes have no
 * report reason (-1).
 */
public class VivoADErrorCode {
    public static final int NO_REPORT = -1;

    public static int transferErrorCode(int errorCode) {
        switch (errorCode) {
            case 0:
            case 2:
            case 6:
            case 11:
            case 13:
            case 14:
            case 16:
            case 31:
                return errorCode;
            case 15:
                return 13;
            default:
                return NO_REPORT;
        }
    }
}
