/**
 * Holds the player's cannon as a 46x46 sprite fixed at (97, 264) and the end point of its 20 pixel
 * barrel, which rotates about the pivot (116, 262). aimLeft and aimRight step the angle by 10
 * degrees, kept within 20 to 160, and recompute the end point from integer sine and cosine tables;
 * armed is cleared by disarm.
 */
public final class Tank extends Sprite
{

    public int originX; //barrel co-ordinates
    public int originY;
    public int endX;
    public int endY;
    public int pivotX; //axis point of barrels
    public int pivotY;
    public int angle = 90; //angle of the barrel
    public int frameWidth = 46; //sprite dimensions
    public int frameHeight = 46;
    //lookup tables for barrel rotation
    private static final long[] sinTable = {0, 173, 342, 500, 643, 766, 866, 940, 985, 1000};
    private static final long[] cosTable = {1000, 985, 940, 866, 766, 643, 500, 342, 173, 0};
    public boolean armed = false; //cannon is armed or not
    public int length = 20; //barrel length

    public Tank(AirAttackCanvas app)
    {
        armed = true; //armed
        originX = 97;
        originY = 264;
        // Until the first aim call the end point equals the pivot.
        endX = 116;
        endY = 262;
        pivotX = 116;
        pivotY = 262;
        height = frameHeight;
        width = frameWidth;
        super.setPosition(originX, originY);
    }

    /**
     * Angles up to 90 put the barrel end left of the pivot, larger ones mirror to 180 - angle on
     * the right. At angle 30: 20*866/1000 = 17 and 20*500/1000 = 10, so the end is (99, 252).
     */
    public final void aimLeft() //rotate barrel left
    {
        if (angle > 20) //can turn left only at angles greater than 20
        {
            angle -= 10;
        } //calculate movement of barel
        if (angle <= 90)
        {
            int changeX = (int) (length * cosTable[angle / 10]) / 1000;
            int changeY = (int) (length * sinTable[angle / 10]) / 1000;
            endX = pivotX - changeX;
            endY = pivotY - changeY;
        }
        else
        {
            int newAngle = 90 - (angle - 90);
            int changeX = (int) (length * cosTable[newAngle / 10]) / 1000;
            int changeY = (int) (length * sinTable[newAngle / 10]) / 1000;
            endX = pivotX + changeX;
            endY = pivotY - changeY;
        }
    }

    public final void aimRight() //rotate barrel right
    {
        if (angle < 160) //can turn right only at angles less than 160
        {
            angle += 10;
        }
        if (angle <= 90)
        {
            int changeX = (int) (length * cosTable[angle / 10]) / 1000;
            int changeY = (int) (length * sinTable[angle / 10]) / 1000;
            endX = pivotX - changeX;
            endY = pivotY - changeY;
        }
        else
        {
            int newAngle = 90 - (angle - 90);
            int changeX = (int) (length * cosTable[newAngle / 10]) / 1000;
            int changeY = (int) (length * sinTable[newAngle / 10]) / 1000;
            endX = pivotX + changeX;
            endY = pivotY - changeY;
        }
    }

    public final void disarm() //cannon is now disarmed
    {
        armed = false;
    }
}
