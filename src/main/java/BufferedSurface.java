/*
 * Keeps one screen-sized back buffer that all drawing shares, plus a save image in each instance
 * used to erase a moving sprite. drawSavedImage and drawSavedString call refreshBackground first,
 * which puts back the area saved last time and copies the area under the new position before
 * drawing. drawBufferTo then copies the whole buffer to the real screen. The static flags switch
 * restoring, saving and drawing for every instance at once. resizeSaveBuffer must run before any
 * save or restore, since it creates the save image.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BufferedSurface {
    public int bufferWidth= -1;
    public int bufferHeight= -1;
    
    public static Image bufferImage = null;
	public static Graphics bufferGraphics = null;

    public static boolean restoreEnabled=true;
    public static boolean saveEnabled=true;
	public static boolean drawEnabled=true;
	public static int scrollOffsetX=0;
    public static int scrollOffsetY=0; 

	
    private Image savedImage = null;
    private Graphics savedGraphics = null;
    private boolean hasSavedBackground = false;
    private int clipX = -1;
    private int clipY = -1;
    private int clipWidth = -1;
    private int clipHeight = -1;
    private int savedX = 999;
    private int savedY = 999;
    
    static{
        try{
            bufferImage=Image.createImage(GameConfig.screenWidth,GameConfig.screenHeight);
			bufferGraphics=bufferImage.getGraphics();       
        }catch (Exception e){System.out.println("bufferSurface:"+e);}
    }
	
	
	public static void setFlags(boolean restore,boolean save,boolean draw){
       restoreEnabled=restore;
       saveEnabled=save;
	   drawEnabled=draw;
		}
    
    //带裁减的画图
    public static void drawImageClipped(Image image, int imgX, int imgY,int clipSprX, int clipSprY, int clipSprWidth, int clipSprHeight) {
	    // Offsets the image so its point (clipSprX, clipSprY) lands at (imgX, imgY); e.g. a 40x32
	    // cell at (40,32) drawn at (100,50) places the image at (60,18), and the clip shows only
	    // that cell.
	    bufferGraphics.setClip(imgX, imgY, clipSprWidth, clipSprHeight);
		bufferGraphics.drawImage(image, imgX - clipSprX,imgY - clipSprY,0);
       }

	public static void drawImageInClip(Image image,int imgX,int imgY, int clipSprX,int clipSprY,int clipSprWidth,int clipSprHeight, int clipX,int clipY,int clipWidth,int clipHeight) {
	    intersectClip(imgX, imgY, clipSprWidth, clipSprHeight, clipX, clipY,clipWidth, clipHeight);
		bufferGraphics.drawImage(image, imgX - clipSprX,imgY - clipSprY,0);
        }
    
    //画到外部画布上
    public static void drawBufferTo(Graphics g){
		g.setClip(0,0,GameConfig.screenWidth,GameConfig.screenHeight);
		g.drawImage(bufferImage, 0, 0,Graphics.TOP | Graphics.LEFT);
    }
	
    
    public void drawSavedImage(Image image,int imgX,int imgY, int clipSprX, int clipSprY,int clipSprWidth, int clipSprHeight) {
		// Restoring and saving still happen when drawEnabled is false, so the saved background
		// stays in step while drawing is suppressed.
		refreshBackground(imgX,imgY);
		if (drawEnabled){
		intersectClip(imgX, imgY, clipSprWidth, clipSprHeight, clipX, clipY,clipWidth, clipHeight);
		bufferGraphics.drawImage(image, imgX - clipSprX,imgY - clipSprY,0);
        }
		}
		
	public void drawSavedString(String text,int col,int xx,int yy){
		int wd=bufferGraphics.getFont().stringWidth(text);
		int ht=bufferGraphics.getFont().getHeight();
		refreshBackground(xx,yy);
		if(drawEnabled){
			intersectClip(xx,yy,wd,ht, clipX, clipY,clipWidth, clipHeight);
			bufferGraphics.setColor(col);
            bufferGraphics.drawString(text,xx,yy,0);
			}
        }

    public void resizeSaveBuffer(int width, int height) {
	if ((bufferWidth != width) || (bufferHeight != height)) {
	    bufferWidth = width;
	    bufferHeight = height;
	    if (savedImage != null) { savedImage = null; System.gc(); }
	    try {
		savedImage = Image.createImage(width, height);
		savedGraphics = savedImage.getGraphics();
                } catch (Exception ex) {
		   System.out.println("create buffer error:  " + ex);
	    }
        }
	// The buffer is marked as saved and the position is reset even when the size is unchanged, so
	// the next refresh skips restoring a stale spot.
	hasSavedBackground = true;
	resetSavedPosition();
    }

    //999表示尚未保存背景
    public void resetSavedPosition() { savedX= 999; savedY = 999; }
    /**
     * A negative x turns this extra clip off, because intersectClip only narrows when x2 >= 0.
     */
    public void setClipRect(int x, int y, int w, int h) {
	clipX = x; clipY = y; clipWidth= w; clipHeight = h;
    }

    public void saveBackground(int lastX, int lastY) {
	savedGraphics.setClip(0,0,bufferWidth,bufferHeight);
	// Drawing the back buffer at the negative position copies the area starting at (lastX, lastY)
	// into the save image.
	savedGraphics.drawImage(bufferImage, -lastX,-lastY,0);
        savedX = lastX; savedY = lastY;
    }
    
    public void restoreBackground() {
        bufferGraphics.setClip(savedX, savedY, bufferWidth,bufferHeight);
	bufferGraphics.drawImage(savedImage, savedX,savedY,0);
    }

    public void refreshBackground(int lastX, int lastY) {
	if (!hasSavedBackground) return;
	// Restore comes before save, so the copy taken at the new spot never holds the sprite drawn
	// last time; e.g. moving from x 10 to 14 restores at 10 and saves at 14, while staying at 10
	// only restores.
	if (savedX != 999 && restoreEnabled) restoreBackground();
	if (saveEnabled && ((savedX != lastX) || (savedY != lastY)))
	    saveBackground(lastX, lastY);
    }
    
    
	  private static void intersectClip(int x1, int y1, int w1, int h1,
								    int x2, int y2, int w2, int h2) {
	bufferGraphics.setClip(x1, y1, w1, h1);
	// E.g. (10,10,40,32) with (20,0,100,30) narrows to left 20, top 10, right 50, bottom 30, which
	// is a 30x20 clip.
	if (x2 >= 0) {
	    int right1 = x1 + w1;
	    int bottom1 = y1 + h1;
	    int right2 = x2 + w2;
	    int bottom2 = y2 + h2;

	    if (x2 > x1) x1 = x2;
	    if (y2 > y1) y1 = y2;
	    if (right2 < right1) right1 = right2;
	    if (bottom2 < bottom1) bottom1 = bottom2;

	    bufferGraphics.setClip(x1, y1, right1 - x1, bottom1 - y1);
	}
    }
}
