package unnamed;

import com.lanredex.solitaire.client.midp.GameMIDlet;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

/**
 * A stack held in cards[top..size-1]: top equals size when empty and 0 when full, and slots below
 * top are not in the deck.
 */
public class Deck
{
	public DeckCard
	cards[];

	public CardFace
	faces[] = new CardFace[ 52 ];

	public Random
	random = new Random();

	public int
	size,        // capacity of the deck
	top,         // index of the topmost card
	offsetX, offsetY;// offsets given to the cards in the deck

	public Deck( boolean standard )
	{
		if (standard)
			fillStandard();
		else
			fillEmpty();
	}

	public final void fillStandard()
	{
		for (int index = 0; index < faces.length; index++)
		{
			int suit = index / 13,
			    rank = (index % 13) + 1;
			faces[ index ] = new CardFace( index, suit, rank );
		}

		size = faces.length;
		top = 0;
		cards = new DeckCard[ size ];

		for (int index = 0; index < cards.length; index++)
			cards[ index ] = new DeckCard( faces[ index ] );
	}

	/**
	 * Allocates 52 slots with null faces and sets top to size, so the deck starts empty.
	 */
	public final void fillEmpty()
	{
		size = 52;
		top = size;
		cards = new DeckCard[ size ];
		
		for (int index = 0; index < cards.length; index++)
			cards[ index ] = new DeckCard( null );
	}

	/**
	 * Grows the stack downward and stores a copy that takes this deck's offsets. The call is
	 * ignored when the deck is full (top 0) or the card has no face.
	 */
	public final void pushCard( DeckCard card )
	{
		if (top > 0 && top <= size)
			if (card.face != null)
			{
				top--;
				cards[ top ] = new DeckCard( card.face );
				cards[ top ].faceUp = card.faceUp;
				cards[ top ].offsetX = offsetX;
				cards[ top ].offsetY = offsetY;
			}
	}

	/**
	 * Returns the top card, or null when empty; remove false only peeks.
	 */
	public final DeckCard drawCard( boolean remove )
	{
		DeckCard returnCard = null;
		if (top < size)
		{
			returnCard = cards[ top ];

			if (remove)
				top++;
		}

		return returnCard;
	}

	public final void setOffset( int offsetX, int offsetY )
	{
		this.offsetX = offsetX;
		this.offsetY = offsetY;

		for (int index = size-1; index >= top; index--)
		{
			cards[ index ].offsetX = offsetX;
			cards[ index ].offsetY = offsetY;
		}
	}

	/**
	 * Each gauge update sits after its loop, so the gauge moves once per stage, six steps in all.
	 */
	public final void shuffle()
	{
		int loadVal = 0;
		Gauge g = new Gauge( "Shuffling...", false, 6, loadVal );
		Form loadForm = new Form(null);
		loadForm.append( SolitaireController.loadImage( "/images/sol_title2.png" ) );
		loadForm.append( g );
	      Display.getDisplay( GameMIDlet.getMIDlet() ).setCurrent( loadForm );

		int times = 40;

		random.setSeed( System.currentTimeMillis() );

		for (int repeat = 0; repeat < times; repeat++)
			swapRandomCards();
              g.setValue(loadVal++);

		times = 10;

		for (int repeat = 0; repeat < times; repeat++)
			riffleShuffle();
              g.setValue(loadVal++);

		times = 20;

		for (int repeat = 0; repeat < times; repeat++)
			cutDeck();
              g.setValue(loadVal++);

		times = 40;

		for (int repeat = 0; repeat < times; repeat++)
			swapRandomCards();
              g.setValue(loadVal++);

		times = 10;

		for (int repeat = 0; repeat < times; repeat++)
			riffleShuffle();
              g.setValue(loadVal++);

		times = 20;

		for (int repeat = 0; repeat < times; repeat++)
			cutDeck();
              g.setValue(loadVal++);

	} // end shuffle

	/**
	 * Reads all size slots, not just top upward, so every slot must hold a face. Rebuilt cards get
	 * faceUp 0 and zero offsets. With size 5 and cutAt 2, a b c d e becomes c d e a b.
	 */
	public final void cutDeck()
	{
		// chose a random point at which to cut the deck
		int cutAt = randomIndex();

		int order[] = new int[ size ];

		// create an array filled with the card IDs of cards, then
		// clear the deck
		for (int index = 0; index < size; index++)
		{
			order[ index ] = cards[ index ].face.id;
			cards[ index ] = new DeckCard(null);
		}

		// amend order of cards in the deck based on cut location
		int current = 0;

		for (int index = cutAt; index < size; index++)
		{
			if (order[ index ] != -1)
			{
				// generate card
				cards[ current++ ] = new DeckCard( faces[ order[ index ] ] );

				// tag card as used
				order[ index ] = -1;
			}
		}

		for (int index = 0; index < cutAt; index++)
			if (order[ index ] != -1)
			{
				cards[ current++ ] = new DeckCard( faces[ order[ index ] ] );
				order[ index ] = -1;
			}
	} // end cutDeck

	public final void swapRandomCards()
	{
		// choose two random locations
		int one = randomIndex(),
		    two = randomIndex();

		if (one != two)
		{
			// generate replacement cards (copies) swapping faces
			int oneID = cards[ one ].face.id,
			    twoID = cards[ two ].face.id;

			cards[ one ] = new DeckCard( faces[ twoID ] );
			cards[ two ] = new DeckCard( faces[ oneID ] );
		}
	}

	/**
	 * Splits at half and interleaves, taking from the left part first; once one part runs out, the
	 * rest follow in order. With size 6 and half 2, a b c d e f becomes a c b d e f.
	 */
	public final void riffleShuffle()
	{
		// chose a random point at which to split the deck
		int half = randomIndex();

		int order[] = new int[ size ];

		// create an array filled with the card IDs of cards, then
		// clear the deck
		for (int index = 0; index < size; index++)
		{
			order[ index ] = cards[ index ].face.id;
			cards[ index ] = new DeckCard(null);
		}

		int left = 0,
		    right = 0,
		    current = 0;

		// populate row sequentially with one card from left
		// and right sides of old deck each iteration, excluding
		// already used cards (i.e. deck stacks unequal)
		while (current < size)
		{
			if (left < half)
				if (order[ left ] != -1)
				{
					cards[ current++ ] = new DeckCard( faces[ order[ left ] ] );
					order[ left ] = -1;
				}

			if (right + half < size)
				if (order[ right + half ] != -1)
				{
					cards[ current++ ] = new DeckCard( faces[ order[ right + half ] ] );
					order[ right + half ] = -1;
				}
	
			left++;
			right++;
		}
	}

	/**
	 * Result lies in 0..size-1, so size must be nonzero.
	 */
	private final int randomIndex()
	{
		int rand = random.nextInt(); // return +ve or -ve int
		if (rand < 0)
			rand = -rand; // we need positive values only

		// choose rand in range 0, size-1 (i.e. number of cards in the deck)
		rand = rand % size;

		return rand;
	}
}
