/*
 * Writes an MVP entry and destroys the MIDlet. It then clears the static table and starts a new
 * instance in the same emulator, which must read the entry back from the memory record store.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MvpStoreTest extends GameHarness {
    @Test
    public void savedTableIsReadBackWhenTheMIDletStartsAgain() throws Exception {
        startAtMenu();
        BasketBallMIDlet first = BasketBallMIDlet.instance;
        game()._proxy.WriteRank(7, "Bo");
        MIDletBridge.getMIDletAccess().destroyApp(true);
        // rank is static, so clearing it makes the checks depend only on what the new instance
        // reads.
        GameManager.rank = null;
        emulator.initMIDlet(true);
        waitState(-6);
        assertNotSame(first, BasketBallMIDlet.instance);
        assertEquals("Bo", GameManager.rank[0]._username);
        assertEquals(7, GameManager.rank[0]._score);
        assertEquals(0, GameManager.rank[1]._score);
    }
}
