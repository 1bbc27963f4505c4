package ir.quavilin.smartloading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading dialog's wheel: an arc on a ring, turned a step on each draw.
 */
public class ProgressWheel extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // 4 dp, scaled by screen density; at density 2 the stroke is 8 px.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF3F51B5);
    }

    /**
     * The start angle moves one degree every 2 ms, so the 270-degree arc goes round once per 720
     * ms.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so insetting by the full width keeps it inside
        // the view.
        float inset = paint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // The start angle follows the clock, so each redraw shows the arc turned further.
        canvas.drawArc(bounds, (SystemClock.uptimeMillis() / 2) % 360, 270, false, paint);
    }
}
