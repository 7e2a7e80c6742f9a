/*
 * Numeric EditText that caps its length at the digit count and reports typing to a single
 * listener. setFigures stores the count and installs a matching LengthFilter together, so the text
 * cannot grow past it, and the length check in onTextChanged fires when the last allowed digit
 * arrives.
 */
package com.talralia.baselibrary.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * One digit field for a verification code of 4 digits unless setFigures says otherwise. The
 * listener hears every change and, when the last digit is typed, gets the whole code.
 */
public class VerifyEditText extends EditText implements VerifyAction {
    private int figures;
    private OnPayChangedListener listener;

    public VerifyEditText(Context context) {
        this(context, null);
    }

    public VerifyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        // setFilters replaces every filter on the field, including a maxLength set from
        // attributes.
        setFigures(4);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no listener set, typing is not reported.
                if (listener != null) {
                    listener.onPayChanged(s, start, before, count);
                    // With 4 digits, typing the fourth digit calls onInputCompleted with all four.
                    // Deleting a digit and typing again calls it again.
                    if (s.length() == figures) {
                        listener.onInputCompleted(s);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The gap between digits, in pixels.
     */
    @Override
    public void setVerCodeMargin(int margin) {
        // Letter spacing is measured in em, so pixels are divided by the text size: a 20 px margin
        // at 40 px text gives 0.5.
        setLetterSpacing(margin / getTextSize());
    }

    @Override
    public void setFigures(int digits) {
        figures = digits;
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(digits)});
    }

    @Override
    public void setOnPayChangedListener(OnPayChangedListener onPayChangedListener) {
        listener = onPayChangedListener;
    }
}
