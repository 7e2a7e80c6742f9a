/*
 * Contract for a verification-code input view: digit count, spacing, background color and a
 * listener for text changes and completed input.
 */
package com.talralia.baselibrary.widget;

import androidx.annotation.ColorInt;

public interface VerifyAction {

    void setVerCodeMargin(int margin);

    void setBackgroundColor(@ColorInt int color);

    void setFigures(int digits);

    void setOnPayChangedListener(OnPayChangedListener onPayChangedListener);

    interface OnPayChangedListener {
        void onPayChanged(CharSequence str, int start, int before, int count);

        void onInputCompleted(CharSequence pwd);
    }
}
