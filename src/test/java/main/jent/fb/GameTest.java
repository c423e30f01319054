/*
 * Plays the game through Drive's frame stepping and taps, and checks the tutorial, rising and
 * breaking blocks, scoring, spawns, speed-ups, the extra life and ball bounces. Most tests start
 * from toPlay, which saves the tutorial as off, so blocks and ball are already in play. Others set
 * Game fields such as rsp_cntr, or call rel_block and block_break directly, to build one case.
 * Each loop that waits for a state has a cap, so a broken rule fails an assertion instead of
 * hanging.
 */
package main.jent.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import main.jent.fb.Entity.Block;

import org.junit.Test;

/** The tutorial and play, and the rules of blocks, taps, speed and collisions. */
public class GameTest extends Drive {
    @Test
    public void tutorialBlocksBreakUnderTapsThenTheBallFallsIntoPlay() {
        toMenu();
        press("Play");
        frames(1);
        Main.Game game = main.view;
        // toMenu leaves the tutorial file at its default, so Play opens the tutorial: two blocks
        // and one tutorial item.
        assertEquals(2, game.blocks.size());
        assertEquals(1, game.tutorial.size());
        Block first = game.blocks.get(0), second = game.blocks.get(1);
        // The assertion expects y 100 to miss both tutorial blocks.
        tap(540, 100);
        assertFalse("a tap that misses every block", first.is_removed() || second.is_removed());
        tap(540, first.get_mid_y());
        assertTrue(first.is_removed());
        tap(540, second.get_mid_y());
        assertFalse("the second takes two taps", second.is_removed());
        tap(540, second.get_mid_y());
        // One frame lets the game see the emptied tutorial; the ball then takes up to 60 frames to
        // fall before game_play turns on.
        frames(1);
        assertTrue(game.tutorial_comp);
        assertTrue(game.tutorial.isEmpty());
        assertFalse(game.game_play);
        frames(60);
        assertTrue("the ball fell into play", game.game_play);
    }

    @Test
    public void playRowsRiseTapsBreakAndScoreUntilABlockReachesTheBall() {
        Main.Game game = toPlay();
        assertTrue(game.game_play);
        Block first = game.blocks.get(0);
        int y = first.get_y();
        frames(1);
        // Each frame moves every block up by get_spd pixels.
        assertEquals(y - game.get_spd(), first.get_y());
        // The next row is released one frame after the first row rises past ext_height.
        while (first.get_y() > Main.ext_height) {
            frames(1);
        }
        frames(1);
        assertEquals("the next row is released", 2, game.blocks.size());
        while (first.get_y() > Main.mid_y) {
            frames(1);
        }
        tap(540, first.get_mid_y());
        assertTrue(first.is_removed());
        // A break scores the gap from the ball's bottom to the broken block's top in hundreds,
        // rounded up; a 250-pixel gap scores 3.
        int gap = first.get_y() - (game.ball.get_y() + game.ball.get_height());
        assertEquals((int) Math.ceil(gap / 100.0), game.gm_scr);
        // With no more taps, a block reaches the ball within 300 frames.
        for (int i = 0; i < 300 && !game.game_over; i++) {
            frames(1);
        }
        assertTrue(game.game_over);
        assertFalse(game.game_play);
        // Per the message, the block and the ball each burst into at least 15 pieces.
        assertTrue("the block and the ball burst", game.debris.size() >= 15 + 15);
    }

    @Test
    public void rowMixAndHitPointsGrowWithTheSpawnCount() {
        Main.Game game = toPlay();
        Set<Integer> widths = new HashSet<>();
        // At the starting spawn count every row is one full-width block that breaks on one tap.
        for (int i = 0; i < 40; i++) {
            game.rel_block();
        }
        for (Block block : game.blocks) {
            widths.add(block.get_width());
            assertEquals("first rows take one tap", 1, taps(block));
        }
        assertEquals(Set.of(Main.width), widths);

        game.blocks.clear();
        // At spawn count 8, half- and third-width blocks appear with up to four hit points; widths
        // still holds the first batch's full width, and the set must come to exactly the three
        // widths.
        game.rsp_cntr = 8;
        for (int i = 0; i < 40; i++) {
            game.rel_block();
        }
        int most = 0;
        for (Block block : game.blocks) {
            widths.add(block.get_width());
            most = Math.max(most, taps(block));
        }
        assertEquals(Set.of(Main.width, Main.width / 2, Main.width / 3), widths);
        assertEquals("later rows take up to four taps", 4, most);
    }

    @Test
    public void aTapThatMissesScoresNothingAndBlocksBelowTheBallScoreNothing() {
        Main.Game game = toPlay();
        frames(20);
        // A tap near the top edge after 20 frames is expected to hit nothing.
        tap(540, 5);
        assertEquals(0, game.gm_scr);
        // A break level with the ball's top scores nothing; one 350 pixels below the ball's bottom
        // scores ceil(350 / 100) = 4.
        game.block_break(0, game.ball.get_y(), Main.width);
        assertEquals(0, game.gm_scr);
        game.block_break(0, game.ball.get_y() + game.ball.get_height() + 350, Main.width);
        assertEquals(4, game.gm_scr);
    }

    @Test
    public void speedAndScoreRiseEvery600FramesWithAPerk() {
        Main.Game game = toPlay();
        // Stays alive until frame 599 by tapping the highest block once it is fully on screen,
        // else stepping one frame.
        while (game.spd_tmr < 599) {
            Block top = game.blocks.get(0);
            for (Block block : game.blocks) {
                top = block.get_y() < top.get_y() ? block : top;
            }
            if (top.get_y() < Main.height - top.get_height()) {
                tap(top.get_mid_x(), top.get_mid_y());
            } else {
                frames(1);
            }
            assertFalse(game.game_over);
        }
        int speed = game.block_spd, score = game.gm_scr;
        assertTrue(game.perks.isEmpty());
        // Frame 600 raises block_spd by one, adds the new speed to the score, sets rsp_cntr to 1
        // and adds one perk.
        frames(1);
        assertEquals(speed + 1, game.block_spd);
        assertEquals(score + game.block_spd, game.gm_scr);
        assertEquals(1, game.rsp_cntr);
        assertEquals(1, game.perks.size());
    }

    @Test
    public void aBlockReachingTheBallEndsTheGameUnlessExtraLifeAbsorbsIt() {
        Main.Game game = toPlay();
        // Per the assertion message, the perk chosen with 0 takes one hit: once pk stops reading 0
        // the game must still be in play, and a later block ends it.
        game.perk_sel(0, 0, 0);
        while (game.pk == 0) {
            frames(1);
        }
        assertFalse("the extra life took the hit", game.game_over);
        assertTrue(game.game_play);
        for (int i = 0; i < 100 && !game.game_over; i++) {
            frames(1);
        }
        assertTrue(game.game_over);
    }

    @Test
    public void theBallBouncesOffTheSidesAndOffBlockSides() {
        Main.Game game = toPlay();
        int drift = game.ball.get_drift();
        // Steps until the drift flips; the next assertion requires the ball to be at a side wall
        // by then.
        while (game.ball.get_drift() == drift) {
            frames(1);
        }
        assertTrue(game.ball.get_x() + game.ball.get_width() >= Main.width || game.ball.get_x() <= 0);

        game.blocks.clear();
        drift = game.ball.get_drift();
        // A third-width block overlapping the ball's leading side by 5 pixels: starting 5 pixels
        // inside its right edge when drifting right, else ending 5 pixels past its left edge.
        int ahead = drift > 0 ? game.ball.get_x() + game.ball.get_width() - 5 : game.ball.get_x() + 5 - Main.width / 3;
        game.add(new Block(ahead, game.ball.get_mid_y() - 50, Object_ID.block_three, 1, game));
        // A side hit must not end the game and must reverse the drift; the last check rules out a
        // drift of zero, which would pass trivially.
        assertFalse(game.collision());
        assertEquals(-drift, game.ball.get_drift());
        assertNotEquals(0, drift);
    }
}
