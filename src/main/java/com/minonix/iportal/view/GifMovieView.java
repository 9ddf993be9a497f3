/*
 * Decodes a GIF resource into a Movie and redraws it continuously, choosing each frame from the
 * time since the first draw.
 */
package com.minonix.iportal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/** Plays a GIF resource (setMovieResource) over and over. */
public class GifMovieView extends View {

    private Movie movie;
    /**
     * Holds the uptime of the first draw, 0 until then; it is reset when a new GIF is set, so that
     * GIF starts at its first frame.
     */
    private long start;

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movie drawing needs a software layer on hardware-accelerated windows.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovieResource(int resId) {
        movie = Movie.decodeStream(getResources().openRawResource(resId));
        start = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec), resolveSize(movie.height(), heightMeasureSpec));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            long now = SystemClock.uptimeMillis();
            if (start == 0) {
                start = now;
            }
            // Elapsed time modulo the duration loops the animation: 2500 ms into a 1000 ms GIF
            // shows 500 ms. A zero duration stays at time 0, which avoids dividing by zero.
            movie.setTime(movie.duration() == 0 ? 0 : (int) ((now - start) % movie.duration()));
            movie.draw(canvas, 0, 0);
            invalidate();
        }
    }
}
