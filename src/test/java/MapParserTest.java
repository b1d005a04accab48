/*
 * Checks how GameScreen.loadLevelMap fills levelStartCounts, levelObstacles and levelFlags. One
 * test loads each shipped map and compares the levels and targets counted in its raw text with
 * what was parsed. The other loads a map that breaks part way and checks that the first level is
 * kept while the next is left empty and marked as the end.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class MapParserTest extends GameTestBase {
    static int[][] startCounts() {
        return (int[][]) get(screen, "levelStartCounts");
    }

    static int[][][] rows() {
        return (int[][][]) get(screen, "levelObstacles");
    }

    static int[][] flags() {
        return (int[][]) get(screen, "levelFlags");
    }

    /**
     * Counts a level's rows up to the first one whose third value is -1, the marker that ends the
     * level's list.
     */
    static int count(int[][] levelRows) {
        int n = 0;
        while (levelRows[n][2] != -1)
            n++;
        return n;
    }

    @Test
    public void everyShippedMapParsesInFull() throws Exception {
        toMainMenu();
        for (String map : GameConfig.levelFileNames) {
            String text;
            try (InputStream in = GameScreen.class.getResourceAsStream("/" + map)) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Each '[' opens a section and all but one of them are levels: four brackets split
            // into five pieces, giving 3 levels.
            int levels = text.split("\\[").length - 2;
            // A target is three numbers, the last 0 or 1, closed by ';'; splitting on that pattern
            // gives one more piece than there are matches.
            int targets = text.split("\\d+,\\d+,[01];").length - 1;
            serially(() -> screen.loadLevelMap("/" + map));
            int parsedTargets = 0;
            for (int level = 0; level < levels; level++) {
                // Every real level has a start count of 0 or more; -1 belongs to the entry after
                // the last level, which is checked below.
                assertTrue(map, startCounts()[level][0] >= 0);
                parsedTargets += count(rows()[level]);
                int marked = 0;
                for (int flag : flags()[level])
                    marked += flag == 1 ? 1 : 0;
                assertTrue(map + " level " + (level + 1) + " releases the helper", marked > 0);
            }
            assertEquals(map, -1, startCounts()[levels][0]);
            assertEquals(map, targets, parsedTargets);
        }
    }

    @Test
    public void mapBrokenPartWayKeepsTheLevelsReadBeforeIt() {
        toMainMenu();
        // The first level of /broken.txt has start counts 3, 2, 1 and two targets, the second at
        // 600, 153 with flag 1; what comes after it parses to nothing.
        serially(() -> screen.loadLevelMap("/broken.txt"));
        assertArrayEquals(new int[] {3, 2, 1}, startCounts()[0]);
        assertEquals(2, count(rows()[0]));
        assertArrayEquals(new int[] {600, 153, 1}, rows()[0][1]);
        assertEquals(0, flags()[0][0]);
        assertEquals(1, flags()[0][1]);
        assertEquals(-1, startCounts()[1][0]);
        assertEquals(0, count(rows()[1]));
    }
}
