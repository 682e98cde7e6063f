/*
 * Runs a trap 12 pixels wide that bounces the player when up is pressed while the player is lined
 * up with it. It sets the player's mode to 7, then for six ticks alternately lowers and raises the
 * player by 3 pixels while stepping through its sprite columns, and returns to rest mode 1.
 */
import javax.microedition.lcdui.Graphics;

class SpikeTrap extends Actor
{
  SpikeTrap(GameCanvas game)
  {
    super(game);
    
    mode = 1;
    facing = 1;
    dirX = 2;
    onScreen = false;

    hitboxOffsetX = 12;
    hitboxHeight = 36;

    animStep = 0;
  }
  
  void update()
  {
    // The trap's top + 30 must be within 5 pixels of player.worldY+5, and its left edge must lie
    // strictly between 2 and 10 pixels right of the player's world x (worldX + cameraX). For
    // example, a player world x of 100 needs a trap worldX from 103 to 109.
    if (((Actor.game.upHeld == 1) || (Actor.game.upKeyFlag == 1)) && (Math.abs(worldY - Actor.game.cameraY + 30 - (Actor.game.player.worldY + 5)) <= 5) && (worldX + 12 > Actor.game.player.worldX + Actor.game.cameraX + 14) && (worldX < Actor.game.player.worldX + Actor.game.cameraX + 24 - 14) && (Actor.game.player.mode != 7) && (Actor.game.player.hitTimer == 0))
    {
      Actor.game.player.mode = 7;
      
      mode = 2;
      animStep = 0;
      // Clearing upHeld consumes the press. Player mode 7 and hitTimer stop a retrigger during
      // the bounce.
      Actor.game.upHeld = 0;
    }
    advanceSpawn();
  }
  
  void draw(Graphics g)
  {
    switch (mode)
    {
      case 1: 
        g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 12, 36);
        
        g.drawImage(Actor.game.newImages[53], worldX - Actor.game.cameraX - 24, worldY - Actor.game.cameraY, 20);
        break;
      case 2: 
        g.setClip(worldX - Actor.game.cameraX, worldY - Actor.game.cameraY, 12, 36);
        
        // animStep 0 to 6 selects 12-pixel columns, and rest mode 1 shows the column at x 24.
        g.drawImage(Actor.game.newImages[53], worldX - Actor.game.cameraX - animStep * 12, worldY - Actor.game.cameraY, 20);
        break;
    }
  }
  
  void advanceSpawn()
  {
    switch (mode)
    {
      case 2: 
        animStep += 1;
        // animStep 1, 3 and 5 move the player down and 2, 4 and 6 move it up, three of each with
        // the same step of 3.
        if (animStep % 2 == 0)
        {
          Actor.game.player.moveUp(3);
        }
        else
        {
          Actor.game.player.fallDown(3);
        }
        if (animStep > 5)
        {
          animStep = 0;
          mode = 1;
        }
        break;
    }
  }
}
