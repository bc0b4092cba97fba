package com.galletia.netpro.common.base;

import android.os.Bundle;
import android.support.v4.a.i;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galletia.netpro.common.interfaces.ResponseListener;

public class BaseFragment extends i implements ResponseListener {

    @Override
    public View a(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return super.a(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void a(Bundle bundle) {
        super.a(bundle);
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
        if (this.n() != null) {
            Toast.makeText(this.n(), s, 0).show();
        }
    }
}
