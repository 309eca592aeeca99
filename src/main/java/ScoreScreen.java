/*
 * Shows the high-score table held by game.scoreStore. showResult and loadScores point names and
 * scores at the store's own arrays, so the sort in paint reorders the store's entries as well.
 * paint sorts the entries by descending score, then draws a title bar, a Back label and up to five
 * name and score rows, or a notice when the store reports firstRun. The -7 key returns to the
 * menu.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScoreScreen extends FullCanvas {
    private airattack game;
    private String[] names;
    private int[] scores;
    public boolean highlight = false;

    public ScoreScreen(airattack game) {
        this.game = game;
        highlight = false;
    }

    /**
     * Shows the table only when the just-entered name with the canvas's current score is among the
     * five stored entries; otherwise the canvas is reset and shown again right away.
     */
    public final void showResult(AirAttackCanvas canvas, String name) {
        names = game.scoreStore.names;
        scores = game.scoreStore.scores;

        int score = canvas.score;
        highlight = false;
        int i = 0;
        while (i < 5) {

            if (names[i] != null) {
                if (names[i].equals(name)) {
                    if (scores[i] == score) {
                        highlight = true;
                        break;
                    }

                }
            }

            i++;
        }
        if (highlight) {
            repaint();
            game.display.setCurrent(this);
        } else {
            canvas.resetGame();
            game.display.setCurrent(canvas);
        }
    }

    public final void loadScores() {
        highlight = false;
        names = game.scoreStore.names;
        scores = game.scoreStore.scores;
        repaint();
    }

    public final void showNotify() {
        repaint();
        game.startSound((byte) 0);
    }

    /**
     * Stops sound only when game.currentScreen is the "scorescreen" string; sound is restarted by
     * showNotify and on every paint.
     */
    public final void hideNotify() {
        if (game.currentScreen != "menu") {
            if (game.currentScreen == "scorescreen") {
                game.stopSound();
            }
        }
    }

    public final void keyPressed(int keyCode) {
        switch (keyCode) {
            case KEY_SEND:
                return;
            // Resets the menu selection to its first item before the menu canvas is made current.
            case KEY_SOFTKEY2:
                game.currentScreen = "menu";
                game.gameScreen.menuSelection = 0;
                game.display.setCurrent(game.gameScreen);
                repaint();
                break;
        }
    }

    public final void paint(Graphics graphics) {
        game.startSound((byte) 0);
        //counting scores
        int len = 0;
        // Counts the leading non-null names, stopping at 5 before names[5] would be read; entries
        // after the first null are left out of the sort.
        while (names[len] != null) {
            len++;
            if (len == 5) {
                break;
            }
        }
        //bubble sort
        for (int outer = 0; outer < len - 1; outer++) {
            // Each pass puts the highest remaining score at position outer, swapping names along
            // with scores. For scores 10, 30, 20: outer 0 swaps in 30 giving 30, 10, 20; outer 1
            // swaps in 20 giving 30, 20, 10.
            for (int inner = outer + 1; inner < len; inner++) {
                if (scores[inner] > scores[outer]) {
                    int swap = scores[outer];
                    scores[outer] = scores[inner];
                    scores[inner] = swap;
                    String swap2 = names[outer];
                    names[outer] = names[inner];
                    names[inner] = swap2;
                }
            }
        }
        graphics.setColor(129, 129, 129);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        //Filling the top bar
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), 25);
        graphics.setColor(255, 255, 255);
        graphics.drawString("Back", getWidth(), getHeight() - 2, Graphics.BOTTOM |
                Graphics.RIGHT);
        graphics.setColor(255, 255, 255);
        //The font
        Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        int drawInt = getWidth() / 2 - font.stringWidth("High Score") / 2;
        graphics.setFont(font);
        graphics.drawString("High Score", drawInt, 1, Graphics.TOP | Graphics.LEFT);
        Font drawFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        graphics.setFont(drawFont);
        graphics.setColor(0, 0, 0);

        // Rows start at y 40 and advance by 20 only for non-null names, so gaps in the arrays
        // leave no blank lines.
        int row = 40;
        System.out.println("here=" + game.scoreStore.firstRun);
        if (game.scoreStore.firstRun) {
            System.out.println("here in drawing strinf");
            graphics.drawString("NO SCORES EXIST", 120, 150, Graphics.TOP | Graphics.HCENTER);
            return;
        }
        for (int j = 0; j < 5; j++) {
            if (names[j] != null) {
                graphics.drawString(names[j], 5, row, Graphics.TOP | Graphics.LEFT);
                graphics.drawString(": " + scores[j], getWidth() * 2 / 3 - 5, row, Graphics.TOP | Graphics.LEFT);
                row += 20;
            }
        }
    }
}
