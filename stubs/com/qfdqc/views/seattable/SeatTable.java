// Stand-in for the SeatTable view (com.qfdqc.views.seattable), which no registry serves: a small working
// replacement. It draws a hall's seats under the screen's name, with a row number at the start of each row: cells
// that are not seats stay empty, sold seats are grey, picked seats green. A tap on a free seat picks it (up to the
// maximum) and a tap on a picked seat gives it back; each change is reported to the SeatChecker. Rows and columns
// are zero-based.
package com.qfdqc.views.seattable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SeatTable extends View {

    public interface SeatChecker {
        boolean isValidSeat(int row, int column);

        boolean isSold(int row, int column);

        void checked(int row, int column);

        void unCheck(int row, int column);

        /**
         * Lines of text drawn on a picked seat, or null for none.
         */
        String[] checkedSeatTxt(int row, int column);
    }

    private static final int COLOR_FREE = Color.WHITE;
    private static final int COLOR_FREE_BORDER = Color.parseColor("#999999");
    private static final int COLOR_SOLD = Color.parseColor("#cccccc");
    private static final int COLOR_CHECKED = Color.parseColor("#4caf50");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    private String screenName = "";
    private int maxSelected = Integer.MAX_VALUE;
    private SeatChecker seatChecker;
    private ArrayList<String> lineNumbers = new ArrayList<>();
    private int rows;
    private int columns;

    /** Picked seats, as row * columns + column. */
    private final Set<Integer> selected = new HashSet<>();

    public SeatTable(Context context) {
        super(context);
    }

    public SeatTable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeatTable(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
        invalidate();
    }

    public void setMaxSelected(int maxSelected) {
        this.maxSelected = maxSelected;
    }

    public void setSeatChecker(SeatChecker seatChecker) {
        this.seatChecker = seatChecker;
        invalidate();
    }

    public void setLineNumbers(ArrayList<String> lineNumbers) {
        this.lineNumbers = lineNumbers;
        invalidate();
    }

    /**
     * Sets the size of the grid; picks made before are dropped.
     */
    public void setData(int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
        selected.clear();
        requestLayout();
        invalidate();
    }

    /**
     * Taps the seat at (row, column) the way a touch on it does. Returns whether the seat was picked or given back.
     */
    public boolean clickSeat(int row, int column) {
        if (seatChecker == null || row < 0 || row >= rows || column < 0 || column >= columns) {
            return false;
        }
        if (!seatChecker.isValidSeat(row, column) || seatChecker.isSold(row, column)) {
            return false;
        }
        Integer key = row * columns + column;
        if (selected.contains(key)) {
            selected.remove(key);
            invalidate();
            seatChecker.unCheck(row, column);
            return true;
        }
        if (selected.size() >= maxSelected) {
            Toast.makeText(getContext(), "最多只能选择" + maxSelected + "个", Toast.LENGTH_SHORT).show();
            return false;
        }
        selected.add(key);
        invalidate();
        seatChecker.checked(row, column);
        return true;
    }

    // Layout: a header band for the screen's name, then one cell per seat; the first cell column holds the row
    // numbers. Cells are square and as wide as fits the view, at most 40dp.

    private float density() {
        return getResources().getDisplayMetrics().density;
    }

    private float headerHeight() {
        return 40 * density();
    }

    private float cellSize() {
        float max = 40 * density();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (columns <= 0 || width <= 0) {
            return max;
        }
        return Math.min(max, width / (float) (columns + 1));
    }

    private float gridLeft(float cell) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + Math.max(cell, (width - columns * cell) / 2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float cell = 40 * density();
        int inner = width - getPaddingLeft() - getPaddingRight();
        if (columns > 0 && inner > 0) {
            cell = Math.min(cell, inner / (float) (columns + 1));
        }
        int height = (int) Math.ceil(headerHeight() + rows * cell) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = density();
        float cell = cellSize();
        float top = getPaddingTop();
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;

        // the screen
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#dddddd"));
        rect.set(centerX - 80 * d, top + 4 * d, centerX + 80 * d, top + 28 * d);
        canvas.drawRoundRect(rect, 4 * d, 4 * d, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(12 * d);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(screenName == null ? "" : screenName, centerX, top + 21 * d, paint);

        if (seatChecker == null) {
            return;
        }
        float left = gridLeft(cell);
        float gridTop = top + headerHeight();
        float gap = cell * 0.12f;
        for (int row = 0; row < rows; row++) {
            float y = gridTop + row * cell;
            if (row < lineNumbers.size()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.GRAY);
                paint.setTextSize(cell * 0.4f);
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(lineNumbers.get(row), left - cell / 2f, y + cell * 0.65f, paint);
            }
            for (int column = 0; column < columns; column++) {
                if (!seatChecker.isValidSeat(row, column)) {
                    continue;
                }
                float x = left + column * cell;
                rect.set(x + gap, y + gap, x + cell - gap, y + cell - gap);
                boolean checked = selected.contains(row * columns + column);
                paint.setStyle(Paint.Style.FILL);
                if (checked) {
                    paint.setColor(COLOR_CHECKED);
                } else if (seatChecker.isSold(row, column)) {
                    paint.setColor(COLOR_SOLD);
                } else {
                    paint.setColor(COLOR_FREE);
                }
                canvas.drawRoundRect(rect, gap, gap, paint);
                if (!checked && !seatChecker.isSold(row, column)) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(d);
                    paint.setColor(COLOR_FREE_BORDER);
                    canvas.drawRoundRect(rect, gap, gap, paint);
                }
                if (checked) {
                    String[] text = seatChecker.checkedSeatTxt(row, column);
                    if (text != null && text.length > 0) {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.WHITE);
                        paint.setTextSize(cell * 0.25f);
                        paint.setTextAlign(Paint.Align.CENTER);
                        float lineHeight = cell * 0.3f;
                        float textTop = y + cell / 2f - lineHeight * (text.length - 1) / 2f + cell * 0.08f;
                        for (int i = 0; i < text.length; i++) {
                            canvas.drawText(text[i], x + cell / 2f, textTop + i * lineHeight, paint);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only single taps are handled here; the library's view also zooms with a pinch, pans with
        // a drag and draws a small overview of the hall, none of which this stub does.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float cell = cellSize();
                float x = event.getX() - gridLeft(cell);
                float y = event.getY() - getPaddingTop() - headerHeight();
                if (x >= 0 && y >= 0) {
                    clickSeat((int) (y / cell), (int) (x / cell));
                }
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
