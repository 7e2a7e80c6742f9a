package com.talralia.baselibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.SeekBar;

/**
 * Horizontal scroll view that a bound seek bar follows and steers: the bar's progress, from 0 to
 * its max, stands for the scroll position from the left end to the right end.
 */
public class ZHorizontalScrollView extends HorizontalScrollView {
    private SeekBar seekBar;

    public ZHorizontalScrollView(Context context) {
        super(context);
    }

    public ZHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindSeekBar(SeekBar seekBar) {
        this.seekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser) {
                    scrollTo(progress * scrollRange() / bar.getMax(), 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int range = scrollRange();
        if (seekBar != null && range > 0) {
            seekBar.setProgress(l * seekBar.getMax() / range);
        }
    }

    /**
     * How far the content can scroll: its width beyond this view's.
     */
    private int scrollRange() {
        return getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - getWidth());
    }
}
