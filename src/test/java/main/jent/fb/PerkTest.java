/*
 * Checks perks: a perk added past the left edge crosses the screen and can be tapped, and perk_sel
 * with 0 to 3 applies an effect at once, so each one is tested without waiting for a speed-up.
 * Effects show in block speed, the media players, removed blocks and tap counts, and the tests
 * expect pk to read -1 once an effect ends.
 */
package main.jent.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import main.jent.fb.Entity.Block;
import main.jent.fb.Entity.Perk;

import org.junit.Test;

/** The perk that crosses the screen after a speed-up, and what each perk does. */
public class PerkTest extends Drive {
    @Test
    public void aTappedPerkGivesItsEffectLabelAndHalo() {
        Main.Game game = toPlay();
        // The perk starts one perk-width off the left edge, level with the ball's bottom.
        game.add_perk(new Perk(-Main.block_perk[0].getWidth(), game.ball.get_y() + game.ball.get_height(), game));
        Perk perk = game.perks.get(0);
        tap(540, Main.height - 10);
        assertFalse("a tap that misses the perk", perk.is_removed());
        frames(20);
        int debris = game.debris.size();
        // After 20 frames the perk is on screen; the tap aims w_scale(20) to the right of its
        // middle.
        tap(perk.get_mid_x() + game.w_scale(20), perk.get_mid_y());
        assertTrue(perk.is_removed());
        assertTrue(game.pk >= 0 && game.pk <= 3);
        assertTrue("the label shows", game.pk_st_tmr > 0 && game.pk_st_tmr < game.pk_end_tmr);
        // Breaking the perk adds 8 debris pieces, and pk_st_tmr, which starts between zero and
        // pk_end_tmr, reaches pk_end_tmr within 60 frames.
        assertEquals(debris + 8, game.debris.size());
        frames(60);
        assertEquals("the label is gone", game.pk_end_tmr, game.pk_st_tmr);
    }

    @Test
    public void slowMoSlowsBlocksAndSwapsTheMusicUntilItsTimerEnds() {
        Main.Game game = toPlay();
        Block block = game.blocks.get(0);
        game.perk_sel(2, 0, 0);
        int y = block.get_y();
        frames(1);
        // In slow motion blocks move a third of the speed, by integer division; speed 7 moves 2
        // pixels a frame.
        assertEquals(y - game.get_spd() / 3, block.get_y());
        assertFalse(Main.in_gm_msc.isPlaying());
        assertTrue(Main.in_gm_slo.isPlaying());
        // Along with the frame above, this makes pk_end frames, after which the normal music is
        // back.
        frames(game.pk_end - 1);
        assertEquals(-1, game.pk);
        assertTrue(Main.in_gm_msc.isPlaying());
        assertFalse(Main.in_gm_slo.isPlaying());
    }

    @Test
    public void crucialTouchClearsTheBlocksBelowTheBrokenOne() {
        Main.Game game = toPlay();
        while (game.blocks.get(0).get_y() > Main.mid_y) {
            frames(1);
        }
        Block top = game.blocks.get(0);
        // The top block moves before its tap is handled and then stays where it broke; the blocks
        // after it in the list have not moved yet at the break, so their positions now are theirs
        // at the break.
        List<Block> below = new ArrayList<>(game.blocks.subList(1, game.blocks.size()));
        int[] ys = new int[below.size()];
        for (int i = 0; i < ys.length; i++) {
            ys[i] = below.get(i).get_y();
        }
        // Choosing perk 1 before the tap makes the break clear each later block that starts below
        // the broken one and ends above the screen's bottom; covered works out that rule for every
        // block.
        game.perk_sel(1, 0, 0);
        tap(top.get_mid_x(), top.get_mid_y());
        assertEquals(-1, game.pk);
        assertTrue(top.is_removed());
        int cleared = 0;
        for (int i = 0; i < ys.length; i++) {
            Block block = below.get(i);
            boolean covered = ys[i] > top.get_y() + top.get_height() && ys[i] + block.get_height() < Main.height;
            assertEquals("block at " + ys[i] + ", broken at " + top.get_y(), covered, block.is_removed());
            cleared += covered ? 1 : 0;
        }
        assertTrue("blocks below went with it", cleared > 0);
    }

    @Test
    public void allRedsTurnsEveryBlockRedUntilItsTimerEnds() {
        Main.Game game = toPlay();
        // Ten rows at spawn count 8 give blocks with several hit points; perk 3 then comes before
        // ten more rows, and every block, old or new, must break on one tap.
        game.rsp_cntr = 8;
        for (int i = 0; i < 10; i++) {
            game.rel_block();
        }
        game.perk_sel(3, 0, 0);
        for (int i = 0; i < 10; i++) {
            game.rel_block();
        }
        for (Block block : game.blocks) {
            assertEquals("every block breaks on one tap", 1, taps(block));
        }
        // pk_end frames end the effect.
        frames(game.pk_end);
        assertEquals(-1, game.pk);
    }
}
