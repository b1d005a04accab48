/*
 * Drives one on-screen character through a small state machine, drawing it each update with the
 * sprite sheet and frame table of its kind. state selects standing, a one-shot step, a
 * climb-and-fall exit to the left or right, or a walk forward; the multi-leg states use phase to
 * chain motions through animateBounded. The static moved and finished flags tell other code that a
 * move or the level has completed, and this class only ever sets them to true.
 */
import javax.microedition.lcdui.Image;

public class Hero extends Actor {
	public static boolean finished=false;
	public static boolean moved=false;

	public int kind;
	public int health;
	public int state;

	public static int nearestX = 0;
	public static int farthestX = 0;

	public int phase=0;
	private boolean active=false;
	private int lastState;

	private int targetX;
	private int targetY;
	private int velX=0;
	private int velY=0;

	/**
	 * Frame tables indexed by state; frames0 is drawn at 30 by 27 for kind 0, and frames1 uses the
	 * same layout at 32 by 34 for kind 1.
	 */
	private int[][][] frames0 = {
			{ {30*1, 0,1} },
			{ {30*3, 0,8} },
			{ {30*3, 0,1} },
			{ {30*2, 0,1} },
			{ {30*(0+0), 0,1},
			{30*(1+0), 0,1} }
	};
	private int[][][] frames1 = {
			{ {32*0, 0,1} },
			{ {32*3, 0,8} },
			{ {32*3, 0,1} },
			{ {32*3, 0,1} },
			{ {32*(1+0), 0,1},
			{32*(2+0), 0,1} }
	};

	private Image sheet;

	/**
	 * Kind 0 gets health 30 and any other kind gets 100. update draws only kinds 0 and 1.
	 */
	public Hero(Image sheet,int kind) {
		this.sheet=sheet;
		this.kind=kind;
		state=0;
		if (kind==0) {
			health=30;
			startAnimation();
		}
		else {
			health=100;
			startAnimation();
		}
	}


	public void setMotion(int x,int y, int velX,int velY) {
		targetX=x;
		targetY=y;
		this.velX=velX;
		this.velY=velY;
	}

	public void activate(int x,int y) {
		active = true;
		teleport(x,y);
	}

	public void deactivate() {
		active = false;
	}

	public void update()
	{
		//animation
		if (active) {
			if(state != lastState)startAnimation();
			lastState = state;

			switch(kind) {
			case 0: {
				switch (state) {
				case 0: { //stand
					playFrames(sheet,GameScreen.scrollX+posX,posY,frames0[state],30,27);
					break;
				}
				case 1: // steps to front
				{
					// A return of 1 from playFrames ends the one-shot step: the character goes
					// back to standing and moved is raised.
					if (playFrames(sheet,GameScreen.scrollX+posX,posY,frames0[state],30,27)==1) {
						state=0;
						moved=true;
					}

					break;
				}
				case 2:{
					// phase 0 sets up the first leg, and a result of 2 or more from animateBounded
					// means both target coordinates were reached. From (100, 80), velocity (-5,
					// -5) toward (75, 55) arrives on the fifth update, counting the setup update,
					// when moving and drawing are enabled each call. The second leg then falls to
					// the screen height.
					if (phase==0) {
						setMotion(posX-25,posY-25, -5,-5);//walk to left
						phase=1;
					}
					if (phase==1 && animateBounded(sheet,frames0[state],30,27,targetX,targetY, velX,velY)>=2) {
						setMotion(posX-15,GameConfig.screenHeight, -2,10);//fall
						phase=2;
					}
					if (phase==2 && animateBounded(sheet,frames0[state],30,27,targetX,targetY, velX,velY)>=2) {
						deactivate();//deactivate hero
						phase=0;
						moved=true;
					}
					break;	
				}
				case 3: {
					if (phase==0) {
						setMotion(posX+25,posY-25, 5,-5);//walk to right
						phase=1;
					}
					if (phase==1 && animateBounded(sheet,frames0[state],30,27,targetX,targetY, velX,velY)>=2) {
						setMotion(posX+15,GameConfig.screenHeight, 2,10);//fall
						phase=2;
					}
					if (phase==2 && animateBounded(sheet,frames0[state],30,27,targetX,targetY, velX,velY)>=2) {
						deactivate();//deactivate hero
						phase=0;
						moved=true;
					}
					break;	
				}
				case 4: {
					if (phase==0) {
						// Walks right by GameScreen.enemyStep at 5 pixels per update; on arrival
						// it raises finished and returns to standing with phase reset.
						setMotion(posX+GameScreen.enemyStep,posY, 5,0);
						phase=1;
					}
					if (phase==1 && animateBounded(sheet,frames0[state],30,27,targetX,targetY, velX,velY)>=2) {
						finished = true;//level finished
						phase=0;
						state=0;

					}
					break;	
				}
				}

				break;
			}
			// Kind 1 repeats the same states using frames1 and 32 by 34 frames.
			case 1: {
				switch (state) {
				case 0: { //stand
					playFrames(sheet,GameScreen.scrollX+posX,posY,frames1[state],32,34);
					break;
				}
				case 1: { //step forward
					if (playFrames(sheet,GameScreen.scrollX+posX,posY,frames1[state],32,34)==1) {
						state=0;
						moved=true;
					}

					break;
				}
				case 2:{
					if (phase==0) {
						setMotion(posX-25,posY-25, -5,-5);//walk to left
						phase=1;
					}
					if (phase==1 && animateBounded(sheet,frames1[state],32,34,targetX,targetY, velX,velY)>=2) {
						setMotion(posX-15,GameConfig.screenHeight, -2,10);//fall
						phase=2;
					}
					if (phase==2 && animateBounded(sheet,frames1[state],32,34,targetX,targetY, velX,velY)>=2) {
						deactivate();//deactivate hero
						phase=0;
						moved=true;
					}
					break;	
				}
				case 3: {
					if (phase==0) {
						setMotion(posX+25,posY-25, 5,-5);//walk to right
						phase=1;
					}
					if (phase==1 && animateBounded(sheet,frames1[state],32,34,targetX,targetY, velX,velY)>=2) {
						setMotion(posX+15,GameConfig.screenHeight, 2,10);//fall
						phase=2;
					}
					if (phase==2 && animateBounded(sheet,frames1[state],32,34,targetX,targetY, velX,velY)>=2) {
						deactivate();//deactivate hero
						phase=0;
						moved=true;
					}
					break;	
				}
				case 4: {
					if (phase==0) {
						setMotion(posX+GameScreen.enemyStep,posY, 5,0);
						phase=1;
					}
					if (phase==1 && animateBounded(sheet,frames1[state],32,34,targetX,targetY, velX,velY)>=2) {
						finished = true;//level finished
						phase=0;
						state=0;

					}
					break;	
				}

				}

				break;
			}

			}
		}
	}

}
