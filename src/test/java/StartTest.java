/*
 * Starts the app through Phone and checks that the logo was shown and that the bomb image, game
 * loop and score screen exist.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsLogoSplashThenMenuWithAllImagesLoaded() throws Exception {
        airattack app = Phone.start();
        assertTrue("the logo was shown before the splash", app.gameScreen.logoDone);
        assertEquals(16, app.loadedSteps);
        // Loading must stop at exactly the planned step count.
        assertEquals(app.loadSteps, app.loadedSteps);
        assertNotNull(app.gameScreen.bombImage);
        assertNotNull(app.gameLoop);
        assertNotNull(app.scoreScreen);
    }
}
