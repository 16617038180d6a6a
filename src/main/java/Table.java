import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;

/**
 * The table screen and the hand flow: you against bots at one table. All table state is static.
 * The game thread holds the Table.class lock except while it pauses; paint and keys take it too.
 */
public final class Table extends Canvas implements Runnable
{
    // Seating. You sit at position 0, the bots after you.
    static Player[] seats;
    /**
     * The arrays below are sized from this when the class loads, so it must not change later.
     */
    static int seatCount = 5;
    static Player humanPlayer;
    // The player's settings: [4] sound off when not 0, [103] your avatar slot.
    static int[] settings = new int[104];
    static int gameMode;
    // Six entries a seat count: rangeLow, rangeHigh, -, -, aggression, bluffThreshold.
    static int[] rangeTable = new int[seatCount * 6];
    private static Hashtable texts = new Hashtable();
    private static final int FIRST_NAME = 2001;
    private static final int NAME_COUNT = 12;
    private static int nameIndex = -1;
    private static final int START_CHIPS = 1000;

    // Layout rows: group, index, x, y, width, height, text box. Group 9 holds screen points by seat
    // position (14 seat, 23 bet, 32 turn marker), group 8 points from a seat's origin.
    private static final int[] LAYOUT =
    {
        9, 14, 59, 152, 0, 0, 0,
        9, 15, 1, 88, 0, 0, 0,
        9, 16, 1, 1, 0, 0, 0,
        9, 17, 117, 1, 0, 0, 0,
        9, 18, 117, 88, 0, 0, 0,
        9, 23, 66, 110, 0, 0, 0,
        9, 24, 2, 73, 0, 0, 0,
        9, 25, 2, 44, 0, 0, 0,
        9, 26, 128, 44, 0, 0, 0,
        9, 27, 130, 73, 0, 0, 0,
        9, 32, 46, 153, 0, 0, 0,
        9, 33, 61, 89, 0, 0, 0,
        9, 34, 61, 2, 0, 0, 0,
        9, 35, 104, 2, 0, 0, 0,
        9, 36, 104, 89, 0, 0, 0,
        8, 3, 0, 0, 54, 0, 0,
        8, 4, 2, 1, 58, 40, 0,
        8, 11, 14, -24, 0, 0, 0,
        8, 12, 30, -24, 0, 0, 0,
        8, 13, 0, 41, 33, 23, 0,
        8, 14, 2, 42, 0, 0, 0,
        8, 15, 17, 42, 0, 0, 0,
        8, 26, 47, 2, 0, 0, 0
    };
    static int cursorX;
    static int cursorY;
    static int maxWidth;
    static int maxHeight;
    static int selectedIndex;
    static TextBox[] textBoxes = {new TextBox()};
    // [2] the sound-on icon, [7] the turn marker, [12] the showdown box.
    static TextBox[] icons = new TextBox[13];

    // Painting.
    static Graphics canvasGraphics;
    static int decimals;
    static int offset = 20;
    static boolean showBanner;
    static boolean needsAnim;
    static boolean forceShow;
    static int tick;
    static int tickTime = 100;
    static Table screen;
    private static Font small;
    private static int savedColour;
    private static Font savedFont;
    private static Object[][] fields = new Object[11][2];
    // Boxes on show: {box, owner, {x, y, frame, first tick, end tick}}.
    private static Vector boxes = new Vector();
    private static String[] messages = new String[seatCount];

    // Sounds and showdown levels.
    static int callTextId = 1041;
    static int checkTextId = 1042;
    static int raiseTextId = 1043;
    static boolean soundAvailable = true;
    static boolean soundHeld;
    static int bestShowdownLevel = -1;
    static boolean showdownLevelSet;
    static int tableType;
    static int variant;

    // The hand. street is the count of board cards.
    static int street;
    static Card[] board = new Card[5];
    static int highestBet;
    static int minRaise;
    static int streetActions;
    static int streetState;
    static int raiseCount;
    static int[] raiseCounts = new int[4];
    static Player activePlayer;
    static Player lastAggressor;
    static Player focusedPlayer;
    static int boardLow;
    static int boardHigh;
    static int boardMask;
    static Card[][] pairTable;
    static Random random = new Random();
    static int button;
    /**
     * Starts true so the screen begins between hands.
     */
    static boolean handOver = true;
    private static boolean bigBlindDue;
    static int key;
    static int raiseTo;
    private static byte[] deck;
    private static int dealt;
    // Each seat's chips collected into the pot this hand.
    private static int[] paid = new int[seatCount];

    // The last hand, beside its button, seats and deck that stay until the next: its starting
    // chips, its actions {seat, street, what, amount} and the cards of its deal you saw face up.
    static boolean replayFlag;
    static boolean isLive;
    static int[] recordChips = new int[seatCount];
    static Vector recordActions = new Vector();
    /**
     * Indexed by deck position: a 5-seat hand deals 15 cards, 10 in the hole and 5 on the board.
     */
    private static boolean[] seen = new boolean[24];

    public Table()
    {
        screen = this;
        setFullScreenMode(true);
        small = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        try
        {
            // Each line is an id, one space and its text; a line without a space throws, and so
            // does a blank one.
            Reader in = new InputStreamReader(getClass().getResourceAsStream("/text.txt"), "UTF-8");
            StringBuffer line = new StringBuffer();
            // At end of stream the loop runs once more while a last line lacks its newline, so
            // that line is still stored.
            for (int c = in.read(); c != -1 || line.length() > 0; c = in.read())
            {
                if (c == '\n' || c == -1)
                {
                    String s = line.toString();
                    int space = s.indexOf(' ');
                    texts.put(new Integer(Integer.parseInt(s.substring(0, space))), s.substring(space + 1));
                    line.setLength(0);
                } else
                if (c != '\r')
                {
                    line.append((char)c);
                }
            }
            in.close();
        }
        catch (IOException e)
        {
            // Read errors stop the start-up: painting and names need these texts.
            throw new RuntimeException(e.toString());
        }
        int[] ranges = {30, 60, 0, 0, 40, 25};
        // Only the row for the full table is filled: entries 24..29 for 5 seats.
        System.arraycopy(ranges, 0, rangeTable, (seatCount - 1) * 6, 6);
        // Places after the button: the button is late, then the blinds, early and middle.
        Player.positionClasses = new int[seatCount - 1][];
        // Only the full table's row is made, at index seatCount - 2, with one entry per place.
        Player.positionClasses[seatCount - 2] = new int[] {2, 3, 3, 0, 1};
        Player.equityTable = new int[13][13];
        for (int i = 0; i < 13; i++)
        {
            for (int j = 0; j < 13; j++)
            {
                Player.equityTable[i][j] = 1;
            }
        }
        Player.cursor = new Cursor();
        icons[2] = new TextBox();
        icons[2].setText("\u266a", null);
        icons[7] = new TextBox();
        icons[7].setText(">", null);
        icons[12] = new TextBox();
        icons[12].setText("", null);
        seats = new Player[seatCount];
        for (int i = 0; i < seatCount; i++)
        {
            // Seat 0 is you and gets -1 where each bot gets its seat number.
            seats[i] = new Player(i, i == 0 ? -1 : i);
            seats[i].setChips(START_CHIPS);
        }
        if (settings[4] == 0 && soundAvailable)
        {
            // The sound icon stays up; tick is still 0 here, so the end tick Integer.MAX_VALUE
            // does not overflow.
            drawBox(82, 2, 82, 2, icons[2], 0, 0, 0, null, -1, false, Integer.MAX_VALUE);
        }
    }

    public void run()
    {
        // The lock is held for good; only the waits in pause let paint and keyPressed in.
        synchronized (Table.class)
        {
            while (true)
            {
                // 5/FIRE deals the next hand, * replays the last one.
                pause(1);
                // Read and clear, so one press is acted on once.
                int k = key;
                key = 0;
                // Star needs a deck, so it does nothing before the first deal.
                if (k == KEY_STAR && deck != null)
                {
                    replay();
                } else
                if (k == KEY_NUM5 || k < 0 && getGameAction(k) == FIRE)
                {
                    nextHand();
                }
            }
        }
    }

    protected void keyPressed(int keyCode)
    {
        synchronized (Table.class)
        {
            // Only the latest press is kept; one not read by the next tick is lost.
            key = keyCode;
        }
    }

    /**
     * Each tick bumps tick, asks for a repaint and waits tickTime ms. The caller must hold the
     * Table.class lock, which wait needs and lets go of meanwhile.
     */
    private static void pause(int ticks)
    {
        for (int i = 0; i < ticks; i++)
        {
            tick++;
            screen.repaint();
            try
            {
                Table.class.wait(tickTime);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    // ---- Seating and text ----

    // The text id of the next bot name that no seat holds.
    static int nextNameId()
    {
        boolean taken = true;
        while (taken)
        {
            // Goes round from the last name given; with fewer seats than names a free one always
            // turns up, so the loop ends.
            nameIndex = (nameIndex + 1) % NAME_COUNT;
            taken = false;
            for (int i = 0; i < seatCount; i++)
            {
                taken |= seats[i] != null && text(FIRST_NAME + nameIndex).equals(seats[i].name);
            }
        }
        return FIRST_NAME + nameIndex;
    }

    static int slotFor(int id)
    {
        // Id 2001 is slot 0.
        return id - FIRST_NAME;
    }

    static String text(int id)
    {
        return (String)texts.get(new Integer(id));
    }

    static String formatText(int id, String arg)
    {
        String s = text(id);
        int i = s.indexOf('%');
        // Only the first % is replaced; the text must hold one.
        return s.substring(0, i) + arg + s.substring(i + 1);
    }

    static String formatAmount(int amount, boolean sign, int abbreviateFrom)
    {
        // Abbreviation truncates: with abbreviateFrom 100000, 123456 shows as 123K and 99999 in
        // full.
        String s = amount >= abbreviateFrom ? amount / 1000 + "K" : String.valueOf(amount);
        return sign ? "$" + s : s;
    }

    static String formatChips(int chips)
    {
        return formatAmount(chips, true, 100000);
    }

    static void announce(Player p, String s)
    {
        // Messages are kept by seat position and drawn under that seat.
        messages[p.position] = s;
        log("[" + p.describe() + "] " + s);
    }

    static void log(String s)
    {
        System.out.println(s);
    }

    // ---- Layout and painting ----

    static void select(int group, int index)
    {
        // Rows are 7 ints; the first match wins, and a missing row leaves the previous values in
        // place.
        for (int i = 0; i < LAYOUT.length; i += 7)
        {
            if (LAYOUT[i] == group && LAYOUT[i + 1] == index)
            {
                cursorX = LAYOUT[i + 2];
                cursorY = LAYOUT[i + 3];
                maxWidth = LAYOUT[i + 4];
                maxHeight = LAYOUT[i + 5];
                selectedIndex = LAYOUT[i + 6];
                return;
            }
        }
    }

    protected void paint(Graphics g)
    {
        // Paints only while the game thread waits in pause.
        synchronized (Table.class)
        {
            // Kept for the drawing calls that use canvasGraphics; it holds only during this paint.
            canvasGraphics = g;
            g.setColor(0x0B3D0B);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0x1E7B34);
            g.fillRoundRect(8, 20, 160, 150, 70, 70);
            g.setFont(small);
            g.setColor(0xFFFFFF);
            // The pot counts bets still in front of the seats as well as the collected ones.
            g.drawString(formatText(3001, formatAmount(totalPot(), true, 100000)), 88, 50, Graphics.TOP | Graphics.HCENTER);
            for (int i = 0; i < street; i++)
            {
                // Packs the card as the deck does: rank in the low 4 bits, suit from bit 4.
                drawCard(g, (byte)(board[i].rank() | board[i].suit() << 4), 51 + i * 15, 66);
            }
            // Row 8/4 gives every seat panel the same 58 by 40 size and its name offset 2, 1.
            select(8, 4);
            int nameX = cursorX;
            int nameY = cursorY;
            int w = maxWidth;
            int h = maxHeight;
            for (int i = 0; i < seatCount; i++)
            {
                Player p = seats[i];
                select(9, 14 + i);
                int x = cursorX;
                int y = cursorY;
                g.setColor(p.folded ? 0x333333 : 0x000000);
                g.fillRect(x, y, w, h);
                g.setColor(0x888888);
                g.drawRect(x, y, w - 1, h - 1);
                // Text is clipped to the panel; the clip is reset after each seat.
                g.setClip(x, y, w, h);
                // A name wider than the name width is drawn in the small font.
                g.setFont(p.nameTooWide ? small : Font.getDefaultFont());
                g.setColor(0xFFFFFF);
                g.drawString(p.describe(), x + nameX, y + nameY, Graphics.TOP | Graphics.LEFT);
                g.setFont(small);
                g.setColor(0xFFD700);
                g.drawString(p.chipsText, x + nameX, y + nameY + 14, Graphics.TOP | Graphics.LEFT);
                if (messages[i] != null)
                {
                    g.setColor(0x99CCFF);
                    g.drawString(messages[i], x + nameX, y + nameY + 26, Graphics.TOP | Graphics.LEFT);
                }
                g.setClip(0, 0, getWidth(), getHeight());
            }
            for (int i = 0; i < boxes.size(); i++)
            {
                Object[] box = (Object[])boxes.elementAt(i);
                int[] at = (int[])box[2];
                // A box shows from its first tick up to, not including, its end tick.
                if (tick >= at[3] && tick < at[4])
                {
                    // A box at a seat takes the seat's size.
                    ((TextBox)box[0]).draw(g, at[2], at[0], at[1], box[1] != null ? w : 0, box[1] != null ? h : 0, 0xFFFF00);
                }
            }
            for (int i = 0; i < seatCount; i++)
            {
                // Seats paint after the boxes and so over them.
                seats[i].paint(g);
            }
            // The bottom lines: your options and clock on your turn, else what the keys do now.
            Player p = humanPlayer;
            String first = "";
            String second = "";
            g.setFont(small);
            // A replay outranks the end-of-hand line, which outranks your options.
            if (isReplay())
            {
                first = text(3003);
            } else
            if (handOver)
            {
                first = text(3002);
            } else
            if (activePlayer == p && !p.actionDone)
            {
                String call;
                if (p.canCheck())
                {
                    call = text(checkTextId);
                } else
                if (p.canAffordCall())
                {
                    // The call is the gap to the highest bet: 60 against your 20 shows $40.
                    call = formatText(callTextId, formatAmount(highestBet - p.currentBet, true, 10000));
                } else
                {
                    // Short of the call, the offer is your whole stack.
                    call = formatText(1044, formatAmount(p.getMaxBet(), true, 10000));
                }
                // The digits match the keys humanTurn reads: 1, 2, 3 and 0.
                first = "1 " + text(1040) + " 2 " + call;
                if (p.hasRoomToRaise())
                {
                    // With no bet yet, text 1039 takes the place of the raise text.
                    second = "3 " + formatText(highestBet == 0 ? 1039 : raiseTextId, formatAmount(raiseTo, true, 10000)) + " ";
                }
                second += "0 " + formatText(1044, formatAmount(p.getMaxBet(), true, 10000));
                g.setColor(0xFF6666);
                // Seconds round up: 1 to 1000 ms show 1, 1001 shows 2.
                g.drawString(formatText(3004, String.valueOf((p.getTimeRemaining() + 999) / 1000)), getWidth() - 2, 194, Graphics.TOP | Graphics.RIGHT);
            }
            g.setColor(0xFFFFFF);
            g.drawString(first, 2, 194, Graphics.TOP | Graphics.LEFT);
            g.drawString(second, 2, 206, Graphics.TOP | Graphics.LEFT);
        }
    }

    // prepare() and finish() bracket a panel's drawing: the colour and font it changes come back.
    static void prepare()
    {
        savedColour = canvasGraphics.getColor();
        savedFont = canvasGraphics.getFont();
    }

    static void finish()
    {
        canvasGraphics.setColor(savedColour);
        canvasGraphics.setFont(savedFont);
    }

    static void drawPanel(Graphics g, int x, int y, int w, int h, boolean filled)
    {
        g.setColor(0x000000);
        if (filled)
        {
            g.fillRect(x, y, w, h);
        }
        g.setColor(0x888888);
        // The outline is one pixel in from w and h so it lies on the fill's edge.
        g.drawRect(x, y, w - 1, h - 1);
    }

    // A card face: the rank letter over the suit letter; diamonds and hearts in red.
    static void drawCard(Graphics g, byte code, int x, int y)
    {
        // Suit sits in bits 4 and 5, rank in the low 4 bits.
        int suit = code >> 4 & 3;
        g.setColor(0xFFFFFF);
        g.fillRect(x, y, 14, 20);
        g.setColor(0x000000);
        g.drawRect(x, y, 13, 19);
        g.setColor(suit == 1 || suit == 2 ? 0xCC0000 : 0x000000);
        g.setFont(small);
        // Only ranks 0..12 have a letter; the wildcard 13 and the unknown -1 must not be drawn
        // here.
        g.drawChar("23456789TJQKA".charAt(code & 0xf), x + 3, y, Graphics.TOP | Graphics.LEFT);
        g.drawChar("cdhs".charAt(suit), x + 4, y + 8, Graphics.TOP | Graphics.LEFT);
    }

    static void drawBack(Graphics g, int x, int y)
    {
        g.setColor(0x2040A0);
        g.fillRect(x, y, 14, 20);
        g.setColor(0xFFFFFF);
        g.drawRect(x, y, 13, 19);
    }

    static void setField(int field, int element, int width)
    {
        // Element 0 of a field holds its width, element 1 its text; drawField needs both set.
        fields[field][element] = new Integer(width);
    }

    static void setFieldText(int field, int element, String s)
    {
        fields[field][element] = s;
    }

    // Field 10 is a seat's bet: a chip and its amount on a dark strip of the field's width.
    static void drawField(Graphics g, int field, int x, int y)
    {
        g.setColor(0x0B3D0B);
        // The strip is 2 pixels wider than the stored width.
        g.fillRoundRect(x, y, ((Integer)fields[field][0]).intValue() + 2, 12, 6, 6);
        g.setColor(0xE03030);
        g.fillArc(x + 1, y + 1, 10, 10, 0, 360);
        g.setColor(0xFFFFFF);
        g.setFont(small);
        g.drawString((String)fields[field][1], x + 12, y, Graphics.TOP | Graphics.LEFT);
    }

    static int widthOf(int amount, int decimals)
    {
        // Measured as the bottom line formats, abbreviating from 10000: 25000 measures as "$25K".
        return small.stringWidth(formatAmount(amount, true, 10000));
    }

    /**
     * Shows box at x1, y1 for frames ticks after delay (-1: now), in the seat's size when it has an
     * owner. The boxes here stand still with one frame: x2, y2, loops, speed and flipped go unused.
     */
    static void drawBox(int x1, int y1, int x2, int y2, TextBox box, int frame, int loops, int speed, Player owner, int delay, boolean flipped, int frames)
    {
        // A negative delay means now.
        int first = tick + Math.max(0, delay);
        // Entries are only added here; startHand drops those that have ended.
        boxes.addElement(new Object[] {box, owner, new int[] {x1, y1, frame, first, first + frames}});
    }

    // The box is not showing with that frame (-1: any).
    static boolean isFree(TextBox box, int frame)
    {
        for (int i = 0; i < boxes.size(); i++)
        {
            Object[] shown = (Object[])boxes.elementAt(i);
            int[] at = (int[])shown[2];
            if (shown[0] == box && (frame == -1 || at[2] == frame) && tick >= at[3] && tick < at[4])
            {
                return false;
            }
        }
        return true;
    }

    // ---- Sounds ----

    // A short tone for each sound; the device without audio plays nothing.
    static void playSound(int sound, int loops, int priority)
    {
        try
        {
            // Note 60 is middle C and each sound id is a semitone up; 150 ms per loop at volume
            // 80.
            Manager.playTone(60 + sound, 150 * loops, 80);
        }
        catch (MediaException e)
        {
        }
    }

    // The sound ids follow the action words' text ids: 1040 fold is sound 12.
    static int soundOf(int textId)
    {
        return textId - 1028;
    }

    static boolean isBigBlindDue()
    {
        return bigBlindDue;
    }

    // Your best showdown level is kept.
    static void setShowdownLevel(int level)
    {
        // Starts at -1, so the first level of 0 or more is kept.
        bestShowdownLevel = Math.max(bestShowdownLevel, level);
    }

    static boolean isReplay()
    {
        return replayFlag;
    }

    static void fillFlags(boolean[] flags)
    {
        // flags may be no longer than 24.
        System.arraycopy(seen, 0, flags, 0, flags.length);
    }

    // ---- The hand ----

    static int smallBlind()
    {
        return 10;
    }

    static int bigBlind()
    {
        return 20;
    }

    static int randomBetween(int lo, int hi)
    {
        // Both ends are included: 3..5 gives 3, 4 or 5; hi below lo throws.
        return lo + random.nextInt(hi - lo + 1);
    }

    static int totalPot()
    {
        int total = 0;
        for (int i = 0; i < seatCount; i++)
        {
            total += paid[i] + seats[i].currentBet;
        }
        return total;
    }

    static int currentSeatIndex()
    {
        return activePlayer.position;
    }

    // The seat's place after the button, 0 being the button.
    static int placeOf(Player p)
    {
        // Adding seatCount keeps the remainder from going negative: button 3, seat 1 gives place
        // 3.
        return (p.position - button + seatCount) % seatCount;
    }

    static int maxBetOf(Player p)
    {
        return p.currentBet + p.chips;
    }

    static int playersInHand()
    {
        int n = 0;
        for (int i = 0; i < seatCount; i++)
        {
            if (!seats[i].folded)
            {
                n++;
            }
        }
        return n;
    }

    static boolean sameRank(int rank, int suit)
    {
        // True only when the board holds this exact card, rank and suit.
        for (int i = 0; i < street; i++)
        {
            if (board[i].rank() == rank && board[i].suit() == suit)
            {
                return true;
            }
        }
        return false;
    }

    // Broke bots give their seats to new bots; when you are broke every stack starts again.
    private static void nextHand()
    {
        // Read before the loop, so your zero stack refills every seat and no seat is then
        // replaced.
        boolean broke = humanPlayer.chips == 0;
        for (int i = 0; i < seatCount; i++)
        {
            if (broke)
            {
                seats[i].setChips(START_CHIPS);
            }
            if (seats[i].chips == 0)
            {
                // Only bots reach here: you at 0 chips were refilled above.
                seats[i] = new Player(i, i);
                seats[i].setChips(START_CHIPS);
            }
            // Starting stacks for the replay are taken after the refills.
            recordChips[i] = seats[i].chips;
        }
        // The button moves before the deal; the first hand has it on seat 1.
        button = (button + 1) % seatCount;
        deck = new byte[52];
        for (int i = 0; i < 52; i++)
        {
            // Rank in the low 4 bits, suit from bit 4: card 27 is rank 1 of suit 2, 0x21.
            deck[i] = (byte)(i % 13 | i / 13 << 4);
        }
        // Each slot swaps with a random one at or below it, so every order is as likely as random
        // allows.
        for (int i = 51; i > 0; i--)
        {
            int j = random.nextInt(i + 1);
            byte b = deck[i];
            deck[i] = deck[j];
            deck[j] = b;
        }
        recordActions.removeAllElements();
        for (int i = 0; i < seen.length; i++)
        {
            seen[i] = false;
        }
        startHand();
        bettingRound();
        // Stops once one seat is left or the river is out.
        while (playersInHand() > 1 && street < 5)
        {
            pause(6);
            nextStreet();
            // When at most one seat can still bet, the board is dealt out without betting.
            int bettors = 0;
            for (int i = 0; i < seatCount; i++)
            {
                if (!seats[i].folded && !seats[i].allIn)
                {
                    bettors++;
                }
            }
            if (bettors > 1)
            {
                bettingRound();
            }
        }
        endHand();
    }

    // The blinds go in and the deck's cards are dealt from the seat after the button, yours face up.
    private static void startHand()
    {
        handOver = false;
        street = 0;
        dealt = 0;
        raiseCount = 0;
        streetActions = 0;
        streetState = 0;
        for (int i = 0; i < 4; i++)
        {
            raiseCounts[i] = 0;
        }
        for (int i = 0; i < boxes.size(); i++)
        {
            if (((int[])((Object[])boxes.elementAt(i))[2])[4] <= tick)
            {
                // i-- keeps the next box from being skipped after a removal.
                boxes.removeElementAt(i--);
            }
        }
        highestBet = 0;
        for (int i = 0; i < seatCount; i++)
        {
            seats[i].resetAll();
            seats[i].showHand = false;
            // Status 3 is in the hand; act and the deal set 4 for all-in.
            seats[i].status = 3;
            paid[i] = 0;
            messages[i] = null;
        }
        // isBigBlindDue is true only while the blinds go in.
        bigBlindDue = true;
        seats[(button + 1) % seatCount].commitChips(smallBlind());
        Player big = seats[(button + 2) % seatCount];
        big.commitChips(bigBlind());
        bigBlindDue = false;
        // Preflop the big blind counts as the last raiser.
        lastAggressor = big;
        // A big blind short of chips goes all-in for less; the bet to call is still the big blind.
        highestBet = bigBlind();
        minRaise = bigBlind();
        // Two passes round from the seat after the button, one card a pass: deck cards 0..9 for 5
        // seats.
        for (int i = 0; i < 2 * seatCount; i++)
        {
            Player p = seats[(button + 1 + i) % seatCount];
            // seen is indexed by deck position; your two cards are marked.
            seen[dealt] |= p == humanPlayer;
            p.dealCard(deck[dealt++]);
            // A blind can have put the seat all-in already.
            if (p.allIn)
            {
                p.status = 4;
            }
        }
        humanPlayer.setShown(true);
    }

    private static void collectBets()
    {
        for (int i = 0; i < seatCount; i++)
        {
            paid[i] += seats[i].currentBet;
            seats[i].setCurrentBet(0);
        }
        highestBet = 0;
        // Streets 0, 3, 4 and 5 store into slots 0, 1, 2 and 3; street has not moved on yet.
        raiseCounts[street == 0 ? 0 : street - 2] = raiseCount;
    }

    // Collects the bets, deals the flop, turn or river to the board and every seat, opens the street.
    private static void nextStreet()
    {
        collectBets();
        // Preflop deals three cards, then one a street.
        int count = street == 0 ? 3 : street + 1;
        for (int i = street; i < count; i++)
        {
            byte code = deck[dealt];
            seen[dealt++] = true;
            board[i] = new Card(code & 0xf, code >> 4 & 3);
            for (int j = 0; j < seatCount; j++)
            {
                seats[j].addCard(board[i]);
            }
        }
        street = count;
        // Start at the opposite ends so the first card sets both.
        boardLow = 12;
        boardHigh = 0;
        for (int i = 0; i < street; i++)
        {
            boardLow = Math.min(boardLow, board[i].rank());
            boardHigh = Math.max(boardHigh, board[i].rank());
        }
        minRaise = bigBlind();
        streetActions = 0;
        streetState = 0;
        raiseCount = 0;
        for (int i = 0; i < seatCount; i++)
        {
            // Everyone in the hand acts again on the new street.
            seats[i].actionDone = false;
        }
    }

    // Turns go round until a whole round passes with every seat still in having acted on the
    // highest bet, or being all-in.
    private static void bettingRound()
    {
        int idle = 0;
        // Preflop starts after the big blind, later streets after the button: button 0 gives seat
        // 3, then seat 1. seatCount idle seats in a row end the round, and so does one seat left.
        for (int i = (button + (street == 0 ? 3 : 1)) % seatCount; idle < seatCount && playersInHand() > 1; i = (i + 1) % seatCount)
        {
            Player p = seats[i];
            if (p.folded || p.allIn || p.actionDone)
            {
                idle++;
                continue;
            }
            idle = 0;
            activePlayer = p;
            if (p == humanPlayer)
            {
                humanTurn(p);
            } else
            {
                pause(8);
                botTurn(p);
            }
        }
        activePlayer = null;
    }

    // A bot's brain leaves actionCode and targetAmount, which the table plays.
    private static void botTurn(Player p)
    {
        p.startTurn(0);
        if (street == 0)
        {
            // Preflop the bot plays only hands whose category bit is set in its mask; the rest
            // check or fold.
            if ((p.computeActionMask(false) >> p.getPreflopCategory() & 1) != 0)
            {
                p.chooseAction(4, p.aggression, 7, 100 - p.aggression);
            } else
            {
                p.checkOrFold();
            }
        } else
        {
            p.makeDecision();
            // Draws count only before the river.
            boolean draw = street < 5 && (p.doIHaveAFlushDraw() || p.doIHaveAStraightDraw());
            if (draw && p.actionCode == 4 && !p.canCheck())
            {
                p.evaluateDecision(p.handPotential, 50 - street);
            } else
            if (draw && p.canCheck() && (p.actionCode == 3 || p.actionCode == 4) && p.shouldSemiBluff())
            {
                p.makeProbeBet();
            }
        }
        // Codes 0 and 1 raise to targetAmount, 4 checks or folds, 5 goes all-in, others check or
        // call.
        switch (p.actionCode)
        {
        case 0:
        case 1:
            act(p, 2, p.targetAmount);
            break;

        case 4:
            act(p, p.canCheck() ? 1 : 0, 0);
            break;

        case 5:
            act(p, 3, 0);
            break;

        default:
            act(p, 1, 0);
            break;
        }
    }

    // Your turn: keys until you act, or the clock runs out and you check if you can, else fold.
    private static void humanTurn(Player p)
    {
        p.startTurn(0);
        // The raise starts at the seat's limit.
        raiseTo = p.limit;
        // Clears a press made before your turn so it is not acted on.
        key = 0;
        long last = System.currentTimeMillis();
        while (!p.actionDone)
        {
            pause(1);
            long now = System.currentTimeMillis();
            // The clock uses wall time, so long ticks still count in full.
            p.reduceTimeRemaining((int)(now - last));
            last = now;
            int k = key;
            key = 0;
            int action = k < 0 ? screen.getGameAction(k) : 0;
            // Time running out is checked before keys, so a late press is ignored.
            if (p.getTimeRemaining() == 0)
            {
                act(p, p.canCheck() ? 1 : 0, 0);
            } else
            if (k == KEY_NUM1)
            {
                act(p, 0, 0);
            } else
            if (k == KEY_NUM2)
            {
                act(p, 1, 0);
            } else
            if (k == KEY_NUM3 && p.hasRoomToRaise())
            {
                act(p, 2, raiseTo);
            } else
            if (k == KEY_NUM0)
            {
                act(p, 3, 0);
            } else
            if (action == UP || action == DOWN)
            {
                raiseTo += action == UP ? bigBlind() : -bigBlind();
                // Clamped between the limit and your whole stack: limit 40, stack 150, up from 140
                // gives 150.
                raiseTo = Math.max(p.limit, Math.min(p.getMaxBet(), raiseTo));
            }
        }
    }

    // Plays what a seat does, 0 fold, 1 check or call, 2 bet or raise to amount, 3 all-in, and
    // records it. A call or a raise that the chips do not cover goes all-in.
    private static void act(Player p, int what, int amount)
    {
        // && binds before ||. Bet 20 with 50 chips behind, max 70: a raise to 80 or a call of 100
        // goes all-in.
        if (what == 1 && maxBetOf(p) < highestBet || what == 2 && amount >= maxBetOf(p))
        {
            what = 3;
        }
        // A replay does not record again, so the record stays the live hand.
        if (!isReplay())
        {
            recordActions.addElement(new int[] {p.position, street, what, amount});
        }
        int before = highestBet;
        switch (what)
        {
        case 0:
            p.fold();
            break;

        case 1:
            p.checkOrCall();
            break;

        case 2:
            p.setLimit(amount);
            p.betOrRaise();
            break;

        default:
            p.goAllIn();
            break;
        }
        // Only a higher highest bet makes an aggressor; a short all-in call does not.
        if (highestBet > before)
        {
            lastAggressor = p;
        }
        if (p.allIn)
        {
            p.status = 4;
        }
    }

    // ---- Showdown ----

    /**
     * Categories 1 high card .. 10 royal flush. ranks and suits get the best five cards in
     * comparison order: sets first, then kickers; the wheel ends with its ace.
     */
    static byte evaluateHand(int[] masks, int[] ranks, int[] suits)
    {
        // masks hold one int per suit, bit r set when rank r is held.
        int[] count = new int[13];
        int quad = -1;
        int trip = -1;
        int pair = -1;
        int pair2 = -1;
        // Ranks run from the ace down, so the first set of each kind found is the highest.
        for (int r = 12; r >= 0; r--)
        {
            for (int s = 0; s < 4; s++)
            {
                count[r] += masks[s] >> r & 1;
            }
            if (count[r] == 4)
            {
                quad = r;
            } else
            if (count[r] == 3 && trip < 0)
            {
                trip = r;
            } else
            if (count[r] >= 2 && pair < 0)
            {
                pair = r;
            } else
            if (count[r] >= 2 && pair2 < 0)
            {
                pair2 = r;
            }
        }
        int all = 0;
        int flush = -1;
        for (int s = 0; s < 4; s++)
        {
            // A straight flush in any suit ends the search at once.
            int top = straightTop(masks[s]);
            if (top >= 0)
            {
                for (int i = 0; i < 5; i++)
                {
                    // The wheel, top 3, fills 3, 2, 1, 0, 12: five down to the ace.
                    ranks[i] = (top - i + 13) % 13;
                    suits[i] = s;
                }
                // An ace-high straight flush counts as royal.
                return (byte)(top == 12 ? 10 : 9);
            }
            int n = 0;
            for (int r = 0; r < 13; r++)
            {
                n += masks[s] >> r & 1;
            }
            if (n >= 5)
            {
                flush = s;
            }
            all |= masks[s];
        }
        int i = 0;
        byte category;
        if (quad >= 0)
        {
            i = put(masks, ranks, suits, i, quad, 4);
            category = 8;
        } else
        if (trip >= 0 && pair >= 0)
        {
            i = put(masks, ranks, suits, i, trip, 3);
            i = put(masks, ranks, suits, i, pair, 2);
            category = 7;
        } else
        if (flush >= 0)
        {
            for (int r = 12; r >= 0 && i < 5; r--)
            {
                if ((masks[flush] >> r & 1) != 0)
                {
                    ranks[i] = r;
                    suits[i++] = flush;
                }
            }
            category = 6;
        } else
        if (straightTop(all) >= 0)
        {
            int top = straightTop(all);
            while (i < 5)
            {
                i = put(masks, ranks, suits, i, (top - i + 13) % 13, 1);
            }
            category = 5;
        } else
        if (trip >= 0)
        {
            i = put(masks, ranks, suits, i, trip, 3);
            category = 4;
        } else
        if (pair2 >= 0)
        {
            i = put(masks, ranks, suits, i, pair, 2);
            i = put(masks, ranks, suits, i, pair2, 2);
            category = 3;
        } else
        if (pair >= 0)
        {
            i = put(masks, ranks, suits, i, pair, 2);
            category = 2;
        } else
        {
            category = 1;
        }
        // Kickers: the highest cards of ranks not taken yet.
        for (int r = 12; r >= 0 && i < 5; r--)
        {
            boolean taken = false;
            for (int k = 0; k < i; k++)
            {
                taken |= ranks[k] == r;
            }
            if (count[r] > 0 && !taken)
            {
                i = put(masks, ranks, suits, i, r, 1);
            }
        }
        return category;
    }

    // Puts up to n cards of rank r into ranks and suits from slot i on; returns the next slot.
    private static int put(int[] masks, int[] ranks, int[] suits, int i, int r, int n)
    {
        // Suits are taken lowest first.
        for (int s = 0; s < 4 && n > 0; s++)
        {
            if ((masks[s] >> r & 1) != 0)
            {
                ranks[i] = r;
                suits[i++] = s;
                n--;
            }
        }
        return i;
    }

    // The top rank of the highest straight in a rank mask, the wheel included; -1 when none.
    private static int straightTop(int mask)
    {
        // Shift up and copy the ace into bit 0, so bit b stands for rank b - 1 and the ace is also
        // low. The wheel then fills bits 0..4 and gives top 3; ten to ace gives 12.
        mask = mask << 1 | mask >> 12 & 1;
        // Counting down, the highest straight is found first.
        for (int top = 12; top >= 3; top--)
        {
            if ((mask >> top - 3 & 31) == 31)
            {
                return top;
            }
        }
        return -1;
    }

    static int compareRanks(int a, int b)
    {
        return a - b;
    }

    static int compareHands(int[] a, int[] b, int category)
    {
        for (int i = 0; i < 5; i++)
        {
            if (a[i] != b[i])
            {
                // Positive when a is higher, comparing the five ranks in order.
                return a[i] - b[i];
            }
        }
        return 0;
    }

    /**
     * A seat left alone wins all. Else each seat in shows and scores its hand, and each layer of
     * the stakes goes to the best hands among the seats that paid into it; ties split.
     */
    static void endHand()
    {
        // Bets still in front go into paid before the stakes are split.
        collectBets();
        activePlayer = null;
        if (playersInHand() > 1)
        {
            int[] masks = new int[4];
            int[] ranks = new int[5];
            int[] suits = new int[5];
            for (int i = 0; i < seatCount; i++)
            {
                Player p = seats[i];
                if (p.folded)
                {
                    continue;
                }
                for (int s = 0; s < 4; s++)
                {
                    masks[s] = 0;
                }
                // Two hole cards and the five board cards; a showdown only comes once the river is
                // out.
                for (int c = 0; c < 7; c++)
                {
                    Card card = c < 2 ? p.hand[c] : board[c - 2];
                    masks[card.suit()] |= 1 << card.rank();
                }
                int score = evaluateHand(masks, ranks, suits) - 1;
                int value = 0;
                for (int r = 0; r < 5; r++)
                {
                    // Base 13 of the five ranks, at most 13^5 - 1 = 371292, below 100000000, so
                    // the category decides first; the top score, 9 * 100000000 + 371292, fits an
                    // int.
                    value = value * 13 + ranks[r];
                }
                p.showdownScore = score * 100000000 + value;
                // Seats that show down are in the hand again, all-in or not.
                p.status = 3;
            }
            for (int i = 0; i < seatCount; i++)
            {
                Player p = seats[i];
                // A replay shows the cards of the deal you saw: k is the seat's first card.
                int k = (placeOf(p) + seatCount - 1) % seatCount;
                if (p.folded)
                {
                    continue;
                }
                // A live hand shows every seat still in; a replay only those whose cardFlags entry
                // at k is set.
                if (!isReplay() || humanPlayer.cardFlags[k])
                {
                    p.setShown(true);
                    seen[k] = true;
                    seen[seatCount + k] = true;
                }
                p.announceHand();
            }
        }
        // Each pass takes the smallest stake still paid by a seat in the hand. Stakes of 100, 300
        // and 300 make a 300 layer for all three, then 400 for the two larger.
        while (true)
        {
            int level = 0;
            for (int i = 0; i < seatCount; i++)
            {
                if (!seats[i].folded && paid[i] > 0 && (level == 0 || paid[i] < level))
                {
                    level = paid[i];
                }
            }
            if (level == 0)
            {
                break;
            }
            int best = -1;
            int won = 0;
            int part = 0;
            for (int i = 0; i < seatCount; i++)
            {
                int value = seats[i].getShowdownScore();
                // A score equal to the best adds a winner, a higher one starts the set over;
                // folded seats give to the layer but cannot win it.
                if (!seats[i].folded && paid[i] >= level && value >= best)
                {
                    won = value > best ? 0 : won;
                    won |= 1 << i;
                    best = value;
                }
                int take = Math.min(paid[i], level);
                part += take;
                paid[i] -= take;
            }
            int winners = 0;
            for (int i = 0; i < seatCount; i++)
            {
                winners += won >> i & 1;
            }
            // Odd chips go to the first winners after the button.
            int odd = part % winners;
            for (int j = 1; j <= seatCount; j++)
            {
                // From the seat after the button round to the button.
                Player p = seats[(button + j) % seatCount];
                if ((won >> p.position & 1) != 0)
                {
                    int amount = part / winners + (odd-- > 0 ? 1 : 0);
                    p.addChips(amount);
                    p.showHand = true;
                    log("[" + p.describe() + "] wins " + formatAmount(amount, true, 100000));
                }
            }
        }
        // A seat left alone says so; seats at a showdown have said their hands once already.
        for (int i = 0; i < seatCount; i++)
        {
            if (!seats[i].folded)
            {
                seats[i].announceHand();
            }
        }
        handOver = true;
    }

    // ---- Replay ----

    /**
     * Plays the last hand again on fresh seats from its record, sounds held back, then brings the
     * live table back as it was.
     */
    private static void replay()
    {
        // The live seats and you are set aside and put back at the end.
        Player[] live = seats;
        Player you = humanPlayer;
        gameMode = 1;
        replayFlag = true;
        soundHeld = true;
        seats = new Player[seatCount];
        for (int i = 0; i < seatCount; i++)
        {
            seats[i] = new Player(i, i == 0 ? -1 : i);
            seats[i].setName(live[i].name);
            // Button and deck are left from the live hand, so the deal comes out the same.
            seats[i].setChips(recordChips[i]);
        }
        startHand();
        for (int i = 0; i < recordActions.size(); i++)
        {
            int[] a = (int[])recordActions.elementAt(i);
            // Streets are dealt as the record reaches them.
            while (street < a[1])
            {
                pause(6);
                nextStreet();
            }
            Player p = seats[a[0]];
            focusedPlayer = p;
            p.startTurn(0);
            pause(8);
            act(p, a[2], a[3]);
        }
        focusedPlayer = null;
        // The rest of the board is dealt as the live hand did.
        while (playersInHand() > 1 && street < 5)
        {
            pause(6);
            nextStreet();
        }
        endHand();
        // The result stays up 35 ticks, 3.5 s at tickTime 100, before the live table returns.
        pause(35);
        seats = live;
        humanPlayer = you;
        gameMode = 0;
        replayFlag = false;
        soundHeld = false;
    }
}
