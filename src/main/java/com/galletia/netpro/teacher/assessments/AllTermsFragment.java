/*
 * Lists every report term for the session and lets the user delete or edit each one. It takes no
 * arguments: the load request carries only the session's base form fields. Each delete request
 * puts the term id in its reply tag, so onSuccessMessage finds the row to remove by id, not by a
 * stored position, and shows the empty view once the last row is gone. When the edit dialog calls
 * onTermUpdated, the whole list is fetched again and a new adapter replaces the old one.
 */
package com.galletia.netpro.teacher.assessments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.TermsSimpleAdapter;
import com.galletia.netpro.teacher.dialogs.EditTermDialog;
import com.galletia.netpro.teacher.models.TermsResponse;

import java.util.ArrayList;

public class AllTermsFragment extends BaseFragment implements ItemClickListener, EditTermDialog.TermUpdateListener {

    RecyclerView recyclerView;
    RubikLight emptyView;

    LinearLayoutManager layoutManager;
    private Context context;
    private String tag = "AllTermsFragment";
    private SessionManager apiHelper;
    /**
     * Replaced on each successful load reply. onItemClick indexes it by position, and delete
     * replies search it by term id.
     */
    private ArrayList<TermsResponse.Data> terms;
    private TermsSimpleAdapter adapter;
    /**
     * Passes the term's name, id and year to the edit dialog and registers this fragment to
     * receive onTermUpdated. The dialog can be dismissed with back or an outside touch.
     */
    private void showEditDialog(TermsResponse.Data term) {
        String termName = term.getTermName();
        String termId = term.getTermId();
        String termYear = term.getTermYear();
        FragmentManager fm = p();
        EditTermDialog dialog = EditTermDialog.newInstance(termName, termId, termYear);
        dialog.setListener(this);
        dialog.setCancelable(true);
        dialog.show(fm, "dialogEditTerms");
    }


    /**
     * Sends only the session's base form fields, with the tag "getAllTerms". Both initViews and
     * onTermUpdated call it.
     */
    private void loadTerms() {
        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(apiHelper)
                .build();

        new com.galletia.netpro.common.network.ApiRequest<TermsResponse>(this)
                .sendRequest(context, "get_report_term",
                        formBody, "getAllTerms", TermsResponse.class);
    }


    /**
     * Needs the context that onAttach stored. apiHelper must be set before loadTerms builds its
     * request from it.
     */
    private void initViews(final View v) {
        emptyView = (RubikLight) v.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.c(true);
        recyclerView.setLayoutManager(layoutManager);
        apiHelper = SessionManager.getInstance(context);
        loadTerms();
    }


    /**
     * Only Yes starts deleteTerm; No closes the dialog without sending anything.
     */
    private void confirmDelete(final String termId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Term");
        builder.setMessage("Do you want to delete this Term?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteTerm(termId);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * The reply is tagged "deleteTerm:" and the term id; the local row is removed only on status
     * "1".
     */
    private void deleteTerm(String termId) {
        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(apiHelper)
                .add("term_id", termId)
                .build();

        new com.galletia.netpro.common.network.ApiRequest<BaseResponse>(this)
                .sendRequest(context, "delete_report_term",
                        formBody, "deleteTerm:" + termId, BaseResponse.class);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_homework_all, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        this.context = context;
    }


    /**
     * Saves no position on delete, because the reply carries the term id in its tag. Taps on views
     * other than the two icons are ignored.
     */
    @Override
    public void onItemClick(final View view, final int position) {
        TermsResponse.Data item = terms.get(position);
        if (view.getId() == R.id.icon_delete) {
            confirmDelete(item.getTermId());
        } else if (view.getId() == R.id.icon_edit) {
            showEditDialog(item);
        }
    }

    @Override
    public void onSuccess(final Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(final Object response, final String requestName) {
        super.onSuccessMessage(response, requestName);
        // Status "1" with rows builds a new adapter and makes this fragment its listener. An empty
        // list shows the empty view. Any other status sends the server message to onFailure2.
        if (requestName.equals("getAllTerms")) {
            TermsResponse termsResponse = (TermsResponse) response;
            if (termsResponse.getStatus().equals("1")) {
                terms = termsResponse.getData();
                if (terms.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new TermsSimpleAdapter(context, terms);
                    recyclerView.setAdapter(adapter);
                    emptyView.setVisibility(View.GONE);
                    adapter.setListener(this);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else {
                onFailure2(termsResponse.getMessage());
            }

        } else if (requestName.startsWith("deleteTerm:")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                onFailure2("Term Deleted Successfully");
                // The row is found again by the id in the tag, as a second delete may have been
                // started before this reply.
                String deletedId = requestName.substring("deleteTerm:".length());
                // For example, the tag "deleteTerm:12" gives deletedId "12". Only the first row
                // whose id matches is removed and reported to the adapter; if no row matches, the
                // list is left unchanged.
                for (int i = 0; i < terms.size(); i++) {
                    if (deletedId.equals(terms.get(i).getTermId())) {
                        terms.remove(i);
                        adapter.notifyItemRemoved(i);
                        break;
                    }
                }
                // Switches to the empty view when the removal leaves no rows, the same state an
                // empty load produces.
                if (terms.isEmpty()) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    /**
     * Reloads the full list from the server, so an edited term is shown as the server now holds
     * it.
     */
    @Override
    public void onTermUpdated() {
        loadTerms();
    }
}
