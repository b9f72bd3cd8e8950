import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.util.jar.Manifest;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends GameHarness {
    @Test
    public void logoHoldsWhilePausedThenLoadsEveryImageAndShowsTheMenu() throws Exception {
        startMIDlet();
        final CLogo logo = BasketBallMIDlet.instance._clogo;
        waitFor("the logo", () -> current() == logo);
        assertNotNull(logo.currImage);
        Thread.sleep(1000); // the logo stays for its interval
        assertEquals(12, GameManager.state);
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(2000); // past the interval, but the phone has paused the MIDlet
        assertEquals(12, GameManager.state);
        assertSame(logo, current());
        MIDletBridge.getMIDletAccess().startApp();
        waitState(-6);
        assertSame(game(), current());

        Image[] loaded = {GameManager.imgLogo, GameManager.imgSplash, GameManager.imgSelect, GameManager.imgHand,
                GameManager.imgController, GameManager.imgController2, GameManager.imgMenu, GameManager.imgBack,
                GameManager.imgField, GameManager.imgPlayer, GameManager.imgDunk, GameManager.imgFace,
                GameManager.imgBall, GameManager.imgBigNum, GameManager.imgAttack, GameManager.imgScoreBack,
                GameManager.imgSec, GameManager.imgBlink, GameManager.imgScore, GameManager.imgTips,
                GameManager.imgLabel, GameManager.imgLevelBack, GameManager.imgLevel, GameManager.imgOver};
        for (int i = 0; i < loaded.length; i++) assertNotNull("image " + i, loaded[i]);
        for (int i = 0; i < 4; i++) {
            assertNotNull(GameManager.imgEnemy1[i].getImage());
            assertNotNull(GameManager.imgEnemy2[i].getImage());
            assertNotNull(GameManager.imgFans[i].getImage());
        }
        Manifest manifest = new Manifest(new FileInputStream("src/main/resources/META-INF/MANIFEST.MF"));
        assertEquals(manifest.getMainAttributes().getValue("MIDlet-Version"), GameManager.version);
    }
}
