/*
 * Drives one patrolling, shooting enemy: each tick update() walks it along platforms, switches it
 * to attack state 12 when the player comes within a window in front of it, then calls
 * advanceFrame(), which steps the animation counters and adds projectiles to the registry at fixed
 * points of the attack cycle. paint() reads the same state, direction, delay, animFrame and frame
 * values to choose a frame from a sprite sheet. It clips to that frame's rectangle and shifts the
 * sheet so only that frame lands inside. Direction 1 faces left and is drawn unflipped, while
 * direction 0 is drawn mirrored through the Nokia DirectGraphics flip. State 14 plays a knockback
 * and then returns to attacking or, with no health left, moves to state 15, which sets game-wide
 * flags on every tick.
 */
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * posX and posY are world pixels, and subtracting game.cameraX and cameraY gives screen pixels;
 * the player's posX is compared directly with posX - cameraX, so it is used as a screen
 * coordinate.
 */
class Enemy extends Sprite
{
    boolean active2;
    /**
     * Chosen again at animFrame 3 of each attack cycle: true means a single shot was fired, false
     * means a nine-projectile burst is due at animFrame 8; paint also uses it to pick between the
     * two attack poses.
     */
    boolean shotReady = true;
    /**
     * Set to true on the first tick the player's state is 15; nothing in this class sets it back
     * to false.
     */
    boolean playerDefeated = false;

    /**
     * Starts in patrol state 2 facing left with 80 health; the 40 by 53 hitbox matches the clip
     * used for most frames and the 53-pixel ground probe in update.
     */
    Enemy(MainCanvas canvas)
    {
        super(canvas);
        this.state = 2;
        this.direction = 1;
        this.moveStep = 3;
        this.active = false;
        this.delay = 0;
        this.hitboxWidth = 40;
        this.hitboxHeight = 53;
        this.animFrame = 2;
        this.pauseTimer = 0;
        this.active2 = false;
        this.frame = 0;
        this.health = 80;
        this.spawnTimer = 0;
    }

    void update()
    {
        // A nonzero spawnTimer counts up each tick and wraps to 0 after passing 20; paint skips
        // odd values, so setting it positive makes the enemy blink for up to about 20 ticks.
        if (this.spawnTimer > 0)
        {
            this.spawnTimer += 1;
            if (this.spawnTimer > 20)
                this.spawnTimer = 0;
        }
        if ((game.player.state == 15) && (!this.playerDefeated))
            this.playerDefeated = true;
        switch (this.state)
        {
            default:
                break;
            case 18:
            case 2:
                // patrol: keep walking while there is open space ahead and ground below, else turn around
                if (this.direction == 1)
                {
                    // Direction 1 walks left, probing at posX + 2 - moveStep - 4 (posX 100 with
                    // moveStep 3 gives 95); the tile at the top row must be 0 and the tile 53
                    // pixels down, just under the body, must be nonzero.
                    if ((game.tileAt(this.posX + 2 - this.moveStep - 4, this.posY) == 0) && (game.tileAt(this.posX + 2 - this.moveStep - 4, this.posY + 53) != 0))
                    {
                        moveLeft(this.moveStep, this.dirX);
                        break;
                    }
                    // When the way is blocked or the ground ends, the enemy turns right and does
                    // not move this tick; setting state 2 also ends state 18.
                    this.animFrame = -1;
                    this.direction = 0;
                    this.state = 2;
                    this.pauseTimer = 10;
                    break;
                }
                // Right-hand probes start from the right edge at posX + hitboxWidth, and the wall
                // probe looks 10 pixels further than the ground probe: posX 100 gives 154 for the
                // wall and 144 for the ground.
                if ((game.tileAt(this.posX + this.hitboxWidth + this.moveStep + 4 - 3 + 10, this.posY) == 0) && (game.tileAt(this.posX + this.hitboxWidth + this.moveStep + 4 - 3, this.posY + 53) != 0))
                {
                    moveRight(this.moveStep, this.dirX);
                    break;
                }
                // Turning back to face left sets animFrame to 8 and pauseTimer to 0, where the
                // left-to-right turn sets -1 and 10.
                this.direction = 1;
                this.animFrame = 8;
                this.state = 2;
                this.pauseTimer = 0;
                break;
        }
        // Player detection runs only from states not listed here, such as patrol state 2, and
        // never once the player or this enemy is in state 15.
        if ((this.state != 12) && (this.state != 3) && (this.state != 4) && (this.state != 1) && (this.state != 18) && (this.state != 14) && (game.player.state != 15) && (this.state != 15))
        {
            if (this.direction == 1)
            {
                // Facing left, the window is measured from the enemy's screen x: with screen x
                // 100, a player at posX 60 gives 60 + 15 - 100 = -25, inside (-60, 20), so the
                // attack starts.
                if ((game.player.posX + 15 - (this.posX - game.cameraX) > -60) && (game.player.posX + 15 - (this.posX - game.cameraX) < 20))
                {
                    // Entering state 12 resets animFrame to 0 so advanceFrame starts a fresh
                    // attack cycle; moveStep 4 only matters once patrol resumes, since state 12
                    // does not walk.
                    this.moveStep = 4;
                    this.state = 12;
                    this.frame = 0;
                    this.animFrame = 0;
                }
            }
            else if ((game.player.posX - (this.posX + 24 - game.cameraX) > -20) && (game.player.posX - (this.posX + 24 - game.cameraX) < 60))
            {
                // Facing right uses screen x plus 24 and the window (-20, 60), which mirrors the
                // left-facing window.
                this.moveStep = 4;
                this.state = 12;
                this.frame = 0;
                this.animFrame = 0;
            }
        }
        // While attacking, the enemy goes back to patrol when the player leaves a wider window and
        // turns when the player passes behind it; both checks run every tick, so it can turn and
        // stop attacking in the same tick.
        if (this.state == 12)
        {
            if (this.direction == 1)
            {
                if ((game.player.posX + 24 - (this.posX - game.cameraX) < -60) || (game.player.posX + 25 - (this.posX - game.cameraX) > 38))
                    this.state = 2;
                // Facing left, it turns once the player's posX is more than 10 past the screen x,
                // because screenX + 24 - posX < 14.
                if (this.posX + 24 - game.cameraX - game.player.posX < 14)
                {
                    this.direction = 0;
                    this.frame = 0;
                    this.animFrame = 0;
                }
            }
            else
            {
                if ((game.player.posX - (this.posX + 25 - game.cameraX) < -38) || (game.player.posX - (this.posX + 25 - game.cameraX) > 60))
                    this.state = 2;
                // Facing right, it turns once the player's posX is more than 9 left of the screen
                // x, because screenX + 24 - posX > 33; here animFrame restarts at 1, not 0.
                if (this.posX + 24 - game.cameraX - game.player.posX > 33)
                {
                    this.direction = 1;
                    this.frame = 0;
                    this.animFrame = 1;
                }
            }
        }
        // Runs after every state change above, so a newly set state is stepped in the same tick.
        advanceFrame();
    }

    /**
     * Draws nothing for states without a case and nothing on odd spawnTimer values; every frame is
     * a slice of a sheet, shown by clipping to the slice's screen rectangle and shifting the image
     * left so the wanted column lands there.
     */
    void paint(Graphics graphics)
    {
        // DirectGraphics from the Nokia UI API is needed for drawImage with a manipulation
        // argument; 8192 is its FLIP_HORIZONTAL, used for right-facing frames, and anchor 20 is
        // Graphics.TOP | Graphics.LEFT.
        game.directGraphics = DirectUtils.getDirectGraphics(graphics);
        if (this.spawnTimer % 2 == 0)
            switch (this.state)
            {
                default:
                    break;
                case 2:
                    // Walking uses delay 0 to 2 to pick one of three 40-pixel columns: facing left
                    // with delay 1 shifts the sheet by 200, showing sheet columns 200 to 239, and
                    // the mirrored sheet uses shifts of 80 to 160 instead.
                    if (this.direction == 1)
                    {
                        graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 40, 53);
                        graphics.drawImage(game.frameImages[51], this.posX - game.cameraX - 160 - this.delay * 40, this.posY - game.cameraY, 20);
                    }
                    else
                    {
                        graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 40, 53);
                        game.directGraphics.drawImage(game.frameImages[51], this.posX - game.cameraX - this.delay * 40 - 80, this.posY - game.cameraY, 20, 8192);
                    }
                    break;
                // The pose depends first on shotReady; for animFrame 0 to 2 that value is still
                // the one rolled in the previous cycle.
                case 12:
                    if (this.shotReady)
                    {
                        if (this.direction == 1)
                        {
                            // In the single-shot pose, animFrame 0 and 1 use 40-wide frames, 2 to
                            // 5 use the 60-wide npc51Image, and from 6 on the pose switches
                            // between two frames each tick through animFrame % 2.
                            if (this.animFrame == 0)
                            {
                                graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 40, 53);
                                graphics.drawImage(game.frameImages[51], this.posX - game.cameraX - 40, this.posY - game.cameraY, 20);
                            }
                            else if (this.animFrame == 1)
                            {
                                graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 40, 53);
                                graphics.drawImage(game.frameImages[51], this.posX - game.cameraX, this.posY - game.cameraY, 20);
                            }
                            else if (this.animFrame == 2)
                            {
                                graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 60, 53);
                                graphics.drawImage(game.npc51Image, this.posX - game.cameraX - 60, this.posY - game.cameraY, 20);
                            }
                            else if ((this.animFrame == 3) || (this.animFrame < 6))
                            {
                                graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 60, 53);
                                graphics.drawImage(game.npc51Image, this.posX - game.cameraX, this.posY - game.cameraY, 20);
                            }
                            else
                            {
                                // animFrame 6 to 25 alternate between two frames: even values
                                // shift the sheet by 280 and odd values by 320.
                                graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 40, 53);
                                graphics.drawImage(game.frameImages[51], this.posX - game.cameraX - 280 - this.animFrame % 2 * 40, this.posY - game.cameraY, 20);
                            }
                        }
                        else if (this.animFrame == 0)
                        {
                            // Mirrored frames take different shifts (280 and 320 for animFrame 0
                            // and 1) because flipping reverses the order of the sheet's columns.
                            graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 40, 53);
                            game.directGraphics.drawImage(game.frameImages[51], this.posX - game.cameraX - 280, this.posY - game.cameraY, 20, 8192);
                        }
                        else if (this.animFrame == 1)
                        {
                            graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 40, 53);
                            game.directGraphics.drawImage(game.frameImages[51], this.posX - game.cameraX - 320, this.posY - game.cameraY, 20, 8192);
                        }
                        else if (this.animFrame == 2)
                        {
                            graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 60, 53);
                            game.directGraphics.drawImage(game.npc51Image, this.posX - game.cameraX, this.posY - game.cameraY, 20, 8192);
                        }
                        else if ((this.animFrame == 3) || (this.animFrame < 6))
                        {
                            graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 60, 53);
                            game.directGraphics.drawImage(game.npc51Image, this.posX - game.cameraX - 60, this.posY - game.cameraY, 20, 8192);
                        }
                        else
                        {
                            graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 40, 53);
                            // Mirrored alternation shifts by 0 on even and 40 on odd animFrame
                            // values.
                            game.directGraphics.drawImage(game.frameImages[51], this.posX - game.cameraX - this.animFrame % 2 * 40, this.posY - game.cameraY, 20, 8192);
                        }
                    }
                    else if (this.direction == 1)
                    {
                        // Burst pose: one fixed body frame, with blastImage overlays added only
                        // for animFrame 4 to 7, each clipped on its own.
                        graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 40, 53);
                        graphics.drawImage(game.frameImages[51], this.posX - game.cameraX - 120, this.posY - game.cameraY, 20);
                        if (this.animFrame == 4)
                        {
                            // Takes a 31 by 28 slice from row 47 of blastImage and moves one
                            // column right per frame: x 0, 31, 62, then 93.
                            graphics.setClip(this.posX - game.cameraX - 1, this.posY - game.cameraY + 3, 31, 28);
                            graphics.drawImage(game.blastImage, this.posX - game.cameraX - 1, this.posY - game.cameraY + 3 - 47, 20);
                        }
                        else if (this.animFrame == 5)
                        {
                            graphics.setClip(this.posX - game.cameraX - 1, this.posY - game.cameraY + 3, 31, 28);
                            graphics.drawImage(game.blastImage, this.posX - game.cameraX - 1 - 31, this.posY - game.cameraY + 3 - 47, 20);
                            // From frame 5 a second slice is added: 13 by 13 from sheet (156, 28),
                            // then 36 by 37 from (126, 41) and (163, 41).
                            graphics.setClip(this.posX - game.cameraX + 1, this.posY - game.cameraY - 3, 13, 13);
                            graphics.drawImage(game.blastImage, this.posX - game.cameraX + 1 - 156, this.posY - game.cameraY - 3 - 28, 20);
                        }
                        else if (this.animFrame == 6)
                        {
                            graphics.setClip(this.posX - game.cameraX - 1, this.posY - game.cameraY + 3, 31, 28);
                            graphics.drawImage(game.blastImage, this.posX - game.cameraX - 1 - 62, this.posY - game.cameraY + 3 - 47, 20);
                            graphics.setClip(this.posX - game.cameraX - 10, this.posY - game.cameraY - 10, 36, 37);
                            graphics.drawImage(game.blastImage, this.posX - game.cameraX - 10 - 126, this.posY - game.cameraY - 10 - 41, 20);
                        }
                        else if (this.animFrame == 7)
                        {
                            graphics.setClip(this.posX - game.cameraX - 1, this.posY - game.cameraY + 3, 31, 28);
                            graphics.drawImage(game.blastImage, this.posX - game.cameraX - 1 - 93, this.posY - game.cameraY + 3 - 47, 20);
                            graphics.setClip(this.posX - game.cameraX - 10, this.posY - game.cameraY - 10, 36, 37);
                            graphics.drawImage(game.blastImage, this.posX - game.cameraX - 10 - 163, this.posY - game.cameraY - 10 - 41, 20);
                        }
                    }
                    else
                    {
                        graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 40, 53);
                        game.directGraphics.drawImage(game.frameImages[51], this.posX - game.cameraX - 200, this.posY - game.cameraY, 20, 8192);
                        // Mirrored overlays sit 10 to 25 pixels further right; the first slice is
                        // flipped, but the second is drawn unflipped through graphics.
                        if (this.animFrame == 4)
                        {
                            graphics.setClip(this.posX - game.cameraX + 10, this.posY - game.cameraY + 3, 31, 28);
                            game.directGraphics.drawImage(game.blastImage, this.posX - game.cameraX + 10 - 169, this.posY - game.cameraY + 3 - 47, 20, 8192);
                        }
                        else if (this.animFrame == 5)
                        {
                            graphics.setClip(this.posX - game.cameraX + 10, this.posY - game.cameraY + 3, 31, 28);
                            game.directGraphics.drawImage(game.blastImage, this.posX - game.cameraX + 10 - 138, this.posY - game.cameraY + 3 - 47, 20, 8192);
                            graphics.setClip(this.posX - game.cameraX + 25, this.posY - game.cameraY - 3, 13, 13);
                            graphics.drawImage(game.blastImage, this.posX - game.cameraX + 25 - 156, this.posY - game.cameraY - 3 - 28, 20);
                        }
                        else if (this.animFrame == 6)
                        {
                            graphics.setClip(this.posX - game.cameraX + 10, this.posY - game.cameraY + 3, 31, 28);
                            game.directGraphics.drawImage(game.blastImage, this.posX - game.cameraX + 10 - 107, this.posY - game.cameraY + 3 - 47, 20, 8192);
                            graphics.setClip(this.posX - game.cameraX + 15, this.posY - game.cameraY - 10, 36, 37);
                            graphics.drawImage(game.blastImage, this.posX - game.cameraX + 15 - 126, this.posY - game.cameraY - 10 - 41, 20);
                        }
                        else if (this.animFrame == 7)
                        {
                            graphics.setClip(this.posX - game.cameraX + 10, this.posY - game.cameraY + 3, 31, 28);
                            game.directGraphics.drawImage(game.blastImage, this.posX - game.cameraX + 10 - 76, this.posY - game.cameraY + 3 - 47, 20, 8192);
                            graphics.setClip(this.posX - game.cameraX + 15, this.posY - game.cameraY - 10, 36, 37);
                            graphics.drawImage(game.blastImage, this.posX - game.cameraX + 15 - 163, this.posY - game.cameraY - 10 - 41, 20);
                        }
                    }
                    break;
                // Knockback and defeat share a pose from npc3Image drawn 33 pixels above posY,
                // with the clip starting at posY, so the top 33 rows of the sheet stay hidden.
                case 14:
                case 15:
                    if (this.direction == 1)
                    {
                        if (this.frame == 0)
                        {
                            graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 44, 53);
                            graphics.drawImage(game.npc3Image, this.posX - game.cameraX, this.posY - game.cameraY - 33, 20);
                        }
                        else
                        {
                            // From frame 1 the clip widens to 54 and a 30 by 7 strip of fistImage
                            // is added 48 below posY; its source row is 93 on even frames and 100
                            // on odd ones.
                            graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 54, 53);
                            graphics.drawImage(game.npc3Image, this.posX - game.cameraX - 44, this.posY - game.cameraY - 33, 20);
                            graphics.setClip(this.posX - game.cameraX + 35, this.posY - game.cameraY + 48, 30, 7);
                            graphics.drawImage(game.fistImage, this.posX - game.cameraX + 35, this.posY - game.cameraY - 93 - this.frame % 2 * 7 + 48, 20);
                        }
                    }
                    else if (this.frame == 0)
                    {
                        graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 44, 53);
                        game.directGraphics.drawImage(game.npc3Image, this.posX - game.cameraX - 90, this.posY - game.cameraY - 33, 20, 8192);
                    }
                    else
                    {
                        graphics.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 54, 53);
                        game.directGraphics.drawImage(game.npc3Image, this.posX - game.cameraX - 36, this.posY - game.cameraY - 33, 20, 8192);
                        // The mirrored strip sits 10 pixels left of posX and is not flipped.
                        graphics.setClip(this.posX - game.cameraX - 10, this.posY - game.cameraY + 48, 30, 7);
                        graphics.drawImage(game.fistImage, this.posX - game.cameraX - 10, this.posY - game.cameraY - 93 - this.frame % 2 * 7 + 48, 20);
                    }
            }
    }

    /**
     * Called once per update, it steps whichever counter the current state animates and carries
     * out that state's side effects.
     */
    void advanceFrame()
    {
        switch (this.state)
        {
            default:
                break;
            // Walking delay cycles 0, 1, 2, which are the three columns paint uses; state 18
            // cycles only 0, 1.
            case 2:
                this.delay += 1;
                if (this.delay > 2)
                    this.delay = 0;
                break;
            case 18:
                this.delay += 1;
                if (this.delay > 1)
                    this.delay = 0;
                break;
            // After the increment animFrame runs 1 to 26 and wraps to 0 past 25, so one attack
            // takes 26 ticks, with the roll at 3 and any burst at 8.
            case 12:
                this.animFrame += 1;
                if (this.animFrame == 3)
                {
                    // roughly one attack in five is a burst instead of a single shot
                    this.random = new Random();
                    // nextInt() can return Integer.MIN_VALUE, whose Math.abs stays negative, so
                    // the remainder is negative and counts as a single shot; values 81 to 99 are
                    // 19 of the 100 possible.
                    this.stepCount = Math.abs(this.random.nextInt()) % 100;
                    if (this.stepCount > 80)
                    {
                        this.shotReady = false;
                    }
                    else if (this.direction == 1)
                    {
                        this.shotReady = true;
                        try
                        {
                            // The single projectile starts 15 pixels left of posX and 25 pixels
                            // down; its third argument is 2, while burst projectiles use 4.
                            registry.addElement(new EnemySprite(this.posX - 15, this.posY + 25, 2, 1, 1000));
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        this.shotReady = true;
                        try
                        {
                            // Facing right, the shot starts at posX + 55, which is 15 pixels past
                            // the right edge of the 40-wide body.
                            registry.addElement(new EnemySprite(this.posX + 55, this.posY + 25, 2, 0, 1000));
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                else if ((this.animFrame == 8) && (!this.shotReady))
                {
                    if (this.direction == 1)
                    {
                        try
                        {
                            // Nine projectiles in three columns about 15 pixels apart, from 6 to
                            // 45 pixels left of posX, at three heights; if one addElement throws,
                            // the rest of this burst is skipped.
                            registry.addElement(new EnemySprite(this.posX - 15, this.posY + 30, 4, 1, 1000));
                            registry.addElement(new EnemySprite(this.posX - 10, this.posY + 15, 4, 1, 1000));
                            registry.addElement(new EnemySprite(this.posX - 6, this.posY, 4, 1, 1000));
                            registry.addElement(new EnemySprite(this.posX - 30, this.posY + 15, 4, 1, 1000));
                            registry.addElement(new EnemySprite(this.posX - 25, this.posY + 5, 4, 1, 1000));
                            registry.addElement(new EnemySprite(this.posX - 21, this.posY, 4, 1, 1000));
                            registry.addElement(new EnemySprite(this.posX - 45, this.posY + 30, 4, 1, 1000));
                            registry.addElement(new EnemySprite(this.posX - 40, this.posY + 15, 4, 1, 1000));
                            registry.addElement(new EnemySprite(this.posX - 36, this.posY, 4, 1, 1000));
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    else
                    {
                        try
                        {
                            // Mirror of the left burst, 6 to 45 pixels right of posX, with
                            // slightly different heights.
                            registry.addElement(new EnemySprite(this.posX + 15, this.posY + 25, 4, 0, 1000));
                            registry.addElement(new EnemySprite(this.posX + 10, this.posY + 15, 4, 0, 1000));
                            registry.addElement(new EnemySprite(this.posX + 6, this.posY + 5, 4, 0, 1000));
                            registry.addElement(new EnemySprite(this.posX + 30, this.posY + 15, 4, 0, 1000));
                            registry.addElement(new EnemySprite(this.posX + 25, this.posY + 5, 4, 0, 1000));
                            registry.addElement(new EnemySprite(this.posX + 21, this.posY, 4, 0, 1000));
                            registry.addElement(new EnemySprite(this.posX + 45, this.posY + 25, 4, 0, 1000));
                            registry.addElement(new EnemySprite(this.posX + 40, this.posY + 15, 4, 0, 1000));
                            registry.addElement(new EnemySprite(this.posX + 36, this.posY + 5, 4, 0, 1000));
                        }
                        catch (ArrayIndexOutOfBoundsException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
                if (this.animFrame > 25)
                    this.animFrame = 0;
                break;
            // Knockback lasts six ticks: frames 1 and 2 each push the enemy 5 pixels away from the
            // side it faces, and at frame 6 the 10 pixels are undone, so the net displacement is
            // zero.
            case 14:
                this.frame += 1;
                if ((this.frame == 1) || (this.frame == 2))
                    if (this.direction == 1)
                        moveRight(5, this.dirX);
                    else
                        moveLeft(5, this.dirX);
                if (this.frame > 5)
                {
                    this.frame = 0;
                    if (this.direction == 1)
                        moveLeft(10, this.dirX);
                    else
                        moveRight(10, this.dirX);
                    // Health is checked only when the knockback ends; below 1 leads to the defeat
                    // state, otherwise the attack resumes with animFrame unchanged.
                    if (this.health < 1)
                    {
                        this.state = 15;
                    }
                    else
                       this.state = 12;
                }
                break;
            // Nothing in this class leaves the defeat state; on every tick here it sets the game's
            // pause and dialog flags, draws HUD image 12 at 135, and sets spare to 1 and type to
            // 0.
            case 15:
                game.pauseShown = true;
                game.dialogOpen = true;
                game.drawHudImage(game.hudImages[12], 135);
                this.delay = 10;
                game.spare = 1;
                this.type = 0;
        }
    }
}
