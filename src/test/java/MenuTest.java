import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {

    @Test
    public void upDownWrapOverSixRowsThenSevenWithAGameInProgress() throws Exception {
        final airattack app = Phone.start();
        final AirAttackCanvas canvas = app.gameScreen;
        Phone.press("UP");
        Phone.waitFor("the last of 6 rows", () -> canvas.menuSelection == 5);
        Phone.press("DOWN");
        Phone.waitFor("the first row", () -> canvas.menuSelection == 0);
        // The left soft key acts on the row like FIRE: row 0 starts a game.
        Phone.press("SOFT1");
        Phone.waitFor("a new game", () -> app.currentScreen == "canvas" && canvas.active);
        Phone.press("SOFT1");
        Phone.waitFor("the menu with a game in progress", () -> app.currentScreen == "menu" && canvas.secondMenu);
        assertEquals(0, canvas.menuSelection);
        Phone.press("UP");
        Phone.waitFor("the last of 7 rows", () -> canvas.menuSelection == 6);
        Phone.press("DOWN");
        Phone.waitFor("the first row again", () -> canvas.menuSelection == 0);
        assertTrue(canvas.secondMenu);

        // A new game after one that sped up past 1000 points starts at the first speed.
        canvas.sleepMillis = 120;
        Phone.press("DOWN");
        Phone.waitFor("the New game row", () -> canvas.menuSelection == 1);
        Phone.press("SELECT");
        Phone.waitFor("a new game", () -> app.currentScreen == "canvas" && canvas.active);
        assertEquals(150, canvas.sleepMillis);
    }
}
