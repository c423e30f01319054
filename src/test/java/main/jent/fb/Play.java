package main.jent.fb;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game on a phone-shaped screen and plays the script named by -Dplay.script, one step
 * a line: "wait MS", "tap X Y" (screen pixels), "back", "leave" (the app is left and come back
 * to), "shot NAME" (writes target/NAME.png). The game loop runs in real time.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Play {
    /**
     * Playing a script line by line: blank lines and unknown steps are skipped silently, and the
     * looper is idled after every known step.
     */
    @Test
    public void play() throws Exception {
        Phone.live = true;
        ActivityController<Main> controller = Phone.start();
        Main main = controller.get();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("play.script")))) {
            // A blank line splits to one empty word, which falls to the default case.
            String[] step = line.trim().split("\\s+");
            switch (step[0]) {
                case "wait":
                    run(Long.parseLong(step[1]));
                    break;
                case "tap":
                    float x = Float.parseFloat(step[1]), y = Float.parseFloat(step[2]);
                    // Down and up share this down time, and the up event carries the later event
                    // time, as a real press would.
                    long down = SystemClock.uptimeMillis();
                    main.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
                    // The finger stays down for 100 ms of real time while the game keeps running.
                    run(100);
                    main.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
                    break;
                case "back":
                    main.onBackPressed();
                    break;
                case "leave":
                    // Pausing and then resuming the activity stands for leaving the app and coming
                    // back.
                    controller.pause();
                    controller.resume();
                    break;
                case "shot":
                    try (OutputStream out = new FileOutputStream("target/" + step[1] + ".png")) {
                        screen(main).compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    break;
                default:
                    // Lines with an unknown or empty first word are skipped without idling the
                    // looper or echoing them.
                    continue;
            }
            // Runs work the step posted to the main thread before the next line.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("play: " + line.trim());
        }
    }

    /** Lets the game run for ms in real time, with the main looper's clock kept alongside. */
    private static void run(long ms) throws InterruptedException {
        // Each pass sleeps 20 ms and advances the looper clock 20 ms. A ms of 0 or less runs no
        // pass, and the looper clock trails real time when passes overrun.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The last frame of the game's surface with the window drawn over it, as the screen shows them. */
    private static Bitmap screen(Main main) {
        View decor = main.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screen);
        // Black stands wherever no surface frame is drawn.
        canvas.drawColor(Color.BLACK);
        // A detached view has no frame to draw.
        Bitmap frame = main.view.isAttachedToWindow() ? Phone.frame(main.view) : null;
        if (frame != null) {
            canvas.drawBitmap(frame, 0, 0, null);
        }
        // The window is drawn on its own and laid on top, so its transparent parts let the frame
        // show through.
        Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(window));
        canvas.drawBitmap(window, 0, 0, null);
        return screen;
    }
}
