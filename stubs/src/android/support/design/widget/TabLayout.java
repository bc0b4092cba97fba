// Stand-in for the design support library's android.support.design.widget.TabLayout.
package android.support.design.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A row of tabs, each a child view that selects its tab when clicked. The first tab added is
 * selected; selecting tells the listeners which tab was unselected, selected or reselected.
 */
public class TabLayout extends HorizontalScrollView {

    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;
    public static final int GRAVITY_FILL = 0;

    /**
     * Holds the tab views; unlike the library, nothing draws an indicator under the selected tab.
     */
    private final LinearLayout strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;
    private int mode = MODE_FIXED;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setFillViewport(true);
    }

    public Tab newTab() {
        return new Tab(this);
    }

    public void addTab(Tab tab) {
        tabs.add(tab);
        strip.addView(tab.view, tabParams());
        if (tabs.size() == 1) {
            select(tab);
        }
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        tabs.clear();
        selected = null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public void setTabMode(int mode) {
        this.mode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    // Only GRAVITY_FILL is asked for, which fixed tabs already do
    public void setTabGravity(int gravity) {
    }

    // Fixed tabs share the width; scrollable ones take what they need
    private LinearLayout.LayoutParams tabParams() {
        return new LinearLayout.LayoutParams(mode == MODE_FIXED ? 0 : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT, 1);
    }

    void select(Tab tab) {
        Tab previous = selected;
        Tab next = tab;
        if (previous != next) {
            selected = next;
            if (previous != null) {
                previous.view.setSelected(false);
            }
            next.view.setSelected(true);
        }
        // Each listener gets the unselected and then the selected call before the next listener is
        // told; the library tells all listeners of the unselected tab before any of the selected
        // one.
        for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
            if (previous == next) {
                listener.onTabReselected(next);
            } else {
                if (previous != null) {
                    listener.onTabUnselected(previous);
                }
                listener.onTabSelected(next);
            }
        }
    }

    // Its view shows the text, or the custom view once one is set
    public static final class Tab {

        final TabLayout parent;
        final FrameLayout view;
        final TextView label;

        Tab(TabLayout parent) {
            this.parent = parent;
            view = new FrameLayout(parent.getContext());
            label = new TextView(parent.getContext());
            label.setGravity(Gravity.CENTER);
            label.setPadding(24, 24, 24, 24);
            view.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.setOnClickListener(v -> select());
        }

        public Tab setText(CharSequence text) {
            label.setText(text);
            return this;
        }

        /**
         * Drops the text label from the tab view, where the library keeps it and only hides it.
         */
        public Tab setCustomView(View custom) {
            view.removeAllViews();
            view.addView(custom);
            return this;
        }

        public int getPosition() {
            return parent.tabs.indexOf(this);
        }

        public void select() {
            parent.select(this);
        }
    }

    public interface OnTabSelectedListener {

        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
