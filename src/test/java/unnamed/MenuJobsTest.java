package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class MenuJobsTest extends RunningMIDlet {

	@Test
	public void startShowsTheMainMenu() throws Exception {
		assertEquals(3, controller.mainMenu.size());
		assertEquals("Play Solitaire", controller.mainMenu.getString(0));
		assertEquals(-6, controller.state.menuKeyCode);
	}

	@Test
	public void menuKeyPauses() throws Exception {
		choose(0);
		awaitShown(null);
		press(-6);
		awaitShown(Labels.pausedTitle);
	}
}
