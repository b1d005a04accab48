/*
 * Opens help, two ups from the first main-menu entry. It pages down twice to the third page, then
 * up three times, where the extra press leaves it on the first page, and fire returns to the main
 * menu.
 */
import org.junit.Test;

public class HelpTest extends GameTestBase {
    @Test
    public void upAndDownTurnThePagesWithinTheTextAndFireGoesBack() {
        toMainMenu();
        press(UP);
        press(UP);
        press(FIRE);
        waitForState(8);
        press(DOWN);
        press(DOWN);
        waitUntil("the third page", () -> ScrollMenu.firstLine == 2 && ScrollMenu.thumbIndex == 2);
        press(UP);
        press(UP);
        press(UP);
        // The page count stops at the first page.
        waitUntil("the first page", () -> ScrollMenu.firstLine == 0 && ScrollMenu.thumbIndex == 0);
        press(FIRE);
        waitForState(3);
    }
}
