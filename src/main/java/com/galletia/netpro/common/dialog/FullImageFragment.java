/*
 * Full-screen dialog that shows one image loaded by Picasso from a URL passed in the arguments.
 * newInstance stores the URL, onCreate reads it back, onCreateView starts the load with a spinner,
 * and onStart stretches the dialog window over the whole screen.
 */
package com.galletia.netpro.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.squareup.picasso.Picasso;

public class FullImageFragment extends BaseDialogFragment {

    ImageView imageView;
    ProgressBar progressBar;
    private Context context;
    private String imageUrl;

    /**
     * The URL travels in the arguments Bundle under mainUrl, so it survives the fragment being
     * recreated by the system.
     */
    public static DialogFragment newInstance(String item) {
        FullImageFragment fragment = new FullImageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("mainUrl", item);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Called from onCreateView, after onAttach has stored the context that Picasso is given.
     */
    private void loadImage(View view) {
        imageView = (ImageView) view.findViewById(R.id.imageView);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        // Hide the progress bar once loading finishes, whether it succeeded or failed
        Picasso.with(this.context).load(imageUrl).into(this.imageView, new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_full_image, container, false);
        loadImage(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments imageUrl stays null; newInstance is the path that sets them.
        if(getArguments() != null){

            this.imageUrl = getArguments().getString("mainUrl");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            // Runs after super.onStart, so this layout replaces the 90% width that
            // BaseDialogFragment set a moment earlier.
            dialog.getWindow().setLayout(-1, -1);
        }
    }
}
