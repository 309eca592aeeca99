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

    public int currentX; //helicopter co-ordinates
    public int currentY = 31; //fixed y
    public int dropX = 0; //where the helicopter drops its bomb
    public AirAttackCanvas stage; //reference to main canvas
    public int direction = 0; //travel direction of the helicopter
    public boolean active = false; //is an helicopter in animation?
    public boolean released = false; //has the bomb been released
    public int speed = 6; //movement speed
    public int spriteHeight = 23; //dimension of the sprite
    public int spriteWidth = 51;
    public int bombAngle = 0; //angle of the dropped bomb

    public Helicopter(AirAttackCanvas aThis)
    {
        stage = aThis; //our handle to the main canvas
        height = spriteHeight; //set dimensions
        width = spriteWidth;
    }

    public final void launch(int dir) //initialize movement
    {
        direction = dir;
        if (dir == 1)
        {
            dropX = 58;
            currentX = -spriteWidth;
            currentY = 31;
        }
        else
        {
            dropX = 178;
            currentX = 240;
            currentY = 31;
        }
        active = true; //active
        released = false; //has not dropped a bomb yet
        super.setPosition(currentX, currentY); //set sprite position
    }

    public final void draw(Graphics g) //draw the helicopter
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        // Direction 1 draws the image flipped horizontally.
        if (direction == 1)
        {
            dg.drawImage(stage.heliImage, currentX, currentY,
                    Graphics.LEFT | Graphics.TOP,
                    DirectGraphics.FLIP_HORIZONTAL);
        }
        else
        {
            dg.drawImage(stage.heliImage, currentX, currentY,
                    Graphics.LEFT | Graphics.TOP,
                    0);
        }

    }

    /**
     * The drop fires on the first step at or past dropX, not exactly on it: moving right from -51
     * in steps of 6 it happens at x 63, moving left from 240 at x 174. released keeps it to one
     * drop per launch, and bombSoundPending is set before dropBomb.
     */
    public final void move() //advance
    {//moving from left to right
        if (direction == 1)
        {
            currentX = currentX + speed; //advance and check if at drop point
            if (currentX >= dropX && !released)
            {
                bombAngle = 70;
                stage.bombSoundPending = true; //request sound effect
                stage.dropBomb(currentX, bombAngle); //tell main canvas to spawn bomb
                released = true; //dropped
            }
        }
        else
        {
            currentX = currentX - speed; //advance and check if at drop point
            if (currentX <= dropX && !released)
            {
                bombAngle = 110;
                stage.bombSoundPending = true; //request sound effect
                stage.dropBomb(currentX, bombAngle); //tell main canvas to spawn bomb
                released = true; //dropped
            }
        }
        //check boundaries - should the chopper go offscreen?
        if (direction == 1)
        {
            if (currentX >= 240)
            {
                finish();
            }
        }
        else if (currentX + spriteWidth <= 0)
        {
            finish();
        }
        super.setPosition(currentX, currentY); //reset sprite position
    }

    public final void finish() //deactivate this chooper
    {
        stage.heliBusy = false; //main canvas now can spawn another
        active = false; //deactivate this
    }
}
