/**
 * A playing card. Rank 0..12 is 2..ace and suit 0..3; rank 13 and suit 4 are wildcards, -1 an
 * unknown card.
 */
public final class Card
{
    private byte rank;
    private byte suit;

    public Card(int rank, int suit)
    {
        // Values fit a byte: ranks run -1..13 and suits -1..4.
        this.rank = (byte)rank;
        this.suit = (byte)suit;
    }

    public final byte rank()
    {
        return rank;
    }

    public final byte suit()
    {
        return suit;
    }
}
