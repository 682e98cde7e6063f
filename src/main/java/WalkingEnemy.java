/*
 * Runs an enemy whose position this class never changes; it alternates between waiting and
 * attacking. In mode 2 it waits 16 ticks, then flips its facing and attacks in mode 12 for 11
 * ticks, and can damage the player only on the first two attack ticks. Mode 14 returns to mode 2
 * once frame passes 10, or, once lives reach 0, hands over to death mode 15, which clears type.
 * update ends by calling advanceAnimation, which changes the mode and the counters frame and
 * groundY that draw reads to choose cells.
 */
import javax.microedition.lcdui.Graphics;

class WalkingEnemy extends Actor
{
  boolean grounded;
  
  /**
   * hitboxOffsetX 34 matches the body cell width, and frame 0 starts the 16-tick wait of mode 2.
   */
  WalkingEnemy(GameCanvas game)
  {
    super(game);
    
    mode = 2;
    facing = 1;
    dirX = 2;
    onScreen = false;
    groundY = 0;

    hitboxOffsetX = 34;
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
            if (facing == 1) {
                   
            } else {
                
            }
            break;
        default:
            break;
    }

    if (Math.abs(Actor.game.player.worldY - (worldY - Actor.game.cameraY)) <= 10)
    {
      if (worldX - Actor.game.cameraX > Actor.game.player.worldX)
      {
        
      }
      if ((mode != 12) && (mode != 1) && (mode != 15) && (mode != 14) && (Actor.game.player.mode != 15))
      {
        if ((Actor.game.player.worldX + 15 - (worldX - Actor.game.cameraX) > -25) && (Actor.game.player.worldX + 15 - (worldX - Actor.game.cameraX) < 17) && (facing != 1)) {}
        if ((Actor.game.player.worldX + 15 - (worldX - Actor.game.cameraX) > 17) && (Actor.game.player.worldX + 15 - (worldX - Actor.game.cameraX) < 72) && (facing != 0)) {}
      }
    }
    if (mode == 12)
    {
      if (facing == 1)
      {
        if ((Actor.game.player.worldX + 15 - (worldX - Actor.game.cameraX) >= -37) && (Actor.game.player.worldX + 15 - (worldX - Actor.game.cameraX) <= 38) && (Math.abs(Actor.game.player.worldY - (worldY - Actor.game.cameraY)) >= 10)) {}
        if (worldX + 24 - Actor.game.cameraX - Actor.game.player.worldX < 14) {}
      }
      else
      {
        if ((Actor.game.player.worldX + 15 - (worldX - Actor.game.cameraX) >= 17) && (Actor.game.player.worldX + 15 - (worldX - Actor.game.cameraX) <= 67) && (Math.abs(Actor.game.player.worldY - (worldY - Actor.game.cameraY)) >= 10)) {}
      }
    }
    // All mode and counter changes for this enemy happen in this call.
    advanceAnimation();
  }
  
  void draw(Graphics g)
  {
    // Strip images are clipped to one cell and shifted so that cell shows; anchor 20 is
    // Graphics.TOP|Graphics.LEFT. Calls to drawSpriteClipped pass the cell's source x instead.
    switch (mode)
    {
      case 2: 
        if (facing == 1)
        {
          Actor.game.drawSpriteClipped(g, Actor.game.newImages[48], worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 34, 34, 68, 0, 2);
        }
        else
        {
          g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 34, 33);
          
          // groundY 0 to 2 selects walking cells at x 0, 34 and 68, while facing 1 always draws
          // the cell at 68.
          g.drawImage(Actor.game.newImages[48], worldX - Actor.game.cameraX - groundY * 34, worldY - Actor.game.cameraY, 20);
        }
        break;
      case 12: 
        // Facing 1 draws the 67-pixel attack frame 33 pixels left so it reaches past the body on
        // that side. Frames 0 to 3 show its first cell, 4 and 5 its second, and later frames the
        // plain body cell.
        if (facing == 1)
        {
          if ((frame == 0) || (frame == 1))
          {
            g.setClip(worldX - Actor.game.cameraX - 33, worldY - Actor.game.cameraY, 67, 33);
            
            g.drawImage(Actor.game.npc3Image, worldX - Actor.game.cameraX - 33, worldY - Actor.game.cameraY, 20);
          }
          else if ((frame == 2) || (frame == 3))
          {
            g.setClip(worldX - Actor.game.cameraX - 33, worldY - Actor.game.cameraY, 67, 33);
            
            g.drawImage(Actor.game.npc3Image, worldX - Actor.game.cameraX - 33, worldY - Actor.game.cameraY, 20);
          }
          else if ((frame > 3) && (frame < 6))
          {
            g.setClip(worldX - Actor.game.cameraX - 33, worldY - Actor.game.cameraY, 67, 33);
            
            g.drawImage(Actor.game.npc3Image, worldX - Actor.game.cameraX - 67 - 33, worldY - Actor.game.cameraY, 20);
          }
          else
          {
            g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 34, 33);
            
            g.drawImage(Actor.game.newImages[48], worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 20);
          }
        }
        else
        {
          if ((frame == 0) || (frame == 1)) {
            Actor.game.drawSpriteClipped(g, Actor.game.npc3Image, worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 67, 33, 0, 0, 2);
          } else if ((frame == 2) || (frame == 3)) {
            Actor.game.drawSpriteClipped(g, Actor.game.npc3Image, worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 67, 33, 67, 0, 2);
          } else if ((frame > 3) && (frame < 6)) {
            Actor.game.drawSpriteClipped(g, Actor.game.npc3Image, worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 67, 33, 67, 0, 2);
          } else {
            g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 34, 33);
            
            g.drawImage(Actor.game.newImages[48], worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 20);
          }
        }
        break;
      case 14: 
        // Frames below 4 show the first 34x38 cell of npc4Image, raised 5 pixels; later frames
        // show the second.
        if (frame < 4)
        {
          g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY - 5, 34, 38);
          
          g.drawImage(Actor.game.npc4Image, worldX - Actor.game.cameraX, worldY - Actor.game.cameraY - 5, 20);
        }
        else
        {
          g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY - 5, 34, 38);
          
          g.drawImage(Actor.game.npc4Image, worldX - Actor.game.cameraX - 34, worldY - Actor.game.cameraY - 5, 20);
        }
        break;
      case 15: 
        g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 35, 34);
        
        // Death cells start at x 102 and step 35 pixels per frame.
        g.drawImage(Actor.game.newImages[48], worldX - Actor.game.cameraX - 102 - frame * 35, worldY - Actor.game.cameraY, 20);
    }
  }
  
  void advanceAnimation()
  {
    switch (mode)
    {
      // A fatal hit switches to mode 15 with frame 0, and the increment below still runs this
      // tick. So the death sequence starts at frame 1 and clears type two ticks later, when frame
      // reaches 3.
      case 14: 
        if (lives <= 0)
        {
          mode = 15;
          frame = 0;
        }
        frame += 1;
        if (frame > 10)
        {
          frame = 0;
          mode = 2;
        }
        break;
      case 15: 
        frame += 1;
        if (frame == 3) {
          type = 0;
        }
        break;
      case 2: 
        // groundY advances only on every third globalTick, so the walk cycle runs at a third of
        // the tick rate.
        if (Actor.game.globalTick % 3 == 0) {
          groundY += 1;
        }
        if (groundY > 2) {
          groundY = 0;
        }
        frame += 1;
        // After 16 ticks the enemy turns round and attacks: facing flips, frame restarts to count
        // the attack, and groundY resets so the attack's cell cycle begins at 0.
        if (frame > 15)
        {
          if (facing == 1)
          {
            facing = 0;
            frame = 0;
          }
          else
          {
            facing = 1;
            frame = 0;
          }
          mode = 12;
          groundY = 0;
        }
        break;
      case 12: 
        // frame is read before its increment, so damage can land only at frame 0 and 1, and not
        // while the player is in mode 14 or 16 or has blockState set. Each hit costs 1 life and
        // puts the player in mode 14.
        if ((Actor.game.player.mode != 14) && (Actor.game.player.mode != 16) && (Actor.game.player.blockState == 0) && (frame < 2)) {
          if (facing == 1)
          {
            // Facing 1, the reach extends 20 pixels left of the body. The player counts as 24 wide
            // and 29 tall from its worldX and worldY, compared against the enemy's world position
            // minus the camera.
            if ((Actor.game.player.worldX + 24 > worldX - Actor.game.cameraX - 20) && (Actor.game.player.worldX < worldX - Actor.game.cameraX + 33 - 14) && (Actor.game.player.worldY + 29 > worldY - Actor.game.cameraY + 12) && (Actor.game.player.worldY < worldY - Actor.game.cameraY + 20))
            {
              Actor.game.player.lives -= 1;
              Actor.game.player.mode = 14;
            }
          }
          else if ((Actor.game.player.worldX + 24 - 4 > worldX - Actor.game.cameraX) && (Actor.game.player.worldX < worldX - Actor.game.cameraX + 33 + 20) && (Actor.game.player.worldY + 29 > worldY - Actor.game.cameraY + 22) && (Actor.game.player.worldY < worldY - Actor.game.cameraY + 20))
          {
            Actor.game.player.lives -= 1;
            Actor.game.player.mode = 14;
          }
        }
        // Frames 1 and 2 each raise groundY by one (wrapping past 3), after which it holds at 0.
        // At frame 11 the attack ends and mode 2 resumes with frame 0.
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
        if (frame > 10)
        {
          frame = 0;
          mode = 2;
        }
        break;
    }
  }
}
