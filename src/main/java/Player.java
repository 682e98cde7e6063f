/*
 * Controls the player character of a tile-based side-scroller. On each call, update() reads the
 * key flags held on the shared game screen, changes the integer state, and moves the player
 * through moveLeft, moveRight, moveUp and fallDown. Those methods probe 15-pixel tiles with
 * game.tileAt and either shift the on-screen x/y or scroll the map, then recompute the visible
 * tile window fields. checkCollisions() resolves contact with actors, items and the projectiles in
 * the shared Sprite.shots vector, and paint() cuts one clipped cell out of a sprite strip chosen
 * by state, direction and frame. updateAnimation(), called at the end of update(), advances frames
 * and runs the timed states: hit recovery, death, and the camera rewind after a fall into a pit.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

/**
 * States 1 to 4 have named constants, while 7, 10, 12, 14, 15 and 16 appear only as literals;
 * their roles here come from how the methods enter and leave them. For example, 12 is an attack
 * that returns to previousState, 14 is a short hit reaction that ends in falling, 15 is death, and
 * 16 pans the camera back to the saved ground point.
 */
class Player extends Sprite {

    /**
     * The flags are cleared before initLevel runs, and initLevel then reads game.stage to place
     * the player and the camera, so the stage must be chosen before a Player is built.
     */
    Player(GameScreen gameScreen) {
        super(gameScreen);
        skidRight = false;
        skidLeft = false;
        dashing = false;
        fellInPit = false;
        fixedCamera = false;
        initLevel();
    }

    /**
     * Once set to 1, it counts up on each update() and drops back to 0 after passing 10, so it
     * stays nonzero for ten calls.
     */
    int hitTimer = 0;
    /**
     * Counts updateAnimation calls; the idle standing pose flips frames whenever it exceeds 2, and
     * it is reset to 0 at that point.
     */
    int frameTick = 0;
    int airTime = 0;
    /**
     * Upward step used by moveUp while a jump key is held; each held update subtracts 3 first, so
     * the rises are 15, 12, 9, 6, 3, 0 (45 px in all). The next update sees 0, switches to falling
     * and restores 18. The jump from state 7 starts at 20 and rises 17, 14, 11, 8, 5, 2, -1.
     */
    int jumpPower = 18;
    int jumpPowerStart = 18;
    /**
     * Set by the diagonal jump keys (key3 sets movingRight, key1 sets movingLeft). While set and
     * not in state 7, update() carries the player 5 px per call. Landing in fallDown, state 12 and
     * state 14 clear both flags.
     */
    boolean movingRight = false;
    boolean movingLeft = false;
    /**
     * True while a horizontal or diagonal key drives movement. It selects the walk cycle in paint
     * and updateAnimation, lets a grounded player start falling in update(), and blocks the
     * soft-key attack branch.
     */
    boolean walking = false;
    /**
     * Blocks a second shot while mounted: set to 1 after firing, then incremented each update and
     * reset once it passes 10.
     */
    int bonusCooldown = 0;
    final int stateStanding = 1;
    final int stateWalking = 2;
    final int stateJumping = 3;
    final int stateFalling = 4;
    /**
     * Incremented on each update while the soft key or OK is held outside ranged mode. On release,
     * the no-key branch turns it into a punch: fewer than 5 ticks gives power level 1, and 5 or
     * more gives level 2.
     */
    int chargeTicks = 0;
    /**
     * Values 1 and 2 are punch strengths, and checkCollisions takes 3 or 5 health from an actor
     * accordingly. Value 3 is ranged mode, which fires shots from game.arrowCount and skips all
     * actor contact in checkCollisions.
     */
    int powerLevel = 1;
    /**
     * After an attack it runs from 1 up to 11 and is then reset to 0, one step per update. The
     * ranged shot requires 0.
     */
    int attackCooldown = 0;
    /**
     * True while mounted on an actor whose active type is 49. keyAction sets and clears it; the
     * first two key branches then turn that actor instead of walking, and the soft key fires from
     * it.
     */
    boolean stomping = false;
    /**
     * Map-space point recorded at the start of an airborne period (player x + 3 and y + 13 plus
     * scroll). Because fallDown zeroes markX on landing, the point is only taken again on the next
     * jump.
     */
    int markX;
    int markY;
    int targetIndex = 0;
    int spawnIndex = 0;
    int bounceTimer;
    /**
     * Set to 0 on stage 1 and 5 on stage 2 by initLevel; update() only sets atStart while it is
     * below 5.
     */
    int viewWidth;
    /**
     * Together with lastGroundY, lastScrollX, lastScrollY and lastDirection, this is the restore
     * point used by state 16. lastGroundX/Y are screen coordinates and lastScroll* are the camera
     * offsets, all saved together when a jump starts or a walk runs off an edge.
     */
    int lastGroundX;
    int lastGroundY;
    int lastScrollX;
    int lastScrollY;
    int lastDirection;
    int pendingEvent;
    int bonusFlag;
    int resetCounter;
    boolean spinning;
    /**
     * Cleared on the first grounded press of a direction key and set again by the no-key branch,
     * so the right-key branch sets frame 8 only once per press.
     */
    boolean landingPending = true;
    boolean atStart = true;
    boolean dashing = false;
    boolean skidRight = false;
    boolean skidLeft = false;
    boolean fastFall = false;
    boolean turnedFlag = false;
    boolean reservedFlag = false;
    boolean spareFlag = false;
    /**
     * Distinguishes the two ways into state 15: true after dropping below screen y 170, which
     * leads to the state 16 rewind; false after health ran out, which respawns in place after a
     * short blink.
     */
    boolean fellInPit = false;
    /**
     * When true, horizontal moves change only screen x, clamped to 0..146, and moveUp changes only
     * y, with no scrolling. initLevel resets it to false.
     */
    boolean fixedCamera = false;

    /**
     * Places the player at screen (5, 70) with the camera at scrollY 81 for stages 1 to 4. It then
     * resets the per-life state, health and movement flags. y = 70 is the row at which fallDown
     * and moveUp switch between moving the sprite and scrolling the map.
     */
    void initLevel() {
        // Stages outside 1 to 4 match no case, so x, y and the camera fields keep their previous
        // values while the common reset below still runs.
        switch (game.stage) {
            case 1:
                x = 5;
                y = 70;
                game.scrollY = 81;
                game.viewTop = 0;
                game.viewLeft = 12;
                game.viewRow = 1;
                game.rowsVisible = 14;
                game.boxStyle = 0;
                // Stage 1 opens dialog box 0 by wrapping its text with the same 122 argument used
                // wherever checkCollisions opens a box.
                game.wrapText(game.dialogLines[game.boxStyle], 122);
                game.showingMenu = true;
                // A pending confirmation on the game screen keeps the dialog from showing even
                // though its text was prepared.
                if (game.showingConfirm) {
                    game.showingMenu = false;
                }
                // Only stage 1 forces punch level 1; the later stages keep whatever powerLevel the
                // player had.
                powerLevel = 1;
                break;
            case 2:
                x = 5;
                y = 70;
                game.scrollY = 81;
                game.viewTop = 0;
                game.viewLeft = 12;
                game.viewRow = 1;
                game.rowsVisible = 14;
                if (game.showingMenu) {
                    game.showingMenu = false;
                }
                break;
            case 3:
                x = 5;
                y = 70;
                game.scrollY = 81;
                game.viewTop = 0;
                game.viewLeft = 12;
                game.viewRow = 1;
                game.rowsVisible = 14;
                if (game.showingMenu) {
                    game.showingMenu = false;
                }
                break;
            case 4:
                x = 5;
                y = 70;
                game.scrollY = 81;
                game.viewTop = 0;
                game.viewLeft = 12;
                game.viewRow = 1;
                game.rowsVisible = 14;
                if (game.showingMenu) {
                    game.showingMenu = false;
                }
        }
        // This block runs for every stage, whether or not a case matched.
        bonusFlag = 0;
        resetCounter = 0;
        pendingEvent = 0;
        spinning = false;
        fixedCamera = false;
        state = stateStanding;
        frame = 1;
        direction = 0;
        idleFrames = 0;
        counter = 0;
        extra = 0;
        vertical = 0;
        // Stages other than 1 and 2 leave viewWidth as it was.
        if (game.stage == 1) {
            viewWidth = 0;
        } else if (game.stage == 2) {
            viewWidth = 5;
        }
        stepSize = 8;
        skidRight = true;
        if (skidRight == true) {
            skidRight = false;
        }
        skidLeft = true;
        if (skidLeft == true) {
            skidLeft = false;
        }
        dashing = false;
        fellInPit = false;
        health = 10;
        game.levelWon = false;
        flag = 0;
        jumpPower = 18;
        jumpPowerStart = 18;
        movingRight = false;
        movingLeft = false;
        walking = false;
    }

    /**
     * Resets the game-wide counters for a new run: 3 lives, stage 1, no coins or arrows. It does
     * not place the player. Its viewRow 0 and rowsVisible 12 differ from initLevel's 1 and 14, so
     * whichever runs last decides them.
     */
    void resetGame() {
        game.coins = 0;
        game.pauseTick = 0;
        game.stage = 1;
        game.boxStyle = 0;
        game.lives = 3;
        timer2 = 0;
        game.arrowCount = 0;
        game.viewTop = 0;
        game.viewLeft = 12;
        game.viewRow = 0;
        game.rowsVisible = 12;
        stomping = false;
    }

    /**
     * Only the first matching key branch of the else-if chain runs per call, in this priority:
     * keyDown2/downHeld (move left), keyFire/fireHeld (move right), keyRight, keyLeft (jump), key3
     * (jump right), key1 (jump left), soft key or OK (attack), key7, keyAction, and finally the
     * no-key branch. Shared movement, timers, pit and ground checks, gravity and animation follow
     * in that order.
     */
    public void update() {
        // Every 250 points in pauseTick buys one life; subtracting keeps the remainder, so 260
        // becomes 10 plus a life. The pickups in checkCollisions add 15 or 50 to pauseTick.
        if (game.pauseTick >= 250) {
            game.pauseTick -= 250;
            game.lives++;
        }
        // Running out of health only turns into death while standing; fellInPit false sends
        // updateAnimation down the respawn-in-place path instead of the rewind.
        if (health < 1 && state == stateStanding) {
            state = 15;
            fellInPit = false;
        }
        // On stage 4, once the camera passes x 2770, the extra images are loaded if either is
        // still missing.
        if (game.scrollX >= 2770 && game.stage == 4 && (game.tileImages[50] == null || game.npcImage4 == null)) {
            game.loadBossImages();
        }
        // This key pair moves the player left (direction 1). While mounted, it turns the nearby
        // type-49 actor instead.
        if (game.keyDown2 == 1 || game.downHeld == 1) {
            if (stomping) {
                // steer the ridden actor to the left
                for (int i = 0; i < game.actors.length; i++) {
                    // An actor beyond both the right and bottom screen margins ends the whole scan
                    // through break, rather than only skipping that actor.
                    if (game.actors[i] != null && game.actors[i].active == 49 && (game.actors[i].x - game.scrollX >= -30 || game.actors[i].y - game.scrollY >= -30)) {
                        if (game.actors[i].x - game.scrollX > game.screenWidth + 30 && game.actors[i].y - game.scrollY > game.screenHeight + 30) {
                            break;
                        }
                        // The actor is turned only when it faces the other way. The player is then
                        // pulled to 25 px right of the actor's screen x: with the actor at 60 and
                        // the player at 40, moveRight(45).
                        if (game.actors[i].direction != 1) {
                            game.actors[i].direction = 1;
                            direction = 1;
                            moveRight(game.actors[i].x - game.scrollX + 25 - x);
                        }
                    }
                }
            } else if (state != 7 && state != 12 && state != 14 && state != 15 && state != 16 && chargeTicks == 0) {
                // Reached only outside states 7, 12, 14, 15 and 16 and with no attack charge.
                // Walking cancels a dash.
                dashing = false;
                moveLeft(5);
                if (!walking) {
                    walking = true;
                }
                if (direction != 1) {
                    direction = 1;
                }
                // Pressing a direction during a rise ends it, so sideways control mid-air means
                // falling.
                if (state == stateJumping) {
                    state = stateFalling;
                }
                // The skid flags remember the last walking direction; the keyRight branch clears
                // them and stands the player when grounded.
                skidLeft = true;
                skidRight = false;
                // The first grounded press clears landingPending; the no-key branch sets it again.
                if (landingPending && state != stateJumping && state != stateFalling) {
                    landingPending = false;
                }
                if (movingRight) {
                    movingRight = false;
                }
            }
            // While charging, the key flags are zeroed so the press is dropped rather than
            // repeated on the next call.
            if (chargeTicks != 0) {
                game.keyDown2 = 0;
                game.downHeld = 0;
            }
        } else if (game.keyFire == 1 || game.fireHeld == 1) {
            if (chargeTicks != 0) {
                game.keyFire = 0;
                game.fireHeld = 0;
            }
            if (stomping) {
                // steer the ridden actor to the right
                for (int i = 0; i < game.actors.length; i++) {
                    if (game.actors[i] != null && game.actors[i].active == 49 && (game.actors[i].x - game.scrollX >= -30 || game.actors[i].y - game.scrollY >= -30)) {
                        if (game.actors[i].x - game.scrollX > game.screenWidth + 30 && game.actors[i].y - game.scrollY > game.screenHeight + 30) {
                            break;
                        }
                        if (game.actors[i].direction != 0) {
                            game.actors[i].direction = 0;
                            direction = 0;
                            // Moves the player left by its distance from the actor's screen x,
                            // lining the player up with the actor's left edge.
                            moveLeft(x - (game.actors[i].x - game.scrollX));
                        }
                    }
                }
            } else if (state != 7 && state != 12 && state != 14 && state != 15 && state != 16 && chargeTicks == 0) {
                dashing = false;
                moveRight(5);
                if (!walking) {
                    walking = true;
                }
                if (direction != 0) {
                    direction = 0;
                }
                if (state == stateJumping) {
                    state = stateFalling;
                }
                skidRight = true;
                skidLeft = false;
                if (landingPending && state != stateJumping && state != stateFalling) {
                    // Frame 8 is set only on the first grounded right step of a press, because
                    // landingPending is cleared right after.
                    frame = 8;
                    landingPending = false;
                }
                if (movingLeft) {
                    movingLeft = false;
                }
            }
        } else if (game.keyRight == 1 || game.rightHeld == 1) {
            if (chargeTicks != 0) {
                game.keyRight = 0;
                game.rightHeld = 0;
            }
            // From state 7, this key drops the player into falling with a fresh jumpPower and
            // starts hitTimer.
            if (state == 7) {
                hitTimer = 1;
                state = stateFalling;
                jumpPower = 18;
            }
            // On the ground with a skid flag set, this key stops the walk and stands the player.
            if (state != stateJumping && state != stateFalling && (skidRight || skidLeft)) {
                state = stateStanding;
                skidRight = false;
                skidLeft = false;
            }
        } else if (game.keyLeft == 1 || game.leftHeld == 1) {
            if (chargeTicks != 0) {
                game.keyLeft = 0;
                game.leftHeld = 0;
            }
            if (!stomping) {
                if (state != stateFalling && state != 12 && state != 14 && state != 15 && state != 16 && state != 7 && chargeTicks == 0) {
                    // Each held update lowers jumpPower by 3 before rising by it; once it is no
                    // longer positive, the jump ends in falling and jumpPower is restored for the
                    // next jump.
                    if (jumpPower > 0) {
                        jumpPower -= 3;
                        if (jumpPower < 4) {
                            ;
                        }
                        if (state != stateJumping) {
                            state = stateJumping;
                        }
                        moveUp(jumpPower);
                    } else {
                        state = stateFalling;
                        jumpPower = 18;
                    }
                    // By here state is jumping or falling, so each held update saves the current
                    // screen position, scroll and facing as the point state 16 rewinds to.
                    if (state != 10 && state != 7 && state != 8 && state != 9) {
                        lastGroundX = x;
                        lastGroundY = y;
                        lastScrollX = game.scrollX;
                        lastScrollY = game.scrollY;
                        lastDirection = direction;
                    }
                    // Taken once per airborne period, because fallDown zeroes markX on landing.
                    if (markX == 0) {
                        markX = x + 3 + game.scrollX;
                        markY = y + 13 + game.scrollY;
                        targetIndex = 0;
                    }
                } else if (state == 7) {
                    // From state 7, this key starts a higher jump (20 instead of 18).
                    hitTimer = 1;
                    state = stateJumping;
                    jumpPower = 20;
                }
            }
        } else if (game.key3Held == 1 || game.key3 == 1) {
            if (chargeTicks != 0) {
                game.key3Held = 0;
                game.key3 = 0;
            }
            // Same rise as the plain jump, but it also sets movingRight, so the shared code after
            // the chain carries the player 5 px right per call. The restore point is saved only on
            // the update that enters the jump.
            if (!stomping && state != stateFalling && state != 12 && state != 14 && state != 15 && state != 16 && chargeTicks == 0) {
                if (jumpPower > 0) {
                    jumpPower -= 3;
                    if (jumpPower < 4) {
                        ;
                    }
                    if (state != stateJumping) {
                        state = stateJumping;
                        // The state was just set to jumping, so this check passes and the save
                        // happens exactly once per jump from this key.
                        if (state != 10 && state != 7 && state != 8 && state != 9) {
                            lastGroundX = x;
                            lastGroundY = y;
                            lastScrollX = game.scrollX;
                            lastScrollY = game.scrollY;
                            lastDirection = direction;
                        }
                    }
                    moveUp(jumpPower);
                } else {
                    state = stateFalling;
                    jumpPower = 18;
                }
                if (!movingRight) {
                    movingRight = true;
                }
                if (!walking) {
                    walking = true;
                }
                if (direction != 0) {
                    direction = 0;
                }
            }
        } else if (game.key1Held == 1 || game.key1 == 1) {
            if (chargeTicks != 0) {
                game.key1Held = 0;
                game.key1 = 0;
            }
            // Mirror of the key3 jump: it sets movingLeft and faces direction 1. Facing only
            // changes while jumpPower is still positive.
            if (!stomping && state != stateFalling && state != 12 && state != 14 && state != 15 && state != 16 && chargeTicks == 0) {
                if (jumpPower > 0) {
                    jumpPower -= 3;
                    if (jumpPower < 4) {
                        ;
                    }
                    if (state != stateJumping) {
                        state = stateJumping;
                        if (state != 10 && state != 7 && state != 8 && state != 9) {
                            lastGroundX = x;
                            lastGroundY = y;
                            lastScrollX = game.scrollX;
                            lastScrollY = game.scrollY;
                            lastDirection = direction;
                        }
                    }
                    moveUp(jumpPower);
                    if (!walking) {
                        walking = true;
                    }
                    if (direction != 1) {
                        direction = 1;
                    }
                } else {
                    state = stateFalling;
                    jumpPower = 18;
                }
                if (!movingLeft) {
                    movingLeft = true;
                }
            }
        } else if ((game.softKeyLeft == 1 || game.keyOk == 1) && !game.showingMenu && !walking) {
            // Pressing attack during a rise cuts it short.
            if (jumpPower >= 0 && state == stateJumping) {
                state = stateFalling;
            }
            if (stomping) {
                // While mounted, a shot spawns 30 px left of the player (facing 1) or 35 px right
                // (facing 0) in map coordinates. bonusCooldown then blocks the next shot for ten
                // updates.
                if (bonusCooldown == 0) {
                    if (direction == 1) {
                        try {
                            Sprite.shots.addElement(new Projectile(x + game.scrollX - 20 - 10, y + game.scrollY, 3, 1, 100));
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Sprite.shots.addElement(new Projectile(x + game.scrollX + 35, y + game.scrollY + 5, 3, 0, 100));
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                    state = stateFalling;
                    bonusCooldown = 1;
                }
            } else if (state != 12 && powerLevel != 3 && state != 7 && state != 14 && state != 15 && health > 0) {
                // Holding the button outside ranged mode builds chargeTicks each call, and the
                // punch is released in the no-key branch. Setting extra to 10 widens the right
                // edge of the hit box used in checkCollisions.
                chargeTicks++;
                dashing = false;
                previousState = state;
                if (direction == 0) {
                    frame = 0;
                } else if (direction == 1) {
                    frame = 1;
                }
                if (timer2 != 0) {
                    timer2 = 0;
                }
                extra = 10;
            } else if (state != 12 && powerLevel == 3 && state != 7 && state != 14 && state != 15
                    && game.softKeyLeft == 1 && game.arrowCount > 0 && health > 0 && attackCooldown == 0) {
                // Ranged mode fires only on the soft key, not OK, and needs arrows left and a
                // finished cooldown. The shot starts 10 px past the hitbox offset on the right, or
                // 10 px left, at body height. It uses one arrow and enters attack state 12.
                previousState = state;
                if (direction == 0) {
                    frame = 0;
                    try {
                        Sprite.shots.addElement(new Projectile(x + game.scrollX + hitboxOffset + 10, y + game.scrollY - 5 + 12 + 10, 0, 0, 1000));
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else if (direction == 1) {
                    frame = 1;
                    try {
                        Sprite.shots.addElement(new Projectile(x + game.scrollX - 10, y + game.scrollY - 5 + 12 + 10, 0, 1, 1000));
                    } catch (ArrayIndexOutOfBoundsException e2) {
                        e2.printStackTrace();
                    }
                }
                game.arrowCount--;
                attackCooldown = 1;
                state = 12;
            }
        } else if (game.key7 == 1) {
            if (chargeTicks != 0) {
                game.key7 = 0;
            }
            // toggle between punching and arrows
            if (powerLevel == 3) {
                // Switches between ranged mode and punching; entering ranged mode needs at least
                // one arrow, and leaving it restores level 1.
                powerLevel = 1;
            } else if ((powerLevel == 1 || powerLevel == 2) && game.arrowCount > 0) {
                powerLevel = 3;
            }
        } else if (game.keyAction == 1) {
            if (chargeTicks != 0) {
                game.keyAction = 0;
            }
            // keyAction dismounts when mounted; otherwise it looks for a type-49 actor to mount.
            if (stomping) {
                stomping = false;
            } else {
                // mount a nearby idle actor of type 49
                for (int i = 0; i < game.actors.length; i++) {
                    if (game.actors[i] != null && game.actors[i].active == 49 && (game.actors[i].x - game.scrollX >= -30 || game.actors[i].y - game.scrollY >= -30)) {
                        if (game.actors[i].x - game.scrollX > game.screenWidth + 30 && game.actors[i].y - game.scrollY > game.screenHeight + 30) {
                            break;
                        }
                        // Mounting needs horizontal overlap between the player's reach (x -
                        // vertical to x + 15 + extra) and the actor's 28 px span. It also needs
                        // the player's top to sit above the actor's y but within hitHeight + 20 px
                        // of it, timer2 at 0, and the actor in state 15.
                        if (x + 15 + extra > game.actors[i].x - game.scrollX
                                && x - vertical < game.actors[i].x + 28 - game.scrollX
                                && y + 20 > game.actors[i].y - (game.actors[i].hitHeight + game.scrollY)
                                && y < game.actors[i].y - game.scrollY && timer2 == 0
                                && game.actors[i].state != 14 && game.actors[i].state == 15 && !stomping) {
                            stomping = true;
                            // Snaps the player onto the actor by the actor's facing: 25 px right
                            // of its x when it faces 1, or level with its x otherwise. The move
                            // direction is chosen by the sign of the gap.
                            if (game.actors[i].direction == 1) {
                                direction = 1;
                                if (game.actors[i].x - game.scrollX + 25 - x > 0) {
                                    moveRight(game.actors[i].x - game.scrollX + 25 - x);
                                } else {
                                    moveLeft(x - (game.actors[i].x - game.scrollX + 25));
                                }
                            } else {
                                direction = 0;
                                if (x - (game.actors[i].x - game.scrollX) > 0) {
                                    moveLeft(x - (game.actors[i].x - game.scrollX));
                                } else {
                                    moveRight(game.actors[i].x - game.scrollX - x);
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // With no key held, a grounded player not in a timed state returns to standing, and
            // the punch reach fields extra and vertical go back to 0.
            if (state != stateJumping && state != stateFalling && state != 7 && state != 12 && state != 14 && !dashing && state != 15 && state != 16) {
                state = stateStanding;
                if (extra != 0) {
                    extra = 0;
                }
                vertical = 0;
            }
            // Releases a charged punch. extra widens the hit box to the right and vertical widens
            // it to the left. A level 1 punch facing 0 reaches 10 px further right and loses 10 on
            // the left; level 2 (5 or more ticks) reaches 20. Facing 1 mirrors this.
            if (chargeTicks != 0 && state != 14 && state != 15) {
                if (powerLevel < 3 && chargeTicks > 0 && chargeTicks < 5 && health > 0) {
                    powerLevel = 1;
                    state = 12;
                    if (direction == 0) {
                        frame = 0;
                    } else {
                        frame = 1;
                    }
                    if (direction == 1) {
                        extra = -10;
                        vertical = 10;
                    } else {
                        extra = 10;
                        vertical = -10;
                    }
                } else if (powerLevel < 3 && chargeTicks >= 5 && health > 0) {
                    powerLevel = 2;
                    state = 12;
                    if (direction == 0) {
                        frame = 0;
                    } else {
                        frame = 1;
                    }
                    if (direction == 1) {
                        extra = -10;
                        vertical = 20;
                    } else {
                        extra = 20;
                        vertical = -10;
                    }
                }
                // The charge is consumed and the attack cooldown starts even when neither punch
                // branch matched.
                chargeTicks = 0;
                attackCooldown = 1;
            }
            // Restored so that the next grounded direction press counts as a first step again.
            if (!landingPending) {
                landingPending = true;
            }
            skidRight = true;
            if (skidRight == true) {
                skidRight = false;
            }
            skidLeft = true;
            if (skidLeft == true) {
                skidLeft = false;
            }
            // Releasing every key during a rise ends it.
            if (state == stateJumping) {
                state = stateFalling;
                airTime = 0;
            }
            if (walking) {
                walking = false;
            }
        }
        // State 7 cancels the diagonal carry, so it cannot move the player there.
        if (state == 7 && (movingRight || movingLeft)) {
            movingRight = false;
            movingLeft = false;
        }
        // Diagonal jumps carry 5 px per call; if both flags were set, only the right move happens.
        if (movingRight && state != 7) {
            moveRight(5);
        } else if (movingLeft && state != 7) {
            moveLeft(5);
        }
        // Counts 1 up to 11 and then wraps to 0, giving ten updates of cooldown.
        if (attackCooldown > 10) {
            attackCooldown = 0;
        } else if (attackCooldown > 0) {
            attackCooldown++;
        }
        if (x < 80 && !atStart && viewWidth < 5) {
            atStart = true;
        }
        // Running out of arrows drops back to punching, but not in the middle of an attack.
        if (game.arrowCount <= 0 && powerLevel == 3 && state != 12) {
            powerLevel = 1;
        }
        // Dropping below screen y 170 counts as a pit fall: state 15 with fellInPit set leads to
        // the state 16 rewind.
        if (y > 170 && state != 15 && state != 16) {
            fellInPit = true;
            state = 15;
        }
        // moveRight holds x at 38 while it can scroll, so x passes 102 only after scrolling hits
        // the map end (x clamped to 105) or under fixedCamera (x up to 146).
        if (x > 102 && game.stage != 4) {
            game.stageWon = true;
        }
        // A dash moves 5 px per call in the facing direction. Landing, direction keys, charging
        // and state 16 clear it.
        if (dashing) {
            if (direction == 0) {
                moveRight(5);
                skidRight = true;
            } else {
                moveLeft(5);
                skidLeft = true;
            }
        }
        // Ten updates after a mounted shot, bonusCooldown returns to 0 and allows another.
        if (bonusCooldown > 0) {
            bonusCooldown++;
            if (bonusCooldown > 10) {
                bonusCooldown = 0;
            }
        }
        if (state == stateStanding || state == 10) {
            // start falling when no ground is under the feet
            for (int i = 5; i < 20; i++) {
                // Probes the 15 columns 5..19 under the feet (y + 29). Ground counts only if the
                // tile is solid and the feet's map y sits on a 15-pixel tile edge. Each column
                // overwrites the result, so for a walking player the last column decides. A player
                // who is not walking never starts falling here.
                if (game.tileAt(x + game.scrollX + i, y + game.scrollY + 29) != 0 && (y + 29 + game.scrollY) % 15 == 0) {
                    if (state != stateStanding) {
                        state = stateStanding;
                    }
                } else if (walking) {
                    // Walking off an edge saves a restore point 8 px behind the player (x + 8 when
                    // facing 1, x - 8 when facing 0), so the rewind puts the player back on the
                    // ledge rather than past it.
                    if (y < 150 && state != 7 && state != 8 && state != 9 && previousState != 7) {
                        if (state == 10) {
                            if (direction == 1) {
                                lastGroundX = x + 8;
                            } else {
                                lastGroundX = x - 8;
                            }
                        } else if (direction == 1) {
                            lastGroundX = x + 8;
                        } else {
                            lastGroundX = x - 8;
                        }
                        lastGroundY = y;
                        lastScrollX = game.scrollX;
                        lastScrollY = game.scrollY;
                        lastDirection = direction;
                    }
                    state = stateFalling;
                }
            }
        }
        // Gravity only acts in the falling state; jumping rises through moveUp until it turns into
        // falling.
        if (state == stateFalling) {
            updateIdle();
        }
        // Counts 1 up to 10 and then resets hitTimer to 0.
        if (hitTimer > 0) {
            hitTimer++;
            if (hitTimer > 10) {
                hitTimer = 0;
            }
        }
        // Runs last so that it animates the state chosen during this call.
        updateAnimation();
    }

    /**
     * Steps flag 0, 3, 6, 9, 12, then 15 folds back to 7, after which it cycles 7, 10, 13. It then
     * falls a fixed 6 px per call.
     */
    void updateIdle() {
        if (flag < 20) {
            flag += 3;
            if (flag > 13) {
                flag = 7;
            }
        }
        fallDown(6);
    }

    /**
     * The probe loop first shortens distance to the first blocked pixel, then the position is
     * applied: directly to x under fixedCamera or while x is above 70, otherwise to the camera.
     * With distance 5 and a wall at offset 2, distance becomes 2 and the player moves 2 px. In
     * state 15 nothing moves.
     */
    void moveLeft(int distance) {
        if (state == 15) {
            return;
        }
        int I = 0;
        while (true) {
            if (I < distance) {
                int i = 17;
                while (true) {
                    if (i < 27) {
                        // On the ground, any solid tile in rows 17..26 at the left edge blocks. In
                        // the air, a pixel blocks only when that probe and a second probe 29 px
                        // lower, at x - 15 + I, are both solid.
                        if (state != stateFalling && state != stateJumping) {
                            if (game.tileAt((x + game.scrollX) - I, y + game.scrollY + i) != 0) {
                                distance = I;
                                break;
                            }
                            i++;
                        } else if (game.tileAt((x + game.scrollX) - I, y + game.scrollY + i) == 0 || game.tileAt(((x + game.scrollX) - 15) + I, y + game.scrollY + 29 + i) == 0) {
                            i++;
                        } else {
                            distance = I;
                            break;
                        }
                    } else {
                        I++;
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // With a fixed camera only x changes, clamped at 0, or at 10 on stage 6.
        if (fixedCamera) {
            x -= distance;
            if (game.stage == 6) {
                if (x <= 10) {
                    x = 10;
                }
            } else if (x <= 0) {
                x = 0;
            }
            return;
        }
        // Right of screen x 70, the sprite walks left on screen; the camera only scrolls once x is
        // 70 or less.
        if (x > 70) {
            x -= distance;
            if (x <= 0) {
                x = 0;
                return;
            }
            return;
        }
        // While falling into a solid tile, the distance is negated so the camera scrolls the other
        // way, pushing the player out of the wall.
        if (state == stateFalling && game.tileAt((x + game.scrollX) - distance, y + game.scrollY + 17) != 0) {
            distance = -distance;
        }
        // Scrolling stops at the map's left edge; after that the sprite itself moves, clamped at
        // screen x 0.
        game.scrollX -= distance;
        if (game.scrollX < 0) {
            game.scrollX = 0;
            x -= distance;
            if (x <= 0) {
                x = 0;
            }
        }
        // The camera's right limit is the map width (mapCols * 15) minus the screen width. For
        // example, 200 columns and a 128-pixel screen give a limit of 2872.
        if (game.scrollX > (game.mapCols * 15) - game.screenWidth) {
            game.scrollX = (game.mapCols * 15) - game.screenWidth;
        }
        // Recomputes the first and last tile columns kept for drawing: four columns of margin on
        // the left and one on the right. With scrollX 300 and a 128-pixel screen, they are 16 and
        // 29.
        game.viewTop = (game.scrollX / 15) - 4;
        if (game.viewTop < 0) {
            game.viewTop = 0;
        }
        game.viewLeft = ((game.scrollX + game.screenWidth) / 15) + 1;
        if (game.viewLeft > game.mapCols) {
            game.viewLeft = game.mapCols;
        }
    }

    /**
     * Mirror of moveLeft with the probe at the right edge (x + 20). State 14 also uses the
     * airborne probe. The sprite walks on screen until x reaches 38, and the camera scrolls after
     * that.
     */
    void moveRight(int distance) {
        if (state == 15) {
            return;
        }
        int I = 0;
        while (true) {
            if (I < distance) {
                int i = 17;
                while (true) {
                    if (i < 27) {
                        // Here both airborne probes use the same column x + 20 + I, one at the row
                        // and one 29 px lower.
                        if (state != stateFalling && state != stateJumping && state != 14) {
                            if (game.tileAt((x + game.scrollX) + 20 + I, y + game.scrollY + i) != 0) {
                                distance = I;
                                break;
                            }
                            i++;
                        } else if (game.tileAt((x + game.scrollX) + 20 + I, y + game.scrollY + i) == 0 || game.tileAt((x + game.scrollX) + 20 + I, y + game.scrollY + 29 + i) == 0) {
                            i++;
                        } else {
                            distance = I;
                            break;
                        }
                    } else {
                        I++;
                        break;
                    }
                }
            } else {
                break;
            }
        }
        // A fixed camera clamps x at 146 on every stage.
        if (fixedCamera) {
            x += distance;
            if (game.stage == 6) {
                if (x >= 146) {
                    x = 146;
                }
            } else if (x >= 146) {
                x = 146;
            }
            return;
        }
        // Left of x 38, the sprite walks on screen and any overshoot past 38 is dropped rather
        // than scrolled.
        if (x < 38) {
            x += distance;
            if (x >= 38) {
                x = 38;
                return;
            }
            return;
        }
        // Falling into a solid tile reverses the scroll, as in moveLeft.
        if (state == stateFalling && game.tileAt((x + game.scrollX) + 20 + distance, y + game.scrollY + 17) != 0) {
            distance = -distance;
        }
        game.scrollX += distance;
        // At the map's right end, the sprite takes over the motion and is clamped at screen x 105,
        // which is past the stage-won line of 102 in update().
        if (game.scrollX > (game.mapCols * 15) - game.screenWidth) {
            game.scrollX = (game.mapCols * 15) - game.screenWidth;
            x += distance;
            if (x > 105) {
                x = 105;
            }
        }
        game.viewTop = (game.scrollX / 15) - 4;
        if (game.viewTop < 0) {
            game.viewTop = 0;
        }
        game.viewLeft = ((game.scrollX + game.screenWidth) / 15) + 1;
        if (game.viewLeft > game.mapCols) {
            game.viewLeft = game.mapCols;
        }
    }

    /**
     * Tests each pixel step of the fall against the 15 foot columns and truncates the fall to land
     * exactly on a tile edge. With the feet at map y 88 and distance 6, step 2 reaches 90, a
     * multiple of 15; if that tile is solid, the player falls 2 px. Returns the distance actually
     * fallen.
     */
    int fallDown(int distance) {
        for (int step = 0; step < distance; step++) {
            for (int i = 5; i < 20; i++) {
                // In state 7 the fall is forced to 4 px and no landing is tested.
                if (state == 7) {
                    distance = 4;
                } else if (game.tileAt((x + game.scrollX) + i, y + 29 + game.scrollY + step) != 0 && (y + 29 + game.scrollY + step) % 15 == 0) {
                    // landed on a tile edge
                    dashing = false;
                    // Landing stores the landing point in map coordinates (x - 10 and y) in
                    // game.bossHp and game.bossMaxHp, sets game.bossActive, and clears the game's
                    // keys and hitTargetId.
                    game.bossActive = true;
                    game.bossHp = (x + game.scrollX) - 10;
                    game.bossMaxHp = y + game.scrollY;
                    state = stateStanding;
                    game.clearKeys();
                    game.hitTargetId = 0;
                    if (health < 1) {
                        state = 15;
                        fellInPit = false;
                    }
                    markX = 0;
                    // Setting distance to the landing step ends the outer loop; the break only
                    // leaves the column scan.
                    distance = step;
                    flag = 0;
                    jumpPower = 18;
                    movingRight = false;
                    movingLeft = false;
                    airTime = 0;
                    break;
                }
            }
        }
        // Above screen y 70, the sprite falls on screen until it reaches 70 and the rest scrolls
        // the map. From y 67 with distance 6, the sprite stops at 70 and scrollY grows by 3.
        if (y <= 70) {
            int overflow = 0;
            // If scrolling hits the bottom of the map, the sprite takes the overflow instead,
            // minus 2 px.
            if (y + distance > 70) {
                overflow = (y + distance) - 70;
                y = 70;
                game.scrollY += overflow;
                if (game.scrollY > (game.mapRows * 15) - game.screenHeight) {
                    game.scrollY = (game.mapRows * 15) - game.screenHeight;
                    y += overflow - 2;
                }
                game.viewRow = (game.scrollY / 15) - 4;
                if (game.viewRow < 0) {
                    game.viewRow = 0;
                }
                game.rowsVisible = ((game.scrollY + game.screenHeight) / 15) + 1;
                if (game.rowsVisible > game.mapRows) {
                    game.rowsVisible = game.mapRows;
                }
            } else {
                y += distance;
            }
            if (y > 70) {
            }
        } else {
            // At or below y 70, the camera scrolls. Only at the bottom limit does the sprite move
            // down, which can carry it past the pit line of 170 in update().
            game.scrollY += distance;
            if (game.scrollY > (game.mapRows * 15) - game.screenHeight) {
                game.scrollY = (game.mapRows * 15) - game.screenHeight;
                y += distance;
            }
            game.viewRow = (game.scrollY / 15) - 4;
            if (game.viewRow < 0) {
                game.viewRow = 0;
            }
            game.rowsVisible = ((game.scrollY + game.screenHeight) / 15) + 1;
            if (game.rowsVisible > game.mapRows) {
                game.rowsVisible = game.mapRows;
            }
        }
        // The return value is the truncated distance; the calls in this class ignore it.
        return distance;
    }

    /**
     * Mirrors fallDown's threshold for rising: above screen y 70 only the camera scrolls, and the
     * sprite moves once the camera reaches the top. Under fixedCamera or below y 70, the sprite
     * moves directly, clamped at 0 only in the second case. It returns the distance it was given.
     */
    int moveUp(int distance) {
        if (fixedCamera) {
            y -= distance;
        } else if (y > 70) {
            y -= distance;
            if (y <= 0) {
                y = 0;
            }
        } else {
            // At the top of the map, scrolling stops and the sprite rises on screen without a
            // clamp.
            game.scrollY -= distance;
            if (game.scrollY < 0) {
                game.scrollY = 0;
                y -= distance;
            }
            if (game.scrollY > (game.mapRows * 15) - game.screenHeight) {
                game.scrollY = (game.mapRows * 15) - game.screenHeight;
            }
            game.viewRow = (game.scrollY / 15) - 4;
            if (game.viewRow < 0) {
                game.viewRow = 0;
            }
            game.rowsVisible = ((game.scrollY + game.screenHeight) / 15) + 1;
            if (game.rowsVisible > game.mapRows) {
                game.rowsVisible = game.mapRows;
            }
        }
        return distance;
    }

    /**
     * Three passes in order: actor contact and punches, item pickups, then projectiles. The
     * invulnerability counter spriteId advances between the second and third pass. Contact damage
     * in each pass needs spriteId at 0, or at most 0 for shots.
     */
    void checkCollisions() {
        for (int i = 0; i < game.actors.length; i++) {
            // Ranged mode (powerLevel 3) skips this whole pass, so the player neither punches nor
            // takes contact damage from actors then.
            if (game.actors[i] != null && game.actors[i].active != 0 && powerLevel != 3 && (game.actors[i].x - game.scrollX >= -30 || game.actors[i].y - game.scrollY >= -30)) {
                if (game.actors[i].x - game.scrollX > game.screenWidth + 30 && game.actors[i].y - game.scrollY > game.screenHeight + 30) {
                    break;
                }
                // The player's box runs from x - vertical to x + 24 + extra and from y to y + 20,
                // so the punch reach set in update() widens it. The actor's box is its x plus
                // hitboxOffset, and its y to y + hitHeight - 10.
                boolean xOverlap = x + 24 + extra > game.actors[i].x - game.scrollX && x - vertical < (game.actors[i].x + game.actors[i].hitboxOffset) - game.scrollX;
                boolean yOverlap = y + 20 > game.actors[i].y - game.scrollY && y < ((game.actors[i].y + game.actors[i].hitHeight) - game.scrollY) - 10;
                if (xOverlap && yOverlap) {
                    switch (game.actors[i].active) {
                        case 45:
                            // A punch (state 12, timer2 at 0) puts the actor in state 14 and takes
                            // 3 health at level 1 or 5 at level 2. Otherwise, a narrower 12 px
                            // test below decides whether the player is hurt.
                            if (state == 12 && game.actors[i].state != 14 && timer2 == 0) {
                                game.actors[i].state = 14;
                                game.actors[i].counter = 0;
                                if (powerLevel == 1) {
                                    game.actors[i].health -= 3;
                                } else if (powerLevel == 2) {
                                    game.actors[i].health -= 5;
                                }
                                if (game.actors[i].direction == 1) {
                                    game.actors[i].frame = 7;
                                } else if (state != 15) {
                                    game.actors[i].frame = 0;
                                }
                            } else if (game.actors[i].state != 15 && state != 15 && game.actors[i].state != 14 && state != 16 && state != 14 && spriteId == 0 && x + 12 > game.actors[i].x - game.scrollX && x < (game.actors[i].x + game.actors[i].hitboxOffset) - game.scrollX && y + 20 > game.actors[i].y - game.scrollY && y < ((game.actors[i].y + game.actors[i].hitHeight) - game.scrollY)) {
                                // A hit costs one health and enters state 14, which starts
                                // invulnerability in updateAnimation.
                                game.player.health--;
                                game.player.state = 14;
                                frame = 6;
                            }
                            break;
                        case 46:
                            // The actor is only put in state 14 when it is not jumping or falling.
                            // The game's spawn point is placed 15 px in front of the player, or 18
                            // px behind when facing 1, in map coordinates.
                            if (game.actors[i].state != 15 && state == 12 && game.actors[i].state != 14 && timer2 == 0) {
                                if (game.actors[i].state != stateJumping && game.actors[i].state != stateFalling) {
                                    game.actors[i].state = 14;
                                }
                                if (powerLevel == 1) {
                                    game.actors[i].health -= 3;
                                } else if (powerLevel == 2) {
                                    game.actors[i].health -= 5;
                                }
                                game.actors[i].frame = -1;
                                if (direction == 0) {
                                    game.spawnX = x + 15 + game.scrollX;
                                    game.spawnY = y + game.scrollY;
                                } else {
                                    game.spawnX = (x - 18) + game.scrollX;
                                    game.spawnY = y + game.scrollY;
                                }
                            } else if (game.actors[i].state != 15 && state != 15 && game.actors[i].state != 14 && state != 16 && state != 14 && spriteId == 0 && x + 12 > game.actors[i].x - game.scrollX && x < (game.actors[i].x + game.actors[i].hitboxOffset) - game.scrollX && y + 20 > game.actors[i].y - game.scrollY && y < ((game.actors[i].y + game.actors[i].hitHeight) - game.scrollY)) {
                                game.player.health--;
                                game.player.state = 14;
                                frame = 6;
                            }
                            break;
                        case 50:
                            // This actor takes a punch only while its pending flag is 0, and the
                            // hit sets pending to 1. Damage drops it below 0 health into state 15.
                            // Contact damage here uses the wide box alone.
                            if (state == 12 && game.actors[i].state != 14 && game.actors[i].pending == 0) {
                                if (game.actors[i].mode != 1 && game.actors[i].frame > 3) {
                                    game.actors[i].state = 14;
                                    game.actors[i].frame = 0;
                                }
                                if (powerLevel == 1) {
                                    game.actors[i].health -= 3;
                                } else if (powerLevel == 2) {
                                    game.actors[i].health -= 5;
                                }
                                if (game.actors[i].health < 0) {
                                    game.actors[i].state = 15;
                                    game.actors[i].pending = 1;
                                    game.actors[i].idleFrames = 0;
                                }
                                if (direction == 0) {
                                    game.spawnX = x + 15 + game.scrollX;
                                    game.spawnY = y + game.scrollY;
                                } else {
                                    game.spawnX = (x - 18) + game.scrollX;
                                    game.spawnY = y + game.scrollY;
                                }
                                game.actors[i].pending = 1;
                                game.actors[i].idleFrames = 0;
                            } else if (state != 16 && game.actors[i].state != 15 && state != 15 && game.actors[i].state != 14 && state != 14 && spriteId == 0) {
                                game.player.health--;
                                game.player.state = 14;
                                frame = 6;
                            }
                            break;
                        case 52:
                            // Contact damage from this actor needs a narrower horizontal test: the
                            // player's x + 10 + extra to x + 16 against the actor's span.
                            if (state == 12 && game.actors[i].state != 14 && game.actors[i].state != 15) {
                                game.actors[i].state = 14;
                                if (powerLevel == 1) {
                                    game.actors[i].health -= 3;
                                } else if (powerLevel == 2) {
                                    game.actors[i].health -= 5;
                                }
                                game.actors[i].idleFrames = 0;
                                game.actors[i].counter = 0;
                                game.actors[i].frame = 0;
                            } else if (state != 14 && spriteId == 0 && game.actors[i].state != 15) {
                                if (x + 10 + extra > game.actors[i].x - game.scrollX && x + 16 < (game.actors[i].x + game.actors[i].hitboxOffset) - game.scrollX) {
                                    game.player.health--;
                                    game.player.state = 14;
                                    frame = 6;
                                }
                            }
                            break;
                    }
                }
            }
        }
        try {
            // Items keep their map x in waitState, map y in attackState and their type in
            // stunState, where 0 means collected. Types 43 use a tall, narrow box; all others use
            // a 12 px square.
            for (int i = 0; i < game.items.length; i++) {
                if (game.items[i].stunState != 0 && (game.items[i].waitState - game.scrollX >= -30 || game.items[i].attackState - game.scrollY >= -30)) {
                    if (game.items[i].waitState - game.scrollX > game.screenWidth + 30 && game.items[i].attackState - game.scrollY > game.screenHeight + 30) {
                        break;
                    }
                    // Type 43 opens a dialog box outside states 7, 8 and 9. The box index advances
                    // per stage: on stage 1, 1→2, 2→3 and 4→5; on stage 4, below 4 becomes 4 and
                    // anything else 5; on stage 9, up to 10, then 11 (which also sets spinning),
                    // then 12.
                    if (game.items[i].stunState == 43) {
                        // The box is 62 px tall and narrowed by 8 px on each side of the item's 15
                        // px width.
                        if (x + 10 > (game.items[i].waitState - game.scrollX) + 8 && x + 5 < ((game.items[i].waitState + 15) - game.scrollX) - 8 && y + 20 > game.items[i].attackState - game.scrollY && y < ((game.items[i].attackState + 67) - 5) - game.scrollY) {
                            switch (game.items[i].stunState) {
                                case 43:
                                    if (state != 7 && state != 8 && state != 9) {
                                        game.items[i].stunState = 0;
                                        game.showingMenu = true;
                                        switch (game.stage) {
                                            case 1:
                                                if (game.boxStyle == 1) {
                                                    game.boxStyle = 2;
                                                } else if (game.boxStyle == 2) {
                                                    game.boxStyle = 3;
                                                } else if (game.boxStyle == 4) {
                                                    game.boxStyle = 5;
                                                }
                                                break;
                                            case 2:
                                                game.boxStyle = 2;
                                                break;
                                            case 3:
                                                game.boxStyle = 3;
                                                break;
                                            case 4:
                                                if (game.boxStyle < 4) {
                                                    game.boxStyle = 4;
                                                } else {
                                                    game.boxStyle = 5;
                                                }
                                                break;
                                            case 5:
                                                game.boxStyle = 6;
                                                break;
                                            case 7:
                                                game.boxStyle = 9;
                                                break;
                                            case 9:
                                                if (game.boxStyle < 10) {
                                                    game.boxStyle = 10;
                                                } else if (game.boxStyle == 10) {
                                                    game.boxStyle = 11;
                                                    spinning = true;
                                                } else if (game.boxStyle == 11) {
                                                    game.boxStyle = 12;
                                                }
                                                break;
                                        }
                                        game.wrapText(game.dialogLines[game.boxStyle], 122);
                                    }
                                    break;
                            }
                        }
                    } else if (x + 24 > game.items[i].waitState - game.scrollX && x < (game.items[i].waitState + 12) - game.scrollX && y + 25 > game.items[i].attackState - game.scrollY && y < (game.items[i].attackState + 12) - game.scrollY) {
                        // Type 35 hurts like an enemy. 38 gives 5 arrows (and on stage 1 opens box
                        // 4). 39 heals 1 and 41 heals 2, both capped at 10. 40 gives 15 coins, and
                        // 42 heals 2 and gives 50 coins. Coins also feed pauseTick and its extra
                        // lives.
                        switch (game.items[i].stunState) {
                            case 35:
                                if (state != 16 && state != 15 && state != 14 && spriteId == 0) {
                                    game.player.health--;
                                    game.player.state = 14;
                                    frame = 6;
                                }
                                break;
                            case 38:
                                game.items[i].stunState = 0;
                                game.arrowCount += 5;
                                if (game.stage == 1) {
                                    game.showingMenu = true;
                                    game.boxStyle = 4;
                                    game.wrapText(game.dialogLines[game.boxStyle], 122);
                                }
                                break;
                            case 39:
                                game.items[i].stunState = 0;
                                game.player.health++;
                                if (game.player.health > 10) {
                                    game.player.health = 10;
                                }
                                break;
                            case 40:
                                game.items[i].stunState = 0;
                                game.coins += 15;
                                game.pauseTick += 15;
                                break;
                            case 41:
                                game.items[i].stunState = 0;
                                game.player.health += 2;
                                if (game.player.health > 10) {
                                    game.player.health = 10;
                                }
                                break;
                            case 42:
                                game.items[i].stunState = 0;
                                game.player.health += 2;
                                if (game.player.health > 10) {
                                    game.player.health = 10;
                                }
                                game.coins += 50;
                                game.pauseTick += 50;
                                break;
                        }
                    }
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        // The counter started in updateAnimation runs up to 25 and then returns to 0, which ends
        // invulnerability.
        if (spriteId > 0) {
            spriteId++;
            if (spriteId > 25) {
                spriteId = 0;
            }
        }
        // Each shot has a kind, map position, size, direction and frame. The three branches cover:
        // enemy shots while the player is not hurt; kind 2 shots while hurt; and kind 0 shots, or
        // kind 3 while mounted, which hit actors.
        for (int i = 0; i < Sprite.shots.size(); i++) {
            Projectile p = (Projectile) Sprite.shots.elementAt(i);
            if (p != null) {
                // Kind 3 only harms the player when not mounted. The player's 26 by 29 box is
                // tested against the shot's box, padded by 5 px on each side and 10 px below.
                if ((p.kind != 0 && p.kind != 3 || !stomping && p.kind == 3) && state != 14) {
                    if (x + 26 > (p.posX - game.scrollX) - 5 && x < (p.posX + p.width) - game.scrollX + 5 && y + 29 > p.posY - game.scrollY && y < ((p.posY + p.height) - game.scrollY) + 10 && spriteId <= 0) {
                        // The player is turned to face against the shot's travel, then loses 3
                        // health.
                        if (direction == p.direction) {
                            if (direction == 1) {
                                direction = 0;
                            } else {
                                direction = 1;
                            }
                        }
                        game.player.health -= 3;
                        state = 14;
                        // A kind-3 shot gets frame 1 and every other kind frame 99.
                        if (p.kind == 1) {
                            p.frame = 99;
                        } else if (p.kind == 3) {
                            p.frame = 1;
                        } else {
                            p.frame = 99;
                        }
                    }
                } else if (p.kind != 0 && (!stomping || p.kind != 3)) {
                    // While already in state 14, only a kind-2 shot still at frame 0 hurts, tested
                    // against the inner box posX + 19..27 and posY + 22..31. Turning the player
                    // also moves them 3 px.
                    if (p.kind == 2 && p.frame == 0 && x + 15 > (p.posX + 19) - game.scrollX && x < (p.posX + 27) - game.scrollX && y + 20 > (p.posY + 22) - game.scrollY && y < (p.posY + 31) - game.scrollY && spriteId <= 0) {
                        if (direction == p.direction) {
                            if (direction == 1) {
                                direction = 0;
                                moveLeft(3);
                            } else {
                                direction = 1;
                                moveRight(3);
                            }
                        }
                        frame = 6;
                        game.player.health -= 3;
                        if (state != 14) {
                            state = 14;
                        }
                        p.frame = 1;
                    }
                } else {
                    // the player's own shot hits actors
                    for (int j = 0; j < game.actors.length; j++) {
                        // Each such shot tests every on-screen, living actor except type 53, and
                        // the loop does not stop at the first hit, so one shot can strike several
                        // actors in the same pass.
                        if (game.actors[j] != null && game.actors[j].active != 0 && game.actors[j].onScreen && game.actors[j].state != 15 && game.actors[j].active != 53
                                && p.posX + 15 - game.scrollX >= game.actors[j].x - game.scrollX
                                && p.posX - game.scrollX <= (game.actors[j].x + game.actors[j].hitboxOffset) - game.scrollX
                                && p.posY + 13 - game.scrollY >= (game.actors[j].y - game.scrollY) + 5
                                && p.posY - game.scrollY <= (game.actors[j].y + game.actors[j].hitHeight) - game.scrollY) {
                            // Every struck actor loses 4. Type 46 loses 3 more if it was not
                            // already in state 14, 7 in all. Types 45, 46 and 50 move the game's
                            // spawn point to the actor.
                            game.actors[j].health -= 4;
                            switch (game.actors[j].active) {
                                case 45:
                                    game.actors[j].state = 14;
                                    if (game.actors[j].direction == 1) {
                                        game.actors[j].frame = 7;
                                    } else {
                                        game.actors[j].frame = 0;
                                    }
                                    game.spawnX = game.actors[j].x;
                                    game.spawnY = game.actors[j].y;
                                    break;
                                case 46:
                                    if (game.actors[j].state != 14) {
                                        if (game.actors[j].state != stateJumping && game.actors[j].state != stateFalling) {
                                            game.actors[j].state = 14;
                                        } else {
                                            game.actors[j].idleFrames = 1;
                                        }
                                        game.actors[j].frame = -1;
                                        game.actors[j].health -= 3;
                                    }
                                    game.spawnX = game.actors[j].x;
                                    game.spawnY = game.actors[j].y;
                                    break;
                                case 50:
                                    if (game.actors[j].state != 14 && game.actors[j].pending == 0) {
                                        if (game.actors[j].state != stateJumping) {
                                            if (game.actors[j].mode != 1) {
                                                game.actors[j].state = 14;
                                            }
                                            game.actors[j].counter = 0;
                                        } else if (game.actors[j].idleFrames == 0) {
                                            game.actors[j].idleFrames = 1;
                                        }
                                        // As with punches, pending set to 1 keeps this actor from
                                        // being hit again until it is cleared.
                                        game.actors[j].pending = 1;
                                    }
                                    game.spawnX = game.actors[j].x;
                                    game.spawnY = game.actors[j].y;
                                    break;
                                case 52:
                                    if (game.actors[j].state != 14) {
                                        if (game.actors[j].state == stateJumping || game.actors[j].state == 12) {
                                            if (game.actors[j].idleFrames == 0) {
                                                game.actors[j].idleFrames = 1;
                                            }
                                        } else {
                                            game.actors[j].state = 14;
                                            game.actors[j].counter = 0;
                                        }
                                    }
                                    break;
                            }
                            // The shot gets frame 99 after each actor it strikes.
                            p.frame = 99;
                        }
                    }
                }
            }
        }
    }

    void paint(Graphics graphics) {
        // The DirectGraphics wrapper is fetched on each paint because only it can draw
        // horizontally flipped images.
        game.directGraphics = DirectUtils.getDirectGraphics(graphics);
        switch (state) {
            case 1:
                // Each cell is 24 by 29 px. The whole strip is drawn shifted left by 24 px per
                // cell, with anchor 20 (Graphics.TOP | Graphics.LEFT), so only the wanted cell
                // falls inside the clip. Standing is skipped on odd spriteId, which makes the
                // player blink while invulnerable.
                if (spriteId % 2 == 0) {
                    if (walking) {
                        switch (direction) {
                            case 0:
                                graphics.setClip(x, y + 2, 24, 29);
                                // Walking with facing 0 draws cells 7 to 12 for frames 0 to 5
                                // (offset 168 + 24 * frame).
                                graphics.drawImage(game.npcImage1, x - (frame * 24) - 168, y + 2, 20);
                                break;
                            case 1:
                                graphics.setClip(x, y + 2, 24, 29);
                                game.directGraphics.drawImage(game.npcImage1, x - (frame * 24), y + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                        }
                    } else {
                        switch (direction) {
                            case 0:
                                if (chargeTicks == 0) {
                                    graphics.setClip(x, y + 2, 24, 29);
                                    // Idle facing 0 uses cell 0, or cell 5 (offset 120) while
                                    // charging.
                                    graphics.drawImage(game.npcImage1, x, y + 2, 20);
                                    break;
                                } else {
                                    graphics.setClip(x, y + 2, 24, 29);
                                    graphics.drawImage(game.npcImage1, x - 120, y + 2, 20);
                                    break;
                                }
                            case 1:
                                if (chargeTicks == 0) {
                                    graphics.setClip(x, y + 2, 24, 29);
                                    // Facing 1 draws through FLIP_HORIZONTAL at the fixed offsets
                                    // 288 (idle) or 168 (charging).
                                    game.directGraphics.drawImage(game.npcImage1, x - 288, y + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    break;
                                } else {
                                    graphics.setClip(x, y + 2, 24, 29);
                                    game.directGraphics.drawImage(game.npcImage1, x - 168, y + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    break;
                                }
                        }
                    }
                }
                break;
            case stateJumping /* 3 */:
                switch (direction) {
                    case 0:
                        graphics.setClip(x, y + 2, 24, 29);
                        graphics.drawImage(game.npcImage1, x - 24, y + 2, 20);
                        break;
                    case 1:
                        graphics.setClip(x, y + 2, 24, 29);
                        game.directGraphics.drawImage(game.npcImage1, x - 264, y + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                break;
            case stateFalling /* 4 */:
                switch (direction) {
                    case 0:
                        graphics.setClip(x, y + 2, 24, 29);
                        graphics.drawImage(game.npcImage1, x - 24, y + 2, 20);
                        break;
                    case 1:
                        graphics.setClip(x, y + 2, 24, 29);
                        game.directGraphics.drawImage(game.npcImage1, x - 264, y + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                break;
            case 7:
                switch (direction) {
                    case 0:
                        // State 7 uses its own image with a larger 26 by 34 clip.
                        graphics.setClip(x, y + 2, 26, 34);
                        graphics.drawImage(game.npcImage3, x, y + 2, 20);
                        break;
                    case 1:
                        graphics.setClip(x, y + 2, 26, 34);
                        game.directGraphics.drawImage(game.npcImage3, x, y + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                        break;
                }
                break;
            case 12:
                // The attack draws the body cell and then a separately clipped fist image. Level 2
                // shifts the fist 10 px further out in the facing direction, matching its longer
                // reach in update().
                switch (powerLevel) {
                    case 1:
                        switch (direction) {
                            case 0:
                                graphics.setClip(x, y + 2, 24, 29);
                                graphics.drawImage(game.npcImage1, x - 120 - (frame * 24), y + 2, 20);
                                if (frame == 0) {
                                    // Frame 0 shows the fist 19 px ahead in a 10 by 24 clip; frame
                                    // 1 shows it low in a 21 by 15 clip.
                                    graphics.setClip(x + 19, y + 5 + 2, 10, 24);
                                    graphics.drawImage(game.fistImage, x + 19, (y - 1) + 5 + 2, 20);
                                    break;
                                } else {
                                    graphics.setClip(x + 10, y + 14 + 2, 21, 15);
                                    graphics.drawImage(game.fistImage, (x + 10) - 10, y + 14 + 2, 20);
                                    break;
                                }
                            case 1:
                                graphics.setClip(x, y + 2, 24, 29);
                                game.directGraphics.drawImage(game.npcImage1, (x - 168) - (frame * 24), y + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                                if (frame == 0) {
                                    graphics.setClip(x - 8, y + 14 + 2, 21, 15);
                                    game.directGraphics.drawImage(game.fistImage, x - 8, y + 14 + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    break;
                                } else {
                                    graphics.setClip(x - 4, y + 5 + 2, 10, 24);
                                    game.directGraphics.drawImage(game.fistImage, (x - 4) - 21, (y - 1) + 5 + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    break;
                                }
                        }
                        break;
                    case 2:
                        switch (direction) {
                            case 0:
                                graphics.setClip(x, y + 2, 24, 29);
                                graphics.drawImage(game.npcImage1, x - 120 - (frame * 24), y + 2, 20);
                                if (frame == 0) {
                                    graphics.setClip(x + 19 + 10, y + 5 + 2, 10, 24);
                                    graphics.drawImage(game.fistImage, x + 19 + 10, (y - 1) + 5 + 2, 20);
                                    break;
                                } else {
                                    graphics.setClip(x + 10 + 10, y + 14 + 2, 21, 15);
                                    graphics.drawImage(game.fistImage, (x + 10 + 10) - 10, y + 14 + 2, 20);
                                    break;
                                }
                            case 1:
                                graphics.setClip(x, y + 2, 24, 29);
                                game.directGraphics.drawImage(game.npcImage1, (x - 168) - (frame * 24), y + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                                if (frame == 0) {
                                    graphics.setClip((x - 8) - 10, y + 14 + 2, 21, 15);
                                    game.directGraphics.drawImage(game.fistImage, (x - 8) - 10, y + 14 + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    break;
                                } else {
                                    graphics.setClip((x - 4) - 10, y + 5 + 2, 10, 24);
                                    game.directGraphics.drawImage(game.fistImage, ((x - 4) - 21) - 10, (y - 1) + 5 + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                                    break;
                                }
                        }
                        break;
                    case 3:
                        switch (direction) {
                            case 0:
                                graphics.setClip(x, y + 2, 24, 29);
                                // Ranged mode draws only the body, at offset 72 + 24 * frame (or
                                // 192 flipped), with no fist.
                                graphics.drawImage(game.npcImage1, x - 72 - (frame * 24), y + 2, 20);
                                break;
                            case 1:
                                graphics.setClip(x, y + 2, 24, 29);
                                game.directGraphics.drawImage(game.npcImage1, (x - 192) - (frame * 24), y + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                                break;
                        }
                        break;
                }
                break;
            case 14:
            case 15:
                // Hurt and dead states blink on game.frameCounter parity. States with no case
                // here, including 16, draw nothing.
                if (game.frameCounter % 2 == 0) {
                    switch (direction) {
                        case 0:
                            graphics.setClip(x, y + 2, 24, 29);
                            graphics.drawImage(game.npcImage1, x, y + 2, 20);
                            break;
                        case 1:
                            graphics.setClip(x, y + 2, 24, 29);
                            game.directGraphics.drawImage(game.npcImage1, x - 312, y + 2, 20, DirectGraphics.FLIP_HORIZONTAL);
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Called from the end of update(). It advances frame per state and ends the timed states 12,
     * 14, 15 and 16 by setting the next state.
     */
    void updateAnimation() {
        frameTick++;
        switch (state) {
            case 1:
                // The walk cycle runs frames 0..5 forward when facing 0 and backward when facing
                // 1. Idle alternates frames 0 and 1 every third call, using frameTick.
                if (walking) {
                    switch (direction) {
                        case 0:
                            frame++;
                            if (frame > 5) {
                                frame = 0;
                            }
                            break;
                        case 1:
                            frame--;
                            if (frame < 0) {
                                frame = 5;
                            }
                            break;
                    }
                } else {
                    if (frameTick > 2) {
                        frame++;
                        frameTick = 0;
                    }
                    if (frame > 1) {
                        frame = 0;
                    }
                }
                break;
            case stateJumping /* 3 */:
                switch (direction) {
                    case 0:
                        // The jump frame climbs to 3 for facing 0, or to 1 for facing 1, and then
                        // holds.
                        frame++;
                        if (frame > 3) {
                            frame = 3;
                        }
                        break;
                    case 1:
                        frame++;
                        if (frame > 1) {
                            frame = 1;
                        }
                        break;
                }
                break;
            case stateFalling /* 4 */:
                switch (direction) {
                    case 0:
                        // Falling holds a single frame per facing: 0 or 1.
                        if (frame != 0) {
                            frame = 0;
                        }
                        break;
                    case 1:
                        if (frame != 1) {
                            frame = 1;
                        }
                        break;
                }
                break;
            case 12:
                // From idleFrames 0, the first step comes on the third call and later steps every
                // second call. Starting at frame 0 facing 0, the frame goes to 1 at call 3, and at
                // call 5 it wraps to 0 and the state returns to previousState. Facing 1 counts
                // down instead.
                idleFrames++;
                if (idleFrames > 2) {
                    idleFrames = 1;
                    switch (direction) {
                        case 0:
                            frame++;
                            if (frame > 1) {
                                frame = 0;
                                if (powerLevel == 3) {
                                    state = previousState;
                                } else {
                                    state = previousState;
                                }
                                idleFrames = 0;
                            }
                            break;
                        case 1:
                            frame--;
                            if (frame < 0) {
                                frame = 1;
                                if (powerLevel == 3) {
                                    state = previousState;
                                } else {
                                    state = previousState;
                                }
                                idleFrames = 0;
                            }
                            break;
                    }
                }
                // Cancels any diagonal carry during the attack.
                if (movingRight || movingLeft) {
                    movingRight = false;
                    movingLeft = false;
                    break;
                }
                break;
            case 14:
                // Being hurt starts the invulnerability counter that checkCollisions advances, and
                // stops all movement.
                if (spriteId == 0) {
                    spriteId = 1;
                }
                movingRight = false;
                movingLeft = false;
                walking = false;
                idleFrames++;
                // After idleFrames passes 4, a zero-distance move in the facing direction runs,
                // which changes no position. The player then falls, and the charge and OK key are
                // cleared.
                if (idleFrames > 4) {
                    switch (direction) {
                        case 0:
                            moveRight(0);
                            break;
                        case 1:
                            moveLeft(0);
                            break;
                    }
                    state = stateFalling;
                    chargeTicks = 0;
                    game.keyOk = 0;
                    idleFrames = 0;
                    break;
                }
                break;
            case 15:
                // After a pit fall with lives left, all key flags are cleared and the state 16
                // rewind begins; with no lives left, the game ends.
                if (fellInPit) {
                    if (game.lives > 0) {
                        state = 16;
                        movingRight = false;
                        movingLeft = false;
                        walking = false;
                        game.keyLeft = 0;
                        game.keyRight = 0;
                        game.keyDown2 = 0;
                        game.keyFire = 0;
                        game.key1Held = 0;
                        game.key3Held = 0;
                        game.softKeyLeft = 0;
                        game.keyOk = 0;
                        break;
                    } else {
                        game.gameOver = true;
                        break;
                    }
                } else {
                    // Death in place starts the blink, and after idleFrames passes 8 the player
                    // stands again with full health at the cost of one life, dismounting if
                    // mounted.
                    if (spriteId == 0) {
                        spriteId = 1;
                        idleFrames = 0;
                    }
                    idleFrames++;
                    if (idleFrames > 8) {
                        if (game.lives > 0) {
                            idleFrames = 0;
                            state = stateStanding;
                            health = 10;
                            game.lives--;
                            if (stomping) {
                                stomping = false;
                            }
                        } else {
                            game.gameOver = true;
                        }
                    }
                }
                break;
            case 16:
                // Pans the camera 4 px per call on both axes toward the saved scroll, snapping to
                // it once a value reaches or passes it. From scrollY 120 toward 81, this takes 10
                // calls. When both axes arrive, the player reappears 16 px above the saved ground
                // point, invulnerable and falling, at the cost of one life.
                boolean atTargetX = false;
                boolean atTargetY = false;
                if (dashing) {
                    dashing = false;
                }
                if (game.lives > 0) {
                    // scroll back to the last safe ground position
                    if (lastDirection == 0) {
                        // Facing 0 at the save pans left; facing 1 pans right. If the saved value
                        // already lies on the other side, the comparison snaps to it on the first
                        // call.
                        game.scrollX -= 4;
                        game.scrollY -= 4;
                        if (game.scrollX <= lastScrollX) {
                            game.scrollX = lastScrollX;
                            atTargetX = true;
                        }
                        if (game.scrollY <= lastScrollY) {
                            game.scrollY = lastScrollY;
                            atTargetY = true;
                        }
                        if (atTargetX && atTargetY) {
                            y = lastGroundY - 16;
                            x = lastGroundX;
                            fellInPit = false;
                            counter = 0;
                            spriteId = 1;
                            health = 10;
                            game.lives--;
                            state = stateFalling;
                        }
                    } else {
                        game.scrollX += 4;
                        game.scrollY -= 4;
                        if (game.scrollX >= lastScrollX) {
                            game.scrollX = lastScrollX;
                            atTargetX = true;
                        }
                        if (game.scrollY <= lastScrollY) {
                            game.scrollY = lastScrollY;
                            atTargetY = true;
                        }
                        if (atTargetX && atTargetY) {
                            y = lastGroundY - 16;
                            x = lastGroundX;
                            fellInPit = false;
                            counter = 0;
                            spriteId = 1;
                            health = 10;
                            game.lives--;
                            state = stateFalling;
                        }
                    }
                    // Recomputes the tile rows and columns to draw from the new scroll, as the
                    // move methods do.
                    game.viewRow = (game.scrollY / 15) - 4;
                    if (game.viewRow < 0) {
                        game.viewRow = 0;
                    }
                    game.rowsVisible = ((game.scrollY + game.screenHeight) / 15) + 1;
                    if (game.rowsVisible > game.mapRows) {
                        game.rowsVisible = game.mapRows;
                    }
                    game.viewTop = (game.scrollX / 15) - 4;
                    if (game.viewTop < 0) {
                        game.viewTop = 0;
                    }
                    game.viewLeft = ((game.scrollX + game.screenWidth) / 15) + 1;
                    if (game.viewLeft > game.mapCols) {
                        game.viewLeft = game.mapCols;
                        break;
                    }
                } else {
                    // With no lives left, the game ends and a message is printed to standard
                    // output.
                    game.gameOver = true;
                    System.out.println("游戏结束!!!");
                    break;
                }
                break;
        }
    }
}
