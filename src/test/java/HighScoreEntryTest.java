import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HighScoreEntryTest extends GameTestBase {
    @Test
    public void pickedLettersLessTheDeletedOneGoIntoTheTableWithTheScore() {
        toMainMenu();
        // As the ending does with a score that makes the table.
        serially(() -> {
            Counter score = counter("scoreCounter");
            score.setValue(5000);
            ((HighScores) get(screen, "highScores")).insertScore(score);
            screen.setState(12);
        });
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        // Up from C wraps to the bottom row; three right is "delete", one more is "end".
        press(UP);
        press(RIGHT);
        press(RIGHT);
        press(RIGHT);
        press(FIRE);
        press(RIGHT);
        press(FIRE);
        waitForState(7);
        int[] scores = (int[]) getStatic(HighScores.class, "scores");
        int[][] names = (int[][]) getStatic(HighScores.class, "entries");
        assertEquals(5000, scores[0]);
        assertArrayEquals(new int[] {0, 1, -1, -1}, names[0]);
        assertEquals(1000, scores[1]);
        assertArrayEquals(new int[] {4, 17, 3, 14}, names[1]);
    }
}
