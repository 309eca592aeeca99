/*
 * Drives the exit dialog with real key presses. The right soft key opens it from the main menu and
 * a second press closes it; it is then opened again from the menu's last row, where the left soft
 * key must end the MIDlet and stop both the canvas and the game loop.
 */
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

    @Test
    public void rightSoftKeyAsksAndLeftSoftKeyEndsTheMIDlet() throws Exception {
        final airattack app = Phone.start();
        final AirAttackCanvas canvas = app.gameScreen;
        Phone.press("SOFT2");
        Phone.waitFor("the exit dialog", () -> canvas.exitDialog);
        Phone.press("SOFT2");
        Phone.waitFor("the dialog closed", () -> !canvas.exitDialog);
        Phone.press("UP");
        // UP from the first row wraps to row 5, the last of the main menu's six rows.
        Phone.waitFor("the last row", () -> canvas.menuSelection == 5);
        Phone.press("SELECT");
        Phone.waitFor("the exit dialog from the last row", () -> canvas.exitDialog);
        assertSame(app, MIDletBridge.getCurrentMIDlet());
        Phone.press("SOFT1");
        Phone.waitFor("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != app);
        assertFalse(canvas.running);
        assertFalse(app.gameLoop.looping);
    }
}
