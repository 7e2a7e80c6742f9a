/*
 * Shows a centered toast whose view is a custom layout with a single title text. The two
 * constructors that take text build and show the toast at once. The context-only constructor just
 * stores the context and shows nothing.
 */
package com.talralia.baselibrary.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talralia.baselibrary.R;

public class CustomToast {
    public Toast toast;
    public TextView tvTitle;
    public Context context;

    /**
     * Only keeps the context; toast and tvTitle stay null after this constructor.
     */
    public CustomToast(Context context) {
        this.context = context;
    }

    public CustomToast(Context context, String text) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.z_toast_center_title, null);
        tvTitle = (TextView) layout.findViewById(R.id.tv_toast_title);
        tvTitle.setText(text);
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Works like the two-argument form, but the duration goes straight to Toast.setDuration, so it
     * is meant to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public CustomToast(Context context, String text, int duration) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.z_toast_center_title, null);
        tvTitle = (TextView) layout.findViewById(R.id.tv_toast_title);
        tvTitle.setText(text);
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
