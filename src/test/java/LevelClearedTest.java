import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LevelClearedTest extends GameTestBase {
    @Test
    public void clearedLevelAddsTheAmmoBonusThenTheLastOneEndsInCreditsAndTheEntry() {
        toMainMenu();
        startGame("/two-levels.txt");
        climbTo(6);
        fire(2);
        waitUntil("the result panel", () -> subState() == 5);
        // Left over: two of weapon 0 and one of weapon 1, 2 * 10 + 1 * 50.
        waitUntil("the next level", () -> (Integer) get(screen, "levelIndex") == 1 && subState() == 2);
        assertEquals(100 + 70, counter("scoreCounter").getValue());
        waitForPlay();
        climbTo(6);
        fire(2);
        // No ammo is left for a bonus, and the last level leads to the ending.
        waitUntil("the ending", () -> subState() == 7);
        assertEquals(200 + 70, counter("scoreCounter").getValue());
        waitForState(13);
        assertEquals(3, counter("livesCounter").getValue());
        press(FIRE);
        waitForState(12);
    }
}
