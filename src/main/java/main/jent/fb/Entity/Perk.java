/*
 * Perk pickup that enters from the left, slides right, bounces off the right edge and is removed
 * once it has slid back fully off the left. A tap inside it sends its randomly chosen type (0 to
 * 3) and its centre to view.perk_sel and removes it.
 */
package main.jent.fb.Entity;

import android.graphics.Canvas;

import java.util.Random;

import main.jent.fb.Main;

public class Perk extends Entity {
    private Random rand = new Random();
    private Main.Game view;
    private int spd, id;

    public Perk(int x, int y, Main.Game view) {
        super(x, y, view);
        this.view = view;
        this.x = x;
        this.y = y;
        id = rand.nextInt(4);
        w = Main.block_perk[id].getWidth();
        h = Main.block_perk[id].getHeight();
        spd = view.w_scale(20);
    }

    @Override
    public void update() {

        // spd differs from its absolute value only when it is negative, so removal waits for the
        // leftward pass.
        if(spd != Math.abs(spd) && x + w <= 0) {
            remove();
        }

        x += spd;

        if(x + w >= Main.width) {
            spd = -spd;
        }

        if(Main.click && Main.new_click) {
            // The click is consumed before the hit test, so any tap clears new_click for this
            // frame whether or not it lands on the perk.
            Main.new_click = false;

            if(Main.m_x > x && Main.m_x < x + w && Main.m_y > y && Main.m_y < y + h) {
                view.perk_sel(id, get_mid_x(), get_mid_y());
                remove();
            }
        }
    }

    @Override
    public void render(Canvas canvas) {
        canvas.drawBitmap(Main.block_perk[id], x, y, null);
    }

    public int get_x() { return x; }
    public int get_y() { return y; }
    public int get_mid_x() { return x + (w/2); }
    public int get_mid_y() { return y + (h/2); }
    public int get_width() { return w; }
    public int get_height() { return h; }

    public void set_x(int x) { this.x = x; }
    public void set_y(int y) { this.y = y; }

    @Override
    public boolean is_removed() { return removed; }

    @Override
    public void remove() { this.removed = true; }
}
