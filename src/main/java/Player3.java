/*
 * Drives the player of a side-scrolling tile game: each update acts on the first held key in a
 * fixed priority order, moves the sprite or scrolls the camera through moveLeft, moveRight, moveUp
 * and fallDown, then runs animate. An integer mode is the state machine; strikes, hurt, death and
 * recovery are modes that the other methods test before acting. checkHits, which update does not
 * call, resolves contact with enemies, map objects, pooled shots and pickups, and draw paints the
 * frame for the current mode. Camera, tile window, score and story state live on the shared canvas
 * Actor.game.
 */
import javax.microedition.lcdui.Graphics;

/**
 * The player's worldX and worldY hold screen positions, not map positions. Every map test adds
 * Actor.game.cameraX and cameraY, as in tileAt(worldX + cameraX, ...), and enemy map positions are
 * turned into screen space by subtracting the camera. Sideways moves shift the sprite until it
 * reaches screen x 70 and scroll the camera beyond that, so the sprite stays near x 70 while the
 * map moves under it.
 */
class Player3 extends Actor {
   
   /**
    * Started at 1 when the up or down key leaves mode 7, then counted up once per update and
    * cleared once it passes 10.
    */
   int hitTimer = 0;     
   /**
    * animate raises it on every call; the idle stand changes animStep only when it passes 2, so
    * one frame change per 3 updates.
    */
   int frameTick = 0;              // 帧计数器
   int airTime = 0;
   /**
    * While up is held, each update subtracts 3 and raises the player by what remains. It goes back
    * to 18 when it runs out or on landing in fallDown, and is set to 20 for a jump out of mode 7.
    */
   int jumpPower = 18;           // 跳跃力度
   int initialJumpPower = 18;    // 初始跳跃力度
   /**
    * Set by the diagonal jump keys and applied after key handling as a 5 px push per update, so
    * the sideways drift goes on after the key is released until landing, a strike, being hurt or
    * mode 7 clears it.
    */
   boolean movingRight = false;  // 向右移动标志
   boolean movingLeft = false;   // 向左移动标志
   /**
    * Set by the left, right and diagonal keys and cleared on an update with no key handled. While
    * true the fire key is ignored, the ground check may drop the player into mode 4, and stand
    * mode draws and animates the walk cycle.
    */
   boolean walking = false;
   /**
    * A throw while grabbing sets it to 1; update counts it up the same update and clears it after
    * it passes 10, so the next throw can come 10 updates later.
    */
   int throwCooldown = 0;        // 投掷冷却时间
   
   /**
    * Values of mode; the other mode numbers used below (7, 10, 12, 14, 15, 16) have no named
    * constant and are compared as literals.
    */
   final int STATE_STAND = 1;
   final int STATE_WALK = 2;
   final int STATE_JUMP = 3;     // 跳跃状态
   final int STATE_FALL = 4;     // 下落状态
   
   // 行为状态标记
   int chargeTicks = 0;          
   /**
    * While true, update pushes the player 5 px per update toward the facing side and sets the
    * matching scroll flag. A horizontal key, a fire charge, landing, entering mode 7 and mode 16
    * all clear it.
    */
   boolean sliding = false;      
   /**
    * The last horizontal key move sets its own flag and clears the other; an update with no key
    * handled clears both. The down key stops a walk only while one of the pair is set.
    */
   boolean scrollRightPending = false;      
   boolean scrollLeftPending = false;      
   boolean pausedFlag = false;
   boolean stomping = false;     
   boolean climbing = false;     
   boolean hurtPending = false;  
   /**
    * Tells mode 15 which death it is: false when lives ran out (a timed fall-over and respawn in
    * place), true when the player dropped below the screen (camera recovery through mode 16).
    */
   boolean dead = false;         
   /**
    * When true, horizontal moves shift only the sprite within fixed screen limits and never
    * scroll, and moveUp moves the sprite without touching the camera. resetForLevel clears it.
    */
   boolean inverted = false;     
   /**
    * Set together with finished by the last story trigger on levels 6 and 9.
    */
   boolean gotKey = false;       
   
   // 攻击与技能状态
   int attackLevel = 1;          
   /**
    * Counts from 1 up to 11 in update and then returns to 0. A stone throw needs it at 0, and both
    * a throw and a charged strike restart it.
    */
   int dashCooldown = 0;         
   /**
    * True while holding a kind 49 enemy. It changes what left, right and fire do, lets a kind 49
    * enemy in its mode 15 be struck, and keeps kind 3 pool shots from hurting the player.
    */
   boolean grabbing = false;     
   /**
    * Map coordinates (screen plus camera, offset 3 and 13 px) of where the current jump began. The
    * up key records them only while checkpointX is 0, fallDown sets it back to 0 on landing, and
    * climbing past the top of a kind 32 object records them too.
    */
   int checkpointX = 0;          
   int checkpointY = 0;          
   int checkpointStep = 0;       
   int pendingDrop = 0;          
   int bounceCount = 0;
   /**
    * Set to 0 on level 1 and 5 on level 2; other levels keep the previous value. Below 5 it lets
    * leftEdgeReady turn back on near the left screen edge.
    */
   int startMode = 0;            
   /**
    * safeX and safeY hold a screen spot and safeMapX and safeMapY the camera position at that
    * moment. They are saved on the first rising frame of a jump and when walking off a ledge, and
    * mode 16 scrolls the camera back to them.
    */
   int safeX = 0;                
   int safeY = 0;
   int safeMapX = 0;             
   int safeMapY = 0;             
   /**
    * Direction of the camera walk-back in mode 16: 0 lowers cameraX by 4 per update, any other
    * value raises it.
    */
   int safeFacing = 0;           
   int rollTimer = 0;            
   
   // 游戏进程变量
   int pickupCount = 0;          
   int deathDelay = 0;           
   boolean finished = false;     
   
   boolean firstLanding = true;      
   boolean leftEdgeReady = true;     
   
   /**
    * resetForLevel runs at construction and reads mapLevel and story state on the canvas, so the
    * level must already be chosen when a Player3 is built.
    */
   Player3(GameCanvas game) {
      super(game);
      resetForLevel();
   }
   
   /**
    * Places the player at screen (5, 261) for every listed level and sets the camera and tile
    * window per level, then clears run state, flags and movement and refills lives to 10. A
    * mapLevel outside 1 to 9 keeps the current position and camera but still gets the common
    * resets.
    */
   void resetForLevel() {
      // 根据主游戏画布的状态初始化位置和视图
      switch (Actor.game.mapLevel) {
         // Level 1 opens story text 0 wrapped to 135 px and sets attackLevel to 1. Only this level
         // resets attackLevel; the others carry over what was chosen earlier.
         case 1:
            // 第一关特殊初始化
            worldX = 5;
            worldY = 261;
            Actor.game.cameraY = -110;
            Actor.game.startCol = 0;
            Actor.game.visibleCols = 17;
            Actor.game.startRow = 0;
            Actor.game.visibleRows = 14;
            Actor.game.storyMode = 0;
            // 触发开场故事对话
            Actor.game.wrapTextForDialog(Actor.game.storyTexts[Actor.game.storyMode], 135);
            Actor.game.showStory = true;
            // When a dialog is already showing, the level 1 story flag is turned off again right
            // after being set, though its text has already been wrapped.
            if (Actor.game.showDialog)
               Actor.game.showStory = false;
            
            attackLevel = 1;
            break;
         case 2:
            worldX = 5;
            worldY = 261;
            Actor.game.cameraY = -110;
            Actor.game.startCol = 0;
            Actor.game.visibleCols = 17;
            Actor.game.startRow = 0;
            Actor.game.visibleRows = 14;
            // Other levels only turn off a story left showing; their story text comes from kind 43
            // objects in checkHits.
            if (Actor.game.showStory)
               Actor.game.showStory = false;
            break;
         case 3:
            worldX = 5;
            worldY = 261;
            // Levels 3, 6 and 9 start with cameraY -35 instead of -110 and a window of 19 rows
            // instead of 14.
            Actor.game.cameraY = -35;
            Actor.game.startCol = 0;
            Actor.game.visibleCols = 17;
            Actor.game.startRow = 0;
            Actor.game.visibleRows = 19;
            if (Actor.game.showStory)
               Actor.game.showStory = false;
            break;
         case 4:
            worldX = 5;
            worldY = 261;
            Actor.game.cameraY = -110;
            Actor.game.startCol = 0;
            Actor.game.visibleCols = 17;
            Actor.game.startRow = 0;
            Actor.game.visibleRows = 14;
            if (Actor.game.showStory)
               Actor.game.showStory = false;
            break;
         case 5:
            worldX = 5;
            worldY = 261;
            Actor.game.cameraY = -110;
            Actor.game.startCol = 0;
            Actor.game.visibleCols = 17;
            Actor.game.startRow = 0;
            Actor.game.visibleRows = 14;
            if (Actor.game.showStory)
               Actor.game.showStory = false;
            break;
         case 6:
            worldX = 5;
            worldY = 261;
            Actor.game.cameraY = -35;
            Actor.game.startCol = 0;
            Actor.game.visibleCols = 17;
            // Levels 6, 7 and 8 start the row window at 1 instead of 0.
            Actor.game.startRow = 1;
            Actor.game.visibleRows = 19;
            if (Actor.game.showStory)
               Actor.game.showStory = false;
            break;
         case 7:
            worldX = 5;
            worldY = 261;
            Actor.game.cameraY = -110;
            Actor.game.startCol = 0;
            Actor.game.visibleCols = 17;
            Actor.game.startRow = 1;
            Actor.game.visibleRows = 14;
            if (Actor.game.showStory)
               Actor.game.showStory = false;
            break;
         case 8:
            worldX = 5;
            worldY = 261;
            Actor.game.cameraY = -110;
            Actor.game.startCol = 0;
            Actor.game.visibleCols = 17;
            Actor.game.startRow = 1;
            Actor.game.visibleRows = 14;
            if (Actor.game.showStory)
               Actor.game.showStory = false;
            break;
         case 9:
            // Only level 9 clears hitTimer here.
            hitTimer = 0;
            worldX = 5;
            worldY = 261;
            Actor.game.cameraY = -35;
            Actor.game.startCol = 0;
            Actor.game.visibleCols = 17;
            Actor.game.startRow = 0;
            Actor.game.visibleRows = 19;
            if (Actor.game.showStory)
               Actor.game.showStory = false;
            break;
         default:
            break;
      }
      
      // 重置核心属性
      pickupCount = 0;
      // The resets from here on run for every level, including values of mapLevel with no case.
      deathDelay = 0;
      rollTimer = 0;
      finished = false;
      inverted = false;
      gotKey = false;
      
      mode = STATE_STAND;        // 初始站立
      animStep = 1;              // 动画步数
      facing = 0;                // 朝向右侧
      groundY = 0;
      frame = 0;                 // 帧索引
      // hitCount and idleTimer are the strike reach; clearing them starts the level with the plain
      // strike box.
      hitCount = 0;
      idleTimer = 0;
      
      // 根据不同关卡设置起始状态
      if (Actor.game.mapLevel == 1) {
         // startMode is set only for levels 1 and 2; later levels keep the value left by earlier
         // play.
         startMode = 0;
      } else if (Actor.game.mapLevel == 2) {
         startMode = 5;
      }
      
      maxHealth = 8;
      
      scrollRightPending = true;
      if (true != false)
         scrollRightPending = false;
      
      scrollLeftPending = true;
      if (true != false)
         scrollLeftPending = false;
      
      // 状态标志重置
      sliding = false;
      dead = false;
      // Lives are refilled to 10 on every level start, the same cap that pickups and respawns use.
      lives = 10;                // 完全生命值
      Actor.game.showOverlay = false;
      charCount = 0;
      
      // 物理参数初始化
      jumpPower = 18;            // 跳跃力度
      initialJumpPower = 18;     // 初始跳跃力度
      movingRight = false;       // 移动标志
      movingLeft = false;
      walking = false;
   }
   
   /**
    * Resets score, spare lives (3), level and tile window to level 1 values. Player
    * position and lives are not touched here.
    */
   void respawn() {
      // strikeBlock, stoneCount and grabbing are cleared as well, so a new run starts without
      // stones or a held enemy.
      Actor.game.score = 0;
      Actor.game.lifeTick = 0;
      Actor.game.mapLevel = 1;
      Actor.game.storyMode = 0;
      Actor.game.spareLives = 3;
      strikeBlock = 0;
      Actor.game.stoneCount = 0;
      Actor.game.startCol = 0;
      // This 12 by 12 window differs from the 17 by 14 that resetForLevel gives level 1, so the
      // window in effect is the one from whichever of the two ran last.
      Actor.game.visibleCols = 12;
      Actor.game.startRow = 0;
      Actor.game.visibleRows = 12;
      grabbing = false;
   }
   
   // 主要的角色更新方法
   public void update() {
      // 计数满250时增加一次
      if (Actor.game.lifeTick >= 250) {
         // Every 250 of lifeTick buys one spare life and the excess carries over, e.g. lifeTick
         // 265 becomes 15. At most one life is granted per update.
         Actor.game.lifeTick -= 250;
         Actor.game.spareLives++;
      }
      
      // Lives gone while standing starts the ordinary death (mode 15 with dead false); fallDown
      // makes the same switch on landing when lives ran out in the air.
      if (lives < 1 && mode == STATE_STAND) {
         mode = 15;
         dead = false;
      }
      
      // 按键事件处理
      // 向左移动
      if (Actor.game.leftHeld == 1 || Actor.game.leftKeyFlag == 1) {
         // Only one key is acted on per update: this if-else chain tests left, right, down, up,
         // the two diagonal jumps, fire, key 7 and key 0 in that order, and the first one held
         // wins.
         if (grabbing) {
            // While grabbing, left does not walk: each nearby kind 49 enemy not facing 1 is turned
            // to facing 1, and the player moves by the gap to 25 px right of the enemy's screen x.
            for (int i = 0; i < Actor.game.enemies.length; i++) {
               // An enemy more than 30 px past both the left and top screen edges is skipped; one
               // more than 30 px past both the right and bottom edges ends the whole scan, so
               // entries after it are not checked.
               if (Actor.game.enemies[i].type == 49 && (Actor.game.enemies[i].worldX - Actor.game.cameraX >= -30 || Actor.game.enemies[i].worldY - Actor.game.cameraY >= -30)) {
                  if (Actor.game.enemies[i].worldX - Actor.game.cameraX > Actor.game.screenWidth + 30 && Actor.game.enemies[i].worldY - Actor.game.cameraY > Actor.game.screenHeight + 30) {
                     break;
                  }
                  
                  if (Actor.game.enemies[i].facing != 1) {
                     Actor.game.enemies[i].facing = 1;
                     facing = 1;
                     moveRight(Actor.game.enemies[i].worldX - Actor.game.cameraX + 25 - worldX);
                  }
               }
            }
         } else if (mode != 7 && mode != 12 && mode != 14 && mode != 15 && mode != 16 && chargeTicks == 0) {
            // A walk step needs a mode other than 7, 12, 14, 15 and 16 and no charge running. It
            // moves up to 5 px, sets facing 1 and turns a rising jump into a fall, so left and
            // right give no steering while rising.
            sliding = false;
            moveLeft(5);
            if (!walking) {
               walking = true;
            }
            
            if (facing != 1) {
               facing = 1;
            }
            
            if (mode == STATE_JUMP) {
               mode = STATE_FALL;
            }
            
            // The scroll flags record the last walk direction; the down key and the idle branch
            // read and clear them.
            scrollLeftPending = true;
            scrollRightPending = false;
            if (firstLanding && mode != 3 && mode != 4) {
               firstLanding = false;
            }
            
            if (movingRight) {
               movingRight = false;
            }
         }
         
         // A left press during a charge moves nothing and its flags are cleared, so the press is
         // consumed rather than left for a later update.
         if (chargeTicks != 0) {
            Actor.game.leftHeld = 0;
            Actor.game.leftKeyFlag = 0;
         }
      }
      // 向右移动
      else if (Actor.game.rightHeld == 1 || Actor.game.rightKeyFlag == 1) {
         // Right clears its flags before acting, unlike left; the walk is still blocked by the
         // chargeTicks test below.
         if (chargeTicks != 0) {
            Actor.game.rightHeld = 0;
            Actor.game.rightKeyFlag = 0;
         }
         
         // Right while grabbing mirrors the left case: enemies not facing 0 are turned to 0 and
         // the player moves left by the gap onto the enemy's screen x.
         if (grabbing) {
            for (int j = 0; j < Actor.game.enemies.length; j++) {
               if (Actor.game.enemies[j].type == 49 && (Actor.game.enemies[j].worldX - Actor.game.cameraX >= -30 || Actor.game.enemies[j].worldY - Actor.game.cameraY >= -30)) {
                  if (Actor.game.enemies[j].worldX - Actor.game.cameraX > Actor.game.screenWidth + 30 && Actor.game.enemies[j].worldY - Actor.game.cameraY > Actor.game.screenHeight + 30) {
                     break;
                  }
                  
                  if (Actor.game.enemies[j].facing != 0) {
                     Actor.game.enemies[j].facing = 0;
                     facing = 0;
                     moveLeft(worldX - (Actor.game.enemies[j].worldX - Actor.game.cameraX));
                  }
               }
            }
         } else if (mode != 7 && mode != 12 && mode != 14 && mode != 15 && mode != 16 && chargeTicks == 0) {
            sliding = false;
            moveRight(5);
            if (!walking) {
               walking = true;
            }
            
            if (facing != 0) {
               facing = 0;
            }
            
            if (mode == STATE_JUMP) {
               mode = STATE_FALL;
            }
            
            scrollRightPending = true;
            scrollLeftPending = false;
            if (firstLanding && mode != 3 && mode != 4) {
               animStep = 8;
               firstLanding = false;
            }
            
            if (movingLeft) {
               movingLeft = false;
            }
         }
      }
      // 向下
      else if (Actor.game.downHeld == 1 || Actor.game.downKeyFlag == 1) {
         if (chargeTicks != 0) {
            Actor.game.downHeld = 0;
            Actor.game.downKeyFlag = 0;
         }
         
         // Down ends mode 7 by falling with a fresh jumpPower. Otherwise it stops a walk on the
         // ground by setting mode 1, but only while a scroll flag from the last horizontal move is
         // still set; in the air the mode is left alone.
         if (mode == 7) {
            hitTimer = 1;
            mode = STATE_FALL;
            jumpPower = 18;
         }
         
         if (mode == STATE_JUMP || mode == STATE_FALL || (!scrollRightPending && !scrollLeftPending)) {
            // 在跳跃或下落时，不改变状态
         } else {
            mode = STATE_STAND;
            scrollRightPending = false;
            scrollLeftPending = false;
         }
      }
      // 向上(跳跃)
      else if (Actor.game.upHeld == 1 || Actor.game.upKeyFlag == 1) {
         if (chargeTicks != 0) {
            Actor.game.upHeld = 0;
            Actor.game.upKeyFlag = 0;
         }
         
         // A jump can start or go on only outside mode 4, modes 12, 14, 15 and 16 and any charge.
         // From mode 7 the up key instead switches to mode 3 with jumpPower 20 and no rise on this
         // update.
         if (!grabbing) {
            if (mode == STATE_FALL || (mode == 12 || mode == 14 || mode == 15 || mode == 16 || mode == 7 || chargeTicks != 0)) {
               if (mode == 7) {
                  hitTimer = 1;
                  mode = 3;
                  jumpPower = 20;
               }
            } else {
               // Holding up from jumpPower 18 rises 15, 12, 9, 6 and 3 px over five updates (45
               // px), then one update rises 0 and the next switches to mode 4 with jumpPower back
               // at 18. Releasing up earlier turns mode 3 into mode 4 in the idle branch.
               if (jumpPower > 0) {
                  jumpPower -= 3;
                  if (jumpPower < 4) {
                  }
                  
                  if (mode != 3) {
                     mode = STATE_JUMP;
                  }
                  
                  moveUp(jumpPower);
               } else {
                  mode = STATE_FALL;
                  jumpPower = 18;
               }
               
               // The spot of the first rising frame (jumpPower 18 - 3) is saved for the recovery
               // in mode 16.
               if (jumpPower == 15 && mode != 10 && mode != 7 && mode != 8 && mode != 9) {
                  safeX = worldX;
                  safeY = worldY;
                  safeMapX = Actor.game.cameraX;
                  safeMapY = Actor.game.cameraY;
                  safeFacing = facing;
               }
               
               // The start of the jump is recorded once per airborne stretch, because fallDown
               // resets checkpointX to 0 on landing.
               if (checkpointX == 0) {
                  checkpointX = worldX + 3 + Actor.game.cameraX;
                  checkpointY = worldY + 13 + Actor.game.cameraY;
                  checkpointStep = 0;
               }
            }
         }
      }
      // 向右上跳跃
      else if (Actor.game.key3Held == 1 || Actor.game.key3Flag == 1) {
         if (chargeTicks != 0) {
            Actor.game.key3Held = 0;
            Actor.game.key3Flag = 0;
         }
         
         // The up-right key rises like up and also sets movingRight, so the 5 px drift keeps going
         // after release until landing. Unlike up it is not blocked in mode 7, records no
         // checkpoint, and saves the safe spot only on the update that enters mode 3 with
         // jumpPower 15.
         if (!grabbing) {
            if (mode == STATE_FALL || (mode == 12 || mode == 14 || mode == 15 || mode == 16 || chargeTicks != 0));
            else {
               if (jumpPower > 0) {
                  jumpPower -= 3;
                  if (jumpPower < 4) {
                  }
                  
                  if (mode != 3) {
                     mode = STATE_JUMP;
                     if (jumpPower == 15 && mode != 10 && mode != 7 && mode != 8 && mode != 9) {
                        safeX = worldX;
                        safeY = worldY;
                        safeMapX = Actor.game.cameraX;
                        safeMapY = Actor.game.cameraY;
                        safeFacing = facing;
                     }
                  }
                  
                  moveUp(jumpPower);
               } else {
                  mode = STATE_FALL;
                  jumpPower = 18;
               }
               
               if (!movingRight) {
                  movingRight = true;
               }
               
               if (!walking) {
                  walking = true;
               }
               
               if (facing != 0) {
                  facing = 0;
               }
            }
         }
      }
      // 向左上跳跃
      else if (Actor.game.key1Held == 1 || Actor.game.key1Flag == 1) {
         if (chargeTicks != 0) {
            Actor.game.key1Held = 0;
            Actor.game.key1Flag = 0;
         }
         
         // The up-left key mirrors up-right with movingLeft and facing 1; here walking and facing
         // change only on rising updates, not on the update that switches to mode 4.
         if (!grabbing) {
            if (mode == STATE_FALL || (mode == 12 || mode == 14 || mode == 15 || mode == 16 || chargeTicks != 0));
            else {
               if (jumpPower > 0) {
                  jumpPower -= 3;
                  if (jumpPower < 4) {
                  }
                  
                  if (mode != 3) {
                     mode = STATE_JUMP;
                     if (jumpPower == 15 && mode != 10 && mode != 7 && mode != 8 && mode != 9) {
                        safeX = worldX;
                        safeY = worldY;
                        safeMapX = Actor.game.cameraX;
                        safeMapY = Actor.game.cameraY;
                        safeFacing = facing;
                     }
                  }
                  
                  moveUp(jumpPower);
                  if (!walking) {
                     walking = true;
                  }
                  
                  if (facing != 1) {
                     facing = 1;
                  }
               } else {
                  mode = STATE_FALL;
                  jumpPower = 18;
               }
               
               if (!movingLeft) {
                  movingLeft = true;
               }
            }
         }
      }
      // 攻击键
      else if ((Actor.game.fireHeld == 1 || Actor.game.fireKeyFlag == 1) && !Actor.game.showStory && !walking) {
         // Fire is read only when no story is shown and the player is not walking; pressing it
         // during a rising jump ends the rise.
         if (jumpPower >= 0 && mode == STATE_JUMP) {
            mode = STATE_FALL;
         }
         
         // While grabbing, fire throws instead of striking: a pool sprite built with 3 as its
         // third argument appears 30 px left of or 35 px right of the player's map position, and
         // the player drops into mode 4.
         if (grabbing) {
            if (throwCooldown == 0) {
               if (facing == 1) {
                  try {
                     Actor.pool.addElement(new EnemySprite(worldX + Actor.game.cameraX - 20 - 10, worldY + Actor.game.cameraY, 3, 1, 100));
                  } catch (ArrayIndexOutOfBoundsException e) {
                     e.printStackTrace();
                  }
               } else {
                  try {
                     Actor.pool.addElement(new EnemySprite(worldX + Actor.game.cameraX + 35, worldY + Actor.game.cameraY + 5, 3, 0, 100));
                  } catch (ArrayIndexOutOfBoundsException e) {
                     e.printStackTrace();
                  }
               }
               
               mode = STATE_FALL;
               throwCooldown = 1;
            }
         } else if (mode != 12 && attackLevel != 3 && mode != 7 && mode != 14 && mode != 15 && lives > 0) {
            // Holding fire without stone mode charges: chargeTicks counts updates, the current
            // mode is kept in attackPower so animate can restore it after the strike, and hitCount
            // 10 widens the right side of the strike box. The strike starts on the first update
            // with no key handled.
            chargeTicks++;
            sliding = false;
            attackPower = mode;
            
            // 根据朝向设置动画帧
            if (facing == 0) {
               animStep = 0;
            } else if (facing == 1) {
               animStep = 1;
            }
            
            // Strikes land only while strikeBlock is 0 (see checkHits).
            if (strikeBlock != 0) {
               strikeBlock = 0;
            }
            
            hitCount = 10;
         } else if (mode != 12 && attackLevel == 3 && mode != 7 && mode != 14 && mode != 15 && Actor.game.fireHeld == 1 && Actor.game.stoneCount > 0 && lives > 0 && dashCooldown == 0) {
            // 投掷石块
            attackPower = mode;
            // A stone throw needs fireHeld itself (fireKeyFlag alone is not enough), at least one
            // stone and dashCooldown 0. It spends one stone, plays the mode 12 animation and
            // restarts dashCooldown, so the next throw can come 11 updates later at the earliest.
            if (facing == 0) {
               animStep = 0;
               try {
                  // Both spawn points sit 17 px below the player's map y (-5 + 12 + 10); facing 0
                  // spawns hitboxOffsetX + 10 px right of the map x, facing 1 spawns 10 px left of
                  // it.
                  Actor.pool.addElement(new EnemySprite(worldX + Actor.game.cameraX + hitboxOffsetX + 10, worldY + Actor.game.cameraY - 5 + 12 + 10, 0, 0, 1000));
               } catch (ArrayIndexOutOfBoundsException e) {
                  e.printStackTrace();
               }
            } else if (facing == 1) {
               animStep = 1;
               try {
                  Actor.pool.addElement(new EnemySprite(worldX + Actor.game.cameraX - 10, worldY + Actor.game.cameraY - 5 + 12 + 10, 0, 1, 1000));
               } catch (ArrayIndexOutOfBoundsException e) {
                  e.printStackTrace();
               }
            }
            
            Actor.game.stoneCount--;
            dashCooldown = 1;
            mode = 12;
         }
      }
      // 切换攻击方式
      else if (Actor.game.key7Flag == 1) {
         if (chargeTicks != 0) {
            Actor.game.key7Flag = 0;
         }
         
         // Key 7 toggles stone mode: attackLevel 3 drops back to 1, and level 1 or 2 switches to 3
         // only while stones remain.
         if (attackLevel == 3) {
            attackLevel = 1;
         } else if (attackLevel == 1 || attackLevel == 2) {
            if (Actor.game.stoneCount > 0) {
               attackLevel = 3;
            }
         }
      }
      // 抓取/放开
      else if (Actor.game.key0Flag == 1) {
         if (chargeTicks != 0) {
            Actor.game.key0Flag = 0;
         }
         
         // Key 0 toggles: with an enemy held it only lets go; otherwise it scans kind 49 enemies
         // with the same screen culling as the left-key branch.
         if (grabbing) {
            grabbing = false;
         } else {
            for (int k = 0; k < Actor.game.enemies.length; k++) {
               if (Actor.game.enemies[k].type == 49 && (Actor.game.enemies[k].worldX - Actor.game.cameraX >= -30 || Actor.game.enemies[k].worldY - Actor.game.cameraY >= -30)) {
                  if (Actor.game.enemies[k].worldX - Actor.game.cameraX > Actor.game.screenWidth + 30 && Actor.game.enemies[k].worldY - Actor.game.cameraY > Actor.game.screenHeight + 30) {
                     break;
                  }
                  
                  // Grabbing needs the strike box (hitCount, idleTimer) to overlap a kind 49 enemy
                  // in mode 15. On success, a JumpingEnemy with type 45 goes into
                  // spawnSlots[0], 40 px ahead in map x, and the player is lined up with the
                  // enemy.
                  if (worldX + 15 + hitCount > Actor.game.enemies[k].worldX - Actor.game.cameraX && worldX - idleTimer < Actor.game.enemies[k].worldX + 28 - Actor.game.cameraX && worldY + 20 > Actor.game.enemies[k].worldY - (Actor.game.enemies[k].hitboxHeight + Actor.game.cameraY) && worldY < Actor.game.enemies[k].worldY - Actor.game.cameraY) {
                     if (strikeBlock == 0) {
                        if (Actor.game.enemies[k].mode != 14) {
                           if (Actor.game.enemies[k].mode == 15 && !grabbing) {
                              grabbing = true;
                              Actor.game.spawnSlots[0] = new JumpingEnemy(Actor.game);
                              Actor.game.spawnSlots[0].type = 45;
                              Actor.game.spawnSlots[0].worldX = worldX + Actor.game.cameraX + 40;
                              Actor.game.spawnSlots[0].worldY = worldY + Actor.game.cameraY;
                              
                              // Both move methods take only a distance, so the sign of the gap
                              // picks which one runs. An enemy facing 1 puts the player 25 px
                              // right of its screen x, one facing 0 puts it on the enemy's screen
                              // x; tiles can still cut the move short.
                              if (Actor.game.enemies[k].facing == 1) {
                                 facing = 1;
                                 if (Actor.game.enemies[k].worldX - Actor.game.cameraX + 25 - worldX > 0) {
                                    moveRight(Actor.game.enemies[k].worldX - Actor.game.cameraX + 25 - worldX);
                                 } else {
                                    moveLeft(worldX - (Actor.game.enemies[k].worldX - Actor.game.cameraX + 25));
                                 }
                              } else {
                                 facing = 0;
                                 if (worldX - (Actor.game.enemies[k].worldX - Actor.game.cameraX) > 0) {
                                    moveLeft(worldX - (Actor.game.enemies[k].worldX - Actor.game.cameraX));
                                 } else {
                                    moveRight(Actor.game.enemies[k].worldX - Actor.game.cameraX - worldX);
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }
      else {
         // 检查是否在某种模式下，防止状态被意外重置
         if (mode == 3 || mode == 4 || mode == 7 || mode == 12 || mode == 14 || sliding || mode == 15 || mode == 16);
         else {
            // With no key handled, mode drops to 1 and the strike reach is cleared, unless the
            // player is in the air, in mode 7, striking, hurt, dead, recovering or sliding.
            mode = STATE_STAND;
            if (hitCount != 0) {
               hitCount = 0;
            }
            
            idleTimer = 0;
         }
         
         // Releasing fire starts the charged strike: 1 to 4 updates of charge give attackLevel 1
         // (3 damage in checkHits), 5 or more give attackLevel 2 (5 damage, longer reach). In
         // modes 14 and 15 the charge is left as it is, and with no lives left no strike starts.
         if (chargeTicks != 0 && mode != 14 && mode != 15) {
            // 根据蓄力程度确定攻击等级
            if (attackLevel < 3 && (chargeTicks > 0 && chargeTicks < 5) && (lives > 0)) {
               attackLevel = 1;
               mode = 12;
               if (facing == 0) {
                  animStep = 0;
               } else {
                  animStep = 1;
               }
               
               // The strike box in checkHits spans worldX - idleTimer to worldX + 15 + hitCount
               // (24 in the generic test), so hitCount moves the right edge and idleTimer the
               // left. Facing 1 pulls the right edge in by 10 and pushes the left edge out by 10.
               if (facing == 1) {
                  hitCount = -10;
                  idleTimer = 10;
               } else {
                  hitCount = 10;
                  idleTimer = -10;
               }
            } else if (attackLevel < 3 && chargeTicks >= 5 && lives > 0) {
               // Example: fire held for 6 updates and released while facing 0 gives attackLevel 2,
               // hitCount 20 and idleTimer -10, a box reaching 20 px further right.
               attackLevel = 2;
               mode = 12;
               if (facing == 0) {
                  animStep = 0;
               } else {
                  animStep = 1;
               }
               
               if (facing == 1) {
                  hitCount = -10;
                  idleTimer = 20;
               } else {
                  hitCount = 20;
                  idleTimer = -10;
               }
            }
            
            // chargeTicks is cleared even when no strike started, and dashCooldown restarts, which
            // also holds off stone throws for the next updates.
            chargeTicks = 0;
            dashCooldown = 1;
         } else if (hitCount == 0 && idleTimer != 0);
         
         if (!firstLanding) {
            firstLanding = true;
         }
         
         // 重置滚动标志
         scrollRightPending = true;
         if (true != false) {
            scrollRightPending = false;
         }
         
         scrollLeftPending = true;
         if (true != false) {
            scrollLeftPending = false;
         }
         
         // A rising jump with no key held turns into a fall here, so releasing up ends the ascent
         // at once.
         if (mode == STATE_JUMP) {
            mode = STATE_FALL;
            airTime = 0;
         }
         
         if (walking) {
            walking = false;
         }
      }
      
      // 攀爬时取消横向移动，否则继续跳跃中的横向移动
      if (mode == 7 && (movingRight || movingLeft)) {
         movingRight = false;
         movingLeft = false;
      }
      
      if (movingRight && mode != 7) {
         moveRight(5);
      } else if (movingLeft && mode != 7) {
         moveLeft(5);
      }
      
      // 冷却时间计时
      if (dashCooldown > 10) {
         dashCooldown = 0;
      } else if (dashCooldown > 0) {
         dashCooldown++;
      }
      
      // 地图边界处理
      if (worldX < 80 && !leftEdgeReady && startMode < 5) {
         leftEdgeReady = true;
      }
      
      // With the stones spent, stone mode falls back to level 1, but not while the throw animation
      // in mode 12 is still running.
      if (Actor.game.stoneCount <= 0 && attackLevel == 3 && mode != 12) {
         attackLevel = 1;
      }
      
      // 边界检查与死亡判定
      if (worldY > 320 && mode != 15 && mode != 16) {
         dead = true;
         mode = 15;
      }
      
      // Passing screen x 212 raises levelPassed, except on levels 6 and 9.
      if (worldX > 212 && Actor.game.mapLevel != 6 && Actor.game.mapLevel != 9) {
         Actor.game.levelPassed = true;
      }
      
      if (sliding) {
         if (facing == 0) {
            moveRight(5);
            scrollRightPending = true;
         } else {
            moveLeft(5);
            scrollLeftPending = true;
         }
      }
      
      // 投掷冷却计数
      if (throwCooldown > 0) {
         throwCooldown++;
         if (throwCooldown > 10) {
            throwCooldown = 0;
         }
      }
      
      // 地面碰撞处理
      if (mode == 1 || mode == 10) {
         // Columns 5 to 19 across the sprite are tested in turn and each one sets the outcome
         // again: a tile there sets mode 1, and no tile while walking saves a safe spot and sets
         // mode 4. Without walking and without a tile the mode stays as it was.
         for (int index = 5; index < 20; index++) {
            // 检测是否在地面上
            if (Actor.game.tileAt(worldX + Actor.game.cameraX + index, worldY + Actor.game.cameraY + 29) != 0 && (worldY + 29 + Actor.game.cameraY) % 15 == 0) {
               if (mode != 1) {
                  mode = 1;
               }
            } else if (walking) {
               // A ledge safe spot is moved 8 px against the facing side (+8 for facing 1, -8 for
               // facing 0) and is saved only above screen y 150, outside modes 7 to 9, and not
               // while attackPower is 7, which leaving mode 7 through a kind 30 object leaves
               // behind.
               if (worldY < 150 && mode != 7 && mode != 8 && mode != 9 && attackPower != 7) {
                  if (mode == 10) {
                     if (facing == 1) {
                        safeX = worldX + 8;
                     } else {
                        safeX = worldX - 8;
                     }
                  } else if (facing == 1) {
                     safeX = worldX + 8;
                  } else {
                     safeX = worldX - 8;
                  }
                  
                  safeY = worldY;
                  safeMapX = Actor.game.cameraX;
                  safeMapY = Actor.game.cameraY;
                  safeFacing = facing;
               }
               mode = 4;
            }
         }
      }
      
      // 下落处理
      if (mode == 4) {
         // Mode 4 falls up to 6 px per update through playDeath and fallDown until a tile stops
         // it.
         playDeath();
      }
      
      if (hitTimer > 0) {
         hitTimer++;
         if (hitTimer > 10) {
            hitTimer = 0;
         }
      }
      
      // 动画更新
      animate();
   }
   
   // 下落处理
   void playDeath() {
      // Advances charCount by 3 per call, wrapping anything above 13 to 7, then falls up to 6 px.
      // From 0 it runs 3, 6, 9, 12, then 15 wraps to 7, and after that cycles 10, 13, 7; fallDown
      // resets it to 0 on landing.
      if (charCount < 20) {
         charCount += 3;
         if (charCount > 13) {
            charCount = 7;
         }
      }
      
      fallDown(6);
   }
   
   // 向左移动
   void moveLeft(int speed) {
      // Moves up to speed px left, stopping at the first pixel offset whose probe column hits a
      // tile; mode 15 allows no move. Example: speed 5 with a tile found at offset 2 moves 2 px.
      if (mode != 15) {
         for (int step = 0; step < speed; step++) {
            for (int i = 17; i < 27; i++) {
               // On the ground the probe covers rows 17 to 26 below worldY; in mode 3 or 4 an
               // offset blocks only when a tile is also found at x - 15 + step, 29 px lower.
               if (mode != 4 && mode != 3) {
                  if (Actor.game.tileAt(worldX + Actor.game.cameraX - step, worldY + Actor.game.cameraY + i) != 0) {
                     speed = step;
                     break;
                  }
               } else if (Actor.game.tileAt(worldX + Actor.game.cameraX - step, worldY + Actor.game.cameraY + i) != 0 && Actor.game.tileAt(worldX + Actor.game.cameraX - 15 + step, worldY + Actor.game.cameraY + 29 + i) != 0) {
                  speed = step;
                  break;
               }
            }
         }
         
         // In inverted mode the sprite moves without scrolling and stops at screen x 0, or at 10
         // on level 6.
         if (inverted) {
            worldX -= speed;
            if (Actor.game.mapLevel == 6) {
               if (worldX <= 10) {
                  worldX = 10;
               }
            } else if (worldX <= 0) {
               worldX = 0;
            }
         } else if (worldX > 70) {
            // Right of screen x 70 the sprite itself moves, down to screen x 0.
            worldX -= speed;
            if (worldX <= 0) {
               worldX = 0;
            }
         } else {
            // At or left of screen x 70 the camera scrolls instead. In mode 4 with a tile at row
            // 17 beyond the move, the sign flips and the camera moves right by the same amount.
            if (mode == STATE_FALL && Actor.game.tileAt(worldX + Actor.game.cameraX - speed, worldY + Actor.game.cameraY + 17) != 0) {
               speed = -speed;
            }
            
            Actor.game.cameraX -= speed;
            // When the camera reaches map x 0 it is pinned there and the sprite moves by speed
            // instead, down to screen x 0.
            if (Actor.game.cameraX < 0) {
               Actor.game.cameraX = 0;
               worldX -= speed;
               if (worldX <= 0) {
                  worldX = 0;
               }
            }
            
            // cameraX never exceeds the map width (mapCols * 15, tiles being 15 px) less the
            // screen width.
            if (Actor.game.cameraX > Actor.game.mapCols * 15 - Actor.game.screenWidth) {
               Actor.game.cameraX = Actor.game.mapCols * 15 - Actor.game.screenWidth;
            }
            
            // The tile window starts 4 columns before the first visible one and ends one past the
            // screen edge, capped at mapCols; e.g. cameraX 150 gives startCol 6, and with
            // screenWidth 180 visibleCols is 23.
            Actor.game.startCol = (Actor.game.cameraX / 15) - 4;
            if (Actor.game.startCol < 0) {
               Actor.game.startCol = 0;
            }
            
            Actor.game.visibleCols = ((Actor.game.cameraX + Actor.game.screenWidth) / 15) + 1;
            if (Actor.game.visibleCols > Actor.game.mapCols) {
               Actor.game.visibleCols = Actor.game.mapCols;
            }
         }
      }
   }
   
   // 向右移动
   void moveRight(int speed) {
      // Mirror of moveLeft: it probes the column 20 px right of worldX, mode 14 also uses the
      // in-air test, and scrolling starts once the sprite is at screen x 70.
      if (mode != 15) {
         for (int step = 0; step < speed; step++) {
            for (int i = 17; i < 27; i++) {
               if (mode != 4 && mode != 3 && mode != 14) {
                  if (Actor.game.tileAt(worldX + Actor.game.cameraX + 20 + step, worldY + Actor.game.cameraY + i) != 0) {
                     speed = step;
                     break;
                  }
               } else if (Actor.game.tileAt(worldX + Actor.game.cameraX + 20 + step, worldY + Actor.game.cameraY + i) != 0 && Actor.game.tileAt(worldX + Actor.game.cameraX + 20 + step, worldY + Actor.game.cameraY + 29 + i) != 0) {
                  speed = step;
                  break;
               }
            }
         }
         
         // Inverted mode caps the sprite at screen x 146 on every level.
         if (inverted) {
            worldX += speed;
            if (Actor.game.mapLevel == 6) {
               if (worldX >= 146) {
                  worldX = 146;
               }
            } else if (worldX >= 146) {
               worldX = 146;
            }
         } else if (worldX < 70) {
            // Left of screen x 70 the sprite moves up to 70 and the rest of that step is dropped;
            // scrolling starts on the next call.
            worldX += speed;
            if (worldX >= 70) {
               worldX = 70;
            }
         } else {
            if (mode == STATE_FALL && Actor.game.tileAt(worldX + Actor.game.cameraX + 20 + speed, worldY + Actor.game.cameraY + 17) != 0) {
               speed = -speed;
            }
            
            Actor.game.cameraX += speed;
            // At the map's right edge the camera is pinned and the sprite moves on instead, up to
            // screen x 230.
            if (Actor.game.cameraX > Actor.game.mapCols * 15 - Actor.game.screenWidth) {
               Actor.game.cameraX = Actor.game.mapCols * 15 - Actor.game.screenWidth;
               worldX += speed;
               if (worldX > 230) {
                  worldX = 230;
               }
            }
            
            Actor.game.startCol = (Actor.game.cameraX / 15) - 4;
            if (Actor.game.startCol < 0) {
               Actor.game.startCol = 0;
            }
            
            Actor.game.visibleCols = ((Actor.game.cameraX + Actor.game.screenWidth) / 15) + 1;
            if (Actor.game.visibleCols > Actor.game.mapCols) {
               Actor.game.visibleCols = Actor.game.mapCols;
            }
         }
      }
   }
   
   // 让角色下落
   int fallDown(int speed) {
      // Falls up to speed px, stopping on the first pixel step where any of columns 5 to 19 under
      // the feet hits a tile lying exactly on a 15 px row boundary; it returns the distance that
      // was kept.
      for (int step = 0; step < speed; step++) {
         for (int i = 5; i < 20; i++) {
            if (mode == 7) {
               speed = 4;
            } else if (Actor.game.tileAt(worldX + Actor.game.cameraX + i, worldY + 29 + Actor.game.cameraY + step) != 0 && (worldY + 29 + Actor.game.cameraY + step) % 15 == 0) {
               // Landing resets the jump state: mode 1 (or mode 15 when lives are out), clearKeys
               // on the canvas, jumpPower 18, no sideways drift, checkpointX 0 so the next jump
               // records a new start.
               sliding = false;
               Actor.game.shooting = true;
               Actor.game.hintX = worldX + Actor.game.cameraX - 10;
               Actor.game.hintY = worldY + Actor.game.cameraY;
               mode = 1;
               Actor.game.clearKeys();
               Actor.game.hitEnemyIndex = 0;
               
               if (lives < 1) {
                  mode = 15;
                  dead = false;
               }
               
               checkpointX = 0;
               speed = step;
               charCount = 0;
               jumpPower = 18;
               movingRight = false;
               movingLeft = false;
               airTime = 0;
               break;
            }
         }
      }
      
      // Above screen y 70 the sprite itself falls, and whatever would carry it past y 70 scrolls
      // the camera instead. Example: worldY 68 falling 6 puts the sprite at 70 and adds 4 to
      // cameraY.
      if (worldY <= 70) {
         int scrollAmount = 0;
         if (worldY + speed > 70) {
            scrollAmount = worldY + speed - 70;
            worldY = 70;
            Actor.game.cameraY += scrollAmount;
            // When that scroll passes the map bottom, cameraY is pinned and the sprite moves by
            // the overflow less 2.
            if (Actor.game.cameraY > Actor.game.mapRows * 15 - Actor.game.screenHeight) {
               Actor.game.cameraY = Actor.game.mapRows * 15 - Actor.game.screenHeight;
               worldY += scrollAmount - 2;
            }
            
            // Row window: from 4 rows before the first visible row to one past the screen, capped
            // at mapRows, as for columns in moveLeft.
            Actor.game.startRow = (Actor.game.cameraY / 15) - 4;
            if (Actor.game.startRow < 0) {
               Actor.game.startRow = 0;
            }
            
            Actor.game.visibleRows = ((Actor.game.cameraY + Actor.game.screenHeight) / 15) + 1;
            if (Actor.game.visibleRows > Actor.game.mapRows) {
               Actor.game.visibleRows = Actor.game.mapRows;
            }
         } else {
            worldY += speed;
         }
         
         if (worldY > 70);
      } else {
         // Below screen y 70 the camera scrolls by the whole amount, and only at the map bottom
         // does the sprite move.
         Actor.game.cameraY += speed;
         if (Actor.game.cameraY > Actor.game.mapRows * 15 - Actor.game.screenHeight) {
            Actor.game.cameraY = Actor.game.mapRows * 15 - Actor.game.screenHeight;
            worldY += speed;
         }
         
         Actor.game.startRow = (Actor.game.cameraY / 15) - 4;
         if (Actor.game.startRow < 0) {
            Actor.game.startRow = 0;
         }
         
         Actor.game.visibleRows = ((Actor.game.cameraY + Actor.game.screenHeight) / 15) + 1;
         if (Actor.game.visibleRows > Actor.game.mapRows) {
            Actor.game.visibleRows = Actor.game.mapRows;
         }
      }
      
      return speed;
   }
   
   // 向上移动
   int moveUp(int speed) {
      // Rises by speed and returns it unchanged; inverted mode moves only the sprite, with no
      // clamp.
      if (inverted) {
         worldY -= speed;
      } else if (worldY > 70) {
         // Below screen y 70 the sprite rises, stopping at screen y 0.
         worldY -= speed;
         if (worldY <= 0) {
            worldY = 0;
         }
      } else {
         // At or above screen y 70 the camera scrolls up; at the map top it is pinned at 0 and the
         // sprite rises instead.
         Actor.game.cameraY -= speed;
         if (Actor.game.cameraY < 0) {
            Actor.game.cameraY = 0;
            worldY -= speed;
         }
         
         if (Actor.game.cameraY > Actor.game.mapRows * 15 - Actor.game.screenHeight) {
            Actor.game.cameraY = Actor.game.mapRows * 15 - Actor.game.screenHeight;
         }
         
         Actor.game.startRow = (Actor.game.cameraY / 15) - 4;
         if (Actor.game.startRow < 0) {
            Actor.game.startRow = 0;
         }
         
         Actor.game.visibleRows = ((Actor.game.cameraY + Actor.game.screenHeight) / 15) + 1;
         if (Actor.game.visibleRows > Actor.game.mapRows) {
            Actor.game.visibleRows = Actor.game.mapRows;
         }
      }
      
      return speed;
   }
   
   // 检查与敌人、地图物件、飞行物和物品的碰撞
   void checkHits() {
      for (int k = 0; k < Actor.game.enemies.length; k++) {
         // Nothing in this pass runs while attackLevel is 3, so neither strikes nor enemy contact
         // apply in stone mode; screen culling is the same as in the key handlers.
         if (Actor.game.enemies[k].type != 0 && attackLevel != 3 && (Actor.game.enemies[k].worldX - Actor.game.cameraX >= -30 || Actor.game.enemies[k].worldY - Actor.game.cameraY >= -30)) {
            if (Actor.game.enemies[k].worldX - Actor.game.cameraX > Actor.game.screenWidth + 30 && Actor.game.enemies[k].worldY - Actor.game.cameraY > Actor.game.screenHeight + 30) {
               break;
            }
            
            // Kind 49 never damages the player here: only a strike in mode 12 with strikeBlock 0
            // counts, with the strike box against a 28 px wide target reaching hitboxHeight up
            // from the enemy's y.
            if (Actor.game.enemies[k].type == 49) {
               if (worldX + 15 + hitCount > Actor.game.enemies[k].worldX - Actor.game.cameraX && worldX - idleTimer < Actor.game.enemies[k].worldX + 28 - Actor.game.cameraX && worldY + 20 > Actor.game.enemies[k].worldY - (Actor.game.enemies[k].hitboxHeight + Actor.game.cameraY) && worldY < Actor.game.enemies[k].worldY - Actor.game.cameraY && mode == 12 && strikeBlock == 0) {
                  // A held enemy can be struck even in its mode 15; otherwise its modes 14 and 15
                  // ignore strikes. Level 1 takes 3 lives, level 2 takes 5, and the enemy goes to
                  // mode 14 at frame 0.
                  if (Actor.game.enemies[k].mode != 14 && (Actor.game.enemies[k].mode != 15 || grabbing)) {
                     if (attackLevel == 1) {
                        Actor.game.enemies[k].lives -= 3;
                     } else if (attackLevel == 2) {
                        Actor.game.enemies[k].lives -= 5;
                     }
                     
                     Actor.game.enemies[k].mode = 14;
                     Actor.game.enemies[k].frame = 0;
                  }
               }
            } else if (Actor.game.enemies[k].type == 48) {
               // 攻击时扩大碰撞范围
               int reduceW = 0;
               int stepReduceW = 0;
               // Kind 48 in its mode 12 reaches 20 px further on the side it faces during its
               // first 6 frames: facing 1 moves its left edge 20 px left, facing 0 its right edge
               // 20 px right. Otherwise its box is trimmed 12 px on each side and 10 px at the
               // bottom.
               if (Actor.game.enemies[k].mode == 12 && Actor.game.enemies[k].frame < 6) {
                  if (Actor.game.enemies[k].facing == 1) {
                     reduceW = 20;
                     stepReduceW = 0;
                  } else {
                     reduceW = 0;
                     stepReduceW = 20;
                  }
               } else if (reduceW != 0 || stepReduceW != 0) {
                  reduceW = 0;
                  stepReduceW = 0;
               }
               
               if (worldX + 26 + hitCount > Actor.game.enemies[k].worldX - Actor.game.cameraX + 12 - reduceW && worldX - idleTimer < Actor.game.enemies[k].worldX + Actor.game.enemies[k].hitboxOffsetX - Actor.game.cameraX - 12 + stepReduceW && worldY + 20 > Actor.game.enemies[k].worldY - Actor.game.cameraY && worldY + 5 < Actor.game.enemies[k].worldY + Actor.game.enemies[k].hitboxHeight - Actor.game.cameraY - 10) {
                  // A strike hits only when the enemy is not already in mode 14. Contact damage is
                  // skipped while striking, with fire flagged, hurt, invulnerable (blockState
                  // nonzero) or recovering, and when either side is in mode 15.
                  if (mode == 12 && Actor.game.enemies[k].mode != 14 && strikeBlock == 0) {
                     if (attackLevel == 1) {
                        Actor.game.enemies[k].lives -= 3;
                     } else if (attackLevel == 2) {
                        Actor.game.enemies[k].lives -= 5;
                     }
                     
                     Actor.game.enemies[k].mode = 14;
                     Actor.game.enemies[k].frame = 0;
                  } else if (Actor.game.enemies[k].mode != 15 && mode != 15) {
                     if (Actor.game.enemies[k].mode == 14 || mode == 12 || Actor.game.fireKeyFlag != 0);
                     else if (mode == 14);
                     else if (blockState != 0);
                     else if (mode == 16);
                     else {
                        // The hit mark goes 15 px right of the player for facing 0 or 18 px left
                        // for facing 1, in map coordinates; the contact costs one life and puts
                        // Actor.game.player in mode 14.
                        if (facing == 0) {
                           Actor.game.showHit = true;
                           Actor.game.hitX = worldX + 15 + Actor.game.cameraX;
                           Actor.game.hitY = worldY + Actor.game.cameraY;
                        } else {
                           Actor.game.showHit = true;
                           Actor.game.hitX = worldX - 18 + Actor.game.cameraX;
                           Actor.game.hitY = worldY + Actor.game.cameraY;
                        }
                        
                        Actor.game.player.lives--;
                        Actor.game.player.mode = 14;
                        animStep = 6;
                     }
                  }
               }
            } else if (worldX + 24 + hitCount > Actor.game.enemies[k].worldX - Actor.game.cameraX && worldX - idleTimer < Actor.game.enemies[k].worldX + Actor.game.enemies[k].hitboxOffsetX - Actor.game.cameraX && worldY + 20 > Actor.game.enemies[k].worldY - Actor.game.cameraY && worldY < Actor.game.enemies[k].worldY + Actor.game.enemies[k].hitboxHeight - Actor.game.cameraY - 10) {
               // Other kinds share one box: the player from worldX - idleTimer to worldX + 24 +
               // hitCount and 20 px tall, the enemy hitboxOffsetX wide and hitboxHeight less 10
               // tall. For kinds 45, 46 and 47, contact damage needs a second overlap with a 12 px
               // wide player box without reach.
               switch (Actor.game.enemies[k].type) {
                  case 45:
                     if (mode == 12 && Actor.game.enemies[k].mode != 14 && strikeBlock == 0) {
                        Actor.game.enemies[k].mode = 14;
                        Actor.game.enemies[k].frame = 0;
                        if (attackLevel == 1) {
                           Actor.game.enemies[k].lives -= 3;
                        } else if (attackLevel == 2) {
                           Actor.game.enemies[k].lives -= 5;
                        }
                        
                        if (Actor.game.enemies[k].facing == 1) {
                           Actor.game.enemies[k].animStep = 7;
                        } else if (mode != 15) {
                           Actor.game.enemies[k].animStep = 0;
                        }
                     } else if (Actor.game.enemies[k].mode != 15 && mode != 15) {
                        if (Actor.game.enemies[k].mode == 14);
                        else if (mode == 16);
                        else if (mode == 14);
                        else if (blockState == 0) {
                           if (worldX + 12 > Actor.game.enemies[k].worldX - Actor.game.cameraX && worldX < Actor.game.enemies[k].worldX + Actor.game.enemies[k].hitboxOffsetX - Actor.game.cameraX && worldY + 20 > Actor.game.enemies[k].worldY - Actor.game.cameraY && worldY < Actor.game.enemies[k].worldY + Actor.game.enemies[k].hitboxHeight - Actor.game.cameraY) {
                              Actor.game.player.lives--;
                              Actor.game.player.mode = 14;
                              animStep = 6;
                           }
                        }
                     }
                     break;
                  case 46:
                     // 野猪敌人碰撞检测
                     if (Actor.game.enemies[k].mode != 15 && mode == 12 && Actor.game.enemies[k].mode != 14 && strikeBlock == 0) {
                        if (Actor.game.enemies[k].mode == 3 || Actor.game.enemies[k].mode == 4) {
                           ;
                        } else {
                           Actor.game.enemies[k].mode = 14;
                        }
                        
                        if (attackLevel == 1) {
                           Actor.game.enemies[k].lives -= 3;
                        } else if (attackLevel == 2) {
                           Actor.game.enemies[k].lives -= 5;
                        }
                        
                        Actor.game.enemies[k].animStep = -1;
                        if (facing == 0) {
                           Actor.game.showHit = true;
                           Actor.game.hitX = worldX + 15 + Actor.game.cameraX;
                           Actor.game.hitY = worldY + Actor.game.cameraY;
                        } else {
                           Actor.game.showHit = true;
                           Actor.game.hitX = worldX - 18 + Actor.game.cameraX;
                           Actor.game.hitY = worldY + Actor.game.cameraY;
                        }
                     } else if (Actor.game.enemies[k].mode != 15 && mode != 15) {
                        if (Actor.game.enemies[k].mode == 14);
                        else if (mode == 16);
                        else if (mode == 14);
                        else if (blockState == 0) {
                           if (worldX + 12 > Actor.game.enemies[k].worldX - Actor.game.cameraX && worldX < Actor.game.enemies[k].worldX + Actor.game.enemies[k].hitboxOffsetX - Actor.game.cameraX && worldY + 20 > Actor.game.enemies[k].worldY - Actor.game.cameraY && worldY < Actor.game.enemies[k].worldY + Actor.game.enemies[k].hitboxHeight - Actor.game.cameraY) {
                              Actor.game.player.lives--;
                              Actor.game.player.mode = 14;
                              animStep = 6;
                           }
                        }
                     }
                     break;
                  case 47:
                     if (mode == 12 && Actor.game.enemies[k].mode != 14 && strikeBlock == 0) {
                        if (attackLevel == 1) {
                           Actor.game.enemies[k].lives -= 3;
                        } else if (attackLevel == 2) {
                           Actor.game.enemies[k].lives -= 5;
                        }
                        
                        Actor.game.enemies[k].mode = 14;
                        Actor.game.enemies[k].frame = 0;
                     } else if (Actor.game.enemies[k].mode != 15 && mode != 15) {
                        if (Actor.game.enemies[k].mode == 14);
                        else if (mode == 16);
                        else if (mode == 14);
                        else if (blockState == 0) {
                           if (worldX + 12 > Actor.game.enemies[k].worldX - Actor.game.cameraX && worldX < Actor.game.enemies[k].worldX + Actor.game.enemies[k].hitboxOffsetX - Actor.game.cameraX && worldY + 20 > Actor.game.enemies[k].worldY - Actor.game.cameraY && worldY < Actor.game.enemies[k].worldY + Actor.game.enemies[k].hitboxHeight - Actor.game.cameraY) {
                              Actor.game.player.lives--;
                              Actor.game.player.mode = 14;
                              animStep = 6;
                           }
                        }
                     }
                     break;
                  case 48:
                     if (mode == 12 && Actor.game.enemies[k].mode != 14 && animStep == 1 && strikeBlock == 0) {
                        if (attackLevel == 1) {
                           Actor.game.enemies[k].lives -= 3;
                        } else if (attackLevel == 2) {
                           Actor.game.enemies[k].lives -= 5;
                        }
                        
                        Actor.game.enemies[k].mode = 14;
                        Actor.game.enemies[k].frame = 0;
                     } else if (Actor.game.enemies[k].mode != 15 && mode != 15) {
                        if (Actor.game.enemies[k].mode == 14);
                        else if (mode == 12);
                        else if (mode == 14);
                        else if (blockState == 0) {
                           if (mode == 16);
                           else if (Actor.game.enemies[k].frame < 6) {
                              if (facing == 0) {
                                 Actor.game.showHit = true;
                                 Actor.game.hitX = worldX + 15 + Actor.game.cameraX;
                                 Actor.game.hitY = worldY + Actor.game.cameraY;
                              } else {
                                 Actor.game.showHit = true;
                                 Actor.game.hitX = worldX - 18 + Actor.game.cameraX;
                                 Actor.game.hitY = worldY + Actor.game.cameraY;
                              }
                              
                              Actor.game.player.lives--;
                              Actor.game.player.mode = 14;
                              animStep = 6;
                           }
                        }
                     }
                     break;
                  case 50:
                     // Kind 50 takes a strike only while its energy is 0 and then sets energy to
                     // 1, so later strikes miss while it stays 1. It enters mode 14 only when
                     // nullCount is not 1 and its animStep is above 3, and mode 15 once lives fall
                     // below 0; e.g. 2 lives and a level 2 strike leave -3.
                     if (mode == 12 && Actor.game.enemies[k].mode != 14 && Actor.game.enemies[k].energy == 0) {
                        if (Actor.game.enemies[k].nullCount != 1 && Actor.game.enemies[k].animStep > 3) {
                           Actor.game.enemies[k].mode = 14;
                           Actor.game.enemies[k].animStep = 0;
                        }
                        
                        if (attackLevel == 1) {
                           Actor.game.enemies[k].lives -= 3;
                        } else if (attackLevel == 2) {
                           Actor.game.enemies[k].lives -= 5;
                        }
                        
                        if (Actor.game.enemies[k].lives < 0) {
                           Actor.game.enemies[k].mode = 15;
                           Actor.game.enemies[k].energy = 1;
                           Actor.game.enemies[k].groundY = 0;
                        }
                        
                        if (facing == 0) {
                           Actor.game.showHit = true;
                           Actor.game.hitX = worldX + 15 + Actor.game.cameraX;
                           Actor.game.hitY = worldY + Actor.game.cameraY;
                        } else {
                           Actor.game.showHit = true;
                           Actor.game.hitX = worldX - 18 + Actor.game.cameraX;
                           Actor.game.hitY = worldY + Actor.game.cameraY;
                        }
                        
                        Actor.game.enemies[k].energy = 1;
                        Actor.game.enemies[k].groundY = 0;
                     } else if (mode != 16 && Actor.game.enemies[k].mode != 15 && mode != 15) {
                        // Contact with kind 50 needs no second box test: any overlap costs a life
                        // unless the player is hurt, invulnerable or in mode 15 or 16, or the
                        // enemy is in mode 14 or 15.
                        if (Actor.game.enemies[k].mode == 14);
                        else if (mode == 14);
                        else if (blockState != 0);
                        else {
                           Actor.game.player.lives--;
                           Actor.game.player.mode = 14;
                           animStep = 6;
                        }
                     }
                     break;
                  case 51:
                     // Kind 51 can be struck without the strikeBlock test. Its contact costs 3 lives
                     // and is skipped only in mode 14, in mode 15 of the enemy, or while
                     // blockState is nonzero.
                     if (mode == 12 && Actor.game.enemies[k].mode != 14) {
                        Actor.game.enemies[k].mode = 14;
                        if (attackLevel == 1) {
                           Actor.game.enemies[k].lives -= 3;
                        } else if (attackLevel == 2) {
                           Actor.game.enemies[k].lives -= 5;
                        }
                        
                        Actor.game.enemies[k].groundY = 0;
                        Actor.game.enemies[k].frame = 0;
                        Actor.game.enemies[k].animStep = 0;
                        Actor.game.enemies[k].energy = 1;
                     } else if (mode != 14 && blockState == 0) {
                        if (Actor.game.enemies[k].mode != 15) {
                           Actor.game.player.lives -= 3;
                           Actor.game.player.mode = 14;
                           animStep = 6;
                        }
                     }
                     break;
                  case 52:
                     // Kind 52 ignores strikes in its modes 14 and 15. Its contact needs worldX +
                     // 10 + hitCount past its left edge and worldX + 16 short of its right edge.
                     if (mode == 12 && Actor.game.enemies[k].mode != 14 && Actor.game.enemies[k].mode != 15) {
                        Actor.game.enemies[k].mode = 14;
                        if (attackLevel == 1) {
                           Actor.game.enemies[k].lives -= 3;
                        } else if (attackLevel == 2) {
                           Actor.game.enemies[k].lives -= 5;
                        }
                        
                        Actor.game.enemies[k].groundY = 0;
                        Actor.game.enemies[k].frame = 0;
                        Actor.game.enemies[k].animStep = 0;
                     } else if (mode != 14 && blockState == 0) {
                        if (Actor.game.enemies[k].mode != 15 && worldX + 10 + hitCount > Actor.game.enemies[k].worldX - Actor.game.cameraX) {
                           if (worldX + 16 < Actor.game.enemies[k].worldX + Actor.game.enemies[k].hitboxOffsetX - Actor.game.cameraX) {
                              Actor.game.player.lives--;
                              Actor.game.player.mode = 14;
                              animStep = 6;
                           }
                        }
                     }
                     break;
                  default:
                     break;
               }
            }
         }
      }
      
      try {
         // 与地图物件的碰撞检测
         for (int n = 0; n < Actor.game.npcs.length; n++) {
            // Map objects use posX and posY in map coordinates with the same culling as enemies;
            // kind 0 marks an object already used up.
            if (Actor.game.npcs[n].kind != 0 && (Actor.game.npcs[n].posX - Actor.game.cameraX >= -30 || Actor.game.npcs[n].posY - Actor.game.cameraY >= -30)) {
               if (Actor.game.npcs[n].posX - Actor.game.cameraX > Actor.game.screenWidth + 30 && Actor.game.npcs[n].posY - Actor.game.cameraY > Actor.game.screenHeight + 30) {
                  break;
               }
               
               // Kinds 30, 31, 32, 37 and 43 use their image size from newImages, trimmed 8 px on
               // each side and 5 px at the bottom; 31 and 37 have no case below, so touching them
               // does nothing.
               if (Actor.game.npcs[n].kind == 30 || Actor.game.npcs[n].kind == 31 || Actor.game.npcs[n].kind == 32 || Actor.game.npcs[n].kind == 43 || Actor.game.npcs[n].kind == 37) {
                  // 按图片尺寸进行碰撞检测
                  if (worldX + 10 > Actor.game.npcs[n].posX - Actor.game.cameraX + 8 && worldX + 5 < Actor.game.npcs[n].posX + Actor.game.newImages[Actor.game.npcs[n].kind].getWidth() - Actor.game.cameraX - 8 && worldY + 20 > Actor.game.npcs[n].posY - Actor.game.cameraY && worldY < Actor.game.npcs[n].posY + Actor.game.newImages[Actor.game.npcs[n].kind].getHeight() - 5 - Actor.game.cameraY) {
                     switch (Actor.game.npcs[n].kind) {
                        case 30:
                           // 攀爬检测
                           if (Actor.game.downHeld == 1 || Actor.game.downKeyFlag == 1) {
                              // Down on a kind 30 object leaves mode 7 for standing and keeps 7 in
                              // attackPower, which stops update from saving a ledge safe spot
                              // right after; up during a rising jump with no sideways drift enters
                              // mode 7.
                              if (mode == 7) {
                                 stomping = false;
                                 attackPower = mode;
                                 mode = 1;
                              }
                           } else if (Actor.game.upHeld == 1 || Actor.game.upKeyFlag == 1) {
                              if (mode == 3 && !movingLeft && !movingRight) {
                                 if (animStep < 10) {
                                    animStep = 10;
                                 }
                                 
                                 climbing = true;
                                 sliding = false;
                                 movingLeft = false;
                                 movingRight = false;
                                 mode = 7;
                              }
                           }
                           break;
                        case 32:
                           // 攀爬顶部检测
                           if (Actor.game.downHeld == 1 || Actor.game.downKeyFlag == 1) {
                              // Down while standing still on kind 32 enters mode 7 from above,
                              // with stomping set and animStep 9.
                              if (mode == 1 && !movingLeft && !movingRight) {
                                 stomping = true;
                                 movingLeft = false;
                                 movingRight = false;
                                 mode = 7;
                                 animStep = 9;
                              }
                           } else if ((Actor.game.upHeld == 1 || Actor.game.upKeyFlag == 1) && mode == 7) {
                              // Climbing up past the top of kind 32 ends in standing. The up key is
                              // cleared so the same press does not jump, and a checkpoint is
                              // recorded.
                              if (worldY + 4 < Actor.game.npcs[n].posY - Actor.game.cameraY) {
                                 Actor.game.upHeld = 0;
                                 checkpointX = worldX + 3 + Actor.game.cameraX;
                                 checkpointY = worldY + 13 + Actor.game.cameraY;
                                 checkpointStep = 0;
                                 climbing = false;
                                 mode = 1;
                              }
                           }
                           break;
                        case 43:
                           // 触发故事对话
                           if (mode != 7 && mode != 8 && mode != 9) {
                              // Each kind 43 object fires once, since its kind is cleared, and
                              // never in modes 7 to 9. On level 1 a storyMode of 0 or 3 is left as
                              // it is and level 8 has no case, so the current text is shown again.
                              Actor.game.npcs[n].kind = 0;
                              Actor.game.showStory = true;
                              switch (Actor.game.mapLevel) {
                                 case 1:
                                    if (Actor.game.storyMode == 1) {
                                       Actor.game.storyMode = 2;
                                    } else if (Actor.game.storyMode == 2) {
                                       Actor.game.storyMode = 3;
                                    } else if (Actor.game.storyMode == 4) {
                                       Actor.game.storyMode = 5;
                                    }
                                    break;
                                 case 2:
                                    Actor.game.storyMode = 2;
                                    break;
                                 case 3:
                                    Actor.game.storyMode = 3;
                                    break;
                                 case 4:
                                    if (Actor.game.storyMode < 4) {
                                       Actor.game.storyMode = 4;
                                    } else {
                                       Actor.game.storyMode = 5;
                                    }
                                    break;
                                 case 5:
                                    Actor.game.storyMode = 6;
                                    break;
                                 // Level 6: the first trigger shows text 7, any later one shows 8
                                 // and marks the level finished with gotKey.
                                 case 6:
                                    if (Actor.game.storyMode < 7) {
                                       Actor.game.storyMode = 7;
                                    } else {
                                       Actor.game.storyMode = 8;
                                       gotKey = true;
                                       finished = true;
                                    }
                                    break;
                                 case 7:
                                    Actor.game.storyMode = 9;
                                    break;
                                 // Level 9 steps through texts 10, 11 and 12; reaching 11 sets
                                 // gotKey and finished.
                                 case 9:
                                    if (Actor.game.storyMode < 10) {
                                       Actor.game.storyMode = 10;
                                    } else if (Actor.game.storyMode == 10) {
                                       Actor.game.storyMode = 11;
                                       gotKey = true;
                                       finished = true;
                                    } else if (Actor.game.storyMode == 11) {
                                       Actor.game.storyMode = 12;
                                    }
                                    break;
                                 default:
                                    break;
                              }
                              
                              // Story text is wrapped at 135 px, the same width used at level
                              // start.
                              Actor.game.wrapTextForDialog(Actor.game.storyTexts[Actor.game.storyMode], 135);
                           }
                           break;
                        default:
                           break;
                     }
                  }
               } else if (Actor.game.npcs[n].kind == 35) {
                  // Kind 35 has its own small box (posX + 2 to posX + 9, 11 px tall) and only
                  // hurts: one life and mode 14, unless the player is hurt, dead, recovering or
                  // invulnerable.
                  if (worldX + 12 > Actor.game.npcs[n].posX - Actor.game.cameraX + 2 && worldX + 3 < Actor.game.npcs[n].posX + 9 - Actor.game.cameraX && worldY + 20 > Actor.game.npcs[n].posY - Actor.game.cameraY && worldY < Actor.game.npcs[n].posY + 11 - Actor.game.cameraY) {
                     switch (Actor.game.npcs[n].kind) {
                        case 35:
                           if (mode != 16) {
                              if (mode == 15);
                              else if (mode == 14);
                              else if (blockState == 0) {
                                 Actor.game.player.lives--;
                                 Actor.game.player.mode = 14;
                                 animStep = 6;
                              }
                           }
                           break;
                        default:
                           break;
                     }
                  }
               } else if (worldX + 24 > Actor.game.npcs[n].posX - Actor.game.cameraX && worldX < Actor.game.npcs[n].posX + 4 - Actor.game.cameraX && worldY + 25 > Actor.game.npcs[n].posY - Actor.game.cameraY && worldY < Actor.game.npcs[n].posY + 8 - Actor.game.cameraY) {
                  // The remaining kinds are pickups tested with a 24 by 25 player box against a 4
                  // by 8 spot at posX, posY; a collected item gets kind 0 so it is taken once.
                  switch (Actor.game.npcs[n].kind) {
                     case 29:
                        // 拾取石块
                        pickupCount++;
                        // The first stone pickup on level 1 opens story text 15; stones add 5 up
                        // to a cap of 99.
                        if (pickupCount == 1 && Actor.game.mapLevel == 1) {
                           Actor.game.showStory = true;
                           Actor.game.wrapTextForDialog(Actor.game.storyTexts[15], 135);
                        }
                        Actor.game.npcs[n].kind = 0;
                        Actor.game.stoneCount += 5;
                        if (Actor.game.stoneCount > 99) {
                           Actor.game.stoneCount = 99;
                        }
                        break;
                     case 35:
                        if (mode != 15 && mode != 14 && blockState == 0) {
                           Actor.game.player.lives--;
                           Actor.game.player.mode = 14;
                           animStep = 6;
                        }
                        break;
                     case 38:
                        Actor.game.npcs[n].kind = 0;
                        // Kind 38 adds 5 stones with no cap and, on level 1, moves the story to
                        // text 4.
                        Actor.game.stoneCount += 5;
                        if (Actor.game.mapLevel == 1) {
                           Actor.game.showStory = true;
                           Actor.game.storyMode = 4;
                           Actor.game.wrapTextForDialog(Actor.game.storyTexts[Actor.game.storyMode], 135);
                        }
                        break;
                     case 39:
                        Actor.game.npcs[n].kind = 0;
                        // Life pickups cap Actor.game.player.lives at 10: kind 39 gives 1, kinds
                        // 41 and 42 give 2.
                        Actor.game.player.lives++;
                        if (Actor.game.player.lives > 10) {
                           Actor.game.player.lives = 10;
                        }
                        break;
                     case 40:
                        Actor.game.npcs[n].kind = 0;
                        // Score pickups also feed lifeTick, so collected points turn into spare
                        // lives in update; e.g. five kind 42 pickups at 50 each make exactly 250.
                        Actor.game.score += 15;
                        Actor.game.lifeTick += 15;
                        break;
                     case 41:
                        Actor.game.npcs[n].kind = 0;
                        Actor.game.player.lives += 2;
                        if (Actor.game.player.lives > 10) {
                           Actor.game.player.lives = 10;
                        }
                        break;
                     case 42:
                        Actor.game.npcs[n].kind = 0;
                        Actor.game.player.lives += 2;
                        if (Actor.game.player.lives > 10) {
                           Actor.game.player.lives = 10;
                        }
                        Actor.game.score += 50;
                        Actor.game.lifeTick += 50;
                        break;
                     default:
                        break;
                  }
               }
            }
         }
      } catch (ArrayIndexOutOfBoundsException e) {
         e.printStackTrace();
      }
      
      // 受伤后的无敌计时
      if (blockState > 0) {
         // blockState is the invulnerability counter: the hurt and death animations start it at 1,
         // each checkHits call raises it, and after 25 it returns to 0. Contact tests need it at
         // 0, shot tests at 0 or less, and draw blinks the standing sprite on odd values.
         blockState++;
         if (blockState > 25) {
            blockState = 0;
         }
      }
      
      // 与飞行物的碰撞检测
      EnemySprite enemyAmmo = null;
      // Pool sprites split three ways by kind: any kind but 0 and 3, or kind 3 while not grabbing,
      // hurts the player; while the player is already in mode 14 only kind 2 in phase 0 can still
      // hit; kind 0, and kind 3 while grabbing, are the player's own shots and hit enemies.
      for (int m = 0; m < Actor.pool.size(); m++) {
         enemyAmmo = (EnemySprite) Actor.pool.elementAt(m);
         if (enemyAmmo != null) {
            if (((enemyAmmo.kind != 0 && enemyAmmo.kind != 3) || (!grabbing && enemyAmmo.kind == 3)) && mode != 14) {
               // The shot box is widened 5 px on both sides and 10 px at the bottom against a 26
               // by 29 player box. A hit costs 3 lives and mode 14; kind 3 shots go to phase 1 and
               // all others to phase 99.
               if (worldX + 26 > enemyAmmo.posX - Actor.game.cameraX - 5 && worldX < enemyAmmo.posX + enemyAmmo.width - Actor.game.cameraX + 5 && worldY + 29 > enemyAmmo.posY - Actor.game.cameraY && worldY < enemyAmmo.posY + enemyAmmo.height - Actor.game.cameraY + 10 && blockState <= 0) {
                  if (facing == enemyAmmo.direction && facing == 1) {
                  }
                  
                  Actor.game.player.lives -= 3;
                  mode = 14;
                  if (enemyAmmo.kind == 1) {
                     enemyAmmo.phase = 99;
                  } else if (enemyAmmo.kind == 3) {
                     enemyAmmo.phase = 1;
                  } else {
                     enemyAmmo.phase = 99;
                  }
               }
            } else if (enemyAmmo.kind != 0 && (!grabbing || enemyAmmo.kind != 3)) {
               // During mode 14 a kind 2 shot in phase 0 uses an offset box (19 to 27 px across
               // and 22 to 31 px down from its position). When the player faces the shot's
               // direction, it is turned around and moved 3 px the way it faced before.
               if (enemyAmmo.kind == 2 && enemyAmmo.phase == 0 && worldX + 15 > enemyAmmo.posX + 19 - Actor.game.cameraX && worldX < enemyAmmo.posX - Actor.game.cameraX + 27 && worldY + 20 > enemyAmmo.posY + 22 - Actor.game.cameraY && worldY < enemyAmmo.posY + 31 - Actor.game.cameraY && blockState <= 0) {
                  if (facing == enemyAmmo.direction) {
                     if (facing == 1) {
                        facing = 0;
                        moveLeft(3);
                     } else {
                        facing = 1;
                        moveRight(3);
                     }
                  }
                  
                  animStep = 6;
                  Actor.game.player.lives -= 3;
                  if (mode != 14) {
                     mode = 14;
                  }
                  
                  enemyAmmo.phase = 1;
               }
            } else {
               // Player shots test every on-screen enemy not in mode 15, and the scan does not
               // stop at the first hit, so every overlapping enemy is struck in the same call.
               for (int n = 0; n < Actor.game.enemies.length; n++) {
                  if (Actor.game.enemies[n].type != 0 && Actor.game.enemies[n].onScreen && Actor.game.enemies[n].mode != 15) {
                     // Kind 51 is hit only in its middle, 16 px in from both sides, and loses 4
                     // lives only when not already in mode 14; its energy is set to 1 either way.
                     if (Actor.game.enemies[n].type == 51) {
                        if (enemyAmmo.posX + 15 - Actor.game.cameraX >= Actor.game.enemies[n].worldX - Actor.game.cameraX + 16 && enemyAmmo.posX - Actor.game.cameraX <= Actor.game.enemies[n].worldX + Actor.game.enemies[n].hitboxOffsetX - Actor.game.cameraX - 16 && enemyAmmo.posY + 13 - Actor.game.cameraY >= Actor.game.enemies[n].worldY - Actor.game.cameraY && enemyAmmo.posY - Actor.game.cameraY <= Actor.game.enemies[n].worldY - Actor.game.cameraY + Actor.game.enemies[n].hitboxHeight) {
                           if (Actor.game.enemies[n].mode != 14) {
                              Actor.game.enemies[n].mode = 14;
                              Actor.game.enemies[n].lives -= 4;
                           }
                           
                           Actor.game.showBigHit = true;
                           Actor.game.hitX = enemyAmmo.posX;
                           Actor.game.hitY = enemyAmmo.posY;
                           
                           Actor.game.enemies[n].energy = 1;
                           enemyAmmo.phase = 99;
                        }
                     } else if (Actor.game.enemies[n].type != 53 && enemyAmmo.posX + 15 - Actor.game.cameraX >= Actor.game.enemies[n].worldX - Actor.game.cameraX && enemyAmmo.posX - Actor.game.cameraX <= Actor.game.enemies[n].worldX + Actor.game.enemies[n].hitboxOffsetX - Actor.game.cameraX && enemyAmmo.posY + 13 - Actor.game.cameraY >= Actor.game.enemies[n].worldY - Actor.game.cameraY + 5 && enemyAmmo.posY - Actor.game.cameraY <= Actor.game.enemies[n].worldY + Actor.game.enemies[n].hitboxHeight - Actor.game.cameraY) {
                        // Every other kind except 53 loses 4 lives on each hit, and kinds 46, 48
                        // and 49 lose 3 more when not in mode 14, e.g. a kind 46 outside mode 14
                        // drops 7 in all.
                        Actor.game.enemies[n].lives -= 4;
                        switch (Actor.game.enemies[n].type) {
                           case 45:
                              Actor.game.enemies[n].mode = 14;
                              if (Actor.game.enemies[n].facing == 1) {
                                 Actor.game.enemies[n].animStep = 7;
                              } else {
                                 Actor.game.enemies[n].animStep = 0;
                              }
                              
                              Actor.game.showBigHit = true;
                              Actor.game.hitX = Actor.game.enemies[n].worldX;
                              Actor.game.hitY = Actor.game.enemies[n].worldY;
                              break;
                           // A kind 46 hit in its mode 3 or 4 keeps its mode and gets groundY 1
                           // instead of mode 14.
                           case 46:
                              if (Actor.game.enemies[n].mode != 14) {
                                 if (Actor.game.enemies[n].mode == 3 || Actor.game.enemies[n].mode == 4) {
                                    Actor.game.enemies[n].groundY = 1;
                                 } else {
                                    Actor.game.enemies[n].mode = 14;
                                 }
                                 
                                 Actor.game.enemies[n].animStep = -1;
                                 Actor.game.enemies[n].lives -= 3;
                              }
                              
                              System.out.println("攻击到boar");
                              Actor.game.showBigHit = true;
                              Actor.game.hitX = Actor.game.enemies[n].worldX;
                              Actor.game.hitY = Actor.game.enemies[n].worldY;
                              break;
                           case 47:
                              if (Actor.game.enemies[n].mode != 14) {
                                 Actor.game.enemies[n].mode = 14;
                                 Actor.game.enemies[n].animStep = 10;
                              }
                              
                              Actor.game.showBigHit = true;
                              Actor.game.hitX = Actor.game.enemies[n].worldX;
                              Actor.game.hitY = Actor.game.enemies[n].worldY;
                              break;
                           case 48:
                              if (Actor.game.enemies[n].mode != 14) {
                                 Actor.game.enemies[n].lives -= 3;
                                 Actor.game.enemies[n].mode = 14;
                              }
                              
                              Actor.game.showBigHit = true;
                              Actor.game.hitX = Actor.game.enemies[n].worldX;
                              Actor.game.hitY = Actor.game.enemies[n].worldY;
                              break;
                           case 49:
                              if (Actor.game.enemies[n].mode != 14) {
                                 Actor.game.enemies[n].lives -= 3;
                                 Actor.game.enemies[n].mode = 14;
                                 Actor.game.enemies[n].frame = 0;
                              }
                              break;
                           // Kind 50 reacts only while its energy is 0: in mode 3 it gets groundY
                           // 1, otherwise frame 0 and mode 14 unless nullCount is 1; energy then
                           // becomes 1. The loss of 4 lives above applies either way.
                           case 50:
                              if (Actor.game.enemies[n].mode != 14 && Actor.game.enemies[n].energy == 0) {
                                 if (Actor.game.enemies[n].mode == 3) {
                                    if (Actor.game.enemies[n].groundY == 0) {
                                       Actor.game.enemies[n].groundY = 1;
                                    }
                                 } else {
                                    if (Actor.game.enemies[n].nullCount != 1) {
                                       Actor.game.enemies[n].mode = 14;
                                    }
                                    
                                    Actor.game.enemies[n].frame = 0;
                                 }
                                 
                                 Actor.game.enemies[n].energy = 1;
                              }
                              
                              Actor.game.showBigHit = true;
                              Actor.game.hitX = Actor.game.enemies[n].worldX;
                              Actor.game.hitY = Actor.game.enemies[n].worldY;
                              break;
                           // Kind 52 in its mode 3 or 12 keeps its mode and gets groundY 1; in any
                           // other mode but 14 it goes to mode 14 at frame 0. No hit mark is shown
                           // for kinds 49 and 52.
                           case 52:
                              if (Actor.game.enemies[n].mode != 14) {
                                 if (Actor.game.enemies[n].mode == 3 || Actor.game.enemies[n].mode == 12) {
                                    if (Actor.game.enemies[n].groundY == 0) {
                                       Actor.game.enemies[n].groundY = 1;
                                    }
                                 } else {
                                    Actor.game.enemies[n].mode = 14;
                                    Actor.game.enemies[n].frame = 0;
                                 }
                              }
                              break;
                           default:
                              break;
                        }
                        
                        enemyAmmo.phase = 99;
                     }
                  }
               }
            }
         }
      }
      
      // 拾取物品检测
      Icon heroAmmo = null;
      // Items in GameCanvas.bulletList are taken with a 15 by 20 player box against an 11 by 11
      // item, and their kinds give other rewards than map pickups: 29 gives 5 stones without the
      // 99 cap, 40 gives 4 lives, 41 gives 100 to score and lifeTick, 42 gives 2 lives.
      for (int p = 0; p < GameCanvas.bulletList.size(); p++) {
         heroAmmo = (Icon) GameCanvas.bulletList.elementAt(p);
         if (heroAmmo != null && worldX + 15 > heroAmmo.x - Actor.game.cameraX && worldX < heroAmmo.x - Actor.game.cameraX + 11 && worldY + 20 > heroAmmo.y - Actor.game.cameraY && worldY < heroAmmo.y + 11 - Actor.game.cameraY) {
            switch (heroAmmo.type) {
               case 29:
                  Actor.game.stoneCount += 5;
                  break;
               case 40:
                  lives += 4;
                  if (lives > 10) {
                     lives = 10;
                  }
                  break;
               case 41:
                  Actor.game.score += 100;
                  Actor.game.lifeTick += 100;
                  break;
               case 42:
                  lives += 2;
                  if (lives > 10) {
                     lives = 10;
                  }
                  break;
               default:
                  break;
            }
            
            GameCanvas.bulletList.removeElementAt(p);
         }
      }
   }
   
   // 角色绘制方法
   void draw(Graphics g) {
      // Each frame is drawn through a clip window one frame wide: drawImage shifts the whole sheet
      // left by the frame's x offset, anchored top-left (20 is Graphics.TOP | Graphics.LEFT), so
      // only that frame shows; facing 1 passes the frame's x offset to drawSpriteClipped instead.
      // Modes with no case, such as 2, 10 and 16, draw nothing.
      switch (mode) {
         // Standing and walking skip drawing on odd blockState values, so the sprite blinks while
         // invulnerable.
         case 1:
            // 站立状态绘制，无敌时闪烁
            if (blockState % 2 == 0) {
               if (walking) {
                  // 行走绘制
                  switch (facing) {
                     case 0:
                        // 面向右侧
                        g.setClip(worldX, worldY + 2, 24, 29);
                        // Walk frames start at x 360 in npc1Image; e.g. animStep 2 facing 0 shows
                        // the 24 px frame at x 408.
                        g.drawImage(Actor.game.npc1Image, worldX - animStep * 24 - 360, worldY + 2, 20);
                        break;
                     // Facing 1 reads walk frames at 480 - animStep * 24, e.g. x 360 at animStep
                     // 5, while animate counts animStep down from 5 to 0.
                     case 1:
                        // 面向左侧
                        Actor.game.drawSpriteClipped(g, Actor.game.npc1Image, worldX, worldY, 24, 29, 480 - (animStep * 24), 0, 2);
                        break;
                     default:
                        break;
                  }
               } else {
                  switch (facing) {
                     case 0:
                        // Idle uses the first two 24 px frames; a charge in progress shows the
                        // fixed frame at x 312 instead.
                        if (chargeTicks == 0) {
                           g.setClip(worldX, worldY + 2, 24, 29);
                           g.drawImage(Actor.game.npc1Image, worldX - animStep * 24, worldY + 2, 20);
                        } else {
                           g.setClip(worldX, worldY + 2, 24, 29);
                           g.drawImage(Actor.game.npc1Image, worldX - 312, worldY + 2, 20);
                        }
                        break;
                     case 1:
                        if (chargeTicks == 0) {
                           Actor.game.drawSpriteClipped(g, Actor.game.npc1Image, worldX, worldY + 2, 24, 29, animStep * 24, 0, 2);
                        } else {
                           Actor.game.drawSpriteClipped(g, Actor.game.npc1Image, worldX, worldY + 2, 24, 29, 312, 0, 2);
                        }
                        break;
                     default:
                        break;
                  }
               }
            }
            break;
         // Jump frames: facing 0 steps through x 0 to 72 as animStep climbs to 3; facing 1 reads
         // 96 - animStep * 24, which is 72 once animate caps animStep at 1.
         case 3:
            // 跳跃动作绘制
            switch (facing) {
               case 0:
                  g.setClip(worldX, worldY + 2, 24, 29);
                  g.drawImage(Actor.game.npc1Image, worldX - animStep * 24, worldY + 2, 20);
                  break;
               case 1:
                  Actor.game.drawSpriteClipped(g, Actor.game.npc1Image, worldX, worldY + 2, 24, 29, 96 - (animStep * 24), 0, 2);
                  break;
               default:
                  break;
            }
            break;
         case 4:
            // 下落动作绘制
            switch (facing) {
               case 0:
                  // 向右
                  g.setClip(worldX, worldY + 2, 24, 29);
                  // The falling frame is the same for both facings: animate holds animStep at 0
                  // for facing 0 and 1 for facing 1, so both read x 96 (96 + 0 and 72 + 24).
                  g.drawImage(Actor.game.npc1Image, worldX - animStep * 24 - 96, worldY + 2, 20);
                  break;
               case 1:
                  // 向左
                  Actor.game.drawSpriteClipped(g, Actor.game.npc1Image, worldX, worldY + 2, 24, 29, 72 + (animStep * 24), 0, 2);
                  break;
               default:
                  break;
            }
            break;
         // Mode 7 uses npc2Image in a 26 by 34 window; both facings show the region starting 29 px
         // down the sheet.
         case 7:
            // 攀爬动作绘制
            switch (facing) {
               case 0:
                  g.setClip(worldX, worldY + 2, 26, 34);
                  g.drawImage(Actor.game.npc2Image, worldX, worldY - 29 + 2, 20);
                  break;
               case 1:
                  Actor.game.drawSpriteClipped(g, Actor.game.npc2Image, worldX, worldY + 2, 26, 34, 0, 29, 2);
                  break;
               default:
                  break;
            }
            break;
         // Strike frames for levels 1 and 2 come from x 312 in npc1Image, with the fist drawn from
         // fistImage as a second clipped piece whose region depends on animStep (10 by 24 or 21 by
         // 15); level 2 draws the fist 10 px further out than level 1.
         case 12:
            // 攻击动作绘制
            switch (attackLevel) {
               case 1:
                  switch (facing) {
                     case 0:
                        // 站立武器攻击(向右)
                        g.setClip(worldX, worldY + 2, 24, 29);
                        g.drawImage(Actor.game.npc1Image, worldX - 312 - (animStep * 24), worldY + 2, 20);
                        if (animStep == 0) {
                           g.setClip(worldX + 19, worldY + 5 + 2, 10, 24);
                           g.drawImage(Actor.game.fistImage, worldX + 19, worldY - 7 + 5 + 2, 20);
                        } else {
                           g.setClip(worldX + 10, worldY + 14 + 2, 21, 15);
                           g.drawImage(Actor.game.fistImage, worldX + 10 - 10, worldY + 14 - 6 + 2, 20);
                        }
                        break;
                     case 1:
                        // 站立武器攻击(向左)
                        Actor.game.drawSpriteClipped(g, Actor.game.npc1Image, worldX, worldY + 2, 24, 29, 360 + (animStep * 24), 0, 2);
                        if (animStep == 0) {
                           Actor.game.drawSpriteClipped(g, Actor.game.fistImage, worldX - 8, worldY + 14 + 2, 21, 15, 10, 6, 2);
                        } else {
                           Actor.game.drawSpriteClipped(g, Actor.game.fistImage, worldX - 4, worldY + 5 + 2, 10, 24, 0, 7, 2);
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               case 2:
                  switch (facing) {
                     case 0:
                        // 站立武器攻击(向右)
                        g.setClip(worldX, worldY + 2, 24, 29);
                        g.drawImage(Actor.game.npc1Image, worldX - 312 - (animStep * 24), worldY + 2, 20);
                        if (animStep == 0) {
                           g.setClip(worldX + 19 + 10, worldY + 5 + 2, 10, 24);
                           g.drawImage(Actor.game.fistImage, worldX + 19 + 10, worldY - 7 + 5 + 2, 20);
                        } else {
                           g.setClip(worldX + 10 + 10, worldY + 14 + 2, 21, 15);
                           g.drawImage(Actor.game.fistImage, worldX + 10 + 10 - 10, worldY + 14 - 6 + 2, 20);
                        }
                        break;
                     case 1:
                        // 站立武器攻击(向左)
                        Actor.game.drawSpriteClipped(g, Actor.game.npc1Image, worldX, worldY + 2, 24, 29, 360 - (animStep * 24), 0, 2);
                        if (animStep == 0) {
                           Actor.game.drawSpriteClipped(g, Actor.game.fistImage, worldX - 8 - 10, worldY + 14 + 2, 21, 15, 10, 6, 2);
                        } else {
                           Actor.game.drawSpriteClipped(g, Actor.game.fistImage, worldX - 4 - 10, worldY + 5 + 2, 10, 24, 0, 7, 2);
                        }
                        break;
                     default:
                        break;
                  }
                  break;
               // Stone mode shows only the body frame from x 264, without the fist image.
               case 3:
                  switch (facing) {
                     case 0:
                        // 右向攻击
                        g.setClip(worldX, worldY + 2, 24, 29);
                        g.drawImage(Actor.game.npc1Image, worldX - 264 - (animStep * 24), worldY + 2, 20);
                        break;
                     case 1:
                        // 左向攻击
                        Actor.game.drawSpriteClipped(g, Actor.game.npc1Image, worldX, worldY + 2, 24, 29, 312 - (animStep * 24), 0, 2);
                        break;
                     default:
                        break;
                  }
                  break;
               default:
                  break;
            }
            break;
         case 14:
            // 受伤动作绘制
            switch (facing) {
               case 0:
                  g.setClip(worldX, worldY + 2, 26, 29);
                  g.drawImage(Actor.game.npc2Image, worldX - 30, worldY + 2, 20);
                  break;
               case 1:
                  Actor.game.drawSpriteClipped(g, Actor.game.npc2Image, worldX, worldY + 2, 26, 29, 29, 0, 2);
                  break;
               default:
                  break;
            }
            break;
         // Mode 15 shows the frame at x 29 while groundY is 0 and a 29 px wide frame at x 55 after
         // that; animate raises groundY on the first death update, so the second frame follows
         // almost at once.
         case 15:
            // 死亡动作绘制
            switch (facing) {
               case 0:
                  if (groundY == 0) {
                     g.setClip(worldX, worldY + 2, 26, 29);
                     g.drawImage(Actor.game.npc2Image, worldX - 29, worldY + 2, 20);
                  } else {
                     g.setClip(worldX, worldY + 2, 29, 29);
                     g.drawImage(Actor.game.npc2Image, worldX - 55, worldY + 2, 20);
                  }
                  break;
               case 1:
                  if (groundY == 0) {
                     Actor.game.drawSpriteClipped(g, Actor.game.npc2Image, worldX, worldY + 2, 26, 29, 29, 0, 2);
                  } else {
                     Actor.game.drawSpriteClipped(g, Actor.game.npc2Image, worldX, worldY + 2, 29, 29, 55, 0, 2);
                  }
                  break;
               default:
                  break;
            }
            break;
         default:
            break;
      }
   }
   
   // 动画更新函数
   void animate() {
      // Advances the animation for the current mode once per update and ends the timed modes:
      // strikes, hurt, both deaths and the mode 16 camera recovery. groundY serves as the step
      // counter for modes 12, 14 and 15.
      frameTick++;
      
      switch (mode) {
         case 1:
            // 站立动画更新
            if (walking) {
               // Walking facing 0 cycles animStep 0 to 5 each update; facing 1 cycles 5 down to 0,
               // matching the descending frame offsets in draw.
               switch (facing) {
                  case 0:
                     animStep++;
                     if (animStep > 5) {
                        animStep = 0;
                     }
                     break;
                  case 1:
                     animStep--;
                     if (animStep < 0) {
                        animStep = 5;
                     }
                     break;
                  default:
                     break;
               }
            } else {
               // The idle stand toggles animStep between 0 and 1, changing once every third
               // update.
               if (frameTick > 2) {
                  animStep++;
                  frameTick = 0;
               }
               
               if (animStep > 1) {
                  animStep = 0;
               }
            }
            break;
         case 3:
            // 跳跃动画更新
            switch (facing) {
               case 0:
                  animStep++;
                  if (animStep > 3) {
                     animStep = 3;
                  }
                  break;
               case 1:
                  animStep++;
                  if (animStep > 1) {
                     animStep = 1;
                  }
                  break;
               default:
                  break;
            }
            break;
         case 4:
            // 下落动画更新
            switch (facing) {
               case 0:
                  if (animStep != 0) {
                     animStep = 0;
                  }
                  break;
               case 1:
                  if (animStep != 1) {
                     animStep = 1;
                  }
                  break;
               default:
                  break;
            }
            break;
            
         case 12:
            // 攻击动画更新
            groundY++;
            // The strike advances animStep on every second update after the first two and ends on
            // the second advance: facing 0 goes 0, 1 and ends, facing 1 goes 1, 0 and ends. From
            // groundY 0 this takes 5 updates, then mode returns to the one kept in attackPower.
            if (groundY > 2) {
               groundY = 1;
               
               switch (facing) {
                  case 0:
                     animStep++;
                     if (animStep > 1) {
                        animStep = 0;
                        if (attackLevel == 3) {
                           mode = attackPower;
                        } else {
                           mode = attackPower;
                        }
                        
                        groundY = 0;
                     }
                     break;
                  case 1:
                     animStep--;
                     if (animStep < 0) {
                        animStep = 1;
                        if (attackLevel == 3) {
                           mode = attackPower;
                        } else {
                           mode = attackPower;
                        }
                        
                        groundY = 0;
                     }
                     break;
                  default:
                     break;
               }
            }
            
            // Any diagonal drift stops during a strike.
            if (movingRight || movingLeft) {
               movingRight = false;
               movingLeft = false;
            }
            break;
         case 14:
            // 受伤动画更新
            if (blockState == 0) {
               // Hurt starts invulnerability if it is not already running, stops all movement, and
               // after groundY passes 4 drops the player into mode 4 with the charge and
               // fireKeyFlag cleared; the move call with distance 0 changes no position.
               blockState = 1;
            }
            
            movingRight = false;
            movingLeft = false;
            walking = false;
            groundY++;
            if (groundY > 4) {
               switch (facing) {
                  case 0:
                     moveRight(0);
                     break;
                  case 1:
                     moveLeft(0);
                     break;
                  default:
                     break;
               }
               
               mode = STATE_FALL;
               chargeTicks = 0;
               Actor.game.fireKeyFlag = 0;
               groundY = 0;
            }
            break;
         case 15:
            // 死亡动画更新
            if (!dead) {
               // Lives-out death: invulnerability starts with groundY 0 when it was not running,
               // and once groundY passes 8 the player either stands again in place with 10 lives
               // for one spare life, releasing any held enemy, or gameOver is set when none
               // remain.
               if (blockState == 0) {
                  blockState = 1;
                  groundY = 0;
               }
               
               groundY++;
               if (groundY > 8) {
                  if (Actor.game.spareLives > 0) {
                     groundY = 0;
                     mode = STATE_STAND;
                     lives = 10;
                     Actor.game.spareLives--;
                     if (grabbing) {
                        grabbing = false;
                     }
                  } else {
                     Actor.game.gameOver = true;
                  }
               }
            } else if (Actor.game.spareLives > 0) {
               // Fall-out death goes straight to mode 16 while a spare life remains, clearing
               // drift and every held key so nothing acts during recovery; without one the game
               // ends.
               mode = 16;
               movingRight = false;
               movingLeft = false;
               walking = false;
               Actor.game.upHeld = 0;
               Actor.game.downHeld = 0;
               Actor.game.leftHeld = 0;
               Actor.game.rightHeld = 0;
               Actor.game.key1Held = 0;
               Actor.game.key3Held = 0;
               Actor.game.fireHeld = 0;
               Actor.game.fireKeyFlag = 0;
            } else {
               Actor.game.gameOver = true;
            }
            break;
         case 16:
            // 掉出地图后镜头移回安全位置
            boolean xComplete = false;
            // Both flags are local, so each update tests both axes again; an axis already on its
            // target moves 4 px past it and is snapped back in the same update.
            boolean yComplete = false;
            if (sliding) {
               sliding = false;
            }
            
            // The camera moves 4 px per update on each axis toward the saved camera spot: x in the
            // direction given by safeFacing, y always upward. Each axis stops on reaching its
            // target. When both are done, the player is placed 16 px above the saved spot and
            // falls onto it with full lives and invulnerability, spending one spare life.
            // Example: cameraX 120 and safeMapX 100 take 5 updates.
            if (Actor.game.spareLives > 0) {
               if (safeFacing == 0) {
                  Actor.game.cameraX -= 4;
                  Actor.game.cameraY -= 4;
                  if (Actor.game.cameraX <= safeMapX) {
                     Actor.game.cameraX = safeMapX;
                     xComplete = true;
                  }
                  
                  if (Actor.game.cameraY <= safeMapY) {
                     Actor.game.cameraY = safeMapY;
                     yComplete = true;
                  }
                  
                  if (xComplete && yComplete) {
                     worldY = safeY - 16;
                     worldX = safeX;
                     dead = false;
                     frame = 0;
                     blockState = 1;
                     lives = 10;
                     Actor.game.spareLives--;
                     mode = STATE_FALL;
                  }
               } else {
                  Actor.game.cameraX += 4;
                  Actor.game.cameraY -= 4;
                  if (Actor.game.cameraX >= safeMapX) {
                     Actor.game.cameraX = safeMapX;
                     xComplete = true;
                  }
                  
                  if (Actor.game.cameraY <= safeMapY) {
                     Actor.game.cameraY = safeMapY;
                     yComplete = true;
                  }
                  
                  if (xComplete && yComplete) {
                     worldY = safeY - 16;
                     worldX = safeX;
                     dead = false;
                     frame = 0;
                     blockState = 1;
                     lives = 10;
                     Actor.game.spareLives--;
                     mode = STATE_FALL;
                  }
               }
               
               // Both tile windows are rebuilt from the moved camera on every recovery step, with
               // the same 4-tile margin as the move methods.
               Actor.game.startRow = (Actor.game.cameraY / 15) - 4;
               if (Actor.game.startRow < 0) {
                  Actor.game.startRow = 0;
               }
               
               Actor.game.visibleRows = ((Actor.game.cameraY + Actor.game.screenHeight) / 15) + 1;
               if (Actor.game.visibleRows > Actor.game.mapRows) {
                  Actor.game.visibleRows = Actor.game.mapRows;
               }
               
               Actor.game.startCol = (Actor.game.cameraX / 15) - 4;
               if (Actor.game.startCol < 0) {
                  Actor.game.startCol = 0;
               }
               
               Actor.game.visibleCols = ((Actor.game.cameraX + Actor.game.screenWidth) / 15) + 1;
               if (Actor.game.visibleCols > Actor.game.mapCols) {
                  Actor.game.visibleCols = Actor.game.mapCols;
               }
            } else {
               // Reaching mode 16 with no spare life left ends the game at once.
               Actor.game.gameOver = true;
               System.out.println("游戏结束!!!");
            }
            break;
         default:
            break;
      }
   }
}
