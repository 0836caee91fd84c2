/*
 * Keeps the caller's context and lazily builds one progress dialog, reused across show calls with
 * a new message each time.
 */
package com.s.core.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Base of the request handlers: keeps their context and shows one progress dialog while they wait.
 */
public class SProgressDialogHandler {
    private final Context context;
    private ProgressDialog progressDialog;

    public SProgressDialogHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void showProgressDialog(String message) {
        if (null == progressDialog) {
            progressDialog = new ProgressDialog(context);
            // Not cancelable, so the back button cannot close it; only dismissProgressDialog does.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissProgressDialog() {
        // The checks let dismiss be called when nothing was ever shown.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
