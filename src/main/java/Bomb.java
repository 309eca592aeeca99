/*
 * Moves a reusable bomb sprite along a fixed direction: launch places it at the given x with y 40
 * and an angle in degrees, each advance call moves it speed pixels along that angle using integer
 * sine and cosine tables, and it deactivates once it falls to y 320 or beyond. draw flips the
 * canvas's bomb image for angles over 90 so it faces its travel.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class Bomb extends Sprite
{

    public int posX;  //bomb co-ordinates
    public int posY;
    public AirAttackCanvas stage; //reference to the main game canvas
    public int angle = 0; //launch angle of the shot
    public boolean active = false; //bomb is in motion or not
    public int speed = 5; //movement speed per frame
    //lookup tables for speed
    private static final long[] sinTable = {0, 173, 342, 500, 643, 766, 866, 940, 985, 1000};
    /**
     * Sine and cosine times 1000 for 0, 10, ... 90 degrees; callers index them with angle / 10, so
     * angles act in 10 degree steps.
     */
    private static final long[] cosTable = {1000, 985, 940, 866, 766, 643, 500, 342, 173, 0};
    public int defaultWidth = 8; //default dimensions
    public int defaultHeight = 8;

    public Bomb(AirAttackCanvas aThis)
    {
        //our handle
        stage = aThis; //set the dimensions here
        height = defaultHeight;
        width = defaultWidth;
    }

    //fire a bomb
    public final void launch(int startx, int _angle)
    {
        posX = startx;
        posY = 40;
        angle = _angle; //store launch position and angle
        active = true; //set active     
        super.setPosition(posX, posY); //set sprite location
    }

    /**
     * Angles up to 90 move right and down; larger ones are mirrored as 180 - angle and move left.
     * With speed 5 and angle 30, index 3 gives 5*866/1000 = 4 right and 5*500/1000 = 2 down; angle
     * 120 uses 60 and gives 2 left and 4 down. Angles must stay within 0 to 180 to keep the index
     * in range.
     */
    public final void advance() //advance bomb movement
    {//calculate angle
        if (angle <= 90)
        {
            int changeX = (int) (speed * cosTable[angle / 10]) / 1000;
            int changeY = (int) (speed * sinTable[angle / 10]) / 1000;
            posX = posX + changeX;
            posY = posY + changeY;
        }
        else
        {
            int newAngle = 90 - (angle - 90);
            int changeX = (int) (speed * cosTable[newAngle / 10]) / 1000;
            int changeY = (int) (speed * sinTable[newAngle / 10]) / 1000;
            posX = posX - changeX;
            posY = posY + changeY;
        }
        super.setPosition(posX, posY); //check boundaries
        if (posY >= 320) //it has fallen offsreen
        {
            deactivate(); //you can reuse it later
        }
    }

    public final void draw(Graphics g) //draw the bomb
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        if (angle > 90)
        {
            dg.drawImage(stage.bombImage, posX, posY,
                    Graphics.LEFT | Graphics.TOP,
                    DirectGraphics.FLIP_HORIZONTAL);
        }
        else
        {
            dg.drawImage(stage.bombImage, posX, posY,
                    Graphics.LEFT | Graphics.TOP,
                    0);
        }

    }

    public final void deactivate() //recycle this bomb
    {
        active = false;
    }
}
