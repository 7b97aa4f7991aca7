// Stand-in for the Yasea RTMP library's camera preview: this machine has no camera, so the view only
// shows a plain placeholder (a dark rectangle with a word) where the picture would be.
package net.ossrs.yasea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CameraPreview extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.DKGRAY);
        paint.setColor(Color.WHITE);
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("摄像头预览", getWidth() / 2f, getHeight() / 2f, paint);
    }
}
