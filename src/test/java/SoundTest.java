/*
 * Toggles sound from the menu's fourth row by key presses and checks that the setting survives a
 * restart. Sound is on at a first run, and turning it back on must start the menu music again.
 * Turning it off must be stored as soundOff 1, which the reloaded store keeps.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SoundTest {

    @Test
    public void soundRowTurnsSoundOffAndOnAndTheSettingIsSaved() throws Exception {
        final airattack app = Phone.start();
        final AirAttackCanvas canvas = app.gameScreen;
        assertTrue("on at a first run", canvas.soundOn);
        for (int i = 0; i < 3; i++) {
            Phone.press("DOWN");
        }
        Phone.waitFor("the sound row", () -> canvas.menuSelection == 3);
        Phone.press("SELECT");
        Phone.waitFor("sound off", () -> !canvas.soundOn);
        // in is cleared so the later wait can pass only after turning sound back on sets it again.
        app.in = null;
        Phone.press("SELECT");
        Phone.waitFor("sound on", () -> canvas.soundOn);
        // startSound runs after soundOn is set, so wait for what it does.
        Phone.waitFor("the menu music opened through MMAPI", () -> app.in != null);
        Phone.press("SELECT");
        Phone.waitFor("sound off again", () -> !canvas.soundOn);
        Phone.waitFor("the setting kept as off", () -> app.scoreStore.soundOff == 1);

        Phone.exit(app);
        ScoreStore saved = Phone.reloadScores(app);
        assertEquals("off is kept for the next start", 1, saved.soundOff);
        assertFalse(saved.soundOff == 0);
    }
}
