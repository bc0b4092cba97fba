// Stand-in for appcompat's AppCompatActivity (shrunk name c): the action bar is the framework's.
package android.support.v7.app;

import android.support.v4.a.j;

public class c extends j {

    /** getSupportActionBar */
    public ActionBar g() {
        android.app.ActionBar bar = getActionBar();
        return bar == null ? null : new ActionBar(bar);
    }

    public ActionBar getSupportActionBar() {
        return g();
    }
}
