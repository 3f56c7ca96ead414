public class Player {
	//Controls whether the car is moving straight or has started drifting
	public boolean straight;

	//Controls whether an oversteer or understeer is in progress
	public boolean oversteer, understeer;

	public int drift;
	public int posY;
	public int heading;
	public int position;
	public int speed;
	public int slideAccum;

	public int lastHitY;
	public int threshold;
	public int zoneStarts[]= {155, 197, 239, 281, 323, 365, 407, 449, 491, 533, 575, 617, 659, 701, 743, 785, 827, 869, 911};

	public int startZone;
	public int baseline;
	public int steer;
	public int zoneIndex;

	public static int tickCount;
	public static boolean awaitingFinish, inFinalPhase;
	public Player() {
		lastHitY = 0;

		//start position
		position = 533;
		posY = 18870;

		//posY below which the car slows down faster
		threshold = 5870;

		baseline = 975;
		steer = 0;
		heading = 0;
		speed = 2000;
		drift = 0;
		straight = true;
		oversteer = false;
		understeer = false;
		awaitingFinish = true;
		inFinalPhase = false;
		tickCount = 0;
		slideAccum = 0;
		
		startZone = 9;
		zoneIndex = 9;
		
		
	}

	/**
	 * Keeps position within 0..1066; touching either edge also ends the final phase and
	 * straightens the car.
	 */
	private void clampPosition() {
		if (position >= 1066) {
			position = 1066;
			inFinalPhase = false;
			straight = true;
			drift = 0;
			heading = 0;
			steer = 0;
		}

		if (position <= 0) {
			position = 0;
			inFinalPhase = false;
			straight = true;
			drift = 0;
			heading = 0;
			steer = 0;
		}

	}

	public void advance() {
		//make sure the heading doesnt go right around the circle
		if(heading == 90) heading--;
		if(heading == -90)
			heading++;

		int aHeading = Math.abs(heading);

		// Fixed 5-unit step, used when another car probes forward along the player's path; the
		// probe keeps to the track but, unlike clampPosition, leaves the steering alone.
		posY -= 5;

		if(heading > 0)
			position += RaceCanvas.sin(aHeading) * 10 / 10000;

		if(heading < 0)
			position -= RaceCanvas.sin(aHeading) * 10 / 10000;

		if(position > 1066) position = 1066;
		if(position < 0) position = 0;
	}

	public void coast() {
		if(heading == 90)
			heading--;
		if(heading == -90)
			heading++;		

		speed--;
		int aHeading = Math.abs(heading);

		// The car climbs faster with speed, e.g. speed 2000 takes 80 off posY per call.
		posY -= (400 + speed) / 30;

		if(position < 1066 && position > 0) {
			if(heading > 0)
				position += RaceCanvas.sin(aHeading) * (400 + speed) / 10000 / 40;
			if(heading < 0)
				position -= RaceCanvas.sin(aHeading) * (400 + speed) / 10000 / 40;
		}

		clampPosition();
	}

	/**
	 * Returns false only on the tick the finish is reached; every other tick returns true.
	 */
	public boolean tick() {
		//increment tick counter
		tickCount++;

		//slow down faster once the car has passed the threshold
		if(posY > threshold) speed -= 10;
		else speed -= 20;

		//apply steering and drift on the first tick
		if(tickCount == 1) {
			speed -= 200;
			if(RaceCanvas.mode == 1) speed -= 300;

			// The first-tick penalty of 200, or 500 in mode 1, never takes speed below 2000.
			if(speed < 2000) speed = 2000;

			if(steer > 5) steer = 5;
			if(steer < -5) steer = -5;

			heading = steer;

			// Integer division: any drift below 10 in size becomes 0 and the car stays straight.
			drift /= 10;

			if(drift != 0){
				straight = false;

				// A steer and drift of the same sign, or a zero steer, count as oversteer.
				if(steer * drift >= 0) oversteer = true;
				else understeer = true;
			}
		}

		
		//check if the final phase has been reached
		if(!inFinalPhase){
			// Integer division rounds each part down, e.g. speed 2500 gives 800 and posY 5870
			// gives 5800; the final phase starts once their sum is no more than threshold.
			if(threshold - (speed / 1000 * 400 + posY / 100 * 100) >= 0) {
				inFinalPhase = true;
				// Rounds posY down to a multiple of 100; setting tickCount to 2 keeps the
				// first-tick block from running again.
				posY /= 100;
				posY *= 100;
				tickCount = 2;
			}
		}

		if(inFinalPhase && !straight) {

			//this is held when the car is in a slide
			if(Math.abs(heading) > 9)
				slideAccum += drift /4;
			else
				slideAccum += drift /2;

			// The slide's effect shrinks as grip rises; with grip at 5 the heading is just steer.
			heading = steer + slideAccum *(5 - RaceCanvas.grip) / 2;
		}
		int aHeading = Math.abs(heading);

		posY -= speed / 5;

		if(position < 1066 && position > 0) {
			if(heading > 0)
				position += RaceCanvas.sin(aHeading) * speed / 10000 / 8;
			if(heading < 0)
				position -= RaceCanvas.sin(aHeading) * speed / 10000 / 8;
		}

		clampPosition();

		// awaitingFinish is static and cleared here, so the snap and zone search run once per
		// race.
		if(awaitingFinish && posY <= 1900 + baseline) {
			awaitingFinish = false;

			//snap the car to the finish line
			posY = 1900 + baseline;

			//work out index
			for(int i = 18; i >= 0; i--) {
				//left of farthest left boundary
				if(i == 0 && position <= this.zoneStarts[0] - 21) {
					zoneIndex = 0;
					return false;
				}

				//right of farthest right boundary
				if(i == 18 && position >= this.zoneStarts[18] + 21) {
					zoneIndex = 18;
					return false;
				}

				//within range of current index
				if(position >= this.zoneStarts[i] - 21 && position < this.zoneStarts[i] + 21){
					zoneIndex = i;
					return false;
				}
			}
			return false;
		}

		return true;
	}
}
