/*
 * Checks HighScores directly: when a score counts as a new record, that the table stays in
 * descending order with a tie placed below, that a score no better than the fifth row is refused,
 * and that the name in GridCursor.slots lands in the row the new score took.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HighScoreTableTest extends GameTestBase {
    /**
     * The upper limit of 99999 lets every test value through unclamped.
     */
    static Counter score(int value) {
        Counter counter = new Counter(100, 0, 0, 0, 99999, 0, 0);
        counter.setValue(value);
        return counter;
    }

    @Test
    public void scoresGoInInOrderATieGoesBelowTheFifthDropsAndTheNameGoesToTheNewRow() {
        HighScores table = new HighScores(null, null);
        int[] scores = (int[]) getStatic(HighScores.class, "scores");
        int[][] names = (int[][]) getStatic(HighScores.class, "entries");
        // Only a score above the top one counts as a new record, once.
        assertFalse(table.qualifies(score(1000)));
        assertTrue(table.qualifies(score(1001)));
        assertFalse(table.qualifies(score(2000)));

        for (int value : new int[] {500, 400, 300, 200})
            assertTrue(table.insertScore(score(value)));
        GridCursor.slots = new int[] {7, 8, 9, 10};
        // A tie with the 400 already there goes below it, into row 3, and pushes 200 off the end.
        assertTrue(table.insertScore(score(400)));
        table.reset();
        assertArrayEquals(new int[] {1000, 500, 400, 400, 300}, scores);
        assertArrayEquals(new int[] {7, 8, 9, 10}, names[3]);
        assertArrayEquals(new int[] {4, 17, 3, 14}, names[0]);
        // 300 only ties the fifth row, and ties go below, so there is no row left for it.
        assertFalse(table.insertScore(score(300)));
    }
}
