import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.Rule;
import org.junit.rules.Timeout;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

/**
 * Starts the real MIDlet in MicroEmulator with no window, and drives it with the key codes and
 * pointer presses a phone sends.
 */
abstract class GameHarness {
    // a broken image decode hangs the emulator instead of failing
    @Rule
    public Timeout timeout = Timeout.seconds(120);

    // key codes of the phone; the game turns the arrows by 90 degrees
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT1 = -6, SOFT2 = -7;
    // the physical keys that give each game direction on the turned screen
    static final int GAME_UP = LEFT, GAME_DOWN = RIGHT, GAME_LEFT = DOWN, GAME_RIGHT = UP;

    /**
     * Kept so a test can start the MIDlet again in the same emulator.
     */
    static Common emulator;

    static void startMIDlet() throws Exception {
        // A display with no window; the game sees only these device parts.
        EmulatorContext ctx = new EmulatorContext() {
            final NoUiDisplayComponent dc = new NoUiDisplayComponent();
            final J2SEInputMethod im = new J2SEInputMethod();
            final J2SEDeviceDisplay dd = new J2SEDeviceDisplay(this);
            final J2SEFontManager fm = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return dc; }
            public InputMethod getDeviceInputMethod() { return im; }
            public DeviceDisplay getDeviceDisplay() { return dd; }
            public FontManager getDeviceFontManager() { return fm; }
            public InputStream getResourceAsStream(String n) {
                // Resources are looked up through the running MIDlet's own class.
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(n);
            }
            public boolean platformRequest(String url) { return false; }
        };
        emulator = new Common(ctx);
        // The system class loader makes the MIDlet's statics the same ones the tests read, such as
        // GameManager.state. Record stores live in memory, so each JVM starts with none.
        emulator.initParams(new ArrayList<String>(Arrays.asList("--usesystemclassloader", "--rms", "memory",
                "--propertiesjad", "src/main/resources/META-INF/MANIFEST.MF", "BasketBallMIDlet")),
                new DeviceEntry("Large device", null, "org/microemu/device/large/device.xml", true, false),
                J2SEDevice.class);
        emulator.initMIDlet(true);
    }

    static void startAtMenu() throws Exception {
        startMIDlet();
        // State -6 is the main menu, which quitToMenu also waits for.
        waitState(-6);
    }

    static GameManager game() {
        return BasketBallMIDlet.instance.manager;
    }

    static Displayable current() {
        return Display.getDisplay(BasketBallMIDlet.instance).getCurrent();
    }

    /**
     * Each key is pressed and then released at once. A held key needs keyPressed alone, as dunk
     * does.
     */
    static void press(int... keys) {
        for (int key : keys) {
            game().keyPressed(key);
            game().keyReleased(key);
        }
    }

    /** A touch at a point of the 320x240 game picture; the portrait screen sees it turned. */
    static void touch(int gx, int gy, boolean down) {
        // Game point (gx, gy) lands at screen point (gy, 320 - gx), so game (160, 20) is screen
        // (20, 160).
        if (down) game().pointerPressed(gy, 320 - gx);
        else game().pointerReleased(gy, 320 - gx);
    }

    static void tap(int gx, int gy) {
        touch(gx, gy, true);
        touch(gx, gy, false);
    }

    /** From the main menu, opens the item given, which shows the state given. */
    static void open(int item, int state) throws InterruptedException {
        // Each GAME_RIGHT moves the menu one item on from item 0.
        for (int i = 0; i < item; i++) press(GAME_RIGHT);
        press(FIRE);
        waitState(state);
    }

    /** From the main menu, opens the item given and pages through its dialog into play. */
    static void playFromMenu(int item) throws InterruptedException {
        // State 9 is the dialog shown before play, and 2 is play.
        open(item, 9);
        while (GameManager.state == 9) press(FIRE);
        assertEquals(2, GameManager.state);
    }

    /** Leaves play through the pause menu's second item. */
    static void quitToMenu() throws InterruptedException {
        // SOFT2 opens the pause menu on its first row, and GAME_DOWN moves to the second.
        press(SOFT2, GAME_DOWN, FIRE);
        waitState(-6);
    }

    /** Under the basket (the walk there skipped), fire held until the game starts a dunk. */
    static void dunk() throws InterruptedException {
        final GameManager g = game();
        // This is within dunk range, which ends at y 141 for x 158.
        g.player.x = 158;
        g.player.y = 110;
        // The game sets dunkable only on its own tick.
        waitFor("dunk range", () -> g.dunkable);
        g.keyPressed(FIRE); // held until the game sees it
        // State 4 is the dunk.
        waitState(4);
        g.keyReleased(FIRE);
    }

    static void ticks(int n) throws InterruptedException {
        // tickTime counts up, so the wait ends n ticks from now even if some pass before the first
        // check.
        final int end = game().tickTime + n;
        waitFor("tick " + end, () -> game().tickTime >= end);
    }

    interface Condition {
        boolean holds();
    }

    static void waitFor(String what, Condition c) throws InterruptedException {
        // Each wait gives up after 15 s, polling every 20 ms. The 120 s rule bounds the whole
        // test.
        long end = System.currentTimeMillis() + 15000;
        while (!c.holds()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    static void waitState(int state) throws InterruptedException {
        // The message is built once, so it shows the state when the wait began.
        waitFor("state " + state + " (is " + GameManager.state + ")", () -> GameManager.state == state);
    }
}
