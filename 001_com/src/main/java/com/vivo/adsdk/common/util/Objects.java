/*
 * Null-safe equality: the same reference, including two nulls, is equal; otherwise o1.equals
 * decides.
 */
package com.vivo.adsdk.common.util;

public class Objects {

    public static boolean equals(Object o1, Object o2) {
        return (o1 == o2) || (o1 != null && o1.equals(o2));
    }
}
