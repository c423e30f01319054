/*
 * Checks start-up and the menu. The first test turns Phone.live on so the real loop draws the
 * loading screen on the fake surface, then destroys the surface and steps frames itself. The other
 * tests reach the menu through toMenu and read the view tree, the static media players and the
 * saved best score. The last test installs a SecurityManager that turns System.exit into an
 * exception it can catch.
 */
package main.jent.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.security.Permission;

import org.junit.Test;

/** The loading screen, the menu, and leaving the game from the menu. */
public class LaunchMenuTest extends Drive {
    @Test
    public void launchShowsLoadingThenTheMenuOnATapAfter240Frames() throws Exception {
        // Only this test needs a running loop, so it turns live on and starts a second Main after
        // the one Drive's setup made.
        Phone.live = true;
        main = Phone.start().get();
        Main.Game loading = main.view;
        // Polls for up to 500 times 10 ms for the loop's first posted frame.
        for (int i = 0; i < 500 && Phone.frame(loading) == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull("the loop draws the loading screen", Phone.frame(loading));
        // Destroys the surface as detaching would, after which frames advance only when the test
        // steps them.
        loading.surfaceDestroyed(loading.getHolder());
        assertFalse(loading.go_mn);

        tap(540, 960);
        assertSame("a tap before 240 frames is ignored", loading, main.view);
        // ld_tmr already counts the frames the loop drew, so this tops it up to 241, one past the
        // 240-frame wait.
        frames(241 - loading.ld_tmr);
        assertTrue("Tap Screen to Continue", loading.go_mn);
        tap(540, 960);
        assertEquals(main.view.render_menu, main.view.current_render);
    }

    @Test
    public void menuShowsBestScoreMusicButtonsAndBurstingBlocks() {
        // Saved before the menu opens, so the menu loads 42 as the best score.
        main.save_data(main.scr_file, "42");
        toMenu();
        assertEquals(42, Main.h_scr);
        for (String button : new String[] {"Play", "Leaderboards", "Options", "Exit"}) {
            assertNotNull(button, find(button));
        }
        assertTrue(Main.mn_mu_msc.isPlaying());
        assertTrue(Main.mn_mu_msc.isLooping());
        assertEquals(1, main.view.blocks.size());
        assertTrue(main.view.debris.isEmpty());
        // Within 150 frames the menu's block bursts into debris and a new one replaces it.
        frames(150);
        assertEquals("a block burst and the next rises", 1, main.view.blocks.size());
        assertFalse(main.view.debris.isEmpty());
    }

    @Test
    public void menuMusicStaysOffWhenMusicIsOff() {
        main.save_data(main.msc_file, "0");
        toMenu();
        assertFalse(Main.mn_mu_msc.isPlaying());
    }

    @Test
    public void exitButtonAndBackKeyEndTheProcess() {
        toMenu();
        // checkPermission is left empty so setting and clearing the manager is allowed; only exit
        // becomes an exception carrying its status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // Both the Exit button and the back key must exit with status 0.
            for (Runnable exit : new Runnable[] {() -> press("Exit"), main::onBackPressed}) {
                try {
                    exit.run();
                    fail("no exit");
                } catch (SecurityException e) {
                    assertEquals("exit 0", e.getMessage());
                }
            }
        } finally {
            // Clears the manager even if an assertion failed, so later tests run without it.
            System.setSecurityManager(null);
        }
    }
}
