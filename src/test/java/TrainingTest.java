/*
 * Starts the emulator once; before each test it waits for the menu and enters training. The tests
 * check that defenders and fans stay out of play and that a time-out gives a retry prompt. They
 * also check the dunk and shot ranges by position, and how skill power comes back and is spent.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Training, and the play rules that it shows without defenders in the way. */
public class TrainingTest extends GameHarness {
    @BeforeClass
    public static void start() throws Exception {
        startAtMenu();
    }

    @Before
    public void inTraining() throws Exception {
        waitState(-6);
        playFromMenu(1);
        assertTrue(game().isTraining);
    }

    @Test
    public void noDefendersAndARetryPromptWhenTheClockRunsOut() throws Exception {
        GameManager g = game();
        // The posts are kept so the test can show that no defender moves while the player walks
        // through them.
        int[] posts = {g.enemy[0].x, g.enemy[0].y, g.enemy[1].x, g.enemy[1].y, g.enemy[2].x, g.enemy[2].y};
        // Thirty ticks of walking up end at y 104, still in play.
        g.keyPressed(GAME_UP); // walks up through the defenders' posts
        ticks(30);
        g.keyReleased(GAME_UP);
        assertEquals(104, g.player.y);
        assertEquals(2, GameManager.state);
        assertArrayEquals(posts, new int[] {g.enemy[0].x, g.enemy[0].y, g.enemy[1].x, g.enemy[1].y, g.enemy[2].x, g.enemy[2].y});
        assertEquals(0, g.numFans);

        // In training a time-out gives retry state 11. SOFT1 restarts with the clock near zero,
        // and SOFT2 goes to the menu.
        g.tickTime = (int) Data.TICKS_TOTAL;
        waitState(11);
        press(SOFT1);
        assertEquals(2, GameManager.state);
        assertTrue(g.tickTime < 5);
        g.tickTime = (int) Data.TICKS_TOTAL;
        waitState(11);
        press(SOFT2);
        assertEquals(-6, GameManager.state);
    }

    /**
     * Two ticks let the game recompute dunkable and shootable for the new spot.
     */
    private static void standAt(int x, int y) throws Exception {
        game().player.x = x;
        game().player.y = y;
        ticks(2);
    }

    @Test
    public void dunkAndShotRangesAreMeasuredFromTheBasket() throws Exception {
        GameManager g = game();
        // Along x 158, y 141 is the last row in dunk range and 142 the first out of it; shooting
        // range ends between 189 and 190.
        standAt(158, 141);
        assertTrue(g.dunkable && g.shootable);
        standAt(158, 142);
        assertTrue(!g.dunkable && g.shootable);
        standAt(158, 189);
        assertTrue(g.shootable);
        standAt(158, 190);
        assertFalse(g.shootable);
        quitToMenu();
    }

    @Test
    public void skillPowerRegainsEvery40TicksUpTo10AndABreakCostsTwo() throws Exception {
        GameManager g = game();
        // At 38 the counter passes 40 within three ticks, so power goes from 3 to 4; at 10 it
        // stays at 10.
        g.player.bPower = 3;
        g.tickTimePart = 38;
        ticks(3);
        assertEquals(4, g.player.bPower);
        g.player.bPower = 10;
        g.tickTimePart = 38;
        ticks(3);
        assertEquals(10, g.player.bPower);

        // A tap and then a held press of the same direction asks for a break move; with 1 point
        // none starts and nothing is spent, and with 2 one starts and spends both.
        g.player.bPower = 1; // too little for a break move
        press(GAME_RIGHT);
        g.keyPressed(GAME_RIGHT);
        ticks(2);
        g.keyReleased(GAME_RIGHT);
        assertEquals(0, g.player.breakCycle);
        assertEquals(1, g.player.bPower);
        ticks(8);
        g.player.bPower = 2;
        press(GAME_RIGHT);
        g.keyPressed(GAME_RIGHT);
        waitFor("a break move", () -> g.player.breakCycle > 0);
        g.keyReleased(GAME_RIGHT);
        assertEquals(0, g.player.bPower);
        quitToMenu();
    }
}
