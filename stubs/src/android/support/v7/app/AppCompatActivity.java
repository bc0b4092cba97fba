// Stand-in for appcompat's AppCompatActivity: the action bar is the framework's.
package android.support.v7.app;

import android.support.v4.a.j;

public class AppCompatActivity extends j {

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }
}
