// A small stand-in for MPAndroidChart (com.github.mikephil.charting), written from the app's calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;
import java.util.Locale;

/**
 * A pie chart: one slice per entry, clockwise from the top, each slice's angle proportional to its
 * value; the entry label and the value are written on the slice or outside it at the end of a line,
 * as the data set says; the description is written in the bottom right corner.
 */
public class PieChart extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private Description description;
    private boolean usePercentValues;
    private Typeface centerTextTypeface;
    private Typeface entryLabelTypeface;
    private int entryLabelColor = Color.WHITE;

    public PieChart(Context context) {
        // Only this constructor exists here; the real chart also has a (Context, AttributeSet)
        // one, without which the view cannot be inflated from layout XML.
        super(context);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(1));
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    /** Values are written as percentages of the total instead of as they are. */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    /** Kept only: this pie has no hole and no centre text. */
    public void setCenterTextTypeface(Typeface typeface) {
        centerTextTypeface = typeface;
    }

    public void setEntryLabelTypeface(Typeface typeface) {
        entryLabelTypeface = typeface;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
        invalidate();
    }

    /** Draws again; there is no animation. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // Both durations are ignored, whereas MPAndroidChart animates the slices over them.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No legend and no centre hole are drawn, whereas the real chart draws both by default.
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            drawText(canvas, description.getText(), right - dp(5), bottom - dp(5), Paint.Align.RIGHT,
                    description.getTextColor(), description.getTypeface());
        }
        if (data == null || data.getDataSet() == null) return;
        PieDataSet set = data.getDataSet();
        List<PieEntry> entries = set.getEntries();
        float sum = 0;
        for (PieEntry entry : entries) sum += Math.max(0, entry.getValue());
        if (sum <= 0) return;

        boolean labelOutside = set.getXValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        boolean valueOutside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        // The selection shift only reserves this margin; the real chart also moves a tapped slice
        // out by it, while this stub has no touch handling, so nothing is highlighted or rotated.
        float room = Math.min(right - left, bottom - top) / 2 - dp(set.getSelectionShift());
        float radius = labelOutside || valueOutside
                ? room / (1 + set.getValueLinePart1Length() + set.getValueLinePart2Length()) : room;
        if (radius <= 0) return;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        float start = -90;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360 * Math.max(0, entries.get(i).getValue()) / sum;
            slicePaint.setColor(set.getColor(i));
            canvas.drawArc(oval, start, sweep, true, slicePaint);
            start += sweep;
        }

        float lineHeight = textPaint.getFontSpacing();
        start = -90;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = 360 * Math.max(0, entry.getValue()) / sum;
            double middle = Math.toRadians(start + sweep / 2);
            start += sweep;
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            String label = entry.getLabel();
            String value = usePercentValues
                    ? String.format(Locale.US, "%.1f %%", 100 * entry.getValue() / sum) : format(entry.getValue());

            if (labelOutside || valueOutside) {
                // A radial line out of the slice, then a short horizontal one; the text follows it.
                float startRadius = radius * set.getValueLinePart1OffsetPercentage() / 100;
                float bendRadius = radius * (1 + set.getValueLinePart1Length());
                float bendX = cx + cos * bendRadius;
                float bendY = cy + sin * bendRadius;
                float side = cos >= 0 ? 1 : -1;
                float endX = bendX + side * radius * set.getValueLinePart2Length();
                linePaint.setColor(set.getColor(i));
                canvas.drawLine(cx + cos * startRadius, cy + sin * startRadius, bendX, bendY, linePaint);
                canvas.drawLine(bendX, bendY, endX, bendY, linePaint);
                Paint.Align align = side > 0 ? Paint.Align.LEFT : Paint.Align.RIGHT;
                float textX = endX + side * dp(3);
                float textY = bendY + lineHeight / 3;
                if (labelOutside && label != null) {
                    drawText(canvas, label, textX, textY, align, entryLabelColor, entryLabelTypeface);
                    textY += lineHeight;
                }
                if (valueOutside) {
                    drawText(canvas, value, textX, textY, align, set.getValueTextColor(), set.getValueTypeface());
                }
            }
            if (!labelOutside || !valueOutside) {
                float x = cx + cos * radius * 0.6f;
                float y = cy + sin * radius * 0.6f;
                if (!labelOutside && label != null) {
                    drawText(canvas, label, x, y, Paint.Align.CENTER, entryLabelColor, entryLabelTypeface);
                    y += lineHeight;
                }
                if (!valueOutside) {
                    drawText(canvas, value, x, y, Paint.Align.CENTER, set.getValueTextColor(), set.getValueTypeface());
                }
            }
        }
    }

    private void drawText(Canvas canvas, String text, float x, float y, Paint.Align align, int color, Typeface typeface) {
        textPaint.setTextAlign(align);
        textPaint.setColor(color);
        textPaint.setTypeface(typeface);
        canvas.drawText(text, x, y, textPaint);
    }

    /** Whole values without decimals, others with one. */
    private static String format(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
