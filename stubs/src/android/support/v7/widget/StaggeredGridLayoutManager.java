// Stand-in for the support library's android.support.v7.widget.StaggeredGridLayoutManager (recyclerview-v7); only its LayoutParams.
package android.support.v7.widget;

import android.widget.LinearLayout;

public class StaggeredGridLayoutManager {

    /**
     * Extends LinearLayout.LayoutParams, unlike the library's, which extends
     * RecyclerView.LayoutParams.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {

        boolean fullSpan;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public void setFullSpan(boolean fullSpan) {
            this.fullSpan = fullSpan;
        }
    }
}
