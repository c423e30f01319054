/*
 * Tappable block used in the menu, the tutorial and the game. In play, update moves it up the
 * screen, breaks or weakens it on a tap, asks the view once to release the next block, and removes
 * it when it leaves the top or has been marked perked. hp is both the hits left and the index into
 * the sprite arrays, so a block with hp n takes n+1 taps and shows the sprite for its remaining
 * hits.
 */
package main.jent.fb.Entity;

import android.graphics.Canvas;

import java.util.Random;

import main.jent.fb.Main;
import main.jent.fb.Object_ID;

import static main.jent.fb.Main.*;

public class Block extends Entity {
    private Object_ID id;
    private boolean perked = false;
    private int hp, release_id;
    private Random rand = new Random();
    private boolean rel_next;

    //Constructor for the main block
    public Block(int x, int y, int hp, Object_ID id, Main.Game view) {
        super(x, y, view);
        this.id = id;
        this.hp = hp;
        // Size comes from the sprite for the given hp, so hp must be a valid index into block_one.
        this.w = block_one[hp].getWidth();
        this.h = block_one[hp].getHeight();
        this.mid_w = w/2;
        this.mid_h = h/2;
    }

    //Constructor for blocks after enter game
    public Block(int x, int y, Object_ID id, int release_id, Main.Game view) {
        super(x, y, view);
        this.id = id;
        this.release_id = release_id;
        rel_next = false;

        if(id == Object_ID.block_one) {
            w = block_one[0].getWidth();
        } else if(id == Object_ID.block_two) {
            w = block_two[0].getWidth();
        } else if(id == Object_ID.block_three) {
            w = block_three[0].getWidth();
        }

        // Height is always taken from block_one; only the width depends on the block type.
        h = block_one[0].getHeight();
        mid_w = w/2;
        mid_h = h/2;

        //Controls Difficulty

        if(view.pk == 3) {
            hp = 0;
        }
        else if(view.get_cntr() < 3) {
            hp = 0;
        } else if(view.get_cntr() >= 3 && view.get_cntr() < 5) {
            hp = rand.nextInt(2);
        } else if (view.get_cntr() >= 5 && view.get_cntr() < 8) {
            hp = rand.nextInt(3);
        } else {
            hp = rand.nextInt(4);
        }
    }

    @Override
    public void update() {

        if(view.pk == 2) {
            // Perk 2 slows blocks to a third of normal speed, using integer division, so a speed
            // of 10 moves them 3.
            y -= (view.get_spd() / 3);
        } else {
            y -= view.get_spd();
        }

        //Test mouse click collision
        if(Main.click && Main.new_click) {
            if(m_x > x && m_x < x + w && m_y > y && m_y < y + h) {
                new_click = false;

                view.block_break(x, y, w);

                //Checks if block has less then or equal to zero hp
                if(hp <= 0) {
                    remove();
                } else {
                    hp -= 1;
                }

            }
        }

        // For release_id 0, the first update where y has risen to ext_height or less asks the view
        // for the next block; rel_next limits this to one request.
        if((y + h) <= ext_height + h && release_id == 0 && rel_next != true) {
            rel_next = true;
            view.rel_block();
        }


        //Checks if the block has left the screen
        if(y + h < ext_y || perked) {
            remove();
            if(perked) {
                set_perk_sel();
            }
        }
    }

    public void update_menu() {
        y -= view.h_scale(10);

        // When a menu block rises to its cut-off, it hands its position to the view for a
        // replacement and removes itself.
        if(y <= ext_y + (view.h_scale(675))) {
            view.new_menu_block(x, y, w);
            this.remove();
        }
    }

    public void update_tut() {

        if(Main.click && Main.new_click) {
            if(m_x > x && m_x < x + w && m_y > y && m_y < y + h) {
                new_click = false;

                //Checks if block has less then or equal to zero hp
                if(hp <= 0) {
                    view.tut_break(x, y, w);
                    remove();
                } else {
                    hp -= 1;
                }

            }
        }
    }

    @Override
    public void render(Canvas canvas) {

        if(id == Object_ID.block_one) {
            canvas.drawBitmap(block_one_shdw, x + shdw_indent, y + shdw_indent, null);
            canvas.drawBitmap(block_one[hp], x, y, null);
        }

        if(id == Object_ID.block_two) {
            canvas.drawBitmap(block_two_shdw, x + shdw_indent, y + shdw_indent, null);
            canvas.drawBitmap(block_two[hp], x, y, null);
        }

        if(id == Object_ID.block_three) {
            canvas.drawBitmap(block_three_shdw, x + shdw_indent, y + shdw_indent, null);
            canvas.drawBitmap(block_three[hp], x, y, null);
        }
    }

    public int get_x() { return x; }
    public int get_y() { return y; }
    public int get_mid_x() { return x + (w/2); }
    public int get_mid_y() { return y + (h/2); }
    public int get_width() { return w; }
    public int get_height() { return h; }

    public void set_x(int x) { this.x = x; }
    public void set_y(int y) { this.y = y; }
    public void set_spd(int speed) {  }

    /**
     * Dropping hp to 0 makes the next tap break the block.
     */
    public void set_red() { hp = 0; }

    public void set_perked() { perked = true; }

    public void set_perk_sel() { view.perk_break(x, y, w); }

    @Override
    public boolean is_removed() { return removed; }

    @Override
    public void remove() { this.removed = true; }
}
