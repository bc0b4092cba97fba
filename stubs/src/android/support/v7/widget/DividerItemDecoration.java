// Stand-in for the support library's android.support.v7.widget.DividerItemDecoration (recyclerview-v7).
package android.support.v7.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * A divider between items, drawn with the theme's list divider; the RecyclerView shows it
 * between its rows.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    final Drawable divider;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
    }
}
