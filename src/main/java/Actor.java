/*
 * Moves a sprite toward a target point by a fixed velocity on each call and draws its frames
 * through the inherited animator. It returns a code that tells the caller when the target was
 * reached and when the frame sequence ended. place or teleport sets the start position, then
 * animate or animateBounded is called once per update.
 */
import javax.microedition.lcdui.Image;

public class Actor extends FrameAnimator
{

    public int posX;
    public int posY;
    /**
     * Result built up across calls; it is handed back and cleared only on a call where drawing is
     * enabled.
     */
    private int pendingResult;

    public Actor()
    {
        posX = -1;
        posY = -1;
        pendingResult = 0;
    }

    public void place(int x, int y, int w, int h)
    {
        setPosition(x, y);
        startWithSize(w, h);
    }

    public void teleport(int x, int y)
    {
        setPosition(x, y);
        startAnimation();
    }

    public int animate(Image sheet, int[][] frames, int targetX, int targetY, int velX, int velY)
    {
        return animateBounded(sheet, frames, bufferWidth, bufferHeight, targetX, targetY, velX, velY);
    }

    public int animateBounded(Image sheet, int[][] frames, int fWidth, int fHeight,
                              int targetX, int targetY, int velX, int velY)
    {
        if(!running)
            return 0;
        // Position changes only while saving is enabled, but playFrames is still called either
        // way.
        if(BufferedSurface.saveEnabled)
        {
            int finishCode = 0;
            posX += velX;
            posY += velY;
            if(velX < 0)
            {
                if(posX <= targetX)
                {
                    posX = targetX;
                    finishCode = 2;
                }
            } else
            if(posX >= targetX)
            {
                posX = targetX;
                finishCode = 2;
            }
            // Y arrival copies finishCode, so the stored result is 2 only if X also arrived on
            // this call, and 0 otherwise.
            if(velY < 0)
            {
                if(posY + velY <= targetY)
                {
                    posY = targetY;
                    pendingResult = finishCode;
                }
            } else
            if(posY + velY >= targetY)
            {
                posY = targetY;
                pendingResult = finishCode;
            }
        }
        // A finished frame sequence adds one, so arriving at both coordinates while the sequence
        // ends can return 3.
        if(playFrames(sheet, posX + BufferedSurface.scrollOffsetX, posY + BufferedSurface.scrollOffsetY, frames, fWidth, fHeight) == 1)
            pendingResult++;
        if(BufferedSurface.drawEnabled)
        {
            int result = pendingResult;
            pendingResult = 0;
            return result;
        } else
        {
            return 0;
        }
    }

    private void setPosition(int x, int y)
    {
        posX = x;
        posY = y;
    }
}
