/*
 * Builds a ScriptSprite by hand and queues a text, a wait and a rectangle. Checks how each command
 * is encoded as a string and how step holds on the 300 wait. Also checks that draw puts the last
 * command sent onto BufferedSurface's shared image.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ResultPanelTest extends GameTestBase {
    @Test
    public void commandsAreEncodedHeldByTheirWaitAndTheLastSentOneIsDrawn() {
        toMainMenu();
        ScriptSprite panel = new ScriptSprite(100, 90, 95, 88, 110, 0xffffff, 0);
        panel.reset();
        panel.queueText(5, 10, "HI", 42);
        panel.queueWait(300);
        panel.queueRect(100, 110, 2, 0, 4, 3);
        String[] commands = (String[]) get(panel, "commands");
        // Each command is its type digit and then right-aligned fields: three characters for each
        // number, eight for the text's last number, then the text itself; the wait keeps its
        // number as it is.
        assertArrayEquals(new String[] {"2  5 10      42HI", "3300", "1100110  2  0  4  3"}, java.util.Arrays.copyOf(commands, 3));

        // The wait needs 300 in all: 200 and then 50 leave it at 250 with the index still on 1,
        // and the next 50 completes it.
        assertFalse(panel.step(0));
        assertFalse(panel.step(200));
        assertFalse(panel.step(50));
        assertEquals(1, (int) (Integer) get(panel, "commandIndex"));
        assertFalse(panel.step(50));
        assertFalse(panel.step(0));
        assertTrue(panel.running);

        int[] pixel = new int[1];
        serially(() -> {
            Image sheet = Image.createImage(8, 8);
            Graphics g = sheet.getGraphics();
            g.setColor(0xff0000);
            g.fillRect(2, 0, 4, 3);
            panel.draw(sheet);
            // (103, 112) lies inside the 4 by 3 block drawn at 100, 110; it maps back to 3, 2 on
            // the sheet, inside the red fill at 2, 0.
            BufferedSurface.bufferImage.getRGB(pixel, 0, 1, 103, 112, 1, 1);
        });
        // While the commands play, the panel draws the last one sent.
        assertEquals(0xff0000, pixel[0] & 0xffffff);
        // step returns true, and running turns false, only on a call after the last command has
        // gone out.
        assertTrue(panel.step(0));
        assertFalse(panel.running);
    }
}
