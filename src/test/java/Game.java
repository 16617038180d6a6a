import javax.microedition.lcdui.Canvas;
import org.microemu.app.Headless;

/**
 * Starts the game once in MicroEmulator's Headless runner, on the system class loader, and waits
 * on it. A look at the table holds its lock, so the game thread stands still meanwhile.
 */
final class Game
{
    static void start() throws InterruptedException
    {
        // The game starts only once per JVM, and later test classes reuse the running table.
        if (Table.screen == null)
        {
            Headless.main(new String[] {"--usesystemclassloader", "--quiet", "PokerMIDlet"});
            // The last seat is filled last, so once it is set the table is ready.
            while (Table.seats == null || Table.seats[Table.seatCount - 1] == null)
            {
                Thread.sleep(10);
            }
            // Under the lock, because the game thread reads these values.
            synchronized (Table.class)
            {
                // No tone device here, and no need to wait a tenth of a second a tick.
                Table.settings[4] = 1;
                Table.tickTime = 1;
            }
        }
    }

    static boolean yourTurn()
    {
        return Table.activePlayer == Table.humanPlayer && !Table.humanPlayer.actionDone;
    }

    // Waits until the game has taken the last key and waits for the next: your turn or a deal.
    static void waitForKey() throws InterruptedException
    {
        await(true);
    }

    // Presses a key and waits until the game has taken it.
    static void press(int keyCode) throws InterruptedException
    {
        Table.screen.keyPressed(keyCode);
        await(false);
    }

    private static void await(boolean forKey) throws InterruptedException
    {
        long deadline = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < deadline)
        {
            synchronized (Table.class)
            {
                // Key 0 means the game has taken the key. To wait for the next key, the game must
                // also be out of the replay and waiting on a deal or on your turn.
                if (Table.key == 0 && (!forKey || !Table.isReplay() && (Table.handOver || yourTurn())))
                {
                    return;
                }
            }
            Thread.sleep(1);
        }
        throw new AssertionError("the game does not take the key");
    }

    // Folds the hand in progress, if any, so that the game waits for a deal.
    static void endHand() throws InterruptedException
    {
        waitForKey();
        while (!Table.handOver)
        {
            // Key 1 folds, and each fold waits while the bots play on.
            press(Canvas.KEY_NUM1);
            waitForKey();
        }
    }

    // Plays on, dealing when a hand is over, until it is your turn.
    static Player yourNextTurn() throws InterruptedException
    {
        waitForKey();
        while (!yourTurn())
        {
            press(Canvas.KEY_NUM5);
            waitForKey();
        }
        return Table.humanPlayer;
    }
}
