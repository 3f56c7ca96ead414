/*
 * Builds the race screen and starts the game on the first start; later starts only show the same
 * screen again, so the game never restarts.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class Midlet extends MIDlet {
	//this is the game screen
	private RaceCanvas game = null;

	protected void startApp() {
		if (game == null) {
			game = new RaceCanvas(this);
			Display.getDisplay(this).setCurrent(game);
			game.startGame();
		} else {
			Display.getDisplay(this).setCurrent(game);
		}
	}

	protected void destroyApp(boolean unconditional) {
	}

	public void pauseApp() {
		// The game field is kept, so the next startApp shows the same screen.
		notifyPaused();
	}
}
