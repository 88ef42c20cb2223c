package unnamed;

/**
 * Deck builds these with id 0-51, suit id/13 and rank 1-13.
 */
public class CardFace
{
	public int
	id,
	suit, rank;

	public int[]
	links = new int[2];

	public CardFace( int id, int suit, int rank )
	{
		this.id = id;
		this.suit = suit;
		this.rank = rank;

		// first link starts unset, second holds this card's id
		links[0] = -1;
		links[1] = id;
	}
}
