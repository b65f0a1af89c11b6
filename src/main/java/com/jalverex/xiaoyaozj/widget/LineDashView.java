/*
 * Draws one straight line, horizontal or vertical, that is dashed when a dash length is set and
 * solid otherwise. The constructor reads the styled attributes once and builds the paint.
 * onMeasure then records the spec sizes and the stroke width, and onDraw traces the path from the
 * origin using those sizes, so drawing relies on measure having run first.
 */
package com.jalverex.xiaoyaozj.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.jalverex.xiaoyaozj.R;

import androidx.annotation.Nullable;

//虚线view
public class LineDashView extends View {
    public Paint mPaint;
    public Path mPath;
    public int width;
    public int height;
    /**
     * Read from an int attribute: 0 traces along the top edge, 1 traces down the left edge, and
     * any other value adds no segment to the path.
     */
    public float orientation;

    public LineDashView(Context context) {
        this(context, null);
    }

    public LineDashView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineDashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Any unset value falls back to 0.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LineDashView, defStyleAttr, 0);
        float gap = a.getDimension(R.styleable.LineDashView_dashGap, 0);
        float dash = a.getDimension(R.styleable.LineDashView_dashLength, 0);
        orientation = a.getInt(R.styleable.LineDashView_dashOrientation, 0);
        ColorStateList color = a.getColorStateList(R.styleable.LineDashView_dashColor);
        a.recycle();

        if (color == null) color = ColorStateList.valueOf(Color.BLACK);
        // The color is resolved once, against the drawable state at construction time; if a color
        // state list has no entry matching that state, the result is 0, which is transparent.
        int finalColor = color.getColorForState(getDrawableState(), 0);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(finalColor);
        mPaint.setStyle(Paint.Style.STROKE);
        DashPathEffect pathEffect = null;
        // A dash length of 0 or less sets no effect, so the line is drawn solid. With dash=6 and gap=3
        // the line draws 6 on, 3 off.
        if (dash > 0)
            pathEffect = new DashPathEffect(new float[]{dash, gap}, 0);
        mPaint.setPathEffect(pathEffect);

        mPath = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each call appends a segment to the same mPath field, which is created once in the
        // constructor.
        if (orientation == 0) {
            mPath.moveTo(0, 0);
            mPath.lineTo(width, 0);
        } else if (orientation == 1) {
            mPath.moveTo(0, 0);
            mPath.lineTo(0, height);
        }
        canvas.drawPath(mPath, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes come straight from the specs, not from the dimensions super.onMeasure settled
        // on, so an AT_MOST spec gives the parent's bound here.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // The stroke is as thick as the view is wide: a view 4px wide draws a 4px stroke.
        mPaint.setStrokeWidth(width);
    }
}
