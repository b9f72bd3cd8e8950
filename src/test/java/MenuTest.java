/*
 * Starts the emulator once for both tests and waits for the main menu before each. The tests check
 * that the six items wrap, that each item opens its own state, and that help and about page both
 * ways and go back.
 */
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class MenuTest extends GameHarness {
    @BeforeClass
    public static void start() throws Exception {
        startAtMenu();
    }

    @Before
    public void atMenu() throws Exception {
        waitState(-6);
    }

    @Test
    public void arrowsWrapAroundAndEachItemOpensItsScreen() throws Exception {
        GameManager g = game();
        // From item 0, left wraps to the last item, 5, and right wraps back to 0.
        press(GAME_LEFT);
        assertEquals(5, g.itemIndex);
        press(GAME_RIGHT);
        assertEquals(0, g.itemIndex);

        // Items 0 and 1 both open dialog state 9; only isTraining tells the match from training.
        open(0, 9);
        assertFalse(g.isTraining);
        quitToMenu();
        open(1, 9);
        assertTrue(g.isTraining);
        quitToMenu();
        // Items 2, 3 and 4 show states -5, -3 and -4, and SOFT2 returns from each one.
        open(2, -5);
        press(SOFT2);
        open(3, -3);
        press(SOFT2);
        open(4, -4);
        press(SOFT2);
        assertEquals(-6, GameManager.state);
    }

    @Test
    public void helpAndAboutPageBothWaysAndReturn() throws Exception {
        GameManager g = game();
        open(3, -3);
        assertTrue(g.maxPage > 2);
        // Up on page 0 wraps to the last page, and down from there wraps back to 0.
        press(GAME_UP);
        assertEquals(g.maxPage, g.currentPage);
        press(GAME_DOWN);
        assertEquals(0, g.currentPage);
        // FIRE and then SOFT1 take page 0 to page 2.
        press(FIRE, SOFT1);
        assertEquals(2, g.currentPage);
        press(SOFT2);
        assertEquals(-6, GameManager.state);

        open(4, -4);
        assertTrue(Arrays.asList(g.text).contains("         游戏版本：Ver"));
        assertEquals("1.0.0", GameManager.version);
        // Two downward presses bring the about text back to page 0.
        press(GAME_DOWN, GAME_DOWN);
        assertEquals(0, g.currentPage);
        press(SOFT2);
        assertEquals(-6, GameManager.state);
    }
}
