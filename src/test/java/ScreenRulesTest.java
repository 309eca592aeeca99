/*
 * Checks the name-entry keyboard, the text screen and the sound start on one running MIDlet.
 * Instead of pressing buttons, the tests call keyPressed directly: keys turns a game action into
 * the canvas's key code for it and feeds that code to the screen under test the given number of
 * times.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.function.IntConsumer;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.Test;

public class ScreenRulesTest {

    private static airattack app;

    @BeforeClass
    public static void startGame() throws Exception {
        app = Phone.start();
    }

    private static void keys(IntConsumer screen, int action, int times) {
        for (int i = 0; i < times; i++) {
            screen.accept(app.gameScreen.getKeyCode(action));
        }
    }

    private static void assertKey(GameLoop keyboard, int row, int column) {
        assertEquals("row", row, keyboard.selectedRow);
        assertEquals("column", column, keyboard.selectedColumn);
    }

    @Test
    public void keyboardSelectionWrapsAndJumpsToSubmit() {
        GameLoop keyboard = app.gameLoop;
        keyboard.show(10);
        assertKey(keyboard, 1, 0);
        // Moving up across row 0 stops on row 3, column 9, and the next UP returns to the column
        // the cursor came from. From column 3 the path runs (0,3), (3,9), (3,3), and back down
        // through (3,9) to (0,3).
        keys(keyboard::keyPressed, Canvas.RIGHT, 3);
        keys(keyboard::keyPressed, Canvas.UP, 2);
        assertKey(keyboard, 3, 9);
        keys(keyboard::keyPressed, Canvas.UP, 1);
        assertKey(keyboard, 3, 3);
        keys(keyboard::keyPressed, Canvas.DOWN, 1);
        assertKey(keyboard, 3, 9);
        keys(keyboard::keyPressed, Canvas.DOWN, 1);
        assertKey(keyboard, 0, 3);
        // Row 0 wraps: LEFT four times from column 3 ends on column 9, and RIGHT from 9 goes to 0.
        keys(keyboard::keyPressed, Canvas.LEFT, 4);
        assertKey(keyboard, 0, 9);
        keys(keyboard::keyPressed, Canvas.RIGHT, 1);
        assertKey(keyboard, 0, 0);
        keys(keyboard::keyPressed, Canvas.UP, 1);
        keys(keyboard::keyPressed, Canvas.UP, 1);
        assertKey(keyboard, 3, 0);
        // Row 3 wraps sideways over columns 0 to 8 only, so column 9 is reached just by moving up
        // or down.
        keys(keyboard::keyPressed, Canvas.LEFT, 1);
        assertKey(keyboard, 3, 8);
        keys(keyboard::keyPressed, Canvas.RIGHT, 1);
        assertKey(keyboard, 3, 0);
    }

    @Test
    public void keyboardCapitalisesTheFirstLetterKeepsShiftWhenToggledAndStopsAtEight() {
        GameLoop keyboard = app.gameLoop;
        keyboard.text = "";
        keyboard.show(10);
        // Two presses on the same key give a capital and then a small letter.
        keys(keyboard::keyPressed, Canvas.FIRE, 2);
        assertEquals("Aa", keyboard.text);
        keys(keyboard::keyPressed, Canvas.DOWN, 2);
        keys(keyboard::keyPressed, Canvas.RIGHT, 6);
        keys(keyboard::keyPressed, Canvas.FIRE, 1);
        assertTrue(keyboard.shift);
        keys(keyboard::keyPressed, Canvas.LEFT, 6);
        // Eight presses add only six letters because the text stops at eight characters. With
        // shift toggled on, each of those six letters is a capital.
        keys(keyboard::keyPressed, Canvas.FIRE, 8);
        assertEquals("AaUUUUUU", keyboard.text);
        // Key code -6 submits the name, which lands in the table's first row.
        keyboard.keyPressed(-6);
        assertEquals("AaUUUUUU", app.scoreStore.names[0]);
    }

    @Test
    public void keyboardRightSoftKeyCancelsToTheMenu() {
        // secondMenu is set first so the test can see the cancel clear it: key code -7 returns to
        // the menu, drops the game-in-progress rows and stops the keyboard repainting.
        app.gameScreen.secondMenu = true;
        app.gameLoop.show(10);
        app.gameLoop.keyPressed(-7);
        assertEquals("menu", app.currentScreen);
        assertFalse(app.gameScreen.secondMenu);
        assertFalse(app.gameLoop.repainting);
        assertSame(app.gameScreen, app.display.getCurrent());
    }

    @Test(timeout = Phone.TIMEOUT)
    public void textIsWrappedToTheLineWidthAndALongWordIsBroken() {
        TextScreen screen = new TextScreen("Rules", app);
        StringBuffer word = new StringBuffer();
        for (int i = 0; i < 60; i++) {
            word.append('w');
        }
        String text = "Shoot the paratroopers before four of them land on one side of the cannon " + word;
        screen.addText(text);
        assertTrue(screen.lines.size() > 2);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < screen.lines.size(); i++) {
            String line = (String) screen.lines.elementAt(i);
            // No line may run more than 35 pixels past wordWrapWidth. Comparing with the spaces
            // removed shows that the wrap lost or added no text.
            assertTrue(line, screen.bodyFont.stringWidth(line) <= screen.wordWrapWidth + 35);
            joined.append(line);
        }
        assertEquals(text.replace(" ", ""), joined.toString().replace(" ", ""));

        // A word that fits a line only without the space after it
        screen = new TextScreen("Rules", app);
        String narrow = "";
        // The word grows until it no longer fits on a line with a trailing space. It must still
        // take the first line alone, with "on" on the second.
        while (screen.bodyFont.stringWidth(narrow + " ") <= screen.wordWrapWidth + 35) {
            narrow = narrow + "i";
        }
        screen.addText(narrow + " on");
        assertEquals(2, screen.lines.size());
        assertEquals(narrow, ((String) screen.lines.elementAt(0)).trim());
    }

    @Test
    public void textPagesDownWhileLinesRemainAndBackUpToTheTop() {
        TextScreen screen = new TextScreen("Rules", app);
        int page = screen.lPage;
        // 2 * page + 5 lines fill three pages, the last only partly. DOWN moves a whole page and
        // stops once the last page shows, and UP returns to the top.
        for (int i = 0; i < 2 * page + 5; i++) {
            screen.addText("line " + i);
        }
        keys(screen::keyPressed, Canvas.DOWN, 1);
        assertEquals(page, screen.firstLine);
        keys(screen::keyPressed, Canvas.DOWN, 1);
        assertEquals(2 * page, screen.firstLine);
        keys(screen::keyPressed, Canvas.DOWN, 1);
        assertEquals(2 * page, screen.firstLine);
        keys(screen::keyPressed, Canvas.UP, 2);
        assertEquals(0, screen.firstLine);
    }

    @Test
    public void eachSoundOpensItsMidiOnlyWhileSoundIsOn() {
        // Each of types 0 to 4 must set in while sound is on. With soundOn false, startSound must
        // leave in null; soundOn is then restored for the other tests.
        for (byte type = 0; type < 5; type++) {
            app.in = null;
            app.startSound(type);
            assertNotNull("sound " + type, app.in);
        }
        app.gameScreen.soundOn = false;
        app.in = null;
        app.startSound((byte) 1);
        assertNull(app.in);
        app.gameScreen.soundOn = true;
    }
}
