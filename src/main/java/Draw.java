/*
 * Static helpers that draw text, image cut-outs, digit strings and small arrows onto a given MIDP
 * Graphics. Each helper sets its own clip before drawing, so only the target rectangle is touched,
 * and the clip and colour stay changed afterwards. Image regions are drawn by shifting the whole
 * image so that the wanted source rectangle falls under the clip. drawNumber and drawSpriteGrid
 * build on this to pick glyphs from a sprite sheet.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Draw {
   /**
    * Right-aligns value in a field of size characters by adding spaces in front, so padLeft(7, 3)
    * gives "  7", while a wider value such as padLeft(1234, 3) comes back as "1234".
    */
   public static String padLeft(int value, int size){
      String string = "" + value;
      while(string.length() < size)
         string = " " + string;
      
      return string;
   }
   
   public static void drawColoredText(Graphics g, String text, int x, int y, int color){
      g.setColor(color);
      drawText(g, text, x, y);
   }
   
   public static void drawText(Graphics g, String text, int x, int y){
      // The clip is exactly the measured text box, because with anchor 0 the string's top-left
      // sits at (x, y).
      g.setClip(x, y, g.getFont().stringWidth(text), g.getFont().getHeight());
      g.drawString(text, x, y, 0);
   }
   
   public static void drawCenteredText(Graphics g, String text, int color, int x, int y, int w, int h){
      int width = g.getFont().stringWidth(text);
      int height = g.getFont().getHeight();
      // Integer division centres the text in the box, and text wider than w gets a negative
      // offset, which the clip below then cuts to the box.
      int textX = x + (w - width)/2;
      int textY = y + (h - height)/2;

      g.setClip(x, y, w, h);
      g.setColor(color);
      g.drawString(text, textX, textY, 0);
   }
   
   public static void drawLabel(Graphics g, String text, int x, int y, int textColor, int bgColor){
      int width = g.getFont().stringWidth(text);
      int height = g.getFont().getHeight();

      g.setClip(x, y, width, height);
      g.setColor(bgColor);
      g.fillRect(x, y, width, height);

      g.setColor(textColor);
      g.drawString(text, x, y, 0);
   }
   
   public static void drawImageRegion(Graphics g, Image image, int x, int y, int tx, int ty, int w, int h){
      g.setClip(x, y, w, h);
      // Drawing the image at (x-tx, y-ty) puts source pixel (tx, ty) at (x, y), and the w by h
      // clip shows only that region; for example, tx 63 and ty 30 draw the image 63 px left of x
      // and 30 px above y.
      g.drawImage(image, x-tx, y-ty, 0);
   }
   
   public static void drawArrow(Graphics g, int x, int y, int dir, int color){
      g.setColor(color);
      // Both arrows fit a 9 by 9 box over five columns: left column i spans y+4-i to y+4+i, so it
      // widens from a point, while right column i spans y+i to y+8-i, so it narrows to a point at
      // x+4; any other dir draws nothing.
      g.setClip(x, y, 9, 9);
      switch(dir){
         case 0: // left
            for(int i=0; i<5; i++)
               g.drawLine(x+i, y+4-i, x+i, y+4+i);
            break;
            
         case 1: // right
            for(int i=0; i<5; i++)
               g.drawLine(x+i, y+i, x+i, y+8-i);
            break;
      }
   }
   
   public static void drawNumber(Graphics g, Image image, int x, int y, int tx, int ty, int number, int width, int height){
      String value = "" + number;
      g.setClip(x, y, width*value.length(), height);
      for(int i=0; i<value.length(); i++)
          drawImageRegion(g, image, x + i*width, y, tx + Character.digit(value.charAt(i), 10) * width, ty, width, height);
   }
   
   public static void drawSpriteGrid(Graphics g, Image image, int x, int y, int tx, int ty, int[] array){
      for(int i=0; i<array.length; i++){
         if(array[i] >= 0){
            int index = array[i];
            // Sheet cells sit seven per row, 9 px across and 10 px down, so index 17 reads column
            // 3 and row 2, at tx+27 and ty+20; negative entries are skipped and take no space, and
            // x moves 10 px before each draw, so the first glyph lands at x+10.
            int offsetX = tx + (index % 7) * 9;
            int offsetY = ty + (index / 7) * 10;
            x+=10;
            drawImageRegion(g, image, x, y, offsetX, offsetY, 9, 9);
         }
      }
   }
}
