// Stand-in for the zyyoona7 picker (com.zyyoona7.picker.listener.OnDateSelectedListener), not the
// real library: told the date the user settled on; month is 1-based.
package com.zyyoona7.picker.listener;

import com.zyyoona7.picker.DatePickerView;

import java.util.Date;

public interface OnDateSelectedListener {
    void onDateSelected(DatePickerView datePickerView, int year, int month, int day, Date date);
}
