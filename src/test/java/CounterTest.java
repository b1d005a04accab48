/*
 * Unit tests for Counter that run without the emulator. addValue holds the value within the
 * counter's limits and returns true only when it had to. A count begun with start moves one step
 * per tick and returns true on the tick after it reaches its end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CounterTest {
    static Counter counter() {
        // The tests below rely on one thing from this fixture: addValue keeps the value between 0
        // and 9.
        return new Counter(100, 0, 0, 0, 9, 0, 0);
    }

    @Test
    public void addingClampsToTheLimitsAndSaysSo() {
        Counter lives = counter();
        lives.setValue(8);
        // 8 + 5 goes over the upper limit of 9, so the value is held at 9 and addValue returns
        // true; the later 0 + 3 stays within range and returns false.
        assertTrue(lives.addValue(5));
        assertEquals(9, lives.getValue());
        assertTrue(lives.addValue(-20));
        assertEquals(0, lives.getValue());
        assertFalse(lives.addValue(3));
        assertEquals(3, lives.getValue());
    }

    @Test
    public void countsStepByStepToTheEndUpDownOrWithNothingToCount() {
        Counter up = counter();
        // Counting from 10 towards 25 in steps of 10 gives 20, then 25, where the last step is cut
        // short; both are above the 9 that addValue keeps to.
        up.start(10, 25, 10);
        assertFalse(up.tick(0, 0));
        assertEquals(20, up.getValue());
        assertFalse(up.tick(0, 0));
        assertEquals(25, up.getValue());
        assertTrue(up.tick(0, 0));

        Counter down = counter();
        // A negative step starts at the second value and counts down to the first: 2, 1, 0, and
        // only then true.
        down.start(0, 2, -1);
        assertEquals(2, down.getValue());
        down.tick(0, 0);
        down.tick(0, 0);
        assertEquals(0, down.getValue());
        assertTrue(down.tick(0, 0));

        // No ammo left: a bonus of 0 counted with a step of 0 still ends.
        Counter none = counter();
        none.start(170, 170, 0);
        assertFalse(none.tick(0, 0));
        assertTrue(none.tick(0, 0));
        assertEquals(170, none.getValue());

        // The step waits for its interval.
        Counter timed = counter();
        timed.start(0, 5, 1);
        // Neither 40 nor 60 alone reaches the interval of 100; together they do, and only then
        // does the value move from 0 to 1.
        timed.tick(40, 100);
        assertEquals(0, timed.getValue());
        timed.tick(60, 100);
        assertEquals(1, timed.getValue());
    }
}
