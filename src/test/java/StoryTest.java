/*
 * Starts a game and waits until the story screen holds every story line and its offset has
 * scrolled below half its height less 4. Then checks that fire goes through loading into play,
 * state 5 with sub-state 4.
 */
import org.junit.Test;

public class StoryTest extends GameTestBase {
    @Test
    public void storyScrollsByItselfAndFireLeadsThroughLoadingIntoTheLevel() {
        toMainMenu();
        press(FIRE);
        waitForState(14);
        ScrollMenu story = (ScrollMenu) get(screen, "textScreen");
        waitUntil("the story to scroll", () -> story.lines == GameConfig.storyTextLines && story.pixelOffset < story.height / 2 - 4);
        press(FIRE);
        waitUntil("the level", () -> state() == 5 && subState() == 4);
    }
}
