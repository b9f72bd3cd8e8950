/*
 * Starts at the main menu, steps left to the last item, and checks that firing it takes the
 * MIDlet's context away in MicroEmulator.
 */
import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness {
    @Test
    public void lastMenuItemEndsTheMIDlet() throws Exception {
        startAtMenu();
        BasketBallMIDlet midlet = BasketBallMIDlet.instance;
        press(GAME_LEFT);
        assertNotNull(MIDletBridge.getMIDletContext(midlet));
        press(FIRE);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
