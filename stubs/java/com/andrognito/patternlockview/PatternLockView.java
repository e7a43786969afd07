// A small stand-in for PatternLockView (com.andrognito.patternlockview), written from the app's calls.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots drawn on the view's largest centred square. A finger pressed and moved over
 * the grid selects the dots it passes (a dot skipped over on a straight line between two selected
 * dots is selected too); lifting it completes the pattern, which stays drawn until the next touch
 * or {@link #clearPattern()}.
 */
public class PatternLockView extends View {
    /**
     * The grid is fixed at three by three here, whereas the real view takes its dot count from an
     * XML attribute and numbers dot ids by that count.
     */
    private static final int SIZE = 3;
    private static final int NORMAL_COLOR = Color.GRAY;
    private static final int CORRECT_COLOR = Color.rgb(52, 152, 219);

    /** Colour of the drawn pattern: the normal one, or the wrong-state colour. */
    public enum PatternViewMode {
        /**
         * The real view also has an AUTO_DRAW mode, and its modes are int constants of an
         * annotation rather than an enum; this stub has only these two.
         */
        CORRECT,
        WRONG
    }

    /** One dot of the grid; id = row * 3 + column. */
    public static class Dot {
        private static final Dot[][] DOTS = new Dot[SIZE][SIZE];

        static {
            for (int row = 0; row < SIZE; row++) {
                for (int column = 0; column < SIZE; column++) DOTS[row][column] = new Dot(row, column);
            }
        }

        private final int row;
        private final int column;

        private Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** The dot at row and column (0-2); there is one instance per dot. */
        public static Dot of(int row, int column) {
            if (row < 0 || row >= SIZE || column < 0 || column >= SIZE) {
                throw new IllegalArgumentException("No dot at " + row + "," + column);
            }
            return DOTS[row][column];
        }

        public int getId() {
            return row * SIZE + column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int wrongStateColor = Color.RED;
    private PatternViewMode viewMode = PatternViewMode.CORRECT;
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        // The attributes are passed on but none is read here, whereas the real view takes its
        // colours, dot sizes and path width from them; this stub uses fixed ones.
        super(context, attrs);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    public void setWrongStateColor(int color) {
        wrongStateColor = color;
        invalidate();
    }

    public void setViewMode(PatternViewMode mode) {
        viewMode = mode;
        invalidate();
    }

    /** Removes the pattern, goes back to the normal colour and calls onCleared. */
    public void clearPattern() {
        pattern.clear();
        drawing = false;
        viewMode = PatternViewMode.CORRECT;
        invalidate();
        for (PatternLockViewListener listener : listeners) listener.onCleared();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!pattern.isEmpty()) clearPattern();
                viewMode = PatternViewMode.CORRECT;
                drawing = true;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                track(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    for (int i = 0; i < event.getHistorySize(); i++) track(event.getHistoricalX(i), event.getHistoricalY(i));
                    track(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    track(event.getX(), event.getY());
                    drawing = false;
                    invalidate();
                    if (!pattern.isEmpty()) {
                        for (PatternLockViewListener listener : listeners) listener.onComplete(new ArrayList<>(pattern));
                    }
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (drawing) clearPattern();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Dots change size at once when selected, whereas the real view animates them.
        super.onDraw(canvas);
        float cell = cell();
        if (cell <= 0) return;
        int pathColor = viewMode == PatternViewMode.WRONG ? wrongStateColor : CORRECT_COLOR;
        if (!pattern.isEmpty()) {
            path.reset();
            for (int i = 0; i < pattern.size(); i++) {
                Dot dot = pattern.get(i);
                if (i == 0) path.moveTo(dotX(dot.getColumn()), dotY(dot.getRow()));
                else path.lineTo(dotX(dot.getColumn()), dotY(dot.getRow()));
            }
            if (drawing) path.lineTo(fingerX, fingerY);
            pathPaint.setColor(pathColor);
            pathPaint.setStrokeWidth(cell * 0.06f);
            canvas.drawPath(path, pathPaint);
        }
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                boolean selected = pattern.contains(Dot.of(row, column));
                dotPaint.setColor(selected ? pathColor : NORMAL_COLOR);
                canvas.drawCircle(dotX(column), dotY(row), cell * (selected ? 0.12f : 0.08f), dotPaint);
            }
        }
    }

    /** Follows the finger; a dot under it that is not in the pattern yet is added. */
    private void track(float x, float y) {
        fingerX = x;
        fingerY = y;
        Dot dot = dotAt(x, y);
        if (dot != null && !pattern.contains(dot)) {
            if (pattern.isEmpty()) {
                for (PatternLockViewListener listener : listeners) listener.onStarted();
            } else {
                // The dot halfway between the last one and this one, if there is one, was passed over.
                Dot last = pattern.get(pattern.size() - 1);
                int rows = dot.getRow() - last.getRow();
                int columns = dot.getColumn() - last.getColumn();
                if (rows % 2 == 0 && columns % 2 == 0) {
                    Dot middle = Dot.of(last.getRow() + rows / 2, last.getColumn() + columns / 2);
                    if (!pattern.contains(middle)) pattern.add(middle);
                }
            }
            pattern.add(dot);
            for (PatternLockViewListener listener : listeners) listener.onProgress(new ArrayList<>(pattern));
        }
        invalidate();
    }

    private Dot dotAt(float x, float y) {
        float reach = cell() * 0.3f;
        for (int row = 0; row < SIZE; row++) {
            for (int column = 0; column < SIZE; column++) {
                if (Math.hypot(x - dotX(column), y - dotY(row)) <= reach) return Dot.of(row, column);
            }
        }
        return null;
    }

    private float cell() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(width, height) / (float) SIZE;
    }

    private float dotX(int column) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        return getPaddingLeft() + (width - SIZE * cell()) / 2 + cell() * (column + 0.5f);
    }

    private float dotY(int row) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (height - SIZE * cell()) / 2 + cell() * (row + 0.5f);
    }
}
