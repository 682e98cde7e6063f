/*
 * Runs an enemy through four modes: 2 patrols a ledge, 18 charges at double speed, 12 strikes, and
 * 14 plays a six-tick sequence. Each tick, update first walks the enemy and turns it at a wall or
 * a ledge end. It then compares the enemy's screen position (worldX minus cameraX) with the
 * player's worldX and worldY, which this code treats as screen coordinates, to switch between
 * charging and striking, and finally calls advanceAnimation. advanceAnimation steps groundY and
 * frame, which draw reads to pick 24-pixel sprite cells, and it applies the strike's damage to the
 * player.
 */
import javax.microedition.lcdui.Graphics;

class JumpingEnemy extends Actor
{
  boolean grounded;
  
  JumpingEnemy(GameCanvas game)
  {
    super(game);
    
    // Starts patrolling in mode 2, facing 1 (walking left) at speed 2. hitboxOffsetX and
    // hitboxHeight match the 24x30 sprite cell, and the right-hand ledge probe in update uses
    // hitboxOffsetX as the body width.
    mode = 2;
    facing = 1;
    dirX = 2;
    onScreen = false;
    groundY = 0;

    hitboxOffsetX = 24;
    hitboxHeight = 30;

    animStep = 2;
    idleTimer = 0;
    grounded = false;
    frame = 0;
    lives = 3;
  }
  
  void update()
  {
    switch (mode) {
        case 2:
        case 18:
            // Facing 1 walks left, probing dirX+2 pixels left of worldX; for example worldX 100
            // and dirX 2 give x 96. The tile at mid-body height (worldY+15) must be empty and the
            // tile just under the feet (worldY+30) solid, otherwise the enemy turns.
            if (facing == 1) {
                if ((Actor.game.tileAt(worldX + 2 - dirX - 4, worldY + 15) == 0) && (Actor.game.tileAt(worldX + 2 - dirX - 4, worldY + 30) != 0)) {
                    moveLeft(dirX, dirY);
                } else {
                    // Turning also drops any charge: mode goes back to 2 and speed to 2, so a
                    // charging enemy stops at a ledge rather than carrying on at speed 4.
                    animStep = -1;
                    facing = 0;
                    mode = 2;
                    idleTimer = 10;
                    if (dirX != 2) {
                        dirX = 2;
                    }
                }
            } else if ((Actor.game.tileAt(worldX + hitboxOffsetX + dirX + 4 - 3 + 10, worldY + 15) == 0) && (Actor.game.tileAt(worldX + hitboxOffsetX + dirX + 4 - 3, worldY + 30) != 0)) {
                // Facing 0 walks right. With worldX 100, hitboxOffsetX 24 and dirX 2, the floor
                // probe is at x 127 and the wall probe ten pixels further on, at 137.
                moveRight(dirX, dirY);
            } else {
                facing = 1;
                animStep = 8;
                mode = 2;
                idleTimer = 0;
                if (dirX != 2) {
                    dirX = 2;
                }
            }
            break;
        default:
            break;
    }

    // Charge and strike logic runs only when the enemy's top, in screen space, is within 10 pixels
    // of the player's worldY+5, so both stand on about the same row.
    if (Math.abs(worldY - Actor.game.cameraY - (Actor.game.player.worldY + 5)) <= 10)
    {
      if (worldX - Actor.game.cameraX > Actor.game.player.worldX)
      {
        
      }
      // Excluding modes 12, 1, 18 and 14 means a charge starts only from patrol, and never while
      // the player is in mode 15.
      if ((mode != 12) && (mode != 1) && (mode != 18) && (mode != 14) && (Actor.game.player.mode != 15)) {
        if (facing == 1)
        {
          // Facing left, the enemy charges when the player's x+15 lies between 60 pixels left and
          // 20 pixels right of the enemy's screen x. For example, screen x 100 and player worldX
          // 50 give -35, so dirX becomes 4 and mode becomes 18.
          if ((Actor.game.player.worldX + 15 - (worldX - Actor.game.cameraX) > -60) && (Actor.game.player.worldX + 15 - (worldX - Actor.game.cameraX) < 20))
          {
            dirX = 4;
            mode = 18;
          }
        }
        else
        {
          // Facing right, the player's left edge must lie between 20 pixels left and 60 pixels
          // right of the enemy's right edge (screen x + 24).
          if ((Actor.game.player.worldX - (worldX + 24 - Actor.game.cameraX) > -20) && (Actor.game.player.worldX - (worldX + 24 - Actor.game.cameraX) < 60))
          {
            dirX = 4;
            mode = 18;
          }
        }
      }
      // While charging, a close enough player starts a strike. frame and groundY are reset so the
      // strike begins at its first cell. The facing checks turn the enemy toward a player who has
      // run past it.
      if (mode == 18) {
        if (facing == 1)
        {
          if ((Actor.game.player.worldX + 24 - (worldX - Actor.game.cameraX) > -5) && (Actor.game.player.worldX + 24 - (worldX - Actor.game.cameraX) < 20))
          {
            mode = 12;
            groundY = 0;
            frame = 0;
          }
          // With screen x 100, any player worldX above 110 makes 124 - worldX fall below 14, so
          // the enemy turns to face right.
          if (worldX + 24 - Actor.game.cameraX - Actor.game.player.worldX < 14) {
            facing = 0;
          }
        }
        else
        {
          if ((Actor.game.player.worldX - (worldX + 24 - Actor.game.cameraX) > -20) && (Actor.game.player.worldX - (worldX + 24 - Actor.game.cameraX) < 5))
          {
            mode = 12;
            groundY = 0;
            frame = 0;
          }
          // Facing right, the enemy turns left once the player's worldX drops below screen x - 9,
          // for example below 91 at screen x 100.
          if (worldX + 24 - Actor.game.cameraX - Actor.game.player.worldX > 33) {
            facing = 1;
          }
        }
      }
    }
    // At frame 0 of a strike (on entry and every 16 ticks), the enemy rechecks its reach and goes
    // back to charging if the player is out of range. This block runs after the one above, so a
    // strike entered this tick is rechecked at once against the same positions.
    if ((mode == 12) && (frame == 0))
    {
      if (facing == 1)
      {
        if ((Actor.game.player.worldX + 24 - (worldX - Actor.game.cameraX) < -20) || (Actor.game.player.worldX + 25 - (worldX - Actor.game.cameraX) > 38))
        {
          dirX = 4;
          mode = 18;
        }
        if (worldX + 24 - Actor.game.cameraX - Actor.game.player.worldX < 14) {
          facing = 0;
        }
      }
      else
      {
        if ((Actor.game.player.worldX - (worldX + 25 - Actor.game.cameraX) < -38) || (Actor.game.player.worldX - (worldX + 25 - Actor.game.cameraX) > 20))
        {
          dirX = 4;
          mode = 18;
        }
        if (worldX + 24 - Actor.game.cameraX - Actor.game.player.worldX > 33) {
          facing = 1;
        }
      }
      // Prints the gap between the player's bottom (worldY+29) and the enemy's bottom (screen y +
      // 30), the same value the second test below uses.
      System.out.println(new StringBuffer().append("iy=").append(Actor.game.player.worldY + 29 - (worldY + 30 - Actor.game.cameraY)).toString());
      // The player is out of reach vertically if its bottom is more than 40 pixels below the
      // enemy's top, or more than 14 pixels above the enemy's bottom.
      if ((Actor.game.player.worldY + 29 - (worldY - Actor.game.cameraY) > 40) || (Actor.game.player.worldY + 29 - (worldY + 30 - Actor.game.cameraY) < -14))
      {
        dirX = 4;
        mode = 18;
      }
    }
    // Called every tick whatever the mode, so counters and strike damage advance even when the row
    // check above fails.
    advanceAnimation();
  }
  
  void draw(Graphics g)
  {
    // Each branch clips to one cell and shifts the strip image left so only that cell shows;
    // anchor 20 is Graphics.TOP|Graphics.LEFT. Branches that use game.drawSpriteClipped pass the
    // cell's source x instead.
    switch (mode)
    {
      case 2: 
        if (facing == 1)
        {
          g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 24, 30);
          
          // In patrol, groundY runs 0 to 2, selecting cells at x 0, 24 and 48.
          g.drawImage(Actor.game.newImages[45], worldX - Actor.game.cameraX - groundY * 24, worldY - Actor.game.cameraY, 20);
          // The spear is a 4x36 strip that starts 10 pixels above the head, so it needs its own
          // clip, set after the body is drawn.
          g.setClip(worldX - Actor.game.cameraX + 3, worldY - Actor.game.cameraY - 10, 4, 36);
          
          g.drawImage(Actor.game.spearImage, worldX - Actor.game.cameraX + 3, worldY - Actor.game.cameraY - 10, 20);
        }
        else
        {
          Actor.game.drawSpriteClipped(g, Actor.game.newImages[45], worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 24, 30, groundY * 24, 0, 2);
          
          g.setClip(worldX - Actor.game.cameraX + 18, worldY - Actor.game.cameraY - 10, 4, 36);
          
          g.drawImage(Actor.game.spearImage, worldX - Actor.game.cameraX + 18, worldY - Actor.game.cameraY - 10, 20);
        }
        break;
      // Strike frames 0 to 3 use body cells; frame 4 and later switch to the 45x35 npc2Prop
      // frames. When facing left these are drawn 21 pixels left and 5 up, so the wider image
      // reaches forward.
      case 12: 
        if (facing == 1)
        {
          if ((frame == 0) || (frame == 1))
          {
            Actor.game.drawSpriteClipped(g, Actor.game.newImages[45], worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 24, 30, 24, 0, 2);
          }
          else if ((frame == 2) || (frame == 3))
          {
            g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 24, 30);
            
            g.drawImage(Actor.game.newImages[45], worldX - Actor.game.cameraX - 72, worldY - Actor.game.cameraY, 20);
          }
          else if ((frame == 4) || (frame == 5))
          {
            Actor.game.drawSpriteClipped(g, Actor.game.npc2Prop, worldX - Actor.game.cameraX - 21, worldY - Actor.game.cameraY - 5, 45, 35, 0, 0, 2);
          }
          else
          {
            Actor.game.drawSpriteClipped(g, Actor.game.npc2Prop, worldX - Actor.game.cameraX - 21, worldY - Actor.game.cameraY - 5, 45, 35, 45, 0, 2);
          }
        }
        else if ((frame == 0) || (frame == 1))
        {
          Actor.game.drawSpriteClipped(g, Actor.game.newImages[45], worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 24, 30, 120, 0, 2);
        }
        else if ((frame == 2) || (frame == 3))
        {
          Actor.game.drawSpriteClipped(g, Actor.game.newImages[45], worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 24, 30, 72, 0, 2);
        }
        else if ((frame == 4) || (frame == 5))
        {
          g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY - 5, 45, 35);
          
          g.drawImage(Actor.game.npc2Prop, worldX - Actor.game.cameraX, worldY - Actor.game.cameraY - 5, 20);
        }
        else
        {
          g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY - 5, 45, 35);
          
          g.drawImage(Actor.game.npc2Prop, worldX - Actor.game.cameraX - 45, worldY - Actor.game.cameraY - 5, 20);
        }
        break;
      case 14: 
        if (facing == 1)
        {
          g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 24, 30);
          
          g.drawImage(Actor.game.newImages[45], worldX - Actor.game.cameraX - 144, worldY - Actor.game.cameraY, 20);
        }
        else
        {
          Actor.game.drawSpriteClipped(g, Actor.game.newImages[45], worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 24, 30, 144, 0, 2);
        }
        break;
      // When charging, spear2Image is a horizontal 36x4 strip at mid-body, and groundY 0 or 1
      // picks the run cell at x 72 or 96.
      case 18: 
        if (facing == 1)
        {
          g.setClip(worldX - Actor.game.cameraX - 11, worldY - Actor.game.cameraY + 21, 36, 4);
          
          g.drawImage(Actor.game.spear2Image, worldX - Actor.game.cameraX - 11, worldY - Actor.game.cameraY + 21, 20);
          g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 24, 30);
          
          g.drawImage(Actor.game.newImages[45], worldX - Actor.game.cameraX - groundY * 24 - 72, worldY - Actor.game.cameraY, 20);
        }
        else
        {
          Actor.game.drawSpriteClipped(g, Actor.game.spear2Image, worldX - Actor.game.cameraX - 4, worldY - Actor.game.cameraY + 21, 36, 4, 0, 0, 2);
          
          Actor.game.drawSpriteClipped(g, Actor.game.newImages[45], worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 24, 30, groundY * 24 + 72, 0, 2);
        }
        break;
    }
  }
  
  void advanceAnimation()
  {
    // Advances the per-mode counters after update has chosen the mode; groundY here serves as the
    // sprite cell index that draw reads.
    switch (mode)
    {
      case 14: 
        frame += 1;
        if (frame > 5)
        {
          frame = 0;
          // After six ticks it resumes striking. When lives are gone, it clears type and stays
          // in mode 14.
          if (lives <= 0) {
            type = 0;
          } else {
            mode = 12;
          }
        }
        break;
      // A charge alternates two run cells (groundY 0 and 1), while patrol below cycles three (0,
      // 1, 2).
      case 18: 
        groundY += 1;
        if (groundY > 1) {
          groundY = 0;
        }
        break;
      case 2: 
        groundY += 1;
        if (groundY > 2) {
          groundY = 0;
        }
        break;
      case 12: 
        // Damage is tested on every strike tick while the player is not in mode 16 or 14 and has
        // blockState 0. Putting the player into mode 14 stops this test repeating while the player
        // stays in that mode.
        if ((Actor.game.player.mode != 16) && (Actor.game.player.mode != 14) && (Actor.game.player.blockState == 0) && (groundY <= 2)) {
          if (facing == 1)
          {
            // Facing left, the hit box runs from 15 pixels left of the enemy to its right edge and
            // from screen y + 6 to + 30. The player is taken as 24x29 from its worldX and worldY.
            if ((Actor.game.player.worldX + 24 > worldX - Actor.game.cameraX - 15) && (Actor.game.player.worldX < worldX - Actor.game.cameraX + 24) && (Actor.game.player.worldY + 29 > worldY - Actor.game.cameraY + 6) && (Actor.game.player.worldY < worldY - Actor.game.cameraY + 30))
            {
              Actor.game.player.lives -= 3;
              Actor.game.player.mode = 14;
            }
          }
          else if ((Actor.game.player.worldX + 24 > worldX - Actor.game.cameraX) && (Actor.game.player.worldX < worldX - Actor.game.cameraX + 24 + 20) && (Actor.game.player.worldY + 29 > worldY - Actor.game.cameraY + 6) && (Actor.game.player.worldY < worldY - Actor.game.cameraY + 30))
          {
            Actor.game.player.lives -= 3;
            Actor.game.player.mode = 14;
          }
        }
        // Starting from the 0 that update sets on entry, frames 1 and 2 raise groundY to 1 and 2,
        // and from frame 3 it stays 0. frame wraps after 15, giving a 16-tick strike cycle whose
        // frame 0 triggers the range recheck in update.
        frame += 1;
        if (frame < 3)
        {
          groundY += 1;
          if (groundY > 3) {
            groundY = 0;
          }
        }
        else
        {
          groundY = 0;
        }
        if (frame > 15) {
          frame = 0;
        }
        // A strike always ends back in patrol once the player is in mode 15.
        if (Actor.game.player.mode == 15) {
          mode = 2;
        }
        break;
    }
  }
}
