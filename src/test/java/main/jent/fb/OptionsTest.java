/*
 * Opens Options from the menu and checks that each box starts from its saved setting, and that
 * each click writes the file and applies the setting at once. Then it checks both ways back to the
 * menu, and the defaults that load_data gives for the settings files. Each box is found by its
 * label, as the second child of the label's row.
 */
package main.jent.fb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;

import org.junit.Test;

/** The Options screen, its settings and its way back to the menu; the settings files. */
public class OptionsTest extends Drive {
    @Test
    public void boxesShowSaveAndApplyEverySettingClick() {
        // SFX is saved off before the menu opens, so its box must start unchecked while the other
        // boxes show their defaults.
        main.save_data(main.sfx_file, "0");
        toMenu();
        press("Options");
        assertNull(find("Play"));
        CheckBox music = box("Music: "), sfx = box("SFX: "), tutorial = box("Tutorial: ");
        assertTrue(music.isChecked());
        assertFalse(sfx.isChecked());
        assertTrue(tutorial.isChecked());
        assertTrue(Main.mn_mu_msc.isPlaying());

        // Two rounds turn each box off and back on, so both saved values are checked, and the
        // music ends as it began.
        for (int click = 0; click < 2; click++) {
            music.performClick();
            assertEquals(music.isChecked() ? "1" : "0", main.load_data(main.msc_file));
            assertEquals("the menu music follows the box", music.isChecked(), Main.mn_mu_msc.isPlaying());
            sfx.performClick();
            assertEquals(sfx.isChecked() ? 1 : 0, Main.s_sfx);
            assertEquals(sfx.isChecked() ? "1" : "0", main.load_data(main.sfx_file));
            tutorial.performClick();
            assertEquals(tutorial.isChecked() ? "1" : "0", main.load_data(main.tut_file));
        }
        assertEquals("1", main.load_data(main.msc_file));
        assertTrue(Main.mn_mu_msc.isPlaying());
    }

    @Test
    public void backButtonAndBackKeyReturnToAWorkingMenu() {
        toMenu();
        press("Options");
        press("Back");
        assertNotNull(find("Play"));
        press("Options");
        main.onBackPressed();
        // The menu must be the first child of the activity's content view, not merely somewhere in
        // the tree.
        assertSame("the menu is on screen", main.layout, ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0));
        assertNotNull(find("Play"));
        press("Options");
        // A third visit must still build Options with its boxes.
        assertNotNull("later screens show", box("Music: "));
    }

    @Test
    public void settingsFilesDefaultAndKeepTheLastSavedValue() {
        // With nothing saved, the score file reads 0 and music and tutorial read 1; saving twice
        // keeps only the last value.
        assertEquals("0", main.load_data(main.scr_file));
        assertEquals("1", main.load_data(main.msc_file));
        assertEquals("1", main.load_data(main.tut_file));
        main.save_data(main.scr_file, "120");
        main.save_data(main.scr_file, "75");
        assertEquals("75", main.load_data(main.scr_file));
    }
}
