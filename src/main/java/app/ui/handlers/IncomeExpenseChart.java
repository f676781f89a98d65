package app.ui.handlers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Locale;

import kotlin.collections.ArraysKt;

/**
 * Draws one pair of bars per index: income on the left, expense on the right. The number of groups
 * comes from income, and expense is read at the same indices.
 */
public final class IncomeExpenseChart extends View {

    public long[] income;

    public long[] expense;

    public boolean[] recorded;

    // income colour (blue)
    public int incomeColor = -14778400; // 0xFF1E7FE0

    // expense colour (orange)
    public int expenseColor = -1526470; // 0xFFE8B53A

    // grid line colour (light grey-blue)
    public int gridColor = -1840397; // 0xFFE3EAF3

    // axis label colour (grey-blue)
    public int textColor = -10785920; // 0xFF5B6B80

    public final Paint barPaint;
    public final Paint gridPaint;
    public final Paint labelPaint; // X/Y axis labels (10dp)
    public final RectF barRect;
    public final float density; // the screen density, to turn dp into pixels

    public IncomeExpenseChart(final Context context) {
        super(context);
        this.density = getResources().getDisplayMetrics().density;
        this.barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint grid = new Paint();
        grid.setStrokeWidth(1.0f * this.density);
        this.gridPaint = grid;
        final Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
        label.setTextSize(10.0f * this.density);
        this.labelPaint = label;
        this.barRect = new RectF();

        // empty arrays until data is set
        this.income = new long[0];
        // Starting with empty arrays lets onDraw return early before any data is set.
        this.expense = new long[0];
        this.recorded = new boolean[0];
    }

    public final int getTextColor() {
        return this.textColor;
    }

    public final void setTextColor(final int color) {
        this.textColor = color;
    }

    public final int getGridColor() {
        return this.gridColor;
    }

    public final void setGridColor(final int color) {
        this.gridColor = color;
    }

    public final int getExpenseColor() {
        return this.expenseColor;
    }

    public final void setExpenseColor(final int color) {
        this.expenseColor = color;
    }

    public final int getIncomeColor() {
        return this.incomeColor;
    }

    public final void setIncomeColor(final int color) {
        this.incomeColor = color;
    }

    public final long[] getExpense() {
        return this.expense;
    }

    /**
     * The setters only store the reference and do not trigger a redraw.
     */
    public final void setExpense(final long[] expense) {
        this.expense = expense;
    }

    public final long[] getIncome() {
        return this.income;
    }

    public final void setIncome(final long[] income) {
        this.income = income;
    }

    public final boolean[] getRecorded() {
        return this.recorded;
    }

    public final void setRecorded(final boolean[] recorded) {
        this.recorded = recorded;
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // Width follows the spec size in every mode. Height is always 190dp, whatever
        // heightMeasureSpec asks.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (190 * this.density));
    }

    @Override
    public final void onDraw(final Canvas canvas) {
        final int length = this.income.length;
        if (length == 0) {
            return;
        }
        // 36dp on the left for the Y axis labels, 20dp at the bottom for the X axis numbers
        final float density = this.density;
        final float left = 36.0f * density;
        final float bottom = this.getHeight() - 20.0f * density;
        final float top = 10.0f * density; // keeps the top off the edge
        final float right = this.getWidth() - density * 4.0f;
        // the larger of the income and expense maxima, at least 1 (no division by 0)
        final long max = Math.max(1L, Math.max(ArraysKt.maxOrThrow(this.income), ArraysKt.maxOrThrow(this.expense)));
        // Colors are copied into the paints on every draw, so the setters take effect at the next
        // redraw.
        this.gridPaint.setColor(this.gridColor);
        this.labelPaint.setColor(this.textColor);

        // Y axis: 4 horizontal lines at 0, 1/3, 2/3 and the maximum, labelled in thousands.
        for (int i = 0; i < 4; ++i) {
            final float y = bottom - (bottom - top) * i / 3.0f; // where this line sits in the chart
            canvas.drawLine(left, y, right, y, this.gridPaint); // the horizontal line
            // The long division runs before the divide by 1000.0, so the tick is truncated first.
            // With max 9000 and i 1 this gives 3000, then 3.0, shown as "3". With max 3000000 and
            // i 3 it gives 3000.0, shown as "3.0k".
            final double value = i * max / 3 / 1000.0; // this line's value, in thousands
            final String format = value >= 1000.0 // from a thousand on, shown in k with one decimal; below that, with none
                    ? String.format(Locale.ENGLISH, "%.1fk", value / 1000) : String.format(Locale.ENGLISH, "%.0f", value);
            canvas.drawText(format, 0.0f, y + 4.0f * density, this.labelPaint) ; // the label
        }

        final float chartWidth = right - left; // the width the bars may use (without the Y axis labels on the left and the margin on the right)
        final float width = chartWidth / length; // the width of one group (an income bar and an expense bar)
        final float barWidth = 0.36f * width; // the width of one bar (two bars never fill the whole group)
        for (int j = 0; j < length; ++j) {
            final float centerX = width / 2 + (j * width + left); // the centre of the group, between its two bars
            // Each bar is pushed 0.5dp away from centerX, which leaves a 1dp gap between them. For
            // example, a 50px slot gives 18px bars, 36px in total plus the gap.
            this.drawBar(canvas, centerX - barWidth - density * 0.5f, centerX - density * 0.5f, bottom, top, this.income[j], max, this.incomeColor, barWidth); // the income bar
            this.drawBar(canvas, density * 0.5f + centerX, 0.5f * density + (centerX + barWidth), bottom, top, this.expense[j], max, this.expenseColor, barWidth); // the expense bar

            // Labels are 1-based and appear under groups 1, 5, 10, 15 and so on.
            if (j == 0 || (j + 1) % 5 == 0) { // only the first group and every fifth get an X axis number
                this.labelPaint.setTextAlign(Paint.Align.CENTER); // centres the text on the group
                canvas.drawText(String.valueOf(j + 1), centerX, this.getHeight() - density * 4.0f, this.labelPaint); // the X axis number, below the bars
                // This matters because the Y-axis labels on the next onDraw are drawn at x 0 with
                // whatever alignment the paint still holds.
                this.labelPaint.setTextAlign(Paint.Align.LEFT); // back to the usual alignment
            }
        }
    }

    public final void drawBar(final Canvas canvas, final float left, final float right, final float bottom, final float top, final long value, final long max, final int color, final float barWidth) {
        if (value <= 0L) { // zero or negative values are not drawn
            return;
        }
        this.barPaint.setColor(color);
        this.barRect.set(left, bottom - (bottom - top) * value / max, right, bottom); // the bar runs from its value down to the bottom
        // Capping the radius at half the bar width keeps the corners from overlapping on narrow
        // bars.
        final float min = Math.min(barWidth / 2, this.density * 3.0f); // half the bar width or 3dp, whichever is smaller
        canvas.drawRoundRect(this.barRect, min, min, this.barPaint);
    }
}
