/*
 * Lets a new game run with no shots fired until the bombing run starts and the game ends, then
 * checks that the tank is no longer armed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class BombingRunTest {

    @Test
    public void fourLandedParatroopersBombTheTankAndANilScoreGetsNoPrompt() throws Exception {
        final airattack app = Phone.start();
        final AirAttackCanvas canvas = Phone.newGame(app);
        Phone.waitFor("the bombing run", () -> canvas.bombingRun, 180000);
        Phone.waitFor("the end of the game", () -> canvas.gameEnded);
        assertFalse(canvas.tank.armed);
        Phone.press("5");
        // A zero score leaves no state to poll after pressing 5, so a fixed pause gives the key
        // time to be handled before the checks.
        Thread.sleep(300);
        assertEquals("canvas", app.currentScreen);
        assertEquals(app.gameScreen, app.display.getCurrent());
    }
}
