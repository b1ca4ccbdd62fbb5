/*
 * Shows plain text toasts with no icon. Errors stay on screen for the long duration and successes
 * for the short one.
 */
package com.brabedex.tv.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastMsg {

    private final Context context;

    public ToastMsg(Context context) {
        this.context = context;
    }

    public void toastIconSuccess(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public void toastIconError(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
