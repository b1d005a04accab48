/*
 * Checks start-up order: the logo tone plays, then state 1, then state 3 with the main menu's
 * first entry selected.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartUpTest extends GameTestBase {
    @Test
    public void logoWithItsToneThenCopyrightThenMainMenu() {
        // The tone counts as playing once the sound player's current name equals the logo path.
        waitUntil("the logo tone", () -> getStatic(GameScreen.class, "logoPath").equals(get(getStatic(SoundPlayer.class, "instance"), "currentName")));
        waitForState(1);
        waitForState(3);
        assertEquals(0, ((OptionSelector) get(screen, "mainMenu")).selected);
    }
}
