// Stand-in for the support library's android.support.v7.widget.PopupMenu (appcompat-v7).
package android.support.v7.widget;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu extends az {

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        a(listener);
    }

    public interface OnMenuItemClickListener extends az.b_2 {

        boolean onMenuItemClick(MenuItem item);

        @Override
        default boolean a(MenuItem item) {
            return onMenuItemClick(item);
        }
    }
}
