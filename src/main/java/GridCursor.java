/**
 * Moves a cursor over cells 0 to 27, laid out as seven columns by four rows and wrapping at every
 * edge, and records picked cells in the shared four-entry slots array. In select, cells below 26
 * append a pick, 26 removes the last one, and 27 reports confirmation.
 */
public class GridCursor extends BufferedSurface
{

    public int index;
    private static int filled;
    public static int[] slots = {
        -1, -1, -1, -1
    };

    public GridCursor()
    {
        index = 0;
        filled = 0;
    }

    public void moveUp()
    {
        if(index > 6)
        {
            index -= 7;
        } else
        {
            index += 21;
        }
    }

    public void moveDown()
    {
        if(index < 21)
        {
            index += 7;
        } else
        {
            index -= 21;
        }
    }

    public void moveLeft()
    {
        if(index % 7 == 0)
        {
            index += 6;
        } else
        {
            index--;
        }
    }

    public void moveRight()
    {
        if((index + 1) % 7 == 0)
        {
            index -= 6;
        } else
        {
            index++;
        }
    }

    public void reset()
    {
    	
    }

    public int select()
    {
        if(index == 26 && filled > 0)
        {
            filled--;
            slots[filled] = -1;
            return 26;
        }
        if(index == 27)
        {
            reset();
            return 27;
        }
        if(index < 26)
        {
            // With four picks already stored, a new pick overwrites the fourth, and filling the
            // fourth moves the cursor to cell 27.
            if(filled == 4)
                filled--;
            slots[filled] = index;
            filled++;
            if(filled == 4)
                index = 27;
        }
        return 0;
    }
}
