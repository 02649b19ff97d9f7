package com.garvilio.send.CustomView;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog in the given theme that shows the given view.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, View view, int themeResId, boolean cancelTouchOutside) {
        super(context, themeResId);
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchOutside);
    }
}
