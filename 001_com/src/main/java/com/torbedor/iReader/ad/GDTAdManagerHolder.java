/*
 * Static holder with a private sInit flag and an init(Context) whose body is empty.
 */
package com.torbedor.iReader.ad;

import android.content.Context;

public class GDTAdManagerHolder {

    private static boolean sInit;

    public static void init(Context context) {
    }
}
