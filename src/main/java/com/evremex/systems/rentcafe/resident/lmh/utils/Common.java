/*
 * Static helpers for accessibility announcements, HTML text and error logging.
 */
package com.evremex.systems.rentcafe.resident.lmh.utils;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class Common {
    // QA builds give views accessibility ids in place of readable descriptions.
    public static boolean IS_QA = false;

    // Spoken only while a screen reader is on.
    public static void announceAccessibility(Context context, String text) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // getSystemService may return null; a null manager and a disabled one both drop the text
        // silently.
        if (manager != null && manager.isEnabled()) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            event.getText().add(text);
            manager.sendAccessibilityEvent(event);
        }
    }

    public static Spanned fromHtml(String html) {
        // FROM_HTML_MODE_LEGACY separates block-level elements with two newlines.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static void logException(Throwable throwable) {
        // Logged at error level under the tag Common, with the stack trace.
        Log.e("Common", throwable.toString(), throwable);
    }
}
