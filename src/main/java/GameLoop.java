import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Thread that runs one frame of game logic per pass, then repaints the canvas, for as long as
 * game.running stays true.
 */
public class GameLoop extends Thread {

	GameCanvas game = null;
	Game midlet = null;
	NameEntryForm menu;

	int frameDelay = 80;
	long lastFrameTime;
	long currentTime;
	int elapsed = 0;
	boolean musicOn = true;
	Player bgmPlayer = null;
	Player bgmPlayerSecondary = null;
	SoundManager sfx;

	public GameLoop(GameCanvas game, Game midlet) {
		this.game = game;
		this.midlet = midlet;
		// Creates and realizes the background player before the loop starts, because the in-game
		// branch reads its state every frame.
		controlMusic(0);
		 
	}

	/**
	 * Sleeps for a fixed time without frame pacing. An interrupt is printed and the thread carries
	 * on.
	 */
	public void pause(long pause) {
		try {
			Thread.sleep(pause);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sleeps for whatever is left of frameDelay since the last frame. For example, if 30 ms have
	 * passed, it sleeps 80 - 30 = 50 ms. If more than 80 ms have passed, it still sleeps 1 ms.
	 */
	protected void throttleFrame() {
		currentTime = System.currentTimeMillis();
		int finalDelay ;

		if (currentTime - lastFrameTime > frameDelay) {
			finalDelay = 1;
		} else {
			finalDelay = frameDelay - (int) (currentTime - lastFrameTime);
		}

		try {
			Thread.sleep(finalDelay);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The time stored here is read after the sleep, so the next frame's elapsed time is that
		// frame's own work.
		lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * Runs a state change in three phases. With drawMode 3, pixelScale grows until it passes the
	 * size for transitionType and then drops to 2. With drawMode 2, gameState switches to
	 * nextGameState on one tick. With drawMode 1, pixelScale grows again and then returns to 0.
	 * transitionType must be 0..4. Example: type 2 steps by 4 past 33, which takes 9 ticks (36).
	 */
	public void  updateTransition() {
		int[] transitionSizes = new int[]{8,5,33,16,8};
		int[] transitionSteps = new int[]{1,1,4,1,1};
		if (game.drawMode == 3) { 
			//incrementing
			game.pixelScale += transitionSteps[game.transitionType];
			if (game.pixelScale > transitionSizes[game.transitionType]) {
				game.drawMode--;
			}
		} else { 
			//decrementing,
			
			if (game.drawMode == 2) {
				
				// Normally the next phase is 1 (grow again). A target of state 0 skips straight to
				// 0.
				game.drawMode--;
				if (game.nextGameState == 0) {
					game.drawMode = 0;
				} else if (game.nextGameState == 1) {
					if (!game.showStartBar) {
						game.resetStage();
					}
				} else if (game.nextGameState == 3) {
					// Closes and reloads the player, so the menu gets a fresh, realized player.
					// Nothing starts it here.
					controlMusic(3);					
					controlMusic(0);
					game.menuDirection = 0;
					game.menuIndex = 0;
				} else if (game.nextGameState ==  6) {
					game.menuIndex = 0;
				} else if (game.nextGameState ==  7) {
				} else if (game.nextGameState == 8) {
					game.wrapTextForDialog(game.helpText, 159);
				} else if (game.nextGameState == 9) {
					game.wrapTextForDialog(game.promoText, 135);					
				} else if (game.nextGameState ==  10) {
					// The sound dialog keeps its choice in stageNo: 0 means music on and 1 means
					// off. controlMusic(1) only plays when stageNo is 0.
					if (musicOn) {
						game.stageNo = 0;
					} else {
						game.stageNo = 1;
					}
				} else if (game.nextGameState == 11) {
					game.sortRanking();
				}
				
				game.gameState = game.nextGameState;
				// -1 means no pending target state.
				game.nextGameState = -1;
				game.pixelScale = 0;
			} else if (game.drawMode == 1) {
				
				game.pixelScale += transitionSteps[game.transitionType];
				if (game.pixelScale > transitionSizes[game.transitionType]) {
					game.pixelScale = 0;
					game.drawMode--;
				}
			}
			
		}
	}

	public void run() {
		while (game.running) {
			if (game.gameState != 1) {
				// In-game dialogs show 3 lines per page. Every other state shows 10.
				if (game.linesPerPage != 10) {
					game.linesPerPage = 10;				
				}
			} else {
				if (game.linesPerPage != 3) {
					game.linesPerPage = 3;				
				}				
			}

			if (game.debugLog) {
				System.out.println("runstart=" + game.gameState + "intChangeStep=" + game.pixelScale);
			}

			if (game.showOverlay) {
				//animate the overlay
				game.lineTick++;
				// Wraps to 50 instead of 0, so the lineTick > 20 check for closing the overlay
				// stays true after a wrap.
				if (game.lineTick > 9999) {
					game.lineTick = 50;
				}
			}
			
			game.globalTick++;
			if (game.globalTick > 9999) {
				game.globalTick = 0;
			}
			// The splash states -3..-1 use a plain fixed delay instead of the frame throttle.
			if (game.gameState == -3  || game.gameState == -2  || game.gameState == -1) {
				pause(frameDelay);
			} else {
				throttleFrame();
			}

			if (game.drawMode != 0) { //logic to transit between states
				updateTransition();
			} else { //--------------------------------------------------------------------------------------------------------> main logical loop
				// State 99 ends the loop. It stops and releases the music, then destroys the
				// MIDlet, and returns without a final repaint.
				if (game.gameState == 99) {
					game.running = false;	
					controlMusic(2);
					controlMusic(3);
					midlet.exit();
					return;
				} 

				if (game.showPauseCover) { //press act to hide the cover
					if (game.rightSoftKeyFlag == 1) {
						game.showPauseCover = false;
					} 
				} 
				else if (game.gameState == -3) { 
					// Splash sequence: -3 lasts 31 ticks, -2 lasts 21 and -1 lasts 26. After that,
					// a grow-in transition to state 0 begins.
					game.introTick++;
					if (game.introTick > 30) {
						game.gameState =  -2;
						game.introTick = 0;
					} 
				} else if (game.gameState ==  -2) { 
					game.introTick++;
					if (game.introTick > 20) {
						game.gameState =  -1;
						game.introTick = 0;
					}
				} else if (game.gameState ==  -1) { 
					game.introTick++;
					if (game.introTick > 25) {
						game.nextGameState = 0;
						game.introTick = 0;
						game.drawMode = 3;
					}
				} else if (game.gameState ==  0) { 
					game.introTick++;
					// Loads stage images one step per tick. After 48 ticks it enters the shrink
					// phase (drawMode 2) toward state 31, skipping the grow phase.
					game.loadStageImages(game.introTick);
					if (game.introTick >= 48) {
						game.nextGameState = 31 ;
						game.introTick = 0;
						game.drawMode = 2; //decrement
					}		

				} else if (game.transitionPending) {
					// transitionPending is set when a game is started or loaded from a menu. On the
					// next tick this branch begins the transition to the pending state.
					game.introTick++;
					game.introTick = 0;
					game.transitionPending = false;
					game.drawMode = 3;

					game.touchDirection  = -1;
				} else if (game.gameState == 2) {
					if (!game.showStartBar) {
						if (!game.levelPassed) {
						}
						game.drawMode = 31;
						game.introTick = 0;
						game.player.worldX = 0;
						game.player.worldY = 0;
						game.resetStage();
						System.out.println(game.mapLevel);
					}
				} else if (game.gameState == 31) {
					game.introTick++;
					// The title screen moves on to the menu by itself after 51 ticks, or sooner if
					// any key is pressed.
					if (game.introTick > 50 || game.anyKeyPressed == 1) {
						game.nextGameState = 3;
						game.introTick = 0;
						game.drawMode = 2;
					}
				} 	//----------------------------------------------------------------------------------------------------------- main menu logics
				else if (game.gameState ==  3) { 
					// The menu index wraps within 0..4. menuDirection records the direction of the last
					// move: 1 for back, 2 for forward.
					if (game.upKeyFlag == 1 || game.leftKeyFlag == 1) {
						game.menuIndex--;
						game.menuDirection = 1;
						game.introTick = 0;
						
						if (game.showStartBar) {

						}
						if (game.menuIndex < 0) {
							game.menuIndex  = 4;
						}
					} else if (game.downKeyFlag == 1 || game.rightKeyFlag == 1) { 
						game.menuIndex++;
						game.menuDirection = 2;
						game.introTick = 0;
						
						if (game.showStartBar) {
						
						}
						if (game.menuIndex > 4) {
							game.menuIndex = 0;
						}
					} else if (game.leftSoftKeyFlag == 1 || game.fireKeyFlag == 1) {
						game.introTick = 0;
						game.transitionPending = true;
						if (game.menuIndex == 0) {
							game.nextGameState = 1  ;
							game.drawMode = 0;
							game.showStartBar = false;
							game.running = true;
							game.linesPerPage = 3;
							game.player.respawn();
							//clean things
							for (int i = Actor.pool.size() - 1; i >= 0; i--) {
								Actor.pool.removeElementAt(i);
							}							
							for (int i = GameCanvas.bulletList.size() - 1; i >= 0; i--) {
								GameCanvas.bulletList.removeElementAt(i);
							}
						} 
						if (game.menuIndex == 1) {
							game.loadRecords();
							game.nextGameState = 6   ;
							game.drawMode  = 0;
						} else if (game.menuIndex == 2) {
							game.nextGameState = 8 ;
							game.drawMode  = 0;
						} else if (game.menuIndex == 3) {
							game.nextGameState = 10  ;
							// Remembers the current sound choice so that backing out (right soft key) can
							// restore it.
							game.dialogChoice = game.stageNo;
							game.drawMode  = 0;
							game.menuDirection = 0;
						} else if (game.menuIndex == 4) {
							game.nextGameState = 99   ;
						} else if (game.menuIndex == 5){
							game.nextGameState =  99  ;
							
						} else if (game.menuIndex == 6) {
							game.nextGameState = 99   ;
						}
					} else if (game.showStartBar && game.rightSoftKeyFlag == 1) {
						game.nextGameState = 1;
						game.drawMode = 3;
						game.linesPerPage = 3;
						if (game.showStory) {
							game.wrapTextForDialog(game.storyTexts[game.storyMode], 135);
						}
					}
				}
				//----------------------------------------------------------------------------------------------------------- story page logics
				else if (game.gameState  == 8 || game.gameState  == 9) { 

					if (game.upKeyFlag == 1) { //decrement page number (word pointer)
						game.decrementPage();
					} else if (game.downKeyFlag == 1) { //increment page number (word pointer)
						game.incrementPage();
					} else if (game.rightSoftKeyFlag == 1) {
						game.nextGameState = 3;
						game.drawMode = 3;
					}

				} 
				//----------------------------------------------------------------------------------------------------------- record logics
				else if (game.gameState  ==	 11) {
					if (game.rightSoftKeyFlag == 1) {
						game.rightSoftKeyFlag = 0;
						game.nextGameState = 3;
						game.drawMode = 3;
					}
				}
				//----------------------------------------------------------------------------------------------------------- saved game slot logics
				else if (game.gameState  == 6) {
					if (game.upKeyFlag == 1 || game.leftKeyFlag == 1) {
						game.menuIndex--;
						game.menuDirection = 1;
						game.introTick = 0;
						if (game.menuIndex < 0) {
							game.menuIndex  = 1;
						}
					} else if (game.downKeyFlag == 1 || game.rightKeyFlag == 1) { 
						game.menuIndex++;
						game.menuDirection = 2;
						game.introTick = 0;
						if (game.menuIndex > 1) {
							game.menuIndex = 0;
						}
					} else if (game.rightSoftKeyFlag == 1) {
						game.nextGameState = 3;
						game.drawMode = 3;
					} else if (game.leftSoftKeyFlag == 1 || game.fireKeyFlag == 1) {
						if (game.menuIndex == 0) {
							// Slot 0 keeps score (twice), stones and level in recordValues[0..3],
							// and slot 1 keeps them in [4..7]. A level of at least 1 means the
							// slot holds a save.
							if (game.recordValues[3] >= 1) {
								game.linesPerPage = 3;
								game.player.respawn();
								game.score = game.recordValues[0];
								game.score = game.recordValues[1];
								game.stoneCount = game.recordValues[2];
								game.mapLevel= game.recordValues[3];
								// lifeTick is derived from the score, for example 520 % 250 = 20.
								game.lifeTick = game.score % 250;
								game.nextGameState = 1  ;
								game.drawMode = 0;
								game.showStartBar = false;
								game.running = true;
								game.introTick = 0;
								game.transitionPending = true;
								//clean things
								for (int i = Actor.pool.size() - 1; i >= 0; i--) {
									Actor.pool.removeElementAt(i);
								}							
								for (int i = GameCanvas.bulletList.size() - 1; i >= 0; i--) {
									GameCanvas.bulletList.removeElementAt(i);
								}
							}
						} else {
							if (game.recordValues[7] >= 1) {
								game.linesPerPage = 3;
								game.player.respawn();
								game.score = game.recordValues[4];
								game.score = game.recordValues[5];
								game.stoneCount = game.recordValues[6];
								game.mapLevel= game.recordValues[7];
								game.lifeTick = game.score % 250;
								game.nextGameState = 1  ;
								game.drawMode = 0;
								game.showStartBar = false;
								game.running = true;
								game.introTick = 0;
								game.transitionPending = true;
								//clean things
								for (int i = Actor.pool.size() - 1; i >= 0; i--) {
									Actor.pool.removeElementAt(i);
								}							
								for (int i = GameCanvas.bulletList.size() - 1; i >= 0; i--) {
									GameCanvas.bulletList.removeElementAt(i);
								}
							}
						}
					}
				} 
				//----------------------------------------------------------------------------------------------------------- stage select logics
				else if (game.gameState == 7) {
					if (game.menuDirection > 0) {
						game.introTick++;
					}
					if (game.introTick > 6) {
						game.introTick = 0;
						game.menuDirection = 0;
					}
					if (game.leftKeyFlag == 1) {
						// stageNo is kept within 1..maxLevel.
						game.stageNo = Math.max(--game.stageNo, 1);
						game.menuDirection = 1;
					} else if (game.rightKeyFlag == 1) {
						game.stageNo = Math.min(++game.stageNo, game.maxLevel);
						game.menuDirection = 2;
					} else if (game.rightSoftKeyFlag == 1) {
						game.nextGameState = 3;
						game.drawMode = 3;
					} else if (game.leftSoftKeyFlag == 1 || game.fireKeyFlag == 1) {
						game.nextGameState = 1;
						game.drawMode = 3;
						game.mapLevel = game.stageNo;
					}
				}
				//----------------------------------------------------------------------------------------------------------- sound setting logics
				else if (game.gameState ==  10) { 
					if (game.leftKeyFlag == 1 || game.rightKeyFlag == 1) {
						game.stageNo = (game.stageNo + 1)	 % 2;
					}

					if (game.rightSoftKeyFlag == 1) { //back to menu
						// Back discards the toggled value. Confirm applies it to musicOn.
						game.stageNo = game.dialogChoice;
						game.nextGameState =   3;
						game.drawMode = 3;
					} else if (game.leftSoftKeyFlag == 1 || game.fireKeyFlag == 1) {
						game.nextGameState =   3;
						game.drawMode = 3;
						if (game.stageNo == 0) {
							musicOn = true;	
						} else {
							musicOn = false;
						}

					}

				} 
				//-----------------------------------------------------------------------------------------------------------in-game logics
				
				
				else if (game.gameState ==  1) { 

					if (!game.nameEntryShown) {
						if (game.rightSoftKeyFlag == 1 && !game.showPauseCover && !game.showDialog && !game.gameOver) { //show the pause cover
							controlMusic(3);
							controlMusic(0);
							game.showPauseCover = true; 
						} else if (game.showPauseCover) { //press act to hide the cover
							if (game.rightSoftKeyFlag == 1) {
								game.showPauseCover = false;
							} 
						} else if (game.gameOver) {
							// Counts down from the 50 set when pausing, then asks for the player's
							// name for the ranking. Any action key ends it early.
							game.introTick--;
							if (game.introTick <= 0 || game.rightSoftKeyFlag == 1 || game.leftSoftKeyFlag == 1 || game.fireKeyFlag == 1) {
								game.introTick = 0;
								game.showStartBar = false;
								game.nameEntryShown = true;
								menu = new NameEntryForm(game.display, game, game.score);
								menu.show();
							}
						} else if (game.levelPassed) {	

							// Counts down from the 30 set on passing the level. Then the game
							// re-enters state 1 with the save dialog shown and the music reloaded.
							game.introTick--;

							if (game.introTick <= 0) {
								game.nextGameState = 1;
								game.drawMode = 3;
								game.showStartBar = false;
								game.showDialog = true;
								controlMusic(3);
								controlMusic(0);
							}

						} else if (game.showOverlay && !game.showStory) { 
							game.introTick--;
							if (game.introTick <= 0 || game.anyKeyPressed == 1) {
								game.linesPerPage = 10;
								game.nextGameState = 3;
								game.introTick = 0;
								game.drawMode = 3;
								game.showStartBar = false;
							}
						} 
						else {
							// Restarts the music whenever it is not playing. controlMusic(1) still
							// requires musicOn and stageNo 0.
							if (bgmPlayer.getState() != Player.STARTED)								controlMusic(1);										
							
							if (!game.showOverlay || game.showStory) {
								if (game.player.finished) {
									// scroll the camera by 4 pixels per tick until it reaches the top
									game.cameraY -= 4;
									game.cameraX += 4;
									game.player.worldY += 4;
									game.player.worldX -= 4;
									
									if (game.cameraY < 0) {
										game.cameraY = 0;
										// Undoes the player's last step when the camera is
										// clamped, so camera and player stay in step.
										game.player.worldY -= 4;
										game.player.inverted = true;
										game.player.finished = false;
									}
									
									if (game.cameraX > (game.mapCols * 15) - game.screenWidth) {
										game.cameraX = (game.mapCols * 15) - game.screenWidth;
										game.player.worldX += 4;
									}
									
									// Tiles are 15 px wide, and drawing starts 4 columns left of
									// the camera. Example: cameraX 90 and screenWidth 240 give
									// startCol 2 and visibleCols 330 / 15 + 1 = 23.
									game.startCol = (game.cameraX / 15) - 4;
									if (game.startCol < 0) {
										game.startCol = 0;
									}
									
									game.visibleCols = ((game.cameraX + game.screenWidth) / 15) + 1;
									if (game.visibleCols > game.mapCols) {
										game.visibleCols = game.mapCols;
									}
									
									if (game.startRow != 0) {
										game.startRow = 0;
										game.visibleRows = 14;
									}
									
								} else if (game.leftSoftKeyFlag == 1 && !game.showDialog) {
									game.linesPerPage = 10;
									game.nextGameState = 3;
									game.introTick  =0;
									game.drawMode = 3;
								} else if (game.showStory) {
									if (game.upKeyFlag == 1) { //decrement page number (word pointer)
										game.decrementPage();
									} else if (game.downKeyFlag == 1) { //increment page number (word pointer)
										game.incrementPage();
									} else if (game.fireKeyFlag == 1) {
										if (game.showOverlay) {
											// The overlay can only be closed once lineTick passes
											// 20, so the key press that opened it does not also
											// close it.
											if (game.lineTick > 20) {
												game.nextGameState = 1;
												game.drawMode = 3;
												game.showStartBar = true;
												game.showStory = false;
											}
										} else {
											if (game.storyMode  == 0) {
												game.storyMode = 1;
												game.wrapTextForDialog(game.storyTexts[game.storyMode ], 135);
											} else {
												game.showStory = false;
											}
										}
										// The key is consumed so that one press acts only once.
										game.fireKeyFlag = 0;
										game.fireHeld  = 0;
									} //end menu
								}
								else if (game.showDialog) {
									//advance to the next stage, optionally saving to the selected slot
									if (game.upKeyFlag == 1 || game.leftKeyFlag == 1) {
										game.menuIndex--;
										game.menuDirection = 1;
										game.introTick = 0;
										if (game.menuIndex < 0) {
											game.menuIndex  = 1;
										}
									} else if (game.downKeyFlag == 1 || game.rightKeyFlag  == 1)  { 
										game.menuIndex++;
										game.menuDirection = 2;
										game.introTick = 0;
										if (game.menuIndex > 1) {
											game.menuIndex = 0;
										}
									} else if (game.rightSoftKeyFlag == 1) {
										// Advances to the next stage without saving.
										game.mapLevel++;
										game.nextGameState = 1;
										game.drawMode = 3;
										game.showStartBar = false;
										game.resetStage();
										game.loadRecords();
										game.showDialog = false;
									}  else if (game.leftSoftKeyFlag == 1 || game.fireKeyFlag == 1) {
										// Records are loaded first so that the other slot's values
										// survive the save.
										game.loadRecords(); 
										game.recordNames[game.menuIndex] = game.formatTime((int)(System.currentTimeMillis() / 1000));
										if (game.menuIndex == 0) {
											game.recordValues[0] = game.score;
											game.recordValues[1] = game.score;
											game.recordValues[2] = game.stoneCount;
											// The saved level is the next one, so loading a slot
											// resumes after the cleared stage.
											game.recordValues[3] = game.mapLevel + 1;
										} else  {
											game.recordValues[4] = game.score;
											game.recordValues[5] = game.score;
											game.recordValues[6] = game.stoneCount;
											game.recordValues[7] = game.mapLevel + 1;
										}
										game.saveRecords();
										game.mapLevel++;
										game.nextGameState = 1;
										game.drawMode = 3;
										game.showStartBar = false;
										game.resetStage();
										game.loadRecords();
										game.showDialog = false;
									} 
								} //end dialog
								else {
									//update the animation  
									game.animFrame++ ;
									// animFrame cycles through 0..19.
									if (game.animFrame == 20) {
										game.animFrame = 0;
									}
									

									//process game logic
									//update moving status according to obj status (position, direction)
									for (int i = 0; i < Actor.pool.size(); i++) {
										
										EnemySprite m = (EnemySprite) Actor.pool.elementAt(i);
										// Sprites more than 5 px beyond either side of the screen
										// are dropped from the pool.
										if (m.posX - game.cameraX < -5 || m.posX - game.cameraX > game.screenWidth + 5) {
											Actor.pool.removeElementAt(i--);
											continue;
										}

										// Phase 0 means active and 99 means finished. Any other
										// phase counts up an ending animation. Kinds 2 and 3 are
										// removed once the phase passes 5.
										if (m.phase != 0 && m.phase != 99) {
											m.phase++;
											if (m.kind == 2) {
												if (m.phase > 5) {
													Actor.pool.removeElementAt(i--);
												}
												continue;
											}
											
											if (m.kind == 3) {
												if (m.phase > 5) {
													Actor.pool.removeElementAt(i--);
												}
												continue;
											}
											
										} else {
											m.update();
										}
									}
									
									game.player.update();
									game.player.checkHits();

									Actor.updateSprites();

									//update the active enemies
									for (int i = 0; i < game.enemies.length; i++) {
										// Only enemies with a nonzero type that are on screen get
										// updated.
										if (game.enemies[i].type == 0 || !game.enemies[i].onScreen) {
											continue;
										}
										game.enemies[i].update();
									}

									//remove finished sprites
									for (int i = 0; i < Actor.pool.size(); i++) {
										EnemySprite m = (EnemySprite) Actor.pool.elementAt(i);
										if (m.phase == 99) {
											m = null;
											Actor.pool.removeElementAt(i--);
										}
									}
									game.speedTicks--;
									if (game.speedTicks > 0 && game.fireKeyFlag == 1) {
										game.sortPass++;
									}
									// These flags set the countdowns that the gameOver, levelPassed and
									// overlay branches use on later frames: 50, 30 and 50 ticks.
									if (game.gameOver) {
										game.speedTicks = 0;
										game.introTick = 50;
									}
									if (game.levelPassed) {
										for (int i = Actor.pool.size() - 1; i >= 0; i--) {
											Actor.pool.removeElementAt(i);
										}							
										for (int i = GameCanvas.bulletList.size() - 1; i >= 0; i--) {
											GameCanvas.bulletList.removeElementAt(i);
										}
										game.speedTicks = 0;
										game.introTick = 30;
									}
									if (game.showOverlay) {
										game.speedTicks = 0;
										game.introTick = 50;
									}
								} //end game updating logic
							} //end story overlay
						} //end pause cover	
					} //end show complete
				}//end in-game

			} //end draw mode
			// Key flags are cleared after the logic runs, so each press is seen for one frame
			// only. serviceRepaints waits for the paint, keeping drawing in step with state.
			game.clearKeys();
			game.repaint();					
			game.serviceRepaints();
			if (game.debugLog) {
				System.out.println("runend");
			}
		} //end as thread life cycle
	}
	

	/**
	 * Action 0 creates and realizes the player. Action 1 loops it forever (-1), but only when
	 * musicOn is set and stageNo is 0. Action 2 stops it if it is playing. Action 3 releases it
	 * and sets it to null. Errors are printed and otherwise ignored.
	 */
	public void controlMusic(int action) {
		try {
			switch (action) {
			case 0: // load
				bgmPlayer = Manager.createPlayer(getClass().getResourceAsStream("/gameBack.mid"), "audio/midi");
				bgmPlayer.realize();
			
				break;
			case 1: // play bgm
				if (bgmPlayer != null && musicOn && game.stageNo == 0) {
					bgmPlayer.setLoopCount(-1); 
					bgmPlayer.start();
				}
				break;
			case 2: // pause
				if (bgmPlayer != null && bgmPlayer.getState() == Player.STARTED) {
					
					bgmPlayer.stop();

				}
				break;
			case 3: // destroy
				if (bgmPlayer != null) {
					bgmPlayer.deallocate(); // free resource
					bgmPlayer.close();
					bgmPlayer = null;
					System.gc();
				}
				break;
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}
	
	/**
	 * Same actions for the second player, except that play checks only musicOn.
	 */
	public void controlSecondaryMusic(int action) {
		try {
			switch (action) {
			case 0: // load
				bgmPlayerSecondary = Manager.createPlayer(getClass().getResourceAsStream("/gameBack.mid"), "audio/midi");
				bgmPlayerSecondary.realize();
			
				break;
			case 1: // play bgm
				if (bgmPlayerSecondary != null && musicOn) {
					bgmPlayerSecondary.setLoopCount(-1); 
					bgmPlayerSecondary.start();
				}
				break;
			case 2: // pause
				if (bgmPlayerSecondary != null && bgmPlayerSecondary.getState() == Player.STARTED) {
					
					bgmPlayerSecondary.stop();

				}
				break;
			case 3: // destroy
				if (bgmPlayerSecondary != null) {
					bgmPlayerSecondary.deallocate(); // free resource
					bgmPlayerSecondary.close();
					bgmPlayerSecondary = null;
					System.gc();
				}
				break;
			}
		} catch (Exception e) {
			System.out.println(e.toString());
		}
	}	
}
