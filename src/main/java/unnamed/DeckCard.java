/*
 * Holds one card face, null for an empty slot, with zeroed offsets and face-up state.
 */
package unnamed;

public class DeckCard
{
	public CardFace
	face;

	public int
	offsetX, offsetY,
	faceUp;

	public DeckCard( CardFace face )
	{
		this.face = face;
		offsetX = 0;
		offsetY = 0;
		faceUp = 0;
	}
}
