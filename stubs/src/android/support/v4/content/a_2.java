// Stand-in for the support library's ContextCompat (shrunk name a).
package android.support.v4.content;

import android.content.Context;

public class a_2 {

    /** getColor */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
