/*
 * Runs a race game on a MIDP canvas. In state 0 each key edits one of six settings and newRace
 * rebuilds the race, and FIRE moves to state 1, where the run loop calls step every frame to move
 * the player's car and the ten opponents. State 2 shows the count, and FIRE returns to setup. The
 * player, opponents, mode, grip and noPlayerCollision are static, so other classes and the tests
 * read and set them directly. paint maps a track 1066 units wide onto the screen's width. sin, cos
 * and hitTest give whole-number trigonometry and a range test that turns the hit car.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game screen: the settings before a race, the race itself, then the count of knocked-out cars.
 */
public class RaceCanvas extends Canvas implements Runnable {
	//the player's car
	public static Player player;

	//the ten computer cars
	public static Opponent opponents[] = new Opponent[10];

	//mode 1 takes 300 more speed off the first tick
	public static int mode;

	//grip from 0 to 5: the higher it is, the less the car slides
	public static int grip;

	//set once the player's car has run onto an edge of the track, so it knocks nobody aside
	public static boolean noPlayerCollision;

	//the settings: start zone, steer, drift, speed, grip and mode, with their names, ranges and steps
	private int settings[] = {9, 0, 0, 2000, 0, 0};
	private static final String names[] = {"Zone", "Steer", "Drift", "Speed", "Grip", "Mode"};
	/**
	 * Each setting i stays between lowest[i] and highest[i] because keyPressed steps only when not
	 * already at a bound, and every range is a whole number of steps, e.g. speed 2000 to 3000 in
	 * steps of 100.
	 */
	private static final int lowest[] = {0, -5, -50, 2000, 0, 0};
	private static final int highest[] = {18, 5, 50, 3000, 5, 1};
	private static final int steps[] = {1, 1, 10, 100, 1, 1};

	//the setting that left and right change
	private int selected;

	//0 while setting up, 1 while racing, 2 once the race is over
	public int state;

	public RaceCanvas(Midlet midlet) {
		// The race is laid out at once, so paint finds a player and ten opponents from the first
		// frame.
		newRace();
	}

	//sets the game going: a frame every 50 ms
	public void startGame() {
		new Thread(this).start();
	}

	public void run() {
		while(true) {
			// Only state 1 advances the race; in setup and after the race the loop only repaints.
			// The sleep does not count the time step takes, so a frame lasts 50 ms plus that.
			if(state == 1) step();
			repaint();
			try {
				Thread.sleep(50);
			} catch(InterruptedException e) {
			}
		}
	}

	/**
	 * Lays out a race: a new player's car with the settings, and the cars at their start places in
	 * four rows, the front car at 533 and each row 260 further up and one car wider.
	 */
	private void newRace() {
		player = new Player();
		player.startZone = settings[0];
		// zoneStarts gives the track position for the start zone setting, 0 to 18.
		player.position = player.zoneStarts[settings[0]];
		player.steer = settings[1];
		player.drift = settings[2];
		player.speed = settings[3];
		grip = settings[4];
		mode = settings[5];
		noPlayerCollision = false;

		int n = 0;
		// Row r holds r + 1 cars, so rows 0 to 3 fill all ten slots. Car i of row r sits at 533 +
		// (2i - r) * 150, which centres each row on 533 with cars 300 apart; e.g. row 3 is at 83,
		// 383, 683 and 983 with y 220.
		for(int row = 0; row < 4; row++)
			for(int i = 0; i <= row; i++)
				opponents[n++] = new Opponent(533 + (2 * i - row) * 150, 1000 - row * 260);
	}

	//one frame of the race
	private void step() {
		//tick clears awaitingFinish on the tick it reaches the finish; after that the car coasts
		if(Player.awaitingFinish) player.tick();
		else player.coast();

		// 1066 is the track's width, as in paint; once set, the flag stays set until newRace.
		if(player.position <= 0 || player.position >= 1066) noPlayerCollision = true;

		// moving is true while any opponent has positive momentum, so the race ends only after the
		// last shoved car stops.
		boolean moving = false;
		for(int i = 0; i < 10; i++) {
			// Each car checks collisions before it moves, and cars earlier in the array move
			// before later ones check.
			opponents[i].checkCollision(i);
			opponents[i].update();
			if(opponents[i].momentum > 0) moving = true;
		}

		//over once the player's car has passed the top and every car has stopped
		if(player.posY <= -60 && !moving) state = 2;
	}

	protected void keyPressed(int keyCode) {
		int action = getGameAction(keyCode);

		if(state == 0) {
			if(action == UP && selected > 0) selected--;
			if(action == DOWN && selected < 5) selected++;
			// newRace runs after every key so the drawn start follows the settings, and the FIRE
			// check comes after it so the race starts from that fresh layout.
			if(action == LEFT && settings[selected] > lowest[selected]) settings[selected] -= steps[selected];
			if(action == RIGHT && settings[selected] < highest[selected]) settings[selected] += steps[selected];
			newRace();
			if(action == FIRE) state = 1;
		} else if(state == 2 && action == FIRE) {
			// The next race keeps the same settings and the same selected setting.
			newRace();
			state = 0;
		}
		repaint();
	}

	/**
	 * Draws the track scaled to the screen's width, 1066 units across; the view follows the
	 * player's car up the track and stops at the top.
	 */
	protected void paint(Graphics g) {
		int w = getWidth();
		int h = getHeight();
		// h * 1066 / w is the screen's height in track units, so the bottom edge sits 300 units
		// below the player's car. E.g. on 240 by 320, 1421 units show and a car at posY 1000 gives
		// a top of -121. The clamp stops the view scrolling past -150.
		int top = player.posY + 300 - h * 1066 / w;
		if(top < -150) top = -150;

		g.setColor(0x806040);
		g.fillRect(0, 0, w, h);

		//the finish line, where Player.tick snaps the car
		int finish = (1900 + player.baseline - top) * w / 1066;
		g.setColor(0xffffff);
		g.drawLine(0, finish, w, finish);

		//knocked-out cars in red, the others in white
		int count = 0;
		// count tallies the finished cars as they are drawn, for the state 2 message.
		for(int i = 0; i < 10; i++) {
			g.setColor(0xffffff);
			if(opponents[i].finished) {
				g.setColor(0xff0000);
				count++;
			}
			g.fillRect((opponents[i].posX - 60) * w / 1066, (opponents[i].posY - 60 - top) * w / 1066, 120 * w / 1066, 120 * w / 1066);
		}

		g.setColor(0x0000ff);
		// The player's car is a 210-unit square centred on its position; opponents are 120-unit
		// squares.
		g.fillRect((player.position - 105) * w / 1066, (player.posY - 105 - top) * w / 1066, 210 * w / 1066, 210 * w / 1066);

		g.setColor(0xffff00);
		int line = g.getFont().getHeight();
		if(state == 0) {
			for(int i = 0; i < 6; i++)
				g.drawString((i == selected ? "> " : "  ") + names[i] + " " + settings[i], 2, i * line, Graphics.TOP | Graphics.LEFT);
		}

		if(state == 2) {
			g.drawString("Knocked out: " + count, 2, 0, Graphics.TOP | Graphics.LEFT);
			g.drawString("FIRE: new race", 2, line, Graphics.TOP | Graphics.LEFT);
		}
	}

	/**
	 * Sine of a whole number of degrees, scaled by 10000, by Bhaskara's approximation, within 16
	 * of the true value.
	 */
	static int sin(int degrees) {
		// Java's % keeps the sign, hence the add. The lower half uses sin(d) = -sin(d - 180). E.g.
		// d = 30 gives 40000 * 30 * 150 / 36000 = 5000, and d = 90 gives 10000. The largest
		// product, 324000000, fits an int.
		int d = degrees % 360;
		if(d < 0) d += 360;
		if(d >= 180) return -sin(d - 180);
		return 40000 * d * (180 - d) / (40500 - d * (180 - d));
	}

	static int cos(int degrees) {
		// cos(0) is therefore sin(90), 10000.
		return sin(degrees + 90);
	}

	/**
	 * True when car carID at (x1, y1) and the car or player at (x2, y2) are within range of each
	 * other; a hit turns car carID to the direction of the blow, from (x2, y2) toward (x1, y1).
	 */
	static boolean hitTest(int carID, int x1, int y1, int x2, int y2, int range) {
		// dY is y2 - y1, so a blow from below (larger y) gives a positive dY. The range is
		// compared squared, so a distance of exactly range still hits.
		int dX = x1 - x2;
		int dY = y2 - y1;
		if(dX * dX + dY * dY > range * range) return false;

		//the heading whose tangent is dX / dY, a degree at a time: 0 up the track, 90 sideways
		int heading = 0;
		while(heading < 90 && sin(heading) * dY < cos(heading) * Math.abs(dX)) heading++;
		// When struck from the right (x2 > x1), dX is negative and so is the heading.
		opponents[carID].heading = dX < 0 ? -heading : heading;
		return true;
	}
}
