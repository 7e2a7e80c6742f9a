// Stand-in for the zyyoona7 picker (com.zyyoona7.picker.DatePickerView), not the real library:
// year, month and day wheels side by side (years 1900 to this year, months 1 to 12, days of the
// chosen month), starting on today, reporting the date whenever the user settles a wheel or a
// setSelected call moves one.
package com.zyyoona7.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zyyoona7.picker.listener.OnDateSelectedListener;
import com.zyyoona7.wheel.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatePickerView extends LinearLayout {

    private static final int START_YEAR = 1900;

    private final WheelView<Integer> yearWv;
    private final WheelView<Integer> monthWv;
    private final WheelView<Integer> dayWv;
    private final List<WheelView<Integer>> wheels = new ArrayList<>();
    private final List<TextView> labels = new ArrayList<>();
    private OnDateSelectedListener listener;

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        Calendar today = Calendar.getInstance();
        yearWv = addWheel(START_YEAR, today.get(Calendar.YEAR), "年");
        monthWv = addWheel(1, 12, "月");
        dayWv = addWheel(1, 31, "日");
        yearWv.setSelectedItemPosition(today.get(Calendar.YEAR) - START_YEAR);
        monthWv.setSelectedItemPosition(today.get(Calendar.MONTH));
        refreshDays();
        dayWv.setSelectedItemPosition(today.get(Calendar.DAY_OF_MONTH) - 1);

        WheelView.OnItemSelectedListener<Integer> onWheel = new WheelView.OnItemSelectedListener<Integer>() {
            @Override
            public void onItemSelected(WheelView<Integer> wheelView, Integer data, int position) {
                if (wheelView != dayWv) {
                    refreshDays();
                }
                if (listener != null) {
                    int year = yearWv.getSelectedItemData();
                    int month = monthWv.getSelectedItemData();
                    int day = dayWv.getSelectedItemData();
                    Calendar date = Calendar.getInstance();
                    date.clear();
                    date.set(year, month - 1, day);
                    listener.onDateSelected(DatePickerView.this, year, month, day, date.getTime());
                }
            }
        };
        for (WheelView<Integer> wheel : wheels) {
            wheel.setOnItemSelectedListener(onWheel);
        }
    }

    private WheelView<Integer> addWheel(int from, int to, String label) {
        WheelView<Integer> wheel = new WheelView<>(getContext(), null);
        wheel.setData(range(from, to));
        addView(wheel, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView labelView = new TextView(getContext());
        labelView.setText(label);
        addView(labelView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        wheels.add(wheel);
        labels.add(labelView);
        return wheel;
    }

    private static List<Integer> range(int from, int to) {
        List<Integer> values = new ArrayList<>();
        for (int value = from; value <= to; value++) {
            values.add(value);
        }
        return values;
    }

    /** Gives the day wheel as many days as the selected month has, keeping the day where it fits. */
    private void refreshDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(yearWv.getSelectedItemData(), monthWv.getSelectedItemData() - 1, 1);
        dayWv.setData(range(1, month.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    public WheelView<Integer> getYearWv() {
        return yearWv;
    }

    public WheelView<Integer> getMonthWv() {
        return monthWv;
    }

    public WheelView<Integer> getDayWv() {
        return dayWv;
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedYear(int year) {
        yearWv.setSelectedItemPosition(year - START_YEAR);
        refreshDays();
    }

    /** Month is 1-based. */
    public void setSelectedMonth(int month) {
        monthWv.setSelectedItemPosition(month - 1);
        refreshDays();
    }

    public void setSelectedDay(int day) {
        dayWv.setSelectedItemPosition(day - 1);
    }

    /** Shows or hides the year, month and day labels beside the wheels. */
    public void setShowLabel(boolean showLabel) {
        for (TextView label : labels) {
            label.setVisibility(showLabel ? View.VISIBLE : View.GONE);
        }
    }

    public void setTextSize(float textSize, boolean isSp) {
        for (WheelView<Integer> wheel : wheels) {
            wheel.setTextSize(textSize, isSp);
        }
        for (TextView label : labels) {
            label.setTextSize(isSp ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public void setLineSpacing(float lineSpacing, boolean isDp) {
        for (WheelView<Integer> wheel : wheels) {
            wheel.setLineSpacing(lineSpacing, isDp);
        }
    }

    public void setDividerPaddingForWrap(float padding, boolean isDp) {
        for (WheelView<Integer> wheel : wheels) {
            wheel.setDividerPaddingForWrap(padding, isDp);
        }
    }

    public void setDividerType(int dividerType) {
        for (WheelView<Integer> wheel : wheels) {
            wheel.setDividerType(dividerType);
        }
    }

    public void setSelectedItemTextColorRes(int colorRes) {
        for (WheelView<Integer> wheel : wheels) {
            wheel.setSelectedItemTextColorRes(colorRes);
        }
    }

    public void setNormalItemTextColorRes(int colorRes) {
        for (WheelView<Integer> wheel : wheels) {
            wheel.setNormalItemTextColorRes(colorRes);
        }
    }

    public void setDividerColorRes(int colorRes) {
        for (WheelView<Integer> wheel : wheels) {
            wheel.setDividerColorRes(colorRes);
        }
    }

    public void setShowDivider(boolean showDivider) {
        for (WheelView<Integer> wheel : wheels) {
            wheel.setShowDivider(showDivider);
        }
    }

    public void setCurved(boolean curved) {
        for (WheelView<Integer> wheel : wheels) {
            wheel.setCurved(curved);
        }
    }

    public void setSoundEffect(boolean soundEffect) {
        for (WheelView<Integer> wheel : wheels) {
            wheel.setSoundEffect(soundEffect);
        }
    }
}
