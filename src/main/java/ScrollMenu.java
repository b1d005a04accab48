/**
 * Renders a block of text lines into the shared buffer graphics in one of two ways: as a paged
 * list with a scroll bar and arrows, or as a roll that moves the text upward a few pixels at a
 * time. Most layout and scroll state is static and therefore shared by every instance, so setLines
 * must be called to reset it before either mode is used. paintList pairs with scrollUp and
 * scrollDown, while updateLightText and updateDarkText are called each frame with the elapsed
 * time.
 */
public class ScrollMenu
{

    public int height;
    public int width;
    public String lines[];
    public static int padding = 0;
    public static int topMargin = 0;
    public static int lineHeight = 18;
    public static int lineGap = 2;
    public static int textColor = 0xf7ff1a;
    public static boolean needsRedraw = true;
    public static int scrollBarWidth = 9;
    public static int thumbColor = 0xf7ff1a;
    public static int arrowColor = 0xff6e0c;
    public static int scrollMargin = 4;
    public static int listOffset = -lineHeight;
    public static int firstLine = 0;
    public static int thumbIndex = 0;
    public static int animTimer = 0;
    public static boolean scrollDone = false;
    /**
     * Vertical offset of the rolling text within a line slot; the constructor leaves it at 0 and
     * reset sets it to half the height.
     */
    public int pixelOffset;

    public ScrollMenu(int width, int height)
    {
        this.height = 0;
        this.width = 0;
        pixelOffset = this.height / 2;
        this.width = width;
        this.height = height;
    }

    public void updateLightText(long elapsedTime)
    {
        animTimer += elapsedTime;
        // Redraws at most once per 100 accumulated time units, and does nothing once scrollDone is
        // set until setLines calls reset.
        if(animTimer < 100 || scrollDone)
            return;
        animTimer = 0;
        int totalLineHeight = lineHeight + lineGap;
        // Lines drawn per tick: with height 200, (200 + 18) / 20 + 2 gives 12, enough to cover the
        // area while the text slides.
        int linesOnScreen = (height - listOffset) / totalLineHeight + 2;
        BufferedSurface.bufferGraphics.setClip(0, 0, width, height);
        BufferedSurface.bufferGraphics.setColor(255, 255, 255);
        BufferedSurface.bufferGraphics.fillRect(0, 0, width, height);
        // The light roll paints black on white and overwrites the shared textColor, which reset
        // restores.
        textColor = 0;
        for(int i = 0; i < linesOnScreen; i++)
            if(firstLine + i < lines.length)
            {
                int w = BufferedSurface.bufferGraphics.getFont().stringWidth(lines[firstLine + i]);
                int xPosition = (width - padding * 2 - w) / 2;
                if(xPosition < 0)
                    xPosition = 0;
                Draw.drawCenteredText(BufferedSurface.bufferGraphics, lines[firstLine + i], textColor, xPosition, listOffset + pixelOffset + i * totalLineHeight, w, lineHeight);
            }

        // Text rises 2 pixels per tick; once a full 20-pixel slot has passed, the offset returns
        // to 20 and the next line becomes first.
        pixelOffset -= 2;
        if(pixelOffset <= 0)
        {
            pixelOffset = totalLineHeight;
            firstLine++;
        }
        if(firstLine > lines.length - linesOnScreen / 2 - 1)
        {
            firstLine = lines.length - linesOnScreen / 2 - 1;
            scrollDone = true;
        }
    }

    private void reset()
    {
        needsRedraw = true;
        firstLine = 0;
        thumbIndex = 0;
        animTimer = 0;
        scrollDone = false;
        pixelOffset = height / 2;
        textColor = 0xf7ff1a;
    }

    public void setLines(String lines[])
    {
        reset();
        this.lines = lines;
    }

    /**
     * Moves the page and the thumb together; paintList clamps both to the valid page range.
     */
    public static void scrollDown()
    {
        needsRedraw = true;
        firstLine += 1;
        thumbIndex += 1;
    }

    public static void scrollUp()
    {
        needsRedraw = true;
        firstLine--;
        thumbIndex--;
    }

    public void paintList()
    {
        if(!needsRedraw)
            return;
        // Repaints only after scrollUp, scrollDown or setLines has requested it.
        needsRedraw = false;
        int totalLineHeight = lineHeight + lineGap;
        // Here firstLine counts pages, not lines: 25 lines in a 200-pixel list give 10 per page
        // and, by ceiling division, 3 pages.
        int linesPerPage = (height - topMargin) / totalLineHeight;
        int totalPages;
        if(lines.length % linesPerPage == 0)
            totalPages = lines.length / linesPerPage;
        else
            totalPages = lines.length / linesPerPage + 1;

        if(firstLine > totalPages - 1)
            firstLine = totalPages - 1;
        else
        if(firstLine < 0)
            firstLine = 0;
        BufferedSurface.bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
        BufferedSurface.bufferGraphics.setColor(0, 0, 0);
        BufferedSurface.bufferGraphics.fillRect(0, 0, width, height);
        BufferedSurface.bufferGraphics.setColor(255, 0, 0);
        BufferedSurface.bufferGraphics.fillRect(width - scrollBarWidth - 1, scrollMargin + 4, scrollBarWidth, height - scrollMargin * 2 - 8);
        BufferedSurface.bufferGraphics.setColor(thumbColor);
        // The track is split evenly among pages: with height 200 and 3 pages, each thumb is (200 -
        // 8 - 8 - 1) / 3 = 61 pixels, placed thumbIndex thumbs below the track top.
        int thumbHeight = (height - scrollMargin * 2 - 8 - 1) / totalPages;
        if(thumbIndex > totalPages - 1)
            thumbIndex = totalPages - 1;
        else
        if(thumbIndex < 0)
            thumbIndex = 0;
        BufferedSurface.bufferGraphics.fillRect(width - scrollBarWidth, (scrollMargin + 4) + 1 + thumbIndex * thumbHeight, scrollBarWidth - 2, thumbHeight);
        if(thumbIndex != 0)
            drawArrow(width - scrollBarWidth - 1, 1, 0, arrowColor);
        if(thumbIndex != totalPages - 1)
            drawArrow(width - scrollBarWidth - 1, height - scrollMargin - 1, 1, arrowColor);
        for(int i = 0; i < linesPerPage && firstLine * linesPerPage + i < lines.length; i++)
        {
            int w = BufferedSurface.bufferGraphics.getFont().stringWidth(lines[firstLine * linesPerPage + i]);
            Draw.drawCenteredText(BufferedSurface.bufferGraphics, lines[firstLine * linesPerPage + i], textColor, computeX(padding, w), topMargin + totalLineHeight * i, w, lineHeight);
        }

    }

    public int computeX(int xOffset, int w)
    {
        // Centres text in the width left of the scroll bar and its 1-pixel gap, clamped to 0:
        // width 176, text width 60 and padding 0 give 53.
        int xPosition = (width - xOffset * 2 - w - scrollBarWidth - 1) / 2;
        if(xPosition >= 0)
            return xPosition;
        return 0;
    }

    /**
     * Same roll as updateLightText, but advancing at most once per 200 units, with white text on
     * black.
     */
    public void updateDarkText(long elapsedTime)
    {
        animTimer += elapsedTime;
        if(animTimer < 200 || scrollDone)
            return;
        animTimer = 0;
        int totalLineHeight = lineHeight + lineGap;
        int linesOnScreen = (height - listOffset) / totalLineHeight + 2;
        BufferedSurface.bufferGraphics.setClip(0, 0, width, height);
        BufferedSurface.bufferGraphics.setColor(0, 0, 0);
        BufferedSurface.bufferGraphics.fillRect(0, 0, width, height);
        textColor = 0xffffff;
        for(int i = 0; i < linesOnScreen; i++)
            if(firstLine + i < lines.length)
            {
                int w = BufferedSurface.bufferGraphics.getFont().stringWidth(lines[firstLine + i]);
                int xPosition = (width - padding * 2 - w) / 2;
                if(xPosition < 0)
                    xPosition = 0;
                Draw.drawCenteredText(BufferedSurface.bufferGraphics, lines[firstLine + i], textColor, xPosition, listOffset + pixelOffset + i * totalLineHeight, w, lineHeight);
            }

        pixelOffset -= 2;
        if(pixelOffset <= 0)
        {
            pixelOffset = totalLineHeight;
            firstLine++;
        }
        if(firstLine > lines.length - linesOnScreen / 2 - 1)
        {
            firstLine = lines.length - linesOnScreen / 2 - 1;
            scrollDone = true;
        }
    }

    /**
     * Draws a small filled triangle in a 9 by 5 box centred 4 pixels right of x: direction 0
     * widens downward into an up arrow, direction 1 narrows into a down arrow, and other values
     * draw nothing. The row count is scrollMargin + 1, which is 5 rows at the default margin.
     */
    public static void drawArrow(int x, int y, int direction, int color)
    {
        BufferedSurface.bufferGraphics.setColor(color);
        BufferedSurface.bufferGraphics.setClip(x, y, 9, 5);
        int cx = x + 4;
        if(direction == 0)
        {
            for(int i = 0; i < scrollMargin + 1; i++)
                BufferedSurface.bufferGraphics.drawLine(cx - i, y + i, cx + i, y + i);

        } else
        if(direction == 1)
        {
            for(int i = 0; i < scrollMargin + 1; i++)
                BufferedSurface.bufferGraphics.drawLine(cx + i - scrollMargin, y + i, cx - i + scrollMargin, y + i);

        }
    }
}
