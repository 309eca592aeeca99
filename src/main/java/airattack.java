/*
 * Ties the game together: it holds the display, game canvas, text screens, score screen, score
 * store and game loop, and switches between them by setting currentScreen and the current
 * Displayable. startApp only passes a table of string settings to VSERV_BCI_CLASS_000 and calls
 * showAtStart. VSERV_BCI_orgApp_Start_000 builds the store, screens and canvas, reads the sound
 * setting, waits three seconds, loads images and then calls initiate. Menu choices arrive through
 * select and name entry through submit. A single shared Player plays one sound at a time through
 * prepareSound and startSound.
 */
import java.io.InputStream;
import java.util.Hashtable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class airattack extends MIDlet implements CommandListener {

    public Display display;
    public AirAttackCanvas gameScreen;
    public Command selectCommand;
    public Command backCommand;
    public TextScreen aboutScreen;
    public TextScreen instructionsScreen;
    public ScoreScreen scoreScreen;
    public ScoreStore scoreStore;
    public GameLoop gameLoop;
    public int loadSteps, loadedSteps;
    /**
     * Names the screen in front, such as "menu", "canvas" or "scorescreen". It is volatile so that
     * a change made on one thread is seen by threads reading it.
     */
    public volatile String currentScreen;
    public Player player;
    /**
     * The stream behind the current Player. prepareSound closes it before opening the next
     * resource.
     */
    public InputStream in;
    
    static Hashtable vservConfigHashTable; 

    /**
     * Called last in setup, after the canvas exists and its images are loaded.
     */
    public void initiate() {
        scoreScreen = new ScoreScreen(this);
        gameLoop = new GameLoop(this);
    }

    protected void startApp() {
        
        vservConfigHashTable = new Hashtable();    
	vservConfigHashTable.put("showAt", "both"); 
	vservConfigHashTable.put("appId_start", "YOUR_APP_ID");
	vservConfigHashTable.put("categoryId", "18");
	vservConfigHashTable.put("viewMandatory_start", "true");
        	
        new VSERV_BCI_CLASS_000(this, vservConfigHashTable).showAtStart();
      
    }

    public void VSERV_BCI_orgApp_Start_001()  throws MIDletStateChangeException
    {
    }
    
    public void pauseApp() {
    }

    /**
     * Saves scores first, ignoring any failure, including a null scoreStore. It then clears the
     * canvas's running flag and the loop's looping flag. Each of these is null-checked because it
     * stays null until setup creates it.
     */
    public void destroyApp(boolean param) {

        try {
            scoreStore.save();
        } catch (Exception ex) {
        }

        if (gameScreen != null) {
            gameScreen.running = false;
        }
        if (gameLoop != null) {
            gameLoop.looping = false;
        }
    }

    public void loadsound() {

    }

    /**
     * Closes the previous stream, stops and frees the previous Player, then creates and realizes a
     * Player for the named resource. Any failure is swallowed, so player can be left null, and
     * startSound checks for that.
     */
    public void prepareSound(String url, byte type) {
        try {
            if (in != null) {
                in.close();
            }
            in = this.getClass().getResourceAsStream(url);
            if (player != null) {

                player.stop();
                player.deallocate();
                player.close();
                player = null;
            }

            url = getMimeType(url);
            player = Manager.createPlayer(in, url);
            player.realize();
          
        } catch (Exception ex) {
        }
    }
    
    /**
     * Matches on the end of the name, so "explosion.mid" gives audio/midi and "x.wav" gives
     * audio/x-wav. Any other ending yields null.
     */
    private static String getMimeType (String url){
        String mime = null;
        if (url.endsWith("wav")) {
            mime = "audio/x-wav";
        } else if(url.endsWith("jts")) {
            mime = "audio/x-tone-seq";
        } if (url.endsWith("mid")) {
            mime = "audio/midi";
        } 
        return mime;
    }
    
     
    /**
     * Acts on the current Player. With no player, the resulting exception is swallowed.
     */
    public void setLoopCount(int num) {
        try {
            player.setLoopCount(num);

        } catch (Exception ex) {
        }
    }

    /**
     * Does nothing while sound is off. Codes 0 to 4 pick the menu, explosion, game over, bomb drop
     * and fire files. Each code reloads the shared Player, cutting off whatever was playing, and
     * starts it unless prepareSound left no player. Any other code plays nothing.
     */
    public void startSound(byte type) {

        try {
            if (gameScreen.soundOn == false) {
                return;
            }
            switch (type) {
                case 0:
                    prepareSound("Air_Attack_Menu.mid", (byte) 0);
                    if (player != null && player.getState() !=Player.STARTED ) {
                        player.start();
                    } else {
                        return;
                    }
                    break;
                case 1:
                    prepareSound("explosion.mid", (byte) 1);
                    if (player != null && player.getState() !=Player.STARTED ) {
                        player.start();
                    } else {
                        return;
                    }
                    break;

                case 2:
                    prepareSound("game_over.mid", (byte) 2);
                    if (player != null && player.getState() !=Player.STARTED ) {
                        player.start();
                    } else {
                        return;
                    }
                    break;

                case 3:
                    prepareSound("bombdrop.mid", (byte) 3);
                    if (player != null && player.getState() !=Player.STARTED ) {
                        player.start();
                    } else {
                        return;
                    }
                    break;

                case 4:
                    prepareSound("fire.mid", (byte) 4);
                    if (player != null && player.getState() !=Player.STARTED ) {
                        player.start();
                    } else {
                        return;
                    }
                    
                    break;

            }

        } catch (Exception ex) {

        }
    }

    /**
     * Runs whether or not sound is on, and resets player to null so the null checks in startSound
     * and prepareSound hold.
     */
    public void stopSound() {
        try {
            if (player != null) {
                player.stop();
                player.deallocate();
                player.close();
                player = null;
            }
        } catch (Exception ex) {
            System.out.println("Error stop sound" + ex.toString());
        }


    }

    /**
     * An empty name adds nothing and leaves the screen as it is, though secondMenu is still
     * cleared. addScore changes only the in-memory table, and save() is what writes it.
     */
    public void submit(String name) {
        if (!name.equals("")) {
            scoreStore.addScore(name, gameScreen.score);
            
            if (scoreStore.firstRun) {
                scoreStore.firstRun = false;
               
            }
            currentScreen = "scorescreen";
            scoreScreen.showResult(gameScreen, name);
        }
        gameScreen.secondMenu = false;
    }

    /**
     * The two menus number their items differently. Without secondMenu, 0 is new game, 1 about,
     * 2 instructions, 3 nothing, 4 scores and 5 exit toggle. With secondMenu, 0 is resume, 1 new
     * game, 2 about, 3 instructions, 4 nothing, 5 scores and 6 exit toggle. Only new game and
     * resume fall through to the repaint at the end.
     */
    public void select(int sel, boolean secondMenu) {

        if (secondMenu == false) {
            if (sel == 5) {
                if (gameScreen.exitDialog) {
                	gameScreen.exitDialog= false;
                } else {
                	gameScreen.exitDialog= true;
                }
                gameScreen.repaint();
                return;
            }

            if (sel == 1) {
                currentScreen = "abtScreen";
                display.setCurrent(aboutScreen);
                aboutScreen.repaint();
                return;
            }

            if (sel == 2) {
                currentScreen = "instScreen";
                display.setCurrent(instructionsScreen);
                instructionsScreen.repaint();
                return;
            }

            if (sel == 3) {
                return;
            }

            if (sel == 4) {
                currentScreen = "scorescreen";
                scoreScreen.loadScores();
                display.setCurrent(scoreScreen);
                return;
            }

            // New game resets the canvas and stops the menu music. Like resume, it then falls
            // through to the shared repaint at the end.
            if (sel == 0) {
                gameScreen.resetGame();
                currentScreen = "canvas";
                 stopSound();
            } else {
                return;
            }
        } else {

            if (sel == 6) {
                if (gameScreen.exitDialog) {
                	gameScreen.exitDialog= false;
                } else {
                	gameScreen.exitDialog= true;
                }
                gameScreen.repaint();
                return;
            }
            if (sel == 2) {
                currentScreen = "abtScreen";
                display.setCurrent(aboutScreen);
                aboutScreen.repaint();
                return;
            }


            if (sel == 3) {
                currentScreen = "instScreen";
                display.setCurrent(instructionsScreen);
                instructionsScreen.repaint();
                return;
            }

            if (sel == 4) {
                return;
            }

            if (sel == 5) {
                currentScreen = "scorescreen";
                scoreScreen.loadScores();
                display.setCurrent(scoreScreen);
                return;
            }

            if (sel == 1) {
                gameScreen.resetGame();
                currentScreen = "canvas";
                stopSound();

            } else if (sel == 0) {
                currentScreen = "canvas"; //RESUME GAME
                 stopSound();

                // Resuming while a bombing run or crash is in progress restarts the fire sound,
                // because the stopSound call above cut it off.
                if ((gameScreen.crashPending) || (gameScreen.bombingRun)) {


                    stopSound();
                    startSound((byte) 4);

                }
            } else {
                return;
            }
        }
        gameScreen.repaint();
    }

    /**
     * Only selectCommand is handled: it activates the canvas and brings it to the front. Any other
     * command, backCommand included, is ignored.
     */
    public void commandAction(Command c, Displayable d) {
        if (c == selectCommand) {
            gameScreen.active = true;
            display.setCurrent(gameScreen);
        }

    }

    /**
     * Order matters here. The store is loaded before the canvas reads the sound setting, the
     * canvas is shown under "javalogo" during the sleep, and only then are images loaded and the
     * screen switched to "logo".
     */
    public void VSERV_BCI_orgApp_Start_000() {
        loadSteps = 16;
        loadedSteps = 0;
        currentScreen = "";
        loadsound();
        display = Display.getDisplay(this);

        try {
            // A failure here leaves scoreStore null. The sound read below and destroyApp both
            // catch the errors that follow from that.
            scoreStore = ScoreStore.getInstance(this);
        } catch (Exception ex) {
        }
       
        backCommand = new Command("Back", Command.BACK, 1);
     
        aboutScreen = new TextScreen("About", this);
        instructionsScreen = new TextScreen("Instructions", this);

        // Each call is wrapped separately, so every string starts a line of its own. A call with "
        // " wraps into a single line holding just a space, which shows as a blank spacer line.
        aboutScreen.addText("Copyright : ");
        aboutScreen.addText("Acme Studio");
        aboutScreen.addText("Pvt. Ltd.");
        aboutScreen.addText(" ");
        aboutScreen.addText("URL :");
        aboutScreen.addText("www.");
        aboutScreen.addText("acmestudio");
        aboutScreen.addText(".example");
        aboutScreen.addText(" ");
        aboutScreen.addText("SUPPORT :");
        aboutScreen.addText("support");
        aboutScreen.addText("@acmestudio");
        aboutScreen.addText(".example");
        aboutScreen.addText(" ");
        aboutScreen.addText("Air Attack 2 : ");
        aboutScreen.addText("Version 1.0");

        instructionsScreen.addText("'Air Attack' is a classic arcade game "
                + "where you have to shoot down invading paratroopers, helicopters, fighter planes and "
                + "bombs that are dropped by the planes. The game ends if 4 paratroopers land on any side "
                + "of the cannon or if the fighter planes bomb the cannon.");
        
        instructionsScreen.addText("Use arrow keys or 4(left), 6(right) to move the cannon and OK or 5(Fire) key to shoot.");
        
        // The canvas is created after both text screens are filled, and before any image is
        // loaded.
        gameScreen = new AirAttackCanvas(this);

        currentScreen = "javalogo";
        display.setCurrent(gameScreen);

        try {
            // Sound is on unless the stored setting says off, so a first run starts with sound. If
            // scoreStore is null, the exception is swallowed and soundOn keeps its default value.
            if (scoreStore.soundOff == 0) {
                gameScreen.soundOn = true;
            } else {
                gameScreen.soundOn = false;
            }
        } catch (Exception ex) {
        }
        
        try {
            // Blocks this thread for three seconds while the canvas is shown under "javalogo".
            // Images load only after the wait.
            Thread.sleep(3000);
        } catch (Exception ex) {
        }
        currentScreen = "logo";
        gameScreen.loadImages();
        gameScreen.repaint();
        initiate();
        // Asks for garbage collection once setup is done, after the large objects have been
        // created.
        System.gc();
        Runtime.getRuntime().gc();

    }
}
