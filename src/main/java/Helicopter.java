/*
 * Animates a helicopter sprite that crosses the top of the screen at y 31 and drops one bomb per
 * pass. launch picks the side: direction 1 enters from the left and drops at x 58, any other value
 * enters from x 240 and drops at x 178. Each move call advances speed pixels, asks the canvas for
 * a bomb once the drop x is passed, and calls finish when the sprite has fully left the screen,
 * which also clears the canvas's heliBusy flag so another run can start.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class Helicopter extends Sprite
{

    public int posX2; //helicopter co-ordinates
    public int posY2 = 31; //fixed y
    public int stopX = 0; //where the helicopter stops
    public AirAttackCanvas stage; //reference to main canvas
    public int direction = 0; //travel direction of the helicopter
    public boolean active = false; //is an helicopter in animation?
    public boolean released = false; //has troop been released
    public int speed = 6; //movement speed
    public int planeWidth = 23; //dimension of the sprite
    public int planeHeight = 51;
    public int dropY = 0; //drop location

    public Helicopter(AirAttackCanvas aThis)
    {
        stage = aThis; //our handle to the main canvas
        height = planeWidth; //set dimensions
        width = planeHeight;
    }

    public final void launch(int dir) //initialize movement
    {
        direction = dir;
        if (dir == 1)
        {
            stopX = 58;
            posX2 = -planeHeight;
            posY2 = 31;
        }
        else
        {
            stopX = 178;
            posX2 = 240;
            posY2 = 31;
        }
        active = true; //active
        released = false; //has not dropped a troop yet
        super.setPosition(posX2, posY2); //set sprite position
    }

    public final void draw(Graphics g) //draw the helicopter
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        // Direction 1 draws the image flipped horizontally.
        if (direction == 1)
        {
            dg.drawImage(stage.heliImage, posX2, posY2,
                    Graphics.LEFT | Graphics.TOP,
                    DirectGraphics.FLIP_HORIZONTAL);
        }
        else
        {
            dg.drawImage(stage.heliImage, posX2, posY2,
                    Graphics.LEFT | Graphics.TOP,
                    0);
        }

    }

    /**
     * The drop fires on the first step at or past stopX, not exactly on it: moving right from -51
     * in steps of 6 it happens at x 63, moving left from 240 at x 174. released keeps it to one
     * drop per launch, and bombSoundPending is set before dropBomb.
     */
    public final void move() //advance
    {//moving from left to right
        if (direction == 1)
        {
            posX2 = posX2 + speed; //advance and check if at drop point
            if (posX2 >= stopX && !released)
            {
                dropY = 70;
                stage.bombSoundPending = true; //request sound effect
                stage.dropBomb(posX2, dropY); //tell main canvas to spawn bomb
                released = true; //dropped
            }
        }
        else
        {
            posX2 = posX2 - speed; //advance and check if at drop point
            if (posX2 <= stopX && !released)
            {
                dropY = 110;
                stage.bombSoundPending = true; //request sound effect
                stage.dropBomb(posX2, dropY); //tell main canvas to spawn bomb
                released = true; //dropped
            }
        }
        //check boundaries - should the chopper go offscreen?
        if (direction == 1)
        {
            if (posX2 >= 240)
            {
                finish();
            }
        }
        else if (posX2 + planeHeight <= 0)
        {
            finish();
        }
        super.setPosition(posX2, posY2); //reset sprite position
    }

    public final void finish() //deactivate this chooper
    {
        stage.heliBusy = false; //main canvas now can spawn another
        active = false; //deactivate this
    }
}
