/*
 * Callback that receives the year, month and day confirmed in ChooseDateDialog.
 */
package com.talralia.baselibrary.widget;

public interface ChooseDateListener {
    void onClick(int year, int month, int day);
}
