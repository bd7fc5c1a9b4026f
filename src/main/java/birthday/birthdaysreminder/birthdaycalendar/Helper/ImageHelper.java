/*
 * Crops bitmaps to circles by painting the source through a shader onto a new bitmap.
 */
package birthday.birthdaysreminder.birthdaycalendar.Helper;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

public class ImageHelper {

    /**
     * The largest centred circle of the bitmap, on a transparent square.
     */
    public static Bitmap getCircularCroppedBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        Canvas canvas = new Canvas(output);
        // Shifts the canvas so the bitmap's centre lands at the output's centre. A 200×100 bitmap
        // gives size 100 and a shift of (-50, 0), so the circle drawn at (100, 50) with radius 50
        // fills the 100×100 output.
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return output;
    }
}
