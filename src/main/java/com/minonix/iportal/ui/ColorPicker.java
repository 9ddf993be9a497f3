/*
 * Draws its colours as a linear gradient across the view with a white marker six pixels wide at
 * the picked spot, and turns each touch into a fraction from 0 to 1 along the bar. That one
 * fraction drives both the marker and colorAt, which blends the two neighbouring colours so the
 * reported colour follows the evenly spaced gradient. Listeners get start on down, a colour on
 * every touch event, and stop on up or cancel.
 */
package com.minonix.iportal.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar showing a run of colours; touching or dragging along it picks the colour at that point.
 */
public class ColorPicker extends View {

    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    public interface OnColorPickerChangeListener {
        void onColorChanged(ColorPicker picker, int color);

        void onStartTrackingTouch(ColorPicker picker);

        void onStopTrackingTouch(ColorPicker picker);
    }

    private Orientation orientation = Orientation.HORIZONTAL;
    /**
     * The default rainbow ends on red again so both ends match; setColors needs at least two
     * colours, because colorAt reads colors[i + 1] and LinearGradient rejects fewer than two.
     */
    private int[] colors = {Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
    /**
     * Fraction along the bar, kept between 0 and 1 by onTouchEvent; starts at 0, the first
     * colour's end.
     */
    private float position;
    private OnColorPickerChangeListener listener;
    private final Paint paint = new Paint();

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        invalidate();
    }

    public void setColors(int... colors) {
        this.colors = colors;
        invalidate();
    }

    public void setOnColorPickerChangeListener(OnColorPickerChangeListener listener) {
        this.listener = listener;
    }

    /** The colour at a fraction (0 to 1) of the bar, blended between its two nearest colours. */
    private int colorAt(float fraction) {
        // With the 7 default colours, fraction 0.5 gives p = 3.0 and i = 3, a blend of cyan and
        // blue by 0, so cyan; fraction 1 gives p = 6, and i is capped at 5 so colors[i + 1] stays
        // in range and the blend by 1 gives the last red.
        float p = fraction * (colors.length - 1);
        int i = Math.min((int) p, colors.length - 2);
        return ColorUtils.blendARGB(colors[i], colors[i + 1], p - i);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean horizontal = orientation == Orientation.HORIZONTAL;
        // Null positions space the colours evenly, matching colorAt; the shader is rebuilt each
        // draw so size, orientation and colour changes take effect.
        paint.setShader(new LinearGradient(0, 0, horizontal ? getWidth() : 0, horizontal ? 0 : getHeight(),
                colors, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // The shader is cleared so the marker is drawn in plain white.
        paint.setShader(null);
        paint.setColor(Color.WHITE);
        float at = position * (horizontal ? getWidth() : getHeight());
        if (horizontal) {
            canvas.drawRect(at - 3, 0, at + 3, getHeight(), paint);
        } else {
            canvas.drawRect(0, at - 3, getWidth(), at + 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean horizontal = orientation == Orientation.HORIZONTAL;
        // Dragging past an end is clamped, so x = -20 on a 200 px bar gives position 0.
        float fraction = horizontal ? event.getX() / getWidth() : event.getY() / getHeight();
        position = Math.max(0, Math.min(1, fraction));
        invalidate();
        if (listener == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            listener.onStartTrackingTouch(this);
        }
        listener.onColorChanged(this, colorAt(position));
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            listener.onStopTrackingTouch(this);
        }
        // Consuming every event, down included, keeps the following move and up events coming to
        // this view.
        return true;
    }
}
