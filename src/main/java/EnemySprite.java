/*
 * Moves and draws one short-lived attack or effect sprite in a side-scrolling level, using the
 * shared static GameCanvas for tile tests, the camera offset and the sprite sheets. update()
 * advances position from the mode: modes 0 to 5 replay a fixed waypoint table, mode 1000 flies
 * horizontally with acceleration until it hits a tile, and mode 100 repeats an arc pattern until a
 * tile probe sets phase to 1. render() then chooses a sheet cell from kind, phase, direction,
 * step, frame or subFrame and draws it at the position minus the camera offset, so it should run
 * after update() in each frame.
 */
import javax.microedition.lcdui.Graphics;

class EnemySprite {
    int posX;
    int posY;
    int kind;
    /**
     * Speed cap for mode 1000. tick starts at 3 and gains 1 per update before moving, so the
     * sprite moves 4, 5, ... pixels per update and then holds at 10.
     */
    int maxTicks = 10;
    int direction;
    int tick = 3;
    int reserved;
    /**
     * Set from kind in the constructor; mode 1000 also uses height to place the rightward
     * collision probe. Kinds outside 0 to 4 keep 0 for both sizes.
     */
    int height;
    int width;
    int phase;
    /**
     * Toggles 0, 1, 0, ... on each update; kind 0 uses it to switch between two sheet rows 5
     * pixels apart.
     */
    int frame = 0;
    /**
     * Index into a waypoint table in modes 0 to 5, a 0 to 10 cycle counter in mode 100, and the
     * cell selector for kind 3 in render().
     */
    int step;
    /**
     * Selects the motion in update(): 0 to 5 for scripted paths, 100 for the arc, 1000 for
     * straight flight. Any other value, such as the 9 set when a path ends, moves nothing but
     * still advances frame and subFrame.
     */
    int mode;
    /**
     * Shared by all instances and null until assigned; update() in modes 100 and 1000, and every
     * render() case that draws, dereference it, so it must be set first.
     */
    static GameCanvas game = null;
    /**
     * Each row is {x, y} of one waypoint, before update() subtracts 15 from x and 30 from y. The
     * left and right tables mirror each other around x near 2527.
     */
    int[][] walkLeftSteps = {{2513,20},{2503,7},{2481,9},{2472,31}};
    int[][] walkRightSteps = {{2542,20},{2552,7},{2574,9},{2582,31}};
    int[][] jumpLeftSteps = {{2513,34},{2497,36},{2481,57},{2475,93}};
    int[][] jumpRightSteps = {{2542,34},{2558,36},{2574,57},{2580,93}};
    int[][] attackLeftSteps = {{2515,46},{2506,59},{2495,85},{2487,122},{2484,156}};
    int[][] attackRightSteps = {{2537,46},{2546,59},{2557,85},{2565,122},{2568,156}};
    /**
     * Cycles 0, 1, 2 on each update; kind 2 picks one of three blast cells with it.
     */
    int subFrame = 0;

    /**
     * Only kinds 0 to 4 get a size. step and phase start at 0, so scripted modes begin at the
     * first waypoint and render() starts with the phase 0 cells.
     */
    EnemySprite(int x, int y, int kind, int direction, int mode) {
        if (kind == 0) {
            this.height = 14;
            this.width = 5;
        } else if (kind == 1) {
            this.height = 9;
            this.width = 5;
        } else if (kind == 2) {
            this.height = 31;
            this.width = 8;
        } else if (kind == 3) {
            this.height = 17;
            this.width = 17;
        } else if (kind == 4) {
            this.height = 16;
            this.width = 8;
        }

        this.posX = x;
        this.posY = y;
        this.kind = kind;
        this.direction = direction;
        this.phase = 0;
        this.mode = mode;
        this.step = 0;
    }

    /**
     * Each call moves by one step of the chosen motion and then advances the two animation
     * counters, whatever the mode.
     */
    void update() {
        if (this.mode < 6) {
            // Scripted paths: follow the fixed waypoints, then stop in mode 9
            switch (this.mode) {
                case 0:
                    // Example: in mode 0 the first call uses {2513,20}, giving posX 2498 and posY
                    // -10, then step becomes 1.
                    this.posX = this.walkLeftSteps[this.step][0] - 15;
                    this.posY = this.walkLeftSteps[this.step][1] - 30;
                    ++this.step;
                    // step is checked right after the increment, so for the four-row tables the
                    // fourth call leaves step at 4 and switches to mode 9 before any read past the
                    // end. From then on none of the motion branches match.
                    if (this.step > 3) {
                        this.phase = 1;
                        this.mode = 9;
                    }
                    break;
                case 1:
                    this.posX = this.walkRightSteps[this.step][0] - 15;
                    this.posY = this.walkRightSteps[this.step][1] - 30;
                    ++this.step;
                    if (this.step > 3) {
                        this.phase = 1;
                        this.mode = 9;
                    }
                    break;
                case 2:
                    this.posX = this.jumpLeftSteps[this.step][0] - 15;
                    this.posY = this.jumpLeftSteps[this.step][1] - 30;
                    ++this.step;
                    if (this.step > 3) {
                        this.phase = 1;
                        this.mode = 9;
                    }
                    break;
                case 3:
                    this.posX = this.jumpRightSteps[this.step][0] - 15;
                    this.posY = this.jumpRightSteps[this.step][1] - 30;
                    ++this.step;
                    if (this.step > 3) {
                        this.phase = 1;
                        this.mode = 9;
                    }
                    break;
                case 4:
                    this.posX = this.attackLeftSteps[this.step][0] - 15;
                    this.posY = this.attackLeftSteps[this.step][1] - 30;
                    ++this.step;
                    // Attack tables have five rows, so these two modes end after the fifth call
                    // instead of the fourth.
                    if (this.step > 4) {
                        this.phase = 1;
                        this.mode = 9;
                    }
                    break;
                case 5:
                    this.posX = this.attackRightSteps[this.step][0] - 15;
                    this.posY = this.attackRightSteps[this.step][1] - 30;
                    ++this.step;
                    if (this.step > 4) {
                        this.phase = 1;
                        this.mode = 9;
                    }
                    break;
                default:
                    break;
            }
        } else if (this.mode == 1000) {
            // Only kinds 0, 1, 2 and 4 move in this mode; kind 3 in mode 1000 stays still.
            switch (this.kind) {
                case 0:
                case 1:
                case 2:
                case 4:
                    if (this.tick < this.maxTicks) {
                        ++this.tick;
                    }

                    // direction 1 moves left and any other value moves right, by the current tick.
                    // Example: on the first update tick becomes 4, so posX drops by 4 when going
                    // left.
                    if (this.direction == 1) {
                        this.posX -= this.tick;
                    } else {
                        this.posX += this.tick;
                    }

                    // Removed once its leading edge hits a solid tile
                    if (game.tileAt(this.posX + (this.direction == 1 ? 0 : height - 10), this.posY + 5) != 0) {
                        // The sprite leaves Actor.pool here, but this call still goes on to
                        // advance frame and subFrame.
                        Actor.pool.removeElement(this);
                    }
                    break;
                }
        } else if (this.mode == 100) {
            // tick is capped at maxTicks here too, but the arc offsets below are fixed per step
            // and do not use it.
            if (this.tick < this.maxTicks) {
                ++this.tick;
            }

            // step runs 1, 2, ... 10 and then 0, so each cycle is eleven updates, one of them
            // (step 0) with no movement.
            ++this.step;
            if (this.step > 10) {
                this.step = 0;
            }

            // Per cycle the sprite moves 81 pixels horizontally (23+5+9+10+9 plus 5 for each of
            // steps 6 to 10). Vertically it nets 31 pixels down: it rises 9 over steps 1 and 2,
            // then falls on each later step except step 0.
            if (this.direction == 1) {
                switch (this.step) {
                    case 0:
                        break;
                    case 1:
                        this.posX -= 23;
                        this.posY -= 6;
                        break;
                    case 2:
                        this.posX -= 5;
                        this.posY -= 3;
                        break;
                    case 3:
                        this.posX -= 9;
                        ++this.posY;
                        break;
                    case 4:
                        this.posX -= 10;
                        this.posY += 3;
                        break;
                    case 5:
                        this.posX -= 9;
                        this.posY += 6;
                        break;
                    default:
                        this.posX -= 5;
                        this.posY += 6;
                        break;
                }
            } else {
                switch (this.step) {
                    case 0:
                        break;
                    case 1:
                        this.posX += 23;
                        this.posY -= 6;
                        break;
                    case 2:
                        this.posX += 5;
                        this.posY -= 3;
                        break;
                    case 3:
                        this.posX += 9;
                        ++this.posY;
                        break;
                    case 4:
                        this.posX += 10;
                        this.posY += 3;
                        break;
                    case 5:
                        this.posX += 9;
                        this.posY += 6;
                        break;
                    default:
                        this.posX += 5;
                        this.posY += 6;
                        break;
                }
            }

            // On a non-zero tile at (posX+4, posY+12) phase becomes 1, which switches kind 3 to
            // its blast cells in render(). The motion itself keeps running while mode stays 100.
            if (game.tileAt(this.posX + 4, this.posY + 12) != 0) {
                this.phase = 1;
            }
        }

        // These counters advance in every mode, including after removal from the pool or the end
        // of a scripted path.
        ++this.frame;
        if (this.frame > 1) {
            this.frame = 0;
        }

        ++this.subFrame;
        if (this.subFrame > 2) {
            this.subFrame = 0;
        }

    }

    /**
     * Each case clips to a cell-sized rectangle at the screen position and draws the whole sheet
     * shifted by the cell's sheet coordinates, so only that cell shows; anchor 20 is Graphics.TOP
     * | Graphics.LEFT.
     */
    void render(Graphics g) {
        switch (this.kind) {
            case 0:
                switch (this.phase) {
                    case 0:
                        if (this.direction == 0) {
                            // The cell is 14 by 5 at sheet (17, 21) when frame is 0 and (17, 26)
                            // when frame is 1.
                            g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 14, 5);
                            g.drawImage(game.fistImage, this.posX - game.cameraX - 17, this.posY - game.cameraY - 21 - this.frame * 5, 20);
                            break;
                        } else if (this.direction == 1) {
                            // For direction 1 the same cell goes through game.drawSpriteClipped
                            // with its sheet coordinates and 2 as the last argument, instead of
                            // setClip and drawImage.
                            game.drawSpriteClipped(g, game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY, 14, 5, 17, 21 + this.frame * 5, 2);
                        }
                        break;
                    case 1:
                        // Phases 1 and 2 of kind 0 only set a clip at the unshifted world position
                        // and draw nothing.
                        g.setClip(this.posX, this.posY + 16, 14, 5);
                        break;
                    case 2:
                        g.setClip(this.posX, this.posY + 16, 24, 11);
                }
                break;
            case 1:
                switch (this.phase) {
                    case 0:
                        // Kind 1 has one 8 by 5 cell at sheet (13, 0), whatever the direction.
                        g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 8, 5);
                        g.drawImage(game.fistImage, this.posX - game.cameraX - 13, this.posY - game.cameraY, 20);
                }
                break;
            case 2:
                switch (this.phase) {
                    case 0:
                        // The three subFrame values show cells at sheet x 43, 75 and 111, all at y
                        // 31, with widths 32, 36 and 45.
                        if (this.subFrame == 0) {
                            g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 32, 9);
                            g.drawImage(game.blastImage, this.posX - game.cameraX - 43, this.posY - game.cameraY - 31, 20);
                        } else if (this.subFrame == 1) {
                            g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 36, 9);
                            g.drawImage(game.blastImage, this.posX - game.cameraX - 75, this.posY - game.cameraY - 31, 20);
                        } else {
                            g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 45, 9);
                            g.drawImage(game.blastImage, this.posX - game.cameraX - 111, this.posY - game.cameraY - 31, 20);
                        }
                }
                break;
            case 3:
                switch (this.phase) {
                    case 0:
                        if (this.direction == 1) {
                            // Each step of the arc has its own cell: (11,32) 14x15, (0,61) 20x19,
                            // (0,78) 23x15, (0,51) 11x10 and (0,41) 11x10. Steps 5 to 10 share
                            // (0,31) 11x10.
                            switch (this.step) {
                                case 0:
                                    g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 14, 15);
                                    g.drawImage(game.fistImage, this.posX - game.cameraX - 11, this.posY - game.cameraY - 32, 20);
                                    break;
                                case 1:
                                    g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 20, 19);
                                    g.drawImage(game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY - 61, 20);
                                    break;
                                case 2:
                                    g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 23, 15);
                                    g.drawImage(game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY - 78, 20);
                                    break;
                                case 3:
                                    g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 11, 10);
                                    g.drawImage(game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY - 51, 20);
                                    break;
                                case 4:
                                    g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 11, 10);
                                    g.drawImage(game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY - 41, 20);
                                    break;
                                default:
                                    g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 11, 10);
                                    g.drawImage(game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY - 31, 20);
                            }
                        } else {
                            // These are the same cells as the direction 1 branch; steps 1 and 2
                            // here go through drawSpriteClipped instead.
                            switch (this.step) {
                                case 0:
                                    g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 14, 15);
                                    g.drawImage(game.fistImage, this.posX - game.cameraX - 11, this.posY - game.cameraY - 32, 20);
                                    break;
                                case 1:
                                    game.drawSpriteClipped(g, game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY, 20, 19, 0, 61, 2);
                                    break;
                                case 2:
                                    game.drawSpriteClipped(g, game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY, 23, 15, 0, 78, 2);
                                    break;
                                case 3:
                                    g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 11, 10);
                                    g.drawImage(game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY - 51, 20);
                                    break;
                                case 4:
                                    g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 11, 10);
                                    g.drawImage(game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY - 41, 20);
                                    break;
                                default:
                                    g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 11, 10);
                                    g.drawImage(game.fistImage, this.posX - game.cameraX, this.posY - game.cameraY - 31, 20);
                            }
                        }
                        break;
                    case 1:
                        // The clip starts 12 pixels above posY, and phase * 40 selects sheet x 40
                        // for phase 1 and 80 for phase 2.
                        g.setClip(this.posX - game.cameraX, this.posY - game.cameraY - 12, 40, 31);
                        g.drawImage(game.blastImage, this.posX - game.cameraX - this.phase * 40, this.posY - game.cameraY - 12, 20);
                        break;
                    case 2:
                        g.setClip(this.posX - game.cameraX, this.posY - game.cameraY - 12, 40, 31);
                        g.drawImage(game.blastImage, this.posX - game.cameraX - this.phase * 40, this.posY - game.cameraY - 12, 20);
                        break;
                    case 3:
                        // Phases 3 and 4 share the cell at x 120, and phase 5 uses x 160; all
                        // three are 40 by 27.
                        g.setClip(this.posX - game.cameraX, this.posY - game.cameraY - 12, 40, 27);
                        g.drawImage(game.blastImage, this.posX - game.cameraX - 120, this.posY - game.cameraY - 12, 20);
                        break;
                    case 4:
                        g.setClip(this.posX - game.cameraX, this.posY - game.cameraY - 12, 40, 27);
                        g.drawImage(game.blastImage, this.posX - game.cameraX - 120, this.posY - game.cameraY - 12, 20);
                        break;
                    case 5:
                        g.setClip(this.posX - game.cameraX, this.posY - game.cameraY - 12, 40, 27);
                        g.drawImage(game.blastImage, this.posX - game.cameraX - 160, this.posY - game.cameraY - 12, 20);
                        break;
                }
                break;
            case 4:
                switch (this.phase) {
                    case 0:
                        // Kind 4 uses one 14 by 7 cell at (177, 32). Here drawSpriteClipped
                        // handles direction 0 and plain drawImage handles the other direction, the
                        // reverse of kind 0.
                        if (this.direction == 0) {
                            game.drawSpriteClipped(g, game.blastImage, this.posX - game.cameraX, this.posY - game.cameraY, 14, 7, 177, 32, 2);
                        } else {
                            g.setClip(this.posX - game.cameraX, this.posY - game.cameraY, 14, 7);
                            g.drawImage(game.blastImage, this.posX - game.cameraX - 177, this.posY - game.cameraY - 32, 20);
                        }
                        break;
                }
        }

    }
}
