// Stand-in for appcompat's ActionBar (shrunk name a).
package android.support.v7.app;

import android.graphics.drawable.Drawable;

public abstract class a_2 {

    /** setTitle */
    public abstract void a(CharSequence title);

    /** setDisplayHomeAsUpEnabled */
    public abstract void a(boolean showHomeAsUp);

    /** setBackgroundDrawable */
    public abstract void a(Drawable background);
}
