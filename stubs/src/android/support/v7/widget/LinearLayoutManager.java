// Stand-in for the support library's android.support.v7.widget.LinearLayoutManager (recyclerview-v7).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Stored unchecked; the library throws IllegalArgumentException for anything but
        // HORIZONTAL or VERTICAL.
        this.orientation = orientation;
        this.reverse = reverseLayout;
    }

    public int getOrientation() {
        return orientation;
    }
}
