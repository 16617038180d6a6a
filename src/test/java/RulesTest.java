/*
 * Gives Table.evaluateHand and Table.compareHands fixed cards, and runs Table.endHand on five
 * fresh staged seats, to check categories, the best five ranks, kickers and how side pots and ties
 * are paid. Cards are written as two letters and turned into byte codes and per-suit rank bit
 * masks. showdown swaps the live seats, button and board out under the Table.class lock and puts
 * them back in its finally block, so the running game only ever sees its own hand.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the hands rest on: hand categories and their best five, kickers, side pots, ties.
 */
public class RulesTest
{
    /**
     * evaluateHand writes the best five into these, so each call overwrites the last.
     */
    private final int[] ranks = new int[5];
    private final int[] suits = new int[5];

    @BeforeClass
    public static void start() throws InterruptedException
    {
        Game.start();
    }

    // A card as its code: "Ah" is the ace of hearts.
    private static byte code(String card)
    {
        // Rank index in the low four bits, suit index above them: "Ah" is 12 | 2 << 4 = 44.
        return (byte)("23456789TJQKA".indexOf(card.charAt(0)) | "cdhs".indexOf(card.charAt(1)) << 4);
    }

    private static int[] masks(String cards)
    {
        int[] masks = new int[4];
        for (String card : cards.split(" "))
        {
            // One mask per suit, one bit per rank: "Ah" sets bit 12 of masks[2].
            masks[code(card) >> 4] |= 1 << (code(card) & 0xf);
        }
        return masks;
    }

    @Test
    public void evaluateHandFindsTheCategoryAndTheBestFive()
    {
        assertEquals(5, Table.evaluateHand(masks("Ah 2c 3d 4s 5h 9c Jd"), ranks, suits));
        // In the ace-low straight the ace, rank 12, comes last, after 5 down to 2.
        assertArrayEquals(new int[] {3, 2, 1, 0, 12}, ranks);
        assertEquals(10, Table.evaluateHand(masks("Ah Kh Qh Jh Th 2c 3d"), ranks, suits));
        assertEquals(6, Table.evaluateHand(masks("2h 6h 7h 8h 9c Th Kd"), ranks, suits));
        // Only the five hearts count, high first: T, 8, 7, 6, 2; the 9c and Kd are dropped.
        assertArrayEquals(new int[] {8, 6, 5, 4, 0}, ranks);
        assertEquals(7, Table.evaluateHand(masks("Kc Kd Kh 5s 5c 5d 2h"), ranks, suits));
        assertArrayEquals(new int[] {11, 11, 11, 3, 3}, ranks);
        assertEquals(3, Table.evaluateHand(masks("Ah Ac 9d 9s 4c 4h Kd"), ranks, suits));
        // With three pairs, the fours are dropped and the king is the fifth card.
        assertArrayEquals(new int[] {12, 12, 7, 7, 11}, ranks);
    }

    @Test
    public void kickersDecideHandsOfOneCategory()
    {
        int[] better = new int[5];
        Table.evaluateHand(masks("Ah Ad Kc 7s 5d 3c 2h"), better, suits);
        Table.evaluateHand(masks("As Ac Qd 9h 8c 3s 2d"), ranks, suits);
        // Both hands are one pair of aces; king beats queen as first kicker, so the order of
        // arguments flips the sign.
        assertTrue(Table.compareHands(better, ranks, 2) > 0);
        assertTrue(Table.compareHands(ranks, better, 2) < 0);
        assertEquals(0, Table.compareHands(ranks, ranks.clone(), 2));
    }

    @Test
    public void aShortAllInStackWinsOnlyTheMainPot() throws InterruptedException
    {
        // Seats 3 and 4 fold. The main pot is 100 from seats 0, 1 and 2 plus seat 3's 50, which
        // makes 350 for the aces; seats 1 and 2 each put in 200 more, so the kings take that 400.
        int[] chips = showdown(new String[] {"Ah As", "Kh Ks", "Qh Qs", "2c 7d", "3c 8d"}, "2d 5h 9c Jd 4s", new int[] {100, 300, 300, 50, 0}, 8 | 16);
        assertArrayEquals(new int[] {350, 400, 0, 0, 0}, chips);
    }

    @Test
    public void aTieSplitsThePotOddChipFirst() throws InterruptedException
    {
        // Seats 1 and 2 both play the board's straight and split 150 + 150 + 25 = 325; the odd
        // chip goes to seat 1, first after the button, so 163 and 162.
        int[] chips = showdown(new String[] {"7c 7d", "2c 3d", "4h 5s", "8c 8d", "9h 9s"}, "Ac Kd Qh Jc Ts", new int[] {0, 150, 150, 25, 0}, 1 | 8 | 16);
        assertArrayEquals(new int[] {0, 163, 162, 0, 0}, chips);
    }

    /**
     * Ends a hand on fresh seats, the button at seat 0: their cards, the board, the chips each
     * paid, the seats folded as bits. Returns the chips each seat has after; the live table stays.
     */
    private static int[] showdown(String[] cards, String board, int[] paid, int folded) throws InterruptedException
    {
        // Staging starts once the live hand is over and the game waits for a deal.
        Game.endHand();
        synchronized (Table.class)
        {
            Player[] live = Table.seats;
            Card[] liveBoard = Table.board.clone();
            int button = Table.button;
            try
            {
                Table.seats = new Player[5];
                Table.button = 0;
                for (int i = 0; i < 5; i++)
                {
                    Player p = new Player(i, i);
                    Table.seats[i] = p;
                    p.dealCard(code(cards[i].substring(0, 2)));
                    p.dealCard(code(cards[i].substring(3)));
                    // Stacks start at 0 and bets hold what each paid, so whatever chips are left
                    // came from endHand's payout.
                    p.setChips(0);
                    p.setCurrentBet(paid[i]);
                    p.folded = (folded >> i & 1) != 0;
                    byte c = code(board.split(" ")[i]);
                    // Rank and suit come from the low and high parts of the same code.
                    Table.board[i] = new Card(c & 0xf, c >> 4);
                }
                Table.endHand();
                int[] chips = new int[5];
                for (int i = 0; i < 5; i++)
                {
                    chips[i] = Table.seats[i].chips;
                }
                return chips;
            }
            finally
            {
                Table.seats = live;
                Table.button = button;
                // The board is copied back into the same array, as the staged board was written
                // into it.
                System.arraycopy(liveBoard, 0, Table.board, 0, 5);
            }
        }
    }
}
