/*
 * Fills the high-score table through the game's own submit path and checks it on screen and after
 * a restart. openScores and back move between the main menu and the score screen by key presses,
 * and each submit is preceded by setting the canvas score it records.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class HighScoresTest {

    private static void openScores(final airattack app) throws Exception {
        // Four DOWN presses from row 0 reach row 4, the scores row.
        for (int i = 0; i < 4; i++) {
            Phone.press("DOWN");
        }
        Phone.waitFor("the scores row", () -> app.gameScreen.menuSelection == 4);
        Phone.press("SELECT");
        Phone.waitFor("the score screen", () -> app.display.getCurrent() == app.scoreScreen);
    }

    private static void back(final airattack app) throws Exception {
        Phone.press("SOFT2");
        Phone.waitFor("the menu", () -> app.display.getCurrent() == app.gameScreen && app.currentScreen == "menu");
    }

    @Test
    public void firstRunHasNoScoresThenTheTableShowsSortedAndIsSavedOnExit() throws Exception {
        final airattack app = Phone.start();
        openScores(app);
        // Nothing has been submitted yet, so the store reports a first run.
        assertTrue("NO SCORES EXIST", app.scoreStore.firstRun);
        back(app);

        String[] names = {"Ann", "Bob", "Cy", "Dee"};
        // The scores are submitted out of order, so the table must end up sorted highest first as
        // 300, 200, 120, 50, with the fifth slot still empty.
        int[] scores = {120, 300, 50, 200};
        for (int i = 0; i < names.length; i++) {
            app.gameScreen.score = scores[i];
            app.submit(names[i]);
            Phone.waitFor("the new score", () -> app.display.getCurrent() == app.scoreScreen);
            back(app);
        }
        openScores(app);
        final ScoreStore store = app.scoreStore;
        // paint sorts the table in place: wait for the whole of it, not for one row mid-sort.
        final String[] sorted = {"Bob", "Dee", "Ann", "Cy", null};
        Phone.waitFor("the table sorted on screen", () -> Arrays.equals(sorted, store.names));
        back(app);

        Phone.exit(app);
        // Phone.exit leaves through the exit dialog, which saves the table; reloading then reads
        // it back as the next start would.
        ScoreStore saved = Phone.reloadScores(app);
        assertArrayEquals(new String[] {"Bob", "Dee", "Ann", "Cy", null}, saved.names);
        assertArrayEquals(new int[] {300, 200, 120, 50, 0}, saved.scores);
    }
}
