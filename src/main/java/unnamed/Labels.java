/*
 * Holds every user-visible string in public static fields, which are filled in when an instance is
 * constructed. Until the first construction the string fields are null and the arrays hold only
 * nulls. The controller builds one instance during menu setup, drops it, and then reads the
 * statics directly.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

//--------------------------------------------------------------------------


public class Labels {

	public static String menuLabel = null, okLabel = null, doneLabel = null,
						 newLabel = null, titleText = null, helpTitle = null,pausedTitle= null,
						 gameOverTitle = null, solitaireName = null, runaroundName = null,
						 twoCloseName = null, take20Name = null;
	/**
	 * Each array size must equal the number of entries assigned below, because the controller
	 * appends every element to a menu List.
	 */
	public static String[] mainMenuItems = new String[3], gameItems = new String[5],
					pauseMenuItems  = new String[5];
	public static String solitaireHelp	= null, runaroundHint = null, twoCloseHint = null,
			take20Hint = null;

   //--------------------------------------------------------------------------
    
	public Labels(MIDlet midlet) {
    	super();
    	menuLabel = "MENU";
    	okLabel = "OK";
    	doneLabel = "DONE";
    	newLabel = "NEW";
    	titleText = "Cardhouse Solitaire";
    	helpTitle = "HELP";
    	pausedTitle = "GAME PAUSED";
    	gameOverTitle = "GAME OVER";
    	solitaireName = "SOLITAIRE";
    	runaroundName = "RUNAROUND";
    	twoCloseName = "TWO-CLOSE";
    	take20Name = "TAKE 20";
    	// Item order matters because the controller maps the selected index back to an action; for
    	// example, index 2 in the main menu means Quit.
    	mainMenuItems[0] = "Play Solitaire";
    	mainMenuItems[1] = "Help";
    	mainMenuItems[2] = "Quit";
    	gameItems[0] = "Solitaire";
    	gameItems[1] = "Runaround";
    	gameItems[2] = "Two-Close";
    	gameItems[3] = "Take 20";
    	gameItems[4] = "Exit";
    	// These five positions match the cases in the controller's pause-menu switch: 0 continues,
    	// 1 starts a new game, 2 shows help, 3 goes to the main menu and 4 quits.
    	pauseMenuItems[0] = "Continue";
    	pauseMenuItems[1] = "New Game";
    	pauseMenuItems[2] = "Help";
    	pauseMenuItems[3] = "Main Menu";
    	pauseMenuItems[4] = "Quit";
    	// The help text is built in pieces and stored once as solitaireHelp. Help forms opened
    	// from the main menu, the game menu or the pause menu append it.
    	StringBuffer buff = new StringBuffer();
    	buff.append("Use the cards to build four stacks at the bottom, ");
		buff.append("in order from Ace to King in each suit.\n\n");
		buff.append("Cards are placed in row stacks and can be ");
		buff.append("placed only on a next higher card of the opposite color.\n\n");
		buff.append("When a row stack is cleared, you can move a King to it to create a new row.\n\n");
		buff.append("When you have gone through the entire deck press (D-Pad) to start again.\n\n");
		buff.append("Click the number or symbol of a stack to activate it and then ");
		buff.append("click the number or symbol of the destination stack to move it.\n\n");
		buff.append("To move a card press the number or symbol for its stack, then ");
		buff.append("the one for its destination.\n\n");
		buff.append("Press a key TWICE to move the card from the draw pile directly to it.\n\n");
		buff.append("Press 8,9,*,# twice to move the next card of its suit to that pile. ");
		buff.append("Press (D-Pad) to draw 3 cards.\n\n");
		buff.append("Press MENU to access the game menu, to start a new game or quit.");
		solitaireHelp = buff.toString();
		// These hints are appended to the variant forms built from the game-selection menu and to
		// pause-menu help for the matching variant.
		runaroundHint = "Runaround...";
		twoCloseHint = "Two-Close...";
		take20Hint = "Take 20...";
    }

	//--------------------------------------------------------------------------
    
}
