/*
 * Stand-in for the Android support library's android.support.v7.app.AppCompatActivity: a thin layer
 * over the framework Activity, whose own fragment manager does the support one's work.
 */
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
