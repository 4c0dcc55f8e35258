/*
 * Gives one place for starting content screens; the intent is passed to the activity unchanged.
 */
package com.ixlerel.dev31311.app629209;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts the screens that show content.
 */
public final class IntentLauncher {

    private IntentLauncher() {
    }

    public static void startContentIntent(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
