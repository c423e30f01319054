/*
 * Runs the game loop on its own thread: while the running flag holds, each pass locks the
 * surface's canvas, updates and renders the Main.Game view onto it, sleeps out the rest of a 20 ms
 * frame, then posts the canvas. set_running(true) must come before start, or run returns at once.
 */
package main.jent.fb.Loop;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

import main.jent.fb.Main;

public class Loop extends Thread {

    private static final int MAX_FPS = 50;                       // desired fps
    private static final int MAX_FRAME_SKIPS = 5;                // maximum number of frames to be skipped
    private static final int FRAME_PERIOD = 1000 / MAX_FPS;      // the frame period

    private SurfaceHolder holder;
    private Main.Game view;
    private Canvas canvas;

    /**
     * Volatile so that a false written from another thread is seen at the loop's next check.
     */
    private volatile boolean running = false;

    public Loop(Main.Game view, SurfaceHolder holder) {
        this.view = view;
        this.holder = holder;
    }

    public void set_running (boolean running) {
        this.running = running;
    }

    @Override
    public void run() {

        long beginTime, timeDiff;
        int sleepTime, skipTime;

        canvas = null;

        // Game Loop
        while (running) {
            try {

                canvas = this.holder.lockCanvas();
                synchronized (holder) {

                    beginTime = System.currentTimeMillis();
                    skipTime = 0;

                    this.view.update();
                    this.view.render(canvas);
                    timeDiff = System.currentTimeMillis() - beginTime;
                    // For example, if update and render take 8 ms, sleepTime is 20 - 8 = 12 ms; if
                    // they take 25 ms it is -5 and no sleep happens.
                    sleepTime = (int) (FRAME_PERIOD - timeDiff);
                    if (sleepTime > 0) {
                        // if sleepTime > 0 we're OK
                        try {
                            // send the thread to sleep for the rest of the frame period
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                        }
                    }
                    while (sleepTime < 0 && skipTime < MAX_FRAME_SKIPS) {
                        // NOTE: not execute update, redraw nor pause
                        skipTime++;
                    }

                }

            } finally {
                // Posts only a canvas that was actually locked, and does so even if update or
                // render throws.
                if (canvas != null) {
                    holder.unlockCanvasAndPost(canvas);
                }
            }
        }
    }
}
