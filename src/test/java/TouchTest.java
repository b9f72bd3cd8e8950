import static org.junit.Assert.*;

import org.junit.Test;

public class TouchTest extends GameHarness {
    @Test
    public void tapsOnMenuArrowsButtonsAndPadsActAsKeys() throws Exception {
        startAtMenu();
        final GameManager g = game();
        // Taps are given in game coordinates, and touch turns them for the portrait screen.
        tap(129, 205); // the menu's left arrow
        assertEquals(5, g.itemIndex);
        // Two taps from item 5 wrap to 0 and then 1.
        tap(231, 205); // right arrow
        tap(231, 205);
        assertEquals(1, g.itemIndex);
        // Opening item 1 starts training.
        tap(180, 205); // the menu button
        assertEquals(9, GameManager.state);
        assertTrue(g.isTraining);
        while (GameManager.state == 9) tap(100, 120); // a tap on the dialog pages on

        // Press and release are sent as separate touches so the pad can be held.
        touch(160, 20, true); // the up pad, held
        waitFor("a walk up", () -> g.player.y <= 200);
        touch(160, 20, false);
        int y = g.player.y;
        ticks(3);
        // The walk stops with the release.
        assertEquals(y, g.player.y);

        tap(300, 216); // the right command button
        assertEquals(10, GameManager.state);
    }
}
