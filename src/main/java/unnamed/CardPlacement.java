/*
 * Pairs a deck card with an integer index as plain fields.
 */
package unnamed;

public class CardPlacement
{
	public DeckCard
	card;

	public int
	index;
}
