/*
 * Opens the pause menu with the right soft key during play and goes through its entries: help and
 * back, sound turned off and on again with the item's text following, and continue back to play.
 * It then pauses through hideNotify and takes the entry that returns to the main menu.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PauseTest extends GameTestBase {
    @Test
    public void pauseMenuContinuesShowsHelpTogglesSoundAndLeavesToTheMainMenu() {
        toMainMenu();
        startGame(null);
        press(SOFT_RIGHT);
        waitForState(10);

        press(DOWN);
        press(FIRE);
        waitForState(11);
        press(DOWN);
        waitUntil("the second help page", () -> ScrollMenu.thumbIndex == 1);
        press(FIRE);
        waitForState(10);

        press(DOWN);
        press(FIRE);
        assertEquals(1, OptionsMenu.optionValues[1]);
        assertEquals("声音:关闭", ((String[]) get(screen, "pauseMenuItems"))[2]);
        press(FIRE);
        assertEquals(0, OptionsMenu.optionValues[1]);

        press(UP);
        press(UP);
        press(FIRE);
        // Two ups from the sound entry reach the first entry, continue.
        waitUntil("play again", () -> state() == 5 && subState() == 4);

        // Hiding the screen pauses too.
        serially(() -> screen.hideNotify());
        waitForState(10);
        // Up from the first entry wraps to the last, the one that leaves for the main menu.
        press(UP);
        press(FIRE);
        waitForState(3);
    }
}
