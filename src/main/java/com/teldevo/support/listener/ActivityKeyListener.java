package com.teldevo.support.listener;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

/**
 * Hands a field's key events to its activity, so the back key leaves the screen from a focused
 * field as well.
 */
public class ActivityKeyListener implements View.OnKeyListener {

    private final Activity activity;

    public ActivityKeyListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Other keys return false, so the field itself handles them.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Down goes to onKeyDown; every other action goes to onKeyUp.
        return event.getAction() == KeyEvent.ACTION_DOWN ? activity.onKeyDown(keyCode, event)
                : activity.onKeyUp(keyCode, event);
    }
}
