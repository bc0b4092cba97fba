// Stand-in for the support library's android.support.v7.widget.RecyclerView (recyclerview-v7), with its shrunk names.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that creates one holder per adapter item, binds it and shows its view, stacked in a
 * LinearLayout (in rows of spanCount for a grid). Nothing is recycled.
 */
public class RecyclerView extends LinearLayout {

    public static final int NO_POSITION = -1;

    private a_2 adapter;
    private LayoutManager layoutManager;
    private ArrayList<w> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.view = this;
        }
        rebuild();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        layoutManager.view = this;
        rebuild();
    }

    public void setHasFixedSize(boolean fixedSize) {
    }

    public void setRecycledViewPool(RecycledViewPool pool) {
    }

    public void addItemDecoration(g decoration) {
        if (decoration instanceof ak) {
            setDividerDrawable(((ak) decoration).divider);
            setShowDividers(SHOW_DIVIDER_MIDDLE);
        }
    }

    public void a(g decoration) {
        addItemDecoration(decoration);
    }

    // findViewHolderForAdapterPosition
    public w b(int position) {
        for (w holder : holders) {
            if (holder.position == position) {
                return holder;
            }
        }
        return null;
    }

    // Drops every holder and creates them again from the adapter
    void rebuild() {
        for (w holder : holders) {
            holder.position = -1;
        }
        holders.clear();
        sync();
    }

    // Like the real one, a list not yet in a window asks its adapter nothing until it is attached
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        sync();
    }

    // Gives each adapter position 0..count-1 a holder, keeping those that still have one
    @SuppressWarnings("unchecked")
    void sync() {
        if (!isAttachedToWindow()) return;
        ArrayList<w> list = new ArrayList<>();
        int count = adapter == null ? 0 : adapter.a();
        for (int i = 0; i < count; i++) {
            w holder = b(i);
            if (holder == null) {
                holder = adapter.a(this, adapter.getItemViewType(i));
                bind(holder, i);
            }
            list.add(holder);
        }
        holders = list;
        arrange();
    }

    @SuppressWarnings("unchecked")
    void bind(w holder, int position) {
        holder.position = position;
        adapter.a(holder, position);
    }

    void shift(int from, int by) {
        for (w holder : holders) {
            if (holder.position >= from) {
                holder.position += by;
            }
        }
    }

    // Puts the item views in order (reversed if asked), in rows of spanCount for a grid
    void arrange() {
        removeAllViews();
        LayoutManager manager = layoutManager;
        boolean reverse = manager != null && manager.reverse;
        int span = manager instanceof GridLayoutManager ? ((GridLayoutManager) manager).spanCount : 1;
        setOrientation(manager instanceof LinearLayoutManager ? ((LinearLayoutManager) manager).orientation : VERTICAL);
        setGravity(reverse ? Gravity.BOTTOM : Gravity.TOP);
        LinearLayout row = null;
        for (int i = 0; i < holders.size(); i++) {
            View view = holders.get(reverse ? holders.size() - 1 - i : i).itemView;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (span <= 1) {
                addView(view);
                continue;
            }
            if (i % span == 0) {
                row = new LinearLayout(getContext());
                row.setWeightSum(span);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            LayoutParams cell = params instanceof MarginLayoutParams
                    ? new LayoutParams((MarginLayoutParams) params) : new LayoutParams(0, LayoutParams.WRAP_CONTENT);
            cell.width = 0;
            cell.weight = 1;
            row.addView(view, cell);
        }
    }

    public abstract static class LayoutManager {

        RecyclerView view;
        boolean reverse;

        // setReverseLayout: the last item comes first and the list fills from the bottom
        public void c(boolean reverse) {
            this.reverse = reverse;
            if (view != null) {
                view.arrange();
            }
        }
    }

    public abstract static class g {
    }

    public abstract static class ItemDecoration extends g {
    }

    public static class RecycledViewPool {
    }

    public abstract static class w {

        public final View itemView;
        int position = -1;

        public w(View itemView) {
            this.itemView = itemView;
        }

        // getAdapterPosition
        public int e() {
            return position;
        }
    }

    public abstract static class ViewHolder extends w {

        public ViewHolder(View itemView) {
            super(itemView);
        }

        public int getAdapterPosition() {
            return e();
        }

        public int getLayoutPosition() {
            return e();
        }
    }

    public abstract static class a_2<VH extends w> {

        RecyclerView view;

        // getItemCount
        public abstract int a();

        // onCreateViewHolder
        public abstract VH a(ViewGroup parent, int viewType);

        // onBindViewHolder
        public abstract void a(VH holder, int position);

        public int getItemViewType(int position) {
            return 0;
        }

        // notifyDataSetChanged
        public void c() {
            if (view != null) {
                view.rebuild();
            }
        }

        // notifyItemChanged
        public void c(int position) {
            w holder = view == null ? null : view.b(position);
            if (holder != null) {
                view.bind(holder, position);
            }
        }

        // notifyItemInserted
        public void d(int position) {
            if (view != null) {
                view.shift(position, 1);
                view.sync();
            }
        }

        // notifyItemRemoved
        public void e(int position) {
            if (view != null) {
                w holder = view.b(position);
                if (holder != null) {
                    holder.position = -1;
                }
                view.shift(position + 1, -1);
                view.sync();
            }
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> extends a_2<VH> {

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public void notifyDataSetChanged() {
            c();
        }

        public void notifyItemChanged(int position) {
            c(position);
        }

        public void notifyItemRemoved(int position) {
            e(position);
        }

        @Override
        public int a() {
            return getItemCount();
        }

        @Override
        public VH a(ViewGroup parent, int viewType) {
            return onCreateViewHolder(parent, viewType);
        }

        @Override
        public void a(VH holder, int position) {
            onBindViewHolder(holder, position, new ArrayList<>());
        }
    }
}
