/*
 * Checks how the game sizes and places its graphics by setting a screen configuration, driving the
 * game to the menu or drawing frames, then reading Main's static fields and pixels. One test
 * traces sprite sizes scaled from the 1080x1920 design to a 640-pixel-high screen. One checks that
 * a screen taller than 9:16 gets a black band above the play area. One checks that magenta-keyed
 * images come out transparent, and that silhouettes carry one fixed colour.
 */
package main.jent.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The screen rules: sprites scaled from the 1080x1920 design, the 9:16 play area, the magenta key. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenTest extends Drive {
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void spritesScaleFromTheDesignSizeRoundedUp() {
        toMenu();
        assertEquals(640, Main.height);
        assertEquals("a square scales by height", 30, Main.ball.getHeight());
        assertEquals(30, Main.ball.getWidth());
        // A width of 360 fills the 360-pixel screen, and the 120 below is a third of it.
        assertEquals(360, Main.block_one[0].getWidth());
        // The design height scales by 640/1920: 160 / 1920 * 640 = 53.33, which rounds up to 54.
        assertEquals("160 / 1920 * 640, rounded up", 54, Main.block_one[0].getHeight());
        assertEquals(120, Main.block_three[0].getWidth());
        assertEquals(44, Main.block_perk[0].getWidth());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aTallScreenKeepsA9By16PlayAreaBelowABlackBand() {
        Bitmap screen = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        // At xxhdpi (3x), 360x780dp is 1080x2340 pixels, so drawing one frame into this bitmap
        // leaves every screen pixel readable.
        canvas.setBitmap(screen);
        frames(1);
        assertTrue(Main.extended_screen);
        assertEquals(1920, Main.height);
        // At a width of 1080, 9:16 gives a 1920-pixel play area, and 2340 - 1920 = 420 pixels are
        // left above it.
        assertEquals(420, Main.ext_y);
        assertEquals(Color.BLACK, screen.getPixel(10, 410));
        // Screen row 430 is row 10 of the play area, which starts at 420, so it must match the
        // loading image's pixel at (10, 10).
        assertEquals(Main.load_img.getPixel(10, 10), screen.getPixel(10, 430));
    }

    @Test
    public void magentaIsTransparentAndSilhouettesTakeOneColour() {
        toMenu();
        int corner = Main.ball.getPixel(0, 0), middle = Main.ball.getPixel(45, 45);
        assertEquals(Color.TRANSPARENT, corner);
        assertEquals(255, Color.alpha(middle));
        // The middle of the ball has to be neither transparent nor the magenta key colour.
        assertTrue(middle != 0xFFFF00FF);
        assertEquals(Color.TRANSPARENT, Main.ball_shdw.getPixel(0, 0));
        assertEquals(855638016, Main.ball_shdw.getPixel(45, 45));
        assertEquals(Color.TRANSPARENT, Main.ball_perk[0].getPixel(0, 0));
        assertEquals(872349806, Main.ball_perk[0].getPixel(75, 75));
        assertEquals(-1791806669, Main.pause_tint.getPixel(540, 960));
    }
}
