/*
 * Shows term types as section headers, each followed by its terms as items, built on
 * SectionedAdapter. It supplies the section count, each section's term count, and holders and
 * bindings for headers and items. Both kinds of row inflate the same header layout, and item
 * holders shrink and left-align the text. A tap on an item title reports its section and its index
 * within that section to the SectionClickListener given through setListener.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.SectionedAdapter;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.TermTypeList;

import java.util.ArrayList;

public class ProgressDetailsAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    Context context;
    private String tag = "TermsDialogAdapter";
    ArrayList<TermTypeList.TermType> sections;
    /**
     * Set through setListener, and called directly by the click handler that bindItem installs, so
     * it has to be set before an item title is tapped.
     */
    SectionClickListener listener;

    public interface SectionClickListener {
        void onItemClick(int section, int relativePosition);
    }

    public ProgressDetailsAdapter(Context context, ArrayList<TermTypeList.TermType> sections) {
        this.sections = sections;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, boolean isHeader) {
        if (isHeader) {
            View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress_details_header, parent, false);
            return new HeaderHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress_details_header, parent, false);
            return new ItemHolder(itemView);
        }
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int section, final int relativePosition, int absolutePosition) {

        Log.d(tag, "onBindViewHolder section " + section);
        Log.d(tag, "onBindViewHolder relativePosition " + relativePosition);
        Log.d(tag, "onBindViewHolder absolutePosition " + absolutePosition);

        ItemHolder itemHolder = (ItemHolder) holder;
        // Looks up the term by section and by position within it: section 1, relative position 2
        // is the third term of the second term type.
        String title = sections.get(section).getTerms().get(relativePosition).getName();
        itemHolder.titleView.setText(title);
        // A new click listener is set on each bind, replacing the one from the row's previous use,
        // so a recycled row reports the section and position it shows now.
        itemHolder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(section, relativePosition);
            }
        });
    }

    public void setListener(SectionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int section) {
        Log.d(tag, "onBindHeaderViewHolder " + section);
        HeaderHolder headerHolder = (HeaderHolder) holder;
        // The header text is the term type's own label, while its terms supply the items below it.
        String title = sections.get(section).getType();
        headerHolder.titleView.setText(title);
    }

    @Override
    public int getSectionCount() {
        Log.d(tag, "getSectionCount " + sections.size());
        return sections.size();
    }

    @Override
    public int getItemCountInSection(int section) {
        Log.d(tag, "getItemCount " + sections.get(section).getTerms().size());
        // The number of terms in a term type is the number of item rows reported for that section.
        return sections.get(section).getTerms().size();
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        RubikLight titleView;

        public HeaderHolder(View v) {
            super(v);
            titleView = (RubikLight)v.findViewById(R.id.tv_category_title);
        }
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {

        RubikLight titleView;

        // Items reuse the header row layout with smaller, left-aligned text
        public ItemHolder(View v) {
            super(v);
            titleView = (RubikLight)v.findViewById(R.id.tv_category_title);
            titleView.setTextSize(14);
            titleView.setGravity(Gravity.LEFT);
        }
    }
}
