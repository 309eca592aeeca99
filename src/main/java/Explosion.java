/**
 * Runs a short three-step effect at a position: start() arms it and resets the count, each
 * advance() call adds one frame, and on the third call it turns inactive, first setting the
 * canvas's gameOver flag and repainting when started with updateCanvas true.
 */
public final class Explosion {

    public int posX = 0;
    public int posY = 0;
    public int frameCount = 0;
    public boolean active = false;
    public boolean notifyCanvas = false;
    public AirAttackCanvas gameCanvas;

    public Explosion(AirAttackCanvas gameCanvas) {
        this.gameCanvas = gameCanvas;
    }

    public final void start(int x, int y, boolean updateCanvas) {
        frameCount = 0;
        this.posX = x;
        this.posY = y;
        notifyCanvas = updateCanvas;
        active = true;

    }

    public final void advance() {
        frameCount++;

        if (frameCount == 3) {
            complete();
        }
    }

    private void complete() {
        if (notifyCanvas) {
            gameCanvas.gameOver = true;
            gameCanvas.repaint();
        }
        active = false;
    }
}
