/*
 * Shows store product records, one row per ProductRecord, writing name, store, category, available
 * quantity and saleable flag into the row's text views. onCreateViewHolder inflates the row
 * through createItemViewHolder. The holder fixes which icons and texts are visible and registers
 * itself as click handler on three icons, and onBindViewHolder passes each position to
 * bindHomework. Taps on those icons go, with the row's adapter position, to the listener given to
 * setOnItemClickListener, which must be set before any tap arrives.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.FontAwesomeSolid;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StoreProductResponse;

import java.util.ArrayList;

public class HomeworkDoneAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<StoreProductResponse.ProductRecord> homeworkItems;
    /**
     * Null until setOnItemClickListener runs. onClick calls it directly, so a tap while it is null
     * throws NullPointerException.
     */
    ItemClickListener listener;

    public HomeworkDoneAdapter(Context context, ArrayList<StoreProductResponse.ProductRecord> homeworkItems) {
        this.context = context;
        this.homeworkItems = homeworkItems;
    }

    @Override
    public int getItemCount() {
        return homeworkItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindHomework((HomeworkDoneViewHolder) holder, position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHomework(HomeworkDoneViewHolder holder, int position) {

        StoreProductResponse.ProductRecord databaseProduct = homeworkItems.get(position);


        // The row views keep their layout names but show product fields: studentNameText shows the
        // name, homeworkNameText the store and startDateText the category.
        holder.studentNameText.setText("Name: " + databaseProduct.getName());
        holder.homeworkNameText.setText("Store: " + databaseProduct.getStoreName());
        holder.startDateText.setText("Category: " + databaseProduct.getCategoryName());


        // A null or empty count shows as "Quantity: " with nothing after it, instead of the text
        // "null".
        String quantity = "";
        if (!TextUtils.isEmpty(databaseProduct.getAvailableCount())) {
            quantity = databaseProduct.getAvailableCount();
        }
        holder.endDateText.setText("Quantity: " + quantity);


        // TextUtils.equals accepts null, so "1" gives Yes, "0" gives No, and any other value, null
        // included, leaves the caption blank.
        String saleableText = "";

        if (TextUtils.equals(databaseProduct.getIsSaleable(), "1")) {
            saleableText = "Yes";
        }
        if (TextUtils.equals(databaseProduct.getIsSaleable(), "0")) {
            saleableText = "No";
        }

        holder.submittedDateText.setText("Saleable: " + saleableText);
    }

    public HomeworkDoneViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's context and the parent for layout params, but not attached;
        // RecyclerView attaches it.
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        return new HomeworkDoneViewHolder(view);

    }

    /**
     * An inner class, so that onClick can reach the adapter's listener field.
     */
    public class HomeworkDoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout mainLayout;
        LinearLayout datesLayout;
        FontAwesome deleteIcon, viewIcon;
        FontAwesomeSolid submitIcon;
        RubikLight studentNameText, startDateText, endDateText, homeworkNameText, submittedDateText, marksText;

        public HomeworkDoneViewHolder(View itemView) {
            super(itemView);

            mainLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);
            datesLayout = (LinearLayout) itemView.findViewById(R.id.lin_dates);


            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            viewIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            submitIcon = (FontAwesomeSolid) itemView.findViewById(R.id.icon_submit);

            studentNameText = (RubikLight) itemView.findViewById(R.id.tv_student_name);
            startDateText = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDateText = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            homeworkNameText = (RubikLight) itemView.findViewById(R.id.tv_hw_name);
            submittedDateText = (RubikLight) itemView.findViewById(R.id.tv_submitted_date);
            marksText = (RubikLight) itemView.findViewById(R.id.tv_marks);

            // These settings stay the same for every row, so they are made once per holder: marks
            // hidden, the submit icon shown with the navicon glyph, and the view icon given the
            // pencil glyph.
            marksText.setVisibility(View.GONE);
            submitIcon.setVisibility(View.VISIBLE);
            submitIcon.setText(R.string.fa_navicon);

            viewIcon.setText(R.string.fa_pencil_square);

            // All three icons share this holder as click handler. onClick passes the tapped view
            // itself, which is what tells the three icons apart.
            deleteIcon.setOnClickListener(this);
            viewIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            // getAdapterPosition gives the row's current position, which can differ from the
            // position it was bound at if items have moved since. It is NO_POSITION while the
            // holder is being removed.
            listener.onItemClick(v, getAdapterPosition());
        }


    }
}
