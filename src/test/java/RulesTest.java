/*
 * Starts the emulator once so the MIDlet and GameManager's static images exist, then calls game
 * objects directly, through reflection where a method is private. Tests that change the static
 * Enemy.level set it back to 0.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on: the MVP table, the defenders, the banner's dribble, the team colours. */
public class RulesTest extends GameHarness {
    @BeforeClass
    public static void start() throws Exception {
        startAtMenu();
    }

    /**
     * Each entry is its name followed by its score, so five empty entries read "0 0 0 0 0".
     */
    private static String names(RankItem[] rank) {
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < rank.length; i++) b.append(rank[i]._username).append(rank[i]._score).append(' ');
        return b.toString().trim();
    }

    @Test
    public void rankTableInsertsByScoreKeepsTiesBelowAndDropsTheLast() {
        gameProxy proxy = new gameProxy(BasketBallMIDlet.instance);
        // readRank with no record store gives five empty entries.
        proxy.readRank(); // no record store yet: five empty entries
        assertEquals("0 0 0 0 0", names(proxy.getRank()));
        // Trace: c40 goes between a50 and b30, and d40 ties c and goes below it. e10 fills the
        // fifth place, then f20 beats it and e drops off. g20 only ties the last entry, goes below
        // it, falls off the end, and leaves the table as it was.
        proxy.WriteRank(50, "a");
        proxy.WriteRank(30, "b");
        proxy.WriteRank(40, "c");
        proxy.WriteRank(40, "d");
        proxy.WriteRank(10, "e");
        proxy.WriteRank(20, "f");
        assertEquals("a50 c40 d40 b30 f20", names(proxy.getRank()));
        proxy.WriteRank(20, "g");
        assertEquals("a50 c40 d40 b30 f20", names(proxy.getRank()));
    }

    @Test
    public void defenderCatchesOnlyCloseAndNotFromBelowTheBall() {
        // A ball at the defender's own point is caught; one 3 px above or 8 px to the side, a
        // squared distance of 64, is not.
        Enemy e = new Enemy(0);
        e.x = 100;
        e.y = 150;
        assertTrue(e.gotcha(100, 150));
        assertFalse(e.gotcha(100, 147)); // ball 3 px above the defender
        assertFalse(e.gotcha(108, 150)); // squared distance 64
    }

    @Test
    public void defenderPulledOffItsPostWalksBack() {
        // Enemy.level is static and shared with the running game, so it is set back to 0 at the
        // end.
        Enemy.level = 1;
        Enemy e = new Enemy(3);
        e.y = e.orgy + 60; // pulled straight down by block
        // After 40 steps with the ball out of reach, the defender must be back within one level-1
        // step of its post.
        for (int i = 0; i < 40; i++) e.position(310, 99, i); // the ball far out of its reach
        assertTrue("y " + e.y + " post " + e.orgy, Math.abs(e.y - e.orgy) <= Data.SPD_ENEMY[1]);
        Enemy.level = 0;
    }

    @Test
    public void middleLaneBlockGoesToTheNearestDefenderAbove() throws Exception {
        GameManager g = game();
        Enemy.level = 0;
        // orgx 1000 moves every post far away, so the first pass finds no one. With the player at
        // (158, 200) in the middle lane, defender 1 at y 170 is the nearest above and steps down
        // to 171, while defender 0 stays at 160.
        int[][] spots = {{100, 160}, {158, 170}, {300, 230}};
        for (int i = 0; i < 3; i++) {
            g.enemy[i].reset();
            g.enemy[i].x = spots[i][0];
            g.enemy[i].y = g.enemy[i].orgy = spots[i][1];
            g.enemy[i].orgx = 1000; // nobody within the first pass's reach
        }
        g.player.x = 158;
        g.player.y = 200;
        Method defendAI = GameManager.class.getDeclaredMethod("defendAI");
        defendAI.setAccessible(true);
        defendAI.invoke(g);
        assertEquals(171, g.enemy[1].y); // steps down toward the player
        assertEquals(160, g.enemy[0].y);
    }

    @Test
    public void bannerBallLeavesTheFloorAgain() {
        Player p = new Player();
        boolean floored = false, rose = false;
        // The banner runs frames 0 to 13 with x = 24 + 11 * (c - 3); the ball must touch ballyLow
        // and then rise again.
        for (int c = 4; c < 18; c++) {
            p.runToNextLevel(24 + 11 * (c - 3), 120, c - 4);
            if (p.bally == p.ballyLow) floored = true;
            else if (floored) rose = true;
        }
        assertTrue(floored && rose);
    }

    @Test
    public void eachLevelsDefenderSheetsShowItsTeamColour() {
        // Level 0 compares against entries of its own sheets' palettes (index 4 for the front
        // sheet, 3 for the back one); the other levels compare against fixed team RGB values. The
        // pixel at (10, 10) is read with its alpha masked off.
        int[] team = {0, 0x0d0df0, 0xc20b10, 0xee0000};
        for (int level = 0; level < 4; level++) {
            int front = level == 0 ? GameManager.imgEnemy1[0].getColor(4) : team[level];
            int back = level == 0 ? GameManager.imgEnemy2[0].getColor(3) : team[level];
            int[] px = new int[1];
            GameManager.imgEnemy1[level].getImage().getRGB(px, 0, 1, 10, 10, 1, 1);
            assertEquals(front, px[0] & 0xffffff);
            GameManager.imgEnemy2[level].getImage().getRGB(px, 0, 1, 10, 10, 1, 1);
            assertEquals(back, px[0] & 0xffffff);
        }
    }
}
