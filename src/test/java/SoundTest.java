/*
 * Turns sound off in settings, starts a game and checks that SoundPlayer's last Sound object has
 * not changed. Then it turns sound back on from the pause menu and checks that launching a shot
 * sets a new one.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SoundTest extends GameTestBase {
    /**
     * Reads the sound field of the SoundPlayer held in its static instance; the tests compare it
     * by identity to see whether a tone was set.
     */
    static Object lastSound() {
        return get(getStatic(SoundPlayer.class, "instance"), "sound");
    }

    @Test
    public void withSoundOffNoTonePlaysAndTurnedOnAgainTheNextEventPlaysItsTone() {
        toMainMenu();
        press(DOWN);
        press(FIRE);
        waitForState(6);
        press(DOWN);
        press(RIGHT);
        press(SOFT_LEFT);
        waitForState(3);
        Object before = lastSound();
        // The start tone would sound at the end of the start animation.
        press(UP);
        startGame(null);
        assertSame(before, lastSound());

        // The left soft key opens the pause menu here, just as the right one does in PauseTest.
        press(SOFT_LEFT);
        waitForState(10);
        // Two downs reach the sound entry and fire turns it on; two ups go back to continue.
        press(DOWN);
        press(DOWN);
        press(FIRE);
        press(UP);
        press(UP);
        press(FIRE);
        waitUntil("play", () -> state() == 5);
        climbTo(1);
        fire(2);
        waitUntil("the launch tone", () -> lastSound() != before);
        assertNotSame(before, lastSound());
    }
}
