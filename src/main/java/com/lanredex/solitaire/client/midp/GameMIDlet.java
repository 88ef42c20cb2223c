/*
 * Shows the game canvas as soon as the MIDlet is built and hands control to a controller thread
 * that drives every later screen change. destroyApp and quit release the controller and canvas.
 */
package com.lanredex.solitaire.client.midp;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;
import unnamed.SolitaireController;

public class GameMIDlet extends MIDlet {
	public GameCanvas	canvas;
	public SolitaireController	controller;
	public static MIDlet midlet = null;

	/**
	 * Constructor
	 */
	public GameMIDlet() {
		super();
		// Kept in a static field so getMIDlet can return this instance to code that holds no
		// reference to it.
		midlet = this;
		canvas = new GameCanvas();
		Display.getDisplay(this).setCurrent(canvas);
		// The controller registers itself on the canvas in its constructor, so the canvas must
		// exist first. start() then runs the controller's state loop on a separate thread.
		controller = new SolitaireController(this, canvas);
		controller.start();
	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#startApp()
	 */
	public void startApp() {
		// On resume this sets the screen that was showing again. Nothing happens when no screen is
		// current yet.
		Displayable disp = Display.getDisplay(this).getCurrent();
		if (disp != null)
			Display.getDisplay(this).setCurrent(disp);
	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#pauseApp()
	 */
	public void pauseApp() {
	}

	/*
	 * (non-Javadoc)
	 * @see javax.microedition.midlet.MIDlet#destroyApp(boolean)
	 */
	public void destroyApp(boolean unconditional) {
		if (controller != null) {
			controller.clear();
			controller = null;
		}
		if (canvas != null) {
			canvas.releaseResources();
			canvas = null;
		}
	}

	public void quit() {
		// Resources are released before the platform is told the MIDlet is gone, because
		// notifyDestroyed does not call destroyApp itself.
		destroyApp(true);
		notifyDestroyed();
	}

	/**
	 * @return Answer the MIDlet which is running the game's current session
	 */
	public static MIDlet getMIDlet() {
		return midlet;
	}

}
