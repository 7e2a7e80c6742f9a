/*
 * Shows a hint dialog with one message and one image button, and sends tag 1 to a HintListener
 * when the image is tapped. The message starts as the hint_to_login string. The isCanShow flag
 * gates show, so callers can suppress the dialog without removing their show calls. setBtn and
 * setContent change the button image and the message and return this for chaining.
 */
package com.talralia.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talralia.baselibrary.R;

public class HintDialog {
    public final Context context;
    public final ImageView loginIv;
    public final TextView hintTv;
    public Dialog dialog;
    public HintListener listener;
    /**
     * Checked only by show; cancel still works when it is false.
     */
    public boolean isCanShow=true;

    public boolean canShow() {
        return isCanShow;
    }

    public void setCanShow(boolean canShow) {
        isCanShow = canShow;
    }

    public HintDialog(Context context) {
        this.context=context;
        dialog = new Dialog(context, R.style.LoadingDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null, false);
        loginIv = view.findViewById(R.id.dialog_hint_login_iv);
        hintTv = view.findViewById(R.id.dialog_hint_tv);

        hintTv.setText(context.getResources().getString(R.string.hint_to_login));

        loginIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Tag 1 is the only value this dialog sends. The dialog stays open unless the
                    // listener cancels it.
                    listener.onClick(1);
                }
            }
        });

        dialog.setContentView(view);
        // Unlike the chooser dialogs, no gravity or size is set here, so the window keeps the
        // style's defaults. It only hides the navigation bar and sets its animation.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams params=dialogWindow.getAttributes();
        //隐藏导航栏
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        dialogWindow.setAttributes(params);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
    }

    public void cancel() {
        dialog.cancel();
    }

    public HintDialog setListener(HintListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        if (isCanShow) {
            dialog.show();
        }
    }

    public HintDialog setBtn(int resId) {
        loginIv.setImageResource(resId);
        return this;
    }

    /**
     * Reads the resource with getText rather than getString, so any styling in the string resource
     * is kept.
     */
    public HintDialog setContent(int resourceId) {
        hintTv.setText(context.getResources().getText(resourceId));
        return this;
    }
    public HintDialog setContent(String content) {
        hintTv.setText(content);
        return this;
    }
}
