/*
 * Builds coloured toasts. warning, info and error differ only in the background colour they pass
 * to make, which sets the text white on that colour in a padded TextView and uses it as the
 * toast's custom view. Nothing is shown here; callers call show() on the Toast they get back.
 */
package com.garvilio.send.Toast;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Toasts in three looks: warning (amber), info (blue) and error (red). Each is returned for the
 * caller to show.
 */
public class ToastS {

    public static Toast warning(Context context, CharSequence text, int duration) {
        return make(context, text, duration, Color.parseColor("#FFA000"));
    }

    public static Toast info(Context context, CharSequence text, int duration) {
        return make(context, text, duration, Color.parseColor("#1976D2"));
    }

    public static Toast error(Context context, CharSequence text, int duration) {
        return make(context, text, duration, Color.parseColor("#D32F2F"));
    }

    private static Toast make(Context context, CharSequence text, int duration, int color) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setPadding(32, 16, 32, 16);
        // A Toast created with new has no view until setView gives it one, and it must have a view
        // before show().
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        return toast;
    }
}
