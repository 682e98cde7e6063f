/*
 * Runs one enemy through a mode machine, one step per call of update. In patrol mode it probes
 * tiles around itself through game.tileAt and then walks, turns, steps down or starts a jump. When
 * the player is close and level with it, it switches to attack mode. Rising and falling motion is
 * applied next, and a final ground probe settles the mode. update ends by calling advanceFrame,
 * which steps the animation counters and, during an attack, applies damage to game.player. draw
 * reads the same mode, facing, animStep and frame to pick a cell of sprite sheet newImages[47].
 * frame and animStep serve several modes, so one mode's values carry into the next. maxHealth and
 * jumpCount act as the per-call rise and fall amounts in modes 3 and 4.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * Enemy driven by mode: 2 walks, 3 rises, 4 falls until it lands, 11 turns, and 12 attacks when
 * the player is close and level with it. 14 and 15 run timed sequences that may set type to 0.
 * facing 1 moves left and facing 0 moves right. The player's coordinates are compared with this
 * enemy's position minus the camera.
 */
class Player2 extends Actor {
    /**
     * Set by rollRandom to 0..9. In patrol, 0..3 turns the enemy instead of jumping, but only
     * while visible is false.
     */
    int randomValue;
    int extraCount;

    Player2(GameCanvas game) {
        super(game);
        this.mode = 2;
        this.facing = 1;
        this.dirX = 5;
        // 24 matches the cell width used in draw. Right-facing probes add it to worldX so that
        // they test past the right edge.
        this.hitboxOffsetX = 24;
        this.hitboxHeight = 29;
        // Starts outside the walk range 0..2. The first advanceFrame in mode 2 takes it to 4,
        // which wraps to 0.
        this.animStep = 3;
        this.maxHealth = 6;
        this.jumpCount = 0;
        this.visible = false;
        this.onGround = true;
        this.lives = 9;
        this.frame = 0;
    }

    void update() {
        if (this.mode == 2) {
            if (this.facing == 1) {
                // Facing left, walking continues while the tile at worldY+35 just ahead is solid
                // and the tile ahead at worldY+19 is empty. 19 comes from hitboxHeight/2 + 5 with
                // integer division: 14 + 5. Otherwise the three probes below choose between a
                // jump, a step down and a turn.
                int frontTile = game.tileAt(this.worldX - this.dirX, this.worldY + this.hitboxHeight / 2 + 5);
                if (game.tileAt(this.worldX + 2 - this.dirX, this.worldY + 35) != 0 && frontTile == 0) {
                    this.moveLeft(this.dirX, this.dirY);
                } else {
                    int midTile = game.tileAt(this.worldX - 24, this.worldY + this.hitboxHeight / 2);
                    int upperTile = game.tileAt(this.worldX - 15, this.worldY + this.hitboxHeight / 2 - 15);
                    int lowerTile = game.tileAt(this.worldX - this.dirX, this.worldY + 45);
                    // First case: solid 47 px left and 29 down, empty 24 px left at mid-height.
                    // Blocked calls are counted in frame, and on the fourth one frame reaches 4
                    // and a roll is made. A roll of 0..3 (4 of 10 values) turns around while
                    // visible is false. Otherwise a 7-step jump starts, rising 7+6+...+1 = 28 px.
                    // frame returns to 0 either way.
                    if (game.tileAt(this.worldX - 47, this.worldY + 29) != 0 && midTile == 0) {
                        ++this.frame;
                        if (this.frame > 3) {
                            this.rollRandom();
                            if (this.randomValue <= 3 && !this.visible) {
                                this.facing = 0;
                            } else if (this.mode != 3) {
                                this.mode = 3;
                                this.animStep = 0;
                                this.maxHealth = 7;
                            }

                            this.frame = 0;
                        }
                    } else if (game.tileAt(this.worldX - this.dirX, this.worldY + 15) != 0 && upperTile == 0) {
                        ++this.frame;
                        if (this.frame > 3) {
                            this.rollRandom();
                            if (this.randomValue <= 3 && !this.visible) {
                                this.facing = 0;
                            } else if (this.mode != 3) {
                                this.mode = 3;
                                this.animStep = 10;
                                this.maxHealth = 5;
                            }

                            this.frame = 0;
                        }
                    } else if (game.tileAt(this.worldX - this.dirX, this.worldY + 15) == 0 && lowerTile != 0) {
                        this.moveLeft(this.dirX, 1000);
                    } else if (this.mode != 12) {
                        this.facing = 0;
                    }
                }
            } else {
                // Facing right mirrors the left probes, shifted by hitboxOffsetX so that they
                // start from the right edge; the distances are 32, 43 and 15 px past it. After the
                // delay, a low roll in the first case enters mode 11 with animStep 11 rather than
                // only flipping facing. Both jumps here use animStep 2, with 7 and 6 steps.
                int frontTile = game.tileAt(this.worldX + this.hitboxOffsetX + this.dirX, this.worldY + this.hitboxHeight / 2 + 5);
                if (game.tileAt(this.worldX + this.hitboxOffsetX, this.worldY + 35) != 0 && frontTile == 0) {
                    this.moveRight(this.dirX, this.dirY);
                } else {
                    int midTile = game.tileAt(this.worldX + this.hitboxOffsetX + 32, this.worldY + this.hitboxHeight / 2);
                    int upperTile = game.tileAt(this.worldX + this.hitboxOffsetX + 15, this.worldY + this.hitboxHeight / 2 - 15);
                    int lowerTile = game.tileAt(this.worldX + this.hitboxOffsetX + this.dirX, this.worldY + 45);
                    if (game.tileAt(this.worldX + this.hitboxOffsetX + 43, this.worldY + 29) != 0 && midTile == 0) {
                        ++this.frame;
                        if (this.frame > 3) {
                            this.rollRandom();
                            if (this.randomValue <= 3 && !this.visible) {
                                this.mode = 11;
                                this.facing = 1;
                                this.animStep = 11;
                            } else if (this.mode != 3) {
                                this.mode = 3;
                                this.animStep = 2;
                                this.maxHealth = 7;
                            }

                            this.frame = 0;
                        }
                    } else if (game.tileAt(this.worldX + this.hitboxOffsetX + this.dirX, this.worldY + 15) != 0 && upperTile == 0) {
                        ++this.frame;
                        if (this.frame > 3) {
                            this.rollRandom();
                            if (this.randomValue <= 3 && !this.visible) {
                                this.facing = 1;
                            } else if (this.mode != 3) {
                                this.mode = 3;
                                this.animStep = 2;
                                this.maxHealth = 6;
                            }

                            this.frame = 0;
                        }
                    } else if (game.tileAt(this.worldX + this.hitboxOffsetX + this.dirX, this.worldY + 15) == 0 && lowerTile != 0) {
                        this.moveRight(this.dirX, 1000);
                    } else if (this.mode != 3 && this.mode != 4 && this.mode != 12) {
                        this.facing = 1;
                    }
                }
            }
        }

        // The attack test works in screen space: the enemy's screen x is worldX - cameraX, and it
        // is compared with game.player.worldX directly. The vertical condition is |enemy screen y
        // - (player y + 5)| <= 10. Facing left, an attack starts when player.worldX + 24 - enemy
        // screen x lies in -4..19; for example, an enemy at screen x 100 triggers for player x 72
        // to 95. Entering mode 12 resets frame so the swing starts from its first step.
        if (this.mode != 12 && this.mode != 14 && this.mode != 4 && this.mode != 3) {
            if (this.facing == 1) {
                if (game.player.worldX + 24 - (this.worldX - game.cameraX) > -5 && game.player.worldX + 24 - (this.worldX - game.cameraX) < 20 && Math.abs(this.worldY - game.cameraY - (game.player.worldY + 5)) <= 10) {
                    this.mode = 12;
                    this.animStep = 4;
                    this.groundY = 0;
                    this.frame = 0;
                }

                // A level player whose x is more than 10 px past the enemy's screen x makes the
                // enemy face right.
                if (this.worldX + 24 - game.cameraX - game.player.worldX < 14 && Math.abs(this.worldY - game.cameraY - (game.player.worldY + 5)) <= 10) {
                    this.facing = 0;
                }
            } else {
                // Facing right, the trigger window is player.worldX - (enemy screen x + 24) in
                // -19..4. A level player whose x is below the enemy's screen x - 9 turns the enemy
                // left.
                if (game.player.worldX - (this.worldX + 24 - game.cameraX) > -20 && game.player.worldX - (this.worldX + 24 - game.cameraX) < 5 && Math.abs(this.worldY - game.cameraY - (game.player.worldY + 5)) <= 10) {
                    this.mode = 12;
                    this.animStep = 4;
                    this.groundY = 0;
                    this.frame = 0;
                }

                if (this.worldX + 24 - game.cameraX - game.player.worldX > 33 && Math.abs(this.worldY - game.cameraY - (game.player.worldY + 5)) <= 10) {
                    this.facing = 1;
                }
            }
        }

        if (this.mode == 12) {
            // Leaving the vertical range drops the enemy back to mode 2, but the facing checks
            // below still run in this call and can change mode to 18.
            if (Math.abs(this.worldY - game.cameraY - (game.player.worldY + 5)) > 10) {
                this.mode = 2;
            }

            if (this.facing == 1) {
                // && binds tighter than ||, so the first test alone (the player's x + 24 more than
                // 4 px left of the enemy) ends the attack at any height, while the far-side test
                // also needs the vertical range. Mode 18 has no branch of its own: the ground
                // probe below turns it into 2 or 4 in the same call, and dirX stays 4.
                if (game.player.worldX + 24 - (this.worldX - game.cameraX) < -4 || game.player.worldX + 25 - (this.worldX - game.cameraX) > 38 && Math.abs(this.worldY - game.cameraY - (game.player.worldY + 5)) <= 10) {
                    this.dirX = 4;
                    this.mode = 18;
                }

                // Turning during an attack resets frame and groundY, which restarts the swing
                // timing.
                if (this.worldX + 24 - game.cameraX - game.player.worldX < 14) {
                    this.facing = 0;
                    this.groundY = 0;
                    this.frame = 0;
                }
            } else {
                if (game.player.worldX - (this.worldX + 25 - game.cameraX) < -38 || game.player.worldX - (this.worldX + 25 - game.cameraX) > 4 && Math.abs(this.worldY - game.cameraY - (game.player.worldY + 5)) <= 10) {
                    this.dirX = 4;
                    this.mode = 18;
                }

                if (this.worldX + 24 - game.cameraX - game.player.worldX > 33) {
                    this.facing = 1;
                    this.groundY = 0;
                    this.frame = 0;
                }
            }
        }

        if (this.mode == 3) {
            // Rises by maxHealth, then shrinks it: starting at 7, the enemy rises 7, 6, ..., 1 px
            // on successive calls. When it reaches 0 it is restored to 6 and mode 4 begins in the
            // same call, so the fall step below runs at once. The ground probe is skipped while
            // mode is 3.
            this.jumpStep(this.maxHealth);
            --this.maxHealth;
            if (this.maxHealth <= 0) {
                this.maxHealth = 6;
                this.mode = 4;
            }
        }

        if (this.mode == 4) {
            // Falls by jumpCount before the increment, so 0, 1, 2, ... 7 px on successive calls,
            // after which mode 2 resumes. A landing inside climbStep sets jumpCount to 0, so the
            // increment here leaves it at 1.
            this.climbStep(this.jumpCount);
            ++this.jumpCount;
            if (this.facing == 1) {
                if (this.jumpCount >= 8) {
                    this.mode = 2;
                    this.jumpCount = 0;
                }
            } else if (this.jumpCount >= 8) {
                this.mode = 2;
                this.jumpCount = 0;
            }
        }

        if (this.mode != 3) {
            // Probes offsets 3..11 at worldY+30, and each offset can overwrite the previous one's
            // result. A solid tile sets mode 2 unless mode is 12, 14 or 15; an empty tile sets
            // mode 4 unless mode is 15. With mixed tiles the later offsets win: mode 2 with offset
            // 3 empty and offset 11 solid goes 2 to 4 and back to 2. Mode 15 is never changed
            // here.
            for (int i = 3; i < 12; ++i) {
                if (game.tileAt(this.worldX + i, this.worldY + 30) != 0) {
                    if (this.mode != 2 && this.mode != 12 && this.mode != 14 && this.mode != 15) {
                        this.mode = 2;
                        this.jumpCount = 0;
                    }
                } else if (this.mode != 4 && this.mode != 15) {
                    this.mode = 4;
                }
            }
        }

        this.advanceFrame();
    }

    int jumpStep(int amount) {
        // Moves up by amount, and while onGround is true also moves dirX sideways in the facing
        // direction. amount is returned unchanged.
        this.worldY -= amount;
        if (this.onGround) {
            if (this.facing == 1) {
                this.worldX -= this.dirX;
            } else {
                this.worldX += this.dirX;
            }
        }

        return amount;
    }

    // Moves down by amount, stopping early on the first solid tile row (multiples of 15) under the feet.
    int climbStep(int amount) {
        // Scans rows worldY+27+i for i below amount, testing offsets 3..11 in turn. Example:
        // worldY 100 with amount 5 tests rows 127..131. A solid tile at row 130 cuts amount to 3,
        // so worldY becomes 103 and row worldY+27 is 130. An amount of 0 skips the scan and moves
        // nothing vertically, but the sideways step below still applies.
        for (int i = 0; i < amount; ++i) {
            if (game.tileAt(this.worldX + 3, this.worldY + 27 + i) != 0 && (this.worldY + 27 + i) % 15 == 0) {
                amount = i;
                this.jumpCount = 0;
                this.onGround = true;
                break;
            }

            if (game.tileAt(this.worldX + 4, this.worldY + 27 + i) != 0 && (this.worldY + 27 + i) % 15 == 0) {
                amount = i;
                this.jumpCount = 0;
                this.onGround = true;
                break;
            }

            if (game.tileAt(this.worldX + 5, this.worldY + 27 + i) != 0 && (this.worldY + 27 + i) % 15 == 0) {
                amount = i;
                this.jumpCount = 0;
                this.onGround = true;
                break;
            }

            if (game.tileAt(this.worldX + 6, this.worldY + 27 + i) != 0 && (this.worldY + 27 + i) % 15 == 0) {
                amount = i;
                this.jumpCount = 0;
                this.onGround = true;
                break;
            }

            if (game.tileAt(this.worldX + 7, this.worldY + 27 + i) != 0 && (this.worldY + 27 + i) % 15 == 0) {
                amount = i;
                this.jumpCount = 0;
                this.onGround = true;
                break;
            }

            if (game.tileAt(this.worldX + 8, this.worldY + 27 + i) != 0 && (this.worldY + 27 + i) % 15 == 0) {
                amount = i;
                this.jumpCount = 0;
                this.onGround = true;
                break;
            }

            if (game.tileAt(this.worldX + 9, this.worldY + 27 + i) != 0 && (this.worldY + 27 + i) % 15 == 0) {
                amount = i;
                this.jumpCount = 0;
                this.onGround = true;
                break;
            }

            if (game.tileAt(this.worldX + 10, this.worldY + 27 + i) != 0 && (this.worldY + 27 + i) % 15 == 0) {
                amount = i;
                this.jumpCount = 0;
                this.onGround = true;
                break;
            }

            if (game.tileAt(this.worldX + 11, this.worldY + 27 + i) != 0 && (this.worldY + 27 + i) % 15 == 0) {
                amount = i;
                this.jumpCount = 0;
                this.onGround = true;
                break;
            }
        }

        this.worldY += amount;
        // Takes the same sideways step as jumpStep whenever onGround is true, including on the
        // call that has just landed.
        if (this.onGround) {
            if (this.facing == 1) {
                this.worldX -= this.dirX;
            } else {
                this.worldX += this.dirX;
            }
        }

        return amount;
    }

    void draw(Graphics g) {
        // newImages[47] holds cells 24 wide and 29 high. Facing left, draw clips to one cell at
        // the screen position and draws the whole sheet shifted left by that cell's x; anchor 20
        // is Graphics.TOP | Graphics.LEFT. Facing right, it passes the same source x to
        // game.drawSpriteClipped instead. Walk cells start at 192 + animStep * 24 facing left
        // (192, 216, 240 for animStep 0..2) and at 240 + animStep * 24 facing right.
        switch (this.mode) {
            case 2:
                if (this.facing == 1) {
                    g.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29);
                    g.drawImage(game.newImages[47], this.worldX - game.cameraX - 192 - this.animStep * 24, this.worldY - game.cameraY, 20);
                } else if (this.facing == 0) {
                    game.drawSpriteClipped(g, game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29, 240 + this.animStep * 24, 0, 2);
                }
                break;
            case 3:
            case 4:
                // Modes 3 and 4 share cells starting at x 120; animStep 2, for example, gives 168.
                if (this.facing == 1) {
                    g.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29);
                    g.drawImage(game.newImages[47], this.worldX - game.cameraX - 120 - this.animStep * 24, this.worldY - game.cameraY, 20);
                } else if (this.facing == 0) {
                    game.drawSpriteClipped(g, game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29, this.animStep * 24 + 120, 0, 2);
                }
                break;
            case 11:
                // Mode 11 uses 30 by 30 cells drawn 10 px lower, at source x animStep * 30;
                // animStep 11 gives 330. Here the facing roles swap: facing 0 takes the
                // clip-and-shift path.
                if (this.facing == 0) {
                    g.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY + 10, 30, 30);
                    g.drawImage(game.newImages[47], this.worldX - game.cameraX - this.animStep * 30, this.worldY - game.cameraY + 10, 20);
                } else if (this.facing == 1) {
                    game.drawSpriteClipped(g, game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY + 10, 30, 30, this.animStep * 30, 0, 2);
                }
                break;
            case 12:
                if (this.facing == 1) {
                    // Attack cells follow frame: 0 and any frame above 3 show x 288, 1 shows 72,
                    // and 2 and 3 show 24. While animStep is 2, the 13 by 6 fist image is added.
                    // It sits 11 px left of the enemy facing left, or hitboxOffsetX - 2 (22 px)
                    // past its x facing right.
                    if (this.frame == 0) {
                        g.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29);
                        g.drawImage(game.newImages[47], this.worldX - game.cameraX - 288, this.worldY - game.cameraY, 20);
                    } else if (this.frame == 1) {
                        g.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29);
                        g.drawImage(game.newImages[47], this.worldX - game.cameraX - 72, this.worldY - game.cameraY, 20);
                    } else if (this.frame == 2) {
                        g.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29);
                        g.drawImage(game.newImages[47], this.worldX - game.cameraX - 24, this.worldY - game.cameraY, 20);
                    } else if (this.frame == 3) {
                        g.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29);
                        g.drawImage(game.newImages[47], this.worldX - game.cameraX - 24, this.worldY - game.cameraY, 20);
                    } else {
                        g.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29);
                        g.drawImage(game.newImages[47], this.worldX - game.cameraX - 288, this.worldY - game.cameraY, 20);
                    }

                    if (this.animStep == 2) {
                        g.setClip(this.worldX - game.cameraX - 11, this.worldY - game.cameraY + 15, 13, 6);
                        g.drawImage(game.fistImage, this.worldX - game.cameraX - 11, this.worldY - game.cameraY + 15, 20);
                    }
                } else if (this.facing == 0) {
                    if (this.frame == 0) {
                        game.drawSpriteClipped(g, game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29, 288, 0, 2);
                    } else if (this.frame == 1) {
                        game.drawSpriteClipped(g, game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29, 72, 0, 2);
                    } else if (this.frame == 2) {
                        game.drawSpriteClipped(g, game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29, 24, 0, 2);
                    } else if (this.frame == 3) {
                        game.drawSpriteClipped(g, game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29, 24, 0, 2);
                    } else {
                        game.drawSpriteClipped(g, game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29, 288, 0, 2);
                    }

                    if (this.animStep == 2) {
                        game.drawSpriteClipped(g, game.fistImage, this.worldX - game.cameraX + this.hitboxOffsetX - 2, this.worldY - game.cameraY + 15, 13, 6, 0, 0, 2);
                    }
                }
                break;
            case 14:
                if (this.facing == 1) {
                    g.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29);
                    g.drawImage(game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY, 20);
                } else if (this.facing == 0) {
                    game.drawSpriteClipped(g, game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29, 0, 0, 2);
                }
                break;
            case 15:
                // Mode 15 draws only on even frames, so the sprite shows on every other call.
                if (this.frame % 2 == 0) {
                    if (this.facing == 1) {
                        g.setClip(this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29);
                        g.drawImage(game.newImages[47], this.worldX - game.cameraX - 96, this.worldY - game.cameraY, 20);
                    } else if (this.facing == 0) {
                        game.drawSpriteClipped(g, game.newImages[47], this.worldX - game.cameraX, this.worldY - game.cameraY, 24, 29, 96, 0, 2);
                    }
                }
        }

    }

    void advanceFrame() {
        switch (this.mode) {
            case 2:
                // Cycles 0, 1, 2 and wraps to 0.
                ++this.animStep;
                if (this.animStep > 2) {
                    this.animStep = 0;
                }
                break;
            case 3:
                // While rising, facing left counts animStep up to a cap of 2 and facing right
                // counts it down to a floor of 0. While falling, facing left pins it at 2 and
                // facing right counts it up to a cap of 1.
                if (this.facing == 1) {
                    ++this.animStep;
                    if (this.animStep > 2) {
                        this.animStep = 2;
                    }
                } else if (this.facing == 0) {
                    --this.animStep;
                    if (this.animStep < 0) {
                        this.animStep = 0;
                    }
                }
                break;
            case 4:
                if (this.facing == 1) {
                    this.animStep = 2;
                } else if (this.facing == 0) {
                    ++this.animStep;
                    if (this.animStep > 1) {
                        this.animStep = 1;
                    }
                }
                break;
            case 11:
                // Mode 11 ends on its own. Facing 0 steps up past 2, then returns to mode 2 with
                // animStep 9. Facing 1 steps down from 11 and, on reaching 9, returns with
                // animStep 3. Back in mode 2, the next step wraps either value to 0, since both
                // exceed 2.
                if (this.facing == 0) {
                    ++this.animStep;
                    if (this.animStep > 2) {
                        this.mode = 2;
                        this.animStep = 9;
                    }
                } else if (this.facing == 1) {
                    --this.animStep;
                    if (this.animStep < 10) {
                        this.mode = 2;
                        this.animStep = 3;
                    }
                }
                break;
            case 12:
                if (this.facing == 1) {
                    // A swing lasts while the incremented frame is 1..3, and animStep steps down
                    // each time, wrapping from 0 to 3. Entered with animStep 4 and frame 0, the
                    // first swing shows 3, 2, 1. A later swing, after frame resets, shows 3 (from
                    // 0), 2, 1. Between swings, frame idles until it passes 15 facing left or 25
                    // facing right.
                    ++this.frame;
                    if (this.frame < 4) {
                        --this.animStep;
                        if (this.animStep < 1) {
                            this.animStep = 3;
                        }

                        // Damage needs the player not in mode 14 and blockState at 0; while
                        // player.mode stays 14, no further hit lands. The hit area is in screen
                        // space. Horizontally it runs from 15 px left of the enemy's x to its
                        // right edge facing left, or to 20 px past the right edge facing right.
                        // Vertically it runs from enemy y + 6 to + 30, tested against a player 24
                        // wide and 29 high.
                        if (game.player.mode != 14 && game.player.blockState == 0) {
                            if (game.player.worldX + 24 > this.worldX - game.cameraX - 15 && game.player.worldX < this.worldX - game.cameraX + 24 && game.player.worldY + 29 > this.worldY - game.cameraY + 6 && game.player.worldY < this.worldY - game.cameraY + 30) {
                                game.player.lives -= 3;
                                game.player.mode = 14;
                            }
                        }
                    } else if (this.frame > 15) {
                        this.frame = 0;
                    }
                } else if (this.facing == 0) {
                    ++this.frame;
                    if (this.frame < 4) {
                        --this.animStep;
                        if (this.animStep < 1) {
                            this.animStep = 3;
                        }

                        if (game.player.mode != 14 && game.player.blockState == 0) {
                            if (game.player.worldX + 24 > this.worldX - game.cameraX && game.player.worldX < this.worldX - game.cameraX + 24 + 20 && game.player.worldY + 29 > this.worldY - game.cameraY + 6 && game.player.worldY < this.worldY - game.cameraY + 30) {
                                game.player.lives -= 3;
                                game.player.mode = 14;
                            }
                        }
                    } else if (this.frame > 25) {
                        this.frame = 0;
                    }
                }
                break;
            case 14:
                ++this.frame;
                // After eight ticks in mode 14, type is set to 0 if no lives remain; otherwise
                // the attack restarts.
                if (this.frame > 7) {
                    this.frame = 0;
                    if (this.lives <= 0) {
                        this.type = 0;
                    } else {
                        this.mode = 12;
                        this.animStep = 0;
                    }
                }
                break;
            case 15:
                ++this.frame;
                // After 16 ticks type is set to 0; frame keeps counting.
                if (this.frame > 15) {
                    this.type = 0;
                }
        }

    }

    public void rollRandom() {
        // A new Random is made on each call. >>> 1 clears the sign bit, so % 10 gives 0..9 and
        // never a negative value.
        this.randomValue = (new Random().nextInt() >>> 1) % 10;
    }
}
