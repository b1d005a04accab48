/*
 * Keeps a bounded integer that can count from one end of a range to the other over time, blink
 * while past a threshold, and paint itself into the shared buffer graphics. start fixes the range
 * and direction, tick advances the value on a timer and cycles the blink colour, and drawText or
 * drawImage render the current value. addValue changes the value directly within minLimit and
 * maxLimit. drawImage needs setImageRegion to have been called first.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public class Counter
{

    public int x;
    public int y;
    public int blinkColors[];
    public int backColor;
    public int startValue;
    public int endValue;
    public int minLimit;
    public int maxLimit;
    public int digitCount;
    public int value;
    public boolean ready;
    public boolean changing;
    public int tickTimer;
    public boolean stepped;
    public String message;
    public int frameIndex;
    public int elapsed;
    public int cellWidth;
    public int threshold;
    public boolean locked;
    public int step;
    public int offset;
    public int lastIndex;
    public int lastValue;
    public String prefix;
    public String suffix;
    public boolean finished;
    private int imageX;
    private int imageY;
    private int glyphWidth;
    private int glyphHeight;

    public Counter(int cellWidth, int x, int y, int minimum, int maximum, int textColor, int backColor)
    {
        digitCount = -1;
        value = 0;
        tickTimer = 0;
        message = null;
        frameIndex = 0;
        elapsed = 0;
        locked = false;
        offset = 0;
        lastIndex = -1;
        lastValue = -1;
        prefix = "";
        suffix = "";
        finished = false;
        imageX = -1;
        imageY = -1;
        glyphWidth = -1;
        glyphHeight = -1;
        this.cellWidth = cellWidth;
        minLimit = minimum;
        maxLimit = maximum;
        this.x = x;
        this.y = y;
        this.backColor = backColor;
        blinkColors = new int[10];
        for(int i = 0; i < 10; i++)
            blinkColors[i] = textColor;

        // Width in digits is the longer decimal string of the two limits, sign included: limits -5
        // and 100 give 3.
        digitCount = ("" + minimum).length();
        if(("" + maximum).length() > digitCount)
            digitCount = ("" + maximum).length();
    }

    public void setImageRegion(int x, int y, int glyphWidth, int glyphHeight)
    {
        imageX = x;
        imageY = y;
        this.glyphWidth = glyphWidth;
        this.glyphHeight = glyphHeight;
    }

    public void start(int min, int max, int delta)
    {
        startValue = min;
        endValue = max;
        step = delta;
        // A negative delta counts down, so the value starts at max and tick moves it toward min.
        if(delta >= 0)
            value = min;
        else
            value = max;
        ready = true;
        frameIndex = 0;
        changing = false;
        finished = false;
        stepped = false;
    }

    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getValue()
    {
        return value;
    }

    public void setValue(int newValue)
    {
        value = newValue;
    }

    /**
     * Clamps to minLimit..maxLimit and returns true only when clamping happened: 95 plus 10 with a
     * maximum of 99 stores 99 and returns true.
     */
    public boolean addValue(int deltaValue)
    {
        value += deltaValue;
        if(value > maxLimit)
        {
            value = maxLimit;
            return true;
        }
        if(value < minLimit)
        {
            value = minLimit;
            return true;
        } else
        {
            return false;
        }
    }

    // Shows the message once the threshold is reached and blinks while the value is beyond it
    private void updateDirection()
    {
        // OptionsMenu.playSound receives the message on each call where the value is at or below
        // the threshold, whichever way the count runs.
        if(value <= threshold && message != null)
            OptionsMenu.playSound(message);
        // changing marks a value past the threshold in the counting direction, below it when
        // counting down and above it when counting up; otherwise the blink restarts at the first
        // colour.
        if(step < 0)
        {
            if(value < threshold)
            {
                changing = true;
            } else
            {
                changing = false;
                frameIndex = 0;
            }
        } else
        if(value > threshold)
        {
            changing = true;
        } else
        {
            changing = false;
            frameIndex = 0;
        }
    }

    /**
     * The step parameter is the interval, in delta's units, between increments, and it hides the
     * field of the same name, which is the amount added.
     */
    public boolean tick(long delta, int step)
    {
        // Returns true only on calls after the one that reached the end; the reaching call itself
        // returns false.
        if(finished)
            return true;
        elapsed += delta;
        if(elapsed >= step)
        {
            elapsed = 0;
            ready = true;
            value += this.step;
            updateDirection();
            // Overshoot is clamped: counting by 7 from 0 toward an end of 20 stops at 20 instead
            // of 21.
            if(this.step >= 0 && value >= endValue)
            {
                value = endValue;
                finished = true;
            }
            if(this.step < 0 && value <= startValue)
            {
                value = startValue;
                finished = true;
            }
        }
        if(changing)
        {
            tickTimer += delta;
            // While changing, the blink colour advances once per 50 units of delta and wraps after
            // the tenth colour.
            if(tickTimer >= 50)
            {
                stepped = true;
                tickTimer = 0;
                frameIndex++;
                if(frameIndex >= blinkColors.length)
                    frameIndex = 0;
            }
        }
        return false;
    }

    public void drawText()
    {
        String text = "" + value;
        BufferedSurface.bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Cell width comes from the width of "0" in the small system font, not from the field; the
        // clip and background fill cover digitCount cells.
        int cellWidth = BufferedSurface.bufferGraphics.getFont().stringWidth("0");
        int stringWidth = cellWidth * digitCount;
        int stringHeight = BufferedSurface.bufferGraphics.getFont().getHeight();
        BufferedSurface.bufferGraphics.setClip(x, y, stringWidth, stringHeight);
        BufferedSurface.bufferGraphics.setColor(backColor);
        BufferedSurface.bufferGraphics.fillRect(x, y, stringWidth, stringHeight);
        BufferedSurface.bufferGraphics.setColor(blinkColors[frameIndex]);
        BufferedSurface.bufferGraphics.drawString(text, x, y, 0);
    }

    public void drawImage(Image sheet)
    {
        String text = "" + value;
        // Clears a black strip of digitCount glyphs, then copies one glyph per digit from the
        // sheet row at imageY, with digit d taken d glyph widths right of imageX.
        BufferedSurface.bufferGraphics.setClip(x, y, glyphWidth * digitCount, glyphHeight);
        BufferedSurface.bufferGraphics.setColor(0);
        BufferedSurface.bufferGraphics.fillRect(x, y, glyphWidth * digitCount, glyphHeight);
        for(int i = 0; i < text.length(); i++)
        {
            int digit = Character.digit(text.charAt(i), 10);
            Draw.drawImageRegion(BufferedSurface.bufferGraphics, sheet, x + i * glyphWidth, y, imageX + digit * glyphWidth, imageY, glyphWidth, glyphHeight);
        }

    }
}
