/*
 * Draws a ring chart: first a light grey full ring, then one arc per item sized by its share of
 * the total, then every item's name stacked in the middle. Items come in through addItemType and
 * the look through the setters. setAnimDuration grows the arcs from nothing to full length.
 */
package com.lorbeza.qianju.funv.whget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws its items as a ring, each slice in proportion to its value, with their names in the hole.
 */
public class PieChartView extends View {

    public static class ItemType {
        public final String name;
        public final int value;
        public final int color;

        public ItemType(String name, int value, int color) {
            this.name = name;
            this.value = value;
            this.color = color;
        }
    }

    private final List<ItemType> list = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    /** gap between slices, in degrees */
    private int cell;
    /** margin between the ring and the view's edge, in pixels */
    private int pieCell;
    /** hole radius as a part of the outer radius */
    private float innerRadius;
    private int itemTextSize;
    private int textPadding;
    /**
     * Share of each arc's length that is drawn, from 0 to 1; only setAnimDuration changes it.
     */
    private float progress = 1f;

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<ItemType> getList() {
        return list;
    }

    public void addItemType(ItemType itemType) {
        list.add(itemType);
        invalidate();
    }

    /**
     * These setters only store the value and call no invalidate, so a change shows at the next
     * draw.
     */
    public void setCell(int cell) {
        this.cell = cell;
    }

    public void setPieCell(int pieCell) {
        this.pieCell = pieCell;
    }

    public void setInnerRadius(float innerRadius) {
        this.innerRadius = innerRadius;
    }

    public void setItemTextSize(int itemTextSize) {
        this.itemTextSize = itemTextSize;
    }

    public void setTextPadding(int textPadding) {
        this.textPadding = textPadding;
    }

    /**
     * The slices sweep open over this many milliseconds.
     */
    public void setAnimDuration(long animDuration) {
        // Each call starts its own animator, and each frame sets progress and redraws.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(animDuration);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the path, so arcs follow the middle radius and use the ring's
        // thickness as width. A 400 px view with pieCell 20 and innerRadius 0.6 gives outer 180,
        // thickness 72 and middle 144.
        float outer = Math.min(getWidth(), getHeight()) / 2f - pieCell;
        float thickness = outer * (1 - innerRadius);
        float middle = outer - thickness / 2;
        ring.set(getWidth() / 2f - middle, getHeight() / 2f - middle, getWidth() / 2f + middle, getHeight() / 2f + middle);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(thickness);
        paint.setColor(Color.LTGRAY);
        canvas.drawCircle(ring.centerX(), ring.centerY(), middle, paint);
        int total = 0;
        for (ItemType item : list) {
            total += item.value;
        }
        float start = -90;
        for (ItemType item : list) {
            // Items of zero or less get no arc and do not move start.
            if (item.value <= 0) {
                continue;
            }
            // Each arc takes its share of 360 degrees, starting from the top at -90. cell shortens
            // the drawn arc but not start, which leaves a gap after it. Values 4 and 2 sweep 240
            // and 120 degrees.
            float sweep = 360f * item.value / total;
            paint.setColor(item.color);
            canvas.drawArc(ring, start, Math.max(0, sweep - cell) * progress, false, paint);
            start += sweep;
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(itemTextSize);
        paint.setTextAlign(Paint.Align.CENTER);
        // The names form a block centred on the ring, with the first baseline half the block above
        // the centre. itemTextSize / 3 moves each baseline down so the text sits about the centre.
        float y = ring.centerY() - (list.size() - 1) * (itemTextSize + textPadding) / 2f + itemTextSize / 3f;
        for (ItemType item : list) {
            paint.setColor(item.color);
            canvas.drawText(item.name, ring.centerX(), y, paint);
            y += itemTextSize + textPadding;
        }
    }
}
