// Stand-in for the contrarywind WheelView (library not served): rows with the selected one in the middle; a drag or a tap picks a row and tells the listener, setCurrentItem picks silently.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic;
    private int current;
    private float offset;
    private float downY, lastY;
    private boolean dragged;
    private int indexAtDown;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float rowHeight;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        rowHeight = paint.getTextSize() * 2.2f;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        offset = 0;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setCurrentItem(int index) {
        current = index;
        offset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int n = count();
        return n == 0 ? 0 : Math.max(0, Math.min(current, n - 1));
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    /** Index of the row {@code rows} away from the selected one, or -1 past the ends of a non-cyclic wheel. */
    private int indexAt(int rows) {
        int n = count();
        if (n == 0) return -1;
        int i = getCurrentItem() + rows;
        if (cyclic) return ((i % n) + n) % n;
        return i >= 0 && i < n ? i : -1;
    }

    private static String textOf(Object item) {
        if (item instanceof IPickerViewData) return ((IPickerViewData) item).getPickerViewText();
        if (item instanceof Integer) return String.format("%02d", (Integer) item);
        return String.valueOf(item);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = resolveSize(getSuggestedMinimumWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (rowHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        paint.setColor(0xFFD5D5D5);
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);
        int half = (int) Math.ceil(getHeight() / rowHeight / 2) + 1;
        for (int r = -half; r <= half; r++) {
            int i = indexAt(r);
            if (i < 0) continue;
            float y = centerY + r * rowHeight + offset;
            paint.setColor(r == 0 ? 0xFF2A2A2A : 0xFFA8A8A8);
            paint.setFakeBoldText(r == 0);
            canvas.drawText(textOf(adapter.getItem(i)), getWidth() / 2f, y + paint.getTextSize() / 3f, paint);
        }
    }

    /**
     * Dragging moves the rows with the finger and snaps to the nearest row on release, with no
     * fling or settling animation, unlike the library's wheel, which keeps scrolling after a fling
     * and eases into place.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getY();
                dragged = false;
                indexAtDown = getCurrentItem();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) dragged = true;
                if (dragged) {
                    offset += event.getY() - lastY;
                    lastY = event.getY();
                    while (offset > rowHeight / 2 && indexAt(-1) >= 0) {
                        current = indexAt(-1);
                        offset -= rowHeight;
                    }
                    while (offset < -rowHeight / 2 && indexAt(1) >= 0) {
                        current = indexAt(1);
                        offset += rowHeight;
                    }
                    offset = Math.max(-rowHeight / 2, Math.min(rowHeight / 2, offset));
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    int target = indexAt(Math.round((event.getY() - getHeight() / 2f) / rowHeight));
                    if (target >= 0) current = target;
                    performClick();
                }
                offset = 0;
                invalidate();
                // The listener is told at once on release, where the library tells it only after
                // the wheel has settled.
                if (listener != null) listener.onItemSelected(getCurrentItem());
                return true;
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (getCurrentItem() != indexAtDown && listener != null) listener.onItemSelected(getCurrentItem());
                return true;
            default:
                return true;
        }
    }
}
