/*
 * Sprite holds one actor's position, hitbox, flags and many state counters, and shares a static
 * game canvas reference that each new Sprite overwrites. moveLeft and moveRight shorten a
 * horizontal move at the first blocking tile that game.tileAt reports along the hitbox's lower
 * half, then clamp the move to the map edges. When the sprite matches game.lastHitActorId, the
 * signed move is also written to game.hudFlashTimer. The static deactivateOffscreen switches
 * actors in game.actorList on or off by their distance from the camera.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

class Sprite
{
  int stepCount;
  int jumpSpeed;
  Random random = new Random();
  int health;
  boolean facingRight;
  int energy;
  int pauseTimer;
  int frame;
  int delay;
  int zoneId;
  int attackPower;
  int maxSpeed;
  int phase;
  int shield;
  int animFrame;
  int dirX;
  int moveStep;
  /**
   * With hitboxHeight below 4, hitboxHeight / 2 is at most 1, so the collision row loops run zero
   * times and no tile can block movement.
   */
  int hitboxWidth = 0;
  int hitboxHeight = 0;
  int state;
  int posX;
  int posY;
  int type;
  int spawnTimer;

  /**
   * Static and overwritten by every constructor, so the static deactivateOffscreen needs at least
   * one Sprite to have been built first.
   */
  public static MainCanvas game = null;
  int charIndex = 0;
  int direction;
  boolean onGround;
  int cameraY;

  final int STATE_IDLE = 0;
  final int STATE_WALK = 1;
  final int STATE_JUMP = 1;
  final int STATE_RUN = 2;
  final int STATE_FALL = 3;
  final int STATE_ATTACK = 4;
  final int STATE_HURT = 5;
  final int STATE_DEAD = 6;
  final int STATE_CROUCH = 7;
  final int STATE_SLIDE = 8;
  final int STATE_LAND = 9;
  final int STATE_CLIMB = 10;
  final int STATE_THROW = 11;
  final int STATE_BLOCK = 12;
  final int STATE_STUN = 13;
  final int STATE_ENTER = 14;
  final int STATE_EXIT = 15;
  final int STATE_SWIM = 16;
  final int STATE_SPIN = 17;
  final int STATE_SPECIAL = 18;

  int noneValue = 0;

  static final int FLAG_NONE = 0;
  static final int FLAG_SET = 1;
  final int TYPE_NONE = 0;
  final int TYPE_SOLID = 1;
  final int TYPE_HAZARD = 2;
  static Vector registry = new Vector();
  boolean active = false;

  Sprite(MainCanvas canvas)
  {
    game = canvas;
  }

  void update()
  {
  }

  int moveLeft(int steps, int actorCount)
  {
    int move = steps;

    // 1000 skips the collision scan
    if(actorCount != 1000)
    {
      // Horizontal collision scan
      for(int step = 0; step < move; step++)
      {
        // Rows run from 1 to hitboxHeight / 2 - 1, offset from the vertical middle, so only the
        // lower half of the hitbox is probed.
        for(int row = 1; row < hitboxHeight / 2; row++)
        {
          int tile = game.tileAt(posX - step,
                                              posY + hitboxHeight / 2 + row - 2);
          // Only tile values 1 to 99 block leftward movement, while moveRight stops on any nonzero
          // tile.
          if(tile != 0 && tile < 100)
          {
            // Setting move to step also ends the outer loop, because step then exceeds move. For
            // example, steps 5 with a blocking tile at step 2 gives a move of 2, and a block at
            // the current column gives 0.
            move = step;
            break;
          }
        }
      }
    }

    if(game.lastHitActorId == actorCount)
    {
      // The value is negated so the HUD gets a signed move: leftward is negative and moveRight
      // stores it positive.
      game.hudFlashTimer = -move;
    }

    posX -= move;

    if(posX < 0)
    {
      posX = 0;
    }

    return move;
  }

  int moveRight(int steps, int actorCount)
  {
    // A negative request still moves right by its magnitude, and this method has no 1000 bypass.
    int move = Math.abs(steps);

    for(int step = 0; step < move; step++)
    {
      for(int row = 1; row < hitboxHeight / 2; row++)
      {
        int tile = game.tileAt(posX + hitboxWidth + step,
                                            posY + hitboxHeight / 2 + row - 2);
        if(tile != 0)
        {
          move = step;
          break;
        }
      }
    }

    if(game.lastHitActorId == actorCount)
    {
      game.hudFlashTimer = move;
    }

    posX += move;

    // The right clamp is (mapCols - 1) * 16, so 20 columns give a largest posX of 304.
    if(posX >= (game.mapCols - 1) * 16)
    {
      posX = (game.mapCols - 1) * 16;
    }

    return move;
  }

  void setActive(boolean value)
  {
    active = value;
  }

  /**
   * Toggles active for each actor using a 60-pixel margin around the screen. Actors with type 0
   * are skipped, types 50 and 51 are never deactivated here, and actors back inside the margin are
   * reactivated.
   */
  static void deactivateOffscreen()
  {
    for(int i = 0; i < game.actorList.length; i++)
    {
      // Type 0 actors are skipped outright, so their active flag is never changed here.
      if(game.actorList[i].type != 0)
      {
        // Actors more than 60 pixels outside the screen are deactivated,
        // except types 50 and 51
        if(game.actorList[i].posX -
                     game.cameraX <= -60)
        {
          // Off-screen left with margin
          if(game.actorList[i].type == 50 ||
             game.actorList[i].type == 51)
          {
            continue;
          }

          if(game.actorList[i].active)
          {
            game.actorList[i].setActive(false);
          }
        }
        else if(game.actorList[i].posX -
                          game.cameraX > game.screenWidth + 60)
        {
          // Off-screen right with margin
          if(game.actorList[i].type == 50 ||
             game.actorList[i].type == 51)
          {
            continue;
          }

          game.actorList[i].setActive(false);
        }
        else if(game.actorList[i].posY -
                          game.cameraY <= -60)
        {
          // Off-screen top with margin
          if(game.actorList[i].type == 50 ||
             game.actorList[i].type == 51)
          {
            continue;
          }

          game.actorList[i].setActive(false);
        }
        else if(game.actorList[i].posY -
                          game.cameraY > game.screenHeight + 60)
        {
          // Off-screen bottom with margin
          if(game.actorList[i].type == 50 ||
             game.actorList[i].type == 51)
          {
            continue;
          }

          game.actorList[i].setActive(false);
        }
        else if(!game.actorList[i].active)
        {
          // Reactivation happens only when the actor lies inside all four margins.
          game.actorList[i].setActive(true);
        }
      }
    }
  }

  void paint(Graphics g)
  {
  }
}
