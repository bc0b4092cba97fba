/*
 * Presents progress categories as numbered section headers with their subcategories beneath, each
 * subcategory row editable through a comment field and three mutually exclusive checkboxes. It
 * builds on SectionedAdapter, supplying section and item counts plus createHolder, bindHeader and
 * bindItem; bindItem gets a section index and an index within that section, which it uses to pick
 * a SubCategory. Edits flow straight into that SubCategory: the checkboxes set its enabled,
 * checked and expanded flags and the comment field sets its name. The eye icon hands the
 * SubCategory to the ItemListener set through setListener, and refresh rebinds every row after the
 * caller changes the data.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.SectionedAdapter;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.CategoriesResponse.Category;
import com.galletia.netpro.teacher.models.CategoriesResponse.Category.SubCategory;

import java.util.ArrayList;

public class ProgressDetailsAdapter extends SectionedAdapter<RecyclerView.ViewHolder> {

    ArrayList<Category> sections;
    Context context;

    public ProgressDetailsAdapter(Context context, ArrayList<Category> sections) {
        this.context = context;
        this.sections = sections;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, boolean isHeader) {
        // Header and item rows use separate layouts and holder types; bindHeader and bindItem cast
        // to the matching type, so the isHeader flag must agree with the kind of row later bound
        // to the holder.
        if (isHeader) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress_details_header, parent, false);
            return new ProgressHeaderHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress_details_item, parent, false);
            return new ProgressDetailsItemHolder(view);
        }
    }

    @Override
    public void bindItem(final RecyclerView.ViewHolder holder, final int sectionPosition, final int itemPosition, final int absolutePosition) {
        final ProgressDetailsItemHolder tvHolder = (ProgressDetailsItemHolder) holder;
        // Java evaluates left to right, so sectionPosition + 1 is added as numbers before the dot
        // is appended: section 0, item 2 gives "1.3".
        String subcategoryTitle = sectionPosition + 1 +"."+ (itemPosition + 1);

        Log.d("ProgressDetailsAdapter", "item section " + sectionPosition);
        Log.d("ProgressDetailsAdapter", "item relativePosition " + itemPosition);
        Log.d("ProgressDetailsAdapter", "item absolutePosition " + absolutePosition);

        // Captured as final so every listener created below writes to this SubCategory, not to
        // whatever the holder shows after it is recycled.
        final SubCategory subCategory = sections.get(sectionPosition).getSubCategories().get(itemPosition);
        String categoryTitle = subCategory.getDescription();
        // The SubCategory's name is the text shown and edited in the comment field.
        String comment = subCategory.getName();

        // Listeners from an earlier bind of this recycled holder are detached before the text
        // and checks are set, so they cannot write into that earlier subcategory.
        if (tvHolder.commentWatcher != null) {
            tvHolder.commentEdit.removeTextChangedListener(tvHolder.commentWatcher);
        }
        tvHolder.emCheck.setOnCheckedChangeListener(null);
        tvHolder.exCheck.setOnCheckedChangeListener(null);
        tvHolder.expCheck.setOnCheckedChangeListener(null);
        tvHolder.commentEdit.setText(comment);
        tvHolder.emCheck.setChecked(subCategory.isEnabled());
        tvHolder.exCheck.setChecked(subCategory.isChecked());
        tvHolder.expCheck.setChecked(subCategory.isExpanded());
        tvHolder.subcategoryTitleView.setText(subcategoryTitle + "   " + categoryTitle);
        // The three checkboxes are mutually exclusive: checking one clears the other two
        tvHolder.expCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                subCategory.setExpanded(isChecked);
                if(isChecked){
                    tvHolder.emCheck.setChecked(!isChecked);
                    tvHolder.exCheck.setChecked(!isChecked);
                }
            }
        });
        tvHolder.exCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                subCategory.setChecked(isChecked);
                if(isChecked){
                    tvHolder.emCheck.setChecked(!isChecked);
                    tvHolder.expCheck.setChecked(!isChecked);
                }
            }
        });
        tvHolder.emCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                subCategory.setEnabled(isChecked);
                if(isChecked){
                    tvHolder.expCheck.setChecked(!isChecked);
                    tvHolder.exCheck.setChecked(!isChecked);
                }
            }
        });

        // addTextChangedListener accumulates, so the holder keeps its current watcher and the
        // previous one is removed on each bind.
        tvHolder.commentWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                subCategory.setName(editable.toString());
            }
        };
        tvHolder.commentEdit.addTextChangedListener(tvHolder.commentWatcher);

        // The tap hands over the SubCategory bound to this row; listener must already be set
        // through setListener, as it is called without a check.
        tvHolder.eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, subCategory);
            }
        });
    }

    /**
     * Receives eye-icon taps; assigned by setListener.
     */
    ItemListener listener;

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }
    /**
     * Rebinds every row through notifyDataSetChanged after the caller changes the categories.
     */
    public void refresh() { notifyDataSetChanged(); }

    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, final int sectionPosition) {
        Log.d("ProgressDetailsAdapter", "header section " + sectionPosition);
        // Headers are numbered from 1, so section 0 shows "1", three spaces and the category
        // description, matching the first part of its items' "1.n" numbers.
        String title = String.valueOf(sectionPosition + 1);
        ProgressHeaderHolder titleHolder = (ProgressHeaderHolder) holder;
        String categoryTitle = sections.get(sectionPosition).getDescription();
        titleHolder.categoryTitleView.setText(title + "   " + categoryTitle);
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getItemCountInSection(int section) {
        // Each category's subcategory list must be non-null, since its size is read here and
        // bindItem indexes the same list.
        return sections.get(section).getSubCategories().size();
    }

    public interface ItemListener {
        void onItemClick(View view, SubCategory subCategory);
    }

    public static class ProgressHeaderHolder extends RecyclerView.ViewHolder {
        RubikLight categoryTitleView;
        public ProgressHeaderHolder(View itemView) {
            super(itemView);
            categoryTitleView = (RubikLight) itemView.findViewById(R.id.tv_category_title);
        }
    }

    /**
     * Keeps the current comment watcher beside the views so the next bind can remove it; it is
     * null until the first bind.
     */
    public static class ProgressDetailsItemHolder extends RecyclerView.ViewHolder {
        FontAwesome eyeIcon;
        RubikLight subcategoryTitleView;
        RubikEditText commentEdit;
        TextWatcher commentWatcher;
        AppCompatCheckBox emCheck;
        AppCompatCheckBox expCheck;
        AppCompatCheckBox exCheck;

        public ProgressDetailsItemHolder(View itemView) {
            super(itemView);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            commentEdit = (RubikEditText) itemView.findViewById(R.id.edit_comment);
            exCheck = (AppCompatCheckBox)itemView.findViewById(R.id.check_ex);
            expCheck = (AppCompatCheckBox)itemView.findViewById(R.id.check_exp);
            emCheck = (AppCompatCheckBox)itemView.findViewById(R.id.check_em);
            subcategoryTitleView = (RubikLight) itemView.findViewById(R.id.tv_subcategory_title);

        }
    }
}
