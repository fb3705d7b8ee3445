import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

// Name entry for a score: OK keeps it in the top five, sends it to the global scorecard when
// submit is set, and opens the main menu.
public final class SubmitScreen extends TextBox implements CommandListener {
    private Fama app;
    boolean submit;
    int score;

    public SubmitScreen(Fama app) {
        // Names are at most 10 characters.
        super("Your name", "", 10, TextField.ANY);
        this.app = app;
        addCommand(new Command("OK", Command.OK, 1));
        setCommandListener(this);
    }

    public void commandAction(Command command, Displayable displayable) {
        String name = getString();
        app.records.insert(name, score);
        // Stored before any send, so a failed upload never costs the local entry.
        app.records.save();
        if (submit) {
            send(name);
        }
        app.canvas.playerName = name;
        app.canvas.setScreen(1000);
        app.display.setCurrent(app.canvas);
    }

    // Posts "name\nscore" to the scorecard's address; without a network the score stays local.
    private void send(String name) {
        try {
            HttpConnection connection = (HttpConnection) Connector.open(app.getAppProperty("Scorecard-URL"));
            connection.setRequestMethod(HttpConnection.POST);
            OutputStream out = connection.openOutputStream();
            // UTF-8 carries any name the text box allows.
            out.write((name + "\n" + score).getBytes("UTF-8"));
            out.close();
            // Asking for the response code completes the request; the code itself is not used.
            connection.getResponseCode();
            connection.close();
        } catch (Exception e) {
        }
    }
}
