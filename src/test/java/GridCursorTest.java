/*
 * Unit tests for GridCursor: moves wrap inside a grid of four rows of seven cells, and select
 * fills the four shared name slots in GridCursor.slots.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GridCursorTest {
    @Test
    public void movesWrapWithinTheirRowOrColumn() {
        GridCursor cursor = new GridCursor();
        cursor.index = 3;
        // Up from 3 in the top row wraps to 24 in the bottom row of the same column; down from 21
        // wraps to 0, and left from 0 wraps to 6 at the end of its row.
        cursor.moveUp();
        assertEquals(24, cursor.index);
        cursor.moveDown();
        assertEquals(3, cursor.index);
        cursor.index = 21;
        cursor.moveDown();
        assertEquals(0, cursor.index);
        cursor.moveLeft();
        assertEquals(6, cursor.index);
        cursor.moveRight();
        assertEquals(0, cursor.index);
    }

    @Test
    public void fourPicksJumpToEndAFifthReplacesTheLastDeleteTakesItBackAndEndFinishes() {
        GridCursor.slots = new int[] {-1, -1, -1, -1};
        GridCursor cursor = new GridCursor();
        // Cell 26 deletes, but with every slot empty it has nothing to take away and select
        // returns 0.
        cursor.index = 26;
        assertEquals(0, cursor.select());
        assertArrayEquals(new int[] {-1, -1, -1, -1}, GridCursor.slots);

        // Each letter fills the next empty slot; after the fourth, the cursor jumps to 27, the end
        // cell.
        for (int letter = 0; letter < 4; letter++) {
            cursor.index = letter + 10;
            assertEquals(0, cursor.select());
        }
        assertEquals(27, cursor.index);
        // With all four slots full, a fifth pick overwrites the last slot.
        cursor.index = 25;
        cursor.select();
        assertArrayEquals(new int[] {10, 11, 12, 25}, GridCursor.slots);
        cursor.index = 26;
        // Delete empties the last filled slot and returns its own index, 26; the end cell returns
        // 27.
        assertEquals(26, cursor.select());
        assertArrayEquals(new int[] {10, 11, 12, -1}, GridCursor.slots);
        cursor.index = 27;
        assertEquals(27, cursor.select());
    }
}
