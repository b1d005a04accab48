/*
 * Shows and edits two settings, difficulty and sound, and keeps them in a record store. The
 * constructor loads saved values, and handleKey changes them. Key 0 steps the current row back,
 * key 1 steps it forward, and key 2 swaps rows. drawOptions repaints the whole screen each call,
 * and saveOptions writes the values back. The values are static, so playSound and any other reader
 * see the latest choice without an instance.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class OptionsMenu { 
    /**
     * Index 0 is difficulty from 0 to 2, and index 1 is sound, where 0 lets playSound play.
     */
    public static int[] optionValues={0,0};
    
    private static final int[] optionColors={0xFFFFFF,0xf7ff1a}; 
    private static final String[][] optionLabels={{ "简单", "一般", "困难" },{ "打开", "关闭" }};
    
    private int selectedRow=0;
	private String recordStoreName="erdobombo"; 
	
	public OptionsMenu(){
       loadOptions();
    
    } 

    public void drawOptions() {
	BufferedSurface.bufferGraphics.setClip(0,0,GameConfig.screenWidth,GameConfig.screenHeight);
	BufferedSurface.bufferGraphics.setColor(0,0,0);
	BufferedSurface.bufferGraphics.fillRect(0,0,GameConfig.screenWidth,GameConfig.screenHeight);
	BufferedSurface.bufferGraphics.setColor(247,255,26);
	Draw.drawText(BufferedSurface.bufferGraphics, "设  置",69,40);
	
	if (selectedRow == 0){
	    Draw.drawArrow(BufferedSurface.bufferGraphics,91,66, 0, 0xff6e0c);
	    Draw.drawArrow(BufferedSurface.bufferGraphics,130,66, 1, 0xff6e0c);
	    } else {
		Draw.drawArrow(BufferedSurface.bufferGraphics,91,94, 0, 0xff6e0c);
		Draw.drawArrow(BufferedSurface.bufferGraphics,130,94, 1, 0xff6e0c);
		}
	    // The colors swap with selectedRow, so the selected row is always drawn white and the
	    // other yellow.
	    BufferedSurface.bufferGraphics.setColor(optionColors[selectedRow]);
	    Draw.drawText(BufferedSurface.bufferGraphics,"难    度", 39,64);
	    Draw.drawLabel(BufferedSurface.bufferGraphics,optionLabels[0][optionValues[0]],100,64, optionColors[selectedRow],0);
	    BufferedSurface.bufferGraphics.setColor(optionColors[1 - selectedRow]);
	    Draw.drawText(BufferedSurface.bufferGraphics,"声    音", 39,92);
	   Draw.drawLabel(BufferedSurface.bufferGraphics,optionLabels[1][optionValues[1]], 100,92, optionColors[1 - selectedRow], 0);
    }

    public void handleKey(int keyCode) {
	switch (keyCode) {
	case 0: //上一个选项
	    optionValues[selectedRow]--;
	    // Wraps around; e.g. difficulty 0 stepped back becomes 2, and sound 1 stepped forward
	    // becomes 0.
	    if (optionValues[selectedRow] <0) optionValues[selectedRow]=optionLabels[selectedRow].length-1;
	    break;
	case 1: //下一个选项
	    optionValues[selectedRow]++;
	    if (optionValues[selectedRow] > optionLabels[selectedRow].length-1) optionValues[selectedRow]= 0;
	    break;
	case 2: //切换选项行
	    selectedRow = 1- selectedRow;
	    break;
	}
   }

    public static void playSound(String msg) {
	if (optionValues[1] == 0)
	    SoundPlayer.play(msg);
    }

   public void saveOptions() {
	ByteArrayOutputStream bout= new ByteArrayOutputStream();
	DataOutputStream dout=new DataOutputStream(bout);
	 try {
	// Two big-endian ints, eight bytes, in the order loadOptions reads them back.
	dout.writeInt(optionValues[0]);
	dout.writeInt(optionValues[1]);
				 }
	     catch (Exception ex) {
		 System.out.println("save option error:  " + ex.getMessage());
	     }
	RecordStore rds= null;
        try {
	    rds= RecordStore.openRecordStore(recordStoreName, true);
	    // A new store has no records, so the first save adds one, which becomes record ID 1; later
	    // saves overwrite it, and loadOptions reads it.
	    if (rds.getNumRecords() < 1) {
		rds.addRecord(bout.toByteArray(),0,bout.size());
	        } else {
		rds.setRecord(1, bout.toByteArray(),0, bout.size());
	        }
	    }catch (Exception ex) {
		 System.out.println("write option file error:   " + ex.getMessage());
	    } finally {
		try {
		    if (rds != null)
			rds.closeRecordStore();
		} catch (Exception ex) {
		    System.out.println("write option file error:   " + ex.getMessage());
		}
	    }
        
	}

	private void loadOptions() {
	    byte[] data=null;
	    int len=-1;
	try {
	    RecordStore rds= RecordStore.openRecordStore(recordStoreName, true);
	    if (rds.getNumRecords() > 0) {
		len=rds.getRecordSize(1);
		data=new byte[len];
		rds.getRecord(1, data,0);
	     }
		 rds.closeRecordStore();
	}catch (Exception ex) {
		
	    System.out.println("read option file error:  " + ex.getMessage());
	}
       // len stays -1 when the store is empty or could not be read, which keeps the current
       // values.
       if (len >0) {
	  ByteArrayInputStream bin=new ByteArrayInputStream(data);
	  DataInputStream din=new DataInputStream(bin);
	  try{
	      optionValues[0]=din.readInt();
	      optionValues[1]=din.readInt();
	     } catch (Exception ex) {
		 System.out.println("load option error:   " + ex.getMessage());
	    }
     }
}
}
