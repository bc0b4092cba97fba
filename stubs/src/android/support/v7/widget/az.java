// Stand-in for the support library's PopupMenu under its shrunk name android.support.v7.widget.az.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

/**
 * A popup menu anchored to a view, carried by the framework's PopupMenu.
 */
public class az {

    private final android.widget.PopupMenu popup;

    public az(Context context, View anchor) {
        popup = new android.widget.PopupMenu(context, anchor);
    }

    // getMenu
    public Menu a() {
        return popup.getMenu();
    }

    // getMenuInflater
    public MenuInflater b() {
        return popup.getMenuInflater();
    }

    // show
    public void c() {
        popup.show();
    }

    // setOnMenuItemClickListener
    public void a(b_2 listener) {
        popup.setOnMenuItemClickListener(listener::a);
    }

    // OnMenuItemClickListener
    public interface b_2 {

        boolean a(MenuItem item);
    }
}
