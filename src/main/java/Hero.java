/*
 * Drives an enemy that walks tile platforms, jumps gaps, climbs or drops steps, turns at dead ends
 * and shoots when the player comes level with it. Each update() call is one tick. In walk mode (2)
 * it probes tiles around its feet to decide how to move, then may switch to firing (12) based on
 * the player's range. It applies rise (3) and fall (4) motion through climbStep and fallStep,
 * settles ground contact, and ends with advanceAnimation, which also spawns shots and ends the hit
 * (14) and dying (15) modes. draw() chooses sprite frames from the same shared mode, facing,
 * animStep and frame fields.
 */
import javax.microedition.lcdui.Graphics;

class Hero extends Actor
{
	/**
	 * Set by randomizeDelay to a value in 0..9; values above 3 make the walker jump or climb
	 * instead of turning around.
	 */
	int randomDelay;
	int pendingCount;
	/**
	 * Starts walking left (facing 1) at dirX = 3 px per tick inside a 24x31 box; in this class
	 * maxHealth is used as the per-tick rise step for mode 3.
	 */
	Hero(GameCanvas canvas)
	{
		super(canvas);
		mode=2; //2 = walk 3 = rise 4 = fall
		facing=1;
		dirX=3;
		hitboxOffsetX=24;
		hitboxHeight=31; 
		animStep=3; 
		maxHealth=6;
		jumpCount=0;
		visible=false;
		onGround=true;
		lives=4;
		frame=0;		
	}

	void update()
	{
		// A nonzero tileAt result is treated as solid; midAir and bAir are reused as different
		// probes in the obstacle branch.
		int floor, midAir, bAir; 
		if (mode==2) // walk
		{
			if (facing==1)//left facing branch
			{
				// The feet sit at worldY+30, so worldY+35 probes the tile under the next step and
				// hitboxHeight/2 probes at body height.
				midAir=game.tileAt(worldX  - dirX, worldY + (hitboxHeight/2));
				bAir=game.tileAt(worldX +2 - dirX, worldY +  35);	
				if (bAir!=0 && midAir==0)// advance left
				{
					moveLeft(dirX,dirY);				
				}
				else// at an obstacle
				{
					// Obstacle cases are tried in order: a landing 47 px ahead with clear space
					// above it (jump), a wall one step ahead with room 15 px up (step up), an
					// empty step with ground 45 px down (step down), and otherwise a turn.
					bAir=game.tileAt(worldX - 47, worldY + (hitboxHeight/2));
					floor=game.tileAt(worldX - 15, worldY + (hitboxHeight/2)-15);
					midAir=game.tileAt(worldX - dirX, worldY + 45);	 
					if (game.tileAt(worldX - 47, worldY + 29) !=0 && bAir==0)
					{
						// frame counts ticks spent waiting at the obstacle, so the decision comes
						// on the fourth tick and the counter then resets.
						frame++;
						if (frame>3)
						{
							randomizeDelay();
							if (randomDelay>3 || visible)
							{
								if (mode != 3)
								{
									// Rise steps run 7, 6, ..., 1 through climbStep, lifting 28 px
									// over 7 ticks before falling starts.
									mode=3; animStep=0; maxHealth=7;
								}
							}
							else facing=0; // turn around
							
							frame=0; 
						}
					}
					else if (game.tileAt(worldX - dirX, worldY + 15) !=0 && floor==0)
					{
						frame++;
						if (frame>3)//step up
						{
							randomizeDelay();
							if (randomDelay>3 || visible)
							{
								if (mode != 3)
								{
									// Starting at 5 rises 5+4+3+2+1 = 15 px, which matches the 15
									// px tile rows that fallStep lands on.
									mode=3; animStep=7; maxHealth=5;
								}
							}
							else facing=0; // turn around
							frame=0;
						}
					}
					else if (game.tileAt(worldX - dirX, worldY + 15) == 0 && midAir!=0) // step down
					{
						moveLeft(dirX,1000); 					
					}
					else	
					{
						if (mode != 12) facing=0; // turn around
					}
				}
			}
			else //right facing branch
			{
			midAir=game.tileAt(worldX + hitboxOffsetX + dirX, worldY + (hitboxHeight/2));
			bAir  =game.tileAt(worldX + hitboxOffsetX,worldY + 35);
			if (bAir!=0 && midAir==0)// advance right
			{
				moveRight(dirX,dirY);
			}
			else	// at an obstacle
			{
				bAir=game.tileAt(worldX + hitboxOffsetX + 32, worldY + (hitboxHeight/2));
				floor=game.tileAt(worldX +hitboxOffsetX + 15, worldY + (hitboxHeight/2)-15);
					midAir=game.tileAt(worldX + hitboxOffsetX +dirX, worldY + 45);
					if (game.tileAt(worldX + hitboxOffsetX + 32, worldY + 29) !=0 && bAir==0)
						{

							frame++;
							if (frame>3)
							{
								randomizeDelay();
								if (randomDelay>3 || visible)
								{
									if (mode != 3)
									{
										mode=3; animStep=1; maxHealth=7;

									}
								}
								else
								{
									// Turning from right to left goes through mode 11, whose
									// animation counts animStep down from 11.
									mode=11; facing=1; // turn around
									animStep=11;
								}
								frame=0;
							}
						}
						else if (game.tileAt(worldX + hitboxOffsetX + dirX, worldY + 15) !=0 && floor==0)
						{
							frame++;
							if (frame>3)//step up
							{
								randomizeDelay();
								if (randomDelay>3 || visible)
								{
									if (mode != 3)
									{
										mode=3; animStep=2; maxHealth=6;
									}
								}
								else facing=1; // turn around
								frame=0; 
							}
						}
						else if (game.tileAt(worldX + hitboxOffsetX + dirX, worldY + 15) == 0 && midAir!=0) // step down
						{
							moveRight(dirX,1000); 					
						}
						else	
						{
							if (mode != 3 && mode != 4&& mode != 12) facing=1; // turn around
						}
					}
				}
			}
			 // Firing is only considered from modes such as walking or turning. The player's
			 // worldX/worldY are compared with worldX - cameraX and worldY - cameraY, the actor's
			 // camera-relative position.
			 if (mode != 12 && mode != 3 && mode != 4 && mode != 1 && mode != 18 && mode != 14 && game.player.mode!=15)
			{
				
				if (facing==1)
				{
					// Example: actor at screen x 100 and player at x 50 give 65 - 100 = -35, which
					// is inside (-60, 20); if the player is also within 8 px vertically, the actor
					// starts firing.
					if (((game.player.worldX + 15) -(worldX - game.cameraX)) > -60 && ((game.player.worldX + 15) -(worldX - game.cameraX)) < 20 &&
							Math.abs(worldY - game.cameraY -(game.player.worldY + 5)) <= 8)
					{
						mode=12; frame=0; animStep=1;
					}
					else
					{
						// Any other mode reaching this point, such as turning mode 11, drops back
						// to walking with its animation restarted.
						if (mode != 2 && mode != 15 && mode != 3 && mode != 4)// keep climbing, falling and dying states
						{
							mode=2; animStep=0; groundY=0;
						}
					}
					if (((worldX + 24 - game.cameraX) -game.player.worldX) < 14 &&
							Math.abs(worldY - game.cameraY -(game.player.worldY + 5)) <= 8)
					{
					}
				}
				else
				{
					if (( game.player.worldX  -(worldX + 24 - game.cameraX)) > -20 && ( game.player.worldX  -(worldX + 24 - game.cameraX)) < 60 &&
							Math.abs(worldY - game.cameraY -(game.player.worldY + 5)) <= 8)
					{
						mode=12; frame=0; animStep=0;
					}
					else
					{
						if (mode != 2 && mode != 15 && mode != 3 && mode != 4)// keep climbing, falling and dying states
						{
							mode=2; animStep=0; groundY=0;
						}
					}						
					if (((worldX + 24 - game.cameraX) -game.player.worldX) > 0 &&
							Math.abs(worldY - game.cameraY -(game.player.worldY + 5)) <= 8)
					{
					}
				}
			}
			// While firing, the actor returns to walking when the player leaves the horizontal
			// range or the vertical band. It turns when the player crosses to its other side.
			if (mode ==12)
			{
				if (facing==1)
				{
					if (!((((game.player.worldX+24) -(worldX - game.cameraX)) < -60 ||
							((game.player.worldX+25) -(worldX - game.cameraX)) > 38)
							|| Math.abs(worldY - game.cameraY -(game.player.worldY + 5)) > 10))
					{
					}
					else
					{
						mode=2;
					}
					if (game.player.worldY + (29 - (worldY - game.cameraY)) > 40 &&
							game.player.worldY - ((worldY + 30 - game.cameraY)) < 5)
					{
						mode=2;						
					}
					// Example: at screen x 100 this holds once the player's x exceeds 110 (124 -
					// 111 = 13), so the actor turns right.
					if (((worldX + 24 - game.cameraX) -game.player.worldX) < 14) 
					{
						facing=0; frame=0; animStep=0;// turn to face the player
					}
				}
				else
				{
					if (!(((game.player.worldX -((worldX+25) - game.cameraX)) < -38 ||
							(game.player.worldX  -((worldX+25) - game.cameraX)) > 60)
							&& Math.abs(worldY - game.cameraY -(game.player.worldY + 5)) > 10)
						)
					{						
					}
					else
					{
						mode=2;
					}	
					if (game.player.worldY + (29 - (worldY - game.cameraY)) > 40 &&
							game.player.worldY - ((worldY + 30 - game.cameraY)) < 5)
					{
						mode=2;						
					}
					if (((worldX + 24 - game.cameraX) -game.player.worldX) > 33) 
					{
						facing=1; frame=0; animStep=1;// turn to face the player
					}
				}				
			}
			// Each tick lifts by the current step and then shrinks it; at zero the step is reset
			// to 6 and falling begins.
			if (mode==3)
			{
				climbStep(maxHealth);
				maxHealth--;
				if (maxHealth<=0) 
				{
					maxHealth=6;
					mode=4;
				}
			}
			if (mode==4)
			{
				// jumpCount also serves as the fall speed, 0, 1, 2, ... px per tick. An unbroken
				// fall facing left covers 0+1+...+6 = 21 px over 7 ticks before walking resumes.
				fallStep(jumpCount);
				jumpCount++;
				if (facing==1)
				{
					if (jumpCount>=7)
					{
						mode=2;
						jumpCount=0;
					}
				}
				else
				{
					if (jumpCount>=8)
					{
						mode=2;
						jumpCount=0;
					}			
				}
			}
			// Skipped while rising, because ground under the feet would otherwise switch mode 3 to
			// walking and cut the arc short.
			if (mode != 3)
			{
				// Each column can overwrite the previous column's result, so the last column at
				// worldX+11 decides. Ground there gives walking, and an empty tile gives falling;
				// a gap in an earlier column can still turn mode 12 or 14 into 2, and mode 15 is
				// left as is by this loop.
				for (int ak=3; ak<12; ++ak) // probe the ground under the feet
				{
				
				if (game.tileAt(worldX +ak, worldY+30) != 0)// standing on ground
				{		
					if (mode != 2 && mode != 12 && mode != 14 && mode != 15)
					{
						mode=2;
						jumpCount=0;
					}
				}
				else// nothing below, start falling
				{	
					if (mode != 4 && mode != 15)
					{
						mode=4;
					}
				}
				}
			}
			advanceAnimation();
	}

	int climbStep(int freeRise)
	{
		// Moving up lowers worldY. While onGround is set, each rise tick also shifts dirX px in
		// the facing direction, giving the jump its forward arc.
		worldY-=freeRise;
		if (onGround)
		{
			if (facing==1) {worldX-=dirX;}
			else		   {worldX+=dirX;}
		}
		return freeRise;
	}
	
	int fallStep(int freeFall)
	{
		// get the distance to the next obstacle or impact
		for (int k=0; k<freeFall; ++k)
		{
		
		for (int ak=3; ak<12; ++ak)
			{
			// A landing counts only where the feet line worldY+30+k falls on a 15 px boundary.
			// Example: feet at 58 with freeFall 5 and a tile at 60 give k = 2, so the actor moves
			// down 2 px and rests at 60.
			if (game.tileAt(worldX +ak, worldY+30+k) !=0 && (worldY+30+k)%15==0)// landed on a tile edge
				{
					freeFall=k;
					jumpCount=0; 
					onGround=true;
					// Pushing ak and k past their limits ends both loops at once.
					ak=99; k=1000;
				}
				
			}
		}
		worldY+=freeFall;
		if (onGround)
		{
			if (facing==1) {worldX-=dirX;}
			else		   {worldX+=dirX;}
		}
		return freeFall;
	}

	void draw(Graphics g)
	{
		// Frames come from the sheet newImages[46]. Facing 1 clips a box and shifts the whole
		// sheet left so the chosen cell shows, while facing 0 passes that cell's sheet x to
		// drawSpriteClipped; anchor 20 is Graphics.TOP|Graphics.LEFT.
		switch (mode) {
			case 2:			
				if (facing==1)
				{
					g.setClip((worldX-game.cameraX), (worldY-game.cameraY), 24, 31);
					// Example: animStep 1 shows the cell at sheet x 198 + 24 = 222.
					g.drawImage(game.newImages[46], (worldX-game.cameraX)-198-(animStep)*24,(worldY-game.cameraY),20);
				}
				else if (facing==0)
				{
					game.drawSpriteClipped(g,game.newImages[46],(worldX-game.cameraX), (worldY-game.cameraY),24,31,174 + animStep*24,0,2);
				}
				break;	
			case 3:
			case 4:
				if (facing==1)
				{
					g.setClip((worldX-game.cameraX), (worldY-game.cameraY), 24, 31);
					g.drawImage(game.newImages[46], (worldX-game.cameraX)-102-(animStep)*24,(worldY-game.cameraY),20);
				}
				else if (facing==0)
				{
					game.drawSpriteClipped(g,game.newImages[46],(worldX-game.cameraX), (worldY-game.cameraY),24,31, 102  + animStep*24, 0,2);
				}
				break;
			case 12:
				if (facing==1)
				{
					g.setClip((worldX-game.cameraX), (worldY-game.cameraY), 24, 31);
					g.drawImage(game.newImages[46], (worldX-game.cameraX)-150-(animStep)*24,(worldY-game.cameraY),20);	
					// The muzzle flash shows on frames 2..7 and alternates between two 21 px wide
					// cells by frame%2.
					if (frame>=2&&frame<8)
					{
						g.setClip((worldX-game.cameraX)-11, (worldY-game.cameraY)+13, 21, 14);
						g.drawImage(game.blastImage, ((worldX-game.cameraX)-11)-(frame%2)*21, (worldY-game.cameraY)+13-32,20);
					}		
				}
				else if (facing==0)
				{
					game.drawSpriteClipped(g,game.newImages[46],(worldX-game.cameraX), (worldY-game.cameraY),24,31, 150  + animStep*24, 0,2);
					if (frame>=2&&frame<8)
					{
						game.drawSpriteClipped(g,game.blastImage,(worldX-game.cameraX) + 24-9, (worldY-game.cameraY)+13,24,14,(frame%2)*21, 32 ,2);
					}
				}
				break;
			case 14:
				if (facing==1)
				{
					g.setClip((worldX-game.cameraX), (worldY-game.cameraY), 27, 31);
					g.drawImage(game.newImages[46], (worldX-game.cameraX)-27,(worldY-game.cameraY),20);
				}
				else
				{
					game.drawSpriteClipped(g,game.newImages[46],(worldX-game.cameraX), (worldY-game.cameraY),27,31,27,0,2);
				}
				break;
			case 15:
				// Drawing only on even frames makes the dying sprite blink.
				if(frame%2==0)
				{
					if (facing==1)
					{
						g.setClip((worldX-game.cameraX), (10+worldY-game.cameraY), 30, 30);
						g.drawImage(game.newImages[47], (worldX-game.cameraX)-300,(10+worldY-game.cameraY),20);
					}
					else
					{
						if (facing==0)
						{
						}
					}
				}
				break;
		}
	}
	
	void advanceAnimation()
	{
		switch (mode) {
			case 2:
				animStep++;
				if (animStep>1)
				{
					animStep=0;
				}	
				break;
			case 3:
				if (facing==1)
				{
					animStep--;					
					if (animStep<0)
					{
						animStep=0;
					}
				}
				else if (facing==0)
				{
					animStep++;					
					if (animStep>1)
					{
						animStep=1;
					}
				}
				break;
			case 4:
				if (facing==1)
				{
					animStep=0; 
				}
				else if (facing==0)
				{
					animStep=1; 
				}
				break;
			// Example: entering with animStep 11 while facing 1, two ticks bring it to 9, which
			// ends the turn and restarts walking at cell 3.
			case 11:
				if (facing==0)
				{
					animStep++;	
					if (animStep>2)
					{
						mode=2;
						animStep=9;
					}
				}
				else if (facing==1)
				{
					animStep--;
					if (animStep<10)
					{
						mode=2;
						animStep=3;
					}
				}
				break;
			// frame is at least 1 after the increment. The shot spawns once when it reaches 2, and
			// the counter wraps after 31 ticks facing left or 33 facing right, which sets the fire
			// rate.
			case 12:// fire a shot on the second frame
				if (facing==1)
				{
					frame++;
					if (frame==2)
					{
						try
						{
							// The left shot starts 9 px before the box at worldY+17; the right one
							// starts at worldX+30, past the 24 px wide box.
							pool.addElement(new EnemySprite(worldX-9, worldY+17,1,1,1000));
						}
						catch (ArrayIndexOutOfBoundsException aie)
						{
							aie.printStackTrace();
						}												
					}
					if (frame<3)
					{
						animStep--;
						if (animStep<0)
						{
						animStep=1;
						}
					}
					else if (frame>30)
					{
						frame=0;
					}
				}
				else if (facing==0)
				{
					frame++;
					if (frame==2)
					{
						try
						{
							pool.addElement(new EnemySprite(worldX + 21 +9, worldY+17,1,0,1000));
						}
						catch (ArrayIndexOutOfBoundsException aie)
						{
							aie.printStackTrace();
						}												
					}
					if (frame<3)
					{
						animStep++;
						if (animStep>1)
						{
						animStep=0;
						}
					}
					else if (frame>32)
					{
						frame=0;
					}
				}
				break;
			case 14:
				frame++;
				// After 6 ticks the hit state ends. The enemy goes back to firing, or type is
				// cleared when no lives remain.
				if (frame>5)
				{
					frame=0;
					if (lives<=0)
					{
						type=0;
					}
					else
					{
						mode=12;
					}
				}
				break;
			// The dying mode lasts 16 ticks, after which type is cleared to 0, as mode 14 does
			// when no lives remain.
			case 15:
				frame++;
				if (frame>15)
				{
					type=0;
				}
				break;
		}
	}
	public void randomizeDelay()
	{
		// A new Random is made on each call. nextInt()>>>1 clears the sign bit, so % 10 always
		// yields 0..9 and never a negative value.
		java.util.Random rand = new java.util.Random();
		randomDelay=(rand.nextInt() >>> 1) % 10;
		
	}
}
