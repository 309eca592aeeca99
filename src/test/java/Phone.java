import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the game in MicroEmulator's headless mode, once a JVM, and presses the device's buttons
 * as a person does. Waits poll a state with a time-out.
 */
final class Phone {

    static final long TIMEOUT = 60000;

    private Phone() {
    }

    /** Starts the MIDlet and waits for the main menu. */
    static airattack start() throws Exception {
        Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "airattack"});
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof airattack);
        final airattack app = (airattack) MIDletBridge.getCurrentMIDlet();
        waitFor("the main menu", () -> app.currentScreen == "menu" && app.display.getCurrent() == app.gameScreen);
        return app;
    }

    /** Starts a new game from the main menu's first row. */
    static AirAttackCanvas newGame(final airattack app) throws Exception {
        press("SELECT");
        waitFor("a new game", () -> app.currentScreen == "canvas" && app.gameScreen.active);
        return app.gameScreen;
    }

    /** Taps FIRE with the cannon as it stands until a shot hits something. */
    static void fireUntilHit(AirAttackCanvas canvas) throws Exception {
        long end = System.currentTimeMillis() + TIMEOUT;
        while (canvas.score == 0) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for a hit");
            }
            press("SELECT");
            Thread.sleep(150);
        }
    }

    /**
     * Plays a game whose bomber comes first and whose bomb ends it, after a hit that makes the
     * score qualify, then presses 5 at the game-over prompt.
     */
    static void reachNameEntry(final airattack app) throws Exception {
        final AirAttackCanvas canvas = newGame(app);
        press("SOFT1");
        waitFor("the pause menu", () -> app.currentScreen == "menu" && !canvas.active);
        // Once the last tick has run out, the wave count is moved on to where the game launches
        // its bomber.
        Thread.sleep(300);
        canvas.planeBatchCount = canvas.planeBatchMax;
        press("SELECT");
        waitFor("the paused game", () -> app.currentScreen == "canvas");
        press("UP");
        waitFor("play", () -> canvas.active);
        fireUntilHit(canvas);
        waitFor("the game-over prompt", () -> canvas.gameEnded && !canvas.active);
        press("5");
        waitFor("name entry", () -> app.currentScreen == "textinput" && app.display.getCurrent() == app.gameLoop);
    }

    /** Leaves through the exit dialog: the left soft key saves and ends the MIDlet. */
    static void exit(final airattack app) throws Exception {
        press("SOFT2");
        waitFor("the exit dialog", () -> app.gameScreen.exitDialog);
        press("SOFT1");
        waitFor("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != app);
    }

    /** Loads the score store anew from RMS, as the next start does. */
    static ScoreStore reloadScores(airattack app) throws Exception {
        Field instance = ScoreStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return ScoreStore.getInstance(app);
    }

    /** Calls a private method of the game, for the rules it holds. */
    static Object call(Object target, String method) throws Exception {
        Method m = target.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return m.invoke(target);
    }

    static J2SEButton button(String name) {
        for (Enumeration e = DeviceFactory.getDevice().getButtons().elements(); e.hasMoreElements();) {
            J2SEButton b = (J2SEButton) e.nextElement();
            if (b.getName().equals(name)) {
                return b;
            }
        }
        throw new IllegalArgumentException(name);
    }

    static void down(String name) {
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonPressed(button(name), '\0');
    }

    static void up(String name) {
        ((J2SEInputMethod) DeviceFactory.getDevice().getInputMethod()).buttonReleased(button(name), '\0');
    }

    /** A press and release, as a person taps a key. */
    static void press(String name) {
        down(name);
        up(name);
    }

    static void waitFor(String what, Callable<Boolean> state) throws Exception {
        waitFor(what, state, TIMEOUT);
    }

    static void waitFor(String what, Callable<Boolean> state, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        while (!state.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }
}
