import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: creates the table screen, shows it and starts its thread.
 */
public final class PokerMIDlet extends MIDlet
{
    private Table table;

    protected void startApp()
    {
        // startApp runs again after each pause; the table and its thread are made only once.
        if (table == null)
        {
            table = new Table();
            Display.getDisplay(this).setCurrent(table);
            new Thread(table).start();
        }
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean unconditional)
    {
    }
}
