/*
 * Plays two lost matches whose totals beat the MVP table, enters a name for each through the real
 * form and its command, and checks the table order and the record store behind it.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class HighScoreTest extends GameHarness {
    /** Loses a match with the total given, then takes the prompt's offer and enters the name. */
    private static void loseAndEnter(int total, String name) throws Exception {
        waitState(-6);
        playFromMenu(0);
        // scores[0] is the player's side, so trailing by one point makes the match a loss whose
        // total is the value given.
        game().scores[0] = total;
        game().scores[1] = total + 1;
        // Putting the clock at its end finishes the match on the next tick; state -2 is the prompt
        // that offers an entry.
        game().tickTime = (int) Data.TICKS_TOTAL;
        waitState(-2);
        press(SOFT1);
        waitFor("the name form", () -> current() instanceof Form);
        Form form = (Form) current();
        ((TextField) form.get(0)).setString(name);
        // A Displayable's commands are not public, so reflection reads the list and fires its
        // first command, OK, as the emulator would.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        Command ok = (Command) ((Vector) commands.invoke(form)).elementAt(0);
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(ok, form);
        // State -5 is the MVP table; SOFT2 leaves it, and the next call waits for the menu again.
        waitState(-5);
        waitFor("the MVP table", () -> current() == game());
        press(SOFT2);
    }

    @Test
    public void goodTotalsGoIntoTheTableInOrderAndIntoTheRecordStore() throws Exception {
        startAtMenu();
        loseAndEnter(2, "Ann");
        loseAndEnter(3, "");
        // The higher total goes first, and the empty name is stored as it was typed.
        assertEquals("", GameManager.rank[0]._username);
        assertEquals(3, GameManager.rank[0]._score);
        assertEquals("Ann", GameManager.rank[1]._username);
        assertEquals(2, GameManager.rank[1]._score);

        // The store is named by the gameid property; record 1 holds all five entries in table
        // order, each as a UTF name and then an int score.
        RecordStore store = RecordStore.openRecordStore(BasketBallMIDlet.instance.getAppProperty("gameid"), false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
        store.closeRecordStore();
        for (int i = 0; i < 5; i++) {
            assertEquals(GameManager.rank[i]._username, in.readUTF());
            assertEquals(GameManager.rank[i]._score, in.readInt());
        }
    }
}
