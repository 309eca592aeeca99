/*
 * Types a name on the on-screen keyboard with real key presses and submits it. The first letter
 * comes out capital and the next one small, and backspace and clear sit at the left end of the
 * fourth row. An empty name must not leave the keyboard, while a one-letter name opens the score
 * screen in the table's first row.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class NameEntryTest {

    private static void tap(String key, int times) {
        for (int i = 0; i < times; i++) {
            Phone.press(key);
        }
    }

    @Test
    public void typeWithTheOnScreenKeyboardAndSubmitWithTheLeftSoftKey() throws Exception {
        final airattack app = Phone.start();
        Phone.reachNameEntry(app);
        // At name entry the game loop object is the screen on display, so it holds the typed text.
        final GameLoop keyboard = app.gameLoop;
        Phone.press("SELECT");
        Phone.waitFor("a capital first letter", () -> keyboard.text.equals("A"));
        tap("RIGHT", 1);
        Phone.press("SELECT");
        Phone.waitFor("a small second letter", () -> keyboard.text.equals("Ab"));
        // Row 3: LEFT from column 0 lands on clear, once more on backspace.
        tap("DOWN", 2);
        tap("LEFT", 3);
        Phone.press("SELECT");
        Phone.waitFor("backspace", () -> keyboard.text.equals("A"));
        tap("RIGHT", 1);
        Phone.press("SELECT");
        Phone.waitFor("clear", () -> keyboard.text.equals(""));
        Phone.press("SOFT1");
        // Refusing an empty name changes no state, so a fixed pause lets the key be handled before
        // the check.
        Thread.sleep(300);
        assertSame("empty text is not submitted", keyboard, app.display.getCurrent());
        tap("UP", 1);
        Phone.press("SELECT");
        Phone.waitFor("a letter", () -> keyboard.text.equals("s"));
        Phone.press("SOFT1");
        Phone.waitFor("the score screen", () -> app.display.getCurrent() == app.scoreScreen);
        assertEquals("s", app.scoreStore.names[0]);
        assertEquals(app.gameScreen.score, app.scoreStore.scores[0]);
    }
}
