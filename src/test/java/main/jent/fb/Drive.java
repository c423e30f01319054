package main.jent.fb;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import main.jent.fb.Entity.Block;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays a started Main as a person does, one frame at a time: the Loop's surface is not created,
 * so the tests call Game.update() and render() themselves.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Drive {
    protected ActivityController<Main> controller;
    protected Main main;
    /** What render draws on: a plain canvas, given a bitmap where a test reads pixels. */
    protected final Canvas canvas = new Canvas();

    @Before
    public void start() {
        // This must be off before start, so that attached views get no surface and no Loop. The
        // tests then run every frame themselves.
        Phone.live = false;
        controller = Phone.start();
        main = controller.get();
    }

    protected void frames(int n) {
        for (int i = 0; i < n; i++) {
            // Each frame updates before it renders.
            main.view.update();
            main.view.render(canvas);
        }
    }

    /** A finger on the game's view at x, y for one frame. */
    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    protected void touch(int action, float x, float y) {
        main.onTouch(main.view, MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** Taps the block alone until it breaks; the number of taps that took. */
    protected int taps(Block block) {
        int taps = 0;
        while (!block.is_removed()) {
            // Only this block is updated between press and release, so nothing else moves while it
            // is tapped. The loop never ends if taps cannot break the block.
            touch(MotionEvent.ACTION_DOWN, block.get_mid_x(), block.get_mid_y());
            block.update();
            touch(MotionEvent.ACTION_UP, block.get_mid_x(), block.get_mid_y());
            taps++;
        }
        return taps;
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The view on screen that shows text, or null. */
    protected TextView find(String text) {
        return find(main.layout, text);
    }

    private static TextView find(View view, String text) {
        // The search is depth-first on exact text, and the first match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Presses and releases the button, then waits out its 300 ms. */
    protected void press(String text) {
        TextView button = find(text);
        assertNotNull(text, button);
        // The release comes 50 ms after the press. The idle then passes the button's 300 ms.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle(350);
    }

    /** The check box beside the label. */
    protected CheckBox box(String label) {
        // The check box is taken to be the second child of the label's row.
        ViewGroup row = (ViewGroup) find(label).getParent();
        return (CheckBox) row.getChildAt(1);
    }

    protected void toMenu() {
        // 241 frames pass the loading screen's 240-frame wait, so the tap that follows goes to the
        // menu.
        frames(241);
        tap(540, 960);
    }

    /** From the loading screen to a game whose ball has fallen into play, tutorial off. */
    protected Main.Game toPlay() {
        // With the tutorial off, Play goes straight to the falling ball.
        main.save_data(main.tut_file, "0");
        toMenu();
        return play();
    }

    /** Presses Play on the menu and lets the ball fall into play. */
    protected Main.Game play() {
        press("Play");
        // This is capped at 200 frames, so a ball that never lands fails an assertion instead of
        // hanging.
        for (int i = 0; i < 200 && !main.view.game_play; i++) {
            frames(1);
        }
        return main.view;
    }

    /** Lets the blocks rise until the game ends. */
    protected void untilGameOver() {
        // This is capped at 400 frames for the same reason.
        for (int i = 0; i < 400 && !main.view.game_over; i++) {
            frames(1);
        }
    }

    /** Lets the game end, then past its 240 frames. */
    protected void toGameOver() {
        untilGameOver();
        frames(241);
    }
}
