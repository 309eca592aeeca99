import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
        Phone.waitFor("the sound row", () -> canvas.menuS == 3);
        Phone.press("SELECT");
        Phone.waitFor("sound off", () -> !canvas.soundOn);
        app.in = null;
        Phone.press("SELECT");
        Phone.waitFor("sound on", () -> canvas.soundOn);
        assertNotNull("the menu music is opened through MMAPI", app.in);
        Phone.press("SELECT");
        Phone.waitFor("sound off again", () -> !canvas.soundOn);
        assertEquals(1, app.scoreStore.bestScore);

        Phone.exit(app);
        ScoreStore saved = Phone.reloadScores(app);
        assertEquals("off is kept for the next start", 1, saved.bestScore);
        assertFalse(saved.bestScore == 0);
    }
}
