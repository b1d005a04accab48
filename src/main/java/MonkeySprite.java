/*
 * Draws one character from a sheet of 40x32 cells, choosing the frame list and screen spot from
 * the shared animState on each updateAnimation call. Horizontal positions add GameScreen.scrollX,
 * and states 5 and 6 sit lower, at y 156, than the others at 103. State 5 runs animateBounded and
 * hands over to state 6 once it returns 2 or more.
 */
import javax.microedition.lcdui.Image;

/**
 * animState is static, so all instances share it. A change restarts the animation through startAnimation()
 * on the next update.
 */
public class MonkeySprite extends Actor{
    public static int animState;
    public int lastState;
    public int savedState;
    
    public boolean paused=false;
	public boolean finished=false;
   
	
	/**
	 * Indexed by animState 0 to 7; only state 2 has two entries.
	 */
	private int[][][] frameTable={
	    {{0,0,5}},
	    {{40,32,1}},
	    {{0,32,1},{40,32,1}},
	    {{40,0,1}},{{80,0,1}},{{80,0,1}},
	    {{120,0,5}},{{80,32,1}}
		};
	
	private Image spriteImage;

	
	public MonkeySprite(Image image){
		spriteImage=image;
	    startAnimation();  
        // This resets the shared state, so creating another instance moves every existing one back
        // to state 0.
        animState=0; 
        teleport(106,85);
    }
   
    public void updateAnimation() {
	    int animRes;
		if(animState!=lastState) startAnimation();
        lastState=animState;
	    switch (animState){
		 case 0:
		       animRes=playFrames(spriteImage,106+GameScreen.scrollX,103, frameTable[animState],40,32);
			   // Nothing here clears finished once it is set.
			   if(animRes==1) finished=true; break;
		  case 1: case 2:
		       animRes=playFrames(spriteImage,118+GameScreen.scrollX,103, frameTable[animState],40,32);break;
		  case 3:case 4: 
		       animRes=playFrames(spriteImage,90+GameScreen.scrollX,103, frameTable[animState],40,32);break;
		  case 5:
		       animRes=animateBounded(spriteImage, frameTable[animState],40,32,90,156,0,12);
			   if(animRes>=2) animState=6; break;
		  case 6:
		       animRes=playFrames(spriteImage,90+GameScreen.scrollX,156, frameTable[animState],40,32);break;
		  case 7:
			   animRes=playFrames(spriteImage,118+GameScreen.scrollX,103, frameTable[animState],40,32); break;
		   default:break;
	     }

    }
}
