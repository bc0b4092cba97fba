/*
 * Shows one row per student fee record: the student's name, an optional class name, and a nested
 * RecyclerView listing that student's fee terms. Each outer holder creates its own FeeTermAdapter
 * once, passing the session string as the amount suffix, and each bind only hands that adapter a
 * new term list. All the inner lists share one view pool, so term rows that leave one student's
 * list can be reused in another's.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.ClassFeeSummary.StudentFees;

import java.util.ArrayList;

public class ClassFeeAdapter extends RecyclerView.Adapter
{
    Context context;
    ArrayList<StudentFees> classes;
    /**
     * Passed to every inner FeeTermAdapter, where it follows each amount as its suffix.
     */
    String session = "";


    // shared by all inner term lists
    private final RecyclerView.RecycledViewPool recycledPool;

    public ClassFeeAdapter(Context context, ArrayList<StudentFees> classes, String session)
    {
        super();
        this.context = context;
        this.classes = classes;
        this.session = session;

        // Created once per outer adapter and handed to every inner RecyclerView as its shared
        // pool.
        this.recycledPool = new RecyclerView.RecycledViewPool();
    }



    @Override
    public int getItemCount() {
        return classes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow(((ClassFeeViewHolder) holder), position);
    }



    public void bindRow(ClassFeeViewHolder holder, int position)
    {
        StudentFees studentFees = classes.get(position);

        holder.nameText.setText(studentFees.getStudentName());

        // Both branches are needed because rows are reused: a row that hid the class name must
        // show it again for a record that has one.
        if(!AppHelper.isEmptyOrNull(studentFees.getClassName())) {
            holder.classNameText.setText(studentFees.getClassName());
            holder.classNameText.setVisibility(View.VISIBLE);
        }
        else
            holder.classNameText.setVisibility(View.GONE);


        // The holder keeps its inner adapter. Only its list is swapped here, and setItems then
        // calls notifyDataSetChanged.
        holder.innerAdapter.setItems(classes.get(position).getTerms());

    }

    public ClassFeeViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_class_wise_fee, parent, false);
        return new ClassFeeViewHolder(v);
    }


    public class ClassFeeViewHolder extends RecyclerView.ViewHolder
    {
        RubikLight nameText, classNameText;

        RecyclerView innerRecycler;
        LinearLayoutManager innerLayoutManager;
        FeeTermAdapter innerAdapter;

        public ClassFeeViewHolder(View itemView)
        {
            super(itemView);

            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            classNameText = (RubikLight) itemView.findViewById(R.id.tv_class_name);


            innerRecycler = (RecyclerView) itemView.findViewById(R.id.recyclerViewInner);
            // The shared pool is set before the inner adapter is attached.
            innerRecycler.setRecycledViewPool(recycledPool);
            innerLayoutManager = new LinearLayoutManager(context);
            innerRecycler.setLayoutManager(innerLayoutManager);
            // Nested scrolling is turned off so the term list doesn't scroll on its own inside the
            // outer list.
            innerRecycler.setNestedScrollingEnabled(false);
            innerRecycler.setHasFixedSize(true);
            // The session string becomes the suffix on every amount in this student's term list.
            innerAdapter = new FeeTermAdapter(context, session);
            innerRecycler.setAdapter(innerAdapter);
        }
    }
}
