/*
 * Pauses a running game with the left soft key and resumes it from the menu's first row. The
 * resumed game is shown but stays inactive until a key, here DOWN, restarts play. The unchanged
 * tank object shows that the game was resumed and not restarted.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class PauseTest {

    @Test
    public void leftSoftKeyPausesAndResumeRowShowsThePausedGameUntilAKey() throws Exception {
        final airattack app = Phone.start();
        final AirAttackCanvas canvas = Phone.newGame(app);
        Tank tank = canvas.tank;
        Phone.press("SOFT1");
        Phone.waitFor("the menu with the Resume row", () -> app.currentScreen == "menu" && canvas.secondMenu);
        assertFalse(canvas.active);
        Phone.press("SELECT");
        Phone.waitFor("the paused game", () -> app.currentScreen == "canvas");
        Thread.sleep(300);
        assertFalse("Game Paused waits for a key", canvas.active);
        Phone.press("DOWN");
        Phone.waitFor("play going on", () -> canvas.active);
        assertSame("the same game resumed", tank, canvas.tank);
    }
}
