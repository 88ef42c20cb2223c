/*
 * Plays the dealt board through canvas key presses and checks every pile afterwards. Before each
 * test it picks Play and keeps the board. Helpers swap the board's decks and column slots for
 * known cards and print piles as a suit letter and rank, such as "H7", so a move can be compared
 * as text. SELECT draws from the stock, while number keys are pressed in pairs, first the pile to
 * take from and then the pile to put on.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class PlayJobsTest extends RunningMIDlet {

	/**
	 * The suit numbers index the letters "CDHS" used by name.
	 */
	static final int CLUBS = 0, DIAMONDS = 1, HEARTS = 2, SPADES = 3, SELECT = -5;

	SolitaireBoard game;

	@Before
	public void play() throws Exception {
		choose(0);
		awaitShown(null);
		game = controller.game;
	}

	@Test
	public void playDealsSevenColumnsAndTheStockAndPaints() throws Exception {
		Set<Integer> ids = new HashSet<Integer>();
		boolean inOrder = true;
		for (int column = 0; column < 7; column++) {
			for (int row = 0; row <= column; row++) {
				DeckCard card = game.tableau[column][row].card;
				// Column c holds c+1 cards and only its last one, at row c, is face up.
				assertEquals(row == column ? 1 : 0, card.faceUp);
				// inOrder stays true only while ids come out as 0, 1, 2, …, so it ending false
				// shows the deal was shuffled.
				inOrder &= card.face.id == ids.size();
				ids.add(card.face.id);
			}
			assertNull(game.tableau[column][column + 1].card.face);
		}
		assertEquals(24, game.stock.size - game.stock.top);
		for (int i = game.stock.top; i < game.stock.size; i++)
			ids.add(game.stock.cards[i].face.id);
		// 52 distinct ids across columns and stock means no card was dealt twice.
		assertEquals(52, ids.size());
		assertFalse(inOrder);
		// Painting into an offscreen 176×176 image runs the drawing code without checking pixels.
		Graphics g = Image.createImage(176, 176).getGraphics();
		midlet.canvas.paint(g);
		controller.state.gameVariant = 3; // the variants paint the top card alone: an empty waste, then an empty stock
		game.layoutPiles();
		midlet.canvas.paint(g);
		game.stock = new Deck(false);
		game.layoutPiles();
		midlet.canvas.paint(g);
	}

	@Test
	public void drawTurnsThreeCardsAndAnEmptyStockTakesTheWasteBack() {
		String order = ids(game.stock);
		String[] first = order.split(" ");
		press(SELECT);
		assertEquals(21, game.stock.size - game.stock.top);
		// Three cards are turned and the waste lists them from the top, so the third one drawn
		// comes first.
		assertEquals(first[2] + " " + first[1] + " " + first[0], ids(game.wastePiles[0]));
		for (int i = game.wastePiles[0].top; i < 52; i++)
			assertEquals(1, game.wastePiles[0].cards[i].faceUp);
		// The remaining 21 cards take seven more draws of three, which leaves the stock empty with
		// top at 52.
		for (int i = 0; i < 7; i++)
			press(SELECT);
		assertEquals(52, game.stock.top);
		press(SELECT);
		// A draw on an empty stock takes the waste back in its original order, face down, and
		// leaves the waste empty.
		assertEquals(order, ids(game.stock));
		assertEquals(0, game.stock.cards[game.stock.top].faceUp);
		assertNull(game.wastePiles[0].drawCard(false));
	}

	@Test
	public void wasteGoesOntoTheOtherColourOneHigherOrAKingOntoAnEmptyColumn() {
		clearBoard();
		lay(1, up(CLUBS, 8));
		// pile pushes in order, so H7 ends on top, S13 under it and H6 at the bottom.
		pile(game.wastePiles[0], up(HEARTS, 6), up(SPADES, 13), up(HEARTS, 7));
		// 0 then 1 puts the waste's H7, a red 7, on the black C8; 2 twice then moves S13 to the
		// empty column 2.
		press(Canvas.KEY_NUM0);
		press(Canvas.KEY_NUM1);
		assertEquals("C8 H7", column(1));
		press(Canvas.KEY_NUM2);
		press(Canvas.KEY_NUM2);
		assertEquals("S13", column(2));
		press(Canvas.KEY_NUM1); // a red 6 onto the red 7 is refused
		press(Canvas.KEY_NUM1);
		assertEquals("C8 H7", column(1));
		assertEquals("H6", ids(game.wastePiles[0]));
	}

	@Test
	public void columnRunMovesWholeAndUncoversTheCardAbove() {
		clearBoard();
		// Column 1 holds a face-down C2 under the run D9 C8 H7.
		lay(1, down(CLUBS, 2), up(DIAMONDS, 9), up(CLUBS, 8), up(HEARTS, 7));
		lay(2, up(SPADES, 10));
		lay(3, down(DIAMONDS, 4), up(HEARTS, 13), up(SPADES, 12));
		// 1 then 2 moves the whole run onto S10 and turns up the C2 left behind.
		press(Canvas.KEY_NUM1);
		press(Canvas.KEY_NUM2);
		assertEquals("S10 D9 C8 H7", column(2));
		assertEquals("C2", column(1));
		assertEquals(1, game.tableau[0][0].card.faceUp);
		// 3 then 4 moves the king run onto empty column 4 and turns up D4.
		press(Canvas.KEY_NUM3);
		press(Canvas.KEY_NUM4);
		assertEquals("H13 S12", column(4));
		assertEquals("D4", column(3));
		assertEquals(1, game.tableau[2][0].card.faceUp);
	}

	@Test
	public void foundationKeyTwiceTakesTheNextCardOfItsSuit() {
		clearBoard();
		pile(game.wastePiles[0], up(HEARTS, 1));
		lay(1, down(CLUBS, 5), up(HEARTS, 2));
		press(Canvas.KEY_NUM8); // 8 builds hearts
		press(Canvas.KEY_NUM8);
		assertEquals("H1", ids(game.foundations[0]));
		// The next heart, H2, comes from the face-up end of column 1 rather than the waste, and C5
		// beneath it is turned up.
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM8);
		assertEquals("H2 H1", ids(game.foundations[0]));
		assertEquals("C5", column(1));
		assertEquals(1, game.tableau[0][0].card.faceUp);
	}

	@Test
	public void foundationCardGoesOntoAFittingColumn() {
		clearBoard();
		pile(game.foundations[1], up(CLUBS, 1), up(CLUBS, 2), up(CLUBS, 3));
		lay(2, up(DIAMONDS, 4));
		// 9 then 2 takes C3 off the top of foundation 1 and puts it on the red D4.
		press(Canvas.KEY_NUM9);
		press(Canvas.KEY_NUM2);
		assertEquals("D4 C3", column(2));
		assertEquals("C2 C1", ids(game.foundations[1]));
	}

	@Test
	public void anEmptyFoundationThenAColumnMovesNothing() {
		String before = board();
		press(Canvas.KEY_NUM8);
		press(Canvas.KEY_NUM3);
		assertEquals(before, board());
		assertEquals(-1, controller.state.selectedPile);
		// The refused pair clears the selection back to no pile.
		assertEquals(0, controller.state.pileSelected);
	}

	@Test
	public void fourKingsOnTopWinAndNewDealsAgain() throws Exception {
		// A king on top of each foundation is enough to end the game without playing it out.
		for (int suit = 0; suit < 4; suit++)
			pile(game.foundations[suit], up(suit, 13));
		Displayable over = awaitShown("GAME OVER");
		// getCommands is reached by reflection to read which commands the game-over screen offers.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		commands.setAccessible(true);
		java.util.Vector shown = (java.util.Vector) commands.invoke(over);
		assertTrue(shown.contains(controller.newCommand));
		assertFalse(shown.contains(controller.doneCommand));
		controller.commandAction(controller.newCommand, over);
		awaitShown(null);
		assertEquals(24, game.stock.size - game.stock.top);
		assertNull(game.foundations[0].drawCard(false));
	}

	// ---- laying known cards into the board's own piles, and reading them

	static DeckCard up(int suit, int rank) {
		// Ids run 0 to 51, suit*13 + rank - 1; HEARTS 7 gives 2*13 + 6 = 32.
		DeckCard card = new DeckCard(new CardFace(suit * 13 + rank - 1, suit, rank));
		card.faceUp = 1;
		return card;
	}

	static DeckCard down(int suit, int rank) {
		DeckCard card = up(suit, rank);
		card.faceUp = 0;
		return card;
	}

	void clearBoard() {
		game.stock = new Deck(false);
		for (int i = 0; i < 4; i++)
			game.foundations[i] = new Deck(false);
		game.wastePiles[0] = new Deck(false);
		for (int column = 1; column <= 7; column++)
			lay(column);
	}

	void lay(int column, DeckCard... cards) {
		// Every one of the 29 slots is set, and any slot past the given cards gets a card with no
		// face, which marks the end of the column.
		for (int row = 0; row < 29; row++)
			game.tableau[column - 1][row].card = row < cards.length ? cards[row] : new DeckCard(null);
	}

	static void pile(Deck deck, DeckCard... cards) {
		for (DeckCard card : cards)
			deck.pushCard(card);
	}

	static String name(DeckCard card) {
		return "CDHS".charAt(card.face.suit) + "" + card.face.rank;
	}

	String column(int column) {
		String text = "";
		// Reads rows until the first faceless card.
		for (int row = 0; game.tableau[column - 1][row].card.face != null; row++)
			text += " " + name(game.tableau[column - 1][row].card);
		return text.trim();
	}

	// from the top of the pile down
	static String ids(Deck deck) {
		String text = "";
		// Cards from index top up to size are in the pile, with top being the upper card.
		for (int i = deck.top; i < deck.size; i++)
			text += " " + name(deck.cards[i]);
		return text.trim();
	}

	String board() {
		// A bar separates the stock, waste, four foundations and seven columns, so any change
		// anywhere alters the string.
		String text = ids(game.stock) + "|" + ids(game.wastePiles[0]);
		for (int i = 0; i < 4; i++)
			text += "|" + ids(game.foundations[i]);
		for (int column = 1; column <= 7; column++)
			text += "|" + column(column);
		return text;
	}
}
