/*
 * Lifecycle wrapper around one GameScreen: the first startApp gets the Display and starts the
 * screen's loop, later calls only show the screen again, and destroy or exit stops the loop.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet {
    private GameScreen screen = new GameScreen(this);
    public static Display display;
    
    public void startApp() {
       // display is static and set only once, so resuming after a pause does not start a second
       // loop.
       if(display == null) {
          display = Display.getDisplay(this);
          screen.startLoop();
       }
       display.setCurrent(screen);
    }
        
    public void pauseApp() {
       
    }
    
    public void destroyApp(boolean unconditional) {
       screen.stopLoop();
    }
    
    public void exitGame() {
       screen.stopLoop();
       destroyApp(true);
       notifyDestroyed();
    }
}
