/*
 * Returns a new zero-length array, created as Object[] and cast unchecked to T[].
 */
package mh;

import kotlin.jvm.internal.Intrinsics;

/**
 * 返回指定类型的空数组
 */
public final class EmptyArray {
    public static final <T > T [] emptyArray(){
        Intrinsics.reifiedOperationMarker(0,"T?");
    T[] array = (T[]) new Object[0];
        return array;
    }
}
