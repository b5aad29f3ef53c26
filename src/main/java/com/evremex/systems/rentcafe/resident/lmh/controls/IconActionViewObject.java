package com.evremex.systems.rentcafe.resident.lmh.controls;

import android.content.Context;

/**
 * An object that an IconActionDropDown shows as one row: a title, a subtitle, and a status image
 * that takes the radio button's place (0 for none).
 */
public interface IconActionViewObject {
    String getActionViewTitle(Context context);

    String getActionViewSubtitle();

    int getActionViewStatusImageResource();
}
