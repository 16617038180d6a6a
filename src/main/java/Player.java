/*
 * Holds one seat of a poker table with two hole cards: its chips, current bet, cards and status
 * and, for bot seats, the data behind each bot decision. Betting methods such as checkOrCall,
 * betOrRaise, goAllIn and commitChips move chips and raise Table.highestBet and the street
 * counters. announceAction then plays a sound and posts a message. For a bot, startTurn fills
 * options and default choices; after preflop it also estimates equity from every unseen opponent
 * holding, and analyseHand records draws. makeDecision and the make* helpers leave the choice in
 * actionCode and targetAmount. resetAll runs between hands, cards arrive through dealCard or
 * addCard, and startTurn must come before any decision method.
 */
import javax.microedition.lcdui.Graphics;

public final class Player
{
    /**
     * Shared by every seat. paint moves it to the painting seat's layout point and shows it while
     * that seat's showHand is set.
     */
    public static Cursor cursor;

    /**
     * A value of -1 means no bot. The constructor derives isHuman from it, and isBot gates all bot
     * decision data.
     */
    private int botIndex;
    public  int slot;
    public  String name;
    /**
     * Status codes read by the accessors below: 0 idle, 2 waiting for a turn, 3 active, 4 all-in.
     * Replays start every seat at 0.
     */
    public  int status;

    public  int chips;
    /**
     * Formatted chip text, kept in step with chips by addChips and by setChipsAndRecord when its
     * flag is false.
     */
    public  String chipsText;
    public  int currentBet;
    public  String betText;
    public  int handScore;
    public  int position;
    boolean isHuman;

    /**
     * Raw card bytes in deal order, indexed by cardCount. paint draws these rather than the
     * decoded Card objects.
     */
    public  byte[] cardCodes = new byte[2];
    /**
     * cardCount counts dealt cards. shownCount is how many of them the human seat reveals;
     * setShown sets it and resetCards clears it.
     */
    int cardCount = 0;
    int shownCount = 0;
    boolean turnTaken;
    boolean folded;
    boolean allIn;
    int maxBet;
    int timeRemaining;
    /**
     * Last action for announceAction: 0 raise over a standing bet, 5 opening bet when
     * Table.highestBet was 0, 1 call, 2 check, 3 fold, 4 chips reached 0, and 6 after
     * resetCounters.
     */
    public  int actionState;

    /**
     * Moves together with chips in addChips and is reset to chips by setChipsAndRecord. call,
     * makeBet and checkOrFold size their targets from it instead of from chips.
     */
    public  int startingChips;

    int tag;
    public  int phase;
    public  int wager;
    public  int spare;
    public  int extraChips;
    int pendingActions;
    public boolean showHand;
    int pendingCount = 0;
    int lastCount = 0;
    public int handType;
    public int counter;
    public int marker;
    /**
     * Bucketed by announceHand into a message and a level 0..9, and returned by getShowdownScore
     * for seats that have not folded.
     */
    int showdownScore;
    public boolean flagged;
    int scratch;
    String caption;
    public  String leftPad;
    public  String rightPad;
    public  String gap;
    public  boolean nameTooWide;
    int lastChips;
    boolean[] cardFlags;
    /**
     * Chips paid by the last checkOrCall. The call message shows this amount rather than the total
     * bet.
     */
    private int betDelta;
    /**
     * The first two cards passed to addCard. suitMasks also takes every card after them.
     */
    public Card[] hand;
    /**
     * Result of Table.evaluateHand on suitMasks. It indexes HandNames.names, and analyseHand
     * treats 2 and 3 as the pair hands.
     */
    public  byte handRank;
    /**
     * One rank mask per suit, with bit r set for rank r. addCard builds it from every card the
     * seat is given.
     */
    private int[] suitMasks;
    /**
     * Best-five ranks and suits filled by Table.evaluateHand. resetAll sets every entry to -1.
     */
    private int[] handRanks;
    private int[] handSuits;
    private byte numCards;
    /**
     * Equity on a 0..1000 scale from startTurn. getHandEquityLevel turns it into a level 0..4 for
     * makeDecision.
     */
    private int handEquity;
    /**
     * Last amount from commitChips. checkOrFold and makeDoubleProbeBet size against it.
     */
    public  int lastBetAmount;
    /**
     * Sum built by analyseHand: 4 per straight out and 9 per suit with four cards, less the outs
     * when both kinds of draw exist.
     */
    public  int handPotential;
    private int equityEstimate;
    /**
     * targetAmount and actionCode hold the bot's chosen action, written by call, makeBet and
     * checkOrFold. actionCode 7 means none and 4 comes from checkOrFold. 5 means the whole stack,
     * 0 and 1 come from makeBet, and 2 or 3 are copied from defaultAction.
     */
    public  int targetAmount;
    public  int reserve;
    public  byte actionCode;
    /**
     * Three option slots filled by startTurn and all set to 7 by resetAll. makeBet reads slot 0
     * and hasCheckOption reads slot 1.
     */
    public  byte[] options;
    /**
     * Set when makeDecision bets or raises with a weak hand. It is cleared once two raises have
     * happened or any other seat is all-in.
     */
    public  boolean bluffing;
    public  boolean checkedFlag;
    public  boolean actionDone;
    public  int raisesThisRound;
    /**
     * Indexed by the street mapping used across this class: street 0 to slot 2, and streets 3, 4
     * and 5 to slots 3, 4 and 5.
     */
    private boolean[] raisedFlags;
    private int[] streetRaises;
    /**
     * Weight for each opponent holding, indexed [row][column] by the two ranks as startTurn
     * arranges them. The weights are summed into the outcome totals.
     */
    public static int[][] equityTable;
    private boolean hasStraightDraw;
    private boolean hasDoubleStraightDraw;
    private boolean hasFlushDraw;
    /**
     * Set by analyseHand for pair hands. The value is 1 when Table.sameRank holds for both cards
     * of the pair, a getBoardBucket value 2..6 otherwise, and 0 when there is no pair.
     */
    public  int firstPairBucket;
    public  int secondPairBucket;
    /**
     * Raise target. startTurn sets it to Table.highestBet + Table.minRaise and goAllIn sets it to
     * the full stack. betOrRaise and makeBet read it.
     */
    int limit;
    /**
     * Read from Table.rangeTable for bots. getRaiseThreshold uses rangeLow preflop and curLow
     * later; makeDecision uses curHigh as a percent chance.
     */
    public  int rangeLow;
    public  int rangeHigh;
    public  int curLow;
    public  int curHigh;
    /**
     * Percent values from Table.rangeTable. Rolls of 0..100 are compared against them in
     * shouldBluff, shouldSemiBluff and makeDecision.
     */
    public  int aggression;
    public  int bluffThreshold;
    /**
     * Copies of actionCode and targetAmount taken by startTurn. call restores them, so call
     * returns to the plain call or check even after other helpers have changed the outputs.
     */
    public  byte defaultAction;
    public  int preferred;

    public static int[] handSizes;
    public static byte[] byteBuffer;
    public static int totalCounter;
    public static int totalHands;
    public static int totalSeats;
    /**
     * Indexed [seatCount - 2][place] by getPositionClass.
     */
    public static int[][] positionClasses;

    public Player(int position, int botIndex)
    {
        this.position = position;
        // botIndex -1 makes the seat human and stores it in Table.humanPlayer, so constructing a
        // second human seat replaces the first in that static field.
        isHuman = botIndex == -1;
        if (isHuman)
        {
            Table.humanPlayer = this;
        }
        this.botIndex = botIndex;
        if (isHuman)
        {
            // The human takes its slot from Table.settings[103] and its name from text 104.
            slot = Table.settings[103];
            setName(Table.text(104));
        }
        else
        {
            // Bots get a name only in gameMode 0. In other modes, name stays null and slot stays 0
            // here.
            if (Table.gameMode == 0)
            {
                int nameId = Table.nextNameId();
                slot = Table.slotFor(nameId);
                setName(Table.text(nameId));
            }
        }
        // Replays start idle with 24 card flags and single-space pads. The human seat has its
        // flags filled and its name set again from text 104.
        if (Table.isReplay())
        {
            status = 0;
            cardFlags = new boolean[24];
            if (isHuman)
            {
                Table.fillFlags(cardFlags);
                setName(Table.text(104));
            }
            leftPad = " ";
            rightPad = " ";
            gap = " ";
        }
        // Working arrays: two hole cards, four suit masks, five best-hand entries, three options,
        // and six street slots of which 2..5 are used.
        hand = new Card[2];
        suitMasks = new int[4];
        handRanks = new int[5];
        handSuits = new int[5];
        options = new byte[3];
        streetRaises = new int[6];
        raisedFlags = new boolean[6];
        // Bots outside replays read a six-entry row of Table.rangeTable chosen by seat count.
        // Entries 0 and 1 set the range, 4 the aggression and 5 the bluff threshold. With six
        // seats the row starts at 30, so entries 30, 31, 34 and 35 are read.
        if (isBot() && !Table.isReplay())
        {
            int row = (Table.seatCount - 1) * 6;
            rangeLow = Table.rangeTable[row];
            rangeHigh = Table.rangeTable[row + 1];
            curLow = rangeLow;
            curHigh = rangeHigh;
            bluffThreshold = Table.rangeTable[row + 5];
            aggression = Table.rangeTable[row + 4];
        }
    }

    /**
     * A human seat with a bot index is shown as a bot. Live replays show a numbered label instead
     * of the name.
     */
    public final String describe()
    {
        if (isHuman && botIndex != -1)
        {
            return "BOT";
        }
        if (isHuman)
        {
            return name;
        }
        if (Table.isReplay())
        {
            if (Table.isLive)
            {
                return Table.text(2636) + position;
            } else
            {
                return name;
            }
        } else
        {
            return name;
        }
    }

    public final String toString()
    {
        return describe();
    }

    /**
     * nameTooWide becomes true when the name is wider than the width taken from layout (8, 3).
     */
    public final void setName(String s)
    {
        name = s;
        // The width limit is read right after select(8, 3), before select(8, 4) changes the
        // selection. setText then updates TextBox.widest for the comparison.
        Table.select(8, 3);
        int nameWidth = Table.maxWidth;
        Table.select(8, 4);
        Table.textBoxes[Table.selectedIndex].setText(s, null);
        nameTooWide = TextBox.widest > nameWidth;
    }

    public final boolean isIdle()
    {
        return status == 0;
    }

    public final boolean isAllIn()
    {
        return status == 4;
    }

    public final boolean isWaitingTurn()
    {
        return status == 2;
    }

    public final boolean hasTurn()
    {
        // Replays follow the focused seat; live play follows the seat whose turn it is.
        if (Table.isReplay())
        {
            return Table.focusedPlayer == this;
        } else
        {
            return Table.activePlayer == this;
        }
    }

    public final boolean isActive()
    {
        return status == 3;
    }

    public final boolean isInHand()
    {
        // All-in seats count as out here, so countPlayersToAct, effectiveStack and the raiser
        // searches skip them.
        return !folded && !allIn;
    }

    private boolean isBot()
    {
        return botIndex != -1;
    }

    public final void fold()
    {
        // actionState must be set before announceAction, which picks the fold sound and message
        // from it.
        actionState = 3;
        actionDone = true;
        folded = true;
        announceAction();
    }

    public final boolean hasFolded()
    {
        return folded;
    }

    public final void setLimit(int amount)
    {
        limit = amount;
    }

    // Low nibble is the rank, bits 4-5 the suit; -1 stands for an unknown card.
    public final void dealCard(byte code)
    {
        // Unknown cards keep -1 for both rank and suit. Example: code 0x2B gives 0x2B & 0xf = 11
        // for the rank and 0x2B >> 4 & 3 = 2 for the suit.
        cardCodes[cardCount] = code;
        addCard(new Card(code == -1 ? -1 : code & 0xf, code == -1 ? -1 : code >> 4 & 3));
        cardCount++;
    }

    public final void setShown(boolean flag)
    {
        // Reveals all dealt cards or none. paint draws shownCount cards for the human seat.
        shownCount = flag ? cardCount : 0;
    }

    public final void announceHand()
    {
        // Runs once per hand; resetAll clears turnTaken.
        if (turnTaken)
        {
            return;
        }
        turnTaken = true;
        int messageId = -1;
        int level = -1;
        boolean othersOut = true;
        // othersOut stays true only when every other seat has folded or, outside gameMode 0, is
        // not active. Message 1058 is then used instead of a score bucket.
        for (int seat = 0; seat < Table.seatCount; seat++)
        {
            if (Table.seats[seat] != this)
            {
                if (!Table.seats[seat].folded && (Table.gameMode == 0 || Table.seats[seat].isActive()))
                {
                    othersOut = false;
                }
            }
        }
        if (othersOut)
        {
            messageId = 1058;
        } else
        {
            // The showdown score is bucketed in steps of 100000000 to a message and level 0..9. A
            // value of 0 or less gives no message unless all others are out.
            if (showdownScore >= 900000000)
            {
                messageId = 1046;
                level = 9;
            } else
            if (showdownScore >= 800000000)
            {
                messageId = 1049;
                level = 8;
            } else
            if (showdownScore >= 700000000)
            {
                messageId = 1050;
                level = 7;
            } else
            if (showdownScore >= 600000000)
            {
                messageId = 1051;
                level = 6;
            } else
            if (showdownScore >= 500000000)
            {
                messageId = 1052;
                level = 5;
            } else
            if (showdownScore >= 400000000)
            {
                // Example: a score of 450000000 fails every higher test and first passes this one,
                // giving message 1053 and level 4.
                messageId = 1053;
                level = 4;
            } else
            if (showdownScore >= 300000000)
            {
                messageId = 1054;
                level = 3;
            } else
            if (showdownScore >= 200000000)
            {
                messageId = 1055;
                level = 2;
            } else
            if (showdownScore >= 100000000)
            {
                messageId = 1056;
                level = 1;
            } else
            if (showdownScore > 0)
            {
                messageId = 1057;
                level = 0;
            }
            // The showdown level is recorded only for the human seat, and never on table type 6.
            if (isHuman && level != -1 && Table.tableType != 6)
            {
                Table.setShowdownLevel(level);
                Table.showdownLevelSet = true;
            }
        }
        if (messageId != -1)
        {
            Table.announce(this, Table.text(messageId));
        }
        // Draws icon 12 at the seat's layout point. Live play passes Table.offset for both timing
        // arguments; replays pass -1 and 35.
        Table.select(9, 14 + position);
        int x = Table.cursorX;
        int y = Table.cursorY;
        int delay;
        if (!Table.isReplay())
        {
            delay = Table.offset;
        } else
        {
            delay = -1;
        }
        int frames;
        if (!Table.isReplay())
        {
            frames = Table.offset;
        } else
        {
            frames = 35;
        }
        Table.drawBox(x, y, x, y, Table.icons[12], 1, -1, 1, this, delay, false, frames);
    }

    public final void resetCounters()
    {
        // Clears the announce count and sets actionState 6, a value announceAction has no case
        // for, so no message follows until a new action.
        pendingActions = 0;
        actionState = 6;
    }

    public final boolean hasPendingActions()
    {
        return pendingActions > 0;
    }

    public final void announceAction()
    {
        // Every call counts one more pending action and sets phase 3, even when no case matches
        // and nothing is announced.
        pendingActions++;
        phase = 3;
        String message = null;
        // Bet, raise and all-in messages show the full current bet. The call message below shows
        // betDelta instead.
        String amount = Table.formatAmount(currentBet, true, 10000);
        int textId;
        switch (actionState)
        {
        case 1:
            playAction(Table.soundOf(Table.callTextId));
            message = Table.formatText(Table.callTextId, Table.formatAmount(betDelta, true, 10000));
            break;

        case 2:
            playAction(Table.soundOf(Table.checkTextId));
            message = Table.text(Table.checkTextId);
            break;

        case 3:
            playAction(12);
            message = Table.text(1040);
            break;

        case 0:
        // Raises and opening bets start an animation and, for the human, set Table.forceShow. Only
        // the text id differs between them.
        case 5:
            Table.needsAnim = true;
            if (isHuman)
            {
                Table.forceShow = true;
            }
            playAction(Table.soundOf(Table.raiseTextId));
            if (actionState == 5)
            {
                textId = 1039;
            } else
            {
                textId = Table.raiseTextId;
            }
            message = Table.formatText(textId, amount);
            break;

        case 4:
            // All-in uses sound 11 and text 1044 with the full bet.
            Table.needsAnim = true;
            if (isHuman)
            {
                Table.forceShow = true;
            }
            playAction(11);
            message = Table.formatText(1044, amount);
            break;
        }
        if (message != null)
        {
            Table.announce(this, message);
        }
    }

    private void playAction(int sound)
    {
        // On table type 6 only the human plays sounds. Elsewhere any seat plays them unless muted
        // or held back.
        if (Table.tableType == 6)
        {
            if (isHuman)
            {
                if (Table.soundAvailable)
                {
                    Table.playSound(sound, 1, 0);
                }
                return;
            }
        } else
        {
            boolean muted = Table.settings[4] != 0;
            if (!muted && !Table.soundHeld && !Table.isFree(Table.icons[2], -1) && !Table.isBigBlindDue() && Table.soundAvailable)
            {
                Table.playSound(sound, 1, 0);
            }
        }
    }

    public final void checkOrCall()
    {
        // betDelta is what brings this seat level with the highest bet. Example: with highest 200
        // and own bet 50, the seat pays 150 and the action is a call. With equal bets it pays 0
        // and the action is a check.
        betDelta = Table.highestBet - currentBet;
        addChips(-betDelta);
        setCurrentBet(Table.highestBet);
        actionDone = true;
        actionState = betDelta <= 0 ? 2 : 1;
        // Runs after actionState is chosen, so a call that empties the stack ends as all-in (4).
        checkAllIn();
        // Only real calls count toward Table.streetActions, which betOrRaise resets. The first
        // call of a street also moves streetState from 0 to 1.
        if (actionState == 1)
        {
            Table.streetActions++;
            if (Table.streetState == 0)
            {
                Table.streetState = 1;
            }
        }
        announceAction();
    }

    public final boolean canCheck()
    {
        return Table.highestBet == currentBet && chips > 0;
    }

    public final boolean canAffordCall()
    {
        // The test is strictly greater, so a stack that exactly covers the call gives false.
        // Example: bet 50, chips 150 and highest 200 give false.
        return currentBet + chips > Table.highestBet;
    }

    public final boolean hasRoomToRaise()
    {
        return maxBet > Table.highestBet && limit < maxBet;
    }

    public final boolean isHuman()
    {
        return isHuman;
    }

    /**
     * Bets or raises to limit, capped by chips, so a short stack goes all-in for less. When chips
     * run out, checkAllIn overrides actionState to 4.
     */
    public final void betOrRaise()
    {
        actionState = Table.highestBet != 0 ? 0 : 5;
        // Pays only the difference up to limit. Example: highest 100, own bet 0, limit 300 and
        // chips 500 pay 300; minRaise becomes 200 and highestBet 300.
        int bet = limit - currentBet;
        if (bet > chips)
        {
            bet = chips;
        }
        addChips(-bet);
        // The bet stands at what was paid. Only the part above the previous highest bet widens the
        // minimum raise. It must be read before setCurrentBet updates Table.highestBet.
        bet += currentBet;
        if (bet > Table.highestBet)
        {
            Table.minRaise = bet - Table.highestBet;
        }
        setCurrentBet(bet);
        // Outside replays the raise is counted for its street and reopens the action. Every other
        // seat loses its raise flag for this street, and each unfolded one must act again.
        if (!Table.isReplay())
        {
            int streetIndex = -1;
            switch (Table.street)
            {
            case 0:
                streetIndex = 2;
                break;

            case 3:
                streetIndex = 3;
                break;

            case 4:
                streetIndex = 4;
                break;

            case 5:
                streetIndex = 5;
                break;
            }
            raisedFlags[streetIndex] = true;
            streetRaises[streetIndex]++;
            actionDone = true;
            Table.raiseCount++;
            for (int seat = 0; seat < Table.seatCount; seat++)
            {
                Player other = Table.seats[seat];
                if (other == this)
                {
                    continue;
                }
                other.raisedFlags[streetIndex] = false;
                if (!other.folded)
                {
                    other.actionDone = false;
                }
            }

            if (Table.streetState == 0 || Table.streetState == 1)
            {
                Table.streetState = 2;
            }
        }
        checkAllIn();
        // Resetting Table.streetActions lets checkOrCall count only the calls made after this bet,
        // which makeDoubleProbeBet reads.
        Table.streetActions = 0;
        announceAction();
    }

    private void checkAllIn()
    {
        // Overrides whatever actionState the caller set, so announceAction reports all-in.
        if (chips == 0)
        {
            allIn = true;
            actionState = 4;
        }
    }

    public final void restartTurn()
    {
        startTurn(0);
    }

    public final void startTurn(int used)
    {
        // Example: highest bet 100 and minimum raise 100 give a limit of 200.
        limit = Table.highestBet + Table.minRaise;
        maxBet = Table.maxBetOf(this);
        // The turn clock starts at 25000 less the time already used.
        timeRemaining = 25000 - used;
        // Seats without a bot and replays get only the clock and limit. No bot decision data is
        // built for them.
        if (!isBot() || Table.isReplay())
        {
            return;
        }
        byte raiseOption;
        if (hasRoomToRaise())
        {
            raiseOption = 0;
        } else
        {
            raiseOption = 7;
        }
        byte callOption;
        if (canCheck())
        {
            callOption = 3;
        } else
        if (canAffordCall())
        {
            callOption = 2;
        } else
        {
            callOption = 7;
        }
        // options slots: [0] raise option (0 allowed, 7 none), [1] call option (3 when
        // Table.highestBet equals currentBet and chips remain, 2 when the call can be covered, 7
        // otherwise), [2] always 4.
        options[0] = raiseOption;
        options[1] = callOption;
        options[2] = 4;
        // actionCode is 2 when a bet stands and 3 otherwise. targetAmount starts at the highest
        // bet.
        if (Table.highestBet > 0)
        {
            actionCode = 2;
        } else
        {
            actionCode = 3;
        }
        targetAmount = Table.highestBet;
        // The call choice that call() and makeBet() read.
        defaultAction = actionCode;
        preferred = targetAmount;
        int streetIndex = -1;
        switch (Table.street)
        {
        case 0:
            streetIndex = 2;
            break;

        case 3:
            streetIndex = 3;
            break;

        case 4:
            streetIndex = 4;
            break;

        case 5:
            streetIndex = 5;
            break;
        }
        // Preflop, and any street value without a mapping, stops here, so equity and draws are
        // computed only on streets 3, 4 and 5.
        if (streetIndex <= 2)
        {
            return;
        }
        if (isBot())
        {
            handEquity = 0;
            // Tally wins, ties and losses against every possible opponent holding.
            int outcomes[] = new int[4];
            // masks starts as a copy of suitMasks and loses the two hole cards, leaving the cards
            // beyond them. Each candidate opponent pair is added and then removed again.
            int masks[] = new int[4];
            int ranks[] = new int[5];
            int suits[] = new int[5];
            handRank = Table.evaluateHand(suitMasks, handRanks, handSuits);
            for (int suit = 0; suit < 4; suit++)
            {
                masks[suit] = suitMasks[suit];
            }

            for (int card = 0; card < hand.length; card++)
            {
                masks[hand[card].suit()] -= 1 << hand[card].rank();
            }

            for (int suit1 = 0; suit1 < 4; suit1++)
            {
                for (int rank1 = 0; rank1 < 13; rank1++)
                {
                    // Skips any card this seat already holds or sees, since suitMasks marks each
                    // of them.
                    if ((suitMasks[suit1] >> rank1 & 1) != 0)
                    {
                        continue;
                    }
                    for (int suit2 = suit1; suit2 < 4; suit2++)
                    {
                        for (int rank2 = 0; rank2 < 13; rank2++)
                        {
                            // Within the same suit, the second card starts above the first. Each
                            // unordered pair is then visited once. Rank 12 has no higher partner,
                            // and the loop then ends on rank2 == 13.
                            if (suit2 == suit1 && rank2 == 0)
                            {
                                rank2 = rank1 + 1;
                                if (rank2 == 13)
                                {
                                    continue;
                                }
                            }
                            if ((suitMasks[suit2] >> rank2 & 1) != 0)
                            {
                                continue;
                            }
                            masks[suit1] |= 1 << rank1;
                            masks[suit2] |= 1 << rank2;
                            int row;
                            int column;
                            // Suited pairs put the higher rank in the row and offsuit pairs the
                            // lower, so one table holds both shapes. Example: ranks 12 and 3 give
                            // [12][3] when suited and [3][12] when offsuit.
                            if (suit1 == suit2)
                            {
                                if (rank1 < rank2)
                                {
                                    row = rank2;
                                    column = rank1;
                                } else
                                {
                                    row = rank1;
                                    column = rank2;
                                }
                            } else
                            {
                                if (rank1 > rank2)
                                {
                                    row = rank2;
                                    column = rank1;
                                } else
                                {
                                    row = rank1;
                                    column = rank2;
                                }
                            }
                            byte rank = Table.evaluateHand(masks, ranks, suits);
                            // Hand classes are compared first; only equal classes go on to compare
                            // the ranks with Table.compareHands.
                            int cmp = Table.compareRanks(rank, handRank);
                            if (cmp == 0)
                            {
                                cmp = Table.compareHands(ranks, handRanks, rank);
                            }
                            // Bucket 0 is the outcome the estimate counts fully, 1 counts half and
                            // 2 counts nothing.
                            int bucket;
                            if (cmp < 0)
                            {
                                bucket = 0;
                            } else
                            if (cmp > 0)
                            {
                                bucket = 2;
                            } else
                            {
                                bucket = 1;
                            }
                            outcomes[bucket] += equityTable[row][column];
                            // Clearing both bits restores masks for the next candidate pair.
                            masks[suit1] &= ~(1 << rank1);
                            masks[suit2] &= ~(1 << rank2);
                        }

                    }

                }

            }

            // Example: weights 600, 200 and 200 in buckets 0, 1 and 2 give (600 + 100) * 1000 /
            // 1000 = 700.
            equityEstimate = ((outcomes[0] + (outcomes[1] >> 1)) * 1000) / ((outcomes[0] + outcomes[1]) + outcomes[2]);
            handEquity = equityEstimate;
        } else
        {
            handRank = Table.evaluateHand(suitMasks, handRanks, handSuits);
            Table.log("Computed hand rank(" + HandNames.names[handRank] + ") for player [" + describe() + "]");
        }
        // analyseHand runs after handRank and handRanks are current, since it reads them for the
        // pair buckets.
        analyseHand();
    }

    public final void reduceTimeRemaining(int elapsed)
    {
        // Floors at 0 so the clock never goes negative.
        timeRemaining = Math.max(0, timeRemaining - elapsed);
    }

    public final int getTimeRemaining()
    {
        return timeRemaining;
    }

    public final int getMaxBet()
    {
        return maxBet;
    }

    public final void goAllIn()
    {
        // Targets the whole stack on top of the current bet. Example: bet 100 and chips 400 set a
        // limit of 500, and betOrRaise then pays 400.
        limit = currentBet + chips;
        betOrRaise();
    }

    public final int getChips()
    {
        return chips;
    }

    public final void setChips(int amount)
    {
        setChipsAndRecord(amount, false);
    }

    public final void setChipsAndRecord(int amount, boolean flag)
    {
        // With flag true, chips and startingChips change but lastChips and chipsText are left as
        // they were.
        chips = amount;
        startingChips = chips;
        if (!flag)
        {
            lastChips = chips;
            chipsText = Table.formatChips(chips);
        }
    }

    public final void addChips(int amount)
    {
        // Negative amounts pay chips. startingChips moves by the same amount, so the two keep
        // their difference.
        chips += amount;
        startingChips += amount;
        chipsText = Table.formatChips(chips);
    }

    public final int getCurrentBet()
    {
        return currentBet;
    }

    public final void setCurrentBet(int bet)
    {
        // The highest bet of the street only ever rises here.
        currentBet = bet;
        betText = Table.formatAmount(currentBet, true, 10000);
        if (bet > Table.highestBet)
        {
            Table.highestBet = bet;
        }
    }

    public final void commitChips(int amount)
    {
        // Commits at most the remaining chips. The bet is set to what is committed.
        int committed = Math.min(amount, chips);
        setCurrentBet(committed);
        addChips(-committed);
        if (chips == 0)
        {
            allIn = true;
        }
        // Resets Table.streetActions and records lastBetAmount for checkOrFold and
        // makeDoubleProbeBet. Example: amount 100 with 60 chips commits 60 and sets allIn.
        Table.streetActions = 0;
        lastBetAmount = committed;
    }

    /**
     * Variant 1 gives the human the largest value and variant 2 gives 0. Otherwise, folded seats
     * give 0 and the rest give showdownScore.
     */
    public final int getShowdownScore()
    {
        if (Table.variant == 1 && isHuman)
        {
            return 900000000;
        }
        if (Table.variant == 2 && isHuman)
        {
            return 0;
        }
        if (folded)
        {
            return 0;
        } else
        {
            return showdownScore;
        }
    }

    /**
     * Clears per-hand state. 7 in actionCode and options means no option.
     */
    public final void resetAll()
    {
        folded = false;
        allIn = false;
        turnTaken = false;
        resetCards();
        currentBet = 0;
        showdownScore = 0;
        handScore = 0;
        resetCounters();
        for (int i = 0; i < hand.length; i++)
        {
            hand[i] = null;
        }

        for (int i = 0; i < suitMasks.length; i++)
        {
            suitMasks[i] = 0;
        }

        // -1 marks best-hand entries as empty until Table.evaluateHand fills them.
        for (int i = 0; i < 5; i++)
        {
            handRanks[i] = -1;
            handSuits[i] = -1;
        }

        for (int i = 0; i < 6; i++)
        {
            streetRaises[i] = 0;
            raisedFlags[i] = false;
        }

        // With numCards back at 0, addCard refills hand from slot 0.
        numCards = 0;
        handRank = 0;
        equityEstimate = 0;
        lastBetAmount = 0;
        targetAmount = 0;
        actionCode = 7;
        for (int i = 0; i < options.length; i++)
        {
            options[i] = 7;
        }
        handEquity = 0;
        bluffing = false;
        checkedFlag = false;
        actionDone = false;
        raisesThisRound = 0;
    }

    public final void resetCards()
    {
        pendingCount = 0;
        cardCount = 0;
        shownCount = 0;
        lastCount = 0;
    }

    public final void paint(Graphics g)
    {
        // The bet label is drawn only while a bet is placed. Field 10 is resized to 11 plus
        // Table.widthOf the bet before its text is set.
        Table.select(9, 23 + position);
        int betX = Table.cursorX;
        int betY = Table.cursorY;
        if (currentBet > 0)
        {
            Table.setField(10, 0, 11 + Table.widthOf(currentBet, Table.decimals));
            Table.setFieldText(10, 1, betText);
            Table.drawField(g, 10, betX, betY);
        }
        // The turn marker uses layout (9, 32 + position).
        if (hasTurn())
        {
            Table.select(9, 32 + position);
            Table.icons[7].draw(g, 9, Table.cursorX, Table.cursorY, 0, 0, 0);
        }
        // Card and cursor positions are offsets added to this seat origin.
        Table.select(9, 14 + position);
        int seatX = Table.cursorX;
        int seatY = Table.cursorY;
        // The human seat draws shownCount cards from slot 11, as backs once folded. Other seats
        // draw every dealt card from slot 14 inside a panel on Table.canvasGraphics, and
        // Table.finish closes that panel.
        if (shownCount > 0 || Table.showBanner)
        {
            int firstSlot;
            if (isHuman)
            {
                firstSlot = 11;
            } else
            {
                firstSlot = 14;
            }
            if (!isHuman)
            {
                Table.select(8, 13);
                Table.prepare();
                int panelX = Table.cursorX + seatX;
                int panelY = Table.cursorY + seatY;
                Table.drawPanel(Table.canvasGraphics, panelX, panelY, Table.maxWidth, Table.maxHeight, true);
            }
            int count;
            if (isHuman)
            {
                count = shownCount;
            } else
            {
                count = cardCount;
            }
            for (int card = 0; card < count; card++)
            {
                Table.select(8, firstSlot + card);
                int x = Table.cursorX + seatX, y = Table.cursorY + seatY;

                if (isHuman && folded)
                {
                    Table.drawBack(g, x, y);
                    continue;
                }
                Table.drawCard(g, cardCodes[card], x, y);
            }

            if (!isHuman)
            {
                Table.finish();
            }
        }
        if (showHand)
        {
            Table.select(8, 26);
            cursor.x = Table.cursorX + seatX;
            cursor.y = Table.cursorY + seatY;
            cursor.show();
        }
    }

    static int orBits(int a, int b)
    {
        return a | b;
    }

    // Clamps the first value to 0..100; the other arguments are not used.
    static int clamp(int value, int j, int k)
    {
        if (value < 0)
        {
            return 0;
        }
        if (value > 100)
        {
            return 100;
        } else
        {
            return value;
        }
    }

    public final void evaluateDecision(int potential, int unseen)
    {
        // chance is potential as a percentage of unseen. unseen of 0 yields 0 instead of dividing.
        int chance;
        if (unseen == 0)
        {
            chance = 0;
        } else
        {
            chance = (potential * 100) / unseen;
        }
        int pot = Table.totalPot();
        int toCall = Table.highestBet - currentBet;
        int stack = effectiveStack();
        int streetIndex = -1;
        switch (Table.street)
        {
        case 0:
            streetIndex = 2;
            break;

        case 3:
            streetIndex = 3;
            break;

        case 4:
            streetIndex = 4;
            break;

        case 5:
            streetIndex = 5;
            break;
        }
        int percent;
        int multiplier;
        // Flop (index 3) allows 50 percent of the stack and four pots, and the turn 33 percent and
        // two pots. Other streets add nothing.
        if (streetIndex == 3)
        {
            percent = 50;
            multiplier = 4;
        } else
        if (streetIndex == 4)
        {
            percent = 33;
            multiplier = 2;
        } else
        {
            percent = 0;
            multiplier = 0;
        }
        // Example on the flop with aggression 60, effective stack 1000 and pot 200: 1000 * 30 /
        // 100 = 300, and the cap is 60 * 800 / 100 = 480, so the allowance is 300.
        int allowance = (stack * ((aggression * percent) / 100)) / 100;
        if (allowance > (aggression * (pot * multiplier)) / 100)
        {
            allowance = (aggression * (pot * multiplier)) / 100;
        }
        // Continuing the example, the adjusted pot of 500 with 100 to call needs a chance of 20.
        // Potential 9 of 47 unseen gives 19, so checkOrFold runs.
        int adjustedPot = pot + allowance;

        // Call when chance is at least the call cost as a percentage of the adjusted pot. An
        // adjusted pot of 0 makes the requirement 0.
        if (chance >= (adjustedPot != 0 ? (toCall * 100) / adjustedPot : 0))
        {
            call();
        } else
        {
            checkOrFold();
        }
    }

    /**
     * Rolls 0..100. Below firstChance it plays option first, otherwise option second.
     */
    public final void chooseAction(int first, int firstChance, int second, int secondChance)
    {
        // A roll below firstChance takes first; every other roll takes second. Codes: 0 probe, 1
        // value bet, 2 and 3 pot-fraction bets, 4 value raise, 5 all-in, 6 check or fold, 7 call,
        // 8 double probe. Other codes do nothing.
        int roll = Table.randomBetween(0, 100);
        int choice;
        if (roll < firstChance)
        {
            choice = first;
        } else
        {
            choice = second;
        }
        switch (choice)
        {
        default:
            break;

        case 0:
            makeProbeBet();
            break;

        case 4:
            makeValueRaise();
            break;

        case 1:
            makeValueBet();
            break;

        case 2:
            // Stacks of at most 10 rounds of blinds just call. Otherwise the bet is drawn from
            // 50..75 percent of the pot; for example, pot 400 gives 200..300 before rounding to
            // the big blind.
            if (getStackToBlindRatio() <= 10)
            {
                call();
            } else
            {
                int pot = Table.totalPot();
                int amount = Table.randomBetween((pot * 50) / 100, (pot * 75) / 100);
                Table.log("#### makeContinuationBet range = [" + (pot * 50) / 100 + ", " + (pot * 75) / 100 + "]");
                makeBet(roundToBlind(amount));
            }
            break;

        case 3:
            // Same short-stack rule, with the bet drawn from 40..60 percent of the pot.
            if (getStackToBlindRatio() <= 10)
            {
                call();
            } else
            {
                int pot = Table.totalPot();
                int amount = Table.randomBetween((pot * 40) / 100, (pot * 60) / 100);
                Table.log("#### makeBlockingBet range = [" + (pot * 40) / 100 + ", " + (pot * 60) / 100 + "]");
                makeBet(roundToBlind(amount));
            }
            break;

        case 5:
            makeAllInBet();
            break;

        case 7:
            call();
            break;

        case 6:
            checkOrFold();
            break;

        case 8:
            makeDoubleProbeBet();
            break;
        }
    }

    public final void makeProbeBet()
    {
        int pot = Table.totalPot();
        // Example: pot 500 draws from 200..300. roundToBlind and makeBet then apply the raise
        // minimum and the stack caps.
        int amount = Table.randomBetween((pot * 40) / 100, (pot * 60) / 100);
        Table.log("#### makeProbeBet range = [" + (pot * 40) / 100 + ", " + (pot * 60) / 100 + "]");
        makeBet(roundToBlind(amount));
    }

    public final void makeValueBet()
    {
        int pot = Table.totalPot();
        // Draws from 60..100 percent of the pot.
        int amount = Table.randomBetween((pot * 60) / 100, (pot * 100) / 100);
        Table.log("#### makeValueBet range = [" + (pot * 60) / 100 + ", " + (pot * 100) / 100 + "]");
        makeBet(roundToBlind(amount));
    }

    public final void makeValueRaise()
    {
        // The raise target is drawn between 2x the call and the larger of 3x the call and 2/3 of
        // the pot, all above currentBet.
        int toCall = Table.highestBet - currentBet;
        int pot = Table.totalPot();
        int most;
        if ((pot * 2) / 3 > toCall * 3)
        {
            most = (pot * 2) / 3;
        } else
        {
            most = toCall * 3;
        }
        // Example: pot 600, 100 to call and own bet 50. most is max(400, 300) = 400, so the target
        // is drawn from 250..450.
        int low = toCall * 2 + currentBet;
        int high = most + currentBet;
        int target = Table.randomBetween(low, high);
        Table.log("#### makeValueRaise range = [" + low + ", " + high + "] with curBet = " + currentBet);
        makeBet(roundToBlind(target));
    }

    public final void makeAllInBet()
    {
        // Passes the chips left. makeBet turns it into the full-stack action when it reaches 2/3
        // of startingChips.
        makeBet(chips);
    }

    public final void makeCheckOrFold()
    {
        checkOrFold();
    }

    public final void makeCall()
    {
        call();
    }

    final boolean shouldBluff()
    {
        int streetIndex = -1;
        switch (Table.street)
        {
        case 0:
            streetIndex = 2;
            break;

        case 3:
            streetIndex = 3;
            break;

        case 4:
            streetIndex = 4;
            break;

        case 5:
            streetIndex = 5;
            break;
        }
        // After preflop, bots with aggression below 35 bluff only if a first roll reaches 100 -
        // aggression. Aggression 20, for example, needs 80 or more.
        if (streetIndex != 2)
        {
            if (aggression < 35)
            {
                int roll = Table.randomBetween(0, 100);
                if (roll < 100 - aggression)
                {
                    return false;
                }
            }
        }
        // Each roll must be at most bluffThreshold, and with more than three players in hand a
        // third roll must also pass.
        int roll1 = Table.randomBetween(0, 100);
        int roll2 = Table.randomBetween(0, 100);
        int threshold = bluffThreshold;
        if (Table.playersInHand() > 3)
        {
            int roll3 = Table.randomBetween(0, 100);
            return roll1 <= threshold && roll2 <= threshold && roll3 <= threshold;
        }
        return roll1 <= threshold && roll2 <= threshold;
    }

    final boolean shouldSemiBluff()
    {
        int streetIndex = -1;
        switch (Table.street)
        {
        case 0:
            streetIndex = 2;
            break;

        case 3:
            streetIndex = 3;
            break;

        case 4:
            streetIndex = 4;
            break;

        case 5:
            streetIndex = 5;
            break;
        }
        // After preflop, a roll below 100 - aggression rejects only bots with aggression below 35.
        // Other bots go straight to the threshold roll.
        if (streetIndex != 2)
        {
            int roll = Table.randomBetween(0, 100);
            if (roll < 100 - aggression)
            {
                if (aggression < 35)
                {
                    return false;
                }
            }
        }
        int roll = Table.randomBetween(0, 100);
        return roll <= bluffThreshold;
    }

    final int getRaiseThreshold()
    {
        int streetIndex = -1;
        switch (Table.street)
        {
        case 0:
            streetIndex = 2;
            break;

        case 3:
            streetIndex = 3;
            break;

        case 4:
            streetIndex = 4;
            break;

        case 5:
            streetIndex = 5;
            break;
        }
        // Preflop, and any unmapped street, uses rangeLow; later streets use curLow. Example:
        // curLow 60 on the turn gives 45.
        int range = streetIndex > 2 ? curLow : rangeLow;
        int threshold = -1;
        if (range < 25)
        {
            threshold = 33;
        } else
        if (range >= 25 && range < 50)
        {
            threshold = 40;
        } else
        if (range >= 50 && range < 75)
        {
            threshold = 45;
        } else
        if (range >= 75)
        {
            threshold = 50;
        }
        return threshold;
    }

    // Builds a bit mask from seat rank, pot odds, stack share and stack size.
    public final int computeActionMask(boolean forced)
    {
        int sizeClass = getStackSizeClass();
        int tableRank = getPositionClass();
        // forced skips the pot-odds calculation and uses 32.
        int odds = !forced ? getPotOddsPercent() : 32;

        // True when at most one other seat still has to act.
        boolean fewActive = countPlayersToAct() <= 1;
        int mask;

        // The starting mask depends on the position class from positionClasses. Aggressive bots
        // after more than one raise get a narrower set.
        switch (tableRank)
        {
            case 0:
            case 3:
                if (Table.raiseCount > 1 && aggression >= 50)
                {
                    mask = 2097152;
                } else
                {
                    mask = 3342464;
                }
            break;
            case 1:
                if (Table.raiseCount > 1 && aggression >= 50)
                {
                    mask = 2228224;
                } else
                {
                    mask = 3866784;
                }
            break;
        default:
            if (Table.raiseCount > 1 && aggression >= 50)
            {
                mask = 2293760;
            } else
            {
                mask = 4161952;
            }
            break;
        }

        // The later steps OR in or clear fixed bit sets in this order, so a clear removes bits set
        // by any earlier step.
        if ((odds >= 25) && (getStackPercent() > 2))
        {
            if ((odds >= 33) && (getStackPercent() > 4))
            {
                // Pot odds of 50 or more clear a wider set for bots with aggression 50 or more.
                if (odds < 50)
                {
                    mask = mask | 3342496;
                } else
                if (aggression >= 50)
                {
                    mask = mask & ~851967;
                } else
                {
                    mask = mask & ~270175;
                }
            } else
            {
                mask = mask | 3908072;
                if (getStackPercent() <= 5)
                {
                    mask = mask | 262144;
                }
            }
        } else
        {
            mask = mask | 4187114;
        }

        // A call costing 15 percent of the stack or more clears the same set as the high-odds
        // aggressive case.
        if (getStackPercent() >= 15)
        {
            mask = mask & ~851967;
        }

        if (fewActive && (odds < 50))
        {
            mask = mask | 3932160;
        }

        if ((Table.playersInHand() < 4) && (getStackPercent() > 2))
        {
            mask = mask & ~788318;
        }

        // Stack size class comes last. Classes 1 and 2 clear bits, 3 and 4 add them, and 0 leaves
        // the mask as is.
        if (sizeClass == 1)
        {
            mask = mask & ~786454;
        } else
        if (sizeClass == 2)
        {
            mask = mask & ~786966;
        } else
        if (sizeClass == 3)
        {
            mask = mask | 4178942;
        } else
        if (sizeClass == 4)
        {
            mask = mask | 4194303;
        }
        return mask;
    }

    public final int getPreflopCategory()
    {
        Card card = hand[0];
        Card card1 = hand[1];
        boolean pair = hasPair();
        boolean suited = isSuited();
        boolean ace = hasAce();
        boolean jack = hasJack();
        int low;
        int high;
        // high and low are the larger and smaller of the two ranks. Ranks run 0..12, with 12
        // tested by hasAce.
        if (card.rank() >= card1.rank())
        {
            high = card.rank();
        } else
        {
            high = card1.rank();
        }
        if (card.rank() >= card1.rank())
        {
            low = card1.rank();
        } else
        {
            low = card.rank();
        }
        int category;
        if (pair)
        {
            // Pairs are graded by rank: up to 3 gives 18, up to 6 gives 19, up to 9 gives 20, and
            // higher gives 21.
            if (card.rank() <= 3)
            {
                category = 18;
            } else
            if (card.rank() <= 6)
            {
                category = 19;
            } else
            if (card.rank() <= 9)
            {
                category = 20;
            } else
            {
                category = 21;
            }
        } else
        if (ace && suited && low >= 0)
        {
            // low is never negative, so every suited hand with rank 12 lands here: low 9 or more
            // gives 17, else 15.
            if (low >= 9)
            {
                category = 17;
            } else
            {
                category = 15;
            }
        } else
        if (ace && !suited && low >= 6)
        {
            // An offsuit hand with rank 12 needs low 6 or more: 9 and up gives 16, and 6..8 gives
            // 14.
            if (low >= 9)
            {
                category = 16;
            } else
            {
                category = 14;
            }
        } else
        if (jack && suited && low >= 3 && low <= 8)
        {
            // Rank 11 with low 3..8 suited gives 13; offsuit with low 6..8 gives 12.
            category = 13;
        } else
        if (jack && !suited && low >= 6 && low <= 8)
        {
            category = 12;
        } else
        {
            // Count the rank gaps between the two cards; an ace also counts as low.
            int rankBits = (1 << card.rank() + 1) | (1 << card1.rank() + 1);
            int gaps = 0;
            if (ace)
            {
                rankBits |= 1;
            }
            // Ranks sit one bit up so that bit 0 can hold rank 12 as low. The loop counts clear
            // bits between the first and second set bit. Example: ranks 8 and 6 set bits 9 and 7,
            // leaving one gap.
            boolean inRun = false;
            for (int bit = 0; bit < 13; bit++)
            {
                if ((rankBits & 1 << bit) != 0)
                {
                    if (inRun)
                    {
                        break;
                    }
                    inRun = true;
                } else
                if (inRun)
                {
                    gaps++;
                }
            }

            if (gaps == 0)
            {
                // Connected cards: high 9 and low 8 or more give 7 suited or 5 offsuit. From high
                // 3 and low 2 up they give 3 or 1, and lower ones give 0.
                if (high >= 9 && low >= 8)
                {
                    if (suited)
                    {
                        category = 7;
                    } else
                    {
                        category = 5;
                    }
                } else
                if (high >= 3 && low >= 2)
                {
                    if (suited)
                    {
                        category = 3;
                    } else
                    {
                        category = 1;
                    }
                } else
                {
                    category = 0;
                }
            } else
            if (gaps == 1)
            {
                // One-gap hands: high 9 and low 7 or more give 8 or 6, and high 5 and low 3 or
                // more give 4 or 2.
                if (high >= 9 && low >= 7)
                {
                    if (suited)
                    {
                        category = 8;
                    } else
                    {
                        category = 6;
                    }
                } else
                if (high >= 5 && low >= 3)
                {
                    if (suited)
                    {
                        category = 4;
                    } else
                    {
                        category = 2;
                    }
                } else
                {
                    category = 0;
                }
            } else
            if (gaps == 2 && suited && high >= 9 && low >= 6)
            {
                // Two gaps, suited, with high 9 and low 6 or more gives 9. Otherwise both ranks 9
                // or more give 11, any other suited hand 10, and the rest 0.
                category = 9;
            } else
            if (card.rank() >= 9 && card1.rank() >= 9)
            {
                category = 11;
            } else
            if (suited)
            {
                category = 10;
            } else
            {
                category = 0;
            }
        }
        return category;
    }

    public final boolean hasPair()
    {
        // These hand tests read both hand slots, so they need two cards from addCard; a null slot
        // throws NullPointerException.
        Card card = hand[0];
        Card card1 = hand[1];
        return card.rank() == card1.rank();
    }

    public final boolean isSuited()
    {
        Card card = hand[0];
        Card card1 = hand[1];
        return card.suit() == card1.suit();
    }

    public final boolean hasAce()
    {
        Card card = hand[0];
        Card card1 = hand[1];
        return card.rank() == 12 || card1.rank() == 12;
    }

    public final boolean hasJack()
    {
        Card card = hand[0];
        Card card1 = hand[1];
        return card.rank() == 11 || card1.rank() == 11;
    }

    public final void makeDoubleProbeBet()
    {
        // The base is the last committed bet plus the call now owed, and targets are multiples of
        // it less lastBetAmount. Example: lastBetAmount 100 and 200 to call give base 300. The
        // range is 500..800 with no street actions, 500..1100 after one, and 800..1400 after two
        // or more.
        int low = 2 * (lastBetAmount + (Table.highestBet - currentBet)) - lastBetAmount;
        int high = 3 * (lastBetAmount + (Table.highestBet - currentBet)) - lastBetAmount;
        if (Table.streetActions == 1)
        {
            low = 2 * (lastBetAmount + (Table.highestBet - currentBet)) - lastBetAmount;
            high = 4 * (lastBetAmount + (Table.highestBet - currentBet)) - lastBetAmount;
        } else
        if (Table.streetActions >= 2)
        {
            low = 3 * (lastBetAmount + (Table.highestBet - currentBet)) - lastBetAmount;
            high = 5 * (lastBetAmount + (Table.highestBet - currentBet)) - lastBetAmount;
        }
        int target = Table.randomBetween(low, high);
        makeBet(roundToBlind(target));
    }

    /**
     * Linear mix by percent: blend(100, 200, 25) = 125.
     */
    public static int blend(int a, int b, int percent)
    {
        return (a * (100 - percent) + b * percent) / 100;
    }

    public final void makeDecision()
    {
        // The equity level 0..4 picks the branch, and pot odds are compared with the threshold
        // from getRaiseThreshold.
        int level = getHandEquityLevel();
        int odds = getPotOddsPercent();
        int threshold = getRaiseThreshold();
        boolean multiway = Table.playersInHand() > 2;
        // noneLeft means no other seat is still to act. manyLeft means at least half the players
        // in hand are still to act.
        boolean noneLeft = countPlayersToAct() == 0;
        boolean manyLeft = countPlayersToAct() >= Table.playersInHand() / 2;
        boolean canBluff = true;
        // A bluff in progress is abandoned, and no new one is tried, after two raises or when any
        // other seat is all-in.
        if (bluffing && (Table.raiseCount >= 2 || anyPlayerAllIn()))
        {
            bluffing = false;
            canBluff = false;
        }
        if (checkedFlag)
        {
            checkedFlag = false;
        }
        switch (level)
        {
        // Weak hands, levels 0 and 1. Multiway with a check option, call() runs unless already
        // bluffing, or at most one seat is left to act and the bluff roll passes; then it
        // value-bets. Facing a bet multiway, it checks or folds.
        case 0:
        case 1:
            if (multiway)
            {
                if (hasCheckOption())
                {
                    if (!bluffing && (countPlayersToAct() > 1 || !canBluff || !shouldBluff()))
                    {
                        call();
                        return;
                    }
                    bluffing = true;
                    makeValueBet();
                    return;
                }
                checkOrFold();
                return;
            }
            // Heads-up with a check option and no bluff, being last to act mixes a value bet and a
            // call by curHigh * aggression / 100. For example, curHigh 50 and aggression 60 give a
            // 30 percent bet chance.
            if (hasCheckOption())
            {
                if (!bluffing && (!canBluff || !shouldBluff()))
                {
                    if (noneLeft)
                    {
                        int chance = (curHigh * aggression) / 100;
                        chooseAction(1, chance, 7, 100 - chance);
                        return;
                    }
                    call();
                    return;
                }
                bluffing = true;
                makeValueBet();
                return;
            }
            // Heads-up facing a bet: check or fold unless bluffing, in which case it raises.
            if (!bluffing && (!canBluff || !shouldBluff()))
            {
                checkOrFold();
                break;
            }
            bluffing = true;
            makeValueRaise();
            return;
        case 2:
        case 3:
        {
            // Medium hands, levels 2 and 3, with level 3 counting as strong.
            boolean strong = level == 3;
            if (multiway)
            {
                if (hasCheckOption())
                {
                    // With many still to act, strong hands mix probe bets and calls by curHigh.
                    // Weaker ones call only when the odds are within the threshold.
                    if (manyLeft)
                    {
                        if (strong)
                        {
                            chooseAction(0, curHigh, 7, 100 - curHigh);
                        } else
                        if (odds <= threshold)
                        {
                            call();
                        } else
                        {
                            checkOrFold();
                        }
                    } else
                    if (strong)
                    {
                        chooseAction(1, curHigh, 7, 100 - curHigh);
                    } else
                    if (odds <= threshold)
                    {
                        call();
                    } else
                    {
                        checkOrFold();
                    }
                    break;
                }
                // Facing exactly one raise, a call needs strength or being last to act, and odds
                // within the threshold.
                if (Table.raiseCount == 1)
                {
                    if (!strong && !noneLeft || odds > threshold)
                    {
                        checkOrFold();
                    } else
                    {
                        call();
                    }
                    break;
                }
                // Facing more raises, the bot calls when strong, last to act and within the
                // threshold, or when the call costs at most 10 percent of the stack.
                if (strong && noneLeft && odds <= threshold)
                {
                    call();
                } else
                if (getStackPercent() <= 10)
                {
                    call();
                } else
                {
                    checkOrFold();
                }
                break;
            }
            // Heads-up medium hands with a check option: strong and last to act mixes value bets,
            // strong alone probes, and otherwise it calls.
            if (hasCheckOption())
            {
                if (noneLeft && strong)
                {
                    int chance = (curHigh * aggression) / 100;
                    chooseAction(1, chance, 7, 100 - chance);
                } else
                if (strong)
                {
                    makeProbeBet();
                } else
                {
                    call();
                }
                break;
            }
            if (strong && odds <= threshold)
            {
                call();
            } else
            if (getStackPercent() <= 10)
            {
                call();
            } else
            {
                checkOrFold();
            }
            return;
        }
        case 4:
            // Strongest level. Multiway with a check option, many still to act gives 80 percent
            // probe and 20 value bet; fewer gives 67 percent value bet and 33 probe.
            if (multiway)
            {
                if (hasCheckOption())
                {
                    if (manyLeft)
                    {
                        chooseAction(0, 80, 1, 20);
                        return;
                    }
                    chooseAction(1, 67, 0, 33);
                    return;
                }
                // Facing one raise multiway, it raises with chance curHigh and otherwise calls;
                // more raises just call.
                if (Table.raiseCount == 1)
                {
                    chooseAction(4, curHigh, 7, 100 - curHigh);
                    return;
                }
                call();
                return;
            }
            if (hasCheckOption())
            {
                if (noneLeft)
                {
                    makeValueBet();
                    return;
                }
                makeProbeBet();
                return;
            }
            // Heads-up facing a bet, it raises by chance curHigh while there have been at most two
            // raises, and calls otherwise.
            if (Table.raiseCount <= 2)
            {
                chooseAction(4, curHigh, 7, 100 - curHigh);
                return;
            }
            call();
            return;
        default:
            break;
        }
    }

    public final void checkOrFold()
    {
        // Sets actionCode 4 with target 0 unless the stack test below switches to call.
        actionCode = 4;
        targetAmount = 0;
        // When lastBetAmount is set, a stack of at most 25 percent of it, or one no larger than
        // the small blind, calls instead. Example: startingChips 20 and lastBetAmount 100 give 20,
        // so call runs.
        if (lastBetAmount > 0)
        {
            int percent = (startingChips * 100) / lastBetAmount;
            if (percent <= 25 || startingChips <= Table.smallBlind())
            {
                call();
                return;
            }
        }
    }

    public final void call()
    {
        // Restores the defaults taken by startTurn.
        actionCode = defaultAction;
        targetAmount = preferred;
        // With a raise open, a target of at least 2/3 of startingChips becomes the whole stack,
        // and any target at or above startingChips then becomes actionCode 5. Example:
        // startingChips 300 and preferred 200 give 300 with code 5.
        if (options[0] != 7)
        {
            if (targetAmount >= (2 * startingChips) / 3)
            {
                targetAmount = startingChips;
            }
        }
        if (targetAmount >= startingChips)
        {
            actionCode = 5;
            targetAmount = startingChips;
        }
    }

    public final void makeBet(int amount)
    {
        // options[0] of 7 means no raise is possible, so this falls back to calling.
        if (options[0] == 7)
        {
            call();
            return;
        }
        int minimum = limit;
        // Code 0 when a bet stands (defaultAction 2), else 1. Preflop, the seat that is
        // Table.lastAggressor also gets 0.
        actionCode = defaultAction != 2 ? (byte)1 : 0;
        targetAmount = amount;
        int streetIndex = -1;
        switch (Table.street)
        {
        case 0:
            streetIndex = 2;
            break;

        case 3:
            streetIndex = 3;
            break;

        case 4:
            streetIndex = 4;
            break;

        case 5:
            streetIndex = 5;
            break;
        }
        if (streetIndex == 2 && Table.lastAggressor == this)
        {
            actionCode = 0;
        }
        // The target is raised to at least limit, then the 2/3 rule and the stack cap apply.
        // Example: limit 200 and startingChips 900 turn 150 into 200, and 650 into 900 with code
        // 5.
        if (targetAmount < minimum)
        {
            targetAmount = minimum;
        }
        if (targetAmount >= (2 * startingChips) / 3)
        {
            targetAmount = startingChips;
        }
        if (targetAmount >= startingChips)
        {
            actionCode = 5;
            targetAmount = startingChips;
        }
    }

    private static int roundToBlind(int amount)
    {
        // Rounds to the nearest multiple of the big blind, with halves rounding down. Example:
        // blind 100 turns 250 into 200 and 251 into 300. Table.bigBlind() must be non-zero.
        int blind = Table.bigBlind();
        int blinds = amount / blind;
        int rest = amount % blind;
        int rounded = blinds * blind;
        if (rest > blind / 2)
        {
            rounded += blind;
        }
        return rounded;
    }

    /**
     * Falls back to 3 when the seat count or place is invalid.
     */
    final int getPositionClass()
    {
        int row = Table.seatCount - 2;
        int place = Table.placeOf(this);
        if (row >= 0 && place >= 0)
        {
            return positionClasses[row][place];
        } else
        {
            Table.log("+++++ idx1, idx2: " + row + ", " + place);
            return 3;
        }
    }

    /**
     * Call cost as a percentage of the pot after calling. The amount to call is
     * Table.highestBet - currentBet. Example: total pot 300 and 100 to call gives
     * 100 * 100 / 400 = 25.
     */
    final int getPotOddsPercent()
    {
        int toCall = Table.highestBet - currentBet;
        int potAfterCall = Table.totalPot() + toCall;
        if (potAfterCall == 0)
        {
            return 0;
        } else
        {
            return (toCall * 100) / potAfterCall;
        }
    }

    final int getStackPercent()
    {
        // Call cost as a percentage of chips; the result is 100 when the call takes the whole
        // stack or chips are 0. Example: 50 to call with 1000 chips gives 5.
        int toCall = Table.highestBet - currentBet;
        if (toCall < chips && chips != 0)
        {
            return (toCall * 100) / chips;
        } else
        {
            return 100;
        }
    }

    private static boolean sameCard(Card card, Card card1)
    {
        // Rank 13 and suit 4 act as wildcards that match any rank or suit.
        boolean wildRank = card.rank() == 13 || card1.rank() == 13;
        boolean wildSuit = card.suit() == 4 || card1.suit() == 4;
        boolean rankMatches;
        if (wildRank)
        {
            rankMatches = true;
        } else
        {
            rankMatches = card.rank() == card1.rank();
        }
        boolean suitMatches;
        if (wildSuit)
        {
            suitMatches = true;
        } else
        {
            suitMatches = card.suit() == card1.suit();
        }
        return rankMatches && suitMatches;
    }

    final boolean hasGoodHoleCardsFlag()
    {
        for (int i = 0; i < hand.length; i++)
        {
            for (int j = i + 1; j < hand.length; j++)
            {
                Card card = hand[i];
                Card card1 = hand[j];
                int streetIndex = -1;
                switch (Table.street)
                {
                case 0:
                    streetIndex = 2;
                    break;

                case 3:
                    streetIndex = 3;
                    break;

                case 4:
                    streetIndex = 4;
                    break;

                case 5:
                    streetIndex = 5;
                    break;
                }
                // Preflop returns false unless both hole cards are rank 12.
                if (streetIndex == 2)
                {
                    if (card.rank() != 12)
                    {
                        return false;
                    }
                    if (card1.rank() != 12)
                    {
                        return false;
                    }
                }
                // Rank 13 and suit 4 count as -1 when ordering, so a wildcard sorts below any real
                // card.
                int rank1;
                if (card.rank() == 13)
                {
                    rank1 = -1;
                } else
                {
                    rank1 = card.rank();
                }
                int rank2;
                if (card1.rank() == 13)
                {
                    rank2 = -1;
                } else
                {
                    rank2 = card1.rank();
                }
                // Puts the higher rank first or, with equal ranks, the higher suit, before
                // comparing against Table.pairTable[bit].
                if (rank1 != rank2)
                {
                    Card high;
                    Card low;
                    if (rank1 > rank2)
                    {
                        high = card;
                    } else
                    {
                        high = card1;
                    }
                    if (rank1 > rank2)
                    {
                        low = card1;
                    } else
                    {
                        low = card;
                    }
                    card = high;
                    card1 = low;
                } else
                {
                    int suit1;
                    if (card.suit() == 4)
                    {
                        suit1 = -1;
                    } else
                    {
                        suit1 = card.suit();
                    }
                    int suit2;
                    if (card1.suit() == 4)
                    {
                        suit2 = -1;
                    } else
                    {
                        suit2 = card1.suit();
                    }
                    if (suit1 != suit2)
                    {
                        Card high;
                        Card low;
                        if (suit1 > suit2)
                        {
                            high = card;
                        } else
                        {
                            high = card1;
                        }
                        if (suit1 > suit2)
                        {
                            low = card1;
                        } else
                        {
                            low = card;
                        }
                        card = high;
                        card1 = low;
                    }
                }
                int bit = 0;
                // Finds the highest set bit of Table.boardMask within bits 0..10. If none is set,
                // bit ends at 0.
                for (int step = 0; step < 11; step++)
                {
                    bit = 10 - step;
                    if ((Table.boardMask & 1 << bit) != 0)
                    {
                        break;
                    }
                }

                // Without a pairTable the inner loop ends; with two cards there is no other pair,
                // so the method returns false.
                if (Table.pairTable == null)
                {
                    break;
                }
                // The pair matches when each card matches its own entry under sameCard.
                Card pairFirst = Table.pairTable[bit][0];
                Card pairSecond = Table.pairTable[bit][1];
                boolean firstMatches = sameCard(card, pairFirst);
                boolean secondMatches = sameCard(card1, pairSecond);
                if (firstMatches && secondMatches)
                {
                    return true;
                }
            }

        }

        return false;
    }

    static boolean anyStreetReraised()
    {
        // True when any of the first four Table.raiseCounts entries reached 2.
        for (int i = 0; i < 4; i++)
        {
            if (Table.raiseCounts[i] >= 2)
            {
                return true;
            }
        }

        return false;
    }

    static boolean isCardReplay()
    {
        return Table.replayFlag;
    }

    /**
     * Buckets a rank against Table.boardLow and Table.boardHigh: below, equal, between, equal and
     * above give 2..6.
     */
    private static byte getBoardBucket(int rank)
    {
        if (rank < Table.boardLow)
        {
            return 2;
        }
        if (rank == Table.boardLow)
        {
            return 3;
        }
        if (rank < Table.boardHigh)
        {
            return 4;
        }
        if (rank == Table.boardHigh)
        {
            return 5;
        }
        return 6;
    }

    private void analyseHand()
    {
        int streetIndex = -1;
        switch (Table.street)
        {
        case 0:
            streetIndex = 2;
            break;

        case 3:
            streetIndex = 3;
            break;

        case 4:
            streetIndex = 4;
            break;

        case 5:
            streetIndex = 5;
            break;
        }
        if (streetIndex == 2)
        {
            Table.log("WARNING!!! analyseHand is used PreFlop");
            return;
        }
        // Draw data is rebuilt from scratch on each call.
        handPotential = 0;
        hasFlushDraw = false;
        hasStraightDraw = false;
        hasDoubleStraightDraw = false;
        firstPairBucket = 0;
        secondPairBucket = 0;
        Card board[] = Table.board;
        // Rank bit masks per suit; bit 0 repeats the ace as a low card.
        int boardMasks[] = new int[4];
        // Table.street also serves as the number of board cards: 3, 4 or 5.
        int boardCount = Table.street;
        for (int card = 0; card < boardCount; card++)
        {
            byte suit = board[card].suit();
            byte rank = board[card].rank();
            boardMasks[suit] |= 1 << rank + 1;
            if (rank == 12)
            {
                boardMasks[suit] |= 1;
            }
        }

        for (int first = 0; first < hand.length; first++)
        {
            // With two hole cards this body runs once, for the single pair.
            for (int second = first + 1; second < hand.length; second++)
            {
                int holeMasks[] = new int[4];
                byte firstSuit = hand[first].suit();
                byte firstRank = hand[first].rank();
                holeMasks[firstSuit] |= 1 << firstRank + 1;
                if (firstRank == 12)
                {
                    holeMasks[firstSuit] |= 1;
                }
                byte secondSuit = hand[second].suit();
                byte secondRank = hand[second].rank();
                holeMasks[secondSuit] |= 1 << secondRank + 1;
                if (secondRank == 12)
                {
                    holeMasks[secondSuit] |= 1;
                }
                int boardRanks = boardMasks[1] | boardMasks[2] | boardMasks[0] | boardMasks[3];
                int holeRanks = holeMasks[1] | holeMasks[2] | holeMasks[0] | holeMasks[3];
                int outs = 0;
                int lastOut = -1;
                // Count five-rank windows that miss exactly one card for a straight.
                for (int start = 9; start > -1; start--)
                {
                    // Slide a five-rank window from ace-high (bits 9..13) down to the wheel (bits
                    // 0..4). boardWindow holds the board ranks and holeWindow the hole ranks
                    // inside the window.
                    int boardWindow = (boardRanks >> start) & 0x1f;
                    int holeWindow = (holeRanks >> start) & 0x1f;
                    // Windows to which the hole cards add nothing are skipped, so straights made
                    // by the board alone do not count.
                    if ((boardWindow & holeWindow) == holeWindow)
                    {
                        continue;
                    }
                    int window = boardWindow | holeWindow;
                    // A full window is a made straight; the scan stops and keeps the outs counted
                    // so far.
                    if (window == 31)
                    {
                        break;
                    }
                    for (int gap = 0; gap < 5; gap++)
                    {
                        // Each withoutGap is the window with one position removed. If the rest is
                        // filled, the removed rank is the single out that completes the straight.
                        int withoutGap = (~(1 << gap)) & 0x1f;
                        if ((window & withoutGap) == withoutGap)
                        {
                            int out;
                            if (start + gap == 0)
                            {
                                out = 12;
                            } else
                            {
                                out = start + gap - 1;
                            }
                            // Only a repeat of the previous out is dropped. Example: ranks 6 and 5
                            // in hand with 4, 3 and an unrelated card on the board miss 7 or 2,
                            // giving two outs, hasDoubleStraightDraw and 8 potential.
                            if (out != lastOut)
                            {
                                outs++;
                                lastOut = out;
                            }
                        }
                    }

                }

                hasStraightDraw = outs == 1;
                hasDoubleStraightDraw = outs == 2;
                handPotential += outs << 2;
                for (int suit = 0; suit < 4; suit++)
                {
                    // Counts bits 1..13 only, so the low copy of rank 12 is not counted twice.
                    // Board and hole cards count together, so four board cards of one suit also
                    // qualify.
                    int count = 0;
                    int suitBits = boardMasks[suit] | holeMasks[suit];
                    for (int bit = 1; bit < 14; bit++)
                    {
                        if ((suitBits & 1 << bit) != 0)
                        {
                            count++;
                        }
                    }

                    if (count == 4)
                    {
                        hasFlushDraw = true;
                        handPotential += 9;
                    }
                }

                // Example: two straight outs and a flush draw give 8 + 9 - 2 = 15.
                if (hasFlushDraw && (hasStraightDraw || hasDoubleStraightDraw))
                {
                    handPotential -= outs;
                }
                if (handRank == 2 || handRank == 3)
                {
                    // For one- and two-pair hands, firstPairBucket is 1 when Table.sameRank holds
                    // for both of the first two cards. Otherwise it is the bucket from
                    // getBoardBucket.
                    if (Table.sameRank(handRanks[0], handSuits[0]) && Table.sameRank(handRanks[1], handSuits[1]))
                    {
                        firstPairBucket = 1;
                    } else
                    {
                        firstPairBucket = getBoardBucket(handRanks[0]);
                    }
                }
                if (handRank == 3)
                {
                    if (Table.sameRank(handRanks[2], handSuits[2]) && Table.sameRank(handRanks[3], handSuits[3]))
                    {
                        secondPairBucket = 1;
                    } else
                    {
                        secondPairBucket = getBoardBucket(handRanks[2]);
                    }
                }
            }

        }
    }

    final boolean doIHaveAStraightDraw()
    {
        int streetIndex = -1;
        switch (Table.street)
        {
        case 0:
            streetIndex = 2;
            break;

        case 3:
            streetIndex = 3;
            break;

        case 4:
            streetIndex = 4;
            break;

        case 5:
            streetIndex = 5;
            break;
        }
        // Valid on the flop and turn; preflop and river log a warning and return false.
        if (streetIndex != 2 && streetIndex != 5)
        {
            return hasStraightDraw || hasDoubleStraightDraw;
        }
        Table.log("WARNING!!! doIHaveAStraightDraw is used PreFlop or on the River");
        return false;
    }

    final boolean doIHaveAFlushDraw()
    {
        int streetIndex = -1;
        switch (Table.street)
        {
        case 0:
            streetIndex = 2;
            break;

        case 3:
            streetIndex = 3;
            break;

        case 4:
            streetIndex = 4;
            break;

        case 5:
            streetIndex = 5;
            break;
        }
        if (streetIndex != 2 && streetIndex != 5)
        {
            return hasFlushDraw;
        }
        Table.log("WARNING!!! doIHaveAFlushDraw is used PreFlop or on the River");
        return false;
    }

    public final int getHandEquityLevel()
    {
        int level;
        // Bands: 900 and up gives 4, 750 gives 3, 500 gives 2, 350 gives 1, and lower gives 0.
        // Example: 800 gives 3.
        if (handEquity >= 900)
        {
            level = 4;
        } else
        if (handEquity >= 750)
        {
            level = 3;
        } else
        if (handEquity >= 500)
        {
            level = 2;
        } else
        if (handEquity >= 350)
        {
            level = 1;
        } else
        {
            level = 0;
        }
        return level;
    }

    private int getStackToBlindRatio()
    {
        // Chips per round of both blinds, or 0 when both blinds are 0. Example: blinds 50 and 100
        // with 1600 chips give 10.
        int round = Table.smallBlind() + Table.bigBlind();
        if (round == 0)
        {
            return 0;
        } else
        {
            return chips / round;
        }
    }

    public final int getStackSizeClass()
    {
        int ratio = getStackToBlindRatio();
        // Classes: up to 1 round gives 4, up to 5 gives 3, up to 10 gives 2, 11..19 gives 1, and
        // 20 or more gives 0.
        if (ratio <= 1)
        {
            return 4;
        }
        if (ratio <= 5)
        {
            return 3;
        }
        if (ratio <= 10)
        {
            return 2;
        }
        return ratio >= 20 ? 0 : 1;
    }

    static int countPlayersToAct()
    {
        int count = 0;
        int current = Table.currentSeatIndex();
        // Walks the seats after the current one in order and stops before returning to it, so the
        // current seat is never counted.
        for (int seat = (current + 1) % Table.seatCount; seat != current; seat = (seat + 1) % Table.seatCount)
        {
            Player player = Table.seats[seat];
            if (player.isInHand() && !player.allIn && !player.actionDone)
            {
                count++;
            }
        }
        return count;
    }

    final boolean hasCheckOption()
    {
        // Slot 1 is 3 only when startTurn found that the seat could check.
        return options[1] == 3;
    }

    final boolean hasRaisedThisRound()
    {
        return raisesThisRound != 0;
    }

    final boolean raisedPreflop()
    {
        // Slot 2 is the preflop slot written by betOrRaise.
        return raisedFlags[2];
    }

    final Player preflopRaiser()
    {
        // This seat's own preflop flag is checked first. Otherwise the result is the first
        // still-playing seat after the current one whose flag is set, or null.
        if (raisedFlags[2])
        {
            return this;
        }
        int current = Table.currentSeatIndex();
        for (int seat = (current + 1) % Table.seatCount; seat != current; seat = (seat + 1) % Table.seatCount)
        {
            Player player = Table.seats[seat];
            if (player.isInHand() && !player.allIn && player.raisedFlags[2])
            {
                return player;
            }
        }
        return null;
    }

    final Player streetRaiser()
    {
        int streetIndex = -1;
        switch (Table.street)
        {
        case 0:
            streetIndex = 2;
            break;

        case 3:
            streetIndex = 3;
            break;

        case 4:
            streetIndex = 4;
            break;

        case 5:
            streetIndex = 5;
            break;
        }
        // The street index minus one is read, so preflop checks flag slot 1, unlike betOrRaise,
        // which writes slot 2.
        if (raisedFlags[streetIndex - 1])
        {
            return this;
        }
        int current = Table.currentSeatIndex();
        for (int seat = (current + 1) % Table.seatCount; seat != current; seat = (seat + 1) % Table.seatCount)
        {
            Player player = Table.seats[seat];
            if (player.isInHand() && !player.allIn)
            {
                if (player.raisedFlags[streetIndex - 1])
                {
                    return player;
                }
            }
        }
        return null;
    }

    final boolean preflopRaiserActed()
    {
        Player player = preflopRaiser();
        // No preflop raiser counts as having acted.
        if (player == null)
        {
            return true;
        }
        return player.actionDone;
    }

    static boolean anyPlayerAllIn()
    {
        int current = Table.currentSeatIndex();
        // Starts after the current seat and stops before it, so the current seat is not checked.
        for (int seat = (current + 1) % Table.seatCount; seat != current; seat = (seat + 1) % Table.seatCount)
        {
            if (Table.seats[seat].allIn)
            {
                return true;
            }
        }
        return false;
    }

    public final int effectiveStack()
    {
        int current = Table.currentSeatIndex();
        int biggest = 0;
        // Returns the smaller of this stack and the largest other in-hand stack. Example: own 500
        // with others at 300 and 800 gives 500; no other seat in hand gives 0.
        for (int seat = (current + 1) % Table.seatCount; seat != current; seat = (seat + 1) % Table.seatCount)
        {
            Player player = Table.seats[seat];
            if (player.isInHand())
            {
                biggest = biggest >= player.chips ? biggest : player.chips;
            }
        }

        return chips >= biggest ? biggest : chips;
    }

    public final void addCard(Card card)
    {
        // Every card sets its bit in suitMasks; only the first two are kept in hand, while
        // numCards keeps counting.
        suitMasks[card.suit()] |= 1 << card.rank();
        if (numCards < hand.length)
        {
            hand[numCards] = card;
        }
        numCards++;
    }
}
