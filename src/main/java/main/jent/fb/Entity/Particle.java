/*
 * Short-lived debris piece spawned at a point for a block, ball or perk break. It moves in screen
 * x and y by random Gaussian steps fixed at creation. A separate height z falls under a constant
 * pull and bounces back off zero, but only the screen position is drawn. It removes itself once
 * its random life, counted in updates, runs out.
 */
package main.jent.fb.Entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.Random;

import main.jent.fb.Animation;
import main.jent.fb.Main;
import main.jent.fb.Object_ID;

import static main.jent.fb.Main.*;

public class Particle extends Entity {
    private Random rand = new Random();
    private Animation anim;
    private double x_pos, y_pos, z_pos, x_accel, y_accel, z_accel;
    private Bitmap bmp;
    private int variant, life, time = 0;

    public Particle(int x, int y, int i, Main.Game view, Object_ID id) {
        super(x, y, view);
        this.x = x;
        this.y = y;
        this.x_pos = x;
        this.y_pos = y;

        variant = rand.nextInt(2);

        // Life is -10 to 69 updates; a negative life means removal on the first update, when time
        // is already 1.
        life = rand.nextInt(80) - 10;

        x_accel = rand.nextGaussian();
        y_accel = rand.nextGaussian();
        z_pos = 2;

        anim = new Animation(5, pts[0], pts[1], pts[2]);

        if(id == Object_ID.block) {
            // Index i picks the sprite: i=0 and 3 give blk_pts[0], i=2 and 4 give blk_pts[1], and
            // i=1 and 5 give blk_pts[2].
            if(i%3 == 0) {
                bmp = blk_pts[0];
            } else if(i%2 == 0) {
                bmp = blk_pts[1];
            } else {
                bmp = blk_pts[2];
            }
        } else if (id == Object_ID.ball) {
            if(i%2 == 0) {
                bmp = bl_pts[0];
            } else {
                bmp = bl_pts[1];
            }
        } else if (id == Object_ID.sig) {
            // i must be a valid index into perk_debris.
            bmp = perk_debris[i];
        }
    }

    @Override
    public void update() {
        time++;

        if(time >= 60 * 125) {
            time = 0;
        }

        if(time > life) {
            remove();
        }

        z_accel -= 2.5;

        // On reaching the ground, z is clamped and its velocity is reversed and scaled by 1.5; for
        // example -4 becomes 6, so each bounce leaves faster than it arrived.
        if(z_pos <= 0) {
            z_pos = 0;
            z_accel *= -1.5;
            x_accel *= 1.0;
            y_accel *= 1.0;
        }

        anim.update();
        move();
    }

    private void move() {
        x_pos += x_accel;
        y_pos += y_accel;
        z_pos += z_accel;
    }

    @Override
    public void render(Canvas canvas) {
        canvas.drawBitmap(bmp, (int)x_pos, (int) y_pos, null);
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
