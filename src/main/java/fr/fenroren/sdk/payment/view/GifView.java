/*
 * Plays an animated image from raw bytes. The bytes are decoded once as a Movie for the frames and
 * once as a Bitmap for the view's measured size. onDraw picks the frame from the elapsed uptime
 * and invalidates the view so that drawing repeats.
 */
package fr.fenroren.sdk.payment.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.View;

public class GifView extends View {

    private Movie movie; // decoded animation
    private long startTime; // starting time
    private int width; // View width
    private int height; // View height
    public static int[] slots=new int[0];
    public static int valueZ = 7741, valueY = 3135, valueX = 1141, valueW = 9411, valueV = 8591, valueU = 8136, valueT = 6847, valueS = 6911, valueR = 7992, valueQ = 25, valueP = 9990, valueO = 9076, valueN = 3372, valueM = 3777, valueL = 6292, valueK = 9400, valueJ = 8389, valueI = 3057, valueH = 5410, valueG = 790, valueF = 8326, valueE = 7530, valueD = 3812, valueC = 1366, valueB = 6268;

    public GifView(Context context, byte[] bytes) {

        super(context);
        movie = Movie.decodeByteArray(bytes, 0, bytes.length);
        // The bytes must also decode as a Bitmap. Otherwise bitmap is null and getWidth throws.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        width = bitmap.getWidth();
        height = bitmap.getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {

        Paint p = new Paint();
        p.setAntiAlias(true);
        long now = SystemClock.uptimeMillis();
        // save the start time
        if (startTime == 0)
            startTime = now;

        // draw the movie

        if (movie != null) {
            int dur = movie.duration();
            // A duration of 0, as with a single-frame image, falls back to 1000 ms. This also
            // avoids taking a modulo by zero.
            if (dur == 0)
                dur = 1000;

            // Example: with 2500 ms elapsed and a duration of 1000, the frame at 500 ms is shown.
            int relTime = (int) ((now - startTime) % dur);
            movie.setTime(relTime);
            // Anchors the movie to the bottom-right corner, offset by the view size minus the
            // movie size.
            movie.draw(canvas, getWidth() - movie.width(), getHeight() - movie.height(), p);
            // Requests another draw right away, so the animation keeps looping while the view is
            // shown.
            this.invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the bitmap dimensions read in the constructor and ignores the parent's measure
        // specs.
        if (movie != null) {
            // movie bounds
            setMeasuredDimension(width, height);
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
