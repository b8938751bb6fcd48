/*
 * Holds fifteen empty static methods whose only content is their @SinceKotlin annotation, so
 * calling any of them does nothing. Thirteen are marked 1.1, and markerTwo and markerTen are
 * marked 1.3.
 */
package mh;

import kotlin.SinceKotlin;

/** 标记此包中 API 所需的最低 Kotlin 版本 */
public final class VersionMarkers {
    /**
     * The semicolon after each body is an empty member declaration and has no effect.
     */
    @SinceKotlin(
        version = "1.1"
    )
    public static void markerOne(){};

    @SinceKotlin(
        version = "1.3"
    )
    public static void markerTwo(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerThree(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerFour(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerFive(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerSix(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerSeven(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerEight(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerNine(){};

    /**
     * Like markerTwo, this marker declares 1.3 rather than 1.1.
     */
    @SinceKotlin(
        version = "1.3"
    )
    public static void markerTen(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerEleven(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerTwelve(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerThirteen(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerFourteen(){};

    @SinceKotlin(
        version = "1.1"
    )
    public static void markerFifteen(){};
}
