/**
 * Names of the hand categories, indexed by the category Table.evaluateHand returns.
 */
public final class HandNames
{
    /**
     * Entry 0 stays empty because categories start at 1, high card.
     */
    public static String[] names =
    {
        "", "high card", "pair", "two pair", "three of a kind", "straight", "flush", "full house",
        "four of a kind", "straight flush", "royal flush"
    };
}
