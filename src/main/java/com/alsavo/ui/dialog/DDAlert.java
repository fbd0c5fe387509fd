/*
 * ProgressDialog subclass whose showProgressDialog sets cancelability and the cancel listener
 * before showing, so both apply to this showing.
 */
package com.alsavo.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DDAlert extends ProgressDialog {
    public DDAlert(Context context) {
        super(context);
    }

    public void showProgressDialog(boolean cancelable, DialogInterface.OnCancelListener listener) {
        setCancelable(cancelable);
        setOnCancelListener(listener);
        show();
    }
}
