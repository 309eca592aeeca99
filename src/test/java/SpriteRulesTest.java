/*
 * Tests sprite and canvas rules by calling their methods directly on one game paused in the menu,
 * so nothing moves between steps. Before each test, clearTheSky puts in fresh paratroopers,
 * deactivates every shot, plane, bomb and bomber, frees all twelve landing slots and clears the
 * round and crash flags. land drops a paratrooper and moves it until it has landed, and private
 * checks of the canvas run through Phone.call.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Rules of the sprites and the canvas, on a game paused in the menu so the game loop stands still. */
public class SpriteRulesTest {

    private static AirAttackCanvas canvas;

    @BeforeClass
    public static void pausedGame() throws Exception {
        final airattack app = Phone.start();
        canvas = Phone.newGame(app);
        Phone.press("SOFT1");
        Phone.waitFor("the game paused in the menu", () -> app.currentScreen == "menu" && !canvas.active);
        // The pause lets a tick already under way finish before the tests change the canvas.
        Thread.sleep(300);
    }

    @Before
    public void clearTheSky() {
        for (int i = 0; i < canvas.paratrooperPoolSize; i++) {
            canvas.paratroopers[i] = new Paratrooper(canvas);
        }
        for (int i = 0; i < canvas.shotPoolSize; i++) {
            canvas.shots[i].deactivate();
        }
        for (int i = 0; i < canvas.planePoolSize; i++) {
            canvas.planes[i].deactivate();
        }
        for (int i = 0; i < canvas.heliPoolSize; i++) {
            canvas.helis[i].finish();
        }
        for (int i = 0; i < canvas.bombPoolSize; i++) {
            canvas.bombs[i].deactivate();
        }
        canvas.slotUsed = new int[12];
        canvas.roundEnding = false;
        canvas.roundResolved = false;
        canvas.bombingRun = false;
        canvas.crashPending = false;
    }

    private static int activeParatroopers() {
        int n = 0;
        for (int i = 0; i < canvas.paratrooperPoolSize; i++) {
            if (canvas.paratroopers[i].active) {
                n++;
            }
        }
        return n;
    }

    private static Paratrooper land(int x) {
        canvas.dropParatrooper(x);
        Paratrooper p = canvas.paratroopers[canvas.nextParatrooperIndex];
        while (!p.landed) {
            p.move();
        }
        return p;
    }

    @Test
    public void shotsFlyAlongTheBarrelAngleUntilAnEdge() {
        // One advance moves a shot 16 pixels up at 90 degrees, or 12 left and 10 up at 40,
        // mirrored to the right at 140. A shot launched near the left or right edge toward it, or
        // near the top going up, is inactive after one advance.
        Shot shot = new Shot();
        shot.launch(116, 242, 90);
        shot.advance();
        assertEquals(116, shot.posX);
        assertEquals(226, shot.posY);
        shot.launch(116, 242, 40);
        shot.advance();
        assertEquals(104, shot.posX);
        assertEquals(232, shot.posY);
        shot.launch(116, 242, 140);
        shot.advance();
        assertEquals(128, shot.posX);
        assertTrue(shot.active);
        shot.launch(10, 200, 20);
        shot.advance();
        assertFalse("left edge", shot.active);
        shot.launch(230, 200, 160);
        shot.advance();
        assertFalse("right edge", shot.active);
        shot.launch(116, 40, 90);
        shot.advance();
        assertFalse("top", shot.active);
    }

    @Test
    public void bombsFallAlongTheirAngleUntilTheGround() {
        // At angle 70 a bomb drifts one pixel right per advance, and at 110 one pixel left.
        // Launched at x 174, it takes 70 advances to reach the ground and ends at x 104.
        Bomb bomb = new Bomb(canvas);
        bomb.launch(63, 70);
        bomb.advance();
        assertEquals(64, bomb.posX);
        assertEquals(44, bomb.posY);
        bomb.launch(174, 110);
        int steps = 0;
        while (bomb.active) {
            bomb.advance();
            steps++;
        }
        assertEquals(70, steps);
        assertEquals(104, bomb.posX);
    }

    @Test
    public void planesDropOneParatrooperJustPastTheTargetAndLeaveAtTheFarEdge() {
        // Direction 1 flies right and leaves at x 240 or beyond, and direction 2 flies left until
        // fully off screen. Each drops one paratrooper a few pixels past the target of 100: at 105
        // going right and at 96 going left.
        Plane plane = new Plane(canvas);
        plane.launch(100, 1);
        while (plane.active) {
            plane.update();
        }
        assertTrue(plane.currentX >= 240);
        plane.launch(100, 2);
        while (plane.active) {
            plane.update();
        }
        assertTrue(plane.currentX + plane.spriteWidth <= 0);
        assertEquals(2, activeParatroopers());
        assertEquals(105, canvas.paratroopers[0].currentX);
        assertEquals(96, canvas.paratroopers[1].currentX);
    }

    @Test
    public void bombersDropOneBombAtTheirSideAndFreeTheSkyWhenGone() {
        canvas.heliBusy = true;
        // Each flight drops exactly one bomb: direction 1 at x 63 with angle 70, direction 2 at x
        // 174 with angle 110. The end of a flight clears heliBusy.
        Helicopter bomber = new Helicopter(canvas);
        bomber.launch(1);
        while (bomber.active) {
            bomber.move();
        }
        assertFalse(canvas.heliBusy);
        bomber.launch(2);
        while (bomber.active) {
            bomber.move();
        }
        assertEquals(63, canvas.bombs[0].posX);
        assertEquals(70, canvas.bombs[0].angle);
        assertEquals(174, canvas.bombs[1].posX);
        assertEquals(110, canvas.bombs[1].angle);
        assertFalse(canvas.bombs[2].active);
    }

    @Test
    public void paratroopersOpenTheChuteLandOnASlotAndWalkOnlyOnceTheRoundIsResolved() {
        // The chute opens after seven moves at y 90, and 28 more moves land the paratrooper at x
        // 35, y 280 on the left side. A mode-1 walk waits for roundResolved; 60 moves after it is
        // set, the paratrooper is at x 80.
        Paratrooper p = canvas.paratroopers[0];
        p.spawn(35);
        for (int i = 0; i < 7; i++) {
            p.move();
        }
        assertFalse("the chute is open", p.descending);
        assertEquals(90, p.currentY);
        int calls = 0;
        while (!p.landed) {
            p.move();
            calls++;
        }
        assertEquals(28, calls);
        assertEquals(35, p.currentX);
        assertEquals(280, p.currentY);
        assertEquals("left", p.facing);
        p.armed = true;
        p.mode = 1;
        p.move();
        assertEquals("no walk before the round is resolved", 35, p.currentX);
        canvas.roundResolved = true;
        for (int i = 0; i < 60; i++) {
            p.move();
        }
        assertEquals(80, p.currentX);
    }

    @Test
    public void theLastRankedParatrooperOfEachSideClimbsAndStartsTheBombingRun() {
        // Mode-4 paratroopers climb toward the centre. On the left, 15 moves reach x 52, y 256,
        // and the 16th move, to x 69, starts the bombing run. From x 200, the right one reaches x
        // 148, y 232 after 25 moves and starts the run again.
        Paratrooper left = land(35);
        Paratrooper right = land(200);
        assertEquals("right", right.facing);
        canvas.roundResolved = true;
        left.armed = right.armed = true;
        left.mode = right.mode = 4;
        for (int i = 0; i < 15; i++) {
            left.move();
        }
        assertEquals(52, left.currentX);
        assertEquals(256, left.currentY);
        assertFalse(canvas.bombingRun);
        left.move();
        assertEquals(69, left.currentX);
        assertTrue(canvas.bombingRun);
        canvas.bombingRun = false;
        for (int i = 0; i < 25; i++) {
            right.move();
        }
        assertEquals(148, right.currentX);
        assertEquals(232, right.currentY);
        assertTrue(canvas.bombingRun);
    }

    @Test(timeout = Phone.TIMEOUT)
    public void landingSlotsAreTakenNearestFirstOnEachSide() {
        // Slots lie 16 pixels apart. A request takes its own slot if free, then the nearest free
        // lower one, then higher ones, so four requests at 35 get 35, 19, 3 and 51. A request past
        // the last slot gets 188, then 172. With 108 to 156 taken, a request at 124 goes up to
        // 172.
        assertEquals(35, canvas.allocateSlot(35));
        assertEquals("the next lower slot", 19, canvas.allocateSlot(35));
        assertEquals(3, canvas.allocateSlot(35));
        assertEquals("then upward", 51, canvas.allocateSlot(35));
        assertEquals("index 5 joins the right side", 108, canvas.allocateSlot(85));
        assertEquals("capped at the last slot", 188, canvas.allocateSlot(230));
        assertEquals(172, canvas.allocateSlot(230));

        canvas.slotUsed = new int[12];
        for (int x = 108; x <= 156; x += 16) {
            assertEquals(x, canvas.allocateSlot(x));
        }
        assertEquals("upward past the taken right slots", 172, canvas.allocateSlot(124));
    }

    @Test
    public void aRoundEndsWhenFourHaveLandedOnOneSideAndRanksThemFromTheCentre() throws Exception {
        // Once four have landed on the left, they are ranked from the centre outward: x 70 gets
        // mode 1, x 50 mode 2, and x 10, the farthest, mode 4 and is armed. The right side stays
        // unranked, and the paratrooper still falling is removed.
        Paratrooper[] landed = {land(10), land(30), land(50), land(200)};
        canvas.dropParatrooper(120);
        Paratrooper falling = canvas.paratroopers[canvas.nextParatrooperIndex];
        Phone.call(canvas, "checkRoundEnd");
        assertFalse("three on the left", canvas.roundEnding);
        Paratrooper fourth = land(70);
        Phone.call(canvas, "checkRoundEnd");
        assertTrue(canvas.roundEnding);
        assertTrue(canvas.roundResolved);
        assertEquals(1, fourth.mode);
        assertEquals(2, landed[2].mode);
        assertEquals(4, landed[0].mode);
        assertTrue(landed[0].armed);
        assertFalse("the right side is not ranked", landed[3].armed);
        assertFalse("the sky is cleared", falling.active);
    }

    /**
     * The shot at x -50, y 55 hits a plane just launched in direction 1, so one check adds the
     * plane's points to the given score.
     */
    private static void shootAPlaneAt(int score) throws Exception {
        canvas.score = score;
        canvas.planes[0].launch(100, 1);
        canvas.shots[0].launch(-50, 55, 90);
        Phone.call(canvas, "checkCollisions");
    }

    @Test
    public void hitsScoreByTargetAndTheGameSpeedsUpAtTheScoreSteps() throws Exception {
        Shot shot = canvas.shots[0];
        canvas.score = 0;
        canvas.difficultyBumped = false;
        canvas.spawnModulus = 18;
        canvas.sleepMillis = 150;

        // A paratrooper hit gives 30, a bomber hit gives 100 and clears heliBusy, a bomb hit gives
        // 100, and a plane hit gives 50.
        canvas.paratroopers[0].spawn(100);
        shot.launch(105, 60, 90);
        Phone.call(canvas, "checkCollisions");
        assertEquals(30, canvas.score);
        assertFalse(canvas.paratroopers[0].active);
        assertFalse(shot.active);

        canvas.helis[0].launch(1);
        canvas.heliBusy = true;
        shot.launch(-40, 40, 90);
        Phone.call(canvas, "checkCollisions");
        assertEquals(130, canvas.score);
        assertFalse(canvas.heliBusy);

        canvas.bombs[0].launch(50, 70);
        shot.launch(52, 42, 90);
        Phone.call(canvas, "checkCollisions");
        assertEquals(230, canvas.score);

        // Going from 990 to 1040 crosses 1000, which lowers spawnModulus from 18 to 16 and
        // sleepMillis from 150 to 120.
        shootAPlaneAt(990);
        assertEquals(1040, canvas.score);
        assertEquals(16, canvas.spawnModulus);
        assertEquals(120, canvas.sleepMillis);
        // The next step needs a score past 2000 first. Going from 2990 to 3040 changes nothing
        // until a hit takes the score to 2150; the same jump then lowers the two values to 14 and
        // 100.
        shootAPlaneAt(2990);
        assertEquals("no step without passing 2000 first", 16, canvas.spawnModulus);
        shootAPlaneAt(2100);
        shootAPlaneAt(2990);
        assertEquals(14, canvas.spawnModulus);
        assertEquals(100, canvas.sleepMillis);
    }

    @Test
    public void aBombOnTheTankStartsTheCrash() throws Exception {
        // A bomb moved to x 110, y 270 is on the tank, so the check sets crashPending and removes
        // the bomb.
        Bomb bomb = canvas.bombs[0];
        bomb.launch(110, 70);
        bomb.setPosition(110, 270);
        Phone.call(canvas, "checkCollisions");
        assertTrue(canvas.crashPending);
        assertFalse(bomb.active);
    }
}
