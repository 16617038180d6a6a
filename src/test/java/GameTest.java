/*
 * Drives the one running game through Game's key helpers and checks Table's static state, reading
 * it under the Table.class lock so the game thread holds still. The tests run in name order on a
 * shared table, so each builds on what the one before left: most first call Game.endHand so the
 * game waits for a deal, then change chips and press 5 to deal. assertActionsAllowed replays each
 * finished hand's recorded actions against the betting rules, and t5 compares the lines logged to
 * System.out in a hand and in its replay.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.Scanner;
import javax.microedition.lcdui.Canvas;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The running game, in the order it is played: seating, whole hands, your keys, the replay.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest
{
    @BeforeClass
    public static void start() throws InterruptedException
    {
        // Game.start does nothing once Table.screen is set, so this class and RulesTest share one
        // game.
        Game.start();
    }

    @Test
    public void t1SeatsYouAndFourBotsAtStart() throws InterruptedException
    {
        // The "\A" delimiter makes the whole resource one token, so texts holds the file entire.
        String texts = new Scanner(GameTest.class.getResourceAsStream("/text.txt"), "UTF-8").useDelimiter("\\A").next();
        // Waiting for a key means seating is done before the seats are read.
        Game.waitForKey();
        synchronized (Table.class)
        {
            assertEquals(5, Table.seats.length);
            assertSame(Table.humanPlayer, Table.seats[0]);
            assertTrue(Table.seats[0].isHuman());
            assertEquals(Table.text(104), Table.seats[0].name);
            String names = "";
            for (int i = 0; i < 5; i++)
            {
                Player p = Table.seats[i];
                assertEquals(1000, p.chips);
                if (i > 0)
                {
                    assertFalse(p.isHuman());
                    // Each name is stored between bars, so a short name that is part of a longer
                    // one, such as "Al" in "Alan", is not taken for a repeat.
                    assertFalse("names repeat", names.contains("|" + p.name + "|"));
                    names += "|" + p.name + "|";
                    assertTrue("not in text.txt: " + p.name, texts.contains(" " + p.name + "\n"));
                    // Every bot starts from the same four rangeTable entries.
                    assertEquals(Table.rangeTable[24], p.rangeLow);
                    assertEquals(Table.rangeTable[25], p.rangeHigh);
                    assertEquals(Table.rangeTable[28], p.aggression);
                    assertEquals(Table.rangeTable[29], p.bluffThreshold);
                }
            }
        }
    }

    @Test
    public void t2SetNameFlagsNamesWiderThanTheLayout() throws InterruptedException
    {
        // The lock keeps the game from drawing or reading the name while it is swapped.
        synchronized (Table.class)
        {
            Player p = Table.seats[1];
            String name = p.name;
            p.setName("Al");
            assertFalse(p.nameTooWide);
            p.setName("Maximilian Alexander");
            assertTrue(p.nameTooWide);
            // Puts the old name back so later tests see the seat as it was.
            p.setName(name);
        }
    }

    @Test
    public void t3BrokeBotsGiveUpTheirSeatsAndYouStartAgain() throws InterruptedException
    {
        // The hand must be over before chips change, so that the next deal (key 5) sees them.
        Game.endHand();
        Player broke = Table.seats[2];
        broke.setChips(0);
        Game.press(Canvas.KEY_NUM5);
        Game.waitForKey();
        // Seat 2 holds a new Player whose name no seat shared with the broke one.
        assertNotSame(broke, Table.seats[2]);
        for (int i = 0; i < 5; i++)
        {
            assertFalse(broke.name.equals(Table.seats[i].name));
        }
        // recordChips keeps each seat's chips as the hand began, so the new seat came in with
        // 1000.
        assertEquals(1000, Table.recordChips[2]);
        Game.endHand();
        // With your chips at 0, the next deal resets every seat to 1000.
        Table.humanPlayer.setChips(0);
        Game.press(Canvas.KEY_NUM5);
        Game.waitForKey();
        for (int i = 0; i < 5; i++)
        {
            assertEquals(1000, Table.recordChips[i]);
        }
    }

    @Test
    public void t3WholeHandsKeepChipsAndPayTheBestHands() throws InterruptedException
    {
        // A big blind short of chips goes all-in, yet the bet to call stays the whole big blind.
        Game.endHand();
        // Deals and folds until the button is at seat 1, so the next deal's blinds fall on known
        // seats.
        while (Table.button != 1)
        {
            Game.press(Canvas.KEY_NUM5);
            Game.endHand();
        }
        Table.humanPlayer.setChips(1000);
        Table.seats[4].setChips(10);
        Game.press(Canvas.KEY_NUM5);
        Game.waitForKey();
        assertTrue(Game.yourTurn());
        assertEquals(20, Table.highestBet);
        Game.endHand();
        // Seeding Table.random and the key picker fixes both sequences, so a failing hand comes
        // back the same way on every run.
        Table.random.setSeed(3);
        Random you = new Random(5);
        // KEY_NUM2 fills three of the six slots, so about half the random picks press it.
        int[] keys = {Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM3, Canvas.KEY_NUM1, Canvas.KEY_NUM0};
        for (int hand = 0; hand < 40; hand++)
        {
            Game.press(Canvas.KEY_NUM5);
            Game.waitForKey();
            while (!Table.handOver)
            {
                Game.press(keys[you.nextInt(keys.length)]);
                Game.waitForKey();
            }
            synchronized (Table.class)
            {
                int before = 0;
                int after = 0;
                // Starts below any score, so the first unfolded seat always sets it.
                int best = -1;
                for (int i = 0; i < 5; i++)
                {
                    before += Table.recordChips[i];
                    after += Table.seats[i].chips;
                    if (!Table.seats[i].folded)
                    {
                        best = Math.max(best, Table.seats[i].getShowdownScore());
                    }
                }
                // No chip is made or lost: the stacks at the start of the hand add up to the
                // stacks after.
                assertEquals("chips of hand " + hand, before, after);
                assertEquals(0, Table.totalPot());
                for (int i = 0; i < 5; i++)
                {
                    Player p = Table.seats[i];
                    if (!p.folded && p.getShowdownScore() == best)
                    {
                        // Every unfolded seat that ties the best score must show its hand.
                        assertTrue("the best hand wins", p.showHand);
                    }
                }
                // Still under the lock, so recordActions cannot change while it is replayed.
                assertActionsAllowed();
            }
        }
    }

    // Plays the recorded actions of the last hand over by the rules; fails on one they forbid.
    private static void assertActionsAllowed()
    {
        // Each action is {seat, street, kind, amount}: kind 0 folds, 1 calls up to the high bet, 2
        // raises to a[3], and any other kind puts in the whole stack.
        int[] chips = Table.recordChips.clone();
        int[] bet = new int[5];
        boolean[] out = new boolean[5];
        int street = 0;
        int high = 20;
        int raise = 20;
        for (int i = 1; i <= 2; i++)
        {
            int s = (Table.button + i) % 5;
            // Small blind at button+1 posts 10 and big blind at button+2 posts 20, or less if
            // short; for example, button 3 puts 10 on seat 4 and 20 on seat 0.
            bet[s] = Math.min(10 * i, chips[s]);
            chips[s] -= bet[s];
        }
        for (int i = 0; i < Table.recordActions.size(); i++)
        {
            int[] a = (int[])Table.recordActions.elementAt(i);
            int s = a[0];
            if (a[1] != street)
            {
                street = a[1];
                bet = new int[5];
                high = 0;
                // On a new street the bets clear, nobody has bet, and the minimum raise is back to
                // 20.
                raise = 20;
            }
            assertFalse("a folded seat acts", out[s]);
            // A seat with no chips left is all-in and may not act again.
            assertTrue("an all-in seat acts", chips[s] > 0);
            int to = bet[s] + chips[s];
            if (a[2] == 0)
            {
                out[s] = true;
                continue;
            } else
            if (a[2] == 1)
            {
                to = high;
            } else
            if (a[2] == 2)
            {
                // A raise must reach the high bet plus the last raise: with high 20 and raise 20,
                // it must be at least 40.
                assertTrue("a raise under the minimum", a[3] >= high + raise);
                to = a[3];
            }
            assertTrue("a bet over the stack", to - bet[s] <= chips[s]);
            if (to > high)
            {
                // A raise to 60 over 20 makes the next minimum 60 + 40 = 100; a bet that does not
                // pass the high bet leaves both values as they were.
                raise = to - high;
                high = to;
            }
            chips[s] -= to - bet[s];
            bet[s] = to;
        }
    }

    @Test
    public void t4KeysPlayYourTurn() throws InterruptedException
    {
        // Restores your stack so the raises below have room.
        Game.endHand();
        Table.humanPlayer.setChips(1000);
        Player p = Game.yourNextTurn();
        int chips = p.chips;
        int high = Table.highestBet;
        int bet = p.currentBet;
        Game.press(Canvas.KEY_NUM2);
        // A call pays only the difference: with a high bet of 20 and 10 already in, it costs 10.
        assertEquals(chips - (high - bet), p.chips);
        assertEquals(high, p.currentBet);
        assertEquals(high, Table.highestBet);

        p = Game.yourNextTurn();
        chips = p.chips;
        bet = p.currentBet;
        // One UP press moves the raise target 20 above p.limit, and 3 then raises to it.
        int to = p.limit + 20;
        // getKeyCode maps the UP game action to the key code this canvas uses for it.
        Game.press(Table.screen.getKeyCode(Canvas.UP));
        Game.press(Canvas.KEY_NUM3);
        assertEquals(to, p.currentBet);
        assertEquals(to, Table.highestBet);
        assertEquals(chips - (to - bet), p.chips);

        p = Game.yourNextTurn();
        chips = p.chips;
        Game.press(Canvas.KEY_NUM1);
        assertTrue(p.folded);
        assertEquals(chips, p.chips);

        // UP stops at your stack, and 3 there bets it all.
        p = Game.yourNextTurn();
        int stack = p.getMaxBet();
        // Twenty per press, with five spare presses, is enough to pass any stack; 1000 chips gives
        // 55 presses.
        for (int i = 0; i < p.chips / 20 + 5; i++)
        {
            Game.press(Table.screen.getKeyCode(Canvas.UP));
        }
        assertEquals(stack, Table.raiseTo);
        Game.press(Canvas.KEY_NUM3);
        assertEquals(0, p.chips);
        assertEquals(stack, p.currentBet);

        // When your clock runs out you check if you can, else fold; # only lets a tick pass.
        p = Game.yourNextTurn();
        boolean check = p.canCheck();
        synchronized (Table.class)
        {
            // Under the lock, the clock runs out before the game's next tick can see it partly
            // spent.
            p.reduceTimeRemaining(25000);
        }
        Game.press(Canvas.KEY_POUND);
        assertEquals(!check, p.folded);

        // With too few chips to raise, 3 does nothing.
        do
        {
            Game.endHand();
            p.setChips(30);
            p = Game.yourNextTurn();
        } while (p.hasRoomToRaise());
        chips = p.chips;
        bet = p.currentBet;
        high = Table.highestBet;
        Game.press(Canvas.KEY_NUM3);
        // Key 3 is ignored, so the turn is still yours and nothing moved.
        assertFalse(p.actionDone);
        assertEquals(chips, p.chips);
        assertEquals(bet, p.currentBet);
        assertEquals(high, Table.highestBet);
        // Folds so the game moves on and the next test starts with no turn pending.
        Game.press(Canvas.KEY_NUM1);
    }

    @Test
    public void t5ReplayRepeatsTheLastHand() throws InterruptedException
    {
        Game.endHand();
        PrintStream out = System.out;
        ByteArrayOutputStream live = new ByteArrayOutputStream();
        ByteArrayOutputStream replay = new ByteArrayOutputStream();
        try
        {
            // Autoflush, so every line is in the buffer when the hand ends.
            System.setOut(new PrintStream(live, true));
            Game.press(Canvas.KEY_NUM5);
            Game.waitForKey();
            while (!Table.handOver)
            {
                Game.press(Canvas.KEY_NUM2);
                Game.waitForKey();
            }
            // Seats, stacks and board of the live hand, kept to check that the replay leaves them
            // as they were.
            Player[] seats = Table.seats.clone();
            int[] chips = new int[5];
            for (int i = 0; i < 5; i++)
            {
                chips[i] = seats[i].chips;
            }
            Card[] board = Table.board.clone();
            System.setOut(new PrintStream(replay, true));
            // Key * replays the hand just played while its log goes to the second buffer.
            Game.press(Canvas.KEY_STAR);
            Game.waitForKey();
            assertEquals(announcements(live), announcements(replay));
            // Guards against both logs being empty and so equal.
            assertTrue(announcements(live).contains(" wins "));
            for (int i = 0; i < 5; i++)
            {
                // Replay uses the same Player objects and pays no chips a second time.
                assertSame(seats[i], Table.seats[i]);
                assertEquals(chips[i], seats[i].chips);
                assertEquals(board[i].rank(), Table.board[i].rank());
                assertEquals(board[i].suit(), Table.board[i].suit());
            }
            assertSame(seats[0], Table.humanPlayer);
        }
        finally
        {
            // Put back even when an assertion fails, so later output is not lost.
            System.setOut(out);
        }
    }

    // The lines the table logs for each announcement and pot won.
    private static String announcements(ByteArrayOutputStream log)
    {
        StringBuilder lines = new StringBuilder();
        for (String line : log.toString().split("\n"))
        {
            // Lines without a leading '[' are not part of the comparison.
            if (line.startsWith("["))
            {
                lines.append(line).append('\n');
            }
        }
        return lines.toString();
    }
}
