/*
 * Starts the emulator once; before each test it waits for the menu and starts a match. The tests
 * check the pause menu by keys and by taps, check that the clock stops while paused, and check
 * that quitting during a dunk restores the normal tick.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest extends GameHarness {
    @BeforeClass
    public static void start() throws Exception {
        startAtMenu();
    }

    @Before
    public void inMatch() throws Exception {
        waitState(-6);
        playFromMenu(0);
    }

    /**
     * The clock must not move for 400 ms, which would be four ticks at the normal 100 ms tick.
     */
    private static void clockStands() throws Exception {
        int t = game().tickTime;
        Thread.sleep(400);
        assertEquals(t, game().tickTime);
    }

    @Test
    public void pauseMenuItemsDoWhatTheirLabelsSay() throws Exception {
        GameManager g = game();
        // Two ticks first show that the clock is running; SOFT2 then opens pause state 10 on its
        // first item.
        ticks(2);
        press(SOFT2);
        assertEquals(10, GameManager.state);
        assertEquals("继续游戏", Data.strMenu[g.itemIndex]);
        clockStands();
        press(FIRE);
        assertEquals(2, GameManager.state);
        ticks(2); // the match goes on

        // Down selects the second item, and FIRE on it returns to the menu.
        press(SOFT2, GAME_DOWN);
        assertEquals("退出游戏", Data.strMenu[g.itemIndex]);
        press(FIRE);
        assertEquals(-6, GameManager.state);
    }

    @Test
    public void tappedPauseRowsDoWhatTheirLabelsSay() throws Exception {
        press(SOFT2);
        // Taps are in game-picture coordinates: the row at y 110 resumes play and the row at y 130
        // quits.
        tap(160, 110);
        assertEquals(2, GameManager.state);
        press(SOFT2);
        tap(160, 130);
        assertEquals(-6, GameManager.state);
    }

    @Test
    public void quittingDuringADunkGivesTheNextGameTheNormalTick() throws Exception {
        // A dunk plays at 150 ms a tick; quitting must restore 100 ms, or the next game would run
        // slow.
        dunk();
        assertEquals(150, Data.MILLIS_PER_TICK);
        quitToMenu();
        assertEquals(100, Data.MILLIS_PER_TICK);
    }

    @Test
    public void phonePauseOpensThePauseMenuAndStopsTheClock() throws Exception {
        ticks(2);
        // A pause from the phone opens the same pause menu as SOFT2; after startApp, FIRE resumes
        // play through that menu.
        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(10, GameManager.state);
        clockStands();
        MIDletBridge.getMIDletAccess().startApp();
        assertFalse(game().isPaused);
        press(FIRE);
        ticks(2);
        quitToMenu();
    }
}
