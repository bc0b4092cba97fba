/*
 * Lays out grouped data as a flat list in which each section's header row is followed by that
 * section's items. getItemCount rebuilds a map from header positions to section indexes. Every
 * later step depends on that map: view types, header checks and turning a flat position into a
 * section and an index within it. Subclasses supply the counts and the two kinds of binding, and
 * they don't see flat positions.
 */
package com.galletia.netpro.common.adapters;

import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.ViewGroup;

import java.util.List;

public abstract class SectionedAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    // Maps the adapter position of each section header to its section index
    private final ArrayMap<Integer, Integer> sectionStarts = new ArrayMap<>();

    // Returns {section, position within section} for a non-header adapter position
    private int[] resolvePosition(int position) {
        synchronized (this.sectionStarts) {
            // The loop needs the keys in ascending order and stops at the first header at or past
            // the position. Example with sections of 2 and 3 items: the map is {0:0, 3:1}. For
            // position 5, the loop sets base to 0 and then to 3, so the result is section 1 and
            // index 5-3-1=1.
            Integer base = -1;
            for (Integer start : this.sectionStarts.keySet()) {
                if (position <= start) {
                    break;
                }
                base = start;
            }
            return new int[]{this.sectionStarts.get(base), (position - base) - 1};
        }
    }

    public final boolean isSectionHeader(int position) {
        return this.sectionStarts.get(position) != null;
    }

    @Override
    public final int getItemCount() {
        int count;
        // The map is rebuilt on every call, so it always matches the subclass's current counts.
        // The other methods are correct only after RecyclerView has called this since the last
        // data change.
        this.sectionStarts.clear();
        count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            this.sectionStarts.put(count, i);
            // The +1 counts the section's header row. With sections of 2 and 3 items, the total is
            // 3+4=7.
            count += getItemCountInSection(i) + 1;
        }
        return count;
    }

    @Override
    @Deprecated
    public final int getItemViewType(int position) {
        // View type 0 is a header and 1 is an item. createHolder receives this as a boolean.
        return isSectionHeader(position) ? 0 : 1;
    }

    @Override
    @Deprecated
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType == 0);
    }

    public abstract VH createHolder(ViewGroup parent, boolean header);

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position) {
        StaggeredGridLayoutManager.LayoutParams params = null;
        // Plain grid params are replaced with new staggered ones (full width, wrapped height) so
        // that the span setting below has params to work on.
        if (holder.itemView.getLayoutParams() instanceof GridLayoutManager.LayoutParams) {
            // The grid params are replaced with new staggered params that match the parent width
            // and wrap the content height.
            params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            params = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        }
        if (isSectionHeader(position)) {
            // Headers span the full width in staggered grids
            if (params != null) {
                params.setFullSpan(true);
            }
            bindHeader(holder, this.sectionStarts.get(position));
        } else {
            if (params != null) {
                params.setFullSpan(false);
            }
            int[] r = resolvePosition(position);
            // adjustedPosition counts items across all sections without headers. For position 5 in
            // section 1, that is 5-1-1=3, the fourth item overall.
            bindItem(holder, r[0], r[1], (position - r[0]) - 1);
        }
        // Applied again so that a changed full-span flag or new params object takes effect on the
        // view.
        if (params != null) {
            holder.itemView.setLayoutParams(params);
        }
    }

    public abstract void bindHeader(VH holder, int section);

    public abstract void bindItem(VH holder, int section, int relativePosition, int adjustedPosition);

    public abstract int getItemCountInSection(int section);

    public abstract int getSectionCount();

    @Override
    @Deprecated
    public final void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        // The superclass version calls the final two-argument onBindViewHolder, so payloads are
        // ignored and the row is fully rebound.
        super.onBindViewHolder(holder, position, payloads);
    }
}
