/*
 * Plays a seven-column solitaire: newGame deals 1 to 7 cards into the columns of the tableau grid
 * with only the last of each face up, and the rest stay in the stock, which the direction and fire
 * keys turn onto the waste. Number keys work in pairs: the first press stores a source in
 * GameAssets (selectedPile, with pileSelected marking a pending choice) and the second moves a
 * card or run to a column or foundation, then clears the selection. GameAssets also carries the
 * variant, images, sizes and redraw flags that paint reads. newGame must run before layoutPiles,
 * the key handlers or paint, since it creates the decks and tableau they use.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

// Solitaire board: the stock, waste, foundation and tableau piles, the moves
// between them, key handling, win detection and painting.
public class SolitaireBoard {

	/**
	 * Loads the background and how-to images into the shared GameAssets and fixes every pile's
	 * screen position; no decks exist until newGame runs.
	 */
	public SolitaireBoard(GameAssets game) {
		this.game = game;

		game.backgroundImage = SolitaireController.loadImage("/images/sol_bg_sol.png");
		game.howToImage = SolitaireController.loadImage("/images/sol_howto_sol.png");

		// The four foundations sit in one row 15 pixels apart at y 128, level with the stock at x
		// 9.
		foundation0X = 54;
		foundation0Y = 128;
		foundation1X = 69;
		foundation1Y = 128;
		foundation2X = 84;
		foundation2Y = 128;
		foundation3X = 99;
		foundation3Y = 128;
		stockX = 9;
		stockY = 128;
		wasteX = 24;
		wasteY = 114;
		tableauLeft = 9;
		tableauTop = 13;
		columnGap = 1;
		rowGap = 1;
	}

	/**
	 * Resets selection, blink and redraw state, then builds a shuffled stock, an empty waste and
	 * four empty foundations, and deals the tableau from the stock.
	 */
	public final void newGame() {
		game.showHowTo = false;
		game.redrawBackground = true;
		game.redrawPiles = true;
		game.redrawTableau = true;
		game.blinkFrame = 0;
		game.wasteSelected = 0;
		game.pileSelected = 0;
		game.selectedPile = -1;

		stock = new Deck(true);
		stock.offsetX = stockX;
		stock.offsetY = stockY;
		stock.shuffle();
		stock.setOffset(stock.offsetX, stock.offsetY);

		wastePiles[0] = new Deck(false);
		wastePiles[0].offsetX = wasteX;
		wastePiles[0].offsetY = wasteY;

		foundations[0] = new Deck(false);
		foundations[1] = new Deck(false);
		foundations[2] = new Deck(false);
		foundations[3] = new Deck(false);

		// num_expected grows with the column, so column index c gets c+1 cards: 1+2+...+7 = 28
		// dealt in all.
		int num_expected = 0;

		for (int column = 0; column < 7; column++) {
			num_expected++;

			// Every one of the 29 rows gets a placement; rows past the dealt cards hold a DeckCard
			// with a null face, which is how every scan below recognises an empty slot, so no slot
			// may be left null.
			for (int row = 0; row < 29; row++) {
				tableau[column][row] = new CardPlacement();

				if (row < num_expected) {
					tableau[column][row].card = stock.drawCard(true);
					// Cards step down rowGap pixels per row and right cardWidth+columnGap per
					// column: in column index 2, row 2 lands at y = 13 + 2*1 = 15.
					tableau[column][row].card.offsetX = tableauLeft
							+ (column * (columnGap + game.cardWidth));
					tableau[column][row].card.offsetY = tableauTop
							+ (row * rowGap);
					tableau[column][row].card.faceUp = 0;

					// Only the last dealt card of each column is face up.
					if (row == (num_expected - 1)) {
						tableau[column][row].card.faceUp = 1;
					}
				} else {
					tableau[column][row].card = new DeckCard(null);
				}
			}
		}
	}

	/**
	 * Any direction or fire key turns the stock. When the stock is already empty, one
	 * drawFromStock call recycles the waste; otherwise up to three cards are turned, each after a
	 * peek, so with two cards left two move and recycling waits for the next key.
	 */
	public final void handleGameKey(int key) {
		switch (key) {
		case Canvas.RIGHT: // fall-through
		case Canvas.LEFT: // fall-through
		case Canvas.FIRE: // fall-through
		case Canvas.UP: // fall-through
		case Canvas.DOWN:

			if (stock.drawCard(false) == null) {
				drawFromStock(1);
			} else {
				if (stock.drawCard(false) != null) {
					drawFromStock(1);
				}

				if (stock.drawCard(false) != null) {
					drawFromStock(1);
				}

				if (stock.drawCard(false) != null) {
					drawFromStock(1);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Number keys drive a two-press selection: 1-7 name tableau columns, 8, 9, * and # name
	 * foundations 1, 2, 3 and 4 (selection codes 8 to 11), and 0 names the waste (code 0).
	 * wasteSelected is cleared on every key, so the waste highlight lasts only until the next
	 * press.
	 */
	public final void handleKey(int key) {
		game.wasteSelected = 0;

		switch (key) {
		case Canvas.KEY_NUM1:
			selectPile(1);

			break;
		case Canvas.KEY_NUM2:
			selectPile(2);

			break;
		case Canvas.KEY_NUM3:
			selectPile(3);

			break;
		case Canvas.KEY_NUM4:
			selectPile(4);

			break;
		case Canvas.KEY_NUM5:
			selectPile(5);

			break;
		case Canvas.KEY_NUM6:
			selectPile(6);

			break;
		case Canvas.KEY_NUM7:
			selectPile(7);
			break;
		case Canvas.KEY_NUM8:
			selectFoundation(1, 8);
			break;
		case Canvas.KEY_NUM9:
			selectFoundation(2, 9);
			break;
		case Canvas.KEY_POUND: // #
			selectFoundation(4, 11);
			break;
		case Canvas.KEY_STAR: // *
			selectFoundation(3, 10);
			break;
		case Canvas.KEY_NUM0:

			// 0 cancels a pending selection; otherwise, if the waste has a card, the waste is
			// marked as the source.
			if (game.pileSelected == 1) {
				game.pileSelected = 0;
				game.selectedPile = -1;
			} else if (wastePiles[0].drawCard(false) != null) {
				if (game.wasteSelected == 0) {
					game.pileSelected = 1;
					game.selectedPile = 0;
					game.wasteSelected = 1;
				} else {
					game.pileSelected = 0;
					game.selectedPile = -1;
					game.wasteSelected = 0;
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Reapplies the fixed positions of the stock and foundations and raises all three redraw flags
	 * so the next paint redraws from the background up.
	 */
	public final void layoutPiles() {
		game.redrawBackground = true;
		game.redrawTableau = true;
		game.redrawPiles = true;
		stock.setOffset(stockX, stockY);
		foundations[0].setOffset(foundation0X, foundation0Y);
		foundations[1].setOffset(foundation1X, foundation1Y);
		foundations[2].setOffset(foundation2X, foundation2Y);
		foundations[3].setOffset(foundation3X, foundation3Y);
	}

	/**
	 * Shared state read and written throughout: selection flags, redraw flags, blink frame,
	 * variant, images and card and screen sizes.
	 */
	public GameAssets game;

	/**
	 * Paints in layers back to front, each only when its flag is set and clearing it afterwards,
	 * so a layer left unflagged keeps what was painted before. The selection overlay is drawn on
	 * every call while something is selected so it can blink, and the how-to image shows for one
	 * paint only.
	 */
	public final void paint(Graphics g) {
		// Check the redraw flags before each paint routine.
		if (game.redrawBackground) {
			g.drawImage(game.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			game.redrawBackground = false;
		}

		if (game.redrawTableau) {
			paintTableau(g);
			game.redrawTableau = false;
		}

		if (game.redrawPiles) {
			paintStock(g);
			paintWaste(g, 1);
			paintFoundations(g);
			game.redrawPiles = false;
		}

		if ((game.selectedPile != -1) || (game.wasteSelected == 1)) {
			paintSelection(g);
		}

		if (game.showHowTo) {
			g.drawImage(game.howToImage, game.howToX,
					game.howToY, Graphics.TOP | Graphics.LEFT);
			game.showHowTo = false;
		}
	}

	// end paint()

	public Deck stock;
	/**
	 * Only wastePiles[0] is created in newGame; the shown callers reach the waste through index 0
	 * or column 1.
	 */
	public Deck[] wastePiles = new Deck[2];
	public Deck[] foundations = new Deck[4];
	/**
	 * Seven columns of 29 slots. A column's cards fill rows from 0 down with no gaps; the scans
	 * below stop at the first slot with a null face and treat row 28 as the end.
	 */
	public CardPlacement[][] tableau = new CardPlacement[7][29];

	/**
	 * Pixel positions of the piles, fixed in the constructor; rowGap and columnGap are the spacing
	 * steps for tableau cards.
	 */
	public int foundation0X;
	public int foundation0Y;
	public int foundation1X;
	public int foundation1Y;
	public int foundation2X;
	public int foundation2Y;
	public int foundation3X;
	public int foundation3Y;
	public int stockX;
	public int stockY;
	public int wasteX;
	public int wasteY;
	public int tableauLeft;
	public int tableauTop;
	public int columnGap;
	public int rowGap;

	/**
	 * The game counts as won only when each of the four foundations is non-empty and shows rank 13
	 * on top; top equal to size marks an empty deck throughout this class.
	 */
	public final boolean isGameWon() {
		// See if all 4 foundations have kings on top
		for (int i = 0; i < 4; i++) {
			if (foundations[i].top == foundations[i].size) {
				return false;
			}

			if (foundations[i].cards == null) {
				return false;
			}

			if (foundations[i].cards[foundations[i].top].face.rank != 13) {
				return false;
			}
		}

		return true;
	}

	/**
	 * First press records the column as the source, keeping any source set earlier; second press
	 * moves and clears the selection. From a foundation the top card goes onto this column, from
	 * another column a face-up run moves, and when the source is the waste or the same column the
	 * waste top card is placed if canMoveWasteTo allows.
	 */
	private final void selectPile(int selected_pile) {
		if (game.pileSelected == 1) {
			// If we don't select the same pile again or 1st selected nothing
			if ((game.selectedPile != 0) && (game.selectedPile != selected_pile)) {
				// Foundation codes 8-11 map to foundations 0-3, while moveFoundationToTableau
				// takes a 1-based index, hence selectedPile - 7: code 9 gives index 2, which is
				// foundations[1].
				if ((game.selectedPile >= 8) && (game.selectedPile <= 11)) {
					if (foundations[game.selectedPile - 8].drawCard(false) != null) {
						moveFoundationToTableau(game.selectedPile - 7,
								selected_pile);
					}
				} else {
					moveStackToColumn(selected_pile);
				}

				game.pileSelected = 0;
				game.selectedPile = -1;
			} else if (canMoveWasteTo(selected_pile)) {
				addCardToColumn(wastePiles[0].drawCard(true),
						selected_pile);
			}

			game.pileSelected = 0;
			game.selectedPile = -1;
		} else {
			game.pileSelected = 1;

			if (game.selectedPile == -1) {
				game.selectedPile = selected_pile;
			}
		}
	}

	/**
	 * On a second press moveToFoundation is tried for the chosen foundation whatever the source
	 * was; any exception is printed rather than passed up, so the selection is still cleared.
	 */
	private final void selectFoundation(int foundation_pile, int selected_pile) {
		if (game.pileSelected == 1) {
			try {
				moveToFoundation(foundation_pile);
			} catch (Exception e) {
				e.printStackTrace();
			}

			game.pileSelected = 0;
			game.selectedPile = -1;
		} else {
			game.pileSelected = 1;

			if (game.selectedPile == -1) {
				game.selectedPile = selected_pile;
			}
		}
	}

	/**
	 * The waste top can go onto an empty column only if it is a king, and onto a non-empty column
	 * only if it is of the other colour and one rank lower than the column's last card: a red 7
	 * (suit 1 or 2) onto a black 8 passes, a black 7 does not.
	 */
	private final boolean canMoveWasteTo(int dest_pile) {
		int tableau_index = -1;
		boolean tableau_red = false;
		boolean waste_red = false;

		if (wastePiles[0].top == wastePiles[0].size) {
			return false;
		}

		if (tableau[dest_pile - 1][0].card.face == null) {
			// If the King is on top of the waste pile
			if (wastePiles[0].cards[wastePiles[0].top].face.rank == 13) {
				return true;
			}

			return false;
		}

		// Row 0 is known to be occupied, so the search starts at 1 and tableau_index - 1 is never
		// negative; that row holds the column's last card.
		for (int i = 1; i < 29; i++) {
			// Stop at the first empty slot or at the last row
			if ((tableau[dest_pile - 1][i].card.face == null)
					|| ((i == 28) && (tableau[dest_pile - 1][i].card.face != null))) {
				tableau_index = i;
				break;
			}
		}

		tableau_red = (tableau[dest_pile - 1][tableau_index - 1].card.face.suit == 1)
				|| (tableau[dest_pile - 1][tableau_index - 1].card.face.suit == 2);
		waste_red = (wastePiles[0].cards[wastePiles[0].top].face.suit == 1)
				|| (wastePiles[0].cards[wastePiles[0].top].face.suit == 2);

		if ((tableau_red != waste_red)
				&& (tableau[dest_pile - 1][tableau_index - 1].card.face.rank == (wastePiles[0].cards[wastePiles[0].top].face.rank + 1))) {
			return true;
		}

		return false;
	}

	/**
	 * Places a face-up copy of c in the first free row of column dest_pile (1-based) and works out
	 * its y so face-up runs fan out; copying only the face gives fresh offsets, set at the end.
	 */
	private final void addCardToColumn(DeckCard c, int dest_pile) {
		int y;
		int num_shown = 0;
		int row = 0;

		if (c == null) {
			return;
		}

		// Keep moving until you find the bottom card
		for (row = 0; row < 29; row++) {
			// Add one if this is a flipped over card
			if ((tableau[dest_pile - 1][row].card.face != null)
					&& (tableau[dest_pile - 1][row].card.faceUp == 1)) {
				num_shown++;
			}

			// If you've hit the bottom or the end of a column
			if ((tableau[dest_pile - 1][row].card.face == null)
					|| (row == 28)) {
				break;
			}
		}

		// Calc the amount to offset down
		// If bottom card don't move down too much
		if (row == 0) {
			// Set the bottom card here
			y = tableauTop + (row * rowGap);
		} else {
			// The previous card is flipped over
			if (tableau[dest_pile - 1][row - 1].card.faceUp == 1) {
				// Under a face-up card the new card drops 7 pixels when that card is the only
				// face-up one, else 4: under a lone card at y 15 it goes to 22, under a longer run
				// ending at 26 it goes to 30.
				if (num_shown == 1) {
					y = tableau[dest_pile - 1][row - 1].card.offsetY + 7;
				} else {
					y = tableau[dest_pile - 1][row - 1].card.offsetY + 4;
				}

				// The previous card is NOT flipped over
			} else {
				// Under a face-down card the position follows the dealt layout, tableauTop +
				// row*rowGap.
				if (num_shown == 1) {
					y = tableauTop + (row * rowGap) + 7;
				} else {
					y = tableauTop + (row * rowGap);
				}
			}
		}

		tableau[dest_pile - 1][row].card = new DeckCard(c.face);
		tableau[dest_pile - 1][row].card.faceUp = 1;
		tableau[dest_pile - 1][row].card.offsetX = tableauLeft
				+ ((dest_pile - 1) * (columnGap + game.cardWidth));
		tableau[dest_pile - 1][row].card.offsetY = y;
	}

	/**
	 * Moves one card onto foundation pile (1-4) if it is the next rank of that foundation's suit
	 * code. The waste top is tried first, then the last card of columns 1 to 7 in order; the first
	 * match moves and nothing else is checked, so the pending source does not pick the card.
	 */
	private final void moveToFoundation(int pile) {
		int foundation_suit = -1;
		int foundation_rank = 0;
		Deck foundation_stack = null;

		// Each foundation is bound to one suit code: pile 1 takes suit 2, pile 2 suit 0, pile 3
		// suit 1, pile 4 suit 3. Any other pile leaves foundation_stack null and the next line
		// throws, which selectFoundation catches.
		if (pile == 1) {
			foundation_suit = 2;
			foundation_stack = foundations[0];
		} else if (pile == 2) {
			foundation_suit = 0;
			foundation_stack = foundations[1];
		} else if (pile == 3) {
			foundation_suit = 1;
			foundation_stack = foundations[2];
		} else if (pile == 4) {
			foundation_suit = 3;
			foundation_stack = foundations[3];
		}

		// If the foundation is clean
		if (foundation_stack.top == foundation_stack.size) {
			foundation_rank = 0;
		} else {
			foundation_rank = foundation_stack.cards[foundation_stack.top].face.rank;
		}

		// If the waste card can go on the foundation
		if (wastePiles[0].top == wastePiles[0].size) {
			;
		} else {
			if ((wastePiles[0].cards[wastePiles[0].top].face.rank == (1 + foundation_rank))
					&& (wastePiles[0].cards[wastePiles[0].top].face.suit == foundation_suit)) {
				foundation_stack.pushCard(wastePiles[0].drawCard(true));
				game.selectedPile = -1;
				game.pileSelected = 0;
				return;
			}
		}

		// Else look for a tableau card that can go on the foundation
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 29; j++) {
				// Row j is the first empty slot or the last row, so j-1 holds the column's last
				// card; j == 0 means an empty column, which is skipped.
				if ((tableau[i][j].card.face == null)
						|| ((j == 28) && (tableau[i][j].card.face != null))) {
					if (j == 0) {
						break;
					} else if ((tableau[i][j - 1].card.face.rank == (1 + foundation_rank))
							&& (tableau[i][j - 1].card.face.suit == foundation_suit)) {
						foundation_stack.pushCard(tableau[i][j - 1].card);
						tableau[i][j - 1].card.face = null;

						// Uncover the card now at the bottom of the column if it was face down.
						if ((j - 1) != 0) {
							if (tableau[i][(j - 1) - 1].card.faceUp == 0) {
								tableau[i][(j - 1) - 1].card.faceUp = 1;
							}
						}

						game.selectedPile = -1;
						game.pileSelected = 0;
						return;
					}

					break;
				}
			}
		}

		game.selectedPile = -1;
		game.pileSelected = 0;
	}

	/**
	 * Moves the top card of foundation foundation_index (1-based) onto the last card of column
	 * dest_pile when isOppositeColor and isValidSequence allow; an empty column never takes it.
	 * The foundation's DeckCard object itself is placed, keeping its faceUp value.
	 */
	private final void moveFoundationToTableau(int foundation_index,
			int dest_pile) {
		int dest_last_row = -1; // last occupied row of the destination column
		int found_index = -1; // top of the source foundation
		int num_seen = 0;

		found_index = foundations[foundation_index - 1].top;

		if (tableau[dest_pile - 1][0].card.face == null) {
			return;
		}

		// Walk down the column counting face-up cards until the next row is empty; only that last
		// card is tested, and the loop ends there whether or not the move happens.
		for (int j = 0; j < 29; j++) {
			if (tableau[dest_pile - 1][j].card.faceUp == 1) {
				num_seen++;
			}

			if (tableau[dest_pile - 1][j + 1].card.face == null) {
				if (isOppositeColor(
						foundations[foundation_index - 1].cards[found_index],
						tableau[dest_pile - 1][j].card)) {
					// The foundation card is passed as the bottom of the pair, so in variant 0 the
					// column card must be exactly one rank higher.
					if (isValidSequence(
							foundations[foundation_index - 1].cards[found_index],
							tableau[dest_pile - 1][j].card)) {
						dest_last_row = j;
						DeckCard c = foundations[foundation_index - 1]
								.drawCard(true);

						tableau[dest_pile - 1][dest_last_row + 1].card = c;

						int y = 0;

						// Same spacing as addCardToColumn: 7 pixels under a lone face-up card, 4
						// under a longer run, dealt layout under a face-down card.
						if (tableau[dest_pile - 1][dest_last_row].card.faceUp == 1) {
							if (num_seen == 1) {
								y = tableau[dest_pile - 1][dest_last_row].card.offsetY + 7;
							} else {
								y = tableau[dest_pile - 1][dest_last_row].card.offsetY + 4;
							}
						} else {
							y = tableauTop
									+ ((dest_last_row + 1) * rowGap);
						}

						tableau[dest_pile - 1][dest_last_row + 1].card.offsetX = tableauLeft
								+ ((dest_pile - 1) * (columnGap + game.cardWidth));
						tableau[dest_pile - 1][dest_last_row + 1].card.offsetY = y;
					}
				}

				break;
			}
		}
	}

	/**
	 * Moves a face-up run from the pending source column onto column dest_pile. For an empty
	 * destination the run starts at the source's first face-up king; otherwise at the first
	 * face-up source card of the other colour and one rank below the destination's last card.
	 * Every card from there to the source's end moves.
	 */
	private final void moveStackToColumn(int dest_pile) {
		// Traverses both columns to find the valid move
		int y = -1;
		int dest_last_row = -1; // last occupied row of the destination column
		int chain_start = -1; // first row of the chain in the source column
		int dest_rank = -1; // rank of the last card in the destination column
		int chain_length = 0;
		int num_seen = 0;
		boolean dest_red = false;
		boolean chain_red = false;
		DeckCard temp_card = null;

		if (tableau[dest_pile - 1][0].card.face == null) {
			// The destination column is empty
			num_seen = 0;

			for (int i = 0; i < 29; i++) {
				// If moving a king to an empty slot
				// Easy case, no computations to be done
				if ((tableau[game.selectedPile - 1][i].card.face != null)
						&& (tableau[game.selectedPile - 1][i].card.faceUp == 1)
						&& (tableau[game.selectedPile - 1][i].card.face.rank == 13)) {
					chain_start = i;
					dest_last_row = -1;
					break;
				}
			}
			// If we didn't find a king to move, there is no move
			if (chain_start == -1) {
				return;
			}
		} else {
			// The destination column has at least one card
			num_seen = 0;

			// Row 0 is occupied here, so start at 1 and stop at the first empty row; num_seen ends
			// as the count of face-up cards in rows 0 to dest_last_row.
			for (int i = 1; i < 29; i++) {
				// Count the face up cards in the destination column
				if (tableau[dest_pile - 1][i - 1].card.faceUp == 1) {
					num_seen++;
				}

				// Keep moving until you find the bottom card
				if (tableau[dest_pile - 1][i].card.face != null) {
					continue;
				}

				// The last card of the destination column is at i - 1
				dest_last_row = (i - 1);
				dest_red = (tableau[dest_pile - 1][i - 1].card.face.suit == 1)
						|| (tableau[dest_pile - 1][i - 1].card.face.suit == 2);
				dest_rank = tableau[dest_pile - 1][i - 1].card.face.rank;
				break;
			}

			for (int i = 0; i < 29; i++) {
				// If a valid card
				if ((tableau[game.selectedPile - 1][i].card.face != null)
						&& (tableau[game.selectedPile - 1][i].card.faceUp == 1)) {
					chain_red = (tableau[game.selectedPile - 1][i].card.face.suit == 1)
							|| (tableau[game.selectedPile - 1][i].card.face.suit == 2);
					// If a different color and smaller
					if ((chain_red != dest_red)
							&& (tableau[game.selectedPile - 1][i].card.face.rank == (dest_rank - 1))) {
						chain_start = i;
						break;
					}
				}
			}
		}

		// See how many cards will be moved
		// Partway through a chain we can find out how many it'll be
		for (int i = (chain_start + 1); i < 29; i++) {
			chain_length++;

			// We've hit the end of the chain
			if (tableau[game.selectedPile - 1][i].card.face == null) {
				break;
			}
		}

		// If you couldn't find a column to move, return
		if (chain_start == -1) {
			game.selectedPile = -1;
			game.pileSelected = 0;
			return;
		}

		// Write the stack to the new column
		for (int i = 0; i < chain_length; i++) {
			temp_card = tableau[game.selectedPile - 1][i + chain_start].card;

			tableau[dest_pile - 1][1 + dest_last_row + i].card = new DeckCard(
					temp_card.face);
			tableau[dest_pile - 1][1 + dest_last_row + i].card.faceUp = temp_card.faceUp;
			tableau[dest_pile - 1][1 + dest_last_row + i].card.offsetX = temp_card.offsetX;
			tableau[dest_pile - 1][1 + dest_last_row + i].card.offsetY = temp_card.offsetY;

			// Set the old position to null [removes the card, but not the deck]
			tableau[game.selectedPile - 1][i + chain_start].card.face = null;

			// With a card above the new slot the offset is taken from it: 7 pixels for the first
			// gap under a lone face-up card or under a moved king, 4 after. Since && binds tighter
			// than ||, the test reads num_seen == 1 or (empty destination and i == 1).
			if ((dest_last_row + i) >= 0) {
				if (tableau[dest_pile - 1][dest_last_row + i].card.faceUp == 1) {
					if ((num_seen == 1) || (dest_last_row == -1) && (i == 1)) {
						num_seen++;
						y = tableau[dest_pile - 1][dest_last_row + i].card.offsetY + 7;
					} else {
						y = tableau[dest_pile - 1][dest_last_row + i].card.offsetY + 4;
					}
				}

				// If the destination column was empty
			} else {
				if ((num_seen == 1) || (dest_last_row == -1) && (i == 1)) {
					y = tableauTop + (i * rowGap) + 7;
				} else {
					y = tableauTop + (i * rowGap);
				}

				num_seen++;
			}

			// A king moved to an empty column goes to tableauTop, and num_seen is set past 1 so
			// only the card right under it gets the 7-pixel drop: king at 13, next card 20, then
			// 24, 28.
			if ((dest_last_row == -1) && (i == 0)) {
				num_seen = 4;
				tableau[dest_pile - 1][1 + dest_last_row + i].card.offsetX = tableauLeft
						+ ((dest_pile - 1) * (columnGap + game.cardWidth));
				tableau[dest_pile - 1][1 + dest_last_row + i].card.offsetY = tableauTop;
			} else {
				tableau[dest_pile - 1][1 + dest_last_row + i].card.offsetX = tableauLeft
						+ ((dest_pile - 1) * (columnGap + game.cardWidth));
				tableau[dest_pile - 1][1 + dest_last_row + i].card.offsetY = y;
			}
		}

		// Uncover the card left at the bottom of the source column.
		if ((chain_start != 0)
				&& (tableau[game.selectedPile - 1][(chain_start - 1)].card.faceUp == 0)) {
			tableau[game.selectedPile - 1][(chain_start - 1)].card.faceUp = 1;
		}

		game.selectedPile = -1;
		game.pileSelected = 0;
	}

	/**
	 * Turns the stock's top card face up onto the waste column (1-based). With the stock empty,
	 * variant 0 turns the whole waste back into a face-down stock; other variants leave both piles
	 * as they are.
	 */
	private final void drawFromStock(int waste_column) {
		int index = -1;
		DeckCard card = null;

		card = stock.drawCard(true);

		if ((card == null) || (card.face == null)) {
			if (game.gameVariant != 0) {
				return;
			}

			// Reset the stock to draw from [i.e. turn first card over], and exit
			stock.top = stock.size;

			// Move all of the cards in the waste row back to the stock
			index = wastePiles[waste_column - 1].top;

			for (int i = (wastePiles[waste_column - 1].size - 1); i >= index; i--) {
				DeckCard stock_card = wastePiles[waste_column - 1].drawCard(true);

				stock_card.faceUp = 0;
				stock.pushCard(stock_card);
			}

			// Reposition the stock cards
			stock.setOffset(stock.offsetX, stock.offsetY);
		} else {
			card.faceUp = 1;
			wastePiles[waste_column - 1].pushCard(card);
			wastePiles[waste_column - 1].setOffset(
					wastePiles[waste_column - 1].offsetX,
					wastePiles[waste_column - 1].offsetY);
		}
	}

	/**
	 * Suit codes 1 and 2 count as red, the rest as black; a card with no face is never of the
	 * opposite colour.
	 */
	private final boolean isOppositeColor(DeckCard card1, DeckCard card2) {
		boolean card1_red = false;
		boolean card2_red = false;

		if ((card1.face == null) || (card2.face == null)) {
			return false;
		}

		card1_red = (card1.face.suit == 1) || (card1.face.suit == 2);

		card2_red = (card2.face.suit == 1) || (card2.face.suit == 2);

		if (card1_red != card2_red) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Checks whether top_card may lie on bottom_card by rank. Variant 0 needs top exactly one
	 * higher. Other variants take a step either way with 1 and 13 adjacent, and variant 2 also
	 * takes equal ranks: bottom 5 accepts 4 or 6, and 5 too in variant 2.
	 */
	private final boolean isValidSequence(DeckCard bottom_card, DeckCard top_card) {
		int bottom_rank = 0;
		int top_rank = 0;

		bottom_rank = bottom_card.face.rank;
		top_rank = top_card.face.rank;

		if (game.gameVariant == 0) {
			if (top_rank == (bottom_rank + 1)) {
				return true;
			} else {
				return false;
			}
		} else {
			// If either direction works
			if ((top_rank == (bottom_rank + 1))
					|| (top_rank == (bottom_rank - 1))) {
				return true;
			} else {
				// Ace and king wrap around
				if ((bottom_rank == 1) && (top_rank == 13)) {
					return true;
				} else {
					// King and ace wrap around
					if ((bottom_rank == 13) && (top_rank == 1)) {
						return true;
					} else {
						// Check for zero step
						if ((game.gameVariant == 2)
								&& (bottom_rank == top_rank)) {
							return true;
						} else {
							return false;
						}
					}
				}
			}
		}
	}

	/**
	 * Draws the blinking selection marker and flips blinkFrame on each call, so it alternates on
	 * successive paints. Columns show their number near the top, foundations show it in a black
	 * box under the row, and a selected waste card alternates between a white block and the card.
	 */
	private final void paintSelection(Graphics g) {
		DeckCard draw_card = null;
		int x = -1;
		int y = -1;
		int width = 0;
		int height = 0;
		int current_color = 0;
		int pile = 0;

		// If a tableau is selected
		if ((game.selectedPile >= 1) && (game.selectedPile <= 7)) {
			pile = game.selectedPile;

			// Column markers step 16 pixels: column 3 is at x = 9 + 32 = 41, its number at 43.
			x = tableauLeft + (16 * (pile - 1));
			y = tableauTop - 8;
			width = game.cardWidth - 1;
			height = 9;

			// The pile number is drawn on every other frame so it blinks
			if (game.blinkFrame != 1) {
				paintPileNumber(g, pile, x + 2, 1, true);
			}

			// If a foundation is selected
		} else if ((game.selectedPile >= 8) && (game.selectedPile <= 11)) {
			pile = game.selectedPile;

			// Code 8 maps to the first foundation slot; code 10 gives x = 54 + 32 = 86.
			x = foundation0X + ((pile - 8) * 16);
			y = foundation0Y + game.cardHeight;
			width = game.cardWidth;
			height = 9;

			if (game.blinkFrame != 1) {
				// The previous colour is saved and restored so later painting is not left in
				// black.
				current_color = g.getColor();
				g.setColor(0x000000);
				g.fillRect(x, y, width, height);

				paintPileNumber(g, pile, x + 2, foundation0Y + game.cardHeight + 2, true);

				g.setColor(current_color);
			}

		}

		draw_card = wastePiles[0].drawCard(false); // peek at top

		// If the waste card is selected
		if ((game.wasteSelected == 1) && (draw_card != null)) {
			if (game.blinkFrame == 1) {
				x = draw_card.offsetX;
				y = draw_card.offsetY;
				width = game.cardWidth;
				height = game.cardHeight;

				current_color = g.getColor();
				g.setColor(255, 255, 255);

				g.fillRect(x, y, width, height);
				g.setColor(current_color);
			} else {
				paintCard(g, draw_card);
			}
		}

		if (game.blinkFrame == 0) {
			game.blinkFrame = 1;
		} else {
			game.blinkFrame = 0;
		}
	}

	/**
	 * Face-up cards are cut from one image strip per suit: links[1] (faceUp is 1 here) gives the
	 * suit as value / 13 and the frame as value % 13. Clipped to one card, the strip is drawn
	 * shifted left by frame * cardWidth: value 27 gives suit 2, frame 1, one card width left. The
	 * clip is then reset.
	 */
	private final void paintCard(Graphics g, DeckCard draw_card) {
		int x = draw_card.offsetX;
		int y = draw_card.offsetY;
		int suit = 0;
		int rank = 0;

		if (draw_card.face != null) {
			// If the selected card is face up
			if (draw_card.faceUp == 1) {
				suit = (draw_card.face.links[draw_card.faceUp] / 13);
				rank = (draw_card.face.links[draw_card.faceUp] % 13);
				g.setClip(x, y, game.cardWidth, game.cardHeight);
				x -= rank * game.cardWidth;

				switch (suit) {
				case 0: // Clubs
					g.drawImage(game.clubsImage, x, y,
							Graphics.TOP | Graphics.LEFT);
					break;
				case 1: // Diamonds
					g.drawImage(game.diamondsImage, x, y,
							Graphics.TOP | Graphics.LEFT);
					break;
				case 2: // Hearts
					g.drawImage(game.heartsImage, x, y,
							Graphics.TOP | Graphics.LEFT);
					break;
				case 3: // Spades
					g.drawImage(game.spadesImage, x, y,
							Graphics.TOP | Graphics.LEFT);
					break;
				default:
					break;
				}

				// If the selected card is face down
			} else {
				g.drawImage(game.cardBackImage, x, y,
						Graphics.TOP | Graphics.LEFT);
			}
			g.setClip(0, 0, game.screenWidth, game.screenHeight);
			// We should never hit this case
		} else {
			System.out.println("Can't draw null card!");
		}
	}

	/**
	 * Rows are painted top to bottom so each card overlaps the one above. Slots with a null face
	 * or non-zero placement index are skipped; in variant 0 a face-down card with a card under it
	 * is drawn straight from the card back image, the rest go through paintCard.
	 */
	private final void paintTableau(Graphics g) {
		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 29; j++) {
				if (tableau[i][j].card.face != null) {
					if (tableau[i][j].index == 0) {
						if ((tableau[i][j].card.faceUp != 1)
								&&(j != 28)
								&& (tableau[i][j + 1].card.face != null)
								&& (game.gameVariant == 0)
								) {
							g.drawImage(game.cardBackImage,
									tableau[i][j].card.offsetX,
									tableau[i][j].card.offsetY,
									Graphics.TOP | Graphics.LEFT);
						} else {
							paintCard(g, tableau[i][j].card);
						}
					}
				}
			}
		}
	}

	/**
	 * Variant 3 shows only the top card; otherwise cards are drawn from the bottom (size - 1) up
	 * to top so the top card ends in front, and an empty stock draws nothing.
	 */
	private final void paintStock(Graphics g) {
		if (game.gameVariant == 3 && stock.drawCard(false) != null) {
			paintCard(g, stock.cards[stock.top]);
		} else {
			for (int i = (stock.size - 1); i >= stock.top; i--) {
				paintCard(g, stock.cards[i]);
			}
		}
	}

	/**
	 * In variant 0 up to three waste cards fan 7 pixels apart, the top card lowest and drawn last:
	 * with wasteY 114 the third card sits at 114, the second at 121 and the top at 128. Other
	 * variants draw only the top card.
	 */
	private final void paintWaste(Graphics g, int column) {
		int offset_index = 0;

		if (game.gameVariant == 0) {
			offset_index = wastePiles[column - 1].top;

			if ((offset_index + 2) < wastePiles[column - 1].size) {
				wastePiles[0].cards[offset_index + 2].offsetY = wasteY;
			}

			if ((offset_index + 1) < wastePiles[column - 1].size) {
				wastePiles[0].cards[offset_index + 1].offsetY = wasteY + 7;
			}

			if (offset_index < wastePiles[column - 1].size) {
				wastePiles[0].cards[offset_index].offsetY = wasteY + 14;
			}

			if ((offset_index + 2) < wastePiles[column - 1].size) {
				paintCard(g, wastePiles[column - 1].cards[offset_index + 2]);
			}

			if ((offset_index + 1) < wastePiles[column - 1].size) {
				paintCard(g, wastePiles[column - 1].cards[offset_index + 1]);
			}

			if (offset_index < wastePiles[column - 1].size) {
				paintCard(g, wastePiles[column - 1].cards[offset_index]);
			}
		} else if (wastePiles[column - 1].drawCard(false) != null) {
			paintCard(g,
					wastePiles[column - 1].cards[wastePiles[column - 1].top]);
		}
	}

	/**
	 * Each foundation is drawn bottom to top so its top card is in front.
	 */
	private final void paintFoundations(Graphics g) {
		for (int i = 0; i < 4; i++) {
			for (int j = (foundations[i].size - 1); j >= foundations[i].top; j--) {
				paintCard(g, foundations[i].cards[j]);
			}
		}
	}

	/**
	 * Digits sit side by side in one image, numberWidth apart; clipping to one cell and shifting
	 * the image left by pile * numberWidth shows cell index pile, so pile 3 shows cell 3. The clip
	 * is then reset to the full screen.
	 */
	private final void paintPileNumber(Graphics g, int pile, int x, int y,
			boolean selected) {
		g.setClip(x, y, game.numberWidth, game.numberHeight);

		g.drawImage(game.numbersImage, x - pile * game.numberWidth, y, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, game.screenWidth, game.screenHeight);
	}

	// end paintPileNumber

}
