/*
 * Drives the whole game end to end. MicroEmulator runs the MIDlet without a display, the canvas is
 * taken from the current displayable, and key codes go through the display so
 * RaceCanvas.keyPressed receives them. The tests then poll the canvas's state and read
 * RaceCanvas's static cars, so both tests share one running game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/**
 * Starts the MIDlet in MicroEmulator, with no display, and plays races on the canvas's keys.
 */
public class MidletTest {
	static MIDletAccess access;
	static RaceCanvas game;

	@BeforeClass
	public static void start() throws Exception {
		org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "Midlet"});
		access = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet());
		// The canvas is polled up to 200 times, 50 ms apart (10 s), until it becomes the current
		// displayable.
		for(int i = 0; i < 200 && game == null; i++) {
			Thread.sleep(50);
			game = (RaceCanvas) Display.getDisplay(access.midlet).getCurrent();
		}
		assertNotNull(game);
	}

	@Test
	public void startShowsTheSameCanvasAfterAPause() throws Exception {
		access.pauseApp();
		access.startApp();
		// Pausing and restarting must leave the same canvas instance current.
		assertSame(game, Display.getDisplay(access.midlet).getCurrent());
	}

	//presses the keys of the game actions, then waits up to 20 s for the state
	static void press(int state, int... actions) throws Exception {
		// getKeyCode turns each game action into this device's key code, which keyPressed maps
		// back with getGameAction.
		for(int i = 0; i < actions.length; i++)
			access.getDisplayAccess().keyPressed(game.getKeyCode(actions[i]));
		for(int i = 0; i < 400 && game.state != state; i++)
			Thread.sleep(50);
		assertEquals(state, game.state);
	}

	static int knockedOut() {
		int count = 0;
		for(int i = 0; i < 10; i++)
			if(RaceCanvas.opponents[i].finished) count++;
		return count;
	}

	@Test
	public void racesEndInACountAndFireSetsUpTheNext() throws Exception {
		//straight from the middle zone into the front car
		press(2, Canvas.FIRE);
		// The cars are counted from RaceCanvas's statics, which newRace replaces only on the next
		// FIRE.
		assertTrue(knockedOut() > 0);

		press(0, Canvas.FIRE);
		// FIRE in state 2 runs newRace, which builds ten fresh opponents, so none is finished.
		assertEquals(0, knockedOut());

		//from zone 0 steered left onto the edge: the car leaves the race and knocks none
		press(2, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT,
				Canvas.LEFT, Canvas.DOWN, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.LEFT, Canvas.FIRE);
		// Nine LEFTs take Zone from 9 to 0, DOWN selects Steer, and five LEFTs take it from 0 to
		// -5 before FIRE. Position 0 is where step sets noPlayerCollision.
		assertEquals(0, RaceCanvas.player.position);
		assertEquals(0, knockedOut());

		//the settings are kept for the next race
		press(0, Canvas.FIRE, Canvas.UP);
		// FIRE returns to setup, and UP moves the selection from Steer, still selected, to Zone.
		// Each key runs newRace, which must rebuild the player from the kept settings.
		assertEquals(0, RaceCanvas.player.startZone);
		assertEquals(-5, RaceCanvas.player.steer);
	}
}
