/*
 * Plays /play.txt: key 7 scans the field again, the player climbs to floor 6, and weapon 2 fells
 * the first target for 100 points and one shot. The second target keeps its health of 30 while it
 * walks.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayLevelTest extends GameTestBase {
    @Test
    public void shotFromTheFloorOverATargetFellsItAndTheOthersWalkForward() {
        toMainMenu();
        startGame("/play.txt");
        // Key 7 scans the field again.
        press(KEY_7);
        waitUntil("the scan", () -> subState() == 3);
        press(FIRE);
        waitUntil("play", () -> subState() == 4 && MonkeySprite.animState == 1);

        climbTo(6);
        // Floors are 14 apart, the same step climbTo uses to know when to let go of UP.
        assertEquals(6 * 14, GameScreen.distance);
        fire(2);
        waitUntil("the target to fall", () -> !(Boolean) get(target(0), "active"));
        assertEquals(100, counter("scoreCounter").getValue());
        assertEquals(2, ammo()[2]);
        // The one left standing walks the level's step (100) towards the tower.
        waitUntil("the walk", () -> target(1).posX == -1000 + 100);
        assertEquals(30, target(1).health);
    }
}
