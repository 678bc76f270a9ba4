/*
 * Draws four matching L-shaped ornaments inset 14dp from the view's corners, each made of an outer
 * stroke, a thinner inset stroke and a small diamond outline. onDraw works out the dp-scaled sizes
 * and calls drawCorner once per corner, passing sign multipliers that mirror one geometry into
 * every corner. All shapes reuse a single Path and the two stroke paints set up in init.
 */
package com.soldaria.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Gold L-shaped corner ornaments for the 4 inset corners, drawn as flat
 * strokes on a hardware layer.
 */
public class CornerOrnamentView extends View {

    private final Paint gold     = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint goldThin = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path  path     = new Path();
    /**
     * Cached once in init, so every dp measurement becomes pixels by multiplying; for example,
     * 14dp at density 3 is 42px.
     */
    private float density;

    public CornerOrnamentView(Context c) { super(c); init(); }
    public CornerOrnamentView(Context c, AttributeSet a) { super(c, a); init(); }
    public CornerOrnamentView(Context c, AttributeSet a, int s) { super(c, a, s); init(); }

    private void init() {
        setLayerType(LAYER_TYPE_HARDWARE, null);
        density = getResources().getDisplayMetrics().density;

        gold.setStyle(Paint.Style.STROKE);
        gold.setStrokeWidth(1.4f * density);
        gold.setColor(0xCCFFB804);
        gold.setStrokeCap(Paint.Cap.ROUND);
        goldThin.setStyle(Paint.Style.STROKE);
        goldThin.setStrokeWidth(0.8f * density);
        goldThin.setColor(0x99CC9400);
        goldThin.setStrokeCap(Paint.Cap.ROUND);
    }

    /** Build an L-shaped path rooted at (ox,oy). sx,sy = ±1 for orientation. */
    private void drawCorner(Canvas canvas, float ox, float oy, int sx, int sy,
                            float size, float inner) {
        // Outer arm (longer)
        path.reset();
        // The signs point both arms toward the interior. For top-right, ox is w minus 14dp and sx
        // is -1, so the horizontal arm runs from w minus 52dp to the corner point and then down to
        // 52dp.
        path.moveTo(ox + sx * size, oy);
        path.lineTo(ox, oy);
        path.lineTo(ox, oy + sy * size);
        canvas.drawPath(path, gold);

        // Inner arm (shorter, offset 6dp)
        float off = 6f * density;
        path.reset();
        // The inner arm's corner sits 6dp inward on both axes and its ends reach 22dp from the
        // outer corner, so each arm is 16dp long.
        path.moveTo(ox + sx * inner, oy + sy * off);
        path.lineTo(ox + sx * off, oy + sy * off);
        path.lineTo(ox + sx * off, oy + sy * inner);
        canvas.drawPath(path, goldThin);

        // Tiny diamond at the inner junction
        float d = 2.5f * density;
        // The diamond's left vertex sits 18dp inward on both axes, and the shape always spans 5dp
        // to its right and 2.5dp up and down, whatever sx and sy are.
        float cx = ox + sx * (off + 12f * density);
        float cy = oy + sy * (off + 12f * density);
        path.reset();
        path.moveTo(cx, cy);
        path.lineTo(cx + d, cy - d);
        path.lineTo(cx + 2 * d, cy);
        path.lineTo(cx + d, cy + d);
        path.close();
        canvas.drawPath(path, gold);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(); int h = getHeight();
        float margin = 14 * density;
        float size  = 38 * density;
        float inner = 22 * density;

        // top-left
        drawCorner(canvas, margin, margin, +1, +1, size, inner);
        // top-right
        drawCorner(canvas, w - margin, margin, -1, +1, size, inner);
        // bottom-left
        drawCorner(canvas, margin, h - margin, +1, -1, size, inner);
        // bottom-right
        drawCorner(canvas, w - margin, h - margin, -1, -1, size, inner);
    }
}
