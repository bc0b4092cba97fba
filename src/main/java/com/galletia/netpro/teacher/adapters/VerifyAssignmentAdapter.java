/*
 * Shows submitted-assignment rows for a teacher to check: student name, assign date, submission
 * date, answer, attempt status and comment, each after its label. bindViewHolder fills these from
 * one VerifiedAssignment and colours the verify icon from the submitted and verified flags. When
 * neither colour case applies, it falls back to the icon colours captured when the holder was
 * built. The download, eye and verify icons all send clicks to the ItemClickListener given to
 * setListener.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.VerifyAssignmentResponse;
import com.galletia.netpro.teacher.models.VerifyAssignmentResponse.VerifiedAssignment;

import java.util.ArrayList;

public class VerifyAssignmentAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, kept by reference; click positions index into it.
     */
    ArrayList<VerifiedAssignment> assignments;
    Context context;
    SessionManager preferences;

    private ItemClickListener listener;

    public VerifyAssignmentAdapter(Context context, ArrayList<VerifiedAssignment> assignments) {
        this.context = context;
        this.assignments = assignments;
        preferences = SessionManager.getInstance(context);
    }

    private String toBold(String msg) {
        // Html.fromHtml parses the tags and toString keeps only the characters, so the result is
        // msg as plain text, for example "Answer: ".
        return Html.fromHtml("<b>" + msg + "</b>").toString();
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VerifyAssignmentViewHolder termsViewHolder = createItemViewHolder(parent, viewType);
        return termsViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VerifyAssignmentViewHolder termsViewHolder = (VerifyAssignmentViewHolder) holder;
        bindViewHolder(termsViewHolder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(VerifyAssignmentViewHolder holder, int position) {
        VerifyAssignmentResponse.VerifiedAssignment entry = assignments.get(position);

        // Joins the names with one space only when both are present: "Ann" and "Lee" give "Ann
        // Lee", only "Lee" gives "Lee", and none gives an empty string.
        String name = "";
        if (!AppHelper.isEmptyOrNull(entry.getName())) {
            name = entry.getName();
        }
        if (!AppHelper.isEmptyOrNull(entry.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = entry.getLastName();
            } else {
                name += " " + entry.getLastName();
            }
        }
        holder.nameText.setText(toBold("Student Name: ") + name);
        // Each optional field follows the same rule: a value is appended after its label, and a
        // null or empty value leaves the label alone so a recycled row never shows old text.
        if(!AppHelper.isEmptyOrNull(entry.getAssignedDate())){
            holder.assignDateText.setText(toBold("Assign Date: ") + entry.getAssignedDate());
        }else{
            holder.assignDateText.setText(toBold("Assign Date: "));
        }
        // The check and the text both read getSubmittedDate.
        if(!AppHelper.isEmptyOrNull(entry.getSubmittedDate())){
            holder.submissionDateText.setText(toBold("Student Submission Date: ") + entry.getSubmittedDate());
        }else{
            holder.submissionDateText.setText(toBold("Student Submission Date: "));
        }
        if(!AppHelper.isEmptyOrNull(entry.getAnswer())){
            holder.answerText.setText(toBold("Answer: ") + entry.getAnswer());
        }else{
            holder.answerText.setText(toBold("Answer: "));
        }
        // getSubmitted must not be null; "1" in any case reads as attempted, and any other value,
        // such as "0" or "", reads as not attempted.
        if(entry.getSubmitted().equalsIgnoreCase("1")){
            holder.statusText.setText(toBold("Status: ") + "Attempted");
        }else{
            holder.statusText.setText(toBold("Status: ") + "Not Attempted");
        }
        // The check and the displayed text both come from getComments.
        if(!AppHelper.isEmptyOrNull(entry.getComments())){
            holder.commentText.setText(toBold("Comment: ") + entry.getComments());
        }else{
            holder.commentText.setText(toBold("Comment: "));
        }

        String submitted = entry.getSubmitted();
        String verified = entry.getVerified();

        // Submitted rows recolour the icon; other rows get back the icon's original colour.
        if (submitted.equals("1") && verified.equals("0")) {
            // Submitted but not verified takes the colortext colour.
            holder.verifyIcon.setTextColor(context.getResources().getColor(R.color.colortext));
        } else if (submitted.equals("1") && verified.equals("1")) {
            // Submitted and verified takes the green colour.
            holder.verifyIcon.setTextColor(context.getResources().getColor(R.color.colorGreen));
        } else {
            // Restores the colours captured in the constructor, so a recycled row does not keep a
            // green or colortext icon from an earlier item.
            holder.verifyIcon.setTextColor(holder.defaultVerifyColors);
        }
    }

    public VerifyAssignmentViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_verify_assignment, parent, false);
        VerifyAssignmentViewHolder termsViewHolder = new VerifyAssignmentViewHolder(view);
        return termsViewHolder;
    }


    public class VerifyAssignmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight nameText,assignDateText,submissionDateText,answerText,statusText,commentText;
        FontAwesome eyeIcon, downloadIcon, verifyIcon;
        /**
         * The verify icon's colours as the layout defines them, read before any bind changes them.
         */
        ColorStateList defaultVerifyColors;

        public VerifyAssignmentViewHolder(View itemView) {
            super(itemView);

            verifyIcon = (FontAwesome) itemView.findViewById(R.id.icon_verify);
            // Read immediately after the lookup, before any setTextColor call, so it holds the
            // layout's own colours.
            defaultVerifyColors = verifyIcon.getTextColors();
            downloadIcon = (FontAwesome) itemView.findViewById(R.id.icon_download);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            assignDateText = (RubikLight)itemView.findViewById(R.id.tv_assign_date);
            submissionDateText = (RubikLight)itemView.findViewById(R.id.tv_student_submission_date);
            answerText = (RubikLight)itemView.findViewById(R.id.tv_answer);
            statusText = (RubikLight)itemView.findViewById(R.id.tv_status);
            commentText = (RubikLight)itemView.findViewById(R.id.tv_comment);
            // The icon's glyph is set in code from the fa_check string, replacing whatever text
            // the layout gives it.
            verifyIcon.setText(context.getResources().getString(R.string.fa_check));

            // All three icons share this holder as click listener and send the same position.
            downloadIcon.setOnClickListener(this);
            eyeIcon.setOnClickListener(this);
            verifyIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // All three icons call the same listener; the caller tells them apart by the view id,
            // with getAdapterPosition() as the position.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
