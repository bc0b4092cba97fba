// Stand-in for appcompat's ActionBar, handing on to the framework's action bar.
package android.support.v7.app;

import android.graphics.drawable.Drawable;

/**
 * A concrete wrapper over the framework bar, unlike appcompat's abstract ActionBar.
 */
public class ActionBar {
    private final android.app.ActionBar framework;

    ActionBar(android.app.ActionBar framework) {
        this.framework = framework;
    }

    public void setTitle(CharSequence title) {
        framework.setTitle(title);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        framework.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setBackgroundDrawable(Drawable background) {
        framework.setBackgroundDrawable(background);
    }
}
