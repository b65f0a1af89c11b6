// Stand-in for StringScrollPicker (com.scrollerlib): the members this app calls.
package com.scrollerlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings: the selected one is drawn in the middle (larger, dark), with its
 * neighbours above and below. Dragging up or down moves the selection by one row per row height
 * dragged, kept within the list.
 */
public class StringScrollPicker extends View {

    private static final int VISIBLE_ROWS = 5;

    private List<CharSequence> data = new ArrayList<>();
    private int selectedPosition;
    private OnSelectedListener listener;

    /** Told of the row selected, by a drag or by setSelectedPosition. */
    public interface OnSelectedListener {
        void onSelected(StringScrollPicker picker, int position);
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float textSize;
    private final float selectedTextSize;
    private float downY;
    private int downPosition;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        selectedTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** The rows; the selection goes back to the first. */
    public void setData(List<? extends CharSequence> data) {
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        selectedPosition = 0;
        invalidate();
    }

    public List<CharSequence> getData() {
        return data;
    }

    /** Selects the row at position, kept within the list (a negative one selects the first). */
    public void setSelectedPosition(int position) {
        selectedPosition = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
        if (listener != null) {
            listener.onSelected(this, selectedPosition);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** The selected row, or null when there are none. */
    public CharSequence getSelectedItem() {
        return data.isEmpty() ? null : data.get(selectedPosition);
    }

    private float rowHeight() {
        return getHeight() > 0 ? getHeight() / (float) VISIBLE_ROWS : selectedTextSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize((int) (selectedTextSize * 2 * VISIBLE_ROWS), heightMeasureSpec);
        int width = resolveSize((int) (selectedTextSize * 6), widthMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float row = rowHeight();
        float centerX = getWidth() / 2f;
        int middle = VISIBLE_ROWS / 2;
        for (int i = -middle; i <= middle; i++) {
            int position = selectedPosition + i;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            boolean selected = i == 0;
            paint.setTextSize(selected ? selectedTextSize : textSize);
            paint.setColor(selected ? Color.BLACK : Color.GRAY);
            float baseline = (middle + i) * row + row / 2f - (paint.descent() + paint.ascent()) / 2f;
            CharSequence text = data.get(position);
            canvas.drawText(text, 0, text.length(), centerX, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downPosition = selectedPosition;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int rows = Math.round((downY - event.getY()) / rowHeight());
                setSelectedPosition(downPosition + rows);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
