/*
 * Stand-in for the phone maker's UI API, which no registry serves: a Canvas that puts itself in
 * full-screen mode, so the soft keys reach keyPressed, with the key codes the game uses.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    public static final int KEY_SEND = -10;
    public static final int KEY_SOFTKEY2 = -7;

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
