import com.nokia.mid.ui.FullCanvas;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Text is word-wrapped into lines once, when it is added, and shown a page at a time. firstLine is
 * the index of the first visible line.
 */
public final class TextScreen extends FullCanvas {

    public Font bodyFont, titleFont;
    public Vector lines = new Vector(1, 1);
    public int firstLine = 0;
    public int lPage = 6;
    public int width, height;
    public int top = 35;
    public int wordWrapWidth = 200;
    /**
     * A title too wide to centre is drawn from the left edge.
     */
    public int titleXpos = 0;
    public String title = "";
    public boolean wideTitle;
    public airattack midlet;

    public TextScreen(String title, airattack midlet) {
        this.title = title;
        this.midlet = midlet;

        width = this.getWidth();
        height = this.getHeight();

        bodyFont = Font.getDefaultFont();
        titleFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);

        // Lines that fit below the title area, minus one. paint() draws lPage + 1 lines, from
        // firstLine to firstLine + lPage inclusive, so this equals the full number of fitting
        // lines.
        lPage = ((height - top) / bodyFont.getHeight());
        lPage--;

        if (bodyFont.stringWidth(title) >= width) {
            wideTitle = true;
        }
    }

    public final void showNotify() {
        System.out.println("hrer in pform show notify");
        repaint();
    }

    public final void hideNotify() {
        System.out.println("hideNotify  of in menu             " + midlet.currentScreen);
    }

    /**
     * Lines are wrapped to wordWrapWidth + 35, which is 235 pixels by default. A word wider than
     * that is broken across lines character by character.
     */
    private void wordWrap(String str) {
        String tempString = "";
        String s1 = null;

        while (!str.equals("")) {
            // The appended space means indexOf(" ") always finds a word end, even for the last
            // word.
            str = str + " ";
            s1 = str.substring(0, str.indexOf(" ")).trim();

            if (bodyFont.stringWidth(s1) < wordWrapWidth + 35) {

                String candidate = tempString + str.substring(0, str.indexOf(" ")) + " ";
                if (tempString.equals("") || bodyFont.stringWidth(candidate) <= wordWrapWidth + 35) {
                    tempString = candidate;
                    String rest = str.trim() + " ";
                    str = rest.substring(rest.indexOf(" ")).trim();
                } else {
                    // The word did not fit, so the current line is flushed. str is left untouched,
                    // so the same word is tried again on the fresh line, where it always goes in.
                    lines.addElement(tempString);
                    tempString = "";
                }
                str = str.trim();

            } else {
                if (!tempString.equals("")) {
                    lines.addElement(tempString);
                }
                tempString = "";
                // word wider than a line: split it character by character
                while (!s1.equals("")) {

                    if (bodyFont.stringWidth(tempString + s1.substring(0, 1)) <= wordWrapWidth + 35) {
                        tempString = tempString + s1.substring(0, 1);
                        s1 = s1.substring(1, s1.length());
                        // str loses the same character as s1, so the outer loop continues after
                        // the part already placed.
                        str = str.substring(1, str.length());
                    } else {
                        lines.addElement(tempString);
                        tempString = "";
                        if (bodyFont.stringWidth(s1) > wordWrapWidth + 35) {
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            }
        } 
        if (!tempString.equals("")) {
            lines.addElement(tempString);
        }
    }

    public final void addText(String str) {
        wordWrap(str);
        repaint();
    }

    public final void paint(Graphics g) {

        g.setColor(129, 129, 129);
        g.fillRect(0, 0, this.getWidth(), this.getHeight());

        g.setColor(0, 0, 0);
        g.fillRect(0, 0, this.getWidth(), 26);

        g.setColor(255, 255, 255);
        g.setFont(bodyFont);
        g.drawString("Back", this.getWidth(), this.getHeight() - 2, Graphics.BOTTOM | Graphics.RIGHT);

        g.setFont(titleFont);
        g.setColor(255, 255, 255);

        if (wideTitle) {
            g.drawString(title, titleXpos, 8, Graphics.TOP | Graphics.LEFT);

        } else {
            int xPos = (this.getWidth() / 2) - (titleFont.stringWidth(title) / 2);
            g.drawString(title, xPos, 1, Graphics.TOP | Graphics.LEFT);

        }

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        g.setColor(0, 0, 0);

        // j counts screen rows while i counts text lines, so the page always starts drawing at the
        // top.
        for (int i = firstLine, j = 0; i < lines.size() && i <= firstLine + lPage; i++, j++) {
            g.drawString((String) lines.elementAt(i), 10, top + (j * bodyFont.getHeight()),
                    Graphics.TOP | Graphics.LEFT);
        }

        // Draw arrows
        g.setColor(255, 255, 255);

        // Up arrow
        if (firstLine > 0) {
            int tw = 6;
            int dx = (this.getWidth() - tw) / 2;
            int dy = 30;
            g.drawRect(dx + 1, dy, 9, 1);
            g.drawRect(dx + 2, dy - 1, 7, 1);
            g.drawRect(dx + 3, dy - 2, 5, 1);
            g.drawRect(dx + 4, dy - 3, 3, 1);
            g.drawRect(dx + 5, dy - 4, 1, 1);

        }

        // Down arrow
        if (firstLine + lPage + 1 < lines.size()) {
            int tw = 6;
            int dx = (this.getWidth() - tw) / 2;
            int dy = this.getHeight();
            g.drawRect(dx + 1, dy - 7 - 2, 9, 1);
            g.drawRect(dx + 2, dy - 6 - 2, 7, 1);
            g.drawRect(dx + 3, dy - 5 - 2, 5, 1);
            g.drawRect(dx + 4, dy - 4 - 2, 3, 1);
            g.drawRect(dx + 5, dy - 3 - 2, 1, 1);

        }
    }

    /**
     * The right softkey returns to the menu and resets scrolling, so the text opens at the top
     * next time.
     */
    public final void keyPressed(int key) {

        switch (key) {
            case KEY_SEND:
                return;

            case KEY_SOFTKEY2:
                midlet.currentScreen = "menu";
                firstLine = 0;
                midlet.gameScreen.menuSelection = 0;
                midlet.display.setCurrent(midlet.gameScreen);
                midlet.gameScreen.repaint();
                break;
        }

        switch (getGameAction(key)) {
            case UP: {
                if ((firstLine > 0) && (firstLine <= lines.size() - 1)) {
                    if (firstLine - lPage > 0) {
                        firstLine = firstLine - lPage;
                    } else {
                        firstLine = 0;
                    }

                }
                repaint();

                return;
            }

            case DOWN: {

                // DOWN moves a full page only if a further line still lies below the current page.
                // For example, with lPage 5 and 12 lines, firstLine goes from 0 to 5, then stops
                // because 5 + 5 + 1 = 11 is not below 12.
                if (firstLine + lPage + lPage < lines.size()) {
                    firstLine = firstLine + lPage;
                } else if (firstLine + lPage + 1 < lines.size()) {
                    firstLine = firstLine + lPage;
                }
                repaint();
                return;
            }

            default:
                repaint();
        }
    }
}
