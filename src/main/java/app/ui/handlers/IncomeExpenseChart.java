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

    // 收入色（藍）
    public int incomeColor = -14778400; // 0xFF1E7FE0

    // 支出色（橙）
    public int expenseColor = -1526470; // 0xFFE8B53A

    // 格線色（淺灰藍）
    public int gridColor = -1840397; // 0xFFE3EAF3

    // 刻度文字色（灰藍）
    public int textColor = -10785920; // 0xFF5B6B80

    public final Paint barPaint;
    public final Paint gridPaint;
    public final Paint labelPaint; // X/Y 軸文字（10dp）
    public final RectF barRect;
    public final float density; // 取得螢幕密度，將 dp 轉為像素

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

        // 預設空陣列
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
        // 左側留 36dp 給 Y 軸刻度，底部留 20dp 給 X 軸數字
        final float density = this.density;
        final float left = 36.0f * density;
        final float bottom = this.getHeight() - 20.0f * density;
        final float top = 10.0f * density; // 頂部不緊貼邊緣
        final float right = this.getWidth() - density * 4.0f;
        // 最大值從收入與支出的最大值取出，至少 1（避免除以 0）
        final long max = Math.max(1L, Math.max(ArraysKt.maxOrThrow(this.income), ArraysKt.maxOrThrow(this.expense)));
        // Colors are copied into the paints on every draw, so the setters take effect at the next
        // redraw.
        this.gridPaint.setColor(this.gridColor);
        this.labelPaint.setColor(this.textColor);

        // Y 軸刻度：4 條水平線，標示 0、1/3、2/3 與最大值，以「千」為單位。
        for (int i = 0; i < 4; ++i) {
            final float y = bottom - (bottom - top) * i / 3.0f; // 刻度目前在直條圖中的位置
            canvas.drawLine(left, y, right, y, this.gridPaint); // 繪製水平線
            // The long division runs before the divide by 1000.0, so the tick is truncated first.
            // With max 9000 and i 1 this gives 3000, then 3.0, shown as "3". With max 3000000 and
            // i 3 it gives 3000.0, shown as "3.0k".
            final double value = i * max / 3 / 1000.0; // 目前刻度的值，單位是「千」
            final String format = value >= 1000.0 // 滿千則以 k 顯示到小數點一位，否則顯示無小數
                    ? String.format(Locale.ENGLISH, "%.1fk", value / 1000) : String.format(Locale.ENGLISH, "%.0f", value);
            canvas.drawText(format, 0.0f, y + 4.0f * density, this.labelPaint) ; // 畫刻度值
        }

        final float chartWidth = right - left; // 可以繪製長條圖的範圍（不包含左邊 Y 軸刻度和最右邊的空白區域）
        final float width = chartWidth / length; // 每組長條圖佔據的寬度（每組有收入和支出兩個長條圖）
        final float barWidth = 0.36f * width; // 每個長條圖的寬度（兩個長條圖合起來不會超滿寬度）
        for (int j = 0; j < length; ++j) {
            final float centerX = width / 2 + (j * width + left); // 每組有兩個長條圖，這邊是計算中心點的位置
            // Each bar is pushed 0.5dp away from centerX, which leaves a 1dp gap between them. For
            // example, a 50px slot gives 18px bars, 36px in total plus the gap.
            this.drawBar(canvas, centerX - barWidth - density * 0.5f, centerX - density * 0.5f, bottom, top, this.income[j], max, this.incomeColor, barWidth); // 繪製收入的長條圖
            this.drawBar(canvas, density * 0.5f + centerX, 0.5f * density + (centerX + barWidth), bottom, top, this.expense[j], max, this.expenseColor, barWidth); // 繪製支出的長條圖

            // Labels are 1-based and appear under groups 1, 5, 10, 15 and so on.
            if (j == 0 || (j + 1) % 5 == 0) { // 只有第一組或每五組才標示 X 軸數字
                this.labelPaint.setTextAlign(Paint.Align.CENTER); // 讓文字的中心和目前資料在的中心點一致
                canvas.drawText(String.valueOf(j + 1), centerX, this.getHeight() - density * 4.0f, this.labelPaint); // 繪製 X 軸數字（在長條圖底下）
                // This matters because the Y-axis labels on the next onDraw are drawn at x 0 with
                // whatever alignment the paint still holds.
                this.labelPaint.setTextAlign(Paint.Align.LEFT); // 恢復原始對齊方式
            }
        }
    }

    public final void drawBar(final Canvas canvas, final float left, final float right, final float bottom, final float top, final long value, final long max, final int color, final float barWidth) {
        if (value <= 0L) { // 零或負值不畫
            return;
        }
        this.barPaint.setColor(color);
        this.barRect.set(left, bottom - (bottom - top) * value / max, right, bottom); // 設定直條矩形從指定頂點至指定底點
        // Capping the radius at half the bar width keeps the corners from overlapping on narrow
        // bars.
        final float min = Math.min(barWidth / 2, this.density * 3.0f); // 長條寬度一半 或 3dp（兩者的最小值）
        canvas.drawRoundRect(this.barRect, min, min, this.barPaint);
    }
}
