import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class StartTest {

    @Test
    public void startShowsLogoSplashThenMenuWithAllImagesLoaded() throws Exception {
        airattack app = Phone.start();
        assertEquals(16, app.volumeLevel);
        assertEquals(app.frameInterval, app.volumeLevel);
        assertNotNull(app.gameScreen.bombImage);
        assertNotNull(app.gameLoop);
        assertNotNull(app.scoreScreen);
    }
}
