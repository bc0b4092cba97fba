// Stand-in for the design support library's android.support.design.widget.TabLayout, with its shrunk names.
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

    private final LinearLayout strip;
    private final ArrayList<Tab> tabs = new ArrayList<>();
    private final ArrayList<b_2> listeners = new ArrayList<>();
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

    // newTab
    public Tab a() {
        return newTab();
    }

    public void addTab(e tab) {
        tabs.add((Tab) tab);
        strip.addView(tab.view, tabParams());
        if (tabs.size() == 1) {
            select(tab);
        }
    }

    // addTab
    public void a(e tab) {
        addTab(tab);
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    // getTabAt
    public Tab a(int index) {
        return getTabAt(index);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public void removeAllTabs() {
        strip.removeAllViews();
        tabs.clear();
        selected = null;
    }

    // removeAllTabs
    public void b() {
        removeAllTabs();
    }

    public void addOnTabSelectedListener(b_2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    // addOnTabSelectedListener
    public void a(b_2 listener) {
        addOnTabSelectedListener(listener);
    }

    public void removeOnTabSelectedListener(b_2 listener) {
        listeners.remove(listener);
    }

    // removeOnTabSelectedListener
    public void b(b_2 listener) {
        removeOnTabSelectedListener(listener);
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

    void select(e tab) {
        Tab previous = selected;
        Tab next = (Tab) tab;
        if (previous != next) {
            selected = next;
            if (previous != null) {
                previous.view.setSelected(false);
            }
            next.view.setSelected(true);
        }
        for (b_2 listener : new ArrayList<>(listeners)) {
            if (previous == next) {
                listener.c(next);
            } else {
                if (previous != null) {
                    listener.b(previous);
                }
                listener.a(next);
            }
        }
    }

    // Tab: its view shows the text, or the custom view once one is set
    public static class e {

        final TabLayout parent;
        final FrameLayout view;
        final TextView label;

        e(TabLayout parent) {
            this.parent = parent;
            view = new FrameLayout(parent.getContext());
            label = new TextView(parent.getContext());
            label.setGravity(Gravity.CENTER);
            label.setPadding(24, 24, 24, 24);
            view.addView(label, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            view.setOnClickListener(v -> e());
        }

        // getPosition
        public int c() {
            return parent.tabs.indexOf(this);
        }

        // select
        public void e() {
            parent.select(this);
        }
    }

    public static final class Tab extends e {

        Tab(TabLayout parent) {
            super(parent);
        }

        public Tab setText(CharSequence text) {
            label.setText(text);
            return this;
        }

        // setText
        public Tab a(CharSequence text) {
            return setText(text);
        }

        public Tab setCustomView(View custom) {
            view.removeAllViews();
            view.addView(custom);
            return this;
        }

        // setCustomView
        public Tab a(View custom) {
            return setCustomView(custom);
        }

        public int getPosition() {
            return c();
        }

        public void select() {
            e();
        }
    }

    // OnTabSelectedListener: implementers override the e-typed or the Tab-typed set
    public interface b_2 {

        default void a(e tab) {
        }

        default void b(e tab) {
        }

        default void c(e tab) {
        }

        default void a(Tab tab) {
            a((e) tab);
        }

        default void b(Tab tab) {
            b((e) tab);
        }

        default void c(Tab tab) {
            c((e) tab);
        }
    }

    public interface OnTabSelectedListener extends b_2 {

        default void onTabSelected(Tab tab) {
        }

        default void onTabUnselected(Tab tab) {
        }

        default void onTabReselected(Tab tab) {
        }

        @Override
        default void a(e tab) {
            onTabSelected((Tab) tab);
        }

        @Override
        default void b(e tab) {
            onTabUnselected((Tab) tab);
        }

        @Override
        default void c(e tab) {
            onTabReselected((Tab) tab);
        }
    }
}
