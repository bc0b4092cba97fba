/*
 * Shows one editable row per subject item: the person's name, an optional round photo, a comment
 * field and a rating bar whose star tint depends on the whole-number rating. bindViewHolder copies
 * each item's values into the row's views. The holder's rating and text listeners copy the user's
 * edits back into the same list the caller passed in, so the caller reads edited ratings and
 * comments from that list. The eye icon forwards clicks to the ItemClickListener given to
 * setListener, and resetRatings rebinds the rows from the list.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.activities.SubjectWiseActivity;
import com.galletia.netpro.teacher.models.ProgressReportResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SubjectWiseAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, kept by reference; the holders write ratings and comments straight into
     * its items, so the caller sees edits without any copy step.
     */
    ArrayList<ProgressReportResponse.SubjectItem> subjects;
    Context context;
    SessionManager preferences;

    ItemClickListener listener;

    public SubjectWiseAdapter(Context context, ArrayList<ProgressReportResponse.SubjectItem> subjects) {
        this.context = context;
        this.subjects = subjects;
        preferences = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        // The list must not be null, since its size is read directly.
        return subjects.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubjectWiseViewHolder viewHolder = createItemViewHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubjectWiseViewHolder termsViewHolder = (SubjectWiseViewHolder) holder;
        bindViewHolder(termsViewHolder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * Rebinds the rows, so each rating bar, tint and comment field shows what the list holds now.
     */
    public void resetRatings() { notifyDataSetChanged(); }

    public void bindViewHolder(SubjectWiseViewHolder holder, int position) {
        ProgressReportResponse.SubjectItem entry = subjects.get(position);

        // Joins the names with one space only when both are present: "Ann" and "Lee" give "Ann
        // Lee", a missing first name gives "Lee", and two missing names give an empty string.
        String name = "";
        if (!AppHelper.isEmptyOrNull(entry.getFirstName())) {
            name = entry.getFirstName();
        }
        if (!AppHelper.isEmptyOrNull(entry.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = entry.getLastName();
            } else {
                name += " " + entry.getLastName();
            }
        }
        holder.nameText.setText(name);

        // Only paths ending in .jpg or .png are loaded; any other path shows the default image.
        String path = entry.getImage();
        // The default picture is set before the check, so a recycled row without a usable path
        // does not keep the previous row's photo.
        holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        if (!TextUtils.isEmpty(path)) {
            if (path.endsWith(".jpg") || path.endsWith(".png")) {
                // The URL is this base, then SubjectWiseActivity.imageFolder, then the item's
                // path, joined with no separator, so any slash between them must come from
                // imageFolder or the path.
                String base_url = "http://school-portal.example/" + SubjectWiseActivity.imageFolder;
                String imgUrl = base_url + path;
                    Log.d("SubjectWiseAdapter", "fullImageUrl " + imgUrl);
                // Picasso crops the picture to a circle and shows the default picture while
                // loading and again if the load fails.
                Picasso.with(context).load(imgUrl).transform(new CircleTransform()).placeholder(R.drawable.default_user_cirlce).error(R.drawable.default_user_cirlce).into(holder.profileImage);
            }
        }

        String comment = entry.getComment();
        // setText also fires afterTextChanged on this holder's watcher, which writes the same text
        // back to the item at the holder's adapter position.
        holder.commentEdit.setText(comment);

        // A null or empty rating reads as 0; otherwise Float.valueOf parses it, so "4" gives 4.0
        // and a non-numeric string throws NumberFormatException.
        String ratSrt = entry.getRating();
        float rating = 0;
        if (!AppHelper.isEmptyOrNull(ratSrt)) {
            rating = Float.valueOf(ratSrt);
        }
        // setRating can fire onRatingChanged, which stores the value back as a float string, so
        // "4" may become "4.0" in the list.
        holder.ratingBar.setRating(rating);

        Drawable drawableStar = holder.ratingBar.getProgressDrawable();
        int ratingColor = 0;
        // Only whole ratings 1 to 5 get a tint; 0 or 3.5 clears the tint and returns early.
        if (rating == 1) {
            ratingColor = Color.RED;
        } else if (rating == 2) {
            ratingColor = context.getResources().getColor(R.color.colorOrange);
        } else if (rating == 3) {
            ratingColor = Color.BLUE;
        } else if (rating == 4) {
            ratingColor = Color.YELLOW;
        } else if (rating == 5) {
            ratingColor = Color.GREEN;
        } else {
            // Holders are recycled, so without clearing, a row with no whole rating would keep the
            // tint of the row it showed before.
            DrawableCompat.setTintList(drawableStar, null);
            return;
        }

        DrawableCompat.setTint(drawableStar, ratingColor);
    }

    public SubjectWiseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_subjectwise, parent, false);
        SubjectWiseViewHolder termsViewHolder = new SubjectWiseViewHolder(view);
        return termsViewHolder;
    }

    /**
     * One holder listens to the rating bar, the comment field and the eye icon, all mapped to the
     * current item by getAdapterPosition().
     */
    public class SubjectWiseViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener, RatingBar.OnRatingBarChangeListener {

        RubikLight nameText;
        RubikEditText commentEdit;
        RatingBar ratingBar;
        FontAwesome eyeIcon;
        ImageView profileImage;

        public SubjectWiseViewHolder(View itemView) {
            super(itemView);

            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            commentEdit = (RubikEditText) itemView.findViewById(R.id.edit_comment);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);

            // Listeners are attached once per holder rather than on each bind; they find their
            // item through getAdapterPosition() at the moment of the event.
            ratingBar.setOnRatingBarChangeListener(this);
            commentEdit.addTextChangedListener(this);
            eyeIcon.setOnClickListener(this);
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating, boolean reasonChanged) {
            // String.valueOf gives a float form, for example 3.0f becomes "3.0"; changes from a
            // touch and from setRating in bindViewHolder both land here.
            String ratSrt = String.valueOf(rating);
            subjects.get(getAdapterPosition()).setRating(ratSrt);

            // Same tint rule as bindViewHolder, applied live as the user drags; a half value such
            // as 4.5 clears the tint.
            Drawable drawableStar = ratingBar.getProgressDrawable();
            int ratingColor = 0;
            if (rating == 1) {
                ratingColor = Color.RED;
            } else if (rating == 2) {
                // This colour resource is the same one used for 2 in bindViewHolder.
                ratingColor = context.getResources().getColor(R.color.colorOrange);
            } else if (rating == 3) {
                ratingColor = Color.BLUE;
            } else if (rating == 4) {
                ratingColor = Color.YELLOW;
            } else if (rating == 5) {
                ratingColor = Color.GREEN;
            } else {
                DrawableCompat.setTintList(drawableStar, null);
                return;
            }

            DrawableCompat.setTint(drawableStar, ratingColor);
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Fires after every change to the field, including the setText in bindViewHolder, and
            // stores the whole current text as the item's comment.
            subjects.get(getAdapterPosition()).setComment(editable.toString());
        }

        @Override
        public void onClick(View view) {
            // The eye icon is the only view wired to this method, so the caller receives that icon
            // and the row's adapter position.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
