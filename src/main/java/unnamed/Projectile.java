/*
 * A shot or effect mover that setup configures by mode (0 for the player, other values for
 * enemies), kind and aim, and that move advances once per call. Position and velocity are kept in
 * thousandths of a pixel, with velocities built from MathUtil's tables so that angle 0 points up,
 * 90 right, 180 down and 270 left. move hides the shot by clearing visible once it is range pixels
 * from the start point recorded by resetOrigin, or, for some kinds, when its animation finishes;
 * it plays the animation that setup creates.
 */
package unnamed;

public final class Projectile
extends Mover
{
	private String spriteName = "dan1";
		
	public int kind;
	public int mode;
	/**
	 * Speed in whole pixels per move; multiplying by the x1000 sine and cosine tables gives the
	 * fixed-point velocity.
	 */
	private int launchSpeed;
	
	/**
	 * Distance in pixels from the start point at which move hides the shot; it is compared
	 * squared.
	 */
	private int range;
	
	/**
	 * Degrees for aimed shots, but a 0 to 3 index into frameOffset and the frame number for enemy
	 * kinds 2 and 3, where heading keeps the degrees.
	 */
	private int angle;
	public int heading;
	
	private int startX;
	private int startY;
	private int fixedX;
	private int fixedY;
	
	private int velocityX;
	private int velocityY;
	
	/**
	 * The action chosen by setFrame, replayed by move on every call.
	 */
	private int currentFrame;
	public boolean paused;
	
	static
	{
		int[][] firstTable = {{15, 112, 1}, {20, 128, 2}, {10, 225, 2}, {20, 200, 25}, {15, 120, 15}, {15, 150, 15}};
		int[][] secondTable = {{10, 190, 3}, {15, 190, 3}, {4, 150, 3}, {4, 150, 3}, {5, 190, 5}, {15, 180, 5}, {10, 180, 2},
				{17, 150, 3}, {17, 190, 5}, {17, 190, 3}, {10, 190, 3}, {15, 190, 8}, {15, 190, 3}, {5, 190, 5}};
	}
	
	/**
	 * Builds the per-direction frame offset table that move reads for enemy kinds 2 and 3.
	 */
	public Projectile(Mover leader, PathFinder game, Map map)
	{
		super(-100, leader, game, map);
		
		int[][] spriteSize = new int[][]
		{
			new int[]{},
			new int[]{32, 32},
			new int[]{48, 32},
			new int[]{48, 48},
			new int[]{64, 48},
			new int[]{64, 64},
			new int[]{64, 64},
		};
		
		currentFrame = 0;
		paused = false;
		
		// per direction: x and y offsets for each animation frame
		frameOffset = new int[][][]
	 	{
	 		{
	 			{
	 				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000,000,000,000
 				},
 				{
    				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000, 20, 40, 60, 60, 60,
	 				 60, 60, 60, 60, 60, 60, 60, 60
	 			}
	 		},
	 		{
		 		{
	 				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000,000,000,000
 				},
 				{
    				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000,-20,-40,-60,-60,-60,
	 				-60,-60,-60,-60,-60,-60,-60,-60
	 			}
	 		},
	 		{
	    		{
	 				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000, 20, 40, 60, 60, 60,
	 				 60, 60, 60, 60, 60, 60, 60, 60
    			},
    			{
    				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000,000,000,000
	 			}
	 		},
	 		{
		 		{
	 				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000,-20,-40,-60,-60,-60,
	 				-60,-60,-60,-60,-60,-60,-60,-60
    			},
    			{
    				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000,000,000,000,000,000,
	 				000,000,000,000,000,000,000,000
	 			}
	 		},

	 	};
		
		speed = 4;

	}
	
	public final void setup(int x, int y, int kind, int aim, int mode, String spriteName)
	{
		this.spriteName = spriteName;
		this.kind = kind;
		this.mode = mode;
		
		if (this.mode != 0) //enemy
		{
			launchSpeed = 40;
		}
		
		range = 500;
		
		visible = true;
		animation = new AnimationPlayer("/"+this.spriteName);
		
		
		if (this.mode == 0) //player
		{
			if (this.kind == 0)
			{
				range = 300;
				launchSpeed = 20;
					
					// aim: hundreds select the base direction, the lower digits the spread pattern
					int shotIndex = aim%10;
					int spread = aim%100/10;
					int dir = aim/100;
					
					switch (dir)
					{
						case 0:
						angle = 180;
						break;
						case 1:
						angle = 0;
						break;
						case 2:
						angle = 270;
						break;
						case 3:
						angle = 90;
						break;
					}
					
					// An even tens digit fans shots in pairs with no centre: shotIndex 0, 1, 2, 3
					// give +15, -15, +30, -30 degrees; an odd one keeps shot 0 on the base
					// direction and pairs the rest, 1, 2, 3, 4 giving -15, +15, -30, +30. For aim
					// 213, dir 2 gives 270, spread 1 is odd and shotIndex 3 gives 240.
					if (spread%2 == 0)
					{
						if (shotIndex%2 == 1)
						{
							angle = angle-((shotIndex+1)/2)*15;
						}
						else
						{	
							angle = angle+((shotIndex+2)/2)*15;
						}
					}
					else
					{
						if (shotIndex > 0)
						{
							if (shotIndex%2 == 1)
							{
								angle = angle-((shotIndex+1)/2)*15;
							}
							else
							{	
								angle = angle+(shotIndex/2)*15;
							}
						}	
					}
					
					// Adding 360 before the modulo maps negative angles such as -15 to 345; angle
					// 30 at speed 20 gives velocityX 10000 and velocityY -17320, about 10 px right
					// and 17 px up per call.
					velocityX = launchSpeed*MathUtil.sinTable[((angle+360)%360)/5];
					velocityY = -(launchSpeed*MathUtil.cosTable[((angle+360)%360)/5]);
				
					setPosition(x, y);
			}
			else if (this.kind == 1)
			{
				// Aims at aim degrees directly and records its origin itself, because the return
				// skips the resetOrigin at the end of setup.
				setPosition(x, y);
				resetOrigin();
				
				range = 300;
				launchSpeed = 20;
				
				velocityX = launchSpeed*MathUtil.sinTable[((aim+360)%360)/5];
				velocityY = -(launchSpeed*MathUtil.cosTable[((aim+360)%360)/5]);
				return;
			}
			else if (this.kind == 2)
			{
				setPosition(x, y);
				resetOrigin();
				
				range = 500;
				launchSpeed = 50;
					
				// Straight up at 50 px per call.
				velocityY = -launchSpeed*1000;
				return;
			}
			else if (this.kind == 3)
			{
				range = 500;
				
				velocityX = 0;
				velocityY = 0;
				
				// Moved from (x, y) by RandomUtil.randomOffset of half the screen width and
				// height; it stays still and move hides it when its animation ends.
				setPosition(x + RandomUtil.randomOffset(GameConfig.screenWidth/2), y + RandomUtil.randomOffset(GameConfig.screenHeight/2));
			}
			else
			{
				return;
			}
		}
		else //enemy
		{
			range = 500;
			
			if (this.kind == 0)
			{
				// Aims at the leader in 5-degree steps; the switch then moves the spawn point one
				// step along the axis the aim side names, so angle 180 at speed 40 starts 40 px
				// lower.
				angle = computeAngle(x, y, leader);
				
				heading = angle;
				
				velocityX = launchSpeed*MathUtil.sinTable[((angle+360)%360)/5];
				velocityY = -(launchSpeed*MathUtil.cosTable[((angle+360)%360)/5]);
				
				switch (aim)
				{
					case 0: setPosition(x, y+velocityY/1000); break;
					case 1: setPosition(x, y+velocityY/1000); break;
					case 2: setPosition(x+velocityX/1000, y); break;
					case 3: setPosition(x+velocityX/1000, y); break;
				}
			}
			else if (this.kind == 1 || this.kind == 4)
			{
				// Cardinal shots at 40 px per call, spawned one step ahead: aim 0 down, 1 up, 2
				// left, 3 right; scaling by 1000 comes after, since the spawn offset uses whole
				// pixels.
				switch (aim)
				{
					case 0: angle = 180; heading = angle; velocityY = 40; setPosition(x, y+velocityY); break;
					case 1: angle = 0; heading = angle; velocityY = -40; setPosition(x, y+velocityY); break;
					case 2: angle = 270; heading = angle; velocityX = -40; setPosition(x+velocityX, y); break;
					case 3: angle = 90; heading = angle; velocityX = 40; setPosition(x+velocityX, y); break;
				}
				
				velocityX = velocityX*1000;
				velocityY = velocityY*1000;
			}
			else if (this.kind == 2)
			{
				// Angle becomes a frameOffset index here (0 drifts down, 1 up, 2 right, 3 left).
				// The effect is placed 60 px to the aim side and flipped to the opposite side when
				// that spot does not overlap the screen-sized area at the level camera; frame 21
				// plus the index is then shown.
				switch (aim)
				{
					case 0:
					angle = 0;
					heading = 180;
					this.setPosition(x,y-60);
				
					if (!overlaps(level.cameraX, level.cameraY, GameConfig.screenWidth, GameConfig.screenHeight))
					{
						angle = 1;
						heading = 0;
						this.setPosition(x,y+60);
					}
					setFrame(21+angle, 0); break;
					
					case 1:
					angle = 1;
					heading = 0;
					this.setPosition(x,y+60);
				
					if (!overlaps(level.cameraX, level.cameraY, GameConfig.screenWidth, GameConfig.screenHeight))
					{
						angle = 0;
						heading = 180;
						this.setPosition(x,y-60);
					}
					setFrame(21+angle, 0); break;
					
					case 2:
					angle = 2;
					heading = 90;
					this.setPosition(x-60,y);
				
					if (!overlaps(level.cameraX, level.cameraY, GameConfig.screenWidth, GameConfig.screenHeight))
					{
						angle = 3;
						heading = 270;					
						this.setPosition(x+60,y);
					}
					setFrame(21+angle, 0); break;
					
					case 3:
					angle = 3;
					heading = 270;
					this.setPosition(x+60,y);
					
					if (!overlaps(level.cameraX, level.cameraY, GameConfig.screenWidth, GameConfig.screenHeight))
					{
						angle = 2;
						heading = 90;
						this.setPosition(x-60,y);
					}
					setFrame(21+angle, 0); break;
				}
				
				velocityX = 0;
				velocityY = 0;
			}
			else if (this.kind == 3)
			{
				// Same index scheme at (x, y) itself, with aim 2 and 3 mapped to indices 3 and 2,
				// so aim 2 drifts left and aim 3 right; no frame is set here.
				switch (aim)
				{
					case 0:
					angle = 0;
					heading = 180;
					this.setPosition(x,y);
					break;
					
					case 1:
					angle = 1;
					heading = 0;
					this.setPosition(x,y);
					break;
					
					case 2:
					angle = 3;
					heading = 270;
					this.setPosition(x,y);
					break;
					
					case 3:
					angle = 2;
					heading = 90;
					this.setPosition(x,y);
					break;
				}
				
				velocityX = 0;
				velocityY = 0;
			}			
		}
					
		// Records the start point for the range check once the final position is known.
		resetOrigin();
	}
	
	// remembers the start point and the fixed-point (x1000) position
	private void resetOrigin()
	{
		startX = x;
		startY = y;
		fixedX = x*1000;
		fixedY = y*1000;
	}
	
	/**
	 * For angle 0, 90, 180 or 270 sets one component to 20 px per call in that direction, then
	 * multiplies both components by 1000 into the units move adds.
	 */
	public final void setVelocityFromAngle(int param)
	{
		switch (angle)
		{
			case 000: velocityY = -20; break;
			case 90: velocityX = 20; break;
			case 180: velocityY = 20; break;
			case 270: velocityX = -20; break;
		}
				
		velocityX = velocityX*1000;
		velocityY = velocityY*1000;
	}
	
	/**
	 * Switches the animation's action and stores it so move keeps replaying it.
	 */
	public final void setFrame(int frame, int direction)
	{
		animation.setAction(frame);
		
		currentFrame = frame;
	}
		
	public final void move(Map map)
	{
		if (!visible)
		{
			return;
		}
		
		animation.play(currentFrame, -1);

        int newX = 0;
        int newY = 0;	
		
		// Velocity is added in thousandths and divided back to pixels, so 10000 moves 10 px; the
		// division truncates toward zero.
		fixedX += velocityX;
		fixedY += velocityY;
		
		// The frameOffset entry for the current animation frame is added on every call, not once,
		// so index 0 drifts 20 px down per call while frame 15 shows and 60 px per call from frame
		// 17; animation.frame must stay below 28.
		if (mode == 1 && (kind == 2 || kind == 3))
		{
			fixedX += frameOffset[angle][0][animation.frame]*1000;
			fixedY += frameOffset[angle][1][animation.frame]*1000;
		}
	
		newX = fixedX/1000;
		newY = fixedY/1000;
		
		setPosition(newX, newY);
  	
			// Comparing squared distance with range squared avoids a square root; a player kind 0
			// shot at 20 px straight up reaches 300 after 15 calls and is hidden.
			if ((Math.abs(newX-startX)*Math.abs(newX-startX))+(Math.abs(newY-startY)*Math.abs(newY-startY)) >= (range*range))
			{
				visible = false;
			}
				
			// These kinds have zero velocity and end with their animation.
			if (mode == 0 && kind == 3 && animation.isFinished())
			{
				visible = false;
			}
		
			if (mode == 1 && (kind == 2 || kind == 3) && animation.isFinished())
			{
				visible = false;
			}
	}
	
	/**
	 * Returns the degrees from (x, y) toward the leader, rounded toward the vertical in 5-degree
	 * steps: the first i with sinSquared below sin(5i) squared puts the angle in [5(i-1), 5i) from
	 * vertical.
	 */
	private int computeAngle(int x, int y, Mover leader)
	{
		int i = 0;
		int angle = 180;
		
		if (leader.y > y)
       	{
       		if (leader.x < x)
				{
					angle = 270;
					
					for (i = 1; i < 20; i++)
					{
						// Leader 30 px right and 30 px below: sinSquared is 500000, i = 10 (766
						// squared is 586756) is the first hit, giving 180 - 45 = 135.
						if (sinSquared(leader.x, leader.y, x, y) < (MathUtil.sinTable[i]*MathUtil.sinTable[i]))
						{
							angle = 180+((i-1)*5);
							i = 20;
						}
					}
				}
			else if (leader.x > x)
       		{
       			angle = 90;
				
				for (i = 1; i < 20; i++)
				{
					if (sinSquared(leader.x, leader.y, x, y) < (MathUtil.sinTable[i]*MathUtil.sinTable[i]))
					{
						angle = 180-((i-1)*5);
						i = 20;
					}
				}
       		}
       		else if (leader.x == x)
       		{
       			angle = 180;
       		}
       	}
		else
		{
       		// With the leader level, dy is 0 and sinSquared is 1000000, which never passes the
       		// test, so the defaults stand: -90, read as 270 after setup adds 360, or 90.
       		if (leader.x < x)
       		{
       			angle = -90;
				
				for (i = 1; i < 20; i++)
				{
					if (sinSquared(leader.x, leader.y, x, y) < (MathUtil.sinTable[i]*MathUtil.sinTable[i]))
					{
						angle = 000-((i-1)*5);
						i = 20;
					}
				}
       		}
       		else if (leader.x > x)
       		{
       			angle = 90;
				
				for (i = 1; i < 20; i++)
				{
					if (sinSquared(leader.x, leader.y, x, y) < (MathUtil.sinTable[i]*MathUtil.sinTable[i]))
					{
						angle = 000+((i-1)*5);
						i = 20;
					}
				}
       		}
       		else if (leader.x == x)
       		{
       			angle = 000;
       		}
		}
		
		return angle;
	}
	
	/**
	 * Squared sine of the angle from vertical, times one million, in long arithmetic so the x1000
	 * factors cannot overflow; equal x is handled by the callers before the division.
	 */
	private static long sinSquared(int x1, int y1, int x2, int y2)
	{
		return (Math.abs(x1-x2)*1000L*Math.abs(x1-x2)*1000L)/((Math.abs(x1-x2)*Math.abs(x1-x2))+(Math.abs(y1-y2)*Math.abs(y1-y2)));
	}
	
	private int[][][] frameOffset;
}
