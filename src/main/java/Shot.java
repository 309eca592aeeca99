/**
 * Moves a reusable cannon shell sprite in a straight line: launch stores the start point and
 * barrel angle, and each advance call moves it speed (16) pixels up and left for angles up to 90,
 * or up and right for larger angles mirrored as 180 - angle, using integer sine and cosine tables
 * indexed by angle / 10. At angle 40 a step is 16*766/1000 = 12 left and 16*643/1000 = 10 up. It
 * deactivates once x leaves the range 1 to 239 or y reaches 25.
 */
public final class Shot extends Sprite {

    public int posX; //shot co-ordinate
    public int posY;
    public int angle = 0; //angle of shot
    public boolean active = false; //is active
    public int speed = 16; //speed for movement
    //lookup tables for speed calculation
    private static final long[] sinTable = {0, 173, 342, 500, 643, 766, 866, 940, 985, 1000};
    private static final long[] cosTable = {1000, 985, 940, 866, 766, 643, 500, 342, 173, 0};
    public int defaultWidth = 5; //default dimensions
    public int defaultHeight = 5;

    public Shot() //set dimensions
    {
        height = defaultHeight;
        width = defaultWidth;
    }

    public final void launch(int startx, int starty, int angle) //launch shot
    {
        posX = startx; //from this point at this angle
        posY = starty;
        this.angle = angle;
        active = true;
        super.setPosition(posX, posY);
    }

    public final void advance() //advance
    {
        if (angle <= 90) {
            //use angle and speed to calculate movement
            int changeX = (int) (speed * cosTable[angle / 10]) / 1000;
            int changeY = (int) (speed * sinTable[angle / 10]) / 1000;
            posX = posX - changeX;
            posY = posY - changeY;
        } else {
            int newAngle = 90 - (angle - 90);
            int changeX = (int) (speed * cosTable[newAngle / 10]) / 1000;
            int changeY = (int) (speed * sinTable[newAngle / 10]) / 1000;
            posX = posX + changeX;
            posY = posY - changeY;
        }
        super.setPosition(posX, posY); //check if it goes off screeen
        if (posX <= 0 || posX >= 240 || posY <= 25)
        {
            deactivate(); //reuse this
        }
    }

    public final void deactivate() //deactivate
    {
        active = false;
    }
}
