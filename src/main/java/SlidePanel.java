/*
 * An Actor that moves a panel through four states: 0 is idle and drawn lower by
 * GameScreen.distance, 1 slides along an arc until it lands, and 2 and 3 play the landing frames
 * and then finish. Nothing happens until start places the panel and sets launched, and stop clears
 * it. When state 3 ends, the panel sets the static finished flag, sets MonkeySprite.animState to 1
 * and goes back to state 0. While sliding it also writes GameScreen.scrollX, so the panel and the
 * view scroll move together.
 */
import javax.microedition.lcdui.Image;

public class SlidePanel extends Actor {
   public int state;
   private int prevState;
   private int panelType;
   public static boolean finished = false;
   private int[][][] frames;
   private Image image;
   private Image markerImage;
   public static boolean landed = false;
   
   private int counter = 0;
   private int timer = 0;
   private boolean launched = false;
   private boolean moving = false;
   
   
   private int acceleration;
   private int speed;
   private int velocity;
   public int carry = 0;
   private boolean waiting = true;
   private boolean reachedTarget = false;
   private int travelled = 0;
   private int startPosition;
   
   public SlidePanel(int panelType, Image image){
      this.panelType = panelType;
      this.image = image;
      this.markerImage = GameScreen.digitsImage;
      // Indexed by state; each state has one frame row, which is passed to playFrames with a 26 by
      // 23 cell size.
      frames = new int[][][]{{{0,0,1}}, {{26,0,1}}, {{52,0,2}}, {{78,0,3}}};
      startAnimation();
      state = 0;
   }
   
   public void start(int posX, int posY){
      this.launched = true;
      teleport(posX, posY);
   }
   
   public void stop(){
      this.launched = false;
   }
   
   public void update(){
      if(launched){
         // The animation restarts whenever the state differs from the one in the last update, so
         // each state plays its frames from the beginning.
         if(state != prevState){
            startAnimation();
         }
                 
         prevState = state;
      
         switch(state){
            case 0:
               // In state 0, only panel types 0, 1 and 2 are drawn.
               switch(panelType){
                  case 0:
                  case 1:
                  case 2:
                      playFrames(image, posX, (posY + GameScreen.distance), frames[state], 26, 23);                 
                      break;
               }
               break;
            case 1:
               // The clip leaves out the top 20 rows while the panel slides.
               setClipRect(0, 20, GameConfig.screenWidth, GameConfig.screenHeight - 20);
               playFrames(image, posX, posY, frames[state], 26, 23);
               // The horizontal speed comes from launchDistance; for example, 700 gives (50 + 3) *
               // 2 = 106 px per update.
               if(slide(((GameScreen.launchDistance / 14) + 3) * 2)){
                  state = 2;
                  landed = true;
                  waiting = false;
                  carry = 0;
               }
               break;
            case 2:
               // waiting is cleared only when a slide lands, so the marker appears only after a
               // slide, and type 1 skips its frames when there was none.
               if(waiting){
                  if(panelType == 1){
                     state = 3;
                  } else {
                     if(playFrames(image, posX, posY, frames[state], 26, 23) == 1)
                        state = 3;
                  }
               } else {
                  drawMarker();
                  if(playFrames(image, posX, posY, frames[state], 26, 23) == 1)
                     state = 3;
               }
               break;
            case 3:
               if(waiting){
                  if(panelType == 1){
                     moving = false;
                  } else {
                     if(playFrames(image, posX, posY, frames[state], 26, 23) == 1)
                        moving = false;
                  }
                  
                  // moving turns false when the frames end, or when no slide has run, and either
                  // case stops the panel and reports it finished.
                  if(moving == false){
                     stop();
                     finished = true;
                     MonkeySprite.animState = 1;
                     state = 0;
                  }
               } else {
                  drawMarker();
                  if(playFrames(image, posX, posY, frames[state], 26, 23) == 1)
                     moving = false;
                  
                  if(moving == false){
                     stop();
                     finished = true;
                     MonkeySprite.animState = 1; 
                     state = 0;
                     // waiting is set back to true, so the next run without a slide behaves as in
                     // the idle case.
                     waiting = true;
                  }
               }
               break;
         }
      }
   }
   private void drawMarker(){
      int labelX;
      drawImageClipped(markerImage, posX, GameConfig.markerY, 0, 8, 33, 36);
      String digits;        
      // The marker shows scrollX minus half the screen width, and the label x centres 2- to
      // 4-digit values with offsets of 11, 8 and 5; any other length draws at x 0.
      digits = "" + (GameScreen.scrollX - (GameConfig.screenWidth / 2));
      labelX = 0;          
      if(digits.length() == 4){
         labelX = posX + 5;
      }
      if(digits.length() == 3){
         labelX = posX + 8;
      }
      if(digits.length() == 2){
         labelX = posX + 11;
      }
      
      Draw.drawNumber(bufferGraphics, markerImage, labelX, GameConfig.markerY + 3, 0, 0, (GameScreen.scrollX - (GameConfig.screenWidth / 2)), 6, 7 );
   }
   
   
   // Moves the panel along an arc until it lands at y 164.
   public boolean slide(int speed){
      // The first call of a slide starts it rising: velocity is 11, acceleration is 1, and the
      // start y is recorded.
      if(moving == false){
         moving = true;
         acceleration = 1;
         this.speed = speed;
         velocity = 11;
         carry = 0;
         travelled = 0;
         startPosition = posY;
      }

      if(reachedTarget == false){
         // The target world x is (launchDistance / 14) * 50. Once the scroll is within carry of
         // it, the arc changes to a steady descent towards y 164, taking about ten steps; for
         // example, posY 100 gives y 64 and velocity -6.
         if(GameScreen.scrollX >= ((GameScreen.launchDistance / 14) * 50) - carry){
            int x = ((GameScreen.launchDistance / 14) * 50) - (GameScreen.scrollX - (GameConfig.screenWidth / 2));
            int y = 164 - posY;
            reachedTarget = true;
            carry = (x / 10) + 1;
            velocity = -y / 10;
            acceleration = 0;
         }
      }    
      
      posX -= this.speed;
      travelled -= velocity;
      velocity -= acceleration;
      // y comes from travelled scaled by 7/4; travelled drops while velocity is positive, so the
      // panel rises, and it climbs again after velocity passes zero, so the panel falls.
      posY = startPosition + ((travelled * 7) / 4);
      
      // When the panel passes the screen centre, its horizontal speed goes to 0, posX is pinned to
      // the centre, the overshoot is written to scrollX, and carry keeps the last speed.
      if(posX < (GameConfig.screenWidth / 2)){
         carry = this.speed;
         this.speed = 0;
         GameScreen.scrollX =(GameConfig.screenWidth / 2) - posX;
         posX = (GameConfig.screenWidth / 2);
      }

      // A landing counts only while moving down; it snaps y to 164 and scrollX to the target plus
      // half the screen, and clears reachedTarget for the next slide.
      if(posY >= 164 && velocity < 0){
         GameScreen.scrollX = (((GameScreen.launchDistance / 14) * 50) + (GameConfig.screenWidth / 2) );
         posY = 164;
         reachedTarget = false;
         return true;   
      }
      return false;
   }
}
