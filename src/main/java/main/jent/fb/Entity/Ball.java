/*
 * Game ball that drifts sideways, bouncing off both screen edges, and draws its shadow and sprite
 * with an optional perk halo behind them. Before play, pre_update drops it until it reaches its
 * resting height and then calls view.start_game. During play, update handles only horizontal
 * motion and a blink timer that flashes the halo as a perk nears its end.
 */
package main.jent.fb.Entity;

import android.graphics.Canvas;

import main.jent.fb.Main;

import static main.jent.fb.Main.*;

public class Ball extends Entity {
    private int x_drift;
    private int prev_x;
    private boolean display = true;
    private int tmr;

    public Ball(int x, int y, Main.Game view) {
        super(x, y, view);
        this.w = ball.getWidth();
        this.h = ball.getHeight();
        this.mid_w = w/2;
        this.mid_h = h/2;
        // Shift left by half the width so the x passed in becomes the ball's horizontal centre.
        this.x -= mid_w;
        tmr = 0;
        this.x_drift = view.w_scale(10);
    }

    @Override
    public void update() {
        prev_x = x;
        x += x_drift;

        if(x + w >= Main.width || x <= 0) {
            x_drift = -x_drift;
        }

        // In the last 40 ticks of a timed perk (pk above 1), tmr counts 1 to 9 and then wraps to 0
        // on each update.
        if(view.pk_end - view.pk_tmr <= 40 && view.pk > 1) {

            tmr++;

            if(tmr >= 10) {
                tmr = 0;
            }
        }

        if(view.pk_end - view.pk_tmr <= 0 && tmr != 0) {
            tmr = 0;
        }
    }

    public void pre_update() {
        x += x_drift;
        y += spd;

        if(y >= ext_y + (int)(0.23 * Main.height)) {
            view.start_game();
        }
    }

    @Override
    public void render(Canvas canvas) {
        if(display) {
            if(view.pk >= 0) {

                // The halo is hidden while tmr is 1 to 5 and shown for 0 and 6 to 9, so it blinks
                // five updates off and five on.
                if(tmr <= 0 || tmr >= 6) {
                    canvas.drawBitmap(ball_perk[view.pk], x + (mid_w - ball_perk[view.pk].getWidth() / 2), y + (mid_h - ball_perk[view.pk].getHeight() / 2), null);
                }
            }
            canvas.drawBitmap(ball_shdw, x + shdw_indent, y + shdw_indent, null);
            canvas.drawBitmap(ball, x, y, null);
        }
    }

    public int get_x() { return x; }
    public int get_y() { return y; }
    public int get_mid_x() { return x + (w/2); }
    public int get_mid_y() { return y + (h/2); }
    public int get_width() { return w; }
    public int get_height() { return h; }
    public int get_drift() { return x_drift; }

    public void set_x(int x) { this.x = x; }
    public void set_y(int y) { this.y = y; }

    public void set_drift() { x_drift = -x_drift; }
    public void set_display(boolean display) { this.display = display; }

    @Override
    public boolean is_removed() { return removed; }

    @Override
    public void remove() { this.removed = true; }
}
