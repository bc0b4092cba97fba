/*
 * Lists notifications, each row showing a time and a message. Unread rows get a different
 * background colour. The whole row is clickable and reports its position to a listener. After a
 * record changes, refreshItem rebinds just that row so its background matches the new read state.
 */
package com.galletia.netpro.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.NotificationListResponse;
import com.galletia.netpro.common.views.RubikLight;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter {

    Context context;

    /**
     * Shared with the caller and not copied. refreshItem only redraws a row, so the record at that
     * position must already hold its new values.
     */
    ArrayList<NotificationListResponse.NotificationRecord> items;

    ItemClickListener listener;

    public NotificationAdapter(Context context, ArrayList<NotificationListResponse.NotificationRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((NotificationViewHolder) holder, position);
    }

    public void bindItem(NotificationViewHolder holder, int position) {

        NotificationListResponse.NotificationRecord record = items.get(position);

        holder.dateView.setText(record.getTime());
        holder.messageView.setText(record.getMessage());

        // "0" marks an unread notification
        if (record.getRead().equals("0")) {
            holder.parentLayout.setBackgroundResource(R.color.colorUnread);
        } else {
            holder.parentLayout.setBackgroundResource(R.color.colorWhite);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * notifyItemChanged makes RecyclerView call bindItem again for that one position, without
     * rebinding the rest of the list.
     */
    public void refreshItem(int position) { notifyItemChanged(position); }

    public NotificationViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_notifications, parent, false);

        return new NotificationViewHolder(view);
    }


    public class NotificationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight dateView;
        RubikLight nameView;
        RubikLight messageView;

        RelativeLayout parentLayout;

        public NotificationViewHolder(View itemView) {

            super(itemView);

            dateView = itemView.findViewById(R.id.tv_date);
            nameView = itemView.findViewById(R.id.tv_name);
            messageView = itemView.findViewById(R.id.tv_message);
            parentLayout = itemView.findViewById(R.id.rel_parent);

            // The whole row layout is the click target, so the view passed to the listener is
            // always this layout.
            parentLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
