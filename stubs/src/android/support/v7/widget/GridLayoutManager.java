// Stand-in for the support library's android.support.v7.widget.GridLayoutManager (recyclerview-v7).
package android.support.v7.widget;

import android.content.Context;
import android.widget.LinearLayout;

public class GridLayoutManager extends LinearLayoutManager {

    final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.spanCount = spanCount;
    }

    /**
     * Extends LinearLayout.LayoutParams, unlike the library's, which extends
     * RecyclerView.LayoutParams.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
