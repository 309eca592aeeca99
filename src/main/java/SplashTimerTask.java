/*
 * Timer task that hands the canvas from the splash to the menu through
 * AirAttackCanvas.returnToMenu.
 */
import java.util.TimerTask;

public final class SplashTimerTask
    extends TimerTask
{

    SplashTimerTask(AirAttackCanvas obj)
    {
        canvas = obj;
    }

    public final void run()
    {
        AirAttackCanvas.returnToMenu(canvas);
    }

    private final AirAttackCanvas canvas;
}
