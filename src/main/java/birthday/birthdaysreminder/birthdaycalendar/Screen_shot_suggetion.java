/*
 * Draws a translucent dark layer with a circular or square hole over the activity's decor view.
 * The hole is recomputed from the target's current window position on every draw and every tap.
 * The Builder configures one private instance, and show() attaches it after delayMillis through a
 * Handler of the calling thread. The overlay stays until a tap is released inside the hole; it
 * then detaches itself and, if asked, forwards the click.
 */
package birthday.birthdaysreminder.birthdaycalendar;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The first-launch intro: an overlay that dims the screen around the target view. A tap inside the
 * clear spot removes the overlay and, with performClick, clicks the target.
 */
public class Screen_shot_suggetion extends FrameLayout {

    private final Activity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private ShapeType shape = ShapeType.CIRCLE;
    private boolean performClick;
    private int delayMillis;
    private float centerX, centerY, radius;

    private Screen_shot_suggetion(Activity activity) {
        super(activity);
        this.activity = activity;
        // FrameLayout skips onDraw by default; without this call the dim layer would never be
        // drawn.
        setWillNotDraw(false);
        // Black at alpha 200 of 255, so the content underneath stays faintly visible.
        paint.setColor(Color.argb(200, 0, 0, 0));
    }

    /**
     * The spot is centred on the target and covers all of it: FocusGravity.CENTER and Focus.ALL,
     * the only gravity and focus there are.
     */
    private void locateTarget() {
        int[] location = new int[2];
        int[] ownLocation = new int[2];
        target.getLocationInWindow(location);
        getLocationInWindow(ownLocation);
        // Both positions are in window coordinates; subtracting the overlay's own offset makes
        // them local to this view.
        centerX = location[0] - ownLocation[0] + target.getWidth() / 2f;
        centerY = location[1] - ownLocation[1] + target.getHeight() / 2f;
        // Half the larger side, enlarged by 20%: a 100×40 target gets a radius of 60.
        radius = Math.max(target.getWidth(), target.getHeight()) / 2f * 1.2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        locateTarget();
        Path spot = new Path();
        if (shape == ShapeType.CIRCLE) {
            spot.addCircle(centerX, centerY, radius, Path.Direction.CW);
        } else {
            // Any shape other than CIRCLE becomes a square with sides of 2 × radius around the
            // same centre.
            spot.addRect(centerX - radius, centerY - radius, centerX + radius, centerY + radius, Path.Direction.CW);
        }
        // The inverse fill paints everything outside the path, leaving the spot itself clear.
        spot.setFillType(Path.FillType.INVERSE_WINDING);
        canvas.drawPath(spot, paint);
    }

    /**
     * Touches outside the spot are swallowed; a tap inside it ends the intro.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release is tested, so a press outside followed by a release inside still ends
        // the intro.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            locateTarget();
            if (Math.hypot(event.getX() - centerX, event.getY() - centerY) <= radius) {
                ((ViewGroup) getParent()).removeView(this);
                if (performClick) {
                    target.performClick();
                }
            }
        }
        // Every touch is consumed, so views underneath receive none while the overlay is attached.
        return true;
    }

    private void show() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(Screen_shot_suggetion.this,
                        new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }, delayMillis);
    }

    public static class Builder {
        private final Screen_shot_suggetion view;

        public Builder(Activity activity) {
            view = new Screen_shot_suggetion(activity);
        }

        /**
         * The argument is not stored; locateTarget always centres the spot and covers the whole
         * target.
         */
        public Builder setFocusGravity(FocusGravity focusGravity) {
            return this;
        }

        public Builder setFocusType(Focus focusType) {
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            view.delayMillis = delayMillis;
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setShape(ShapeType shape) {
            view.shape = shape;
            return this;
        }

        /**
         * Returns the view at once; it is only attached when the delayed post runs.
         */
        public Screen_shot_suggetion show() {
            view.show();
            return view;
        }
    }
}
