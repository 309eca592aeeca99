/*
 * Runs one canvas for the logo, splash, menu and game screens, with the app.currentScreen string
 * steering both paint and the key handlers. A thread started by the constructor loops in run: on
 * the logo screen it waits and schedules the splash timer, and while active it plays one frame per
 * pass by spawning planes on a countdown, stepping the tank's explosion sequences, applying held
 * aim keys, sleeping, then moving, colliding and round-checking all pooled objects. Objects live
 * in fixed arrays that resetGame rebuilds through createObjects and that ring cursors reuse. paint
 * draws the scene into backBuffer, then copies it out and overlays text.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runnable so the same object serves as gameThread's body; it hands itself to the Tank,
 * Paratrooper, Plane, Explosion, Helicopter and Bomb constructors.
 */
public final class AirAttackCanvas extends FullCanvas
  implements Runnable
{

  /**
   * Owning application; supplies currentScreen, display, the sound calls, scoreStore and the
   * loading counters used here.
   */
  public airattack app;
  /**
   * Raised by 30, 50 or 100 per hit in checkCollisions and lowered by 10 per shot in fireShot
   * while it is at least 10; its value also drives the difficulty steps.
   */
  public int score = 0;
  /**
   * Logical play area; backBuffer is created at this size and paint centres it on the real screen,
   * so on a 240 by 320 display the offsets are zero.
   */
  public int screenWidth = 240;
  public int screenHeight = 320;

  // Double-buffer for game rendering
  public Image backBuffer;

  // Game sprites and backgrounds
  public Image scoreBarImg;
  public Image tankImg;
  public Image tankBlastImg;
  public Image parachuteImg;
  public Image heliImage;
  public Image enemyImage;
  public Image planeImg;
  public Image skyImg;
  public Image turretStripImg;
  public Image bulletImg;
  public Image bombImage;
  public Image fallImg;
  public Image jumpImg;
  public Image cloudImg;
  public Image cloudImg2;
  /**
   * Three frames indexed by Explosion.frameCount in drawSprites; a bad index there is swallowed by
   * its catch.
   */
  public Image[] explosionFrames = new Image[3];

  /**
   * Graphics of backBuffer, kept for the canvas lifetime; drawSprites, drawShots and the scene
   * part of paint draw through it.
   */
  public Graphics bufferGraphics;
  /**
   * Runs this object's run method; started at the end of the constructor and loops while running
   * stays true.
   */
  public Thread gameThread;
  public Random random = new Random();

  /**
   * Checked by run: once true, game frames stop and the three one-second waits that lead to
   * gameEnded begin.
   */
  public boolean gameOver = false;
  /**
   * Set after those waits; FIRE and key 5 then stop shooting and, with a qualifying score, open
   * name entry, and paint switches to the game-over box.
   */
  public boolean gameEnded = false;
  public boolean running = true;
  /**
   * Volatile because key handlers and hideNotify write it on the UI side while run reads it each
   * pass; false pauses frames and makes paint show the pause box.
   */
  public volatile boolean active = false;

  /**
   * Rebuilt by createObjects; fireShot launches from its endX, endY and angle, and the explosion
   * sequences place their bursts relative to its posX and posY.
   */
  public Tank tank;

  /**
   * Pool sizes read by createObjects and by every scan and ring cursor; each array is built to
   * exactly this length.
   */
  public int paratrooperPoolSize = 20;
  public int shotPoolSize = 20;
  public int planePoolSize = 20;
  public int explosionPoolSize = 15;
  public int heliPoolSize = 3;
  public int bombPoolSize = 3;

  /**
   * Ring cursor for dropParatrooper; resetGame leaves it as it is, unlike the other cursors.
   */
  public int nextParatrooperIndex = 0;
  /**
   * Counts down once per frame from 400 to 1 and wraps; a plane spawn is tried on frames where it
   * divides evenly by spawnModulus. With 18 that is 22 of every 400 frames (396, 378, down to 18).
   */
  public int spawnCounter = 400;
  /**
   * Spawn spacing in frames: 18 at start, 16 after the first difficulty step and 14 after the
   * second, giving 22, 25 and 28 attempts per 400 frames.
   */
  public int spawnModulus = 18;

  public Paratrooper[] paratroopers;
  public Shot[] shots;
  public Plane[] planes;
  public Explosion[] explosions;
  public Bomb[] bombs;
  public Helicopter[] helis;
  /**
   * Ring cursors, one per pool; the scanning helpers leave theirs on the slot just used, while
   * fireShot moves nextShotIndex one past it.
   */
  public int nextShotIndex = 0;
  public int nextPlaneIndex = 0;
  public int nextExplosionIndex = 0;
  public int nextHeliIndex = 0;
  public int nextBombIndex = 0;

  /**
   * Shared frame counter for the tank's two explosion sequences: crashPending acts on steps 1 to 7
   * and bombingRun on steps 9 to 15, and only resetGame sets it back to 0.
   */
  public int explosionStep = 0;
  /**
   * Pause between frames in run: 150 ms at start, then 120 and 100 as the score passes the
   * difficulty thresholds.
   */
  public int sleepMillis = 150;

  // Plane batch state
  public int planeStep = 0;
  /**
   * Flipped at the start of each plane wave and passed as the side argument to Plane.launch and
   * Helicopter.launch.
   */
  public int heliSide = 1; // 1 or 2
  /**
   * Last planeStep value of the current wave; a wave launches planeStepCount + 1 planes, for
   * example three when it is 2.
   */
  public int planeStepCount = 3;

  /**
   * Seconds counted by run after gameOver; at 3 the game is marked ended.
   */
  public int gameOverWaits = 0;

  /**
   * True while a plane wave is under way; spawnPlane then keeps launching planes until planeStep
   * reaches planeStepCount.
   */
  public boolean planeBusy = false;
  /**
   * Cleared when a wave ends; run then spends the next spawn frame setting it back instead of
   * spawning, which leaves a gap between waves.
   */
  public boolean planeReady = true;
  /**
   * Set by launchHelicopter; while it is true spawnPlane launches nothing, and within this class
   * only resetGame clears it.
   */
  public boolean heliBusy = false;
  /**
   * Set once a side holds four landed paratroopers; updateObjects then stops calling
   * checkRoundEnd, so the ranking runs once per game.
   */
  public boolean roundEnding = false;
  public boolean roundResolved = false;
  /**
   * Latch that lets each score-based speed-up fire once; a hit leaving the score between 2001 and
   * 2399 clears it so the second step can fire above 3000.
   */
  public boolean difficultyBumped = false;
  /**
   * Set by startBombingRun; run plays explosionStep 9 to 15 and clears it at 15 after disarming
   * the tank.
   */
  public boolean bombingRun = false;
  /**
   * Set when a bomb touches the tank; run plays explosionStep 1 to 7 and clears it at 7 after
   * disarming the tank.
   */
  public boolean crashPending = false;
  public boolean aimHeld = false;      // true while an aim key is held
  public boolean aimFirstFrame = false; // skip movement processing on the frame the key was first pressed
  public int planeBatchCount = 0; // counts plane waves since last heli
  public int planeBatchMax = 7;   // plane waves before a helicopter is launched

  // Occupancy flags used by allocateSlot
  public int[] slotUsed;

  // Current aim direction for a held key (1 = left, 2 = right)
  public int aimDirection = 1;

  /**
   * Reassigned on each game paint: medium bold during play, large bold for the game-over text.
   */
  public Font gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

  // Background toggled on every new game
  public int backgroundIndex = 1;
  /**
   * Highlighted menu row: 0 to 5 in the first menu and 0 to 6 in the second, wrapping at both ends
   * on UP and DOWN.
   */
  public int menuSelection = 0;

  public Image bgImg;
  public Image menuHighlightImg;
  public Image splashImg;
  public Image copyrightImg;
  /**
   * Picks the menu layout; set true when key code -6 leaves a running game, and after a game over
   * true only with a qualifying score.
   */
  public boolean secondMenu = false;
  /**
   * Used for every splash delay; both run and drawLogo schedule a SplashTimerTask on it.
   */
  private Timer splashTimer = new Timer();
  public Image logoImg;
  public Image logoImg2;

  /**
   * Cloud positions and widths; updateObjects scrolls them and wraps each back to screenWidth once
   * x + width drops below 0. resetGame starts them from different values than these.
   */
  public int cloudX = 90;
  public int cloudY = 41;
  public int cloudX2 = 0;
  public int cloudY2 = 11;
  public int cloudWidth = 106;
  public int cloudWidth2 = 127;

  /**
   * Exit confirmation on the menu, toggled by KEY_SOFTKEY2; while it is set, UP, DOWN and FIRE on
   * the menu do nothing and key code -6 exits.
   */
  public boolean exitDialog;
  public Image onSelImg;
  public Image offSelImg;
  public Image offImg;
  public Image onImg;
  /**
   * Menu sound toggle; storeSoundSetting writes its inverse into app.scoreStore.soundOff.
   */
  public boolean soundOn;
  /**
   * When true, the next dropBomb restarts sound 3 once and clears it.
   */
  public boolean bombSoundPending;
  /**
   * Top y of each 37-pixel menu row; drawMenu clips the highlight image to the selected row.
   */
  public int[] menuItemYs;
  /**
   * Set by run after the three-second logo wait; drawLogo needs it, together with full loading,
   * before it moves to the splash.
   */
  public boolean logoDone;
  /**
   * Built only on the exit path of keyPressed and passed with app to VSERV_BCI_CLASS_000.
   */
  static Hashtable vservConfigHashTable;

  public AirAttackCanvas(airattack application)
  {
    bombSoundPending = false;
    menuItemYs = new int[] {7, 51, 93, 133, 177, 218, 259};
    logoDone = false;
    app = application;
    spawnModulus = 18;
    sleepMillis = 150;
    gameThread = new Thread(this);
    // One try covers all three loads, so if the first throws, the later two are skipped and all
    // three stay null.
    try {
        logoImg2 = Image.createImage("/logo.png");
        logoImg = Image.createImage("/logo.png");
        copyrightImg = Image.createImage("/copyright.png");
    }
    catch (IOException ioexception)
    {
        System.err.println("Failed loading images!");
    }
    // Fixed 240 by 320 whatever the device size; paint centres it on the real screen.
    backBuffer = Image.createImage(screenWidth,screenHeight);
    bufferGraphics = backBuffer.getGraphics();
    repaint();
    // Started last, after app and the buffer are set, because run reads app.currentScreen at once.
    gameThread.start();
  }

  /**
   * Prepares a new game: clears every game flag, cursor and counter, rebuilds the pools, swaps the
   * sky image and then resumes play.
   */
  public final void resetGame()
  {
    // run only plays frames while active is true, so it stays false until the pools and background
    // below are in place.
    active = false;
    planeBusy = false;
    planeReady = true;
    heliBusy = false;
    roundEnding = false;
    roundResolved = false;
    difficultyBumped = false;
    bombingRun = false;
    crashPending = false;

    planeBatchCount = 0;
    nextShotIndex = 0;
    nextPlaneIndex = 0;
    nextExplosionIndex = 0;
    nextHeliIndex = 0;
    nextBombIndex = 0;
    score = 0;
    explosionStep = 0;
    // Clouds restart at these positions and widths, which differ from the field initialisers.
    cloudX = 90;
    cloudY = 71;
    cloudX2 = 0;
    cloudY2 = 41;
    cloudWidth = 127;
    cloudWidth2 = 138;
    // Difficulty back to the first level: 22 spawn attempts per 400 frames with 150 ms between
    // frames.
    spawnModulus = 18;
    sleepMillis = 150;
    spawnCounter = 400;
    gameOver = false;
    gameOverWaits = 0;
    gameEnded = false;

    // Replaces every pool, so objects still in flight from the last game are dropped.
    createObjects();

    // Cycle background images
    try
    {
        // Alternates the sky: index 1 flips to 2 and loads background.png, index 2 flips to 1 and
        // loads background2.png. Since the field starts at 1, the first game uses background.png;
        // a failed load keeps the previous image.
        if(backgroundIndex == 1)
        {
            backgroundIndex = 2;
            skyImg = Image.createImage("/background.png");
        } else
        {
            backgroundIndex = 1;
            skyImg = Image.createImage("/background2.png");
        }
    }
    catch(Exception e) {}

    repaint();
    active = true;
    // Hint to the runtime to collect the pools just replaced.
    System.gc();
  }

  /**
   * Stores the toggle inverted: soundOn true writes 0 to soundOff, false writes 1.
   */
  private void storeSoundSetting()
  {
    if(soundOn)
    {
        app.scoreStore.soundOff = 0;
    } else
    {
        app.scoreStore.soundOff = 1;
    }
  }

  /**
   * Called when the canvas leaves the display. In a game it pauses and repaints so the pause box
   * is ready on return; it stops sound unless the display now shows the instructions, about or
   * score screen.
   */
  public final void hideNotify()
  {
    System.out.println("in main hide notify");
    if(app.currentScreen.equals("canvas"))
    {
        active = false;
        repaint();
    }
    if(app.display.getCurrent() == app.instructionsScreen)
    {
        return;
    }
    if(app.display.getCurrent() == app.aboutScreen)
    {
        return;
    }
    if(app.display.getCurrent() == app.scoreScreen)
    {
        return;
    } else
    {
        System.out.println("here in this calling sopsound");
        app.stopSound();
        return;
    }
  }

  /**
   * Called when the canvas is shown again. Menu-type screens restart sound 0, and a game in the
   * middle of either tank explosion sequence restarts sound 4 after the repaint.
   */
  public final void showNotify()
  {
    if(app.currentScreen.equals("menu") || app.currentScreen.equals("abtScreen")
            || app.currentScreen.equals("instScreen")
            || app.currentScreen.equals("scorescreen"))
    {
        app.startSound((byte)0);
    }
    repaint();
    serviceRepaints();
    if(app.currentScreen == "canvas" && (crashPending || bombingRun))
    {
        app.stopSound();
        app.startSound((byte)4);
    }
  }

  /**
   * Builds fresh pools sized by the pool-size fields; the old references are nulled first so the
   * previous arrays can be collected before the new ones are allocated.
   */
  private void createObjects()
  {
    tank = null;
    paratroopers = null;
    shots = null;
    planes = null;
    explosions = null;
    slotUsed = null;
    helis = null;
    bombs = null;
    // The tank and every pooled object except Shot receive this canvas.
    tank = new Tank(this);
    shots = new Shot[shotPoolSize];
    for(int i = 0; i < shotPoolSize; i++)
    {
        shots[i] = new Shot();
    }

    paratroopers = new Paratrooper[paratrooperPoolSize];
    for(int i = 0; i < paratrooperPoolSize; i++)
    {
        paratroopers[i] = new Paratrooper(this);
    }

    planes = new Plane[planePoolSize];
    for(int i = 0; i < planePoolSize; i++)
    {
        planes[i] = new Plane(this);
    }

    explosions = new Explosion[explosionPoolSize];
    for(int i = 0; i < explosionPoolSize; i++)
    {
        explosions[i] = new Explosion(this);
    }

    // Twelve flags for allocateSlot, which hands out indices 0 to 3 and 6 to 11; 4 and 5 are never
    // taken.
    slotUsed = new int[12];
    for(int i = 0; i < 12; i++)
    {
        slotUsed[i] = 0;
    }

    helis = new Helicopter[heliPoolSize];
    for(int i = 0; i < heliPoolSize; i++)
    {
        helis[i] = new Helicopter(this);
    }

    bombs = new Bomb[bombPoolSize];
    for(int i = 0; i < bombPoolSize; i++)
    {
        bombs[i] = new Bomb(this);
    }

  }

  /**
   * Loads the sprites one group at a time, bumping app.loadedSteps and forcing a repaint after
   * each group. drawLogo compares that counter with app.loadSteps to decide when loading is
   * done.
   */
  public final void loadImages()
  {
    // A failed load jumps to the catch and skips every later image and step, so loadedSteps ends
    // below the 16 that a full load adds.
    try
    {
        splashImg = Image.createImage("/pxlogo.png");
        app.loadedSteps++;
        repaint();
        // serviceRepaints blocks until the pending paint is done, so each step is drawn before the
        // next image starts loading.
        serviceRepaints();
        offImg = Image.createImage("/off_normal.png");
        offSelImg = Image.createImage("/off.png");
        bgImg = Image.createImage("/menu_bg.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        onImg = Image.createImage("/on_normal.png");
        onSelImg = Image.createImage("/on.png");
        menuHighlightImg = Image.createImage("/menu_i.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        explosionFrames[0] = Image.createImage("/explosion0.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        explosionFrames[1] = Image.createImage("/explosion1.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        explosionFrames[2] = Image.createImage("/explosion2.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        parachuteImg = Image.createImage("/parachute.png");
        fallImg = Image.createImage("/man_fall.png");
        jumpImg = Image.createImage("/man_jump.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        heliImage = Image.createImage("/heli1.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        enemyImage = Image.createImage("/enemy1.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        planeImg = Image.createImage("/jet1.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        skyImg = Image.createImage("/background.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        tankBlastImg = Image.createImage("/blast_tank.png");
        tankImg = Image.createImage("/tank.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        turretStripImg = Image.createImage("/turr_strip.png");
        scoreBarImg = Image.createImage("/score.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        bulletImg = Image.createImage("/bullet.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        cloudImg = Image.createImage("/cloud1.png");
        cloudImg2 = Image.createImage("/cloud2.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        bombImage = Image.createImage("/bomb.png");
        app.loadedSteps++;
        repaint();
        serviceRepaints();
        return;
    }
    catch(Exception e) {
        return;
    }
  }

  /**
   * Ends the splash: cancels the shared timer, starts menu music and shows the menu. After cancel,
   * splashTimer cannot schedule again.
   */
  private void returnToMenu()
  {
    splashTimer.cancel();
    app.stopSound();
    app.startSound((byte)0);
    app.currentScreen = "menu";
    repaint();
  }

  /**
   * Returns 0 to i - 1: the remainder of nextInt lies between -(i - 1) and i - 1 and abs folds the
   * negatives, so randomInt(4) with nextInt -7 gives 3. i must be positive; 0 divides by zero.
   */
  private int randomInt(int i)
  {
    return Math.abs(random.nextInt() % i);
  }

  /**
   * Starts a bomb at x, falling at angle, in the next inactive slot of the ring. It needs at least
   * one inactive bomb, because the scan has no other way out.
   */
  public final void dropBomb(int x, int angle)
  {
    boolean flag1 = false;
    do
    {
        if(flag1)
        {
            break;
        }
        if(bombs[nextBombIndex].active)
        {
            if(++nextBombIndex == bombPoolSize)
            {
                nextBombIndex = 0;
            }
        } else
        {
            bombs[nextBombIndex].launch(x, angle);
            // Only the first drop after bombSoundPending is set restarts sound 3.
            if(bombSoundPending)
            {
                bombSoundPending = false;
                app.stopSound();
                app.startSound((byte)3);
            }
            flag1 = true;
        }
    } while(true);
  }

  /**
   * Sets heliBusy before searching, then launches the first inactive helicopter at or after
   * nextHeliIndex on side heliSide; like the other ring scans it returns only once it finds an
   * inactive slot.
   */
  private void launchHelicopter()
  {
    heliBusy = true;
    boolean flag = false;
    do
    {
        if(flag)
        {
            break;
        }
        if(helis[nextHeliIndex].active)
        {
            nextHeliIndex++;
            if(nextHeliIndex == heliPoolSize)
            {
                nextHeliIndex = 0;
            }
        } else
        {
            helis[nextHeliIndex].launch(heliSide);
            flag = true;
        }
    } while(true);
  }

  /**
   * Finds the next inactive plane slot, picks a start x, then either launches a helicopter,
   * launches one plane of the current wave, or, while heliBusy, launches nothing.
   */
  private void spawnPlane()
  {
    boolean flag = false;
    do
    {
        if(flag)
        {
            break;
        }
        if(planes[nextPlaneIndex].active)
        {
            nextPlaneIndex++;
            if(nextPlaneIndex == planePoolSize)
            {
                nextPlaneIndex = 0;
            }
        } else
        {
            // x is drawn from 0 to 214 and redrawn when it is 0 or 71 to 145 (i + 20 > 90 means i
            // > 70), leaving 1 to 70 and 146 to 214; for example 100 is rejected and 150 accepted.
            // The continue returns to the loop test, so the same free slot is kept for the redraw.
            int i;
            if((i = randomInt(215)) <= 0 || i + 20 > 90 && i <= 145)
            {
                continue;
            }
            else{
            // After planeBatchMax waves the next call launches a helicopter instead of a plane and
            // restarts the wave count.
            if(planeBatchCount == planeBatchMax)
            {
                planeBatchCount = 0;
                launchHelicopter();
            } else
            if(!heliBusy)
            {
                // A new wave counts itself, flips heliSide and picks its length; later calls in
                // the wave step planeStep, and when it reaches planeStepCount the wave closes and
                // planeReady is cleared.
                if(!planeBusy)
                {
                    planeBatchCount++;
                    if(heliSide == 1)
                    {
                        heliSide = 2;
                    } else
                    {
                        heliSide = 1;
                    }
                    planeStep = 0;
                    // randomInt(4) gives 0 to 3 and 0 becomes 2, so lengths are 1, 2 or 3 with 2
                    // twice as likely; a length of 2 means planes at steps 0, 1 and 2, three in
                    // all.
                    planeStepCount = randomInt(4);
                    if(planeStepCount == 0)
                    {
                        planeStepCount = 2;
                    }
                    planeBusy = true;
                } else
                {
                    planeStep++;
                    if(planeStep == planeStepCount)
                    {
                        planeBusy = false;
                        planeReady = false;
                    }
                }
                planes[nextPlaneIndex].launch(i, heliSide);

            }
            // flag is set even when heliBusy blocked the launch, so the call still returns.
            flag = true;
          }
        }
    } while(true);
  }

  /**
   * Spawns at i in the next inactive slot from nextParatrooperIndex, wrapping at
   * paratrooperPoolSize; the rank methods reorder this array, so the cursor then points at
   * whichever object was moved into its place.
   */
  public final void dropParatrooper(int i)
  {
    boolean flag = false;
    do
    {
        if(flag)
        {
            break;
        }
        if(paratroopers[nextParatrooperIndex].active)
        {
            nextParatrooperIndex++;
            if(nextParatrooperIndex == paratrooperPoolSize)
            {
                nextParatrooperIndex = 0;
            }
        } else
        {
            paratroopers[nextParatrooperIndex].spawn(i);
            flag = true;
        }
    } while(true);
  }


  /**
   * Claims one of eight ground slots near x = i and returns its x. The bucket is (i - 3) / 16;
   * buckets 0 to 3 are left slots at 3 + 16j (3, 19, 35, 51) and 6 to 11 right slots at 12 + 16j
   * (108 to 188), with bucket 4 pulled to 3, 5 pushed to 6 and 12 or more clamped to 11. A taken
   * bucket falls back to the nearest free lower slot on its side, then higher ones. Example: i =
   * 40 gives j = 2 and x 35, or 19 if slot 2 is taken; i = 100 gives j = 6 and x 108.
   */
  public final int allocateSlot(int i)
  {
    // Integer division truncates toward zero, so any i from -12 to 18 lands in bucket 0.
    int j = (i - 3) / 16;
    if(j == 4)
        j = 3;
    if(j == 5)
        j = 6;
    while(true)
    {
        if(j <= 3)
        {
            if(slotUsed[j] == 0)
            {
                slotUsed[j] = 1;
                return 3 + j * 16;
            }
            for(int l = j - 1; l >= 0; l--)
            {
                if(slotUsed[l] == 0)
                {
                    slotUsed[l] = 1;
                    return 3 + l * 16;
                }
            }

            for(int i1 = j + 1; i1 <= 3; i1++)
            {
                if(slotUsed[i1] == 0)
                {
                    slotUsed[i1] = 1;
                    return 3 + i1 * 16;
                }
            }
            continue;
        }

        if(j >= 6)
        {
            if(j >= 12)
                j = 11;
            if(slotUsed[j] == 0)
            {
                slotUsed[j] = 1;
                return 12 + j * 16;
            }
            for(int l1 = j - 1; l1 >= 6; l1--)
            {
                if(slotUsed[l1] == 0)
                {
                    slotUsed[l1] = 1;
                    return 12 + l1 * 16;
                }
            }

            for(int i2 = j + 1; i2 <= 11; i2++)
            {
                if(slotUsed[i2] == 0)
                {
                    slotUsed[i2] = 1;
                    return 12 + i2 * 16;
                }
            }
        }
    }
  }

  /**
   * Advances one frame: the two clouds move 1 and 2 pixels left and wrap to screenWidth once fully
   * off screen (width 127 wraps when x reaches -128), then every active object moves, and
   * collisions and the round check see the new positions.
   */
  private void updateObjects()
  {
    cloudX--;
    if(cloudX + cloudWidth < 0)
    {
        cloudX = screenWidth;
    }
    cloudX2 -= 2;
    if(cloudX2 + cloudWidth2 < 0)
    {
        cloudX2 = screenWidth;
    }
    for(int i = 0; i < paratrooperPoolSize; i++)
    {
        if(paratroopers[i].active)
        {
            paratroopers[i].move();
        }
    }
    for(int i = 0; i < shotPoolSize; i++)
    {
        if(shots[i].active)
        {
            shots[i].advance();
        }
    }
    for(int i = 0; i < planePoolSize; i++)
    {
        if(planes[i].active)
        {
            planes[i].update();
        }
    }
    for(int i = 0; i < explosionPoolSize; i++)
    {
        if(explosions[i].active)
        {
            explosions[i].advance();
        }
    }
    for(int i = 0; i < heliPoolSize; i++)
    {
        if(helis[i].active)
        {
            helis[i].move();
        }
    }
    for(int i = 0; i < bombPoolSize; i++)
    {
        if(bombs[i].active)
        {
            bombs[i].advance();
        }
    }
    checkCollisions();
    // Once a round has ended the check is skipped, so the side is ranked only once.
    if(!roundEnding)
        checkRoundEnd();
  }

  /**
   * Ends the round for the left side: sorts the whole pool by posX from largest to smallest, gives
   * modes 1 to 4 to the first four landed paratroopers at x 120 or less (so the one nearest 120
   * gets 1), arms them, and clears falling paratroopers, shots, planes, helicopters and bombs.
   */
  private void rankLeftSide()
  {
    for(int i1 = 0; i1 < paratrooperPoolSize - 1; i1++)
    {
        for(int k1 = i1 + 1; k1 < paratrooperPoolSize; k1++)
        {
            // Exchange sort: any later entry with a larger posX is swapped forward, so index 0
            // ends with the largest x; inactive entries are sorted too.
            if(paratroopers[i1].posX < paratroopers[k1].posX)
            {
                Paratrooper paratrooper1 = paratroopers[i1];
                paratroopers[i1] = paratroopers[k1];
                paratroopers[k1] = paratrooper1;
            }
        }

    }

    int i2 = 1;
    for(int j1 = 0; j1 < paratrooperPoolSize; j1++)
    {
        if(paratroopers[j1].landed && paratroopers[j1].posX <= 120)
        {
            paratroopers[j1].mode = i2;
            i2++;
            paratroopers[j1].armed = true;
            // i2 is 5 right after mode 4 is given, so at most four are ranked.
            if(i2 == 5)
            {
                break;
            }
        }
    }

    // Falling paratroopers are removed while landed ones on both sides stay.
    for(int i = 0; i < paratrooperPoolSize; i++)
    {
        if(!paratroopers[i].landed)
        {
            paratroopers[i].deactivate();
        }
    }

    for(int l = 0; l < shotPoolSize; l++)
    {
        shots[l].deactivate();
    }

    for(int j2 = 0; j2 < planePoolSize; j2++)
    {
        planes[j2].deactivate();
    }

    for(int k2 = 0; k2 < heliPoolSize; k2++)
    {
        helis[k2].finish();
    }

    for(int l2 = 0; l2 < bombPoolSize; l2++)
    {
        bombs[l2].deactivate();
    }
  }

  /**
   * Same as the left side, but ranks landed paratroopers at x >= 140 from 4 down to 1, so the
   * rightmost gets 4.
   */
  private void rankRightSide()
  {
    for(int i1 = 0; i1 < paratrooperPoolSize - 1; i1++)
    {
        for(int k1 = i1 + 1; k1 < paratrooperPoolSize; k1++)
        {
            if(paratroopers[i1].posX < paratroopers[k1].posX)
            {
                Paratrooper paratrooper1 = paratroopers[i1];
                paratroopers[i1] = paratroopers[k1];
                paratroopers[k1] = paratrooper1;
            }
        }

    }

    // The loop stops once i2 falls to 0 after mode 1, so at most four are armed; with only three
    // at x 140 or more, modes 4, 3 and 2 are used and 1 is not.
    int i2 = 4;
    for(int j1 = 0; j1 < paratrooperPoolSize; j1++)
    {
        if(paratroopers[j1].landed && paratroopers[j1].posX >= 140)
        {
            paratroopers[j1].mode = i2;
            i2--;
            paratroopers[j1].armed = true;
            if(i2 == 0)
            {
                break;
            }
        }
    }

    // As on the left side, falling paratroopers go and landed ones on both sides stay.
    for(int i = 0; i < paratrooperPoolSize; i++)
    {
        if(!paratroopers[i].landed)
        {
            paratroopers[i].deactivate();
        }
    }

    for(int k = 0; k < shotPoolSize; k++)
    {
        shots[k].deactivate();
    }

    for(int l = 0; l < planePoolSize; l++)
    {
        planes[l].deactivate();
    }

    for(int i1 = 0; i1 < heliPoolSize; i1++)
    {
        helis[i1].finish();
    }

    for(int j1 = 0; j1 < bombPoolSize; j1++)
    {
        bombs[j1].deactivate();
    }

  }

  /**
   * Only raises the flag; run carries the sequence on explosionStep from its current value, so
   * from 0 the first burst comes on the ninth frame after.
   */
  public final void startBombingRun()
  {
    bombingRun = true;
  }

  /**
   * Counts active landed paratroopers at x 90 or less (left) and 140 or more (right); those
   * between count for neither. The test sits inside the loop, so the scan stops as soon as one
   * count reaches four and ranks only that side; if neither does, nothing changes.
   */
  private void checkRoundEnd()
  {
    int j = 0;
    int k = 0;
    for(int i = 0; i < paratrooperPoolSize; i++)
    {
        if(paratroopers[i].active && paratroopers[i].landed)
        {
            if(paratroopers[i].posX <= 90)
                j++;
            else
            if(paratroopers[i].posX >= 140)
                k++;
        }
        if(j == 4 || k == 4)
        {
            roundEnding = true;
            if(j == 4)
            {
                roundResolved = true;
                rankLeftSide();
            } else
            {
                roundResolved = true;
                rankRightSide();
            }
            break;
        }
    }

  }

  /**
   * Starts an explosion at (i, j) in the next inactive slot from nextExplosionIndex; the flag goes
   * straight to Explosion.start, and only the last burst of each tank sequence passes true.
   */
  private void spawnExplosion(int i, int j, boolean flag)
  {
    boolean flag1 = false;
    do
    {
        if(flag1)
        {
            break;
        }
        if(explosions[nextExplosionIndex].active)
        {
            nextExplosionIndex++;
            if(nextExplosionIndex == explosionPoolSize)
            {
                nextExplosionIndex = 0;
            }
        } else
        {
            explosions[nextExplosionIndex].start(i, j, flag);
            flag1 = true;
        }
    } while(true);
  }

  /**
   * Tests each active shot against falling paratroopers (30 points), planes (50), helicopters
   * (100) and bombs (100), then bombs against the tank. A scoring hit deactivates both the shot
   * and the target, so neither scores again in this pass, then places an explosion and restarts
   * sound 1.
   */
  private void checkCollisions()
  {
    for(int i = 0; i < paratrooperPoolSize; i++)
    {
        for(int i1 = 0; i1 < shotPoolSize; i1++)
        {
            // Landed paratroopers cannot be shot.
            if(!paratroopers[i].active || paratroopers[i].landed || !shots[i1].active || !paratroopers[i].collidesWith(shots[i1]))
            {
                continue;
            }
            score += 30;
            // Difficulty steps: a hit leaving the score between 1001 and 1899 switches to every
            // 16th frame and 120 ms, one between 2001 and 2399 re-arms the latch, and one between
            // 3001 and 3399 switches to 14 and 100 ms. For example 990 plus a plane's 50 gives
            // 1040 and the first step. The same checks follow each hit type below.
            if(score > 1000 && score < 1900 && !difficultyBumped)
            {
                spawnModulus = 16;
                sleepMillis = 120;
                difficultyBumped = true;
            }
            if(score > 2000 && score < 2400)
            {
                difficultyBumped = false;
            }
            if(score > 3000 && score < 3400 && !difficultyBumped)
            {
                spawnModulus = 14;
                sleepMillis = 100;
                difficultyBumped = true;
            }
            paratroopers[i].deactivate();
            shots[i1].deactivate();
            spawnExplosion(paratroopers[i].posX, paratroopers[i].posY, false);
            app.stopSound();
            app.startSound((byte)1);
        }

    }

    for(int j = 0; j < planePoolSize; j++)
    {
        for(int j1 = 0; j1 < shotPoolSize; j1++)
        {
            if(!planes[j].active || !shots[j1].active || !planes[j].collidesWith(shots[j1]))
            {
                continue;
            }
            score += 50;
            if(score > 1000 && score < 1900 && !difficultyBumped)
            {
                spawnModulus = 16;
                sleepMillis = 120;
                difficultyBumped = true;
            }
            if(score > 2000 && score < 2400)
            {
                difficultyBumped = false;
            }
            if(score > 3000 && score < 3400 && !difficultyBumped)
            {
                spawnModulus = 14;
                sleepMillis = 100;
                difficultyBumped = true;
            }
            planes[j].deactivate();
            shots[j1].deactivate();
            spawnExplosion(planes[j].currentX, planes[j].currentY, false);
            app.stopSound();
            app.startSound((byte)1);
        }

    }

    for(int k = 0; k < heliPoolSize; k++)
    {
        for(int k1 = 0; k1 < shotPoolSize; k1++)
        {
            if(!helis[k].active || !shots[k1].active || !helis[k].collidesWith(shots[k1]))
            {
                continue;
            }
            score += 100;
            if(score > 1000 && score < 1900 && !difficultyBumped)
            {
                spawnModulus = 16;
                sleepMillis = 120;
                difficultyBumped = true;
            }
            if(score > 2000 && score < 2400)
            {
                difficultyBumped = false;
            }
            if(score > 3000 && score < 3400 && !difficultyBumped)
            {
                spawnModulus = 14;
                sleepMillis = 100;
                difficultyBumped = true;
            }
            helis[k].finish();
            shots[k1].deactivate();
            spawnExplosion(helis[k].posX, helis[k].posY, false);
            app.stopSound();
            app.startSound((byte)1);
        }

    }

    for(int l = 0; l < bombPoolSize; l++)
    {
        for(int l1 = 0; l1 < shotPoolSize; l1++)
        {
            if(!bombs[l].active || !shots[l1].active || !bombs[l].collidesWith(shots[l1]))
            {
                continue;
            }
            score += 100;
            if(score > 1000 && score < 1900 && !difficultyBumped)
            {
                spawnModulus = 16;
                sleepMillis = 120;
                difficultyBumped = true;
            }
            if(score > 2000 && score < 2400)
            {
                difficultyBumped = false;
            }
            if(score > 3000 && score < 3400 && !difficultyBumped)
            {
                spawnModulus = 14;
                sleepMillis = 100;
                difficultyBumped = true;
            }
            bombs[l].deactivate();
            shots[l1].deactivate();
            // The bomb's burst is shifted 10 pixels up and left of its position.
            spawnExplosion(bombs[l].posX - 10, bombs[l].posY - 10, false);
            app.stopSound();
            app.startSound((byte)1);
        }

    }

    for(int i2 = 0; i2 < bombPoolSize; i2++)
    {
        // A bomb on the tank gives no points; it stops the sound and starts the crash sequence
        // that run plays on later frames.
        if(bombs[i2].active && bombs[i2].collidesWith(tank))
        {
            app.stopSound();
            bombs[i2].deactivate();
            crashPending = true;
        }
    }

  }

  /**
   * Draws into backBuffer in a fixed order, so later groups cover earlier ones: planes, landed
   * paratroopers, falling ones, explosions, helicopters, bombs.
   */
  private void drawSprites()
  {
    for(int i = 0; i < planePoolSize; i++)
    {
        if(planes[i].active)
        {
            planes[i].render(bufferGraphics);
        }
    }

    for(int i = 0; i < paratrooperPoolSize; i++)
    {
        // Landed ones are drawn by their own draw method whether active or not.
        if(paratroopers[i].landed)
        {
            paratroopers[i].draw(bufferGraphics);
        }
    }

    for(int i = 0; i < paratrooperPoolSize; i++)
    {
        if(paratroopers[i].active && !paratroopers[i].landed)
        {
            // Falling sprite: descending above y 80 uses the jump image, from 80 down the fall
            // image, and otherwise the parachute.
            if(paratroopers[i].descending)
            {
                if(paratroopers[i].posY < 80)
                {
                    bufferGraphics.drawImage(jumpImg, paratroopers[i].posX, paratroopers[i].posY, Graphics.TOP | Graphics.LEFT);
                } else
                {
                    bufferGraphics.drawImage(fallImg, paratroopers[i].posX, paratroopers[i].posY, Graphics.TOP | Graphics.LEFT);
                }
            } else
            {
                bufferGraphics.drawImage(parachuteImg, paratroopers[i].posX, paratroopers[i].posY, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    for(int i = 0; i < explosionPoolSize; i++)
    {
        if(explosions[i].active)
        {
            try
            {
                // The catch hides a frameCount outside 0 to 2 or a frame that failed to load,
                // skipping that explosion for the frame.
                bufferGraphics.drawImage(explosionFrames[explosions[i].frameCount], explosions[i].posX, explosions[i].posY, Graphics.TOP | Graphics.LEFT);
            }
            catch(Exception e) { }
        }
    }

    for(int i = 0; i < heliPoolSize; i++)
    {
        if(helis[i].active)
        {
            helis[i].draw(bufferGraphics);
        }
    }

    for(int i = 0; i < bombPoolSize; i++)
    {
        if(bombs[i].active)
        {
            bombs[i].draw(bufferGraphics);
        }
    }

  }

  /**
   * paint calls this after drawSprites, so bullets appear on top of every other sprite.
   */
  private void drawShots()
  {
    for(int i = 0; i < shotPoolSize; i++)
    {
        if(!shots[i].active)
        {
            continue;
        }
        bufferGraphics.drawImage(bulletImg, shots[i].posX, shots[i].posY, Graphics.TOP | Graphics.LEFT);
    }
  }

  /**
   * Charges 10 points per shot only while the score is 10 or more, so it never goes negative: 15
   * becomes 5, 5 stays 5. The shot takes the next slot in turn without checking active, so the
   * 21st shot relaunches the first slot's object.
   */
  private void fireShot()
  {
    if(score > 9)
    {
        score -= 10;
    }
    shots[nextShotIndex].launch(tank.endX, tank.endY, tank.angle);
    nextShotIndex++;
    if(nextShotIndex == shotPoolSize)
    {
        nextShotIndex = 0;
    }
  }

  /**
   * Body of gameThread. Each pass handles the logo wait if on that screen, then, while active,
   * either one game frame or one second of the game-over wait; an exception ends only the current
   * pass.
   */
  public final void run()
  {
    while(running)
    {
        try
        {
            // The three-second wait runs on this thread; after it, logoDone is set, the screen
            // moves to the splash and a SplashTimerTask returns to the menu three seconds later.
            if(app.currentScreen == "logo")
            {
                System.out.println("here in run logo ");
                Thread.sleep(3000L);
                System.out.println("here in sleep");
                logoDone = true;
                app.currentScreen = "splash";
                repaint();
                splashTimer.schedule(new SplashTimerTask(this), 3000L);
                System.out.println("here splash activated");
            }
            // With active false nothing below runs and the loop goes straight round.
            if(active)
            {
                if(!gameOver)
                {
                    // Spawn frames: a cleared planeReady uses up one spawn frame instead of
                    // spawning.
                    if(spawnCounter % spawnModulus == 0)
                    {
                        if(planeReady)
                        {
                            spawnPlane();
                        } else
                        {
                            planeReady = true;
                        }
                    }
                    // Bombing sequence on explosionStep: 9 and 12 stop sound and burst at (-5,
                    // -12) from the tank, 10 and 13 restart sound 4 and burst at (-10, -20), 11
                    // and 14 burst at (0, -10), and 15 ends the run, disarms the tank and places
                    // the final burst with flag true.
                    if(bombingRun)
                    {
                        explosionStep++;
                        if(explosionStep >= 9)
                        {
                            try
                            {
                            if(explosionStep == 9 || explosionStep == 12)
                            {
                                app.stopSound();
                                spawnExplosion(tank.posX - 5, tank.posY - 12, false);
                            } else
                            if(explosionStep == 10 || explosionStep == 13)
                            {
                                app.stopSound();
                                app.startSound((byte)4);
                                spawnExplosion(tank.posX - 10, tank.posY - 20, false);
                            } else
                            if(explosionStep == 11 || explosionStep == 14)
                            {
                                spawnExplosion(tank.posX, tank.posY - 10, false);
                            } else
                            if(explosionStep == 15)
                            {
                                bombingRun = false;
                                tank.disarm();
                                spawnExplosion(tank.posX + 5, tank.posY - 25, true);
                            }
                            }
                            catch(Exception e) {}
                        }
                    }
                    // Crash sequence: the same pattern as the bombing run, on steps 1 to 7 instead
                    // of 9 to 15.
                    if(crashPending)
                    {
                        explosionStep++;
                        if(explosionStep >= 0)
                        {
                            try
                            {
                            if(explosionStep == 1 || explosionStep == 4)
                            {
                                app.stopSound();
                                spawnExplosion(tank.posX - 5, tank.posY - 12, false);
                            } else
                            if(explosionStep == 2 || explosionStep == 5)
                            {
                                app.stopSound();
                                app.startSound((byte)4);
                                spawnExplosion(tank.posX - 10, tank.posY - 20, false);
                            } else
                            if(explosionStep == 3 || explosionStep == 6)
                            {
                                spawnExplosion(tank.posX, tank.posY - 10, false);
                            } else
                            if(explosionStep == 7)
                            {
                                crashPending = false;
                                tank.disarm();
                                spawnExplosion(tank.posX + 5, tank.posY - 25, true);
                            }
                            }
                            catch(Exception e) {}
                        }
                    }
                    // Handle held-key movement with 1-frame delay after initial press
                    if(aimHeld)
                    {
                        // keyPressed has already aimed once, so the first frame only marks the
                        // hold and movement repeats from the second frame on.
                        if(!aimFirstFrame)
                        {
                            aimFirstFrame = true;
                        }
                        else if(aimDirection == 1)
                        {
                            tank.aimLeft();
                        }
                        else
                        {
                            tank.aimRight();
                        }
                    }

                    try
                    {
                        // The sleep comes before the update, so sleepMillis sets the frame rate:
                        // about 6.7, 8.3 and 10 frames a second at 150, 120 and 100 ms.
                        Thread.sleep(sleepMillis);
                    }
                    catch(Exception e) { }
                    updateObjects();
                    // Counts 400 down to 1, then back to 400.
                    spawnCounter--;
                    if(spawnCounter == 0)
                    {
                        spawnCounter = 400;
                    }
                    repaint();
                } else
                if(!gameEnded)
                {
                    // Game-over wait: one second per pass, and on the third pass the game is
                    // marked ended and sound 2 starts.
                    gameOverWaits++;
                    try
                    {
                        Thread.sleep(1000L);
                    }
                    catch(Exception e) { }
                    if(gameOverWaits >= 3)
                    {
                        gameEnded = true;
                        app.stopSound();
                        app.startSound((byte)2);
                        // With a qualifying score the loop's game branch is switched off;
                        // keyPressed's resume path needs gameEnded false, so it stays off while
                        // FIRE or key 5 leads to name entry.
                        if(score > 0 && app.scoreStore.qualifies(score))
                        {
                            active = false;
                        }
                        repaint();
                    }
                }
            }
        }
        catch(Exception e) {}
    }
  }

  /**
   * Releasing either LEFT or RIGHT ends the held aim, whichever direction was held.
   */
  public final void keyReleased(int i)
  {
    switch(getGameAction(i))
    {
    case LEFT:
        if(app.currentScreen == "canvas")
        {
            aimHeld = false;
            aimFirstFrame = false;
        }
        break;
    case RIGHT:
        if(app.currentScreen == "canvas")
        {
            aimHeld = false;
            aimFirstFrame = false;
        }
        break;
    }
  }

  /**
   * Dispatches on game action first and then on raw key code, so one press can act in both
   * switches.
   */
  public final void keyPressed(int keycode)
  {
    if(keycode == KEY_SEND)
    {
        return;
    }
    // While a game is paused, any key except KEY_SEND and code -6 only resumes play and is
    // consumed; FIRE then resumes without firing.
    if(app.currentScreen == "canvas" && !gameEnded && keycode != -6 && !active)
    {
        active = true;
        return;
    }
    switch(getGameAction(keycode))
    {
    case UP:
        // Rows wrap: UP from 0 jumps to 5 in the first menu and 6 in the second, and DOWN mirrors
        // this.
        if(app.currentScreen == "menu" && !exitDialog)
        {
            if(!secondMenu)
            {
                if(menuSelection > 0)
                {
                    menuSelection--;
                } else
                {
                    menuSelection = 5;
                }
            } else
            if(menuSelection > 0)
            {
                menuSelection--;
            } else
            {
                menuSelection = 6;
            }
            repaint();
        }
        break;
    case DOWN:
        if(app.currentScreen == "menu" && !exitDialog)
        {
            if(!secondMenu)
            {
                if(menuSelection < 5)
                {
                    menuSelection++;
                    repaint();
                } else
                {
                    menuSelection = 0;
                    repaint();
                }
            } else
            if(menuSelection < 6)
            {
                menuSelection++;
                repaint();
            } else
            {
                menuSelection = 0;
                repaint();
            }
        }
        break;
    case LEFT:
        if(app.currentScreen == "canvas")
        {
            // Aims once at once, then arms the held-key repeat that run applies each frame.
            tank.aimLeft();
            aimDirection = 1;
            aimHeld = true;
            aimFirstFrame = false;
        }
        break;
    case RIGHT:
        if(app.currentScreen == "canvas")
        {
            tank.aimRight();
            aimDirection = 2;
            aimHeld = true;
            aimFirstFrame = false;
        }
        break;
    case FIRE:
        if(app.currentScreen == "canvas")
        {
            // Once the game has ended, a qualifying score opens name entry through
            // app.gameLoop.show(score); otherwise FIRE does nothing.
            if(!gameEnded)
            {
                fireShot();
            } else
            if(score > 0 && app.scoreStore.qualifies(score))
            {
                app.gameLoop.show(score);
                app.currentScreen = "textinput";
                app.startSound((byte)0);
                app.display.setCurrent(app.gameLoop);
            }
        } else
        if(app.currentScreen == "menu" && !exitDialog)
        {
            // Row 3 of the first menu and row 4 of the second are the sound toggle, drawn at y
            // 177; any other row goes to app.select.
            if(menuSelection == 3 && !secondMenu)
            {
                if(soundOn)
                {
                    soundOn = false;
                    storeSoundSetting();
                    app.stopSound();
                } else
                {
                    soundOn = true;
                    storeSoundSetting();
                    app.startSound((byte)0);
                }
                app.currentScreen = "menu";
                repaint();
            } else
            if(menuSelection == 4 && secondMenu)
            {
                if(soundOn)
                {
                    soundOn = false;
                    storeSoundSetting();
                    app.stopSound();
                } else
                {
                    soundOn = true;
                    storeSoundSetting();
                    app.startSound((byte)0);
                }
                app.currentScreen = "menu";
                repaint();
            } else
            {
                app.select(menuSelection, secondMenu);
            }
        }
        break;
    }
    switch(keycode)
    {
    // Key 5 works the same as FIRE during play. Where 5 maps to FIRE, the switch above has acted.
    case Canvas.KEY_NUM5:
        if(app.currentScreen == "canvas" && getGameAction(keycode) != FIRE)
        {
            if(!gameEnded)
            {
                fireShot();
            } else
            if(score > 0 && app.scoreStore.qualifies(score))
            {
                app.gameLoop.show(score);
                app.currentScreen = "textinput";
                app.stopSound();
                app.startSound((byte)0);
                app.display.setCurrent(app.gameLoop);
            }
        }
        break;
    // Key code -6 in a game leaves for the menu and pauses play; on the menu it confirms exit when
    // the dialog is up and otherwise acts like FIRE.
    case -6:
        if(app.currentScreen == "canvas")
        {
            if(!gameOver)
            {
                secondMenu = true;
                menuSelection = 0;
                active = false;
                app.currentScreen = "menu";
                app.stopSound();
                app.startSound((byte)0);
                repaint();
            } else
            {
                // After a game over the second menu is used only when the score qualifies.
                if(score > 0 && app.scoreStore.qualifies(score))
                {
                    secondMenu = true;
                } else
                {
                    secondMenu = false;
                }
                menuSelection = 0;
                active = false;
                app.currentScreen = "menu";
                app.stopSound();
                app.startSound((byte)0);
                repaint();
            }
        } else
        if(app.currentScreen == "menu")
        {
            if(exitDialog)
            {
                // Exit path: stops sound and calls destroyApp(false), then fills the static table
                // and has a VSERV_BCI_CLASS_000 built from app and the table call showAtEnd.
                app.stopSound();
                app.destroyApp(false);
                vservConfigHashTable = new Hashtable();
                vservConfigHashTable.put("showAt", "both");
                vservConfigHashTable.put("appId_end", "VSERV_APP_ID");
                vservConfigHashTable.put("categoryId", "18");
                vservConfigHashTable.put("viewMandatory_end", "true");
                VSERV_BCI_CLASS_000 vserv = new VSERV_BCI_CLASS_000(app, vservConfigHashTable);
                vserv.showAtEnd();
                break;
            }

            if(menuSelection == 3 && !secondMenu)
            {
                if(soundOn)
                {
                    soundOn = false;
                    storeSoundSetting();
                    app.stopSound();
                } else
                {
                    soundOn = true;
                    storeSoundSetting();
                    app.startSound((byte)0);
                }
                app.currentScreen = "menu";
                repaint();
            } else
            if(menuSelection == 4 && secondMenu)
            {
                if(soundOn)
                {
                    soundOn = false;
                    storeSoundSetting();
                    app.stopSound();
                } else
                {
                    soundOn = true;
                    storeSoundSetting();
                    app.startSound((byte)0);
                }
                app.currentScreen = "menu";
                repaint();
            } else
            {
                app.select(menuSelection, secondMenu);
            }
        }
        break;
    case KEY_SEND:
        return;
    case KEY_SOFTKEY2:
        // Toggles the exit dialog; the repaint redraws the menu with or without it.
        if(app.currentScreen == "menu")
        {
            if(exitDialog)
            {
                exitDialog = false;
            } else
            {
                exitDialog = true;
            }
            repaint();
        }
        break;
    }
  }

  public final void paint(Graphics g)
  {
    if(app.currentScreen == "canvas")
    {
        // Scene drawing goes to backBuffer
        bufferGraphics.setColor(255, 255, 255);
        bufferGraphics.fillRect(0, 0, screenWidth, screenHeight);
        bufferGraphics.setColor(0, 0, 0);
        bufferGraphics.drawImage(skyImg, 0, 22, Graphics.TOP | Graphics.LEFT);
        bufferGraphics.drawImage(cloudImg, cloudX, cloudY, Graphics.TOP | Graphics.LEFT);
        bufferGraphics.drawImage(cloudImg2, cloudX2, cloudY2, Graphics.TOP | Graphics.LEFT);
        bufferGraphics.drawImage(scoreBarImg, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Red marker in the bottom-left corner, drawn directly to screen
        g.setColor(255, 0, 0);
        g.drawRect(3, getHeight() - 7 - 2, 9, 1);
        g.drawRect(4, getHeight() - 6 - 2, 7, 1);
        g.drawRect(5, getHeight() - 5 - 2, 5, 1);
        g.drawRect(6, getHeight() - 4 - 2, 3, 1);
        g.drawRect(7, getHeight() - 3 - 2, 1, 1);

        // Reset to medium on each paint because the game-over branch switches it to large.
        gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        bufferGraphics.setFont(gameFont);
        if(!gameEnded)
        {
            // Draw tank
            if(tank.armed)
            {
                bufferGraphics.drawImage(tankImg, tank.posX, tank.posY, Graphics.TOP | Graphics.LEFT);
                // Draw turret strip frame based on current angle
                if(tank.angle >= 90)
                {
                    // The turret strip holds 16-pixel frames; a 16 by 16 clip shows one frame and
                    // the strip is shifted left by frame * 16. At 90 degrees or more frame =
                    // (angle - 90) / 10, so 110 gives frame 2 and the strip starts 32 pixels left
                    // of posX + 20.
                    int frame = (tank.angle - 90) / 10;
                    bufferGraphics.setClip(tank.posX+20, tank.posY-15, 16, 16);
                    bufferGraphics.drawImage(turretStripImg, -1*(frame*16)+tank.posX+20, tank.posY-15, Graphics.TOP | Graphics.LEFT);
                }
                else
                {
                    // Below 90 the strip is shifted one extra frame; angle 50 gives frame 3, drawn
                    // at x posX + 10 - 64 and y posY - 31.
                    int frame = (tank.angle - 20) / 10;
                    bufferGraphics.setClip(tank.posX+8+4, tank.posY-15, 16, 16);
                    bufferGraphics.drawImage(turretStripImg, -1*(16+frame*16)+tank.posX+8+2, (-15)+(tank.posY-16), Graphics.TOP | Graphics.LEFT);
                }
                // Restores the full clip; without it every later draw into the buffer would be cut
                // to the turret square.
                bufferGraphics.setClip(0, 0, screenWidth, screenHeight);
            }
            else
            {
                // Blasted tank when destroyed
                bufferGraphics.drawImage(tankBlastImg, tank.posX, tank.posY + 4, Graphics.TOP | Graphics.LEFT);
            }
            drawSprites();
            drawShots();

            // Copy the back buffer to the screen
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());
            // Centring offsets: zero on a 240 by 320 screen and 40 vertically on a 240 by 400 one.
            int offX = getWidth() / 2 - screenWidth / 2;
            int offY = getHeight() / 2 - screenHeight / 2;
            g.setFont(gameFont);
            g.drawImage(backBuffer, offX, offY, Graphics.TOP | Graphics.LEFT);

            // Draw score text centered on the visible game screen
            g.setColor(192, 207, 139);
            int scoreX = (screenWidth / 2) - (gameFont.stringWidth("Score: " + score) / 2);
            g.drawString("Score : " + score, scoreX, 4, Graphics.TOP | Graphics.LEFT);

            // Pause box sized from the width of " Press any key " and three text lines plus 10
            // pixels.
            if(!active)
            {
                g.setFont(gameFont);
                int boxW = gameFont.stringWidth(" Press any key ");
                int boxH = gameFont.getHeight() * 3 + 10;
                int boxX = (screenWidth / 2) - (boxW / 2);
                int boxY = (screenHeight / 2) - (boxH / 2);
                
                // Grey rounded box with a white border
                g.setColor(129, 129, 129);
                g.fillRoundRect(boxX - 3, boxY - 6, boxW + 6, boxH + 6, 8, 8);
                g.setColor(255, 255, 255);
                g.drawRoundRect(boxX - 3, boxY - 6, boxW + 6, boxH + 6, 8, 8);
                g.drawRoundRect(boxX - 2, boxY - 5, boxW + 4, boxH + 4, 8, 8);
                
                g.setColor(255, 255, 255);
                
                int textY = boxY;
                g.drawString("Game Paused", (screenWidth / 2) - (gameFont.stringWidth("Game Paused") / 2), textY, Graphics.TOP | Graphics.LEFT);
                g.drawString("Press any key", (screenWidth / 2) - (gameFont.stringWidth("Press any key") / 2) + 1, textY + 5 + gameFont.getHeight(), Graphics.TOP | Graphics.LEFT);
                g.drawString("to continue", (screenWidth / 2) - (gameFont.stringWidth("to continue") / 2), textY + 10 + gameFont.getHeight() * 2, Graphics.TOP | Graphics.LEFT);
            }

        } else
        {
                g.setColor(255, 255, 255);
                g.fillRect(0, 0, getWidth(), getHeight());
                int offX = getWidth() / 2 - screenWidth / 2;
                int offY = getHeight() / 2 - screenHeight / 2;
                g.setFont(gameFont);
                g.drawImage(backBuffer, offX, offY, Graphics.TOP | Graphics.LEFT);

                g.setColor(192, 207, 139);
                int scoreX = (screenWidth / 2) - (gameFont.stringWidth("Score: " + score) / 2);
                g.drawString("Score : " + score, scoreX, 4, Graphics.TOP | Graphics.LEFT);

                // Large font for the game-over text; the next game paint returns to medium.
                gameFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
                g.setFont(gameFont);
                int goX = (screenWidth / 2) - (gameFont.stringWidth("Game over") / 2);
                int goY = (screenHeight / 2) - (gameFont.getHeight() / 2);

                // A qualifying score gets the three-line box telling the player to press 5;
                // otherwise a one-line Game Over box.
                if(score > 0 && app.scoreStore.qualifies(score))
                {
                    int boxW = gameFont.stringWidth("to continue");
                    int boxH = gameFont.getHeight() * 3 + 10;
                    int boxX = (screenWidth / 2) - (boxW / 2);
                    int boxY = (screenHeight / 2) - (boxH / 2);
                    
                    g.setColor(129, 129, 129);
                    g.fillRoundRect(boxX - 3, boxY - 6, boxW + 6, boxH + 6, 8, 8);
                    g.setColor(255, 255, 255);
                    g.drawRoundRect(boxX - 3, boxY - 6, boxW + 6, boxH + 6, 8, 8);
                    g.drawRoundRect(boxX - 2, boxY - 5, boxW + 4, boxH + 4, 8, 8);
                    
                    g.setColor(255, 255, 255);
                    
                    int textY = boxY - 3;
                    g.drawString("Game Over", (screenWidth / 2) - (gameFont.stringWidth("Game Over") / 2), textY, Graphics.TOP | Graphics.LEFT);
                    g.drawString("Press 5 to", (screenWidth / 2) - (gameFont.stringWidth("Press 5 to") / 2), textY + 5 + gameFont.getHeight(), Graphics.TOP | Graphics.LEFT);
                    g.drawString("continue", (screenWidth / 2) - (gameFont.stringWidth("continue") / 2), textY + 10 + gameFont.getHeight() * 2 - 1, Graphics.TOP | Graphics.LEFT);
                } else
                {
                    int boxW = gameFont.stringWidth("Game Over");
                    int boxH = gameFont.getHeight();
                    
                    g.setColor(129, 129, 129);
                    g.fillRoundRect(goX - 3, goY - 6, boxW + 6, boxH + 6, 8, 8);
                    g.setColor(255, 255, 255);
                    g.drawRoundRect(goX - 3, goY - 6, boxW + 6, boxH + 6, 8, 8);
                    g.drawRoundRect(goX - 2, goY - 5, boxW + 4, boxH + 4, 8, 8);
                    
                    g.setColor(255, 255, 255);
                    g.drawString("Game Over", (screenWidth / 2) - (gameFont.stringWidth("Game Over") / 2), goY - 3, Graphics.TOP | Graphics.LEFT);
                }
        }

        // Red marker in the bottom-left corner, drawn on top
        g.setColor(255, 0, 0);
        
        g.drawRect(3, getHeight() - 7 - 2, 9, 1);
        g.drawRect(4, getHeight() - 6 - 2, 7, 1);
        g.drawRect(5, getHeight() - 5 - 2, 5, 1);
        g.drawRect(6, getHeight() - 4 - 2, 3, 1);
        g.drawRect(7, getHeight() - 3 - 2, 1, 1);
    }
    else if(app.currentScreen == "menu")
    {
        drawMenu(g);
    }
    else if(app.currentScreen == "splash")
    {
        drawSplash(g);
    }
    else if(app.currentScreen == "logo" || app.currentScreen == "javalogo")
    {
        drawLogo(g);
    }
  }

  /**
   * Paints the menu straight onto g without backBuffer; when exitDialog is set, the dialog is
   * drawn over whichever menu is shown.
   */
  private void drawMenu(Graphics g)
  {
    g.setColor(0, 0, 0);
    g.fillRect(0, 0, screenWidth, screenHeight);
    if(app.currentScreen == "menu")
    {
        if(!secondMenu)
        {
            // The first menu draws its background only from y 51 down, leaving the top band black.
            g.setClip(0, 51, screenWidth, screenHeight);
            g.drawImage(bgImg, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
            // Without a game in progress, the highlight uses the next row position
            // (menuSelection + 1), which shifts it down one row.
            g.setClip(0, menuItemYs[menuSelection + 1], screenWidth, 37);
            g.drawImage(menuHighlightImg, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
            // The sound image at (141, 177) sits on the row whose top is menuItemYs[4] = 177: row
            // 3 here because of the +1 shift, row 4 in the second menu.
            if(!soundOn)
            {
                if(menuSelection == 3)
                {
                    g.drawImage(offSelImg, 141, 177, Graphics.TOP | Graphics.LEFT);
                } else
                {
                    g.drawImage(offImg, 141, 177, Graphics.TOP | Graphics.LEFT);
                }
            } else
            if(menuSelection == 3)
            {
                g.drawImage(onSelImg, 141, 177, Graphics.TOP | Graphics.LEFT);
            } else
            {
                g.drawImage(onImg, 141, 177, Graphics.TOP | Graphics.LEFT);
            }
            
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0, 0, 0);
            g.fillRect(0, screenHeight - 15, screenWidth, 15);
            g.setColor(255, 255, 255);
            g.drawString("Select", 2, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("Exit", getWidth() - 2, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
        } else
        {
            g.drawImage(bgImg, 0, 0, Graphics.TOP | Graphics.LEFT);
            // The second menu uses menuSelection directly, so row 0 is highlighted at y 7.
            g.setClip(0, menuItemYs[menuSelection], screenWidth, 37);
            g.drawImage(menuHighlightImg, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, screenWidth, screenHeight);
            if(!soundOn)
            {
                if(menuSelection == 4)
                {
                    g.drawImage(offSelImg, 141, 177, Graphics.TOP | Graphics.LEFT);
                } else
                {
                    g.drawImage(offImg, 141, 177, Graphics.TOP | Graphics.LEFT);
                }
            } else
            if(menuSelection == 4)
            {
                g.drawImage(onSelImg, 141, 177, Graphics.TOP | Graphics.LEFT);
            } else
            {
                g.drawImage(onImg, 141, 177, Graphics.TOP | Graphics.LEFT);
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            g.setColor(0, 0, 0);
            g.fillRect(0, screenHeight - 15, screenWidth, 15);
            g.setColor(255, 255, 255);
            g.drawString("Select", 2, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("Exit", getWidth() - 2, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
    if(exitDialog)
    {
        g.setClip(0, 0, getWidth(), getHeight());
        g.setColor(0, 0, 0);
        g.fillRect(0, getHeight() - 15, getWidth(), 15);

        // The dialog box uses the small bold font: its height is two lines plus 10 and its width
        // the width of "Do you want" plus 25.
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(font);
        int boxW = font.stringWidth("Key To Continue");
        int boxH = font.getHeight() * 2 + 10;
        int boxX = (screenWidth / 2) - (boxW / 2);
        int boxY = (screenHeight / 2) - (boxH / 2);

        g.setColor(87, 87, 87);
        g.fillRoundRect(boxX - 3, boxY - 4, font.stringWidth("Do you want") + 25, boxH + 6, 8, 8);
        g.setColor(255, 255, 255);
        g.drawRoundRect(boxX - 3, boxY - 4, font.stringWidth("Do you want") + 25, boxH + 6, 8, 8);
        g.drawRoundRect(boxX - 2, boxY - 3, font.stringWidth("Do you want") + 25, boxH + 4, 8, 8);

        g.setColor(255, 255, 255);
        g.drawString("Do you want", (screenWidth / 2) - (font.stringWidth("Do you want") / 2), boxY + 3, Graphics.TOP | Graphics.LEFT);
        g.drawString("to exit ?", (screenWidth / 2) - (font.stringWidth("to exit ?") / 2), boxY + 6 + font.getHeight() * 1, Graphics.TOP | Graphics.LEFT);

        // Bottom bar redrawn in the default font, with Yes and No over the Select and Exit labels.
        Font defFont = Font.getDefaultFont();
        g.setFont(defFont);
        g.setColor(0, 0, 0);
        g.fillRect(0, screenHeight-defFont.getHeight()-1, screenWidth, defFont.getHeight()+1);
        g.setColor(255, 255, 255);
        g.drawString("Yes", 2, getHeight() - 1, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("No", getWidth() - 2, getHeight() - 1, Graphics.BOTTOM | Graphics.RIGHT);
    }
  }

  private void drawSplash(Graphics g)
  {
    g.setColor(255, 255, 255);
    g.fillRect(0, 0, getWidth(), getHeight());
    int centerX = getWidth() / 2 - splashImg.getWidth() / 2;
    int centerY = getHeight() / 2 - splashImg.getHeight() / 2;
    g.drawImage(splashImg, centerX, centerY, Graphics.TOP | Graphics.LEFT);
    g.drawImage(copyrightImg, screenWidth >> 1, getHeight() - copyrightImg.getHeight(), Graphics.TOP | Graphics.HCENTER);
  }

  /**
   * Draws logoImg on the logo screen and logoImg2 on the javalogo screen, both loaded from
   * /logo.png in the constructor, then tests whether to move on to the splash.
   */
  private void drawLogo(Graphics g)
  {
    if(app.currentScreen == "logo") {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        int centerX = getWidth() / 2 - logoImg.getWidth() / 2;
        int centerY = getHeight() / 2 - logoImg.getHeight() / 2;
        g.drawImage(logoImg, centerX, centerY, Graphics.TOP | Graphics.LEFT);
    }
    else if(app.currentScreen == "javalogo") {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, getWidth(), getHeight());
        int centerX = getWidth() / 2 - logoImg2.getWidth() / 2;
        int centerY = getHeight() / 2 - logoImg2.getHeight() / 2;
        g.drawImage(logoImg2, centerX, centerY, Graphics.TOP | Graphics.LEFT);
    }
    // Once every loading step has bumped loadedSteps to loadSteps and the logo delay has
    // passed, the splash is shown.
    if(app.loadedSteps >= app.loadSteps && logoDone)
    {
        System.out.println("hrere in setting spalshjs");
        // Changing the screen first sends later paints to drawSplash, so this path schedules its
        // timer only once.
        app.currentScreen = "splash";
        repaint();
        splashTimer.schedule(new SplashTimerTask(this), 3000L);
    }
  }

  // Entry point used by the splash timer task
  public static void returnToMenu(AirAttackCanvas canvas)
  {
    canvas.returnToMenu();
  }

}
