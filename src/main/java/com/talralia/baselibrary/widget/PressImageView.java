/*
 * Image view that darkens while pressed and plays a button sound before each click listener runs.
 * onTouchEvent applies a color filter when the press starts and clears it when the press ends.
 * setOnClickListener wraps the given listener so the sound plays first, and the play flag turns
 * the sound off.
 */
package com.talralia.baselibrary.widget;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import app.device.AudioPlayerManager;

public class PressImageView extends AppCompatImageView{
    public boolean play=true;
    public PressImageView(Context context) {
        super(context);
    }

    public PressImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void changeLight() {
        ColorMatrix matrix = new ColorMatrix();
        // Subtracts 20 from red, green and blue and leaves alpha unchanged. A channel of 200
        // becomes 180, and a channel below 20 clamps to 0.
        matrix.set(new float[] { 1, 0, 0, 0, -20, 0, 1, 0, 0, -20, 0, 0, 1, 0, -20, 0, 0, 0, 1, 0 });
        this.setColorFilter(new ColorMatrixColorFilter(matrix));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                changeLight();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.setColorFilter(null); //清除所有的滤波效果
                break;
        }
        // The superclass result is returned, so press state and click handling go on as usual.
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(@Nullable final OnClickListener l) {
        // A null listener clears the click, as on a plain view, with no wrapper around it.
        if (l == null) {
            super.setOnClickListener(null);
            return;
        }
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (play) {
                    AudioPlayerManager.getInstance().playLooped("BUTTON_MUSIC_URL", 0.2f, false);
                }
                l.onClick(v);
            }
        });
    }

    /**
     * The flag is read at click time, so it can be changed after the listener is set.
     */
    public void setPlay(boolean play) {
        this.play = play;
    }
}
