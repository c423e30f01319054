/*
 * Tests Animation and Blur on their own, though extending Drive starts Main, which gives Blur its
 * main.view. The first test records each bitmap that render draws through an overriding Canvas.
 * The second steps Blur's drift a hundred times and keeps the smallest and largest x it reaches.
 */
package main.jent.fb;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import main.jent.fb.Entity.Blur;

import org.junit.Test;

/** Animation's frames and Blur's drift, as parts of their own. */
public class AnimationBlurTest extends Drive {
    @Test
    public void animationShowsEachFrameForItsSpeedAndWraps() {
        Bitmap a = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), b = a.copy(a.getConfig(), false), c = a.copy(a.getConfig(), false);
        Animation animation = new Animation(2, a, b, c);
        List<Bitmap> shown = new ArrayList<>();
        Canvas screen = new Canvas() {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
                shown.add(bitmap);
            }
        };
        for (int i = 0; i < 12; i++) {
            animation.update();
            animation.render(screen, 0, 0);
        }
        // At speed 2 the first frame shows five times and each later frame three times, so twelve
        // update and render pairs give a five times, b and c three times each, and then wrap back
        // to a.
        assertEquals(Arrays.asList(a, a, a, a, a, b, b, b, c, c, c, a), shown);
        // At speed 0 every update moves to the next frame, so from a the next three renders show
        // b, c and a.
        animation.set_spd(0);
        shown.clear();
        for (int i = 0; i < 3; i++) {
            animation.update();
            animation.render(screen, 0, 0);
        }
        assertEquals(Arrays.asList(b, c, a), shown);
    }

    @Test
    public void blurDriftBouncesBetween15And85PercentOfTheWidth() {
        Blur blur = new Blur(200, 0, Bitmap.createBitmap(100, 10, Bitmap.Config.ARGB_8888), main.view, 30);
        int least = blur.get_x(), most = blur.get_x();
        for (int i = 0; i < 100; i++) {
            blur.update_drift();
            least = Math.min(least, blur.get_x());
            most = Math.max(most, blur.get_x());
        }
        // Per the messages, the screen is 1080 wide: 85% is 918, and 830 plus the 100-wide bitmap
        // passes it; 15% is 162, and 140 lies below it.
        assertEquals("830 + 100 passes 85% of 1080", 830, most);
        assertEquals("140 passes 15% of 1080", 140, least);
    }
}
