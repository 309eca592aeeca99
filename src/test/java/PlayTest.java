/*
 * Plays a new game with real keys. The cannon starts upright at 90 degrees, a shot fired with 5
 * appears above the barrel's end, and hits score in tens. A held LEFT or RIGHT turns the cannon to
 * 20 or 160 degrees and no further.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PlayTest {

    @Test
    public void cannonTurnsWithinItsRangeAndShotsLeaveTheBarrelAndScore() throws Exception {
        airattack app = Phone.start();
        final AirAttackCanvas canvas = Phone.newGame(app);
        final Tank tank = canvas.tank;
        assertEquals(90, tank.angle);

        Phone.press("5");
        Phone.waitFor("a shot above the barrel", () -> canvas.shots[0].active && canvas.shots[0].posY < tank.endY);

        Phone.fireUntilHit(canvas);
        assertTrue("score " + canvas.score, canvas.score > 0 && canvas.score % 10 == 0);

        // A held key keeps turning the cannon until its stop.
        Phone.down("LEFT");
        Phone.waitFor("the left stop", () -> tank.angle == 20);
        // Holding the key for a while after the stop shows that the cannon does not turn past it.
        Thread.sleep(400);
        assertEquals(20, tank.angle);
        Phone.up("LEFT");
        Phone.waitFor("the key released", () -> !canvas.aimHeld);
        Phone.down("RIGHT");
        Phone.waitFor("the right stop", () -> tank.angle == 160);
        Thread.sleep(400);
        assertEquals(160, tank.angle);
        Phone.up("RIGHT");
        assertTrue(tank.endX > 116 && tank.endY < 262);
    }
}
