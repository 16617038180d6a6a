import javax.microedition.lcdui.Graphics;

/**
 * The pointer that marks a winning seat.
 */
public final class Cursor
{
    public int x;
    public int y;

    public final void show()
    {
        // Works only inside a paint, which sets Table.canvasGraphics.
        Graphics g = Table.canvasGraphics;
        g.setColor(0xFFFF00);
        g.fillTriangle(x, y, x + 8, y + 4, x, y + 8);
    }
}
