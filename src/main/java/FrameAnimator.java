/*
 * Steps through a frame list of {sourceX, sourceY, ticks} entries, drawing each cell for its tick
 * count through the inherited background-saving draw. playFrames draws nothing until
 * startAnimation has run, and stopAnimation halts it again.
 */
import javax.microedition.lcdui.Image;

public class FrameAnimator extends BufferedSurface{
    public boolean running=false;
    private int frameTimer=-1;
    private int frameIndex=-1;

    public FrameAnimator() {}

    public void startAnimation() {
	running=true;
	frameIndex= 0;
	frameTimer = -1;
    }

    public void startWithSize(int width, int height) {
	startAnimation();
	resizeSaveBuffer(width, height);
    }

    public void stopAnimation() { running = false; frameTimer = -1; frameIndex = -1; }
    public int playFrames(Image image, int x, int y, int[][] frameList) {
	return playFrames(image, x, y, frameList, bufferWidth, bufferHeight);
    }
    
    //播完一轮返回1
    public int playFrames(Image image, int x, int y, int[][] frameList,int width, int height) {
	int result = 0;
	if (!running) return 0;
	if (frameTimer == -1)
	    frameTimer = frameList[frameIndex][2];
	if (frameTimer > 0)
	    drawSavedImage(image, x, y,frameList[frameIndex][0],frameList[frameIndex][1], width, height);
	// Timing advances only while drawing is enabled; e.g. {{0,0,2},{40,0,1}} shows (0,0) for two
	// calls and (40,0) for one, then the third call wraps to index 0 and returns 1.
	if(BufferedSurface.drawEnabled){ 	frameTimer--;
	if(frameTimer==0) {
	    frameIndex++;
            // A ticks value of -1 also ends the loop, so entries after it are never shown.
            if(frameIndex==frameList.length||frameList[frameIndex][2]==-1) {frameIndex=0;result= 1;}
	    frameTimer = frameList[frameIndex][2];
	    }}
       
	return result;
    }
}
