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

    private Adapter adapter;
    private LayoutManager layoutManager;
    private ArrayList<ViewHolder> holders = new ArrayList<>();

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        if (adapter != null) {
            adapter.view = this;
        }
        rebuild();
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        // A null manager throws NullPointerException here; the library accepts null.
        layoutManager.view = this;
        rebuild();
    }

    /**
     * Ignored here; the library uses it to skip a relayout when adapter changes leave the list
     * size fixed.
     */
    public void setHasFixedSize(boolean fixedSize) {
    }

    /**
     * Ignored here; in the library, lists that share a pool reuse each other's holders.
     */
    public void setRecycledViewPool(RecycledViewPool pool) {
    }

    /**
     * Only a DividerItemDecoration takes effect, as a LinearLayout middle divider, and any other
     * decoration is dropped; the library applies every decoration's offsets and drawing.
     */
    public void addItemDecoration(ItemDecoration decoration) {
        if (decoration instanceof DividerItemDecoration) {
            setDividerDrawable(((DividerItemDecoration) decoration).divider);
            setShowDividers(SHOW_DIVIDER_MIDDLE);
        }
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (ViewHolder holder : holders) {
            if (holder.position == position) {
                return holder;
            }
        }
        return null;
    }

    // Drops every holder and creates them again from the adapter
    void rebuild() {
        for (ViewHolder holder : holders) {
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
        ArrayList<ViewHolder> list = new ArrayList<>();
        int count = adapter == null ? 0 : adapter.getItemCount();
        for (int i = 0; i < count; i++) {
            ViewHolder holder = findViewHolderForAdapterPosition(i);
            if (holder == null) {
                // Every item gets a holder at once and none is recycled; the library creates and
                // binds only the holders it lays out.
                holder = adapter.onCreateViewHolder(this, adapter.getItemViewType(i));
                bind(holder, i);
            }
            list.add(holder);
        }
        holders = list;
        arrange();
    }

    @SuppressWarnings("unchecked")
    void bind(ViewHolder holder, int position) {
        holder.position = position;
        adapter.onBindViewHolder(holder, position, new ArrayList<>());
    }

    void shift(int from, int by) {
        for (ViewHolder holder : holders) {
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

    public abstract static class ItemDecoration {
    }

    public static class RecycledViewPool {
    }

    public abstract static class ViewHolder {

        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        public int getAdapterPosition() {
            return position;
        }

        public int getLayoutPosition() {
            return position;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        RecyclerView view;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public int getItemViewType(int position) {
            return 0;
        }

        public void notifyDataSetChanged() {
            if (view != null) {
                view.rebuild();
            }
        }

        public void notifyItemChanged(int position) {
            ViewHolder holder = view == null ? null : view.findViewHolderForAdapterPosition(position);
            if (holder != null) {
                // Rebinds at once; the library rebinds at its next layout pass.
                view.bind(holder, position);
            }
        }

        public void notifyItemInserted(int position) {
            if (view != null) {
                view.shift(position, 1);
                view.sync();
            }
        }

        public void notifyItemRemoved(int position) {
            if (view != null) {
                ViewHolder holder = view.findViewHolderForAdapterPosition(position);
                if (holder != null) {
                    holder.position = -1;
                }
                view.shift(position + 1, -1);
                view.sync();
            }
        }
    }
}
