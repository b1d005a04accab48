/*
 * A cyclic option list drawn into BufferedSurface's shared buffer graphics, where labels and
 * values are parallel arrays indexed by selected. previous and next wrap at both ends, and
 * getValue returns the value that belongs to the current label. The constructor sets the small
 * system font on that shared buffer and sizes every item box from the widest label and the font
 * height.
 */
import javax.microedition.lcdui.Font;

public class OptionSelector {
    public int x;
    public int y;
    public int spacing = 3;
    /**
     * When layout is 1, only the selected label is drawn; any other value stacks the previous,
     * selected and next labels, spacing px apart.
     */
    public int layout = 3;
    
    public String[] labels;
    public int[] values;
    public int selected;
    
    public int selectedColor = 0xffffff;
    public int normalColor = 0xb3f66d;
    public int itemWidth = 0;
    public int itemHeight = 0;
    
    public OptionSelector(int x, int y, String[] labels, int[] values){
        this.x = x;
        this.y = y;
        this.labels = labels;
        this.values = values;
        
        measureItems();
    }
    
    public void setColors(int selected, int normal){
        selectedColor = selected;
        normalColor = normal;
    }
    
    public void draw(){
        if(layout == 1){
            drawItem(x, y, selectedColor, labels[selected]);
        } else {
            int posY = y;
            // The neighbours wrap around, so with three labels and selected 0 the rows show labels
            // 2, 0 and 1; with a single label, all three rows show it.
            int index = selected-1;
            if(index < 0)
                index = labels.length-1;
            
            drawItem(x, posY, normalColor, labels[index]);
            posY += itemHeight+spacing;
            drawItem(x, posY, selectedColor, labels[selected]);
            posY += itemHeight+spacing;
            index = selected+1;
            if(index > labels.length-1)
                index = 0;
                
            drawItem(x, posY, normalColor, labels[index]);
        }
    }
    
    private void measureItems(){
        // Setting the font here also changes it for all other drawing on the shared buffer
        // graphics, and drawItem relies on this font still being set.
        BufferedSurface.bufferGraphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        
        for(int i=0; i<labels.length; i++){
            int width = BufferedSurface.bufferGraphics.getFont().stringWidth(labels[i]);
            if(itemWidth < width)
                itemWidth = width;
                
            // The height is one less than the font height, and it is the same for every label.
            int height = BufferedSurface.bufferGraphics.getFont().getHeight()-1;
            if(itemHeight < height)
                itemHeight = height;
        }
    }
    
    private void drawItem(int x, int y, int fill, String text){
        // The box is filled in the state colour and the label is drawn in black on it, so the fill
        // colour is what shows which item is selected.
        BufferedSurface.bufferGraphics.setClip(x, y, itemWidth, itemHeight);
        BufferedSurface.bufferGraphics.setColor(fill);
        BufferedSurface.bufferGraphics.fillRect(x, y, itemWidth, itemHeight);
        BufferedSurface.bufferGraphics.setColor(0x000000);
        BufferedSurface.bufferGraphics.drawString(text, x, y, 0);
    }
    
    public void previous(){
        if(selected == 0)
            selected = labels.length - 1;
        else
            selected--;
    }
    
    public void next(){
        if(selected == labels.length - 1)
            selected = 0;
        else
            selected++;
    }
    
    public int getValue(){
        return values[selected];
    }
}
