import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

// Stand-in for the ad service's manager: it shows no ad, and showAtEnd ends the MIDlet.
public final class VservManager {
    private MIDlet midlet;

    public VservManager(MIDlet midlet, Hashtable config) {
        this.midlet = midlet;
    }

    public void showAtEnd() {
        midlet.notifyDestroyed();
    }
}
