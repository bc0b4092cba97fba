// Stand-in for the support library's android.support.v7.widget.DividerItemDecoration (recyclerview-v7).
package android.support.v7.widget;

import android.content.Context;

public class DividerItemDecoration extends ak {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
