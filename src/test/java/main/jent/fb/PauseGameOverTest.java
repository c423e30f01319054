/*
 * Covers the pause menu during play, the end of a game and what follows it, and the leaderboard
 * flow. Tests reach play through toPlay or play, step frames and taps through Drive, and read Game
 * fields, the saved files, the static media players, the started activities and the log. Signing
 * in comes from a first press on Leaderboards that starts no activity; only after that press does
 * a second one open the board, and only then does the game-over screen offer Submit Score.
 */
package main.jent.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import main.jent.fb.Entity.Block;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Pause, game over, the leaderboard and a submitted score. */
public class PauseGameOverTest extends Drive {
    @Test
    public void pauseButtonBackKeyAndLeavingPausePlayUntilContinue() {
        Main.Game game = toPlay();
        press("Pause");
        assertTrue(game.is_paused);
        for (String view : new String[] {"Continue", "Music: ", "SFX: ", "Exit"}) {
            assertNotNull(view, find(view));
        }
        assertNull(find("Pause"));
        Block block = game.blocks.get(0);
        int y = block.get_y();
        // Ten frames while paused must leave the block where it was.
        frames(10);
        assertEquals("play stands still", y, block.get_y());
        CheckBox music = box("Music: ");
        for (int click = 0; click < 2; click++) {
            music.performClick();
            assertEquals(music.isChecked(), Main.in_gm_msc.isPlaying());
            assertEquals(music.isChecked() ? "1" : "0", main.load_data(main.msc_file));
        }
        press("Continue");
        assertFalse(game.is_paused);
        assertNull(find("Continue"));
        frames(1);
        assertEquals(y - game.get_spd(), block.get_y());

        // Pausing the activity, as leaving the app does, must pause the game and stop the music.
        controller.pause();
        assertTrue("leaving the app pauses", game.is_paused);
        assertFalse(Main.in_gm_msc.isPlaying());
        controller.resume();
        press("Continue");
        // The first back key opens the pause menu, the second closes it after the 350 ms button
        // wait and restarts the music, and a third opens it again so Exit can return to the menu.
        main.onBackPressed();
        assertTrue(game.is_paused);
        assertFalse(Main.in_gm_msc.isPlaying());
        main.onBackPressed();
        idle(350);
        assertFalse(game.is_paused);
        assertNull("a second back closes the pause menu", find("Continue"));
        assertTrue(Main.in_gm_msc.isPlaying());
        main.onBackPressed();
        press("Exit");
        assertNotNull(find("Play"));
    }

    @Test
    public void gameOverSavesABeatenBestThenATapShowsMenu() {
        Main.Game game = toPlay();
        Block first = game.blocks.get(0);
        // Waits until the block is above the middle of the screen, so breaking it leaves a
        // positive gap to the ball and a score above zero.
        while (first.get_y() > Main.mid_y) {
            frames(1);
        }
        tap(first.get_mid_x(), first.get_mid_y());
        untilGameOver();
        // One frame after the game ends, the beaten best is already saved as the score.
        frames(1);
        assertTrue(game.gm_scr > 0);
        assertEquals(Integer.toString(game.gm_scr), main.load_data(main.scr_file));
        tap(540, 960);
        assertNull("a tap before the 240 frames", find("Menu"));
        // The exit prompt comes within the 240 frames after the game ends.
        for (int i = 0; i < 241 && !game.ext_to_mn; i++) {
            frames(1);
        }
        assertTrue(game.ext_to_mn);
        assertTrue("the exit prompt clears the play at once", game.blocks.isEmpty() && game.debris.isEmpty());
        tap(540, 960);
        // No Leaderboards press came first, so Submit Score must not show.
        assertNull("not signed in", find("Submit Score"));
        // After 20 ms the Menu label's left edge, measured from its parent, must not lie off
        // screen.
        idle(20);
        TextView menu = find("Menu");
        assertTrue("the Menu label lies on screen",
                ((View) menu.getParent()).getX() + menu.getLayout().getLineLeft(0) >= 0);
        press("Menu");
        assertNotNull(find("Play"));
        assertEquals(game.gm_scr, Main.h_scr);
        // Keeps this game's players, so that after a new game starts their shadows can show they
        // were released.
        MediaPlayer music = Main.in_gm_msc, slow = Main.in_gm_slo;
        play();
        assertEquals("the last game's players are released", ShadowMediaPlayer.State.END, shadowOf(music).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(slow).getState());
    }

    @Test
    public void aLowerScoreLeavesTheBestAsItWas() {
        // A best of 1000 is not beaten by a game with no taps, so the file keeps it.
        main.save_data(main.scr_file, "1000");
        toPlay();
        toGameOver();
        assertTrue(main.view.game_over);
        assertEquals("1000", main.load_data(main.scr_file));
    }

    @Test
    public void leaderboardsSignsInFirstThenOpensTheBoard() {
        toMenu();
        // The first press only signs in and starts nothing; the second opens the board with
        // request code 2 and the leaderboard id as the value of its first extra.
        press("Leaderboards");
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        press("Leaderboards");
        ShadowActivity.IntentForResult board = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, board.requestCode);
        String board_id = board.intent.getExtras().keySet().iterator().next();
        assertEquals(main.getString(R.string.leaderboard_blocks_out_lead), board.intent.getStringExtra(board_id));
    }

    @Test
    public void submitScoreShowsWhenSignedInAndSendsTheScore() {
        main.save_data(main.tut_file, "0");
        toMenu();
        press("Leaderboards");
        Main.Game game = play();
        toGameOver();
        tap(540, 960);
        press("Submit Score");
        // The submission is read back from the first line logged under the Games tag.
        assertEquals("submitScore " + main.getString(R.string.leaderboard_blocks_out_lead) + " " + game.gm_scr,
                ShadowLog.getLogsForTag("Games").get(0).msg);
        assertNotNull(find("Play"));
    }
}
