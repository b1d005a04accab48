/*
 * A singleton that plays tone-format resources through Nokia's Sound API, where play sets a single
 * loop and passes the name on. The bytes of the last resource stay in buffer, keyed by
 * currentName, so repeating a name replays without reading again. Each call creates a new Sound.
 */
import com.nokia.mid.sound.Sound;

import java.io.InputStream;

public class SoundPlayer {
    private String currentName = null;
    private String title = "";
    private InputStream stream = null;
    private Sound sound;
    private byte[] buffer = new byte[512];
    private static SoundPlayer instance = new SoundPlayer();
    private int loopCount;
   
    private SoundPlayer() {  
    }           
    
    public static void play(String name){
        try {
            instance.loopCount = 1;
            instance.playResource(name);
        } catch(Exception e){
            System.out.println(e);   
        }
    }
    
    private void playResource(String name) {    
        try {
            if(!name.equals(currentName)) {
                currentName = name;
                stream = getClass().getResourceAsStream(name);             
                // A single read of at most 512 bytes fills buffer, and any bytes past that are not
                // loaded.
                stream.read(buffer, 0, buffer.length);
                stream.close();
            }

            // stream stays non-null after being closed, and here it only shows that a resource has
            // been loaded.
            if(stream != null) {
                sound = new Sound(buffer, Sound.FORMAT_TONE);
                sound.play(loopCount); 
            }
        } catch(Exception ex) {
            // Forgets the name, so the next call reads the resource again.
            currentName = null;
            System.out.println(ex);
        }
    }

}
