import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

/**
 * Starts GameMIDlet once for the JVM in MicroEmulator's headless host (Surefire forks a JVM for
 * each test class) and drives it the way the emulator does: keys are handed to the event thread
 * with Display.callSerially, and every check waits for the state it expects.
 */
public abstract class GameTestBase {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static final int KEY_7 = '7';
    static final long TIMEOUT_MS = 60000;

    static GameScreen screen;

    @BeforeClass
    public static void startGame() throws Exception {
        if (screen != null)
            return;
        // Headless adds --rms memory itself.
        Headless.main(new String[] {"--appclassloader", "system", "GameMIDlet"});
        waitUntil("the game screen", () -> GameMIDlet.display != null && GameMIDlet.display.getCurrent() instanceof GameScreen);
        screen = (GameScreen) GameMIDlet.display.getCurrent();
    }

    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out waiting for " + what + (screen == null ? "" : " (state " + state() + ", sub-state " + subState() + ")"));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the action on the event thread, between two frames, and waits until it has run. */
    static void serially(Runnable action) {
        CountDownLatch done = new CountDownLatch(1);
        GameMIDlet.display.callSerially(() -> {
            try {
                action.run();
            } finally {
                done.countDown();
            }
        });
        try {
            if (!done.await(TIMEOUT_MS, TimeUnit.MILLISECONDS))
                fail("the event thread did not run the action");
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    static void hold(int key) {
        serially(() -> screen.keyPressed(key));
    }

    static void release(int key) {
        serially(() -> screen.keyReleased(key));
    }

    static void press(int key) {
        hold(key);
        release(key);
    }

    static Object get(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static int state() {
        return (Integer) get(screen, "state");
    }

    static int subState() {
        return (Integer) get(screen, "subState");
    }

    static void waitForState(int state) {
        waitUntil("state " + state, () -> state() == state);
    }

    static Object getStatic(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static Counter counter(String name) {
        return (Counter) get(screen, name);
    }

    static Hero target(int index) {
        return ((Hero[]) get(screen, "targets"))[index];
    }

    static int[] ammo() {
        return (int[]) get(screen, "ammoCounts");
    }

    /** Skips the logo and the copyright screens, if still there: any key leads to the main menu. */
    static void toMainMenu() {
        waitUntil("the start-up screens or the menu", () -> state() <= 1 || state() == 3);
        serially(() -> {
            if (state() <= 1)
                screen.keyPressed(FIRE);
        });
        waitForState(3);
    }

    /**
     * From the main menu: "start", the story skipped, then the level map given (a test map in
     * src/test/resources, or null for the difficulty's own) in place of the one just loaded. Ends
     * in play with the first scan skipped.
     */
    static void startGame(String map) {
        press(FIRE);
        waitForState(14);
        press(FIRE);
        waitUntil("the start animation", () -> state() == 5 && subState() == 2);
        if (map != null)
            serially(() -> {
                screen.loadLevelMap(map);
                screen.setSubState(1);
            });
        waitForPlay();
    }

    /** Waits for play to begin (after the start animation or a replay) and skips the scan. */
    static void waitForPlay() {
        waitUntil("the scan of the field", () -> state() == 5 && subState() == 3);
        press(FIRE);
        waitUntil("play", () -> subState() == 4 && MonkeySprite.animState == 1);
    }

    /** Holds UP until the floor is reached; the release goes in between the same two frames. */
    static void climbTo(int floor) {
        hold(UP);
        boolean[] there = {false};
        waitUntil("floor " + floor, () -> {
            serially(() -> {
                if (GameScreen.distance >= floor * 14) {
                    screen.keyReleased(UP);
                    there[0] = true;
                }
            });
            return there[0];
        });
    }

    /** Waits for the shot's turn to end: the view back at the tower and the player idle. */
    static void waitForTurn() {
        waitUntil("the end of the turn", () -> subState() == 4 && GameScreen.scrollX == 0 && MonkeySprite.animState == 1);
    }

    /** Aims, opens the weapon panel, picks the weapon (0 to 2) and fires. */
    static void fire(int weapon) {
        press(LEFT);
        waitUntil("aiming", () -> MonkeySprite.animState == 3);
        press(FIRE);
        waitUntil("the weapon panel", () -> subState() == 8);
        while ((Integer) get(screen, "selectedWeapon") != -1)
            press(DOWN);
        for (int i = 0; i < 3 - weapon; i++)
            press(UP);
        press(FIRE);
        waitUntil("the throw", () -> subState() == 4);
    }
}
