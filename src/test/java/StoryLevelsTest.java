/*
 * Both tests share one game, started once at the menu. NAME_ASCENDING runs level 6 before level 9,
 * and the level 6 test ends back on the menu so the level 9 test can load its save. Each test
 * resumes a save and walks through two story triggers. It then checks that the camera stays put
 * and holds FIRE to throw stones at enemies[0] until the level ends.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Levels 6 and 9: the story triggers, the camera pan that locks it, and their last enemies. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryLevelsTest {
    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameHarness.startAtMenu();
    }

    /**
     * Sums cameraX and the player's worldX; the trigger walk compares this sum, not worldX alone,
     * with 333.
     */
    static int mapX() {
        return game.cameraX + game.player.worldX;
    }

    /** Walks to the second story trigger, jumps into it and checks that the camera is locked. */
    static void reachTheLockedCamera(int firstStory) throws Exception {
        GameHarness.walkRightUntil(20000, new GameHarness.Condition() {
            public boolean holds() {
                return game.showStory;
            }
        });
        assertEquals(firstStory, game.storyMode);
        GameHarness.closeStory();
        GameHarness.walkRightUntil(20000, new GameHarness.Condition() {
            public boolean holds() {
                return mapX() >= 333;
            }
        });
        // The player is not inverted before the jump and is inverted after it, which shows that
        // touching the second trigger flips the player.
        assertFalse(game.player.inverted);
        // Holding UP for 7 steps jumps into the trigger, which opens the next story.
        GameHarness.hold(GameHarness.key(Canvas.UP), 7);
        assertEquals(firstStory + 1, game.storyMode);
        assertTrue(game.player.inverted);
        // The pan raised the camera from -35 to the top of the map.
        assertTrue(game.cameraY >= 0);
        GameHarness.closeStory();
        GameHarness.waitFor(3000, new GameHarness.Condition() {
            public boolean holds() {
                return game.player.mode == 1;
            }
        });
        // With the camera locked, walking to worldX 146 must leave both camera values unchanged.
        final int cameraX = game.cameraX;
        final int cameraY = game.cameraY;
        GameHarness.walkRightUntil(3000, new GameHarness.Condition() {
            public boolean holds() {
                return game.player.worldX >= 146;
            }
        });
        assertEquals(cameraX, game.cameraX);
        assertEquals(cameraY, game.cameraY);
    }

    /** Stones thrown with FIRE held until the condition holds. */
    static void throwStonesUntil(GameHarness.Condition condition) throws Exception {
        if (game.player.attackLevel != 3) {
            // Pressing '7' must bring the attack level to 3, the level the stone throws here rely
            // on.
            GameHarness.press('7');
        }
        assertEquals(3, game.player.attackLevel);
        // keyPressed without a matching release keeps FIRE held across frames. The finally
        // releases it even on a timeout, so the shared game is not left firing for the next test.
        game.keyPressed(GameHarness.SELECT);
        try {
            GameHarness.waitFor(20000, condition);
        } finally {
            game.keyReleased(GameHarness.SELECT);
        }
    }

    /**
     * Resumes the level from a save with 99 stones, locks the camera, and throws stones at its
     * last enemy, weakened to 4 lives, until the condition holds.
     */
    static Actor beatTheLastEnemy(int level, int firstStory, int type, GameHarness.Condition beaten)
            throws Exception {
        GameHarness.playSavedLevel(level, 0, 99);
        reachTheLockedCamera(firstStory);
        Actor enemy = game.enemies[0];
        assertEquals(type, enemy.type);
        // Four lives keep down the number of stones needed.
        enemy.lives = 4;
        throwStonesUntil(beaten);
        return enemy;
    }

    @Test
    public void level6_theSecondTriggerLocksTheCameraAndBeatingType50ClearsIt() throws Exception {
        Actor enemy = beatTheLastEnemy(6, 7, 50, new GameHarness.Condition() {
            public boolean holds() {
                return game.levelPassed;
            }
        });
        // A beaten type 50 enemy ends in mode 15.
        assertEquals(15, enemy.mode);
        GameHarness.waitFor(10000, new GameHarness.Condition() {
            public boolean holds() {
                return game.showDialog && game.drawMode == 0;
            }
        });
        // Skipping the save moves straight on to level 7.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntilPlaying();
        assertEquals(7, game.mapLevel);
        // Returns to the menu, where the level 9 test expects to start.
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitForMenu();
    }

    @Test
    public void level9_beatingTheBossShowsTheClosingStoryAndTheFinale() throws Exception {
        beatTheLastEnemy(9, 10, 51, new GameHarness.Condition() {
            public boolean holds() {
                return game.showOverlay;
            }
        });
        assertTrue(game.showStory);
        // The top text line's first three characters must match story text 12, which identifies
        // the closing story.
        assertEquals(game.storyTexts[12].substring(0, 3), game.textLines[0].substring(0, 3));
        // The closing story closes with FIRE once it has been up for 20 ticks.
        GameHarness.waitFor(10000, new GameHarness.Condition() {
            public boolean holds() {
                return game.lineTick > 20;
            }
        });
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitFor(10000, new GameHarness.Condition() {
            public boolean holds() {
                return !game.showStory && game.gameState == 1 && game.drawMode == 0;
            }
        });
        int[] frame = GameHarness.paintFrame();
        // The finale frame must carry this colour at (100, 140).
        assertEquals(0xf0c800, GameHarness.pixel(frame, 100, 140));
        GameHarness.waitForMenu();
        // The finale returns to the menu by itself, with the start bar hidden.
        assertFalse(game.showStartBar);
    }
}
