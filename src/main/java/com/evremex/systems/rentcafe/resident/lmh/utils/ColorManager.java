/*
 * One shared instance whose getColor resolves a color resource through ContextCompat on any API
 * level.
 */
package com.evremex.systems.rentcafe.resident.lmh.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class ColorManager {
    private static final ColorManager INSTANCE = new ColorManager();

    public static ColorManager getInstance() {
        return INSTANCE;
    }

    public int getColor(Context context, int colorResource) {
        return ContextCompat.getColor(context, colorResource);
    }
}
