/*
 * Shows a date picker dialog anchored to the bottom of the screen, built from a DatePickerView,
 * and reports the year, month and day to a ChooseDateListener when the confirm text is tapped. The
 * constructor inflates the layout, styles the three wheels and wires two listeners that share the
 * mYear, mMonth and mDay fields: the picker's selection listener writes them, and the confirm
 * click reads them. setChoose moves the wheels, setListener installs the callback, and show and
 * cancel drive the underlying Dialog. The setters return this, so calls can be chained before
 * show.
 */
package com.talralia.baselibrary.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zyyoona7.picker.listener.OnDateSelectedListener;

import com.talralia.baselibrary.R;
import com.zyyoona7.picker.DatePickerView;
import com.zyyoona7.wheel.WheelView;

import java.util.Date;

public class ChooseDateDialog {
    public final DatePickerView datePickerView;
    public Dialog dialog;
    /**
     * These hold the last values reported by the picker's selection listener. If none has been
     * reported yet, all three are still 0 when the confirm click passes them on.
     */
    public int mYear;
    public int mMonth;
    public int mDay;
    public ChooseDateListener listener;

    public ChooseDateDialog(Context context) {
        dialog = new Dialog(context, R.style.LoadingDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_choose_date, null, false);
        TextView chooseTv = view.findViewById(R.id.dialog_choose_date_tv);
        datePickerView = view.findViewById(R.id.dialog_choose_date_dpv);
        datePickerView.setTextSize(16f, true);
        datePickerView.setSelectedItemTextColorRes(R.color.color_fb9528);
        datePickerView.setNormalItemTextColorRes(R.color.color_865d0d);
        datePickerView.setShowLabel(false);
        datePickerView.setSoundEffect(true);
        datePickerView.setShowDivider(true);
        datePickerView.setCurved(false);
        datePickerView.setDividerType(0);
        datePickerView.setLineSpacing(50f, true);
        datePickerView.setDividerPaddingForWrap(20f, true);
        datePickerView.setDividerColorRes(R.color.color_f9f0bf);

        WheelView yearWv = datePickerView.getYearWv();
        WheelView monthWv = datePickerView.getMonthWv();
        WheelView dayWv = datePickerView.getDayWv();

        // Each wheel formats its integers with a suffix. The day pattern pads to two digits, so
        // day 5 shows as 05 followed by its suffix.
        yearWv.setIntegerNeedFormat("%d年");
        monthWv.setIntegerNeedFormat("%d月");
        dayWv.setIntegerNeedFormat("%02d日");

        datePickerView.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(DatePickerView pickerView, int year, int month, int day, @Nullable Date selectedDate) {
                mYear = year;
                mMonth = month;
                mDay = day;
            }
        });

        chooseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does not close the dialog; the listener must call cancel if it wants the
                // dialog gone.
                if (listener != null) {
                    listener.onClick(mYear, mMonth, mDay);
                }
            }
        });

        dialog.setContentView(view);

        // Window settings come after setContentView. The window is anchored to the bottom,
        // stretched to full width and sized to its content height, and the navigation bar is
        // hidden while it shows.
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

    public ChooseDateDialog setListener(ChooseDateListener listener) {
        this.listener = listener;
        return this;
    }

    public void show() {
        dialog.show();
    }

    /**
     * Moves the three wheels to the given date. The fields sent on confirm are written only by the
     * picker's selection listener.
     */
    public ChooseDateDialog setChoose(int year,int month,int day) {
        datePickerView.setSelectedYear(year);
        datePickerView.setSelectedMonth(month);
        datePickerView.setSelectedDay(day);
        return this;
    }
}
