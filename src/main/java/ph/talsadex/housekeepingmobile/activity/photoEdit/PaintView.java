// PaintView: CreateTrace's scribble surface; shows CreateTrace.tempBitMap and draws the strokes dragged while CreateTrace.EnableDraw1 is on.
package ph.talsadex.housekeepingmobile.activity.photoEdit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import ph.talsadex.housekeepingmobile.activity.CreateTrace;

/**
 * Strokes are kept as Paths and redrawn on every frame into an off-screen bitmap, over a white
 * fill and CreateTrace.tempBitMap, and that bitmap is then copied to the screen. Nothing is shown
 * until init gives the bitmap a size.
 */
public class PaintView extends View {

    /**
     * Every stroke uses one red, 8-pixel pen with round joins and caps.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<Path> paths = new ArrayList<>();
    private Bitmap bitmap;
    private Canvas canvas;

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8f);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * Must run before getImage; a new bitmap replaces the old one while the strokes are kept, and
     * a width or height of 0 makes createBitmap throw.
     */
    public void init(int width, int height) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        invalidate();
    }

    /**
     * Drops the strokes only; the bitmap and background stay.
     */
    public void clear() {
        paths.clear();
        invalidate();
    }

    /**
     * Re-renders and returns the internal bitmap itself, so later drawing changes it; a call
     * before init fails because canvas is still null.
     */
    public Bitmap getImage() {
        render();
        return bitmap;
    }

    private void render() {
        canvas.drawColor(Color.WHITE);
        // The background is drawn unscaled at the top-left corner, so any part beyond the bitmap's
        // size is cut off.
        if (CreateTrace.tempBitMap != null) canvas.drawBitmap(CreateTrace.tempBitMap, 0, 0, null);
        for (Path p : paths) canvas.drawPath(p, paint);
    }

    @Override
    protected void onDraw(Canvas c) {
        if (bitmap == null) return;
        render();
        c.drawBitmap(bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning false while drawing is off lets the touch go on to other views.
        if (!CreateTrace.EnableDraw1) return false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Path p = new Path();
                p.moveTo(e.getX(), e.getY());
                paths.add(p);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move extends the latest stroke; an up or any other action adds nothing but
                // still redraws.
                if (!paths.isEmpty()) paths.get(paths.size() - 1).lineTo(e.getX(), e.getY());
                break;
        }
        invalidate();
        return true;
    }
}
