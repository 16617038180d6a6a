import java.util.Vector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A box of text, or a plain icon when its text is one symbol. A box without text is an outline.
 */
public final class TextBox
{
    // Pixel width of the widest line of the text set last.
    public static int widest;

    /**
     * Each entry is one line of the text, split at '\n'.
     */
    private String[] lines;
    private Font font;
    private int width;

    /**
     * A null font is the default font.
     */
    public final void setText(String s, Font f)
    {
        font = f == null ? Font.getDefaultFont() : f;
        Vector v = new Vector();
        int start = 0;
        // A trailing '\n' adds an empty last line, and an empty string gives one empty line.
        for (int i = s.indexOf('\n'); i >= 0; i = s.indexOf('\n', start))
        {
            v.addElement(s.substring(start, i));
            start = i + 1;
        }
        v.addElement(s.substring(start));
        lines = new String[v.size()];
        v.copyInto(lines);
        widest = 0;
        for (int i = 0; i < lines.length; i++)
        {
            widest = Math.max(widest, font.stringWidth(lines[i]));
        }
        width = widest;
    }

    /**
     * Draws the box at x, y, at least w by h, with its border and text in colour. Each box here
     * has one frame.
     */
    public final void draw(Graphics g, int frame, int x, int y, int w, int h, int colour)
    {
        int lineHeight = font.getHeight();
        // Text starts 2 pixels in from x, so 4 more than the widest line leaves a margin on each
        // side.
        w = Math.max(w, width + 4);
        // For example, two lines of a 12-pixel font need 2 * 12 + 2 = 26 pixels.
        h = Math.max(h, lines.length * lineHeight + 2);
        // With no visible text the box stays a bare outline over what is behind it.
        if (width > 0)
        {
            g.setColor(0xFFFFFF);
            g.fillRect(x, y, w, h);
        }
        g.setColor(colour);
        // drawRect covers width + 1 pixels, so w - 1 keeps the border inside w by h.
        g.drawRect(x, y, w - 1, h - 1);
        g.setFont(font);
        for (int i = 0; i < lines.length; i++)
        {
            g.drawString(lines[i], x + 2, y + 1 + i * lineHeight, Graphics.TOP | Graphics.LEFT);
        }
    }
}
