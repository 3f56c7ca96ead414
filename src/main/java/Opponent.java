/**
 * A computer car; once finished it is knocked aside and animated by update until it comes to rest.
 */
public class Opponent{
	//Represents the position of the car
	public int posX, posY;

	//Sway direction: true while the sway value is increasing
	public boolean side;

	//Half-width and half-height of the collision box
	public int rangeX, rangeY;

	//Momentum received from a collision
	public int momentum;

	//Sideways sway of the car, used to pick the animation frame
	public int sway;

	//Represents the angle at which the car is travelling at
	public int heading;
	
	//Animation frame indices
	public int steerState;
	public int driftState;
	
	//Set once the knocked car has come to rest
	public boolean active;
	
	//Set once the car has been hit and is out of the race
	public boolean finished;
	
	//Set once this car has shoved another car
	public boolean blocked;

	public Opponent(int x, int y) {
		posX = x;
		posY = y;
		sway = 0;
		finished = false;
		side = true;
		rangeX = 120;
		rangeY = 120;
		blocked = false;
		
		active = false;
		momentum = 0;
		heading = 0;
		steerState = 0;
		driftState = 0;
	}

	public void move() {
		int aHeading = Math.abs(heading);
		posY -= 5;

		if(heading >= 0)
			posX += RaceCanvas.sin(aHeading) * 10 / 10000;
		else
			posX -= RaceCanvas.sin(aHeading) * 10 / 10000;
	}

	public void update() {
		if(finished) {
			// A knocked car that leaves the top is parked at -400,-400 with no momentum.
			if(posY < 30){
				momentum = 0;
				
				posX = -400;
				posY = -400;
			}

			//the animation code
			if(active) {

				switch(steerState) {
					case 0: //above 85
						posY += 2;
						break;

					case 1: //6 to 85
						posX += 1;
						posY += 1;
						break;

					case 2: //-5 to 5
						posX += 2;
						break;

					case 3: //-85 to -6
						posX -= 1;
						posY += 1;
						break;

					case 4: //below -85
						posY += 2;
						break;
				}

				
				
			}
			
			//This allows the changing of the animation
			if(momentum <=0) {
			if(sway < 0)
				driftState = 0;
			else
				driftState = 4;
			
			active = true;
			return;
			} else {
				
					
				if(heading > 85)
					steerState = 0;
				if(heading <= 85 && heading > 5)
					steerState = 1;
				if(heading <= 5 && heading >= -5)
					steerState = 2;
				if(heading < -5 && heading >= -85)
					steerState = 3;
				if(heading < -85)
					steerState = 4;
					
				
				
				if(sway < -80)
					driftState = 0;
				else if(sway < -30)
					driftState = 1;
				else if(sway < 30)
					driftState = 2;
				else if(sway < 80)
					driftState = 3;
				else
					driftState = 4;
			}
			
			int aHeading = Math.abs(heading);
			
			// Sway reverses only at ±90 while momentum is at least 100, each reversal costing 10.
			if(momentum >= 100) {
				if(side && sway >= 90) {
					side = false;
					momentum -= 10;
				}
				
				if(!side && sway <= -90) {
					side = true;
					momentum -= 10;
				}
			}
			
			if(side) sway += 10;
			else sway -= 10;
			 
			// Momentum decays by 20 per update while the player drives straight, otherwise by 2.
			if(momentum > 10) {
				if(RaceCanvas.player.heading == 0) momentum -= 20;
				else momentum -= 2;
			}else momentum -= 2;
			
			posY -= RaceCanvas.cos(aHeading) * (100 + momentum) / 10000 / 10;
			// Leaving the track sideways with momentum over 500 flips the heading; a shallow
			// heading of 60 or less also stops the car.
			if(posX < 0 || posX > 1066){
				if(momentum > 500) {
					heading *= -1;
					
					//if heading small, stop car otherwise, adjust momentum
					if(aHeading <= 60) 
						momentum = 0;
					else 
						momentum -= 500;
					
				} else momentum -= 500;
			}

			//This condition makes the car when it has finished move in momentum side curve
			if(momentum > 0)
				if(heading >= 0)
					posX += RaceCanvas.sin(aHeading) * (100 + momentum) / 10000 / 10;
				else
					posX -= RaceCanvas.sin(aHeading) * (100 + momentum) / 10000 / 10;
			
			//Reset the collision box
			rangeX = 120;
			rangeY = 120;
			
			//The collision box stretches with the heading and sway
			if(aHeading > 5 && aHeading <= 25) {
				rangeX = 120 + (sway * 1 / 5);
				rangeY = 120 + (sway * 5 / 5);
			}
			
			if(aHeading > 25 && aHeading <= 45) {
				rangeX = 120 + (sway * 2 / 5);
				rangeY = 120 + (sway * 4 / 5);
			}
			
			if(aHeading > 45 && aHeading <= 65) {
				rangeX = 120 + (sway * 3 / 5);
				rangeY = 120 + (sway * 3 / 5);
			}
			
			if(aHeading > 65 && aHeading <= 85) {
				rangeX = 120 + (sway * 4 / 5);
				rangeY = 120 + (sway * 2 / 5);
			}
			
			if(aHeading > 85) {
				rangeX = 120 + sway;
				rangeY = 120 + (sway * 1 / 5);
			}
		}
	}
	
	//Physics of a contact between this car and the player
	private void pullPlayer() {
		int turnAmount = 0;
		int carHeading = heading;
		int aHeading = Math.abs(heading);
		
		if(carHeading != RaceCanvas.player.heading) {
			if(aHeading <= 20) {
				turnAmount = -1 * heading;
				momentum = RaceCanvas.player.speed / 2;
				RaceCanvas.player.speed -=(momentum / 2);
			} else {
				if(aHeading <= 45) {
					if(carHeading >= 0) 
						turnAmount = carHeading - 45;
					else turnAmount = carHeading + 45;
					momentum = RaceCanvas.player.speed / 4;
					RaceCanvas.player.speed -= (momentum / 3);
				} else {
					if(aHeading <= 70) {
						if(carHeading >= 0) 
							turnAmount = carHeading - 70;
						else turnAmount = carHeading + 70;
						momentum = RaceCanvas.player.speed / 5;
						RaceCanvas.player.speed -= (momentum / 4);
					} else if(aHeading <= 80) {
						if(carHeading >= 0) 
							turnAmount = carHeading - 90;
						else turnAmount = carHeading + 90;
						momentum = RaceCanvas.player.speed / 6;
						RaceCanvas.player.speed -=(momentum /5);
					}
				}
			}
		} else {
			momentum = RaceCanvas.player.speed / 2;
			RaceCanvas.player.speed -=(momentum / 2);
		}
			
		
		// The player is turned only while sliding, by half the turn.
		if(!RaceCanvas.player.straight) 
			RaceCanvas.player.heading = RaceCanvas.player.heading + (turnAmount / 2);
		
		if(RaceCanvas.player.lastHitY == RaceCanvas.player.posY) {
			RaceCanvas.player.heading = 0;
		}
		
		// Each unit of player drift adds 100 momentum.
		if(RaceCanvas.player.drift != 0) {
			momentum += Math.abs(RaceCanvas.player.drift) * 100;
		}
		
		// The player's heading is held within ±30.
		if(RaceCanvas.player.heading > 30) RaceCanvas.player.heading = 30;
		if(RaceCanvas.player.heading < -30) RaceCanvas.player.heading = -30;
	}
	
	//Physics of a contact between this car and another computer car
	private void pushCar(int carID) {
		int turnAmount = 0;
		int carHeading = RaceCanvas.opponents[carID].heading;
		int aHeading = Math.abs(carHeading);
		
		if(carHeading != heading) {
			if(aHeading <= 20) {
				turnAmount = -1 * carHeading;
				RaceCanvas.opponents[carID].momentum = momentum / 4;
				momentum = (momentum * 3 / 4);
			} else {
				if(aHeading <= 45) {
					if(carHeading >= 0) 
						turnAmount = carHeading - 45;
					else turnAmount = carHeading + 45;
					RaceCanvas.opponents[carID].momentum = momentum / 4;
					momentum = (momentum * 3 / 4);
				} else {
					if(aHeading <= 70) {
						if(carHeading >= 0) 
							turnAmount = carHeading - 70;
						else turnAmount = carHeading + 70;
						RaceCanvas.opponents[carID].momentum = momentum / 3;
						momentum = (momentum * 2 / 3);
					} else if(aHeading <= 85) {
						if(carHeading >= 0) 
							turnAmount = carHeading - 90;
						else turnAmount = carHeading + 90;
						RaceCanvas.opponents[carID].momentum = momentum / 2;
						momentum = (momentum / 2);
					}
				}
			}
		} else {
			RaceCanvas.opponents[carID].momentum = momentum / 4;
			momentum = (momentum * 3 / 4);
		}
		
		heading += turnAmount;
		// Capped only from above.
		if(heading > 90) heading = 90;
	}

	/**
	 * Probes forward with move or advance from saved coordinates; returns true if this car shoved
	 * another car or the player.
	 */
	public boolean checkCollision(int carID) {
		int savedX = 0;
		int savedY = 0;
		boolean collision = false;
		boolean shoved = false;

		boolean shovedAny = false;

		if(!blocked || finished || !active) {
			for(int i = 0; i < 10; i++){
				//car cant collide with itself
				if(i == carID) continue;

				//dont check if completed
				if(RaceCanvas.opponents[i].finished) continue;

				//quick range test
				int dX = 0;
				if(posX >= RaceCanvas.opponents[i].posX) dX = posX - RaceCanvas.opponents[i].posX;
				else dX = RaceCanvas.opponents[i].posX - posX;

				int dY = 0;
				if(posY >= RaceCanvas.opponents[i].posY) dY = posY - RaceCanvas.opponents[i].posY;
				else dY = RaceCanvas.opponents[i].posY - posY;

				// Quick reject: outside the current box no probe is run.
				if(dX > rangeX || dY > rangeY) continue;
				
				//check in immediate range
				savedX = posX;
				savedY = posY;
				shoved = false;

				// posY drops 5 per move, so dY eventually turns negative and the probe loop always
				// ends.
				while(true){
					move();

					dX = 0;
					if(posX >= RaceCanvas.opponents[i].posX) dX = posX - RaceCanvas.opponents[i].posX;
					else dX = RaceCanvas.opponents[i].posX - posX;

					dY = posY - RaceCanvas.opponents[i].posY;
					
					if(dX > rangeX || dY > rangeY || dY < 0) {
						collision = false;
						break;
					}else {
						//check if they collide
						if(RaceCanvas.opponents[i].finished || RaceCanvas.opponents[i].momentum > 0) continue;

						if(RaceCanvas.hitTest(i, RaceCanvas.opponents[i].posX, RaceCanvas.opponents[i].posY, posX, posY, rangeX)){
							if(momentum > 20){
								//shove car
								shoved = true;
								shovedAny = true;
								collision = true;

								RaceCanvas.opponents[i].side = side;
								pushCar(i);
								
								RaceCanvas.opponents[i].finished = true;
								blocked = true;
								
								// The shoving car is set 50 units sideways in its heading's
								// direction, from where it stood before the probe.
								if(heading > 0) savedX += 50;
								if(heading < 0) savedX -= 50;
							}
							break;
						}
					}				
				}

				if(momentum <= 100) {
					//a knocked-out car is pushed clear of the other car
					if(!shoved && finished && !RaceCanvas.opponents[i].finished) {
						while(Math.abs(posY - RaceCanvas.opponents[i].posY) < rangeY) {
							if(posY >= RaceCanvas.opponents[i].posY) posY += 5;
							else posY -= 5;
						}
							
						while(Math.abs(posX - RaceCanvas.opponents[i].posX) < rangeX) {
							if(posX >= RaceCanvas.opponents[i].posX) posX += 5;
							else posX -= 5;
						}
						
						//this bounces the car in the opposite direction
						heading *= -1;

						// Momentum is left at exactly 20 or 0.
						if(momentum > 20) {
							momentum = 20;
						}
						
						if(momentum < 20) {
							momentum = 0;
						}
						break;
					}
					
					posX = savedX;
					posY = savedY;
					if(!collision) continue;
					break;
				}

				posX = savedX;
				posY = savedY;
			}
		}
		
		if(RaceCanvas.noPlayerCollision) return shovedAny;
		
		int dX = Math.abs(RaceCanvas.player.position - posX);
			int dY = Math.abs(RaceCanvas.player.posY - posY);
			
			//immediate range tests
			if(dX <= 165 && dY <= 165) {
				//check in immediate range
				savedX = RaceCanvas.player.position;
				savedY = RaceCanvas.player.posY;
				
				while(true){
					RaceCanvas.player.advance();

					dX = 0;
					if(RaceCanvas.player.position >= posX) dX = RaceCanvas.player.position - posX;
					else dX = posX - RaceCanvas.player.position;

					dY = RaceCanvas.player.posY - posY;
					
					// On a miss the player's position and posY are restored before returning.
					if(dX > 165 || dY > 165 || dY < 0) {
						RaceCanvas.player.position = savedX;
						RaceCanvas.player.posY = savedY;
						return shovedAny;
					}else {
						//check if they collide
						if(RaceCanvas.player.posY <= -60 || momentum > 0 || posY >= RaceCanvas.player.posY) continue;

						if(RaceCanvas.hitTest(carID, posX, posY, RaceCanvas.player.position, RaceCanvas.player.posY, 165)){
							//shove player
							pullPlayer();

							// Recorded so pullPlayer can tell a hit at the same posY.
							RaceCanvas.player.lastHitY = RaceCanvas.player.posY;

							finished = true;

							shovedAny = true;
							RaceCanvas.player.posY += 50;

							break;
						}
					}				
				}
			}
		
		return shovedAny;
	}
}
