/*
 * Plain stand-in for the ad SDK (an ad service, not rebuilt): shows an empty placeholder screen
 * where the ad would be, then hands on to the MIDlet's real start-up; at the end it ends the
 * MIDlet.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public class VSERV_BCI_CLASS_000 {

    private final MIDlet midlet;

    public VSERV_BCI_CLASS_000(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtStart() {
        Display.getDisplay(midlet).setCurrent(new Form(""));
        ((airattack) midlet).VSERV_BCI_orgApp_Start_000();
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
