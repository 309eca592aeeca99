/*
 * Opens About and Instructions from the menu by simulated key presses, pages each screen down and
 * up, then goes back to the menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TextScreensTest {

    private static void readAndGoBack(final airattack app, final TextScreen screen, final int row) throws Exception {
        for (int i = 0; i < row; i++) {
            Phone.press("DOWN");
        }
        Phone.waitFor("row " + row, () -> app.gameScreen.menuSelection == row);
        Phone.press("SELECT");
        Phone.waitFor(screen.title, () -> app.display.getCurrent() == screen);
        // Paging down moves only when more than lPage + 1 lines exist; otherwise firstLine stays
        // 0.
        boolean longer = screen.lines.size() > screen.lPage + 1;
        Phone.press("DOWN");
        Phone.waitFor("page down", () -> screen.firstLine == (longer ? screen.lPage : 0));
        Phone.press("UP");
        Phone.waitFor("page up", () -> screen.firstLine == 0);
        Phone.press("SOFT2");
        Phone.waitFor("the menu", () -> app.display.getCurrent() == app.gameScreen && app.currentScreen == "menu");
        // With the cursor back at row 0, the next call counts its DOWN presses from the top.
        assertEquals(0, app.gameScreen.menuSelection);
    }

    @Test
    public void aboutAndInstructionsOpenFromTheMenuAndGoBack() throws Exception {
        airattack app = Phone.start();
        readAndGoBack(app, app.aboutScreen, 1);
        readAndGoBack(app, app.instructionsScreen, 2);
    }
}
