/*
 * Handles the confirming button of the simulated login dialog by posting a test login with the app
 * info. It does the same whatever dialog or button index it receives.
 */
package com.ixdevel.mwsdk.fake;

import android.content.DialogInterface;

import com.ixdevel.mwsdk.internal.biz.http.HttpClient;
import com.ixdevel.mwsdk.internal.biz.http.Params;

/**
 * The "成功" button of the simulated login dialog: asks the server for a test user, whose answer
 * FakeLoginRequestListener reports.
 */
class FakeLoginCallback implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Params params = new Params();
        params.setUrl("test/login");
        params.setAppInfo();
        HttpClient.postGetJson(params, new FakeLoginRequestListener(this));
    }
}
