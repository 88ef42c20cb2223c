/*
 * Holds the game's images, layout sizes and state flags, shared by reference with the canvas,
 * which reads menuKeyCode to open the pause menu. The constructor stores the MIDlet and reads the
 * menu key code. That MIDlet must be set before loadImages, which uses it to put a loading form
 * with a gauge on screen. loadImages then loads six images through SolitaireController.loadImage,
 * advancing the gauge after each. setLayout records the screen size and sets the fixed card,
 * number and help-image metrics.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class GameAssets
{
	public Image
	howToImage,
	cardBackImage,
	numbersImage,
	clubsImage,
	diamondsImage,
	heartsImage,
	spadesImage,
	backgroundImage;

	public String
	titleImagePath;

	public MIDlet
	midlet;

	public int
	menuKeyCode,             // read from the "keycode-menu" app property
	gameState,
	pileSelected,            // 1 once a first pile is picked
	selectedPile,            // -1 none, 0 the waste, 1-7 a column, 8-11 a foundation
	blinkFrame,
	wasteSelected,
	numberWidth, numberHeight,
	howToX,
	howToY,
	screenWidth, screenHeight,
	cardWidth, cardHeight,
	gameVariant;             // 0 Solitaire, 1 Runaround, 2 Two-Close, 3 Take 20

	public boolean
	showHowTo,
	redrawPiles,
	redrawBackground,
	redrawTableau;

	public GameAssets( MIDlet midlet )
	{
		this.midlet = midlet;

		gameState = 1;

		try
		{
			titleImagePath = "/images/sol_title.png";
			// titleImagePath is assigned first, so it stays set even when a missing or non-numeric
			// property makes parseInt throw; menuKeyCode then stays 0.
			menuKeyCode = Integer.parseInt( midlet.getAppProperty( "keycode-menu" ) );
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	// shows a loading form and loads the card images, advancing the gauge after each one
	public final void loadImages()
	{
		int loadVal = 0;
		// The gauge maximum of 6 matches the six image loads; post-increment makes them set values
		// 0 through 5.
		Gauge g = new Gauge( "Loading...", false, 6, loadVal );
		Form loadForm = new Form(null);
		loadForm.append( SolitaireController.loadImage( "/images/sol_title2.png" ) );
		loadForm.append( g );
		Display.getDisplay( midlet ).setCurrent( loadForm );

		cardBackImage = SolitaireController.loadImage( "/images/sol_cardback.png" );
              g.setValue(loadVal++);

		clubsImage = SolitaireController.loadImage( "/images/sol_clubs.png" );
              g.setValue(loadVal++);

		diamondsImage = SolitaireController.loadImage( "/images/sol_diamonds.png" );
              g.setValue(loadVal++);

		heartsImage = SolitaireController.loadImage( "/images/sol_hearts.png" );
              g.setValue(loadVal++);

		spadesImage = SolitaireController.loadImage( "/images/sol_spades.png" );
              g.setValue(loadVal++);

		numbersImage = SolitaireController.loadImage( "/images/sol_numbers.png" );
              g.setValue(loadVal++);

		loadForm = null;
              g = null;
	}

	public final void setLayout( int screenWidth, int screenHeight )
	{
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		// These sizes are fixed and do not depend on the screen dimensions passed in.
		cardWidth = 14;
		cardHeight = 20;
              numberWidth = 6;
              numberHeight = 11;
              howToX = 25;
              howToY = 36;
	}
}
