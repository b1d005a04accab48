/*
 * Plays /hits.txt from floor 6. Weapon 1 takes 25 and weapon 2 takes 50 off a target's health, and
 * a hit scores only when it kills. The kill's 1000 points can bring an extra life. The fourth
 * shot, marked in the map, brings out the helper and scores nothing.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HitRulesTest extends GameTestBase {
    @Test
    public void hitsTakeTheWeaponsDamageOffTheRangeAKillScoresAndAMarkedShotReleasesTheHelper() {
        toMainMenu();
        startGame("/hits.txt");
        Hero big = target(0), far = target(1);

        climbTo(6);
        fire(1);
        // The target starts at 100 here; a hit that does not kill leaves the score at 0.
        waitUntil("the hit", () -> big.health == 100 - 25);
        waitForTurn();
        assertEquals(0, counter("scoreCounter").getValue());

        climbTo(6);
        fire(2);
        waitUntil("the hit", () -> big.health == 75 - 50);
        waitForTurn();
        assertEquals(0, counter("scoreCounter").getValue());

        // The kill's 1000 points pass the first threshold, 2500: an extra life.
        serially(() -> counter("scoreCounter").setValue(1600));
        climbTo(6);
        fire(2);
        // 25 - 50 is -25, so the third hit kills.
        waitUntil("the kill", () -> big.health <= 0);
        waitForTurn();
        assertEquals(2600, counter("scoreCounter").getValue());
        // Lives go from the 3 a game starts with to 4.
        assertEquals(4, counter("livesCounter").getValue());

        // The fourth shot is marked in the map: the helper stops it in the air.
        BlockSprite helper = (BlockSprite) get(screen, "bannerEffect");
        climbTo(6);
        fire(2);
        waitUntil("the helper", () -> helper.active);
        waitUntil("the helper to leave", () -> !helper.active);
        // The stopped shot earns nothing and leaves the far target untouched.
        assertEquals(2600, counter("scoreCounter").getValue());
        assertEquals(30, far.health);
    }
}
