/*
 * Drives a game through block breaks and perk selections twice, with sound effects on and then
 * off, and reads which raw sounds Robolectric's shadow sound pool recorded. A second test checks
 * ad placement: the interstitial is already loading, and the banner's parent is the main layout on
 * both the menu and the game screens.
 */
package main.jent.fb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import main.jent.fb.Entity.Block;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

/** Sound effects follow the SFX setting; the banner and the interstitial. */
public class SoundAdsTest extends Drive {
    @Test
    public void effectsPlayOnlyWhileSfxIsOn() {
        Main.Game game = toPlay();
        ShadowSoundPool sounds = shadowOf(Main.snds);
        Block block = game.blocks.get(0);
        taps(block);
        // Selecting perk 2 after breaking the block is what makes the sig_break sound asserted
        // below.
        game.perk_sel(2, 0, 0);
        assertTrue(sounds.wasResourcePlayed(R.raw.block_break));
        assertTrue(sounds.wasResourcePlayed(R.raw.sig_break));
        press("Pause");
        assertTrue(sounds.wasResourcePlayed(R.raw.selection_tone));

        // Ticking the pause menu's SFX box turns effects off. The recorded sounds are cleared
        // after it, so later checks see only sounds played with SFX off.
        box("SFX: ").performClick();
        sounds.clearPlayed();
        press("Continue");
        taps(game.blocks.get(0));
        game.perk_sel(1, 0, 0);
        assertFalse(sounds.wasResourcePlayed(R.raw.selection_tone));
        assertFalse(sounds.wasResourcePlayed(R.raw.block_break));
        assertFalse(sounds.wasResourcePlayed(R.raw.sig_break));
    }

    @Test
    public void aBannerShowsOnTheMenuAndGameAndAnInterstitialIsRequested() {
        // The interstitial request must already be in flight before the menu is reached.
        assertTrue(Main.inter_ad.isLoading());
        toMenu();
        assertSame(main.layout, main.ad_view.getParent());
        press("Play");
        assertSame(main.layout, main.ad_view.getParent());
    }
}
