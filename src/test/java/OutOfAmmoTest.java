/*
 * Fires weapon 2's last shot on /last-shot.txt and misses. Checks that the level starts over with
 * one shot of weapon 2, the target back at -1500, and lives down from 3 to 2.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class OutOfAmmoTest extends GameTestBase {
    @Test
    public void lastShotMissedCostsALifeAndReplaysTheLevel() {
        toMainMenu();
        startGame("/last-shot.txt");
        climbTo(1);
        fire(2);
        waitUntil("the replay", () -> subState() == 6);
        waitForPlay();
        assertEquals(1, ammo()[2]);
        assertEquals(-1500, target(0).posX);
        assertEquals(2, counter("livesCounter").getValue());
    }
}
