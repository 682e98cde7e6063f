/*
 * Drives an enemy with 80 lives through a per-tick state machine keyed on mode, and draws it from
 * image sheets held by the game canvas. Each tick, update first advances the flicker counter. It
 * then walks the patrol in modes 2 and 18, turning at walls or ledges, and switches to mode 12
 * when the player enters a window in front of it. Last, it calls stepState, which advances the
 * animation counters and adds EnemySprite objects to pool. draw reads the same fields (mode,
 * facing, groundY, animStep, frame, energy), so it shows whatever the latest update left. Mode 14
 * returns to mode 12, or to mode 15 once lives is below 1, and mode 15 reopens the story overlay
 * on every tick.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class Boss extends Actor {
   boolean active;
   /**
    * Set at animStep 3 of each mode 12 cycle. True means one shot was spawned then. False means a
    * nine-shot burst is due at animStep 8, and draw switches to the body frame at sheet x 120 with
    * blast overlays.
    */
   boolean shouldFire = true;
   boolean playerDown = false;

   /**
    * Starts in mode 2, facing 1 (the facing that walks left), with patrol speed dirX 3 and off
    * screen. The body is 40 by 53: hitboxOffsetX 40 doubles as the width in the right-hand tile
    * probe, and 53 is the foot probe depth. energy 0 means no flicker.
    */
   Boss(GameCanvas canvas) {
      super(canvas);
      this.mode = 2;
      this.facing = 1;
      this.dirX = 3;
      this.onScreen = false;
      this.groundY = 0;
      this.hitboxOffsetX = 40;
      this.hitboxHeight = 53;
      this.animStep = 2;
      this.idleTimer = 0;
      this.active = false;
      this.frame = 0;
      this.lives = 80;
      this.energy = 0;
   }

   /**
    * Order matters: the flicker, patrol and proximity steps all run before stepState. A mode
    * switched to 12 here therefore has its animStep raised from 0 to 1 on the same tick.
    */
   void update() {
      // A positive energy counts up once per tick and drops to 0 once it passes 20, and draw skips
      // odd values. For example, energy set to 1 makes the boss blink every other tick until the
      // tick it would reach 21.
      if(this.energy > 0) {
         ++this.energy;
         if(this.energy > 20) {
            this.energy = 0;
         }
      }

      if(game.player.mode == 15 && !this.playerDown) {
         this.playerDown = true;
      }

      // Only modes 2 and 18 move here. The break inside a case leaves just this switch, so the
      // proximity checks below still run after a turn.
      switch(this.mode) {
      case 1:
      default:
         break;
      case 2:
      case 18:
         if(this.facing == 1) {
            // Facing 1 probes dirX + 2 pixels past the left edge, at head height and at foot
            // height worldY + 53. A solid tile at the head or an empty tile under the feet turns
            // it, e.g. worldX 100 with dirX 3 probes x 95. A turn forces mode 2 even from mode 18.
            if(game.tileAt(this.worldX + 2 - this.dirX - 4, this.worldY) != 0 || game.tileAt(this.worldX + 2 - this.dirX - 4, this.worldY + 53) == 0) {
               this.animStep = -1;
               this.facing = 0;
               this.mode = 2;
               this.idleTimer = 10;
               break;
            }

            this.moveLeft(this.dirX, this.dirY);
         } else {
            // Facing 0 probes past the right edge, with the head probe 10 pixels farther out than
            // the foot probe. With worldX 100 and dirX 3 it checks x 154 at the top and x 144 at
            // the feet.
            if(game.tileAt(this.worldX + this.hitboxOffsetX + this.dirX + 4 - 3 + 10, this.worldY) != 0 || game.tileAt(this.worldX + this.hitboxOffsetX + this.dirX + 4 - 3, this.worldY + 53) == 0) {
               this.facing = 1;
               this.animStep = 8;
               this.mode = 2;
               this.idleTimer = 0;
               break;
            }

            this.moveRight(this.dirX, this.dirY);
         }
      }

      // The aggro check is skipped in modes 1, 3, 4, 12, 14, 15 and 18, and while the player's
      // mode is 15, so it fires from modes such as patrol mode 2. Entering mode 12 raises dirX to
      // 4, and nothing in this class lowers it again, so later patrols walk at 4.
      if(this.mode != 12 && this.mode != 3 && this.mode != 4 && this.mode != 1 && this.mode != 18 && this.mode != 14 && game.player.mode != 15 && this.mode != 15) {
         if(this.facing == 1) {
            // The windows compare player.worldX against the boss x minus cameraX. Facing 1: with
            // the boss at 100 after the camera shift and player.worldX 50, 50 + 15 - 100 = -35
            // lies in (-60, 20), so the boss switches to mode 12.
            if(game.player.worldX + 15 - (this.worldX - game.cameraX) > -60 && game.player.worldX + 15 - (this.worldX - game.cameraX) < 20) {
               this.dirX = 4;
               this.mode = 12;
               this.frame = 0;
               this.animStep = 0;
            }
         } else if(game.player.worldX - (this.worldX + 24 - game.cameraX) > -20 && game.player.worldX - (this.worldX + 24 - game.cameraX) < 60) {
            this.dirX = 4;
            this.mode = 12;
            this.frame = 0;
            this.animStep = 0;
         }
      }

      // In mode 12 the boss drops back to mode 2 once the player leaves a wider window. It also
      // turns toward the player when the player crosses its middle, and both checks can act on the
      // same tick.
      if(this.mode == 12) {
         if(this.facing == 1) {
            if(game.player.worldX + 24 - (this.worldX - game.cameraX) < -60 || game.player.worldX + 25 - (this.worldX - game.cameraX) > 38) {
               this.mode = 2;
            }

            // Turns to facing 0 when the player is more than 10 pixels right of the shifted x,
            // e.g. boss 100 and player 111 give 124 - 111 = 13 < 14. Resetting animStep to 0
            // restarts the attack cycle.
            if(this.worldX + 24 - game.cameraX - game.player.worldX < 14) {
               this.facing = 0;
               this.frame = 0;
               this.animStep = 0;
            }
         } else {
            if(game.player.worldX - (this.worldX + 25 - game.cameraX) < -38 || game.player.worldX - (this.worldX + 25 - game.cameraX) > 60) {
               this.mode = 2;
            }

            // Turns to facing 1 when the player is at least 10 pixels left of the shifted x, e.g.
            // boss 100 and player 90 give 34 > 33. The cycle restarts with animStep 1.
            if(this.worldX + 24 - game.cameraX - game.player.worldX > 33) {
               this.facing = 1;
               this.frame = 0;
               this.animStep = 1;
            }
         }
      }

      this.stepState();
   }

   /**
    * Each branch lets the clip window cut one frame out of a larger sheet. drawImage with anchor
    * 20 (TOP | LEFT) is shifted left by the frame's sheet x, while facing 0 passes that source x
    * to drawSpriteClipped with a final argument of 2.
    */
   void draw(Graphics graphics) {
      // Odd energy values skip drawing entirely, which produces the flicker counted in update.
      if(this.energy % 2 == 0) {
         switch(this.mode) {
         case 2:
            if(this.facing == 1) {
               graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 53);
               // Walk frames: groundY 0, 1 and 2 select sheet x 160, 200 and 240 here, and sheet x
               // 280, 240 and 200 in the facing 0 call below.
               graphics.drawImage(game.newImages[51], this.worldX - game.cameraX - 160 - this.groundY * 40, this.worldY - game.cameraY, 20);
            } else {
               game.drawSpriteClipped(graphics, game.newImages[51], this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 53, 280 - this.groundY * 40, 0, 2);
            }
            break;
         case 12:
            if(this.shouldFire) {
               // Facing 1 frames by animStep: 0 uses sheet x 40 and 1 uses x 0. 2 uses the 60-wide
               // npc51Image frame at x 60. 6 and above alternate x 280 and 320 by parity. Any
               // other value, including 3 to 5, uses the 60-wide npc51Image frame at x 0.
               if(this.facing == 1) {
                  if(this.animStep == 0) {
                     graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 53);
                     graphics.drawImage(game.newImages[51], this.worldX - game.cameraX - 40, this.worldY - game.cameraY, 20);
                  } else if(this.animStep == 1) {
                     graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 53);
                     graphics.drawImage(game.newImages[51], this.worldX - game.cameraX, this.worldY - game.cameraY, 20);
                  } else if(this.animStep == 2) {
                     graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 60, 53);
                     graphics.drawImage(game.npc51Image, this.worldX - game.cameraX - 60, this.worldY - game.cameraY, 20);
                  } else if(this.animStep != 3 && this.animStep >= 6) {
                     graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 53);
                     graphics.drawImage(game.newImages[51], this.worldX - game.cameraX - 280 - this.animStep % 2 * 40, this.worldY - game.cameraY, 20);
                  } else {
                     graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 60, 53);
                     graphics.drawImage(game.npc51Image, this.worldX - game.cameraX, this.worldY - game.cameraY, 20);
                  }
               } else if(this.animStep == 0) {
                  game.drawSpriteClipped(graphics, game.newImages[51], this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 53, 280 - this.groundY * 40, 0, 2);
               } else if(this.animStep == 1) {
                  game.drawSpriteClipped(graphics, game.newImages[51], this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 53, 40, 0, 2);
               } else if(this.animStep == 2) {
                  game.drawSpriteClipped(graphics, game.npc51Image, this.worldX - game.cameraX, this.worldY - game.cameraY, 60, 53, 60, 0, 2);
               } else if(this.animStep != 3 && this.animStep >= 6) {
                  game.drawSpriteClipped(graphics, game.newImages[51], this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 53, 280 - this.groundY * 40, 0, 2);
               } else {
                  game.drawSpriteClipped(graphics, game.npc51Image, this.worldX - game.cameraX, this.worldY - game.cameraY, 60, 53, 0, 0, 2);
               }
            } else if(this.facing == 1) {
               graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 53);
               graphics.drawImage(game.newImages[51], this.worldX - game.cameraX - 120, this.worldY - game.cameraY, 20);
               if(this.animStep == 4) {
                  graphics.setClip(this.worldX - game.cameraX - 1, this.worldY - game.cameraY + 3, 31, 28);
                  graphics.drawImage(game.blastImage, this.worldX - game.cameraX - 1, this.worldY - game.cameraY + 3 - 47, 20);
               } else if(this.animStep == 5) {
                  graphics.setClip(this.worldX - game.cameraX - 1, this.worldY - game.cameraY + 3, 31, 28);
                  graphics.drawImage(game.blastImage, this.worldX - game.cameraX - 1 - 31, this.worldY - game.cameraY + 3 - 47, 20);
                  graphics.setClip(this.worldX - game.cameraX + 1, this.worldY - game.cameraY - 3, 13, 13);
                  graphics.drawImage(game.blastImage, this.worldX - game.cameraX + 1 - 156, this.worldY - game.cameraY - 3 - 28, 20);
               } else if(this.animStep == 6) {
                  graphics.setClip(this.worldX - game.cameraX - 1, this.worldY - game.cameraY + 3, 31, 28);
                  graphics.drawImage(game.blastImage, this.worldX - game.cameraX - 1 - 62, this.worldY - game.cameraY + 3 - 47, 20);
                  graphics.setClip(this.worldX - game.cameraX - 10, this.worldY - game.cameraY - 10, 36, 37);
                  graphics.drawImage(game.blastImage, this.worldX - game.cameraX - 10 - 126, this.worldY - game.cameraY - 10 - 41, 20);
               } else if(this.animStep == 7) {
                  graphics.setClip(this.worldX - game.cameraX - 1, this.worldY - game.cameraY + 3, 31, 28);
                  graphics.drawImage(game.blastImage, this.worldX - game.cameraX - 1 - 93, this.worldY - game.cameraY + 3 - 47, 20);
                  graphics.setClip(this.worldX - game.cameraX - 10, this.worldY - game.cameraY - 10, 36, 37);
                  graphics.drawImage(game.blastImage, this.worldX - game.cameraX - 10 - 163, this.worldY - game.cameraY - 10 - 41, 20);
               }
            } else {
               // Facing 0 places the same cut-outs at x + 10, + 25 and + 15 instead of x - 1, + 1
               // and - 10.
               game.drawSpriteClipped(graphics, game.newImages[51], this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 53, 120, 0, 2);
               if(this.animStep == 4) {
                  game.drawSpriteClipped(graphics, game.blastImage, this.worldX - game.cameraX + 10, this.worldY - game.cameraY + 3, 31, 28, 0, 47, 2);
               } else if(this.animStep == 5) {
                  game.drawSpriteClipped(graphics, game.blastImage, this.worldX - game.cameraX + 10, this.worldY - game.cameraY + 3, 31, 28, 31, 47, 2);
                  graphics.setClip(this.worldX - game.cameraX + 25, this.worldY - game.cameraY - 3, 13, 13);
                  graphics.drawImage(game.blastImage, this.worldX - game.cameraX + 25 - 156, this.worldY - game.cameraY - 3 - 28, 20);
               } else if(this.animStep == 6) {
                  game.drawSpriteClipped(graphics, game.blastImage, this.worldX - game.cameraX + 10, this.worldY - game.cameraY + 3, 31, 28, 62, 47, 2);
                  graphics.setClip(this.worldX - game.cameraX + 15, this.worldY - game.cameraY - 10, 36, 37);
                  graphics.drawImage(game.blastImage, this.worldX - game.cameraX + 15 - 126, this.worldY - game.cameraY - 10 - 41, 20);
               } else if(this.animStep == 7) {
                  game.drawSpriteClipped(graphics, game.blastImage, this.worldX - game.cameraX + 10, this.worldY - game.cameraY + 3, 31, 28, 93, 47, 2);
                  graphics.setClip(this.worldX - game.cameraX + 15, this.worldY - game.cameraY - 10, 36, 37);
                  graphics.drawImage(game.blastImage, this.worldX - game.cameraX + 15 - 163, this.worldY - game.cameraY - 10 - 41, 20);
               }
            }
            break;
         // Modes 14 and 15 use row 33 of npc3Image. Frame 0 is the 44-wide image at x 0. Any other
         // frame is the 54-wide image at x 44, plus a 30-by-7 strip of fistImage whose source y
         // alternates 93 and 100 by frame parity.
         case 14:
         case 15:
            if(this.facing == 1) {
               if(this.frame == 0) {
                  graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 44, 53);
                  graphics.drawImage(game.npc3Image, this.worldX - game.cameraX, this.worldY - game.cameraY - 33, 20);
               } else {
                  graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 54, 53);
                  graphics.drawImage(game.npc3Image, this.worldX - game.cameraX - 44, this.worldY - game.cameraY - 33, 20);
                  graphics.setClip(this.worldX - game.cameraX + 35, this.worldY - game.cameraY + 48, 30, 7);
                  graphics.drawImage(game.fistImage, this.worldX - game.cameraX + 35, this.worldY - game.cameraY - 93 - this.frame % 2 * 7 + 48, 20);
               }
            } else if(this.frame == 0) {
               game.drawSpriteClipped(graphics, game.npc3Image, this.worldX - game.cameraX, this.worldY - game.cameraY, 44, 53, 0, 33, 2);
            } else {
               game.drawSpriteClipped(graphics, game.npc3Image, this.worldX - game.cameraX, this.worldY - game.cameraY, 54, 53, 44, 33, 2);
               graphics.setClip(this.worldX - game.cameraX - 10, this.worldY - game.cameraY + 48, 30, 7);
               graphics.drawImage(game.fistImage, this.worldX - game.cameraX - 10, this.worldY - game.cameraY - 93 - this.frame % 2 * 7 + 48, 20);
            }
         }
      }

   }

   /**
    * Advances per-mode counters after update has settled the mode. Modes without a case here, such
    * as 1, change nothing.
    */
   void stepState() {
      switch(this.mode) {
      // groundY cycles 0, 1, 2 to pick the walk frame in draw.
      case 2:
         ++this.groundY;
         if(this.groundY > 2) {
            this.groundY = 0;
         }
         break;
      // animStep counts up each tick and wraps to 0 after 25, so one attack cycle lasts 26 ticks,
      // with the roll at step 3 and any burst at step 8.
      case 12:
         ++this.animStep;
         if(this.animStep == 3) {
            this.random = new Random();
            // Rolls 0 to 99 from a new Random, and a roll above 80 (19 of 100 values) skips the
            // single shot and sets up the burst. Math.abs leaves Integer.MIN_VALUE negative, and
            // the remainder then gives -48, which takes the single-shot path.
            this.lastState = Math.abs(this.random.nextInt());
            this.lastState %= 100;
            if(this.lastState > 80) {
               this.shouldFire = false;
            } else if(this.facing == 1) {
               this.shouldFire = true;

               try {
                  // The single shot spawns 15 pixels left at mid-body height with fourth argument
                  // 1, or at worldX + 55 with 0 for facing 0. The catch only logs, so a failed add
                  // still leaves shouldFire true for this cycle.
                  this.pool.addElement(new EnemySprite(this.worldX - 15, this.worldY + 25, 2, 1, 1000));
               } catch (ArrayIndexOutOfBoundsException ex) {
                  ex.printStackTrace();
               }
            } else {
               this.shouldFire = true;

               try {
                  this.pool.addElement(new EnemySprite(this.worldX + 55, this.worldY + 25, 2, 0, 1000));
               } catch (ArrayIndexOutOfBoundsException ex) {
                  ex.printStackTrace();
               }
            }
         } else if(this.animStep == 8 && !this.shouldFire) {
            if(this.facing == 1) {
               try {
                  // Spawns nine EnemySprite objects with third argument 4 in three columns 15
                  // pixels apart. If any add throws, the rest of the batch in this try block is
                  // skipped.
                  this.pool.addElement(new EnemySprite(this.worldX - 15, this.worldY + 30, 4, 1, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX - 10, this.worldY + 15, 4, 1, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX - 6, this.worldY, 4, 1, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX - 30, this.worldY + 15, 4, 1, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX - 25, this.worldY + 5, 4, 1, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX - 21, this.worldY, 4, 1, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX - 45, this.worldY + 30, 4, 1, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX - 40, this.worldY + 15, 4, 1, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX - 36, this.worldY, 4, 1, 1000));
               } catch (ArrayIndexOutOfBoundsException ex) {
                  ex.printStackTrace();
               }
            } else {
               try {
                  this.pool.addElement(new EnemySprite(this.worldX + 15, this.worldY + 25, 4, 0, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX + 10, this.worldY + 15, 4, 0, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX + 6, this.worldY + 5, 4, 0, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX + 30, this.worldY + 15, 4, 0, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX + 25, this.worldY + 5, 4, 0, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX + 21, this.worldY, 4, 0, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX + 45, this.worldY + 25, 4, 0, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX + 40, this.worldY + 15, 4, 0, 1000));
                  this.pool.addElement(new EnemySprite(this.worldX + 36, this.worldY + 5, 4, 0, 1000));
               } catch (ArrayIndexOutOfBoundsException ex) {
                  ex.printStackTrace();
               }
            }
         }

         if(this.animStep > 25) {
            this.animStep = 0;
         }
         break;
      // On frames 1 and 2 the boss moves 5 pixels against its patrol direction (moveRight when
      // facing 1). The tick frame passes 5, it moves 10 the other way, matching those two moves.
      case 14:
         ++this.frame;
         if(this.frame == 1 || this.frame == 2) {
            if(this.facing == 1) {
               this.moveRight(5, this.dirY);
            } else {
               this.moveLeft(5, this.dirY);
            }
         }

         if(this.frame > 5) {
            this.frame = 0;
            if(this.facing == 1) {
               this.moveLeft(10, this.dirY);
            } else {
               this.moveRight(10, this.dirY);
            }

            // Once frame passes 5 the mode returns to 12, unless lives is below 1, which switches
            // to mode 15 instead.
            if(this.lives < 1) {
               this.mode = 15;
               break;
            }

            this.mode = 12;
         }
         break;
      // This runs on every tick while the boss is in mode 15. Each time it re-opens the story
      // overlay, re-wraps story text 12 at width 135, and resets lineTick and type.
      case 15:
         game.showOverlay = true;
         game.showStory = true;
         game.wrapTextForDialog(game.storyTexts[12], 135);
         this.groundY = 10;
         game.lineTick = 1;
         this.type = 0;
         break;
      // Mode 18 cycles groundY between 0 and 1 only.
      case 18:
         ++this.groundY;
         if(this.groundY > 1) {
            this.groundY = 0;
         }
      }

   }
}
