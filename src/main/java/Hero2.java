/*
 * Enemy that patrols a platform, turning at ledges and walls, and that speeds up into mode 18 when
 * the player comes within range in front of it. update applies this movement through
 * Actor.moveLeft and moveRight, then advanceAnimation steps the counters for the current mode and
 * moves between modes: mode 12 places a hit area in game.caseX and caseY and takes two lives from
 * an overlapping player, mode 14 returns to patrol after a few ticks, and mode 15 ends by setting
 * type to 0. draw reads mode, facing and animStep to pick one frame from a sprite strip.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class Hero2 extends Actor {
   int randomOffset;
   int spareCounter;

   /**
    * Starts patrolling in mode 2 with facing 1, which walks left, at 2 pixels per tick inside a 60
    * by 36 frame; hitboxOffsetX 60 is the right edge that moveRight probes.
    */
   Hero2(GameCanvas canvas) {
      super(canvas);
      mode = 2;
      facing = 1;
      dirX = 2;
      hitboxOffsetX = 60;
      hitboxHeight = 36;
      animStep = 3;
      maxHealth = 6;
      jumpCount = 0;
      visible = false;
      onGround = true;
      lives = 3;
      frame = 0;
   }

   @Override
   void update() {
      // Once lives drops below 1, mode 15 takes over, and both the movement and the range check
      // below skip that mode.
      if (lives < 1 && mode != 15) {
         mode = 15;
      }

      // Patrol and charge both move, dirX pixels per tick: facing 1 walks left and facing 0 walks
      // right.
      if (mode == 2 || mode == 18) {
         if (facing == 1) {
            // The wall probe sits dirX pixels ahead at mid-height plus 5, which is worldY+23 for a
            // 36-pixel hitbox. The ledge probe reads worldY+36, just below the feet, where tile 0
            // means no floor. Turning also resets mode and dirX to 2, which ends a charge.
            int wallTile = game.tileAt(worldX - dirX, worldY + hitboxHeight / 2 + 5);
            // turn around at a ledge or a wall, otherwise keep patrolling
            if (game.tileAt(worldX + 2 - dirX, worldY + 36) == 0 || wallTile != 0) {
               facing = 0;
               mode = 2;
               idleTimer = 10;
               if (dirX != 2) {
                  dirX = 2;
               }
            } else {
               // dirY is passed as the actor index that moveLeft compares with game.hitEnemyIndex
               // and with 1000.
               this.moveLeft(dirX, dirY);
            }
         } else {
            // Facing right, both probes start from the right edge worldX+hitboxOffsetX, and the
            // wall check reads worldY+28.
            int wallTile = game.tileAt(worldX + hitboxOffsetX + dirX, worldY + hitboxHeight / 2 + 10);
            if (game.tileAt(worldX + hitboxOffsetX, worldY + 36) == 0 || wallTile != 0) {
               facing = 1;
               mode = 2;
               idleTimer = 10;
               if (dirX != 2) {
                  dirX = 2;
               }
            } else {
               this.moveRight(dirX, dirY);
            }
         }
      }

      // The range check runs only in modes outside this list, such as patrol, and only while
      // neither actor is dying. player.worldX is compared with this enemy's screen x,
      // worldX-cameraX.
      if (mode != 12
         && mode != 1
         && mode != 18
         && mode != 14
         && game.player.mode != 15
         && mode != 15) {
         if (facing == 1) {
            // Facing 1 triggers when the player's x+15 lies strictly between 60 pixels before and
            // 20 pixels past the enemy's left edge. An enemy at screen x 100 and a player at 50
            // give 65-100 = -35, which is inside the window, so dirX becomes 5 and mode becomes
            // 18.
            if (game.player.worldX + 15 - (worldX - game.cameraX) > -60
               && game.player.worldX + 15 - (worldX - game.cameraX) < 20) {
               dirX = 5;
               mode = 18;
            }
         } else if (game.player.worldX - (worldX + 60 - game.cameraX) > -20
            && game.player.worldX - (worldX + 60 - game.cameraX) < 60) {
            // Facing 0 measures from the right edge, worldX+60, and triggers for offsets strictly
            // between -20 and 60, mirroring the left-facing window.
            dirX = 5;
            mode = 18;
         }
      }

      // Runs after any mode change above, so a charge that has just started advances its frame in
      // the same tick.
      this.advanceAnimation();
   }

   @Override
   void draw(Graphics graphics) {
      // Each facing-1 case clips to one frame and shifts the strip image left by animStep frame
      // widths, so only that frame shows; anchor 20 is Graphics.TOP|LEFT. Facing 0 passes the
      // frame's source x and y to game.drawSpriteClipped instead. For example, mode 2 with
      // animStep 3 shifts the strip 180 pixels and shows its fourth 60-pixel frame.
      switch (mode) {
         case 2:
            if (facing == 1) {
               graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 60, 36);
               graphics.drawImage(
                  game.newImages[52],
                  worldX - game.cameraX - animStep * 60,
                  worldY - game.cameraY,
                  20
               );
            } else if (facing == 0) {
               game.drawSpriteClipped(
                  graphics,
                  game.newImages[52],
                  worldX - game.cameraX,
                  worldY - game.cameraY,
                  60,
                  36,
                  animStep * 60,
                  0,
                  2
               );
            }
            break;
         case 3:
            if (facing == 1) {
               graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 60, 36);
               graphics.drawImage(
                  game.newImages[52],
                  worldX - game.cameraX - animStep * 60,
                  worldY - game.cameraY,
                  20
               );
            } else if (facing == 0) {
               graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 60, 36);
               graphics.drawImage(
                  game.newImages[52],
                  worldX - game.cameraX - animStep * 60,
                  worldY - game.cameraY,
                  20
               );
            }
            break;
         case 4:
            if (facing == 1) {
               graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 60, 36);
               graphics.drawImage(
                  game.newImages[52],
                  worldX - game.cameraX - animStep * 60,
                  worldY - game.cameraY,
                  20
               );
            } else if (facing == 0) {
               graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 60, 36);
               graphics.drawImage(
                  game.newImages[52],
                  worldX - game.cameraX - animStep * 60,
                  worldY - game.cameraY,
                  20
               );
            }
            break;
         // Only facing 0 draws here, using 30-pixel frames placed 10 pixels lower; facing 1 leaves
         // this mode blank.
         case 11:
            if (facing == 0) {
               graphics.setClip(worldX - game.cameraX, worldY - game.cameraY + 10, 30, 30);
               graphics.drawImage(
                  game.newImages[47],
                  worldX - game.cameraX - animStep * 30,
                  worldY - game.cameraY + 10,
                  20
               );
            } else if (facing == 1) {
            }
            break;
         // Modes 12, 14 and 15 draw a fixed 56 by 42 region of npc4Image at row 96 rather than an
         // animStep frame.
         case 12:
            if (facing == 1) {
               graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 56, 42);
               graphics.drawImage(game.npc4Image, worldX - game.cameraX, worldY - game.cameraY - 96, 20);
            } else if (facing == 0) {
               game.drawSpriteClipped(
                  graphics,
                  game.npc4Image,
                  worldX - game.cameraX,
                  worldY - game.cameraY,
                  56,
                  42,
                  8,
                  96,
                  2
               );
            }
            break;
         case 14:
            if (facing == 1) {
               graphics.setClip(worldX - game.cameraX, worldY - game.cameraY - 4, 56, 42);
               graphics.drawImage(
                  game.npc4Image, worldX - game.cameraX - 8, worldY - game.cameraY - 96 - 4, 20
               );
            } else if (facing == 0) {
               game.drawSpriteClipped(
                  graphics,
                  game.npc4Image,
                  worldX - game.cameraX,
                  worldY - game.cameraY,
                  56,
                  42,
                  8,
                  96,
                  2
               );
            }
            break;
         case 15:
            // blink while dying
            if (frame % 2 == 0) {
               if (facing == 1) {
                  graphics.setClip(worldX - game.cameraX, worldY - game.cameraY - 4, 56, 42);
                  graphics.drawImage(
                     game.npc4Image,
                     worldX - game.cameraX - 8,
                     worldY - game.cameraY - 96 - 4,
                     20
                  );
               } else if (facing == 0) {
                  game.drawSpriteClipped(
                     graphics,
                     game.npc4Image,
                     worldX - game.cameraX,
                     worldY - game.cameraY,
                     56,
                     42,
                     8,
                     96,
                     2
                  );
               }
            }
            break;
         // Mode 18 uses 57-pixel frames starting near x 240 of the same strip. It adds a 66 by 9
         // strip from npc3Image, 28 pixels down, whose source row moves by 9 pixels with
         // globalTick parity, so an odd tick selects the lower row.
         case 18:
            if (facing == 1) {
               graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 57, 36);
               graphics.drawImage(
                  game.newImages[52],
                  worldX - game.cameraX - 241 - animStep * 57,
                  worldY - game.cameraY,
                  20
               );
               graphics.setClip(worldX - game.cameraX, worldY - game.cameraY + 28, 66, 9);
               graphics.drawImage(
                  game.npc3Image,
                  worldX - game.cameraX,
                  worldY - game.cameraY + 28 - 87 - game.globalTick % 2 * 9,
                  20
               );
            } else if (facing == 0) {
               game.drawSpriteClipped(
                  graphics,
                  game.newImages[52],
                  worldX - game.cameraX,
                  worldY - game.cameraY,
                  57,
                  36,
                  240 + animStep * 57,
                  0,
                  2
               );
               game.drawSpriteClipped(
                  graphics,
                  game.npc3Image,
                  worldX - game.cameraX - 15,
                  worldY - game.cameraY + 28,
                  66,
                  9,
                  0,
                  86 + game.globalTick % 2 * 9,
                  2
               );
            }
            break;
         default:
            break;
      }
   }

   /**
    * Called once per update; advances animStep or frame for the current mode and may switch to
    * another mode.
    */
   void advanceAnimation() {
      switch (mode) {
         // Patrol cycles animStep through 0, 1, 2, 3 and back to 0.
         case 2:
            ++animStep;
            if (animStep > 3) {
               animStep = 0;
            }
            break;
         // Modes 3 and 4 clamp instead of wrapping: mode 3 climbs to 12 when facing 1 and falls to
         // 0 when facing 0, while mode 4 holds at 11 when facing 1 and at 1 when facing 0.
         case 3:
            if (facing == 1) {
               ++animStep;
               if (animStep > 12) {
                  animStep = 12;
               }
            } else if (facing == 0) {
               --animStep;
               if (animStep < 0) {
                  animStep = 0;
               }
            }
            break;
         case 4:
            if (facing == 1) {
               --animStep;
               if (animStep < 11) {
                  animStep = 11;
               }
            } else if (facing == 0) {
               ++animStep;
               if (animStep > 1) {
                  animStep = 1;
               }
            }
            break;
         // Both exits leave animStep outside the patrol range, and the next patrol tick wraps it
         // to 0; for example, 9 becomes 10 and is then reset.
         case 11:
            if (facing == 0) {
               ++animStep;
               if (animStep > 2) {
                  mode = 2;
                  animStep = 9;
               }
            } else if (facing == 1) {
               --animStep;
               if (animStep < 10) {
                  mode = 2;
                  animStep = 3;
               }
            }
            break;
         // frame runs from 1 to 16 and then resets to 0, a 16-tick cycle in which only ticks 1 to
         // 3 move animStep. When animStep wraps (past 9 back to 7 here, or below 3 back to 5 when
         // facing 0), the hit area is placed 12 pixels left of worldX, or 26 to the right when
         // facing 0, and flagged for display.
         case 12:
            if (facing == 1) {
               ++frame;
               if (frame < 4) {
                  ++animStep;
                  if (animStep > 9) {
                     animStep = 7;
                     game.caseX = worldX - 12;
                     game.caseY = worldY + 10;
                     game.showCaseFlash = true;
                     // The player's box, x to x+15 and y to y+20, is tested against the 21 by 23
                     // hit area shifted by the camera. With no horizontal overlap, or with the
                     // player dying, the enemy drops back to patrol; a vertical miss alone keeps
                     // mode 12.
                     if (game.player.worldX + 15 > game.caseX - game.cameraX
                        && game.player.worldX < game.caseX - game.cameraX + 21
                        && game.player.mode != 15) {
                        if (game.player.worldY + 20 > game.caseY - game.cameraY
                           && game.player.worldY < game.caseY - game.cameraY + 23
                           && game.player.mode != 14
                           && game.player.blockState == 0) {
                           // A hit costs two lives unless the player is already in mode 14 or has
                           // a nonzero blockState. A player facing the same way as the enemy is
                           // turned the other way and given animStep 6.
                           game.player.lives -= 2;
                           game.player.mode = 14;
                           if (game.player.facing == facing) {
                              game.player.facing = 0;
                              game.player.animStep = 6;
                           }
                        }
                     } else {
                        mode = 2;
                     }
                  }
               } else if (frame > 15) {
                  frame = 0;
               }
            } else if (facing == 0) {
               ++frame;
               if (frame < 4) {
                  --animStep;
                  if (animStep < 3) {
                     animStep = 5;
                     game.caseX = worldX + 26;
                     game.caseY = worldY + 10;
                     game.showCaseFlash = true;
                     if (game.player.worldX + 15 > game.caseX - game.cameraX
                        && game.player.worldX < game.caseX - game.cameraX + 21
                        && game.player.mode != 15) {
                        if (game.player.worldY + 20 > game.caseY - game.cameraY
                           && game.player.worldY < game.caseY - game.cameraY + 23
                           && game.player.mode != 14
                           && game.player.blockState == 0) {
                           game.player.mode = 14;
                           game.player.lives -= 2;
                           if (game.player.facing == facing) {
                              game.player.facing = 1;
                              game.player.animStep = 6;
                           }
                        }
                     } else {
                        mode = 2;
                     }
                  }
               } else if (frame > 15) {
                  frame = 0;
               }
            }
            break;
         // Mode 14 lasts until frame passes 5, then frame resets and patrol resumes; starting from
         // frame 0, that takes six ticks.
         case 14:
            ++frame;
            if (frame > 5) {
               frame = 0;
               mode = 2;
            }
            break;
         case 15:
            ++frame;
            // Once frame passes 5, type 0 removes this enemy from updateSprites.
            if (frame > 5) {
               type = 0;
            }
            break;
         // Charge cycles animStep through 0, 1 and 2, matching three 57-pixel frames.
         case 18:
            ++animStep;
            if (animStep > 2) {
               animStep = 0;
            }
            break;
         default:
            break;
      }
   }

   public void pickRandomOffset() {
      // The unsigned shift clears the sign bit, so the remainder falls in 0 to 9. A new Random is
      // created on each call rather than using the inherited random field.
      this.randomOffset = (new Random().nextInt() >>> 1) % 10;
   }
}
