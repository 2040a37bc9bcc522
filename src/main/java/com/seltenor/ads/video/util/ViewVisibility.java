/*
 * Sets a view to visible, gone or invisible; each call does nothing for a null view, so callers
 * need no null check of their own.
 */
package com.seltenor.ads.video.util;

import android.view.View;

public class ViewVisibility {

    public static void show(View view) {
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    public static void gone(View view) {
        if (view != null) view.setVisibility(View.GONE);
    }

    public static void invisible(View view) {
        if (view != null) view.setVisibility(View.INVISIBLE);
    }
}
