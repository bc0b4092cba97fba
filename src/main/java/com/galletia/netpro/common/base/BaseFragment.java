/*
 * Base for plain fragments that implement ResponseListener: transport failures passed to onSuccess
 * are only logged, server messages go through onFailure2 as a toast, and the lifecycle overrides
 * just defer to the support Fragment.
 */
package com.galletia.netpro.common.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galletia.netpro.common.interfaces.ResponseListener;

public class BaseFragment extends Fragment implements ResponseListener {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onSuccess(Object object) {
        Log.e("error calling api", object.toString());
    }

    @Override
    public void onSuccessMessage(Object object, String s) {
    }

    @Override
    public void onFailure2(String s) {
        // Skips the toast when the fragment is no longer attached, since getActivity is then null.
        if (this.getActivity() != null) {
            Toast.makeText(this.getActivity(), s, 0).show();
        }
    }
}
