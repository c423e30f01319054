/*
 * Abstract base for on-screen objects that holds integer position, size, half-size, the shared
 * game view and a removal flag. Each subclass must supply update, render, position accessors and
 * removal.
 */
package main.jent.fb.Entity;

import android.graphics.Canvas;

import main.jent.fb.Main;

public abstract class Entity {
    protected int x, y, w, h, mid_w, mid_h, frm;
    protected Main.Game view;
    protected boolean removed;

    public Entity(int x, int y, Main.Game view) {
        this.x = x;
        this.y = y;
        this.view = view;
    }
    public abstract void update();
    public abstract void render(Canvas canvas);

    public abstract int get_x();
    public abstract int get_y();
    public abstract int get_mid_x();
    public abstract int get_mid_y();
    public abstract int get_width();
    public abstract int get_height();

    public abstract void set_x(int x);
    public abstract void set_y(int y);

    public abstract boolean is_removed();
    public abstract void remove();
}
