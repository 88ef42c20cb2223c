package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas {

	public int width, height;
	public Image titleImage;

	// containers
	public SolitaireController commandHandler;
	public SolitaireBoard board;
	public GameAssets config;

	public GameCanvas() {

          // Size is read once here, and paint clears only this area.
          width = getWidth();
          height = getHeight();

	}

	/**
	 * config is left set, so the menu-key check in keyPressed still passes after release.
	 */
	public final void releaseResources() {
           titleImage = null;
           commandHandler = null;
           board = null;
	}

	/**
	 * Clears the screen, then draws the title image if one is set,
	 * otherwise the board.
	 *
	 * @param g some graphics context to affect
	 */
	public final void paint( Graphics g ) {

           // always clear the buffer at the start of rendering
           g.setColor( 0xffffff );
           g.fillRect( 0, 0, width, height );

           // A set title image takes precedence, and the board is drawn only once it is cleared.
           if (titleImage != null)
              g.drawImage( titleImage, width/2, 0, Graphics.TOP | Graphics.HCENTER );
           else if (board != null)
              board.paint( g );
	}

	/**
	 * Passes game actions and keypad keys to the board; the menu key
	 * opens the pause menu.
	 */
	public final void keyPressed( int keyCode ) {

           // number keys select piles, even where the phone maps them to game actions too
           int gameKeyCode = (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9) ? 0 : getGameAction(keyCode);

           switch( gameKeyCode ) {
              // Keypad
              case LEFT:
              case RIGHT:
              case UP:
              case DOWN:
              case FIRE:
                 if (board != null)
                    board.handleGameKey( gameKeyCode );
                 break;
              // Also reached by number keys, whose game code is forced to 0 above.
              default:
                 // Keypad numbers
                 switch (keyCode) {
                    case Canvas.KEY_POUND:
                    case Canvas.KEY_STAR:
                    case Canvas.KEY_NUM0:
                    case Canvas.KEY_NUM1:
                    case Canvas.KEY_NUM2:
                    case Canvas.KEY_NUM3:
                    case Canvas.KEY_NUM4:
                    case Canvas.KEY_NUM5:
                    case Canvas.KEY_NUM6:
                    case Canvas.KEY_NUM7:
                    case Canvas.KEY_NUM8:
                    case Canvas.KEY_NUM9:
                       if (board != null)
                          board.handleKey( keyCode );
                       break;
                    default:
                       // Only config is null-checked here; commandHandler must be set whenever
                       // config is.
                       if (config != null && keyCode == config.menuKeyCode)
                          commandHandler.showPauseMenu();
                 }
              }

	} // end keyPressed

	public final void setCommandHandler( SolitaireController commandHandler ) {
           this.commandHandler = commandHandler;
	}

	public final void setConfig( GameAssets config ) {
           this.config = config;
	}

	public final void setBoard( SolitaireBoard board ) {
           this.board = board;
	}

	public final void setTitleImage( Image image ) {
           titleImage = image;
	}

}
