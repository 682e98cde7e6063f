/*
 * Base state and movement for map characters: each one holds world position, hitbox size, mode and
 * animation counters, and all of them share one static GameCanvas that every constructor
 * overwrites. moveLeft and moveRight shift worldX one pixel column at a time, stop at the first
 * column where game.tileAt reports a blocking tile in the lower half of the hitbox, and clamp to
 * the map bounds. updateSprites walks game.enemies and sets each one's onScreen flag from its
 * distance to the camera; subclasses supply update and draw.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class Actor {
   int lastState;
   int lastTick;
   Random random;
   int lives;
   boolean onGround;
   int hitCount;
   int idleTimer;
   int frame;
   int groundY;
   int attackPower;
   int health;
   int maxHealth;
   int jumpCount;
   int blockState;
   int animStep;
   int dirY;
   int dirX;
   int hitboxOffsetX = 0;
   int hitboxHeight = 0;
   int mode;
   int worldX;
   int worldY;
   int type;
   int energy;
   public static GameCanvas game = null;
   int charCount;
   int facing;
   boolean visible;
   int strikeBlock;
   final int modeStand = 0;
   final int modeWalk = 1;
   /**
    * modeWalk and modeRun share the value 1, so a mode of 1 matches both.
    */
   final int modeRun = 1;
   final int modeJump = 2;
   final int modeFall = 3;
   final int modeHurt = 4;
   final int modeAttack = 5;
   final int modeCrouch = 6;
   final int modeBlock = 7;
   final int modeDie = 8;
   final int modeLand = 9;
   final int modeShoot = 10;
   final int modeSpecial = 11;
   final int modeClimb = 12;
   final int modeSwim = 13;
   final int modeStun = 14;
   final int modeDodge = 15;
   final int modeFly = 16;
   final int modeTaunt = 17;
   final int modeBurst = 18;
   static Vector pool = new Vector();
   int nullCount;
   static final int EMPTY = 0;
   static final int UNIT = 1;
   final int flagNone = 0;
   final int flagSet = 1;
   final int flagTwo = 2;
   boolean onScreen;

   Actor(GameCanvas canvas) {
      this.random = new Random();
      this.charCount = 0;
      this.nullCount = 0;
      this.onScreen = false;
      game = canvas;
   }

   void update() {
   }

   void draw(Graphics graphics) {
   }

   /**
    * Returns the distance actually moved. Each pixel offset from 0 to step-1 probes rows
    * worldY+hitboxHeight/2-1 through worldY+hitboxHeight-3; with hitboxHeight 36 that is y+17 to
    * y+33. A tile from 1 to 99 blocks and tiles of 100 and up do not, and step becomes the first
    * blocked offset: step 5 blocked at offset 3 moves 3 pixels. An actorIndex of 1000 skips the
    * probe entirely, and a match with game.hitEnemyIndex sends the negated distance to scrollX.
    */
   int moveLeft(int step, int actorIndex) {
      if (actorIndex != 1000) {
         for (int offset = 0; offset < step; offset++) {
            for (int row = 1; row < this.hitboxHeight / 2; row++) {
               int tile = game.tileAt(this.worldX - offset, this.worldY + this.hitboxHeight / 2 + row - 2);
               if (tile != 0 && tile < 100) {
                  step = offset;
                  break;
               }
            }
         }
      }

      if (game.hitEnemyIndex == actorIndex) {
         game.scrollX = -step;
      }

      this.worldX -= step;
      if (this.worldX < 0) {
         this.worldX = 0;
      }

      return step;
   }

   /**
    * Mirror of moveLeft that probes from the right edge worldX+hitboxOffsetX, where any nonzero
    * tile blocks and no index skips the probe. A negative step is taken as its absolute value, so
    * this always moves right. The end position is clamped to (game.mapCols-1)*16; with mapCols 50,
    * worldX stops at 784.
    */
   int moveRight(int step, int actorIndex) {
      int distance = Math.abs(step);

      for (int offset = 0; offset < distance; offset++) {
         for (int row = 1; row < this.hitboxHeight / 2; row++) {
            int tile = game.tileAt(this.worldX + this.hitboxOffsetX + offset, this.worldY + this.hitboxHeight / 2 + row - 2);
            if (tile != 0) {
               distance = offset;
               break;
            }
         }
      }

      if (game.hitEnemyIndex == actorIndex) {
         game.scrollX = distance;
      }

      this.worldX += distance;
      if (this.worldX >= (game.mapCols - 1) * 16) {
         this.worldX = (game.mapCols - 1) * 16;
      }

      return distance;
   }

   void setOnScreen(boolean value) {
      this.onScreen = value;
   }

   // Toggles enemies depending on whether they are within 60 pixels of the visible screen.
   static void updateSprites() {
      // Type 0 entries are skipped, and types 50 and 51 are only ever switched on here. With
      // screenWidth 240 and cameraX 100, an enemy is hidden when worldX is at most 40 or above
      // 400.
      for (int i = 0; i < game.enemies.length; i++) {
         if (game.enemies[i].type != 0) {
            if (game.enemies[i].worldX - game.cameraX <= -60) {
               if (game.enemies[i].type != 50 && game.enemies[i].type != 51 && game.enemies[i].onScreen) {
                  game.enemies[i].setOnScreen(false);
               }
            } else if (game.enemies[i].worldX - game.cameraX > game.screenWidth + 60) {
               if (game.enemies[i].type != 50 && game.enemies[i].type != 51) {
                  game.enemies[i].setOnScreen(false);
               }
            } else if (game.enemies[i].worldY - game.cameraY <= -60) {
               if (game.enemies[i].type != 50 && game.enemies[i].type != 51) {
                  game.enemies[i].setOnScreen(false);
               }
            } else if (game.enemies[i].worldY - game.cameraY > game.screenHeight + 60) {
               if (game.enemies[i].type != 50 && game.enemies[i].type != 51) {
                  game.enemies[i].setOnScreen(false);
               }
            } else if (!game.enemies[i].onScreen) {
               game.enemies[i].setOnScreen(true);
            }
         }
      }
   }
}
