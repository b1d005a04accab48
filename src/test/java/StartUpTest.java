import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartUpTest extends GameTestBase {
    @Test
    public void startUpShowsLogoThenCopyrightThenMainMenu() {
        waitForState(1);
        waitForState(3);
        press(DOWN);
        press(FIRE);
        waitForState(6);
    }
}
