/*
 * Shows book-issue records in a RecyclerView, one row per BookIssue, with label and value pairs
 * for title, issue date, return date, return status and fine. onCreateViewHolder inflates the row
 * through createItemViewHolder, whose holder looks up the ten text views and the row container
 * once. onBindViewHolder then passes each position to bindBook, which fills those views from the
 * list entry. The caller's list is held by reference, so the caller must notify the adapter after
 * changing it.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.BookIssue;

import java.util.ArrayList;

public class BookIssueAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * Not copied: its size is the row count, and positions index straight into it.
     */
    ArrayList<BookIssue> books;

    public BookIssueAdapter(Context context, ArrayList<BookIssue> books) {
        this.context = context;
        this.books = books;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder, which ignores viewType, is the only holder
        // factory.
        bindBook((BookIssueViewHolder) holder, position);

    }

    public void bindBook(BookIssueViewHolder holder, int position) {

        BookIssue book = books.get(position);

        holder.bookNameLabel.setText("Book Name :");
        holder.bookNameText.setText(book.getTitle());


        holder.issueDateLabel.setText("Issue Date :");
        holder.issueDateText.setText(book.getIssueDate());

        holder.returnDateLabel.setText("Return Date :");
        holder.returnDateText.setText(book.getReturnDate());

        holder.returnStatusLabel.setText("Return Status :");
        // The return flag is compared as text: "1" gives "Yes" and every other value gives "No". A
        // null flag makes equalsIgnoreCase throw NullPointerException.
        String status = "No";
        if(book.getIsReturned().equalsIgnoreCase("1")){

            status = "Yes";
        }

        holder.returnStatusText.setText(status);

        holder.fineLabel.setText("Fine Amount :");
        holder.fineText.setText(book.getFineAmount());

        // Rows alternate by position: 0, 2 and 4 get the light grey colour, and 1, 3 and 5 get
        // white. Both branches set a background, so a recycled holder never keeps its previous
        // row's colour.
        if (position % 2 == 1) {
            holder.rowLayout.setBackgroundResource(R.color.colorWhite);
        } else {
            holder.rowLayout.setBackgroundResource(R.color.colorGreyBgLight);
        }
    }

    public BookIssueViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the row takes the parent's layout params while RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_employee_company, parent, false);
        return new BookIssueViewHolder(view);
    }

    /**
     * Caches the row's views once per inflated row, so binding does not repeat findViewById. Each
     * label and text pair of the shared row layout is mapped to one book field.
     */
    public class BookIssueViewHolder extends RecyclerView.ViewHolder {

        LinearLayout rowLayout;
        RubikLight bookNameLabel, bookNameText, issueDateLabel, issueDateText,
                returnDateLabel, returnDateText, returnStatusLabel, returnStatusText, fineLabel, fineText;

        public BookIssueViewHolder(View itemView) {
            super(itemView);

            bookNameLabel = (RubikLight) itemView.findViewById(R.id.label_company_name);
            bookNameText = (RubikLight) itemView.findViewById(R.id.tv_company_name);

            issueDateLabel = (RubikLight) itemView.findViewById(R.id.label_website);
            issueDateText = (RubikLight) itemView.findViewById(R.id.tv_website);

            returnDateLabel = (RubikLight) itemView.findViewById(R.id.label_designation);
            returnDateText = (RubikLight) itemView.findViewById(R.id.tv_designation);

            returnStatusLabel = (RubikLight) itemView.findViewById(R.id.label_company_from);
            returnStatusText = (RubikLight) itemView.findViewById(R.id.tv_company_from);

            fineLabel = (RubikLight) itemView.findViewById(R.id.label_company_to);
            fineText = (RubikLight) itemView.findViewById(R.id.tv_company_to);

            rowLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);
        }
    }
}
