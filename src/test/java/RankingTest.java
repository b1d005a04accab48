/*
 * Opens the ranking, entry 2, before any score is saved and checks the defaults: 1000 with the
 * default name in row one, zeros below with names of -1 for empty, then the right soft key back to
 * the menu.
 */
import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class RankingTest extends GameTestBase {
    @Test
    public void emptyStoreShowsTheDefaultNameWith1000OnRowOne() {
        toMainMenu();
        press(DOWN);
        press(DOWN);
        press(FIRE);
        waitForState(7);
        int[] scores = (int[]) getStatic(HighScores.class, "scores");
        int[][] names = (int[][]) getStatic(HighScores.class, "entries");
        assertArrayEquals(new int[] {1000, 0, 0, 0, 0}, scores);
        assertArrayEquals(new int[] {4, 17, 3, 14}, names[0]);
        assertArrayEquals(new int[] {-1, -1, -1, -1}, names[1]);
        press(SOFT_RIGHT);
        waitForState(3);
    }
}
