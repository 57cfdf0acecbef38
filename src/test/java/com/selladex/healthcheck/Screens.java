package com.selladex.healthcheck;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

/**
 * The screens that an activity opened, as Robolectric recorded them.
 */
public class Screens {

    /**
     * The next activity that the activity started, skipping the system's permission dialogs.
     */
    public static Intent next(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent;
    }

    public static String nextName(Activity activity) {
        Intent intent = next(activity);
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
