import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class Plane extends Sprite {

    /**
     * Only currentY is initialised to 50 here; currentX stays 0 until launch() places the plane
     * off screen.
     */
    public int currentX, currentY = 50;
    public int targetX = 0;
    public int direction = 0;
    public boolean active = false;
    public boolean reachedTarget = false;
    public int speed = 8;
    public int spriteHeight = 22;
    public int spriteWidth = 55;
    public AirAttackCanvas gameCanvas;

    public Plane(AirAttackCanvas gameCanvas) {
        this.gameCanvas = gameCanvas;
        super.height = spriteHeight;
        super.width = spriteWidth;
    }

    /**
     * Direction 1 flies left to right; any other value flies right to left. The plane stays active
     * until it has fully crossed the 240-pixel-wide playfield.
     */
    public final void launch(int dropX, int direction) {
        targetX = dropX;
        this.direction = direction;

        if (this.direction == 1) {
            // launch from left to right, starting just off the left edge
            currentX = -spriteWidth;
            currentY = 50;
        } else {
            // launch from right to left, starting at the right edge
            currentX = 240;
            currentY = 50;
        }
        active = true;
        reachedTarget = false;

        // Update base sprite position
        super.setPosition(currentX, currentY);
    }

    public final void render(Graphics graphics) {
        DirectGraphics dGraphics = DirectUtils.getDirectGraphics(graphics);

        // The image faces left, so it is mirrored when flying right.
        if (direction == 1) {
            dGraphics.drawImage(gameCanvas.heliImage, currentX, currentY, Graphics.TOP | Graphics.LEFT,
                DirectGraphics.FLIP_HORIZONTAL);
        } else {
            dGraphics.drawImage(gameCanvas.heliImage, currentX, currentY, Graphics.TOP | Graphics.LEFT,
                0);
        }
    }

    public final void update() {

        // move along the flight path, dropping a paratrooper once past the target

        if (direction == 1) { // if flying from left to right
            currentX = currentX + speed;

            // reachedTarget limits each pass to one drop. The drop happens at the first step
            // strictly past targetX, so with speed 8 it can land up to 8 pixels beyond the target.
            if (currentX > targetX && !reachedTarget) {
                gameCanvas.dropParatrooper(currentX);
                reachedTarget = true;
            }

        } else {
            currentX = currentX - speed;

            if (currentX < targetX && !reachedTarget) {
                gameCanvas.dropParatrooper(currentX);
                reachedTarget = true;
            }
        }

        // check if we completed traversal

        if (direction == 1) {
            // Leaving on the right needs only the left edge to reach 240, while leaving on the
            // left needs the whole sprite width to pass x=0.
            if (currentX >= 240) {
                deactivate();
            }
        } else { // if flying from right to left
            // check if we have reached the end
            if (currentX + spriteWidth <= 0) {
                deactivate();
            }
        }

        // Update base sprite position
        super.setPosition(currentX, currentY);
    }

    public final void deactivate() {
        active = false;
    }
}
