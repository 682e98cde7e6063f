/*
 * An enemy that patrols a ledge, then attacks the player when they line up, using one of three
 * randomly chosen attack moves, and ends the level when its own lives run out. Each tick, update()
 * moves or turns it and switches between patrol (mode 2) and attack (mode 12). It then calls
 * updateAnimation(), which advances animStep, applies damage to game.player and handles hit (14)
 * and dead (15) modes. draw() renders the frame for the current mode, but in attack mode it also
 * picks the move and shifts worldX or worldY. So the jump and lunge offsets depend on draw()
 * running once per update().
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

class PlayerSprite extends Actor
{
    /**
     * Starts patrolling (mode 2) while moving left (facing 1) at 4 pixels per step, with 40 lives
     * and a 24 by 30 hitbox.
     */
    PlayerSprite(GameCanvas canvas)
    {
        super(canvas);
        mode = 2;
        facing = 1;
        dirX = 4;
        onScreen = false;
        groundY = 0;
        hitboxOffsetX = 24;
        hitboxHeight = 30;
        animStep = 0;
        idleTimer = 0;
        isActive = false;
        frame = 0;
        lives = 40;
        nullCount = 0;
        energy = 0;
    }
    
    void update()
    {
        // Once set above zero elsewhere, energy counts 1 to 12 and then returns to 0; draw() skips
        // frames while it is odd, which makes the sprite blink.
        if (energy > 0)
        {
            energy += 1;
            if (energy > 12) {
                energy = 0;
            }
        }
        switch (mode)
        {
        case 18: 
        case 2: 
            // Facing 1 walks left. It turns when the tile ahead at head height is solid or the
            // tile 30 pixels lower (under the feet) is empty, so the sprite never walks into a
            // wall or off a ledge.
            if (facing == 1)
            {
                if ((game.tileAt(worldX + 2 - dirX - 4, worldY) != 0) || (game.tileAt(worldX + 2 - dirX - 4, worldY + 30) == 0))
                {
                    facing = 0;
                    mode = 2;
                    // Turning resets animStep and pauses via idleTimer before the next move in the
                    // new direction.
                    animStep = -1;
                    idleTimer = 10;
                }
                else
                {
                    moveLeft(dirX, dirY);
                }
            }
            else if ((game.tileAt(worldX + hitboxOffsetX + dirX + 4 - 3 + 10, worldY) != 0) || (game.tileAt(worldX + hitboxOffsetX + dirX + 4 - 3, worldY + 30) == 0))
            {
                facing = 1;
                mode = 2;
                animStep = 8;
                idleTimer = 0;
            }
            else
            {
                moveRight(dirX, dirY);
            }
            // A negative lives count forces the dead mode, which updateAnimation() handles by
            // ending the level.
            if ((lives < 0) && (mode != 15)) {
                mode = 15;
            }
            break;
        case 15: 
            break;
        }
        // Interaction happens only when the sprite and the player are within 10 pixels vertically.
        // For example, worldY 227, cameraY 0 and player.worldY 222 give |227 - 227| = 0, which
        // passes.
        if (Math.abs(worldY - game.cameraY - (game.player.worldY + 5)) <= 10)
        {
            if (worldX - game.cameraX > game.player.worldX) {}
            if (mode != 12) {
                if ((mode != 1) && (mode != 18) && (mode != 14) && (game.player.mode != 15)) {
                    if (facing == 1)
                    {
                        if ((game.player.worldX + 15 - (worldX - game.cameraX) > -60) && (game.player.worldX + 15 - (worldX - game.cameraX) < 20)) {}
                    }
                    else if ((game.player.worldX - (worldX + 24 - game.cameraX) > -20) && (game.player.worldX - (worldX + 24 - game.cameraX) < 60)) {}
                }
            }
            // The player's worldX is compared with this sprite's camera-relative x (worldX -
            // cameraX), so these ranges treat the player's coordinates as screen positions.
            // Attacking, hit, jump-patrol and dead states never start a new attack here.
            if ((mode != 12) && (mode != 1) && (mode != 18) && (mode != 14) && (game.player.mode != 15) && (mode != 15)) {
                if (facing == 1)
                {
                    // Facing left, an attack starts when the player's right edge is from 5 pixels
                    // before to 20 past the sprite's left edge. With screen x 100 and player x 80,
                    // 80 + 24 - 100 = 4, so the attack starts. Resetting groundY to 0 makes draw()
                    // choose a new attack move.
                    if ((game.player.worldX + 24 - (worldX - game.cameraX) > -5) && (game.player.worldX + 24 - (worldX - game.cameraX) < 20))
                    {
                        mode = 12;
                        groundY = 0;
                        frame = 0;
                        animStep = 0;
                    }
                    // If the player has moved behind the sprite, it turns to face them. With
                    // screen x 100 and player x 112, 124 - 112 = 12 < 14, so it faces right.
                    if (worldX + 24 - game.cameraX - game.player.worldX < 14) {
                        facing = 0;
                    }
                }
                else
                {
                    if ((game.player.worldX - (worldX + 24 - game.cameraX) > -20) && (game.player.worldX - (worldX + 24 - game.cameraX) < 5))
                    {
                        mode = 12;
                        groundY = 0;
                        frame = 0;
                        animStep = 0;
                    }
                    if (worldX + 24 - game.cameraX - game.player.worldX > 33) {
                        facing = 1;
                    }
                }
            }
            // Only at the start of an attack cycle (groundY 0) does the sprite check whether the
            // player has left reach. If so, it goes back to patrol on the ground row 227.
            if ((mode == 12) && (groundY == 0)) {
                if (facing == 1)
                {
                    if ((game.player.worldX + 24 - (worldX - game.cameraX) < -20) || (game.player.worldX + 25 - (worldX - game.cameraX) > 38))
                    {
                        dirX = 4;
                        mode = 2;
                        worldY = 227;
                        animStep = 0;
                    }
                    // During the jump move (nullCount 1) the sprite keeps its facing, so the jump
                    // finishes in one direction.
                    if ((worldX + 24 - game.cameraX - game.player.worldX < 14) && (nullCount != 1)) {
                        facing = 0;
                    }
                }
                else
                {
                    if ((game.player.worldX - (worldX + 25 - game.cameraX) < -38) || (game.player.worldX - (worldX + 25 - game.cameraX) > 20))
                    {
                        dirX = 4;
                        mode = 2;
                        worldY = 227;
                        animStep = 0;
                    }
                    if ((worldX + 24 - game.cameraX - game.player.worldX > 33) && (nullCount != 1)) {
                        facing = 1;
                    }
                }
            }
        }
        // lastState is 6 to 8 only when draw() has chosen the jump move. Only then may worldY
        // leave 227 upward. In every case it is never allowed below 227.
        if (((lastState <= 5) || (lastState > 8)) && (worldY != 227)) {
            worldY = 227;
        }
        if (worldY > 227) {
            worldY = 227;
        }
        updateAnimation();
    }
    
    void draw(Graphics graphics)
    {
        // All frames come from the strip in newImages[50] or from npc4Image. Anchor 20 is
        // Graphics.TOP | LEFT, so offsetting the image left inside a clip rectangle selects one
        // frame.
        switch (mode)
        {
        case 2: 
            if (facing == 1)
            {
                // Left-facing walk frames sit at x 96 + animStep * 24 in the strip. animStep 0 to
                // 2 gives 96, 120 and 144.
                graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                graphics.drawImage(game.newImages[50], worldX - game.cameraX - 96 - animStep * 24, worldY - game.cameraY, 20);
            }
            else
            {
                // Right-facing frames use drawSpriteClipped with a source x of 144 + animStep * 24
                // and a final argument of 2, rather than a plain clip-and-offset draw.
                game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 144 + animStep * 24, 0, 2);
            }
            break;
        case 12: 
            if (groundY == 0)
            {
                // pick the attack variant: 0 (60%), 1 (30%) or 2 (10%)
                random = new Random();
                // Math.abs of Integer.MIN_VALUE stays negative, so that one value gives a negative
                // remainder and falls into the first move.
                lastState = (Math.abs(random.nextInt()) % 10);
                if (lastState <= 5) {
                    nullCount = 0;
                } else if ((lastState > 5) && (lastState <= 8)) {
                    nullCount = 1;
                } else {
                    nullCount = 2;
                }
            }
            switch (nullCount)
            {
            // The strike move shows npc4Image frames from row y 38 for animStep 0 and 1, then the
            // strip frames at 168 or 192 by animStep parity. The whole move is hidden on odd
            // energy ticks.
            case 0: 
                if (energy % 2 == 0) {
                    if (facing == 1)
                    {
                        if (animStep == 0)
                        {
                            game.drawSpriteClipped(graphics, game.npc4Image, worldX - game.cameraX, worldY - game.cameraY, 32, 29, 0, 38, 2);
                        }
                        else if (animStep == 1)
                        {
                            game.drawSpriteClipped(graphics, game.npc4Image, worldX - game.cameraX, worldY - game.cameraY, 32, 29, 32, 38, 2);
                        }
                        else
                        {
                            graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                            graphics.drawImage(game.newImages[50], worldX - game.cameraX - 168 - animStep % 2 * 24, worldY - game.cameraY, 20);
                        }
                    }
                    else if (animStep == 0)
                    {
                        graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 32, 29);
                        graphics.drawImage(game.npc4Image, worldX - game.cameraX, worldY - game.cameraY - 38, 20);
                    }
                    else if (animStep == 1)
                    {
                        graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 32, 29);
                        graphics.drawImage(game.npc4Image, worldX - game.cameraX - 32, worldY - game.cameraY - 38, 20);
                    }
                    else
                    {
                        game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 168 + animStep % 2 * 24, 0, 2);
                    }
                }
                break;
            case 1: 
                if (facing == 1)
                {
                    // The jump rises 4 pixels on animStep 0 and 1 and drops 4 on 2 and 3. The net
                    // change is zero as long as draw() runs once for each of those steps.
                    if (animStep == 0)
                    {
                        worldY -= 4;
                        if (energy % 2 == 0) {
                            game.drawSpriteClipped(graphics, game.npc4Image, worldX - game.cameraX, worldY - game.cameraY, 27, 29, 0, 67, 2);
                        }
                    }
                    else if (animStep == 1)
                    {
                        worldY -= 4;
                        if (energy % 2 == 0) {
                            game.drawSpriteClipped(graphics, game.npc4Image, worldX - game.cameraX, worldY - game.cameraY, 27, 29, 27, 67, 2);
                        }
                    }
                    else if ((animStep == 2) || (animStep == 3))
                    {
                        worldY += 4;
                        if (energy % 2 == 0) {
                            game.drawSpriteClipped(graphics, game.npc4Image, worldX - game.cameraX, worldY - game.cameraY, 27, 29, 27, 67, 2);
                        }
                    }
                    else if (energy % 2 == 0)
                    {
                        graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                        graphics.drawImage(game.newImages[50], worldX - game.cameraX - 168 - animStep % 2 * 24, worldY - game.cameraY, 20);
                    }
                }
                else if (animStep == 0)
                {
                    // The mirrored jump applies the same 4-pixel rise and fall as the left-facing
                    // branch. Only the frame selection differs.
                    worldY -= 4;
                    if (energy % 2 == 0)
                    {
                        graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 27, 29);
                        graphics.drawImage(game.npc4Image, worldX - game.cameraX, worldY - game.cameraY - 67, 20);
                    }
                }
                else if (animStep == 1)
                {
                    worldY -= 4;
                    if (energy % 2 == 0)
                    {
                        graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 27, 29);
                        graphics.drawImage(game.npc4Image, worldX - game.cameraX - 27, worldY - game.cameraY - 67, 20);
                    }
                }
                else if ((animStep == 2) || (animStep == 3))
                {
                    worldY += 4;
                    if (energy % 2 == 0)
                    {
                        graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 27, 29);
                        graphics.drawImage(game.npc4Image, worldX - game.cameraX - 27, worldY - game.cameraY - 67, 20);
                    }
                }
                else if (energy % 2 == 0)
                {
                    game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 168 + animStep % 2 * 24, 0, 2);
                }
                break;
            case 2: 
                if (facing == 1)
                {
                    // The lunge moves worldX by 15 pixels twice toward the facing side and then 15
                    // back twice, so x ends where it started. Steps 4 and 5 hold the same recovery
                    // frame.
                    if (animStep == 0)
                    {
                        worldX -= 15;
                        graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                        graphics.drawImage(game.newImages[50], worldX - game.cameraX - 24, worldY - game.cameraY, 20);
                    }
                    else if (animStep == 1)
                    {
                        worldX -= 15;
                        graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                        graphics.drawImage(game.newImages[50], worldX - game.cameraX - 48, worldY - game.cameraY, 20);
                    }
                    else if (animStep == 2)
                    {
                        worldX += 15;
                        graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                        graphics.drawImage(game.newImages[50], worldX - game.cameraX - 72, worldY - game.cameraY, 20);
                    }
                    else if (animStep == 3)
                    {
                        worldX += 15;
                        game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 48, 0, 2);
                    }
                    else if (animStep == 4)
                    {
                        game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 24, 0, 2);
                    }
                    else if (animStep == 5)
                    {
                        game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 24, 0, 2);
                    }
                    else
                    {
                        graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                        graphics.drawImage(game.newImages[50], worldX - game.cameraX - 168 - animStep % 2 * 24, worldY - game.cameraY, 20);
                    }
                }
                else if (animStep == 0)
                {
                    // Facing right, the lunge goes +15, +15, -15, -15, a net change of zero.
                    worldX += 15;
                    game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 24, 0, 2);
                }
                else if (animStep == 1)
                {
                    worldX += 15;
                    game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 48, 0, 2);
                }
                else if (animStep == 2)
                {
                    worldX -= 15;
                    game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 72, 0, 2);
                }
                else if (animStep == 3)
                {
                    worldX -= 15;
                    graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                    graphics.drawImage(game.newImages[50], worldX - game.cameraX - 48, worldY - game.cameraY, 20);
                }
                else if (animStep == 4)
                {
                    graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                    graphics.drawImage(game.newImages[50], worldX - game.cameraX - 24, worldY - game.cameraY, 20);
                }
                else if (animStep == 5)
                {
                    graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                    graphics.drawImage(game.newImages[50], worldX - game.cameraX - 24, worldY - game.cameraY, 20);
                }
                else
                {
                    game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 168 + animStep % 2 * 24, 0, 2);
                }
                break;
            }
            break;
        case 15: 
        case 14: 
            // Hit and dead modes share a blinking single frame. Facing left uses frame x 0 of the
            // strip, and facing right uses 168 or 192 by animStep parity.
            if (energy % 2 == 0) {
                if (facing == 1)
                {
                    graphics.setClip(worldX - game.cameraX, worldY - game.cameraY, 24, 28);
                    graphics.drawImage(game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 20);
                }
                else
                {
                    game.drawSpriteClipped(graphics, game.newImages[50], worldX - game.cameraX, worldY - game.cameraY, 24, 28, 168 + animStep % 2 * 24, 0, 2);
                }
            }
            break;
        }
    }
    
    void updateAnimation()
    {
        switch (mode)
        {
        case 2: 
            // Patrol advances animStep every second tick through 0, 1, 2 and back, which gives the
            // three walk frames drawn by draw().
            groundY += 1;
            if (groundY % 2 == 0)
            {
                animStep += 1;
                if (animStep > 2) {
                    animStep = 0;
                }
            }
            break;
        case 12: 
            // In attack, animStep rises every second tick. At 11 it resets along with groundY, so
            // a full cycle takes 22 ticks, and the next update() and draw() choose again whether
            // to keep attacking and which move.
            groundY += 1;
            if (groundY % 2 == 0) {
                animStep += 1;
            }
            // Damage lands only while animStep is 2. The box spans the sprite's 24-pixel width
            // plus 8 pixels either side, and the top 20 of its 30-pixel height. The player takes
            // no damage while blockState is non-zero or while already hit or dead.
            if ((animStep == 2) && (game.player.worldX + 24 > worldX - game.cameraX - 8) && (game.player.worldX < worldX + hitboxOffsetX - game.cameraX + 8) && (game.player.worldY + 20 > worldY - game.cameraY) && (game.player.worldY < worldY + hitboxHeight - game.cameraY - 10) && (game.player.blockState == 0) && (game.player.mode != 14) && (game.player.mode != 15))
            {
                // Putting the player in mode 14 and requiring that mode not be 14 means each
                // overlap deals damage only once.
                game.player.mode = 14;
                switch (nullCount)
                {
                case 0: 
                    // The strike costs 2 lives, the jump 3 and the lunge 4.
                    game.player.lives -= 2;
                    break;
                case 1: 
                    game.player.lives -= 3;
                    break;
                case 2: 
                    game.player.lives -= 4;
                    break;
                }
            }
            if (animStep > 10)
            {
                animStep = 0;
                groundY = 0;
            }
            break;
        case 14: 
            // A hit during the jump drops the sprite straight back to the ground in patrol mode.
            if (nullCount == 1) {
                mode = 2;
                worldY = 227;
            }
            groundY += 1;
            // After 6 hit ticks, the sprite dies if its lives are gone, or otherwise resumes
            // attacking.
            if (groundY > 5)
            {
                groundY = 0;
                if (lives <= 0)
                {
                    mode = 15;
                    frame = 0;
                }
                else
                {
                    mode = 12;
                    animStep = 0;
                }
            }
            break;
        case 15: 
            // The dead mode sets type to 0 and flags the level as passed on every tick it remains
            // in this mode.
            type = 0;
            game.levelPassed = true;
            break;
        case 18: 
            // groundY alternates between 0 and 1 in this mode.
            groundY += 1;
            if (groundY > 1) {
                groundY = 0;
            }
            break;
        }
    }
    
    boolean isActive;
}
