/*
 * Shows a single-wheel chooser anchored to the bottom of the screen over a list of strings. It
 * reports the chosen entry as a 1-based number through a HintListener when the confirm image is
 * tapped. The wheel's selection listener and setChoose both write the shared choosed field, and
 * the confirm click reads it. The window setup matches the date dialog: full width, content height
 * and navigation bar hidden. The setters return this for chaining before show.
 */
package com.talralia.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talralia.baselibrary.R;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;

public class ChooseDialog {
    /**
     * 1-based index of the selected entry. It stays 0 until the wheel reports a selection or
     * setChoose runs.
     */
    public int choosed;
    public Dialog dialog;
    public final WheelView wheelView;
    public HintListener listener;

    public ChooseDialog(Context context, ArrayList<String> data) {
        dialog = new Dialog(context, R.style.LoadingDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose, null, false);
        ImageView sureIv = view.findViewById(R.id.dialog_choose_sure_iv);
        wheelView = view.findViewById(R.id.dialog_choose_wv);
        wheelView.setData(data);
        wheelView.setCurved(false);
        wheelView.setTextSize(16f, true);
        wheelView.setSelectedItemTextColorRes(R.color.color_fb9528);
        wheelView.setNormalItemTextColorRes(R.color.color_865d0d);
        wheelView.setDividerType(0);
        wheelView.setLineSpacing(10f, true);
        wheelView.setDividerPaddingForWrap(10f, true);
        wheelView.setDividerColorRes(R.color.color_f9f0bf);
        wheelView.setShowDivider(true);

        // Converts the wheel's 0-based position to the 1-based value, so the third entry, at
        // position 2, is reported as 3.
        wheelView.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelView wheelView, Object item, int position) {
                //选中项从1开始计数
                choosed=position+1;
            }
        });

        sureIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is not dismissed here; the listener receives choosed and decides what
                // happens next.
                if (listener != null) {
                    listener.onClick(choosed);
                }
            }
        });

        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        /* 去除默认Dialog样式内的默认内边距 (让布局可以全屏显示) */
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        //隐藏导航栏
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(params);
        dialogWindow.setWindowAnimations(R.style.chooseDialogWindowAnim);
    }

    public void cancel() {
        dialog.cancel();
    }

    public ChooseDialog setListener(HintListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Takes a 1-based choice: setChoose(3) moves the wheel to position 2 and stores 3. Zero or a
     * negative value stores 1 but leaves the wheel where it is.
     */
    public ChooseDialog setChoose(int choose) {
        if (choose > 0) {
            this.choosed = choose;
            wheelView.setSelectedItemPosition(choose - 1);
        }else {
            this.choosed = 1;
        }
        return this;
    }
}
