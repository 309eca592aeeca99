/*
 * Runs a full-screen name-entry keyboard: show(score) resets the selection and turns on
 * repainting, a background thread then repaints every 200 ms, and paint composes the keyboard
 * image, blinking cursor, shift marker and typed text in an off-screen buffer centered below the
 * score. Key presses move a row and column selection over a 4x10 grid, and updateCursor turns that
 * selection into the cursor rectangle paint draws. The submit key or key code -6 passes non-empty
 * text to game.submit and stops repainting; -7 returns to the game's menu screen.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameLoop extends FullCanvas implements Runnable
{
    public airattack game;
	public boolean repainting;
	/**
	 * Set by show so the first character typed is capitalized and shift then turns itself off;
	 * typing under shift or toggling shift clears it.
	 */
	public boolean firstKey;

    public boolean looping = true;
	public Thread thread;

    public Graphics offscreen; //buffer
	public Image offscreenImage; //off-screen buffer
	public Image keyboardImage;

    public String text; //text

	public boolean shift; //shift mode
	public int maxLength = 8; //max. text length

    public int gapX = 1;
	public int gapY = 5;

    public int cursorX;
	public int cursorY;
	public int cursorWidth;
	public int cursorHeight;
	public int keyWidth = 12;
	public int keyHeight = 12;
	public int originX = 8;
	public int originY = 5;

    /**
     * Grows by 2 per paint and the cursor is drawn only when it reaches 6, so it shows on every
     * third frame.
     */
    public int blinkCounter;
	
	/**
	 * Column kept while the selection jumps to or from the submit key, so vertical moves can
	 * return to it.
	 */
	public int savedColumn;
	public int selectedColumn;
	public int selectedRow;

	public int score = 0;

    public int bufferWidth;
	public int bufferHeight;
	
	/**
	 * Fixed rectangles of the shift, backspace, clear and submit keys in buffer coordinates, used
	 * by updateCursor and paint in place of the grid formula.
	 */
	public int shiftX = 86;
	public int shiftY = 56;
	public int shiftWidth = 12;
	public int shiftHeight = 12;

    public int backspaceX = 99;
	public int backspaceY = 56;
	public int backspaceWidth = 12;
	public int backspaceHeight = 12;
	public int clearX = 114;
	public int clearY = 56;
	
	public int clearWidth = 20;
	public int clearHeight = 12;
	public int submitX = 118;
	public int submitY = 73;
	public int submitWidth = 20;
	public int submitHeight = 20;

    /**
     * Indexed [row][column]; row 3 columns 6 to 9 act as shift, backspace, clear and submit, so
     * their characters are never typed.
     */
    public String keyChars[][] =
	{
		{ "1", "2", "3", "4", "5", "6", "7", "8", "9", "0"},
        {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"},
		{"k", "l", "m", "n", "o", "p", "q", "r", "s", "t"},
		{"u", "v", "w", "x", "y", "z", "~", "@", "#", "$"}
    };
    
    public GameLoop(airattack game)
    {
		// remember reference to midlet
        this.game = game;
		
		// default text
		text = "";
		
		// off-screen image buffer size
		bufferWidth = 146;
		bufferHeight = 98;
        try
        {
            keyboardImage = Image.createImage("/keyboard.png");
        }
        catch (IOException err)
        {
            System.err.println("Failed loading images!");
        }
		
		//start repaint loop
        thread = new Thread(this);
		thread.start();
		repainting = false;
    }

    private void startRepainting()
	{
		//allow controller to repaint
        repainting = true;
    }

    private void stopRepainting()
	{
		//stop controller repaint process
        repainting = false;
    }
	
	/**
	 * Stores the score for the headline, turns shift on with firstKey set, and selects row 1,
	 * column 0; text keeps whatever it held before.
	 */
	public final void show(int score)
	{
        //start repaint
		startRepainting();
		
		this.score = score;
		
		//reset text selection
		shift = true;
		firstKey = true;
		cursorX = originX;
		cursorY = originY;
		selectedColumn = 0;
		selectedRow = 1;
		savedColumn = 0;
		cursorWidth = keyWidth;
		cursorHeight = keyHeight;
		
		//update cursor
		updateCursor();
	}

    /**
     * Character keys append only while text is shorter than maxLength (8), upper-cased under
     * shift. Trace after show: selecting a gives "A" and, since firstKey was set, turns shift off;
     * b then gives "Ab".
     */
    private void activateKey()
	{
		//if a character key is selected and text is not full
		if
		(
			(((selectedRow == 3) && (selectedColumn <= 5)) ||
			(selectedRow < 3)) && (text.length() < maxLength)
		)
		{
			//if key is not to be shifted
			if (!shift)
			{
				//append current key char to text
				text = text + (keyChars[selectedRow][selectedColumn]);
			}
			else
			{
				//append current key char to text
				text = text + (keyChars[selectedRow][selectedColumn].toUpperCase());
				
				//if first key pressed after selecting shift mode
				if (firstKey)
				{
					//reset shift mode
					shift = false;
				}
				
				//a key has been pressed
				firstKey = false;
			}
		}
		
        //if last row
		if (selectedRow == 3)
		{
			//if shift
			if (selectedColumn == 6)
			{
                // A hand-toggled shift also clears firstKey, so it stays on across characters
                // until pressed again.
                if (shift)
				{
					//reset shift mode
					shift = false;
				}
				else
				{
					//activate shift mode
					shift = true;
				}
				
				//a key has been pressed
				firstKey = false;
			}
			else
			{
                //if backspace
				if (selectedColumn == 7)
				{
					//if nonempty
                    if (text.length() > 0)
					{
						//remove last char
						text = (text.substring(0, (text.length() - 1)));
					}
				}
				else
				{
                    //if clear
					if (selectedColumn == 8)
					{
						//clear text
						text = "";
					}
					else
					{
						//if submit
						if (selectedColumn == 9)
						{
                            //if nonempty
							if (text.length() > 0)
							{
								//stop repainting
                                stopRepainting();
								
								//return to midlet
								game.submit(text);
							}
						}
					}
				}
			}
		}
	}

    /**
     * Grid keys sit at x = originX + column*(keyWidth+gapX) and y = originY +
     * row*(keyHeight+gapY); row 1, column 3 gives x = 8 + 36 + 3 = 47 and y = 5 + 12 + 5 = 22.
     */
    private void updateCursor()
	{
		if (selectedRow == 3)
		{
			if (selectedColumn == 6)
			{
				cursorX = shiftX;
				cursorWidth = shiftWidth;
				cursorY = shiftY;
				cursorHeight = shiftHeight;
			}
			else
			{
				if (selectedColumn == 7)
				{
					cursorX = backspaceX;
					cursorWidth = backspaceWidth;
					cursorY = backspaceY;
					cursorHeight = backspaceHeight;
				}
				else
				{
					if (selectedColumn == 8)
					{
						cursorX = clearX;
						cursorWidth = clearWidth;
						cursorY = clearY;
						cursorHeight = clearHeight;
					}
					else
					{
						if (selectedColumn == 9)
						{
							cursorX = submitX;
							cursorWidth = submitWidth;
							cursorY = submitY;
							cursorHeight = submitHeight;
						}
						else
						{
							cursorWidth = keyWidth;
							cursorHeight = keyHeight;
							cursorX = originX + (cursorWidth * selectedColumn) + (selectedColumn * gapX);
							cursorY = originY + (cursorHeight * selectedRow) + (selectedRow * gapY);
						}
					}
				}
			}
		}
		else
		{
			cursorWidth = keyWidth;
			cursorHeight = keyHeight;
			cursorX = originX + (cursorWidth * selectedColumn) + (selectedColumn * gapX);
			cursorY = originY + (cursorHeight * selectedRow) + (selectedRow * gapY);
		}
	}

    public final void showNotify()
	{
		repaint();
	}

    public final void hideNotify()
	{
		// Stops the sound only when game.currentScreen is the "textinput" string.
		if (game.currentScreen != "menu")
		{
			if (game.currentScreen == "textinput")
			{
				game.stopSound();
			}
		}
	}

    /**
     * Each break leaves only this first switch, so after -6 or -7 the game-action switch below
     * still runs on the same code; only -10 returns early.
     */
    public final void keyPressed(int keyCode)
	{
		switch (keyCode)
		{
			case KEY_SEND:
				return;
			// Submits like the on-screen submit key, ignored while text is empty.
			case -6:
			{
				//if nonempty
                if (text.length() > 0)
				{
					//stop repainting
                    stopRepainting();
					
					game.submit(text);
				}
			}
			break;
			case KEY_SOFTKEY2:
			{
				//stop repainting
                stopRepainting();
				
				//return to menu
				game.gameScreen.secondMenu = false;
				game.currentScreen = "menu";
				game.display.setCurrent(game.gameScreen);
        repaint();
        }
        break;
		}
		
		//get game action
		switch(getGameAction(keyCode))
		{
			// From row 0, UP wraps to submit at row 3, column 9, saving the column; from submit it
			// stays on row 3 and moves to the saved column, or to clear if that column was 9.
			case UP:
			{
				//if not topmost row
				if (selectedRow > 0)
				{
					//if bottom row and far right column
					if ((selectedRow == 3) && (selectedColumn == 9))
					{
						//if saved column is submit
						if (savedColumn == 9)
						{
							//select clear
							selectedColumn = 8;
							
							//remember currently selected column
							savedColumn = 8;
						}
						else
						{
							//select saved column
							selectedColumn = savedColumn;
						}
					}
					else
					{
						//select previous row
						selectedRow--;
					}
				}
				else
				{
					//if top row
					if (selectedRow == 0)
					{
						//remember currently selected column
						savedColumn = selectedColumn;
						
						//select bottom row and special key
						selectedColumn = 9;
						selectedRow = 3;
					}
				}
			}
			break;
			// On row 3, DOWN jumps from any key to submit, saving the column, and from submit
			// wraps to row 0 at the saved column.
			case DOWN:
			{
				//if not bottommost row
				if (selectedRow < 3)
				{
					//select next row
					selectedRow ++;
				}
				else
				{
					//if bottom row and far right column
					if ((selectedRow == 3) &&
						(selectedColumn == 9))
					{
						//select topmost row and saved column
						selectedRow = 0;
						selectedColumn = savedColumn;
					}
					else
					{
						//if a key other than far right is selected
						if ((selectedRow == 3) && (selectedColumn <= 8))
						{
							//remember current column
							savedColumn = selectedColumn;
							
							//select far right column
							selectedColumn = 9;
						}
					}
				}
			}
			break;
			// Wrapping left lands on column 9, except on row 3 where it lands on clear.
			case LEFT:
			{
				//if not leftmost column
				if (selectedColumn > 0)
				{
					//select previous column
					selectedColumn --;
				}
				else
				{
					//select far right column
					selectedColumn = 9;
										
					//if bottom row
					if ((selectedRow == 3) && (selectedColumn == 9))
					{
						//select clear
						selectedColumn = 8;
					}
				}
			}
			break;
			// On row 3 stepping right from clear wraps to column 0, so submit is reached only with
			// UP or DOWN.
			case RIGHT:
			{
				//if not far right column
				if (selectedColumn < 9)
				{
					//select next column
					selectedColumn ++;
					
					//if bottom row
					if ((selectedRow == 3) && (selectedColumn == 9))
					{
						//select leftmost column
						selectedColumn = 0;
					}
				}
				else
				{
					//select leftmost column
					selectedColumn = 0;
				}
			}
			break;
			case FIRE:
			{
				//activate currently selected key
				activateKey();
			}
			break;
			default:
			{
			}
		}
		
		//update cursor
		updateCursor();
	}

    /**
     * After a 500 ms delay it repaints every 200 ms while repainting is true and otherwise
     * rechecks once a second, so the display can lag a show call by up to a second.
     */
    public final void run()
	{
		try
		{
			Thread.sleep(500);
		}
        catch (Exception e)
        {
        }
		
        while (looping)
		{
            while (repainting)
			{
				try
				{
					Thread.sleep(200);
				}
		        catch (Exception e)
		        {
		        }
					
				repaint();
			}
			
			try
			{
                Thread.sleep(1000);
			}
            catch (Exception e)
            {
            }
        }
    }

    /**
     * The 146x98 buffer is created on first paint and redrawn from the keyboard image every time,
     * which also erases the last cursor; it is then drawn centered horizontally at y 75 under the
     * centered score and prompt.
     */
    public final void paint(Graphics graphics)
	{
		int offsetX;
		
		//if offscreen buffer does not exist
		if (offscreen == null)
		{
			offscreenImage = Image.createImage(bufferWidth, bufferHeight);
			offscreen = offscreenImage.getGraphics();
		}
		
		offscreen.drawImage(keyboardImage, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		//paint cursor
        blinkCounter = blinkCounter + 2;
		if (blinkCounter == 6)
		{
			offscreen.setColor(255, 0, 0);
			blinkCounter = 0;
			offscreen.drawRect(cursorX, cursorY, cursorWidth, cursorHeight);
		}
		
		//paint shift
		if (shift)
		{
			offscreen.setColor(255, 0, 0);
			offscreen.fillRect(shiftX + 6, shiftY + 2, 1, 1);
			offscreen.fillRect(shiftX + 4, shiftY + 4, 5, 1);
			offscreen.fillRect(shiftX + 5, shiftY + 3, 3, 8);
		}
		
		//set color to black
		offscreen.setColor(0x000000);
		
        //get small system font
		Font font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		//set offscreen font size
		offscreen.setFont (font);
		
		//paint text
		offscreen.drawString(text, 11, 90, Graphics.BOTTOM | Graphics.LEFT);
		
        //calculate offset to center the keyboard buffer
		offsetX = (getWidth() - bufferWidth) / 2;
		
		//clear screen
		graphics.setColor(193, 217, 246);
		graphics.fillRect(0, 0, getWidth(), getHeight());
		
		//create font for headline
		font = Font.getFont (Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
		
		//set font size and color
		graphics.setFont (font);
		graphics.setColor(0, 0, 0);
		
        //draw headline
		int offset = (getWidth() / 2) - (font.stringWidth("Score:" + score) / 2);
		graphics.drawString("Score:" + score, offset, 5, Graphics.TOP | Graphics.LEFT);

        graphics.drawString("Enter your name", (getWidth() / 2) - (font.stringWidth("Enter your name") / 2), 25, Graphics.TOP | Graphics.LEFT);
		
		//draw the textual content
		graphics.drawImage(offscreenImage, offsetX, 75, Graphics.TOP | Graphics.LEFT);
		
		//draw commands
        graphics.drawString("Submit", 1, getHeight(), Graphics.LEFT | Graphics.BOTTOM);
		graphics.drawString("Cancel", getWidth(), getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
    }
}
