/**
 * Draws a bordered list over a full-screen save buffer, using the position, labels, selection and
 * sizes kept by OptionSelector. The constructor calls layoutMenu(-1,-1), which sizes the buffer to
 * the screen at (0,0), so saveMenuBackground copies the whole screen and restoreMenuBackground
 * puts it back. Call saveMenuBackground before draw: until then restore draws at the off-screen
 * 999 position. draw paints two filled rectangles and two outlines, then a triangle pointer whose
 * five columns shrink from nine pixels to one beside the selected item. The labels come last, in
 * the dark outline color that drawFrame leaves set.
 */
public class ListMenu extends OptionSelector {    
    private BufferedSurface bufferView;
	private int menuX=-1,menuY=-1;
    
	public ListMenu(int xx,int yy,String[] texts,int[] vals){
	    super (xx,yy,texts,vals);
	    selectedColor=0xffc585;
      	normalColor=0xFFFFFF;
	  	bufferView=new BufferedSurface();
		layoutMenu(-1,-1);
  }
    public void draw() {
		drawFrame();
		int sx=x-5-spacing;
		int sy=this.y+(itemHeight+spacing)*selected+(itemHeight-9)/2;
		for (int i=0;i < 5;i++)
		    BufferedSurface.bufferGraphics.drawLine(sx+i,sy+i,sx+i,sy+8-i);
	    for (int i=0;i<super.labels.length;i++)
			BufferedSurface.bufferGraphics.drawString(super.labels[i],x,this.y+(itemHeight+spacing)*i, 0);
    }

	public void saveMenuBackground(){bufferView.saveBackground(menuX,menuY);}
	public void restoreMenuBackground(){bufferView.restoreBackground();}
   
	
    private void layoutMenu(int width,int height) {
	if (width == -1 && height == -1) {
	    bufferView.resizeSaveBuffer(GameConfig.screenWidth,GameConfig.screenHeight);
				menuX = 0; menuY = 0;
	    } else {
		bufferView.resizeSaveBuffer(width, height);
		int left=0, top=0;
		int w=5+spacing; int h= (itemHeight+spacing)*super.labels.length-spacing;
		menuX=x-w-(bufferView.bufferWidth-(w+itemWidth))/2+left;
		menuY=this.y-(bufferView.bufferHeight-h)/2+top;
       }
  }
    
    private void drawFrame() {
	BufferedSurface.bufferGraphics.setClip(menuX,menuY,bufferView.bufferWidth,bufferView.bufferHeight);
	BufferedSurface.bufferGraphics.setColor(selectedColor);
	BufferedSurface.bufferGraphics.fillRect(menuX+1,menuY+1,bufferView.bufferWidth-2,bufferView.bufferHeight-2);
	BufferedSurface.bufferGraphics.setColor(normalColor);
	BufferedSurface.bufferGraphics.fillRect(menuX+4,menuY+4,bufferView.bufferWidth-7,bufferView.bufferHeight-7);
	BufferedSurface.bufferGraphics.setColor(0x080808);
	BufferedSurface.bufferGraphics.drawRect(menuX,menuY,bufferView.bufferWidth-1,bufferView.bufferHeight-1);
	BufferedSurface.bufferGraphics.drawRect(menuX+3,menuY+3,bufferView.bufferWidth-7,bufferView.bufferHeight-7);
    }
}
