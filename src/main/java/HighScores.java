/*
 * Keeps a five-place high-score table of four-symbol name entries, stores it in one RecordStore
 * record, and draws the table and a name-entry screen into the buffer graphics inherited from
 * GridCursor. The table arrays are static, so all instances share them. The constructor clears the
 * entries and then loads the record. After a game, insertScore places the score and sets
 * newEntryIndex, reset copies the chosen symbols from GridCursor.slots into that row, and
 * saveScores writes the table out. newEntryIndex is also the row that drawTable highlights.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class HighScores extends GridCursor {
   /**
    * Kept in descending order, so index 0 holds the highest score.
    */
   private static int[] scores = new int[5];
   /**
    * Each row holds four sprite-sheet indices, and -1 in the first slot marks an empty row that is
    * drawn with placeholder tiles.
    */
   private static int[][] entries = new int[5][4];
   private static String recordStoreName = "erdobombr";
   /**
    * Stays -1 until insertScore places a score, and because it is static it outlives any single
    * instance.
    */
   private static int newEntryIndex = -1;
   private int lastCursor = -1;
   private int topScore = 0;
   private boolean entryMade = false;
   
   private static Image spriteSheet;
   private static Image titleImage;
   
   
   public HighScores(Image spriteSheet, Image titleImage){
      for(int i=0; i<5; i++)
         for(int j=0; j<4; j++)
            entries[i][j] = -1;
      this.spriteSheet = spriteSheet;
      this.titleImage = titleImage;
      loadScores();
   }
   
   /**
    * Returns true only the first time, per instance, that a score beats the current first-place
    * score, and false on every later call, even for higher scores.
    */
   public boolean qualifies(Counter score){
      if(!entryMade && score.getValue() > topScore){
         entryMade = true;
         return true;   
      }
 
      return false;
   }
   
   public boolean insertScore(Counter score){   
      int i = 0;
      
      // Skips every stored score that is greater or equal, so a tie goes below the existing
      // entries; for example, with 900, 800, 800, 0, 0 a new 800 gets i = 3.
      while(i<5 && score.getValue() <= scores[i])
         i++;
      
      if(i < 5){         
         // Rows from i to 3 move down one place and the fifth row drops off; the loop runs
         // bottom-up so that no row is overwritten before it is copied.
         for(int j=4; j>i; j--){
            scores[j] = scores[j-1];
            for(int k=0; k<4; k++)
               entries[j][k] = entries[j-1][k];
         }
         newEntryIndex = i;
         scores[newEntryIndex] = score.getValue();
         if(newEntryIndex == 0)
            topScore = scores[0];
         return true;
      }
      
      return false;
   }
   
   public void reset(){
      // Needs a successful insertScore first, because with newEntryIndex at -1 this indexing
      // throws.
      for(int i=0; i<4; i++)
         entries[newEntryIndex][i] = GridCursor.slots[i];
   }
      
   public void drawTable(){
      bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      bufferGraphics.setColor(0,0,0);
      bufferGraphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      Draw.drawImageRegion(bufferGraphics, titleImage, 78, 34, 0, 0, 30, 13);
      Draw.drawImageRegion(bufferGraphics, titleImage, 34, 54, 0, 28, 110, 12);
      Draw.drawImageRegion(bufferGraphics, titleImage, 43, 72, 122, 0, 8, 62);
      
      for(int i=0; i<5; i++){
         // Rows are 12 px apart, starting at y 74.
         int y = 74 + i*12;   
         
         // The new entry gets a red band across the screen and its rank drawn at the left.
         if(i == newEntryIndex){
            bufferGraphics.setClip(0,y-1,208,12);
            bufferGraphics.setColor(0xcc0000);
            bufferGraphics.fillRect(0,y-1,208,12);
            Draw.drawNumber(bufferGraphics, spriteSheet, 43, y, 0, 39, i+1, 7, 10);
         }
         
         Draw.drawNumber(bufferGraphics, spriteSheet, 114, y, 0, 39, scores[i], 7, 10);
         // Empty rows show four copies of the placeholder tile at source (63, 30) in place of a
         // name.
         if(entries[i][0] == -1){
            for(int j=0; j<4; j++)
               Draw.drawImageRegion(bufferGraphics, spriteSheet, 69+j*10, y, 63, 30, 9, 9);
         } else {
            Draw.drawSpriteGrid(bufferGraphics, spriteSheet, 57, y, 0, 0, entries[i]);  
         }
      }
   }
   
   public void drawEntryScreen(Counter score){
      bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      bufferGraphics.setColor(0,0,0);
      bufferGraphics.fillRect(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      // The score uses the same 7 by 10 digit glyphs from row 39 of the sheet as the table does.
      score.setImageRegion(0, 39, 7, 10);
      score.setPosition(76, 34);
      score.drawImage(spriteSheet);
      drawImageClipped(titleImage, 43, 49, 31, 0, 90, 28);   
      Draw.drawSpriteGrid(bufferGraphics, spriteSheet, 59, 82, 0, 0, slots);     
      bufferGraphics.setClip(0, 0, GameConfig.screenWidth, GameConfig.screenHeight);
      // The cursor grid matches drawSpriteGrid's layout, with cells 9 wide and 10 tall, seven per
      // row, from (56, 93). The old frame is drawn over in black only when the cursor has moved,
      // and the red frame is drawn on every call.
      if(lastCursor >= 0 && lastCursor != index){
         bufferGraphics.setColor(0,0,0);
         bufferGraphics.drawRect(56 + (lastCursor % 7) * 9,  93 + 10*(lastCursor / 7), 9, 10);
      }
      
      bufferGraphics.setColor(0xff, 0, 0);
      bufferGraphics.drawRect(56 + (index % 7) * 9,  93 + 10*(index / 7), 9, 10);
      lastCursor = index;
      
      drawImageClipped(spriteSheet, 57, 94, 0, 0, 62, 39);   
   }

   public void saveScores() {
      ByteArrayOutputStream bos  = new ByteArrayOutputStream();
      DataOutputStream      dos  = new DataOutputStream(bos);    
    
      try {
         // Record layout is five rows, each with four entry ints followed by the score: 20 bytes
         // per row and 100 in all.
         for(int i=0; i<5; i++){
            for(int j=0; j<4; j++)
               dos.writeInt(entries[i][j]);
            dos.writeInt(scores[i]);
         }
      } catch(Exception e) {
         System.out.println("save record error:  " + e.getMessage());
      }

      RecordStore rs = null;
      try {
         rs = RecordStore.openRecordStore(recordStoreName, true);

         // The first save adds the record, which becomes record ID 1 in a new store, since MIDP
         // numbers records from 1; later saves overwrite record 1.
         if(rs.getNumRecords() < 1) {
            rs.addRecord(bos.toByteArray(), 0, bos.size());
         } else {
            rs.setRecord(1,bos.toByteArray(), 0, bos.size());
         }
      } catch(Exception e) {
         System.out.println("write record file error:   " + e.getMessage());
      } finally {
         // The store is closed in finally, so it is also closed when writing fails.
         try {
            if(rs != null)
               rs.closeRecordStore();
         } catch(Exception e) {
            System.out.println("write record file error:   " + e.getMessage());
         }
      }
   }
   
   private void loadScores(){
      int recordSize = -1;
      byte buffer[] = null;
      
      try {
         RecordStore rs = RecordStore.openRecordStore(recordStoreName, true);
         // An empty store leaves recordSize at -1, and the arrays keep their values.
         if(rs.getNumRecords() > 0) {
            recordSize = rs.getRecordSize(1);
            buffer = new byte[recordSize];
            rs.getRecord(1, buffer, 0);
         }

         rs.closeRecordStore();
      } catch(Exception e) {
         System.out.println("read record file error:  " + e.getMessage());
      }
      
      int topScore = 0;
      
      if(recordSize > 0){
         ByteArrayInputStream bis  = new ByteArrayInputStream(buffer);
         DataInputStream      dis  = new DataInputStream(bis);   

         for(int i=0; i<5; i++){         
            // Each row is read in its own try, so a short record fills the rows it covers and logs
            // an error for each row that it doesn't.
            try {
               for(int j=0; j<4; j++)
                 entries[i][j] = dis.readInt();
               scores[i] = dis.readInt();
               if(scores[i] > topScore)
                  topScore = scores[i];
            } catch(Exception e) {
               System.out.println("load record error:   " + e.getMessage());
            }
         }
      }
      
      // When no loaded score is positive, or nothing was loaded, the first row is seeded with a
      // default entry of 1000 points.
      if(topScore == 0){
         entries[0][0] = 4;
         entries[0][1] = 17;
         entries[0][2] = 3;
         entries[0][3] = 14;
         scores[0] = 1000;
      }
   
      // The field is taken from the first row, and the local topScore above only decides whether
      // to seed.
      this.topScore = scores[0];
   }  
}
