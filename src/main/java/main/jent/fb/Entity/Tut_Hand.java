/*
 * Animated tutorial hand that plays the hand_tut frames through an Animation and draws the current
 * frame at x, y. During the tutorial, Update animates it, moves it down once fewer than two blocks
 * remain, and removes it when the tutorial ends.
 */
package main.jent.fb.Entity;

import android.graphics.Canvas;

import main.jent.fb.Animation;
import main.jent.fb.Main;

public class Tut_Hand extends Entity {
    private Animation anim;
    private boolean removed = false;

    public Tut_Hand(int x, int y, Main.Game view) {
        super(x, y, view);
        // Three frames, each shown for 13 updates.
        anim = new Animation(12, Main.hand_tut[0], Main.hand_tut[1], Main.hand_tut[2]);
    }

    public void update() {
        anim.update();
    }

    public void render(Canvas canvas) {
        anim.render(canvas, x, y);
    }

    public int get_x() { return x; }
    public int get_y() { return y; }
    public int get_mid_x() { return x + (w/2); }
    public int get_mid_y() { return y + (h/2); }
    public int get_width() { return w; }
    public int get_height() { return h; }

    public void set_x(int x) {
        if(this.x != x) {
            this.x = x;
        }
    }
    public void set_y(int y) { this.y = y; }

    public boolean is_removed() { return removed; }
    public void remove() { this.removed = true; }
}
