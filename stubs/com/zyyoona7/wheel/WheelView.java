// Stand-in for the zyyoona7 WheelView (com.zyyoona7.wheel.WheelView), not the real library: a
// small wheel that shows a list of items around a selected one, scrolls by dragging, settles on
// the nearest item and reports the item the user settled on.
package com.zyyoona7.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrollable list of items drawn around a float scroll offset that equals the selected position
 * while the wheel rests. Setters store styling and redraw. Dragging moves the offset within the
 * item range. Lifting the finger or a cancelled gesture starts a 200 ms animator toward the
 * nearest item, and only when that animator ends is the position committed and the listener told
 * of a change. A new touch clears the settle field before cancelling the animator, so the
 * cancelled animator's end callback sees it is no longer current and commits nothing.
 */
public class WheelView<T> extends View {

    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> data = new ArrayList<>();
    private String integerFormat;
    private int selectedPosition;
    /** Scroll position in items: equals selectedPosition while the wheel rests. */
    private float offset;
    private float textSize;
    private float lineSpacing;
    private float dividerPadding;
    private int selectedColor = Color.BLACK;
    private int normalColor = Color.GRAY;
    private int dividerColor = Color.BLACK;
    private int dividerType;
    private boolean curved;
    private boolean showDivider;
    private boolean soundEffect;
    private OnItemSelectedListener<T> listener;
    private float lastY;
    private int lastSoundPosition;
    private VelocityTracker velocityTracker;
    private ValueAnimator settle;

    /**
     * The attribute set is only handed on to View, and this stub reads no wheel attributes from
     * the layout, so text starts at 15sp and spacing at 2dp. The zyyoona7 wheel, by contrast,
     * takes its styling from its own XML attributes.
     */
    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, getResources().getDisplayMetrics());
        lineSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public void setData(List<T> data) {
        this.data = new ArrayList<>(data);
        if (selectedPosition >= this.data.size()) {
            selectedPosition = Math.max(0, this.data.size() - 1);
        }
        offset = selectedPosition;
        requestLayout();
        invalidate();
    }

    /**
     * Moves the wheel to the position and, like the real wheel, reports it to the listener when it
     * changed; out-of-range positions are ignored.
     */
    public void setSelectedItemPosition(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        boolean changed = position != selectedPosition;
        selectedPosition = position;
        offset = position;
        invalidate();
        if (changed && listener != null) {
            listener.onItemSelected(this, data.get(position), position);
        }
    }

    public T getSelectedItemData() {
        return data.isEmpty() ? null : data.get(selectedPosition);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    /** Integer items are shown through this String.format pattern, e.g. "%02d". */
    public void setIntegerNeedFormat(String format) {
        this.integerFormat = format;
        requestLayout();
        invalidate();
    }

    public void setTextSize(float textSize, boolean isSp) {
        this.textSize = isSp ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                getResources().getDisplayMetrics()) : textSize;
        requestLayout();
        invalidate();
    }

    /** Extra space between two items. */
    public void setLineSpacing(float lineSpacing, boolean isDp) {
        this.lineSpacing = isDp ? dp(lineSpacing) : lineSpacing;
        requestLayout();
        invalidate();
    }

    /** With divider type 1 (wrap), how far the dividers reach past the selected text. */
    public void setDividerPaddingForWrap(float padding, boolean isDp) {
        this.dividerPadding = isDp ? dp(padding) : padding;
        invalidate();
    }

    /** 0: dividers span the full width; 1: dividers wrap the selected text. */
    public void setDividerType(int dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }

    public void setSelectedItemTextColorRes(int colorRes) {
        selectedColor = getContext().getColor(colorRes);
        invalidate();
    }

    public void setNormalItemTextColorRes(int colorRes) {
        normalColor = getContext().getColor(colorRes);
        invalidate();
    }

    public void setDividerColorRes(int colorRes) {
        dividerColor = getContext().getColor(colorRes);
        invalidate();
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
        invalidate();
    }

    /** Curved: items away from the middle are drawn flatter and fainter. */
    public void setCurved(boolean curved) {
        this.curved = curved;
        invalidate();
    }

    /** Clicks as the wheel passes each item. */
    public void setSoundEffect(boolean soundEffect) {
        this.soundEffect = soundEffect;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private String text(int position) {
        T item = data.get(position);
        if (integerFormat != null && item instanceof Integer) {
            return String.format(integerFormat, item);
        }
        return String.valueOf(item);
    }

    private float itemHeight() {
        paint.setTextSize(textSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent + lineSpacing;
    }

    private int nearest(float position) {
        return Math.max(0, Math.min(data.size() - 1, Math.round(position)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        paint.setTextSize(textSize);
        float textWidth = 0;
        for (int i = 0; i < data.size(); i++) {
            textWidth = Math.max(textWidth, paint.measureText(text(i)));
        }
        int width = (int) Math.ceil(textWidth) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(itemHeight() * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data.isEmpty()) {
            return;
        }
        float itemHeight = itemHeight();
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = -(metrics.ascent + metrics.descent) / 2f;
        float reach = centerY + itemHeight;
        int current = nearest(offset);
        for (int i = 0; i < data.size(); i++) {
            float dy = (i - offset) * itemHeight;
            if (Math.abs(dy) > reach) {
                continue;
            }
            paint.setColor(i == current ? selectedColor : normalColor);
            canvas.save();
            if (curved) {
                float factor = (float) Math.cos(Math.abs(dy) / reach * Math.PI / 2);
                canvas.scale(1f, factor, centerX, centerY + dy);
                paint.setAlpha((int) (Color.alpha(paint.getColor()) * factor));
            }
            canvas.drawText(text(i), centerX, centerY + dy + baseline, paint);
            canvas.restore();
        }
        if (showDivider) {
            paint.setColor(dividerColor);
            paint.setStrokeWidth(dp(1));
            float left = 0;
            float right = getWidth();
            if (dividerType == 1) {
                float half = paint.measureText(text(current)) / 2f + dividerPadding;
                left = centerX - half;
                right = centerX + half;
            }
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawLine(left, top, right, top, paint);
            canvas.drawLine(left, bottom, right, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ValueAnimator running = settle;
                settle = null;
                if (running != null) {
                    running.cancel();
                }
                lastY = event.getY();
                lastSoundPosition = nearest(offset);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                offset = Math.max(0, Math.min(data.size() - 1, offset + (lastY - event.getY()) / itemHeight()));
                lastY = event.getY();
                if (soundEffect && nearest(offset) != lastSoundPosition) {
                    lastSoundPosition = nearest(offset);
                    playSoundEffect(SoundEffectConstants.CLICK);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                velocityTracker.computeCurrentVelocity(1000);
                // A flick carries the wheel on for a fifth of a second's worth of its speed.
                settleTo(nearest(offset - velocityTracker.getYVelocity() * 0.2f / itemHeight()));
                velocityTracker.recycle();
                velocityTracker = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                settleTo(nearest(offset));
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    private void settleTo(final int position) {
        final ValueAnimator animator = ValueAnimator.ofFloat(offset, position);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (settle != animator) {
                    return;
                }
                settle = null;
                boolean changed = position != selectedPosition;
                selectedPosition = position;
                offset = position;
                invalidate();
                if (changed && listener != null) {
                    listener.onItemSelected(WheelView.this, data.get(position), position);
                }
            }
        });
        settle = animator;
        animator.start();
    }
}
