/*
 * Runs a shooting enemy with 10 lives that never changes its own position, as a mode-driven state
 * machine. update reacts only while the player is within 10 pixels vertically: it switches to mode
 * 12 or flips facing, then advanceState ticks counters and spawns an EnemySprite into pool every
 * 21 ticks of mode 12. draw layers a top part from newImages[46] over a base from newImages[49],
 * chosen by mode, frame and groundY. Mode 14 falls back to mode 2 after a few ticks, or to mode 15
 * once lives reach 0. Mode 15 shows a hint and a blinking icon while the player is not grabbing.
 */
import javax.microedition.lcdui.Graphics;

class Shooter extends Actor {
   boolean flag;

   /**
    * Starts already in mode 12 with a 24-by-30 box and 10 lives, so it begins firing without
    * needing the proximity trigger.
    */
   Shooter(GameCanvas canvas) {
      super(canvas);
      this.mode = 12;
      this.facing = 1;
      this.onScreen = false;
      this.groundY = 0;
      this.hitboxOffsetX = 24;
      this.hitboxHeight = 30;
      this.animStep = 2;
      this.idleTimer = 0;
      this.flag = false;
      this.frame = 0;
      this.lives = 10;
   }

   void update() {
      // All reactions require the shooter to be within 10 pixels of player.worldY + 5 after
      // subtracting cameraY, and the mode not to be 15. In mode 15 this method never changes the
      // mode, though advanceState still runs.
      if(Math.abs(this.worldY - game.cameraY - (game.player.worldY + 5)) <= 10 && this.mode != 15) {
         if(this.worldX - game.cameraX > game.player.worldX) {
            ;
         }

         // Facing 1 wakes when player.worldX + 15 is between 80 pixels left and 20 pixels right of
         // the shifted x. Facing 0 wakes when the player is 10 pixels left to 100 pixels right of
         // the point 24 pixels into the body.
         if(this.mode != 12 && this.mode != 1 && this.mode != 18 && this.mode != 14 && game.player.mode != 15) {
            if(this.facing == 1) {
               if(game.player.worldX + 15 - (this.worldX - game.cameraX) > -80 && game.player.worldX + 15 - (this.worldX - game.cameraX) < 20) {
                  this.mode = 12;
               }
            } else if(game.player.worldX - (this.worldX + 24 - game.cameraX) > -10 && game.player.worldX - (this.worldX + 24 - game.cameraX) < 100) {
               this.mode = 12;
            }
         }

         // Mode 18 waits for a much closer player, within about 5 to 20 pixels, before switching
         // to 12 and resetting groundY and frame. It also turns toward the player using the same
         // thresholds as mode 12.
         if(this.mode == 18) {
            if(this.facing == 1) {
               if(game.player.worldX + 24 - (this.worldX - game.cameraX) > -5 && game.player.worldX + 24 - (this.worldX - game.cameraX) < 20) {
                  this.mode = 12;
                  this.groundY = 0;
                  this.frame = 0;
               }

               if(this.worldX + 24 - game.cameraX - game.player.worldX < 14) {
                  this.facing = 0;
               }
            } else {
               if(game.player.worldX - (this.worldX + 24 - game.cameraX) > -20 && game.player.worldX - (this.worldX + 24 - game.cameraX) < 5) {
                  this.mode = 12;
                  this.groundY = 0;
                  this.frame = 0;
               }

               if(this.worldX + 24 - game.cameraX - game.player.worldX > 33) {
                  this.facing = 1;
               }
            }
         }

         // In mode 12 only facing is updated. Thresholds 14 and 33 turn it when the player crosses
         // the body.
         if(this.mode == 12) {
            if(this.facing == 1) {
               if(game.player.worldX + 24 - (this.worldX - game.cameraX) >= -20 && game.player.worldX + 25 - (this.worldX - game.cameraX) > 38) {
                  ;
               }

               if(this.worldX + 24 - game.cameraX - game.player.worldX < 14) {
                  this.facing = 0;
               }
            } else {
               if(game.player.worldX - (this.worldX + 25 - game.cameraX) >= -38 && game.player.worldX - (this.worldX + 25 - game.cameraX) > 20) {
                  ;
               }

               if(this.worldX + 24 - game.cameraX - game.player.worldX > 33) {
                  this.facing = 1;
               }
            }
         }
      }

      this.advanceState();
   }

   /**
    * The top part comes from newImages[46], in a 24- to 27-wide clip raised 7 pixels. The base
    * comes from newImages[49], in a 40-by-24 clip whose frame x is groundY * 40.
    */
   void draw(Graphics graphics) {
      switch(this.mode) {
      case 2:
         if(this.facing == 1) {
            graphics.setClip(this.worldX - game.cameraX + 15, this.worldY - game.cameraY - 7, 24, 31);
            graphics.drawImage(game.newImages[46], this.worldX - game.cameraX + 15 - 270, this.worldY - game.cameraY - 7, 20);
            graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 24);
            graphics.drawImage(game.newImages[49], this.worldX - game.cameraX, this.worldY - game.cameraY, 20);
         } else {
            game.drawSpriteClipped(graphics, game.newImages[46], this.worldX - game.cameraX, this.worldY - game.cameraY - 7, 24, 30, 270, 0, 2);
            game.drawSpriteClipped(graphics, game.newImages[49], this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 24, 0, 0, 2);
         }
         break;
      // Mode 12 shows the top part at sheet x 78 for frames 0 to 2, then the 27-wide frame at x 0
      // from frame 3 on, for most of the 21-tick cycle.
      case 12:
         if(this.facing == 1) {
            if(this.frame < 3) {
               graphics.setClip(this.worldX - game.cameraX + 15, this.worldY - game.cameraY - 7, 24, 31);
               graphics.drawImage(game.newImages[46], this.worldX - game.cameraX + 15 - 78, this.worldY - game.cameraY - 7, 20);
            } else {
               graphics.setClip(this.worldX - game.cameraX + 15, this.worldY - game.cameraY - 7, 27, 31);
               graphics.drawImage(game.newImages[46], this.worldX - game.cameraX + 15, this.worldY - game.cameraY - 7, 20);
            }

            graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 24);
            graphics.drawImage(game.newImages[49], this.worldX - game.cameraX - this.groundY * 40, this.worldY - game.cameraY, 20);
         } else {
            if(this.frame < 3) {
               game.drawSpriteClipped(graphics, game.newImages[46], this.worldX - game.cameraX, this.worldY - game.cameraY - 7, 24, 31, 78, 0, 2);
            } else {
               game.drawSpriteClipped(graphics, game.newImages[46], this.worldX - game.cameraX, this.worldY - game.cameraY - 7, 27, 31, 0, 0, 2);
            }

            game.drawSpriteClipped(graphics, game.newImages[49], this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 24, this.groundY * 40, 0, 2);
         }
         break;
      case 14:
         if(this.facing == 1) {
            graphics.setClip(this.worldX - game.cameraX + 15, this.worldY - game.cameraY - 7, 27, 31);
            graphics.drawImage(game.newImages[46], this.worldX - game.cameraX + 15 - 27, this.worldY - game.cameraY - 7, 20);
            graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 24);
            graphics.drawImage(game.newImages[49], this.worldX - game.cameraX - this.groundY * 40, this.worldY - game.cameraY, 20);
         } else {
            game.drawSpriteClipped(graphics, game.newImages[46], this.worldX - game.cameraX, this.worldY - game.cameraY - 7, 27, 31, 27, 0, 2);
            game.drawSpriteClipped(graphics, game.newImages[49], this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 24, this.groundY * 40, 0, 2);
         }
         break;
      // Mode 15 keeps the base, then draws the hint text 25 pixels above it and a fistImage icon
      // on even globalTick values. Both are hidden while the player is grabbing.
      case 15:
         if(this.facing == 1) {
            graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 24);
            graphics.drawImage(game.newImages[49], this.worldX - game.cameraX - this.groundY * 40, this.worldY - game.cameraY, 20);
         } else {
            game.drawSpriteClipped(graphics, game.newImages[49], this.worldX - game.cameraX, this.worldY - game.cameraY, 40, 24, this.groundY * 40, 0, 2);
         }

         if(!game.player.grabbing) {
            String hint = "按0键进去或出来";
            int textX = this.worldX - game.cameraX - 20;
            int textY = this.worldY - game.cameraY - 40;
            game.drawOutlinedText(graphics, hint, textX, textY + 15, 38655, 15198183);
         }

         if(game.globalTick % 2 == 0 && !game.player.grabbing) {
            graphics.setClip(this.worldX - game.cameraX + 8, this.worldY - game.cameraY - 10, 14, 13);
            graphics.drawImage(game.fistImage, this.worldX - game.cameraX - 17 + 8, this.worldY - game.cameraY - 50 - 10, 20);
         }
         break;
      // Mode 18 draws only when facing 1, from newImages[45] at sheet x 72 + groundY * 24.
      case 18:
         if(this.facing == 1) {
            graphics.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 30);
            graphics.drawImage(game.newImages[45], this.worldX - game.cameraX - this.groundY * 24 - 72, this.worldY - game.cameraY, 20);
            return;
         }
      }

   }

   /**
    * Modes 2 and 15 have no case here, so their counters hold until update or other code changes
    * the mode.
    */
   void advanceState() {
      switch(this.mode) {
      case 12:
         ++this.frame;
         // groundY gains frame % 2, so the base animation steps on odd frames and wraps after 2.
         this.groundY += this.frame % 2;
         if(this.groundY > 2) {
            this.groundY = 0;
         }

         // When frame reaches 21, one EnemySprite spawns with third argument 3 and last argument
         // 100. It appears 10 pixels left of the body, or 40 right for facing 0, and 5 pixels
         // above. frame then resets, giving one shot every 21 ticks.
         if(this.frame > 20) {
            if(this.facing == 1) {
               try {
                  this.pool.addElement(new EnemySprite(this.worldX - 10, this.worldY - 5, 3, 1, 100));
               } catch (ArrayIndexOutOfBoundsException ex) {
                  ex.printStackTrace();
               }
            } else {
               try {
                  this.pool.addElement(new EnemySprite(this.worldX + 40, this.worldY - 5, 3, 0, 100));
               } catch (ArrayIndexOutOfBoundsException ex) {
                  ex.printStackTrace();
               }
            }

            this.frame = 0;
            break;
         }
         break;
      case 14:
         // lives is checked before counting, so a shooter with no lives left moves straight to
         // mode 15. Otherwise mode 2 follows once frame passes 5.
         if(this.lives <= 0) {
            this.mode = 15;
            break;
         }

         ++this.frame;
         if(this.frame > 5) {
            this.frame = 0;
            this.mode = 2;
         }
         break;
      // groundY climbs each tick without wrapping in this method, and draw in mode 18 uses it as a
      // 24-pixel frame step.
      case 18:
         ++this.groundY;
      }

   }
}
