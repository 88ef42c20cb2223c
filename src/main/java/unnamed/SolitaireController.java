/*
 * Runs the game as a polling state machine on its own thread: run loops forever and switches on
 * state.gameState. Each pass either does one setup step and moves to the next state, or shows a
 * pending screen and sleeps 100 ms. Command callbacks change only gameState, currentDisplayable,
 * form and displayPending, and the loop acts on those changes on its next pass. Setting gameState
 * to -1 makes the loop quit the MIDlet and return.
 */
package unnamed;

import com.lanredex.solitaire.client.midp.GameMIDlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

//--------------------------------------------------------------------------

public class SolitaireController extends Thread implements CommandListener {

	public GameMIDlet 		midlet = null;
	public GameCanvas 		canvas =  null;
	/**
	 * Shared model whose gameState field is the value the run loop switches on. Menu commands
	 * write that field from the callback side.
	 */
	public GameAssets   state = null;
	public SolitaireBoard 		game = null;
	public List 			currentDisplayable = null,
							mainMenu = null, gameMenu = null, pauseMenu = null;
	public Form			form = null;
	/**
	 * Set whenever a new screen is chosen. States 7 and 8 push the screen once and clear the flag,
	 * so setCurrent is not repeated on every 100 ms pass.
	 */
	public boolean			displayPending = false;
	public Command 		menuCommand = null, okCommand = null, doneCommand = null, newCommand = null;
	

	public SolitaireController(GameMIDlet midlet, GameCanvas canvas) {
		super();
		this.midlet = midlet;
		this.canvas = canvas;
		this.state = new GameAssets(midlet);
		// Registers with the canvas straight away. The command listener itself is attached later,
		// in initMenus.
		canvas.setCommandHandler(this);
	}// end Constructor

	//--------------------------------------------------------------------------

	public final void clear() {
		// Drops the references to the MIDlet, canvas, shared state, lists and most commands so the
		// destroyed MIDlet's objects can be collected.
		midlet=null; canvas=null; state = null; currentDisplayable = null;
		mainMenu = gameMenu = pauseMenu = null; menuCommand = okCommand = doneCommand = null;
	}// end clear

	//--------------------------------------------------------------------------

	public final void run() {
		// Run on it's own thread
		while(true) {
			// Checked before the switch so that quitting takes priority over any other state.
			// midlet.quit runs destroyApp, which clears this controller, so the loop returns at
			// once.
			if (state.gameState == -1)
	   		{
    			// user wants to quit the game, destroy all	
	   			midlet.quit();
    			return;
    		}
			switch (state.gameState) {
				case 2: // configuring
					// Menus are built here rather than in the constructor because they need the
					// canvas size and the loaded assets. The main menu is then queued for display
					// through state 7.
					initMenus();
					displayPending = true;
					currentDisplayable = mainMenu;
					state.gameState = 7;
					break;
				case 7: // menu
					// display menus
		            if (displayPending)
		            {
		               Display.getDisplay(midlet).setCurrent(currentDisplayable);  
		               displayPending = false;
		            } 
		            try {
		               // Sleeps between polls. An interrupt only ends the sleep early.
		               sleep(100);
		            } catch (InterruptedException e){}
		            break;
				case 1: // welcome
					// The title image is drawn synchronously through serviceRepaints, so it is on
					// screen before the 2000 ms sleep starts.
					canvas.setTitleImage(loadImage(state.titleImagePath));
					canvas.repaint();
					canvas.serviceRepaints();
					// Bask in the joy of the 2 second splash screen
					try {
						// If the sleep is interrupted, the break leaves gameState at 1, so the
						// next pass shows the splash again.
						sleep(2000);
					} catch (InterruptedException e){
						// show the splash screen again
						break;
					}
					// Tear down this title image
					canvas.setTitleImage(null);
					state.gameState = 2;
					break;
				case 4: // playing
					// While the game is not won, each pass lays out the piles again and repaints
					// roughly every 100 ms. Once isGameWon is true, state 6 builds the game-over
					// form.
					if (!game.isGameWon()) {
						game.layoutPiles();
						canvas.repaint();
						canvas.serviceRepaints();
						try {
							sleep(100);
						} catch (InterruptedException e){}
					} else
						state.gameState = 6;
					break;
				case 3: // new game
					// Reuses the board created by the main menu's Play choice. The board is handed
					// to the canvas before the canvas becomes the current screen.
					game.newGame();
					// ready to roll! switch to the play board
					canvas.setTitleImage(null);
					canvas.setBoard(game);
					Display.getDisplay(midlet).setCurrent(canvas);
					state.gameState = 4;
					break;
				case 8: // information form
		            if (displayPending)
		            {
		               Display.getDisplay(midlet).setCurrent(form);
		               displayPending = false;
		            } 
		            try {
		               sleep(100);
		            } catch (InterruptedException e){}
		            break;
				case 6: // game won
					displayPending = true;
					createForm(Labels.gameOverTitle);
					// Swaps DONE for NEW on the game-over form, so its command leads to state 3
					// and a fresh deal.
					form.removeCommand(doneCommand);
					form.addCommand(newCommand);
					state.gameState = 8;
					break;
			} // end switch
		} // end infinite loop	
	}// end run

	//--------------------------------------------------------------------------

	public final void commandAction(Command cmd, Displayable displayable) {
		// if it is the menu key
		if (cmd == menuCommand)
			showPauseMenu();
		else if (cmd == doneCommand) { // show the current menu again
			// DONE on a form returns to whichever List currentDisplayable holds; for example, it
			// returns to the pause menu if help was opened from there.
			displayPending = true;
			state.gameState = 7;
		}
		else if (cmd == okCommand || cmd == List.SELECT_COMMAND) {
			// The OK softkey and an implicit List selection both go through the selected index of
			// the current list.
			selectItem(currentDisplayable.getSelectedIndex());
		}
		else if (cmd == newCommand) { // Reset the current board
			state.gameState = 3;
		}
	} // end commandAction
	
	//--------------------------------------------------------------------------

	public final void showPauseMenu() {
    	// The player has pressed menu button
		displayPending = true;
		currentDisplayable = pauseMenu;
		state.gameState = 7;
	} // end showPauseMenu

	//--------------------------------------------------------------------------
	
	private final void selectItem(int i) {
		// The same index means different things in each list, so dispatch depends first on which
		// list is current.
		if (currentDisplayable == mainMenu) {
			switch (i) {
				// Creates a new board for each Play choice and records variant 0, so pause-menu
				// help shows the Solitaire text.
				case 0: game = new SolitaireBoard(state);
						state.gameVariant = 0;
						state.gameState = 3;
						break;
				case 1: // Help
						createForm(Labels.solitaireName);
						form.append(Labels.solitaireHelp);
		            	displayPending = true;
		            	state.gameState = 8;
						break;
				case 2: // quit
	           		// Falls into default, which does nothing more; the run loop then sees -1 and
	           		// quits.
	           		state.gameState = -1;
				default:
						break;	
			}
		} else if (currentDisplayable == gameMenu) {	// game selection menu
			// cases 0 to 3 fall through; every choice ends on the Take 20 form
			switch(i) {
				case 0: //Solitaire
						createForm(Labels.solitaireName);
						form.append(Labels.solitaireHelp);
						displayPending = true;
						state.gameState = 8;
				case 1: // Runaround
						createForm(Labels.runaroundName);
						form.append(Labels.runaroundHint);
						displayPending = true;
						state.gameState = 8;
				case 2: // Two-Close
						createForm(Labels.twoCloseName);
						form.append(Labels.twoCloseHint);
						displayPending = true;
						state.gameState = 8;
						break;
				case 3: // Take 20
						break;
				case 4: // Exit
						displayPending = true;
						currentDisplayable = mainMenu;
						state.gameState = 7;
						return;
				default:
						return;
			} // end switch
			// Reached from cases 0 to 3, and replaces any form those cases built.
			createForm(Labels.take20Name);
			form.append(Labels.take20Hint);
			displayPending = true;
			state.gameState = 8;
		} else if (currentDisplayable == pauseMenu) {
			switch(i) {
				case 0: // continue
						// Switches straight back to the canvas and lays out the piles again before
						// play resumes in state 4.
						Display.getDisplay(midlet).setCurrent(canvas);
						game.layoutPiles();
						state.gameState = 4;
						break;
				case 1: // new game
						state.gameState = 3;
						break;
				case 2: // help
						// The help text follows the variant recorded when the game was started.
						switch (state.gameVariant) {
							case 0 : // Solitaire
								createForm(Labels.solitaireName);
								form.append(Labels.solitaireHelp);
								break;
							case 1 : // Runaround
								createForm(Labels.runaroundName);
								form.append(Labels.runaroundHint);
								break;
							case 2 : // Two-Close
								createForm(Labels.twoCloseName);
								form.append(Labels.twoCloseHint);
								break;
							case 3 : // Take 20
								createForm(Labels.take20Name);
								form.append(Labels.take20Hint);
								break;
						} // end pause switch
						displayPending = true;
						state.gameState = 8;
						break;
				case 3: // Main Menu
						displayPending = true;
						currentDisplayable = mainMenu;
						state.gameState = 7;
						break;
				case 4: // quit
	           			state.gameState = -1;
			} // end menu switch
		} // end if
	}// end selectItem

	//--------------------------------------------------------------------------

	private final void initMenus() {
		// Assets must be loaded and laid out for the current canvas size before the canvas
		// receives the configuration.
		state.loadImages();
		state.setLayout(canvas.getWidth(), canvas.getHeight());
		// Constructing Labels fills the static strings that the commands and lists below read. The
		// instance itself is not kept.
		new Labels(midlet);
		// Create our commands
		okCommand = new Command(Labels.okLabel, Command.OK, 1);
		doneCommand = new Command(Labels.doneLabel, Command.OK, 1);
		newCommand = new Command(Labels.newLabel, Command.OK, 1);
		// A MENU softkey command is added to the canvas only when state.menuKeyCode is -1.
		if (state.menuKeyCode == -1) {
			menuCommand = new Command(Labels.menuLabel, Command.SCREEN, 1);
			canvas.addCommand(menuCommand);
		}
		canvas.setConfig(state);
		canvas.setCommandListener(this);
		// Create our menu system
		mainMenu = new List(Labels.titleText, List.IMPLICIT);
		for (int i=0; i<Labels.mainMenuItems.length; i++)
			mainMenu.append(Labels.mainMenuItems[i], null);
		mainMenu.addCommand(okCommand);
		mainMenu.setCommandListener(this);
		gameMenu = new List(Labels.helpTitle, List.IMPLICIT);
		for (int i=0; i<Labels.gameItems.length; i++)
			gameMenu.append(Labels.gameItems[i], null);
		gameMenu.addCommand(okCommand);
		gameMenu.setCommandListener(this);
		pauseMenu = new List(Labels.pausedTitle, List.IMPLICIT);
		for (int i=0; i<Labels.pauseMenuItems.length; i++)
			pauseMenu.append(Labels.pauseMenuItems[i], null);
		pauseMenu.addCommand(okCommand);
		pauseMenu.setCommandListener(this);
	} // end initMenus

	//--------------------------------------------------------------------------

	private final void createForm(String title) {
		// Each call builds a fresh Form that carries DONE. Callers append the content and set
		// displayPending so the run loop shows it.
		form = new Form(title);
		form.addCommand(doneCommand);
		form.setCommandListener(this);
	} // end createForm

	//--------------------------------------------------------------------------

	public static Image loadImage(String path) {
		// Returns null if the image cannot be created, after printing the stack trace. In the
		// welcome state that null is passed to setTitleImage.
		Image tmp = null;
		try {
			tmp = Image.createImage(path);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmp;
	} // end loadImage

	//--------------------------------------------------------------------------

}// end class
