/*
 * Resource-side subclass of the system LoadingDialog; createDialog is a plain constructor call
 * that returns a fresh dialog each time.
 */
package com.galderio.plugin_resource.widget;

import android.content.Context;

public class LoadingDialog extends com.galderio.system.widget.LoadingDialog {

    public LoadingDialog(Context context) {
        super(context);
    }

    public static LoadingDialog createDialog(Context context) {
        return new LoadingDialog(context);
    }
}
