/*
 * Stand-in for the MPAndroidChart library, which no registry serves: a View that draws one slice
 * per entry, its angle in proportion to the entry's value, with the entry's label and value on
 * it, and the centre text in the hole. animateY grows the slices with the given easing.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The description is kept but never drawn here; the library's chart draws its text in a
     * corner.
     */
    private final Description description = new Description();
    private PieData data;
    /**
     * Starts true here; the library's PieChart shows raw values until setUsePercentValues(true) is
     * called.
     */
    private boolean usePercentValues = true;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";
    private int entryLabelColor = Color.WHITE;
    private float phase = 1f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
    }

    public Description getDescription() {
        return description;
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setDrawCenterText(boolean drawCenterText) {
        this.drawCenterText = drawCenterText;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public PieData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.9f;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setTextSize(radius / 8f);
        if (data != null) {
            PieDataSet set = data.getDataSet();
            List<PieEntry> entries = set.getEntries();
            float total = 0;
            for (PieEntry entry : entries) {
                total += entry.getValue();
            }
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            DecimalFormat format = new DecimalFormat("0.#");
            float angle = -90f;
            for (int i = 0; i < entries.size() && total > 0; i++) {
                PieEntry entry = entries.get(i);
                float sweep = 360f * entry.getValue() / total * phase;
                paint.setColor(set.getColor(i));
                canvas.drawArc(oval, angle, sweep, true, paint);
                double middle = Math.toRadians(angle + sweep / 2);
                float lx = cx + (float) Math.cos(middle) * radius * 0.75f;
                float ly = cy + (float) Math.sin(middle) * radius * 0.75f;
                float value = usePercentValues ? entry.getValue() * 100 / total : entry.getValue();
                paint.setColor(entryLabelColor);
                canvas.drawText(entry.getLabel(), lx, ly, paint);
                canvas.drawText(format.format(value) + (usePercentValues ? " %" : ""), lx, ly + paint.getTextSize(), paint);
                angle += sweep;
            }
            if (total == 0 && !entries.isEmpty()) {
                paint.setColor(Color.GRAY);
                canvas.drawText(entries.get(0).getLabel(), cx, cy + radius * 0.75f, paint);
            }
        }
        // Here the white hole is drawn only together with the centre text; the library draws its
        // hole under setDrawHoleEnabled, even with no centre text.
        if (drawCenterText) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius / 2f, paint);
            paint.setColor(Color.BLACK);
            canvas.drawText(centerText.toString(), cx, cy + paint.getTextSize() / 3f, paint);
        }
    }
}
