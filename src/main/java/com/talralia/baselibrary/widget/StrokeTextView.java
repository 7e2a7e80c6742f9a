/*
 * Text view that draws outlined text. It keeps a second, hidden TextView built from the same
 * attributes, whose paint strokes the text instead of filling it. Each pass forwards to that copy:
 * onMeasure copies the text over and measures it with the same specs, and onLayout gives it the
 * same bounds. onDraw paints the copy first, so the normal fill lands on top of the outline.
 */
package com.talralia.baselibrary.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.talralia.baselibrary.R;

public class StrokeTextView extends androidx.appcompat.widget.AppCompatTextView {
    public TextView borderText = null;
    public int mStrokeColor;

    public StrokeTextView(Context context) {
        this(context, null, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);

        // The stroke_color attribute sets the outline color and falls back to the color_fff
        // resource when it is absent.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView, defStyle, 0);
        mStrokeColor=array.getColor(R.styleable.StrokeTextView_stroke_color,getResources().getColor(R.color.color_fff));
        array.recycle();

        TextPaint borderPaint = borderText.getPaint();
        // Stroke width is 3 pixels. The outline color is applied as the copy's text color because
        // its paint strokes the glyph edges.
        borderPaint.setStrokeWidth(3);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderText.setTextColor(mStrokeColor);
        // Gravity is copied only once here, so later gravity changes on this view do not reach the
        // outline.
        borderText.setGravity(getGravity());
    }

    @Override
    public void onDraw(Canvas canvas) {
        borderText.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        borderText.layout(left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence bdText = borderText.getText();
        if (null == bdText || !bdText.equals(this.getText())) {
            borderText.setText(this.getText());
            postInvalidate();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        borderText.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        borderText.setLayoutParams(params);
    }

    /**
     * Takes a color resource id, not a color value, and resolves it before applying it to the
     * outline.
     */
    public void setStrokeColor(int colorId){
        mStrokeColor=getResources().getColor(colorId);
        borderText.setTextColor(mStrokeColor);
    }
}
