/*
 * Drives an enemy through patrol (state 2), charge (18), spear attack (12) and hurt (14). update()
 * walks or turns the sprite using tile probes just ahead of it, compares its scroll-adjusted
 * position with the player's to move between patrol, charge and attack, and always ends by calling
 * advanceFrame(). advanceFrame() steps the animation counters, damages the player during the
 * thrust and ends the hurt state. paint() draws only from state, direction, idleFrames and
 * counter, so it shows whatever the last update left.
 */
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

class PlayerSprite2
  extends Sprite
{
  boolean attacking;
  
  /**
   * Starts on patrol facing left (direction 1 walks through moveLeft) at speed 2 with three
   * health; hitboxOffset 24 and hitHeight 30 match the 24x30 body clip used in paint().
   */
  PlayerSprite2(GameScreen gameScreen)
  {
    super(gameScreen);
    this.state = 2;
    this.direction = 1;
    this.speed = 2;
    this.onScreen = false;
    this.idleFrames = 0;
    this.hitboxOffset = 24;
    this.hitHeight = 30;
    this.frame = 2;
    this.vertical = 0;
    this.attacking = false;
    this.counter = 0;
    this.health = 3;
  }
  
  void update()
  {
    // Patrol: walk until a wall or a ledge is ahead, then turn around
    switch (this.state)
    {
    case 2: 
    case 18: 
      // The probe column sits just past the leading edge: x - 4 at patrol speed 2, x - 6 at charge
      // speed 4. A step is taken only if the tile at body height (y + 15) is empty and the tile at
      // foot level (y + 30) is solid, so a wall or a ledge edge both turn the sprite.
      if (this.direction == 1)
      {
        if ((Sprite.screen.tileAt(this.x + 2 - this.speed - 4, this.y + 15) == 0) && (Sprite.screen.tileAt(this.x + 2 - this.speed - 4, this.y + 30) != 0))
        {
          moveLeft(this.speed, this.lifeSpan);
        }
        else
        {
          // Blocked: face right, return to patrol and drop back to speed 2, so a charge into a
          // wall or over a ledge ends here.
          this.frame = -1;
          this.direction = 0;
          this.state = 2;
          this.vertical = 10;
          if (this.speed != 2) {
            this.speed = 2;
          }
        }
      }
      else if ((Sprite.screen.tileAt(this.x + this.hitboxOffset + this.speed + 4 - 3, this.y + 15) == 0) && (Sprite.screen.tileAt(this.x + this.hitboxOffset + this.speed + 4 - 3, this.y + 30) != 0))
      {
        // The right probe is at x + hitboxOffset + speed + 1, for example x + 27 at patrol speed,
        // just past the right edge of the 24-wide body.
        moveRight(this.speed, this.lifeSpan);
      }
      else
      {
        // Mirror of the left turn; frame and vertical get the right-facing values.
        this.direction = 1;
        this.frame = 8;
        this.state = 2;
        this.vertical = 0;
        if (this.speed != 2) {
          this.speed = 2;
        }
      }
      break;
    default: 
      break;
    }
    // Player on roughly the same height: charge and attack
    if (Math.abs(this.y - Sprite.screen.scrollY - (Sprite.screen.player.y + 5)) <= 10)
    {
      if (this.x - Sprite.screen.scrollX > Sprite.screen.player.x) {}
      // Player coordinates are in screen space, so scroll is subtracted from this sprite's
      // position before every comparison; this block runs only when the sprite's top is within 10
      // pixels of player.y + 5. A charge can only start when the state is none of 12, 1, 18 and 14
      // and the player's state is not 15.
      if ((this.state != 12) && (this.state != 1) && (this.state != 18) && (this.state != 14) && (Sprite.screen.player.state != 15))
      {
        if (this.direction == 1)
        {
          // Facing left with the sprite at screen x 100 and the player at x 50: 50 + 15 - 100 =
          // -35, inside (-60, 20), so the sprite charges at speed 4.
          if ((Sprite.screen.player.x + 15 - (this.x - Sprite.screen.scrollX) > -60) && (Sprite.screen.player.x + 15 - (this.x - Sprite.screen.scrollX) < 20))
          {
            this.speed = 4;
            this.state = 18;
          }
        }
        else if ((Sprite.screen.player.x - (this.x + 24 - Sprite.screen.scrollX) > -20) && (Sprite.screen.player.x - (this.x + 24 - Sprite.screen.scrollX) < 60))
        {
          // Facing right, the window is measured from the sprite's right edge (x + 24) and spans
          // -20 to 60.
          this.speed = 4;
          this.state = 18;
        }
      }
      // While charging, enter the attack once the player is in thrust range, resetting both
      // counters so the animation and the hit window start from the beginning.
      if (this.state == 18) {
        if (this.direction == 1)
        {
          if ((Sprite.screen.player.x + 24 - (this.x - Sprite.screen.scrollX) > -5) && (Sprite.screen.player.x + 24 - (this.x - Sprite.screen.scrollX) < 20))
          {
            this.state = 12;
            this.idleFrames = 0;
            this.counter = 0;
          }
          // Turn around once the player has passed: the sprite's right edge is less than 14 pixels
          // beyond player.x.
          if (this.x + 24 - Sprite.screen.scrollX - Sprite.screen.player.x < 14) {
            this.direction = 0;
          }
        }
        else
        {
          if ((Sprite.screen.player.x - (this.x + 24 - Sprite.screen.scrollX) > -20) && (Sprite.screen.player.x - (this.x + 24 - Sprite.screen.scrollX) < 5))
          {
            this.state = 12;
            this.idleFrames = 0;
            this.counter = 0;
          }
          // Facing right, turn back when the right edge is more than 33 pixels past player.x.
          if (this.x + 24 - Sprite.screen.scrollX - Sprite.screen.player.x > 33) {
            this.direction = 1;
          }
        }
      }
    }
    // At the start of an attack cycle: resume the charge if the player moved out of reach
    if ((this.state == 12) && (this.counter == 0))
    {
      // Runs only on counter 0, the first tick of each 16-tick attack cycle, so a thrust under way
      // always finishes before the sprite can chase again. The reach bounds here are wider than
      // those that start an attack, so the sprite does not flip between the two states at the
      // edge.
      if (this.direction == 1)
      {
        if ((Sprite.screen.player.x + 24 - (this.x - Sprite.screen.scrollX) < -20) || (Sprite.screen.player.x + 25 - (this.x - Sprite.screen.scrollX) > 38))
        {
          this.speed = 4;
          this.state = 18;
        }
        if (this.x + 24 - Sprite.screen.scrollX - Sprite.screen.player.x < 14) {
          this.direction = 0;
        }
      }
      else
      {
        if ((Sprite.screen.player.x - (this.x + 25 - Sprite.screen.scrollX) < -38) || (Sprite.screen.player.x - (this.x + 25 - Sprite.screen.scrollX) > 20))
        {
          this.speed = 4;
          this.state = 18;
        }
        if (this.x + 24 - Sprite.screen.scrollX - Sprite.screen.player.x > 33) {
          this.direction = 1;
        }
      }
      // A vertical gap also resumes the charge in either direction; state 18 then holds until the
      // walk probes turn the sprite or the range check above starts another attack.
      if ((Sprite.screen.player.y + 29 - (this.y - Sprite.screen.scrollY) > 40) || (Sprite.screen.player.y + 29 - (this.y + 30 - Sprite.screen.scrollY) < -14))
      {
        this.speed = 4;
        this.state = 18;
      }
    }
    // Called after the state decisions so animation and hit checks use the state just chosen.
    advanceFrame();
  }
  
  void paint(Graphics graphics)
  {
    // The DirectGraphics wrapper is taken from the current Graphics on every paint, because the
    // mirrored and rotated draws below go through it.
    Sprite.screen.dg = DirectUtils.getDirectGraphics(graphics);
    switch (this.state)
    {
    case 2: 
      if (this.direction == 1)
      {
        // Frames are drawn by clipping to the 24x30 body box and offsetting the whole sheet so
        // column idleFrames (0 to 2 on patrol) lands inside the clip; anchor 20 is top-left.
        graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 24, 30);
        graphics.drawImage(Sprite.screen.images[45], this.x - Sprite.screen.scrollX - this.idleFrames * 24, this.y - Sprite.screen.scrollY, 20);
        // Upright spear in a 4x36 strip starting 10 pixels above the body.
        graphics.setClip(this.x - Sprite.screen.scrollX + 3, this.y - Sprite.screen.scrollY - 10, 4, 36);
        graphics.drawImage(Sprite.screen.spearImage, this.x - Sprite.screen.scrollX + 3, this.y - Sprite.screen.scrollY - 10, 20);
      }
      else
      {
        graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 24, 30);
        // 8192 is the DirectGraphics horizontal flip; right-facing frames use the mirrored sheet
        // with an extra -72 offset.
        Sprite.screen.dg.drawImage(Sprite.screen.images[45], this.x - Sprite.screen.scrollX - this.idleFrames * 24 - 72, this.y - Sprite.screen.scrollY, 20, 8192);
        graphics.setClip(this.x - Sprite.screen.scrollX + 18, this.y - Sprite.screen.scrollY - 10, 4, 36);
        graphics.drawImage(Sprite.screen.spearImage, this.x - Sprite.screen.scrollX + 18, this.y - Sprite.screen.scrollY - 10, 20);
      }
      break;
    case 12: 
      if (this.direction == 1)
      {
        if ((this.counter == 0) || (this.counter == 1))
        {
          graphics.setClip(this.x - Sprite.screen.scrollX - 11, this.y - Sprite.screen.scrollY + 21, 36, 4);
          // The spear is rotated 90 degrees into a 36x4 strip at y + 21 reaching 11 pixels left of
          // the body; the body frame changes every two ticks of counter.
          Sprite.screen.dg.drawImage(Sprite.screen.spearImage, this.x - Sprite.screen.scrollX - 11, this.y - Sprite.screen.scrollY + 21, 20, 90);
          graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 24, 30);
          graphics.drawImage(Sprite.screen.images[45], this.x - Sprite.screen.scrollX - 120, this.y - Sprite.screen.scrollY, 20);
        }
        else if ((this.counter == 2) || (this.counter == 3))
        {
          graphics.setClip(this.x - Sprite.screen.scrollX - 11, this.y - Sprite.screen.scrollY + 21, 36, 4);
          Sprite.screen.dg.drawImage(Sprite.screen.spearImage, this.x - Sprite.screen.scrollX - 11, this.y - Sprite.screen.scrollY + 21, 20, 90);
          graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 24, 30);
          graphics.drawImage(Sprite.screen.images[45], this.x - Sprite.screen.scrollX - 72, this.y - Sprite.screen.scrollY, 20);
        }
        else if ((this.counter == 4) || (this.counter == 5))
        {
          // Ticks 4 and 5 draw a wider 45x35 thrust frame from npcImage2, starting 21 pixels left
          // of the body.
          graphics.setClip(this.x - Sprite.screen.scrollX - 21, this.y - Sprite.screen.scrollY - 5, 45, 35);
          Sprite.screen.dg.drawImage(Sprite.screen.npcImage2, this.x - Sprite.screen.scrollX - 21 - 45, this.y - Sprite.screen.scrollY - 5, 20, 8192);
        }
        else
        {
          // Counter values 6 to 15 all land here and hold the other npcImage2 column.
          graphics.setClip(this.x - Sprite.screen.scrollX - 21, this.y - Sprite.screen.scrollY - 5, 45, 35);
          Sprite.screen.dg.drawImage(Sprite.screen.npcImage2, this.x - Sprite.screen.scrollX - 21, this.y - Sprite.screen.scrollY - 5, 20, 8192);
        }
      }
      else if ((this.counter == 0) || (this.counter == 1))
      {
        graphics.setClip(this.x - Sprite.screen.scrollX - 4, this.y - Sprite.screen.scrollY + 21, 36, 4);
        // Facing right, the spear is rotated 270 degrees and starts 4 pixels left of the body, so
        // it reaches past its right side.
        Sprite.screen.dg.drawImage(Sprite.screen.spearImage, this.x - Sprite.screen.scrollX - 4, this.y - Sprite.screen.scrollY + 21, 20, 270);
        graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 24, 30);
        Sprite.screen.dg.drawImage(Sprite.screen.images[45], this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 20, 8192);
      }
      else if ((this.counter == 2) || (this.counter == 3))
      {
        graphics.setClip(this.x - Sprite.screen.scrollX - 4, this.y - Sprite.screen.scrollY + 21, 36, 4);
        Sprite.screen.dg.drawImage(Sprite.screen.spearImage, this.x - Sprite.screen.scrollX - 4, this.y - Sprite.screen.scrollY + 21, 20, 270);
        graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 24, 30);
        Sprite.screen.dg.drawImage(Sprite.screen.images[45], this.x - Sprite.screen.scrollX - 48, this.y - Sprite.screen.scrollY, 20, 8192);
      }
      else if ((this.counter == 4) || (this.counter == 5))
      {
        graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY - 5, 45, 35);
        // Right-facing thrust frames start at the body's left edge and extend 21 pixels past its
        // right.
        graphics.drawImage(Sprite.screen.npcImage2, this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY - 5, 20);
      }
      else
      {
        graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY - 5, 45, 35);
        graphics.drawImage(Sprite.screen.npcImage2, this.x - Sprite.screen.scrollX - 45, this.y - Sprite.screen.scrollY - 5, 20);
      }
      break;
    case 14: 
      // Blink while hurt
      if (Sprite.screen.frameCounter % 2 == 0) {
        if (this.direction == 1)
        {
          graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 24, 30);
          // The hurt frame reuses the body column shown on attack ticks 0 and 1.
          graphics.drawImage(Sprite.screen.images[45], this.x - Sprite.screen.scrollX - 120, this.y - Sprite.screen.scrollY, 20);
        }
        else
        {
          graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 24, 30);
          Sprite.screen.dg.drawImage(Sprite.screen.images[45], this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 20, 8192);
        }
      }
      break;
    case 18: 
      if (this.direction == 1)
      {
        graphics.setClip(this.x - Sprite.screen.scrollX - 11, this.y - Sprite.screen.scrollY + 21, 36, 4);
        Sprite.screen.dg.drawImage(Sprite.screen.spearImage, this.x - Sprite.screen.scrollX - 11, this.y - Sprite.screen.scrollY + 21, 20, 90);
        graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 24, 30);
        // Charging alternates sheet columns 3 and 4 (idleFrames 0 or 1) through the -72 base
        // offset.
        graphics.drawImage(Sprite.screen.images[45], this.x - Sprite.screen.scrollX - this.idleFrames * 24 - 72, this.y - Sprite.screen.scrollY, 20);
      }
      else
      {
        graphics.setClip(this.x - Sprite.screen.scrollX - 4, this.y - Sprite.screen.scrollY + 21, 36, 4);
        Sprite.screen.dg.drawImage(Sprite.screen.spearImage, this.x - Sprite.screen.scrollX - 4, this.y - Sprite.screen.scrollY + 21, 20, 270);
        graphics.setClip(this.x - Sprite.screen.scrollX, this.y - Sprite.screen.scrollY, 24, 30);
        Sprite.screen.dg.drawImage(Sprite.screen.images[45], this.x - Sprite.screen.scrollX - this.idleFrames * 24 - 24, this.y - Sprite.screen.scrollY, 20, 8192);
      }
      break;
    default: 
      break;
    }
  }
  
  /**
   * Advances counters once per tick; states other than 2, 18, 14 and 12 change nothing.
   */
  void advanceFrame()
  {
    switch (this.state)
    {
    default: 
      return;
    case 2: 
      // Patrol cycles idleFrames through 0, 1, 2.
      this.idleFrames += 1;
      if (this.idleFrames > 2) {
        this.idleFrames = 0;
      }
      break;
    case 18: 
      // Charge cycles idleFrames between 0 and 1.
      this.idleFrames += 1;
      if (this.idleFrames > 1) {
        this.idleFrames = 0;
      }
      break;
    case 14: 
      // When counter passes 5 it is reset; the sprite is deactivated if health has run out,
      // otherwise it goes back to attacking from counter 0.
      this.counter += 1;
      if (this.counter > 5)
      {
        this.counter = 0;
        if (this.health <= 0)
        {
          this.active = 0;
          return;
        }
        this.state = 12;
        return;
      }
      break;
    case 12: 
      // Spear hits the player during the first frames of the thrust
      if ((Sprite.screen.player.state != 16) && (Sprite.screen.player.state != 14) && (Sprite.screen.player.spriteId == 0) && (this.idleFrames <= 2)) {
        // A hit needs the player outside states 14 and 16 with spriteId 0; setting state 14 on a
        // hit blocks a second hit on the next tick.
        if (this.direction == 1)
        {
          // Facing left, the hit box reaches 15 pixels left of the body; the player is treated as
          // a 24x29 box and must overlap rows y + 6 to y + 30 of this sprite.
          if ((Sprite.screen.player.x + 24 > this.x - Sprite.screen.scrollX - 15) && (Sprite.screen.player.x < this.x - Sprite.screen.scrollX + 24) && (Sprite.screen.player.y + 29 > this.y - Sprite.screen.scrollY + 6) && (Sprite.screen.player.y < this.y - Sprite.screen.scrollY + 30))
          {
            Sprite.screen.player.health -= 3;
            Sprite.screen.player.state = 14;
          }
        }
        else if ((Sprite.screen.player.x + 24 > this.x - Sprite.screen.scrollX) && (Sprite.screen.player.x < this.x - Sprite.screen.scrollX + 24 + 20) && (Sprite.screen.player.y + 29 > this.y - Sprite.screen.scrollY + 6) && (Sprite.screen.player.y < this.y - Sprite.screen.scrollY + 30))
        {
          // Facing right, the box reaches 20 pixels right of the body instead.
          Sprite.screen.player.health -= 3;
          Sprite.screen.player.state = 14;
        }
      }
      // counter runs 0 to 15 and then wraps to 0; idleFrames advances only while counter is 1 or 2
      // after the increment and is held at 0 for the rest of the cycle.
      this.counter += 1;
      if (this.counter < 3)
      {
        this.idleFrames += 1;
        if (this.idleFrames > 3) {
          this.idleFrames = 0;
        }
      }
      else
      {
        this.idleFrames = 0;
      }
      if (this.counter > 15) {
        this.counter = 0;
      }
      // Player state 15 sends the sprite back to patrol, matching the check that forbids charging
      // in that state.
      if (Sprite.screen.player.state == 15) {
        this.state = 2;
      }
      break;
    }
  }
}
