/*
 * Bitmap sprite that slides sideways between 15% and 85% of the screen width. It moves only when
 * update_drift is called, because update does nothing, so callers must drive it through
 * update_drift.
 */
package main.jent.fb.Entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import main.jent.fb.Main;

public class Blur extends Entity {
    private Bitmap bmp;
    private int tmr = 0, x_drift;

    public Blur(int x, int y, Bitmap bmp, Main.Game view, int x_drift) {
        super(x, y, view);
        this.bmp = bmp;
        this.w = bmp.getWidth();
        this.h = bmp.getHeight();
        this.x_drift = x_drift;
    }

    public void update_drift() {
        x += x_drift;

        // The bound test comes after the move, so the sprite can pass a bound by up to one drift
        // step before it turns back.
        if(x + w >= Main.width * 0.85 || x <= Main.width * 0.15) {
            x_drift = -x_drift;
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void render(Canvas canvas) {
            canvas.drawBitmap(bmp, x, y, null);
    }

    public int get_x() { return x; }
    public int get_y() { return y; }
    public int get_mid_x() { return x + (w/2); }
    public int get_mid_y() { return y + (h/2); }
    public int get_width() { return w; }
    public int get_height() { return h; }

    public void set_x(int x) { this.x = x; }
    public void set_y(int y) { this.y = y; }
    public void set_drift() { this.x_drift = -this.x_drift; }

    @Override
    public boolean is_removed() { return removed; }

    @Override
    public void remove() { this.removed = true; }
}
