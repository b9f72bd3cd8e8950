import static org.junit.Assert.*;

import org.junit.Test;

public class MatchTest extends GameHarness {
    @Test
    public void matchShootsDunksAndEndsEachLevelOnItsClock() throws Exception {
        startAtMenu();
        final GameManager g = game();
        playFromMenu(0);
        assertFalse(g.isTraining);
        assertEquals(0, Enemy.level);

        // in shooting range (the walk there skipped): fire held, then released, shoots
        g.player.x = 158;
        g.player.y = 185;
        waitFor("shooting range", () -> g.shootable && !g.dunkable);
        g.keyPressed(FIRE);
        // fireState 3 is taken as the jump, the moment to release fire.
        waitFor("the jump", () -> g.fireState >= 3);
        g.keyReleased(FIRE);
        // One shot runs through states 3 and 6 and then back to play.
        waitState(3);
        waitState(6);
        waitState(2);

        // under the basket: fire dunks, and a close dunk always scores two skill points
        int scored = g.scores[0];
        // From 9, any gain lands on the cap of 10.
        g.player.bPower = 9;
        dunk();
        waitState(6);
        assertEquals(scored + 1, g.scores[0]);
        assertEquals(10, g.player.bPower);
        waitState(2);

        // the level clock runs out on a win: the next level's banner
        g.scores[0] = 2;
        g.scores[1] = 1;
        g.tickTime = (int) Data.TICKS_TOTAL;
        // A win goes through states 7, then 1, then the dialog 9.
        waitState(7);
        waitState(1);
        // Enemy.level is static and counts levels from 0.
        assertEquals(1, Enemy.level);
        waitState(9);
        while (GameManager.state == 9) press(FIRE);

        // a loss whose total beats the lowest MVP entry: the score prompt
        g.scores[0] = 0;
        g.scores[1] = 1;
        g.tickTime = (int) Data.TICKS_TOTAL;
        waitState(-2);
        // The total keeps the won level's 2 although this level ends on 0.
        assertEquals(2, g.totalScore);
        // SOFT2 turns down the prompt.
        press(SOFT2);
        waitState(-6);

        // a loss with nothing to enter: the main menu
        playFromMenu(0);
        // Nothing was scored, so the loss goes through 7 straight to the menu.
        g.tickTime = (int) Data.TICKS_TOTAL;
        waitState(7);
        waitState(-6);
    }
}
