/*
 * Draws one block sprite while it is active, choosing its image, frame size and placement from
 * state on each updateBlock call. State 0 plays at posX shifted by GameScreen.scrollX. States 1 to
 * 3 animate inside the rectangle given to setTarget, then switch to state 0 and set doneState to 3
 * once animateBounded returns 2 or more.
 */
import javax.microedition.lcdui.Image;

public class BlockSprite extends Actor{
	private int[][] frameSequence={{0,0,1}};
    
	/**
	 * Width and height for states 0 to 3; states 0 and 1 both use blockImages[0] but take
	 * different sizes.
	 */
	private int[][] frameSizes={{90,18},{90,18},{96,26},{85,20}};  
	
	private Image[] blockImages=new Image[3];
	
	
	public int doneState=0;
	public boolean active=false;
	public int state;
    private int lastState;
    private int targetX,targetY,targetWidth,targetHeight=0;
	
    public BlockSprite() {
		startAnimation();
		try{
		     blockImages[0]=Image.createImage("/chaoren1.png");
			 blockImages[1]=Image.createImage("/chaoren2.png");
			 blockImages[2]=Image.createImage("/chaoren3.png");
	    }catch (Exception e){System.out.println("Block's images Create error:    "+e.getMessage());}
	}
	
     public void setTarget(int tx,int ty,int twd,int tht) { 
				 targetX=tx;targetY=ty;targetWidth=twd;targetHeight=tht;}
	
	public void activate(int newX,int newY){
	    active=true; 
	    teleport(newX,newY);            
		}
		
	public void deactivate() {active=false;}
        
	public void updateBlock() {
		int animRes;
		if(active) {
		// This check runs before lastState is updated, so the switch back to state 0 below
		// restarts the animation on the next call.
		if(state!=lastState) startAnimation();
		lastState=state;
		switch(state){
	    case 0:
		    playFrames(blockImages[0],GameScreen.scrollX+posX,posY,frameSequence,frameSizes[state][0],frameSizes[state][1]);break;      
		case 1:case 2:case 3:  
			    animRes=animateBounded(blockImages[state-1],frameSequence,frameSizes[state][0],frameSizes[state][1],targetX,targetY,targetWidth,targetHeight);
		      	if(animRes>=2)  {doneState=3;state=0;}
          	break;
		   default: break;}                                                      
		  
		 
	}}
  }
