/*
 * Finds a screen's number as the position of its own class name in the list that the screen itself
 * returns.
 */
package com.ixlerel.dev31311.app629209;

import android.content.Context;

/**
 * Numbers the app's screens by their place in getActivityClassNames().
 */
public final class AppIndex {

    private AppIndex() {
    }

    /**
     * @return the position of the screen's class among its activity class names, or -1
     */
    public static int getIndex(final Context context) {
        // A context that is not an AndromoActivity, such as the application context, gives -1, and
        // so does a class absent from the list; the first match wins.
        if (context instanceof AndromoActivity) {
            final String[] classNames = ((AndromoActivity) context).getActivityClassNames();
            final String name = context.getClass().getName();
            for (int i = 0; i < classNames.length; i++) {
                if (name.equals(classNames[i])) {
                    return i;
                }
            }
        }
        return -1;
    }
}
