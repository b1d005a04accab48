/*
 * In settings, left and right cycle the value of the current row, and up and down move between the
 * difficulty and sound rows. Difficulty 1 then picks the normal map, whose first level is checked
 * once a game has started.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SettingsTest extends GameTestBase {
    @Test
    public void leftAndRightChangeTheValueUpAndDownTheRowAndTheDifficultyPicksItsMap() {
        toMainMenu();
        press(DOWN);
        press(FIRE);
        waitForState(6);
        press(LEFT);
        // Two rights from 2 give 1, so the value wraps after 2 and there are three difficulties.
        assertEquals(2, OptionsMenu.optionValues[0]);
        press(RIGHT);
        press(RIGHT);
        assertEquals(1, OptionsMenu.optionValues[0]);
        press(DOWN);
        press(RIGHT);
        assertEquals(1, OptionsMenu.optionValues[1]);
        assertEquals(1, OptionsMenu.optionValues[0]);
        press(SOFT_LEFT);
        waitForState(3);

        press(UP);
        startGame(null);
        // The normal map, /1.txt: its first level starts with 5, 2 and 1 shots and has four enemies.
        assertArrayEquals(new int[] {5, 2, 1}, ammo());
        int[][] rows = ((int[][][]) get(screen, "levelObstacles"))[0];
        // Row 4 holds the -1 end marker and row 3 a real entry, so the list has four rows.
        assertEquals(-1, rows[4][2]);
        assertEquals(0, rows[3][2]);
    }
}
