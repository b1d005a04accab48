import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GameOverTest extends GameTestBase {
    @Test
    public void enemyAtTheTowerCostsALifeAndReplaysTheLevelUntilNoneIsLeft() {
        toMainMenu();
        startGame("/near-enemy.txt");
        climbTo(1);
        fire(2);
        // The miss lets the enemy walk 300 from 250: it reaches the tower.
        waitUntil("the game over", () -> subState() == 6);
        waitForPlay();
        assertEquals(2, counter("livesCounter").getValue());
        assertEquals(-250, target(0).posX);
        assertEquals(2, ammo()[2]);

        serially(() -> counter("livesCounter").setValue(1));
        climbTo(1);
        fire(2);
        waitUntil("the ending", () -> subState() == 7);
        // A score of 0 makes no entry in the table.
        waitForState(3);
        assertEquals(0, counter("livesCounter").getValue());
    }
}
