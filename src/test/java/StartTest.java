/*
 * Starts the MIDlet without waiting for the menu, watches the logo, and pauses and resumes it
 * through MicroEmulator. It then checks that every image loaded and that the version matches the
 * manifest. Last, it loads a second copy of PngImage whose resource streams give at most 50 bytes
 * a read, and decodes an image with it.
 */
import static org.junit.Assert.*;

import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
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
        // One second on, the logo is still showing: state 12.
        Thread.sleep(1000); // the logo stays for its interval
        assertEquals(12, GameManager.state);
        // After two seconds paused the state and the screen are unchanged, so the logo waits out a
        // phone pause; startApp then lets it go on to the menu.
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(2000); // past the interval, but the phone has paused the MIDlet
        assertEquals(12, GameManager.state);
        assertSame(logo, current());
        MIDletBridge.getMIDletAccess().startApp();
        waitState(-6);
        assertSame(game(), current());

        // The index in each failure message names the image that is null.
        Image[] loaded = {GameManager.imgLogo, GameManager.imgSplash, GameManager.imgSelect, GameManager.imgHand,
                GameManager.imgController, GameManager.imgController2, GameManager.imgMenu, GameManager.imgBack,
                GameManager.imgField, GameManager.imgPlayer, GameManager.imgDunk, GameManager.imgFace,
                GameManager.imgBall, GameManager.imgBigNum, GameManager.imgAttack, GameManager.imgScoreBack,
                GameManager.imgSec, GameManager.imgBlink, GameManager.imgScore, GameManager.imgTips,
                GameManager.imgLabel, GameManager.imgLevelBack, GameManager.imgLevel, GameManager.imgOver};
        for (int i = 0; i < loaded.length; i++) assertNotNull("image " + i, loaded[i]);
        // Each of the four levels has its own front defender, back defender and fans sheet.
        for (int i = 0; i < 4; i++) {
            assertNotNull(GameManager.imgEnemy1[i].getImage());
            assertNotNull(GameManager.imgEnemy2[i].getImage());
            assertNotNull(GameManager.imgFans[i].getImage());
        }
        // The game's version must match MIDlet-Version in the manifest the emulator was started
        // with.
        Manifest manifest = new Manifest(new FileInputStream("src/main/resources/META-INF/MANIFEST.MF"));
        assertEquals(manifest.getMainAttributes().getValue("MIDlet-Version"), GameManager.version);

        // a resource stream may give fewer bytes a read than asked for: here at most 50
        ClassLoader fewBytesARead = new ClassLoader(PngImage.class.getClassLoader()) {
            // Only PngImage is defined by this loader, from its parent's class bytes, so that
            // class's resource reads come here; findLoadedClass keeps a second call from defining
            // it twice. Other names go to the parent.
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.equals("PngImage")) return super.loadClass(name, resolve);
                Class<?> c = findLoadedClass(name);
                if (c != null) return c;
                try (InputStream in = getParent().getResourceAsStream("PngImage.class")) {
                    byte[] b = in.readAllBytes();
                    return defineClass(name, b, 0, b.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
            // Each read is capped at 50 bytes, so a decoder that takes one read as filling its
            // buffer would get short data.
            public InputStream getResourceAsStream(String name) {
                return new FilterInputStream(getParent().getResourceAsStream(name)) {
                    public int read(byte[] b, int off, int len) throws IOException {
                        return super.read(b, off, Math.min(len, 50));
                    }
                };
            }
        };
        // This copy is a different class from the normal PngImage, so it is built and called only
        // through reflection.
        Class<?> png = fewBytesARead.loadClass("PngImage");
        Object enemy = png.getConstructor(String.class, int.class).newInstance("/res/enemy1.png", 1672);
        // An image at all means decoding finished despite the short reads; a hang would end at the
        // harness timeout.
        assertNotNull(png.getMethod("getImage").invoke(enemy));
    }
}
