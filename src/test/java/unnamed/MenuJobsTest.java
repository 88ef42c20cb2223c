/*
 * Drives the launched MIDlet through its main menu, help screen and pause menu, picking items with
 * OK and pressing the menu key, then waits for the expected screen to become current. Each test
 * starts on the main menu that the base class brings up before it. Quitting is checked by the
 * controller thread ending and the MIDlet losing its controller and context. The last test
 * relaunches from a copy of the manifest whose menu key code is -1, so pausing has to go through
 * the menu command.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class MenuJobsTest extends RunningMIDlet {

	@Test
	public void startShowsTheMainMenuWithTheMenuKeyFromTheManifest() throws Exception {
		assertEquals(3, controller.mainMenu.size());
		assertEquals("Play Solitaire", controller.mainMenu.getString(0));
		assertEquals("Help", controller.mainMenu.getString(1));
		assertEquals("Quit", controller.mainMenu.getString(2));
		// The key code comes from the manifest's keycode-menu line, the same one the last test
		// rewrites.
		assertEquals(-6, controller.state.menuKeyCode);
	}

	@Test
	public void helpShowsTheRulesAndDoneGoesBack() throws Exception {
		choose(1);
		Form help = (Form) awaitShown("SOLITAIRE");
		assertTrue(((StringItem) help.get(0)).getText().startsWith("Use the cards to build four stacks"));
		controller.commandAction(controller.doneCommand, help);
		awaitShown("Cardhouse Solitaire");
	}

	@Test
	public void quitFromTheMainMenuDestroysTheMIDlet() throws Exception {
		choose(2);
		assertDestroyed();
	}

	@Test
	public void pauseMenuKeyAndItsChoices() throws Exception {
		choose(0);
		// A null title waits for the canvas with the game state at 4, which is when the board is
		// playing.
		awaitShown(null);
		SolitaireBoard game = controller.game;
		Deck stock = game.stock;
		press(controller.state.menuKeyCode);
		awaitShown("GAME PAUSED");
		assertEquals(5, controller.pauseMenu.size());

		choose(0); // Continue: the same deal
		awaitShown(null);
		// Continue keeps the same stock object, so the deal is untouched.
		assertSame(stock, game.stock);

		press(controller.state.menuKeyCode);
		awaitShown("GAME PAUSED");
		choose(2); // Help, then DONE back to the pause menu
		controller.commandAction(controller.doneCommand, awaitShown("SOLITAIRE"));
		awaitShown("GAME PAUSED");

		choose(1); // New Game
		awaitShown(null);
		assertNotSame(stock, game.stock);
		// A fresh deal leaves 24 of 52 cards in the stock, since the seven columns take 1+2+…+7 =
		// 28.
		assertEquals(24, game.stock.size - game.stock.top);

		press(controller.state.menuKeyCode);
		awaitShown("GAME PAUSED");
		choose(3); // Main Menu
		awaitShown("Cardhouse Solitaire");

		choose(0);
		awaitShown(null);
		press(controller.state.menuKeyCode);
		awaitShown("GAME PAUSED");
		choose(4); // Quit
		assertDestroyed();
	}

	@Test
	public void menuCommandPausesWhereThePhoneHasNoMenuKey() throws Exception {
		// Ends the MIDlet started by the base class before launching a second one.
		quit();
		File jad = File.createTempFile("nomenukey", ".jad");
		jad.deleteOnExit();
		String properties = new String(Files.readAllBytes(Paths.get(MANIFEST)), "UTF-8");
		Files.write(jad.toPath(), properties.replace("keycode-menu: -6", "keycode-menu: -1").getBytes("UTF-8"));
		launch(jad.getPath());
		choose(0);
		awaitShown(null);
		controller.commandAction(controller.menuCommand, midlet.canvas);
		awaitShown("GAME PAUSED");
	}

	private void assertDestroyed() throws Exception {
		// Waits up to five seconds for the controller thread to finish.
		controller.join(5000);
		assertFalse(controller.isAlive());
		assertNull(midlet.controller);
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
