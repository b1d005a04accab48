/*
 * Changes both settings, puts a score into the table and leaves through the main menu's exit
 * entry. Once the game thread is gone and the MIDlet is destroyed, it clears the static copies. It
 * then checks that a freshly built GameMIDlet fills them again from the record store.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotSame;

import java.lang.reflect.Field;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;

public class ExitTest extends GameTestBase {
    /**
     * Reads MIDlet's private destroyed flag by reflection; if the field is not there, the
     * RuntimeException fails the test instead of letting it wait out the timeout.
     */
    static boolean destroyed(MIDlet midlet) {
        try {
            Field field = MIDlet.class.getDeclaredField("destroyed");
            field.setAccessible(true);
            return field.getBoolean(midlet);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void exitSavesSettingsAndScoresAndTheNextStartReadsThem() {
        toMainMenu();
        press(DOWN);
        press(FIRE);
        waitForState(6);
        // Right on each of the two rows sets both option values to 1, the {1, 1} that the new
        // start must read back.
        press(RIGHT);
        press(DOWN);
        press(RIGHT);
        press(SOFT_LEFT);
        waitForState(3);
        // Runs on the event thread so the score goes in between two frames, just as a score from
        // play would.
        serially(() -> {
            Counter score = counter("scoreCounter");
            score.setValue(4321);
            ((HighScores) get(screen, "highScores")).insertScore(score);
        });

        // Two ups from entry 1, settings, wrap round to entry 4, the one that exits.
        press(UP);
        press(UP);
        // The key's release finds the MIDlet gone.
        hold(FIRE);
        waitUntil("the MIDlet to end", () -> screen.gameThread == null && destroyed((MIDlet) get(screen, "midlet")));

        // What the next start has before it reads the record store.
        OptionsMenu.optionValues[0] = 0;
        OptionsMenu.optionValues[1] = 0;
        int[] scores = (int[]) getStatic(HighScores.class, "scores");
        java.util.Arrays.fill(scores, 0);
        assertNotSame(screen, get(new GameMIDlet(), "screen"));
        assertArrayEquals(new int[] {1, 1}, OptionsMenu.optionValues);
        assertArrayEquals(new int[] {4321, 1000, 0, 0, 0}, scores);
        // The default 1000 entry keeps its name but moves down to row 1 below the 4321 score.
        assertArrayEquals(new int[] {4, 17, 3, 14}, ((int[][]) getStatic(HighScores.class, "entries"))[1]);
    }
}
