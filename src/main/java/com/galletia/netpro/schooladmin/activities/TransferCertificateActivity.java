/*
 * Shows the transfer certificate layout and does nothing else; this screen loads and binds no
 * data.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;

public class TransferCertificateActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_transfer_certificate);
    }
}
