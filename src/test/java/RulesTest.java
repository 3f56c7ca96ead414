/*
 * Tests the race rules without a display by setting RaceCanvas's static player, mode, grip and
 * opponents directly, then calling hitTest, Player.tick, Opponent.checkCollision and
 * Opponent.update. Each test starts from layOut, which puts one opponent at the front start place
 * and parks the other nine far away, so only a chosen car or two can meet. The expected numbers
 * are the results the rules must produce for these exact inputs.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * The rules that a race rests on: hitTest, Player.tick, and Opponent's collisions and update.
 */
public class RulesTest {
	Player player;

	//a new player's car and ten cars parked far from the track
	@Before
	public void layOut() {
		// The test keeps its own reference to the car it puts in RaceCanvas.player. layOut does
		// not reset Player's statics such as tickCount and inFinalPhase.
		player = RaceCanvas.player = new Player();
		RaceCanvas.mode = 0;
		RaceCanvas.grip = 0;
		RaceCanvas.noPlayerCollision = false;
		for(int i = 0; i < 10; i++)
			RaceCanvas.opponents[i] = new Opponent(5000, 10000 + 1000 * i);
		RaceCanvas.opponents[0] = new Opponent(533, 1000);
	}

	@Test
	public void hitTestKeepsToTheRangeAndTurnsTheCarFromTheBlow() {
		// With dX = 0 and dY = 165, a hit at exactly the range gives heading 0; one unit further
		// misses.
		assertTrue(RaceCanvas.hitTest(0, 533, 1000, 533, 1165, 165));
		assertEquals(0, RaceCanvas.opponents[0].heading);
		assertFalse(RaceCanvas.hitTest(0, 533, 1000, 533, 1166, 165));

		// dX = -100 and dY = 100 give 45 degrees, negative because the blow comes from the right.
		// The mirror image gives +45, and a blow straight from the side gives -90.
		assertTrue(RaceCanvas.hitTest(0, 533, 1000, 633, 1100, 165));
		assertEquals(-45, RaceCanvas.opponents[0].heading);
		assertTrue(RaceCanvas.hitTest(0, 533, 1000, 433, 1100, 165));
		assertEquals(45, RaceCanvas.opponents[0].heading);
		assertTrue(RaceCanvas.hitTest(0, 533, 1000, 653, 1000, 165));
		assertEquals(-90, RaceCanvas.opponents[0].heading);
	}

	@Test
	public void firstTickTakesSpeedAndSetsSteerAndDrift() {
		// At speed 2000 with no steer or drift, the first tick leaves the speed as it is and the
		// car goes straight.
		player.tick();
		assertEquals(2000, player.speed);
		assertTrue(player.straight);

		layOut();
		player.speed = 3000;
		player.steer = 7;
		player.drift = 25;
		player.tick();
		// From 3000 the first tick takes 210 in mode 0. Steer 7 is expected to give heading 5, the
		// top of the steer range, and drift 25 to leave 2 with oversteer.
		assertEquals(2790, player.speed);
		assertEquals(5, player.heading);
		assertEquals(2, player.drift);
		assertTrue(player.oversteer);

		layOut();
		RaceCanvas.mode = 1;
		player.speed = 3000;
		player.steer = -3;
		player.drift = 25;
		player.tick();
		// Mode 1 takes a further 300, 3000 to 2490, and steer -3 with drift 25 is expected to set
		// understeer.
		assertEquals(2490, player.speed);
		assertTrue(player.understeer);

		layOut();
		player.drift = 9;
		player.tick();
		// A drift of 9 must come out as 0 and count as straight.
		assertEquals(0, player.drift);
		assertTrue(player.straight);
	}

	@Test
	public void finalPhaseStartsNearTheThreshold() {
		Player.tickCount = 5;
		player.posY = 5550;
		// With tickCount 5, posY 5550 is too far for the final phase, but 5150 is near enough.
		// Entering it sets tickCount to 2 and posY to 5100 - 392 = 4708.
		player.tick();
		assertFalse(Player.inFinalPhase);

		player.posY = 5150;
		player.tick();
		assertTrue(Player.inFinalPhase);
		assertEquals(2, Player.tickCount);
		assertEquals(5100 - 1960 / 5, player.posY);
	}

	@Test
	public void finishSnapsTheCarAndFindsTheZone() {
		Player.tickCount = 5;
		Player.inFinalPhase = true;
		player.posY = 3200;
		player.position = 600;
		// In the final phase the first tick returns false, snaps posY to 2875 and puts position
		// 600 in zone 11. The next tick returns true and the car keeps moving up.
		assertFalse(player.tick());
		assertEquals(2875, player.posY);
		assertEquals(11, player.zoneIndex);
		assertTrue(player.tick());
		assertTrue(player.posY < 2875);

		layOut();
		Player.tickCount = 5;
		player.posY = 2900;
		player.position = 1000;
		assertFalse(player.tick());
		// Position 1000 falls in the last zone, 18.
		assertEquals(18, player.zoneIndex);

		//on the border between zones 0 and 1
		layOut();
		Player.tickCount = 5;
		player.posY = 2900;
		player.position = 176;
		assertFalse(player.tick());
		// Position 176 is expected in zone 1, so a border belongs to the higher zone.
		assertEquals(1, player.zoneIndex);
	}

	@Test
	public void playerKnocksARestingCarOutAndLosesSpeed() {
		player.posY = 1100;
		player.position = 533;
		RaceCanvas.noPlayerCollision = true;
		// The player at (533, 1100) is 100 units from opponent 0, inside range, yet with
		// noPlayerCollision set nothing happens.
		assertFalse(RaceCanvas.opponents[0].checkCollision(0));
		assertFalse(RaceCanvas.opponents[0].finished);

		RaceCanvas.noPlayerCollision = false;
		assertTrue(RaceCanvas.opponents[0].checkCollision(0));
		assertTrue(RaceCanvas.opponents[0].finished);
		// A hit marks the car finished, gives it momentum 1000 and takes 500 off the player's
		// speed, 2000 to 1500.
		assertEquals(1000, RaceCanvas.opponents[0].momentum);
		assertEquals(1500, player.speed);
	}

	@Test
	public void movingCarKnocksARestingCarOut() {
		Opponent mover = RaceCanvas.opponents[1] = new Opponent(533, 1100);
		mover.finished = true;
		mover.momentum = 500;
		// A finished car with momentum 500 shoves opponent 0, 100 units away. The struck car gets
		// a quarter (125); the mover keeps three quarters (375), is marked blocked and stays at
		// posY 1100.
		assertTrue(mover.checkCollision(1));
		assertTrue(RaceCanvas.opponents[0].finished);
		assertEquals(125, RaceCanvas.opponents[0].momentum);
		assertTrue(mover.blocked);
		assertEquals(375, mover.momentum);
		assertEquals(1100, mover.posY);

		//a slow car that shoves is put back where it stood before the probe too
		layOut();
		mover = RaceCanvas.opponents[1] = new Opponent(533, 1100);
		mover.finished = true;
		mover.momentum = 50;
		// Even momentum 50 is enough to knock the resting car out.
		assertTrue(mover.checkCollision(1));
		assertTrue(RaceCanvas.opponents[0].finished);
		assertEquals(1100, mover.posY);
	}

	@Test
	public void updateParksACarThatLeavesTheTop() {
		Opponent car = RaceCanvas.opponents[0];
		car.finished = true;
		car.momentum = 300;
		car.posY = 20;
		// A car at posY 20 moving 300 leaves the top in this update and is parked off screen at
		// (-400, -400) with its momentum cleared.
		car.update();
		assertEquals(-400, car.posX);
		assertEquals(-400, car.posY);
		assertEquals(0, car.momentum);
	}
}
