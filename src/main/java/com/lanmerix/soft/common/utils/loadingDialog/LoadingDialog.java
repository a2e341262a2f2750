/*
 * Modal spinner dialog that can be made only through createDialog, which sets a progress bar as
 * its content.
 */
package com.lanmerix.soft.common.utils.loadingDialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * A dialog holding a spinning progress bar.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog createDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setContentView(new ProgressBar(context));
        // It is not cancelable, so the back key leaves it showing and the caller must dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }
}
