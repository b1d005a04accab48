/*
 * An animated box that grows from a home centre to the size of its save buffer, plays a queued
 * script of draw and wait commands, holds, and then shrinks back, drawing into the buffer
 * inherited from BufferedSurface. Each command is a string made of a one-digit code followed by
 * fixed-width fields. step moves draw commands into sentCommands and sets changed; draw then runs
 * the latest sent command, or repaints the box when no script is running. updateSequence runs the
 * five stages in order, and reset clears the script, the stages and the geometry so the sprite can
 * be reused.
 */
import javax.microedition.lcdui.Image;

public class ScriptSprite extends BufferedSurface {
    
    public int x;
    public int y;
    public int width;
    public int height;
    public int homeX;
    public int homeY;
    public int color;
    public int borderWidth = 0;
    public int borderColor;
    public int delay;
    public int elapsed = 0;
    public boolean running = false;
    /**
     * Set whenever the geometry or the script output changes; draw clears it, so each change is
     * painted once.
     */
    public boolean changed = false;
    public boolean dirty = true;
    public int phase;
    public boolean visible = true;
    /**
     * Completion flags for the five stages of updateSequence.
     */
    public boolean stepDone[] = new boolean[5];
    /**
     * Fixed capacity of 50; commandCount is the next free slot and commandIndex is the next
     * command for step to run.
     */
    private String commands[] = new String[50];
    private String sentCommands[] = new String[50];
    private int commandCount = 0;
    private int commandIndex = 0;
    private int sentCount = 0;
    
    
    public ScriptSprite(int delay, int centerX, int centerY, int saveWidth, int saveHeight, int color, int phase){
       this.delay = delay;
       this.homeX = centerX;
       this.homeY = centerY;
       this.color = color;
       this.phase = phase;
       this.x = centerX;
       this.y = centerY;
       
       // Only phase 0 sizes a save buffer here, and grow and draw treat bufferWidth and
       // bufferHeight as the full box size.
       if(phase == 0)
          resizeSaveBuffer(saveWidth, saveHeight);
    }
    
    public void reset(){
       width = 0;
       height = 0;
       x = homeX;
       y = homeY;
       
       for(int i=0; i<commands.length; i++){
          commands[i] = "";
          sentCommands[i] = "";
       }
       for(int i=0; i<stepDone.length; i++)
          stepDone[i] = false;
       commandCount = 0;
       commandIndex = 0;
       sentCount = 0;
       visible = true;
       
       resetSavedPosition();
    }
    
    public void setBorder(int width, int color){
       borderWidth = width;
       borderColor = color;
    }
    
    public void queueRect(int x, int y, int w, int h, int dx, int dy){
       // A rect command is "1" plus six right-aligned 3-character fields for x, y, w, h, dx and
       // dy, so queueRect(5, 40, 20, 10, 0, -3) gives "1  5 40 20 10  0 -3"; each field holds
       // values from -99 to 999.
       commands[commandCount++] = "1" + Draw.padLeft(x, 3) +
                                        Draw.padLeft(y, 3) +
                                        Draw.padLeft(w, 3) +
                                        Draw.padLeft(h, 3) +
                                        Draw.padLeft(dx, 3)+
                                        Draw.padLeft(dy, 3);
    }
    
    public void queueText(int x, int y, String text, int number){
        String digits = "" + number;
        // The number is padded to 8 characters so that the text always starts at offset 14 of the
        // parameters; for example, x 10, y 20, 350 and "AB" give "2 10 20     350AB".
        while(digits.length() < 8)
            digits = " " + digits;
      
              commands[commandCount++] = "2" + Draw.padLeft(x, 3) +
                                        Draw.padLeft(y, 3) +
                                        digits + text;
    }
    
    public void queueWait(int time){
       // A wait command has no fixed width, and everything after the code is the wait time in
       // milliseconds.
       commands[commandCount++] = "3" + time;
    }
    
    public void hide(){
       visible = false;
       dirty = true;
    }
    
    public void show(){
       visible = true;
       dirty = true;
    }
    
    public boolean step(long dt){
       // Each call handles at most one command: draw commands advance at once, while a wait stays
       // on the same command until waitElapsed reports its time has passed. The method returns
       // true, and clears running, once every queued command has been used.
       if(commandIndex < commandCount){
          running = true;
          
          String command = commands[commandIndex];
          int code       = Integer.parseInt(command.substring(0, 1));
          String params  = command.substring(1);       
          
          switch(code){
             case 1: // drawImage
             case 2: // drawString
                sentCommands[sentCount++] = command;
                changed = true;
                commandIndex++;
                break;
                
             case 3: // wait
                if(waitElapsed(dt, Integer.parseInt(params)))
                   commandIndex++;
                break;
          }                
       } else {
          running = false;
          return true;
       }
       
       return false;
    }
    
    public boolean updateSequence(long dt, int dx, int dy){
       // Each call runs only the first unfinished stage. Stage 2 completes only while the sprite
       // is visible, so a hidden sprite waits there with dirty false until show is called. Stage 3
       // holds for 2000 ms.
       if(stepDone[0] == false){
          stepDone[0] = grow(dt, dx, dy);
       } else if(stepDone[1] == false){
          stepDone[1] = step(dt);
       } else if(stepDone[2] == false){
          dirty = visible;
          stepDone[2] = visible;
       } else if(stepDone[3] == false){
          stepDone[3] = waitElapsed(dt, 2000);
       } else if(stepDone[4] == false){
          stepDone[4] = shrink(dt, dx, dy);
       } else {
          return true;
       }
       
       return false;
    }
    
    public boolean waitElapsed(long dt, int delay){
       // The same elapsed counter serves waits, grow and shrink, and it goes back to 0 when a
       // threshold is reached, so any time beyond the threshold is dropped.
       elapsed += dt;
       if(elapsed >= delay){
          elapsed = 0;
          return true;
       } else {
          return false;
       }
    }
    
    public boolean shrink(long dt, int dx, int dy){
       elapsed += dt;
    
       if(elapsed >= delay){
          elapsed = 0;
          changed = true;
          // Each tick moves the corner by (dx, dy) towards home and shrinks the size by twice
          // that, with clamps, so the box ends at home with zero size; for example, width 20 with
          // dx 4 goes 12, 4, 0.
          x+=dx;
          y+=dy;
          width-=dx*2;
          height-=dy*2;
          if(width < 0)
             width = 0;
          if(height < 0)
             height = 0;
          if(x > homeX)
             x = homeX;
          if(y > homeY)
             y = homeY;
          
          if(x==homeX && y==homeY && width==0 && height==0)
             return true;
       }
       
       return false;
    }
    
    public boolean grow(long dt, int dx, int dy){
       elapsed += dt;
    
       if(elapsed >= delay){
          elapsed = 0;
          changed = true;
          // The target corner centres the full buffer on home, so home (88, 60) with a 40 by 20
          // buffer gives (68, 50).
          int startX = homeX - bufferWidth/2;
          int startY = homeY - bufferHeight/2;
          
          x-=dx;
          y-=dy;
          width+=dx*2;
          height+=dy*2;
          if(width > bufferWidth)
             width = bufferWidth;
          if(height >= bufferHeight)
             height = bufferHeight;
          if(x < startX)
             x = startX;
          if(y < startY)
             y = startY;
          
          // Completion needs both the position and the size at their clamps, so the box only
          // finishes if dx and dy move it all the way there.
          if(x==startX && y==startY && width==bufferWidth && height==bufferHeight)
             return true;
       }
       
       return false;
    }
   
    private int parseSigned(String param){
        // A leading minus is handled by hand, so "-3" gives -3.
        if(param.charAt(0) == '-'){
            return -1 * Integer.parseInt(param.substring(1));
        } else {
            return Integer.parseInt(param);
        }   
    }
   
    public void executeCommand(Image image, String command){
        int code = Integer.parseInt(command.substring(0, 1));
        String params = command.substring(1);
        int x;
        int y;
        int value;
        String text;
        
        switch(code){
            case 1: // drawImage
                int[] args = new int[6];
                
                // Each 3-character field is trimmed and parsed, so the 18 parameter characters
                // fill args[0] to args[5].
                for(int i=0; i<params.length(); i+=3){  
                    args[i/3] = parseSigned(params.substring(i, i+3).trim());
                }
                
                drawSavedImage(image, args[0], args[1], args[2], args[3], args[4], args[5]);
                break;
                
            case 2: // drawString
                x = parseSigned(params.substring(0,3).trim());
                y = parseSigned(params.substring(3,6).trim());
                // Reads the 8-character number at parameter offsets 6 to 13 and the text from
                // offset 14, matching the layout that queueText writes.
                value = Integer.parseInt(params.substring(6,14).trim());
                text = params.substring(14);          
                
                drawSavedString(text, value, x, y);
                break;
        }   
    }
        
    
    public void draw(Image digits){  
        if(changed){
            changed = false;
            
            // While the script runs, only the most recently sent command is executed, clipped to a
            // full-size box at the current x and y.
            if(running){            
                setFlags(false, false, true);
                setClipRect(x, y, bufferWidth, bufferHeight);
                executeCommand(digits, sentCommands[sentCount-1]);
            } else {
                // A phase 0 sprite first refreshes the background from the full-size corner, then
                // paints the current box over it.
                if(phase == 0){
                    int startX = homeX - bufferWidth/2;
                    int startY = homeY - bufferHeight/2;
                    
                    setFlags(true, true, true);
                    refreshBackground(startX, startY);
                }
                
                bufferGraphics.setClip(x, y, width, height);
                
                // A border is made by filling the whole box in the border colour and then filling
                // an inner box inset by borderWidth on every side.
                if(borderWidth > 0){
                    bufferGraphics.setColor(borderColor);
                    bufferGraphics.fillRect(x, y, width, height);
                }
                
                bufferGraphics.setColor(color);
                bufferGraphics.fillRect(x + borderWidth, y + borderWidth, width - (borderWidth*2), height - (borderWidth*2));
            }
        }
    }
}
