/*
 * Reaches name entry through a game ended by the bomb, then checks the end state: the tank
 * disarmed, the crash sequence run to step 7, and the game loop holding the canvas's score.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GameOverTest {

    @Test
    public void bombOnTankEndsGameAndQualifyingScoreOpensNameEntryOn5() throws Exception {
        airattack app = Phone.start();
        Phone.reachNameEntry(app);
        assertFalse(app.gameScreen.tank.armed);
        assertEquals("the bomb's crash sequence ended it", 7, app.gameScreen.explosionStep);
        assertTrue(app.gameScreen.gameOver);
        assertEquals(app.gameScreen.score, app.gameLoop.score);
    }
}
