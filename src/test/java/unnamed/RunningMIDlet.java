package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.After;
import org.junit.Before;
import org.microemu.app.Headless;

import com.lanredex.solitaire.client.midp.GameMIDlet;

// Launches the real MIDlet in MicroEmulator without a window, as the phone
// would, and acts on it as a person would: menu choices and keys.
public abstract class RunningMIDlet {

	public GameMIDlet midlet;
	public SolitaireController controller;

	public static final String MANIFEST = "src/main/resources/META-INF/MANIFEST.MF";

	@Before
	public void launch() throws Exception {
		launch(MANIFEST);
	}

	// launches with the app properties of that jad
	public void launch(String jad) throws Exception {
		GameMIDlet.midlet = null;
		Headless.main(new String[] { "--usesystemclassloader", "--propertiesjad", jad, GameMIDlet.class.getName() });
		midlet = (GameMIDlet) GameMIDlet.getMIDlet();
		controller = midlet.controller;
		awaitShown("Cardhouse Solitaire");
	}

	@After
	public void quit() throws Exception {
		if (midlet.controller != null) {
			controller.state.gameState = -1;
			controller.join(5000);
		}
	}

	// waits until the screen of that title (null: the board) is current and nothing is pending
	public Displayable awaitShown(String title) throws Exception {
		for (int i = 0; i < 100; i++) {
			Displayable shown = Display.getDisplay(midlet).getCurrent();
			if (shown != null && !controller.displayPending
					&& (title == null ? shown == midlet.canvas && controller.state.gameState == 4 : title.equals(shown.getTitle())))
				return shown;
			Thread.sleep(100);
		}
		throw new AssertionError("not shown: " + title);
	}

	// picks an item of the menu on screen with its OK command
	public void choose(int item) {
		controller.currentDisplayable.setSelectedIndex(item, true);
		controller.commandAction(controller.okCommand, controller.currentDisplayable);
	}

	public void press(int keyCode) {
		midlet.canvas.keyPressed(keyCode);
	}
}
