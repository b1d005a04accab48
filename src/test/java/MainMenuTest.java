/*
 * Walks the main menu: five downs wrap back to entry 0, and up from 0 goes to entry 4. Each entry
 * then opens with fire or the left soft key: help (state 8), ranking (7), settings (6) and start
 * (14).
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MainMenuTest extends GameTestBase {
    @Test
    public void upAndDownCycleTheFiveEntriesAndFireOrTheLeftSoftKeyOpensThem() {
        toMainMenu();
        OptionSelector menu = (OptionSelector) get(screen, "mainMenu");
        for (int i = 0; i < 5; i++)
            press(DOWN);
        assertEquals(0, menu.selected);
        press(UP);
        assertEquals(4, menu.selected);

        // The selection stays where it was each time the menu comes back, so one up at a time
        // reaches 3, 2, 1 and 0.
        press(UP);
        press(FIRE);
        waitForState(8);
        press(FIRE);
        waitForState(3);
        press(UP);
        press(SOFT_LEFT);
        waitForState(7);
        press(FIRE);
        waitForState(3);
        press(UP);
        press(FIRE);
        waitForState(6);
        press(SOFT_LEFT);
        waitForState(3);
        press(UP);
        press(FIRE);
        waitForState(14);
    }
}
