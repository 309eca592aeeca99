/**
 * Holds a box with its top-left corner at posX/posY and a size of width by height (50 by 50 by
 * default), and tests it for overlap with another sprite. Subclasses call setPosition to keep the
 * box in step with where they draw.
 */
public class Sprite {

    public int width = 50;
    public int height = 50;
    public int posX;
    public int posY;

    public Sprite() {
    }

    public final boolean collidesWith(Sprite spriteObject) {

        // The first clause asks whether the other sprite's top-left corner lies inside this box.
        // The second asks whether this box's left edge lies within the other box's x range while
        // their y ranges overlap.
        if (((spriteObject.posX <= this.posX + this.width)
                && (spriteObject.posX >= this.posX)
                && (spriteObject.posY <= this.posY + this.height)
                && (spriteObject.posY >= this.posY))
                || ((this.posX <= spriteObject.posX + spriteObject.width)
                && (this.posX >= spriteObject.posX)
                && (spriteObject.posY <= this.posY + this.height)
                && (this.posY <= spriteObject.posY + spriteObject.height))) {
            return true;
        }
        return false;
    }

    public final void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }
}
