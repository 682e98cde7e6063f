import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class PlayTest {
    static GameCanvas game;

    static int mapX() {
        return game.cameraX + game.player.worldX;
    }

    static void walkTo(final int x) throws InterruptedException {
        GameHarness.walkRightUntil(20000, new GameHarness.Condition() {
            public boolean holds() {
                return mapX() >= x;
            }
        });
        GameHarness.waitFrames(3);
    }

    static void waitStanding() throws InterruptedException {
        GameHarness.waitFor(3000, new GameHarness.Condition() {
            public boolean holds() {
                return game.player.mode == 1 && game.player.worldY == 261;
            }
        });
    }

    @Test
    public void movesAttacksItemsAndLives() throws Exception {
        game = GameHarness.startAtMenu();
        GameHarness.newGame();
        GameHarness.closeStory();
        Player3 player = game.player;

        // Key 7 does nothing without stones.
        GameHarness.press('7');
        assertEquals(1, player.attackLevel);

        // UP under the vine grabs it; 8 (DOWN) lets go and the player lands again.
        walkTo(42);
        GameHarness.hold(GameHarness.key(Canvas.UP), 4);
        assertEquals(7, player.mode);
        GameHarness.pressAction(Canvas.DOWN);
        waitStanding();

        // Stones: the pickup gives five, 7 switches to them, FIRE throws one, 7 switches back.
        walkTo(125);
        GameHarness.closeStory();
        assertEquals(5, game.stoneCount);
        GameHarness.press('7');
        assertEquals(3, player.attackLevel);
        int[] frame = GameHarness.paintFrame();
        assertEquals(0xf08214, GameHarness.pixel(frame, 25, 310));
        GameHarness.press(GameHarness.SELECT);
        assertEquals(4, game.stoneCount);
        GameHarness.press('7');
        assertEquals(1, player.attackLevel);

        // The life and score pickups; the hearts show 7 px a life.
        player.lives = 5;
        walkTo(175);
        assertEquals(6, player.lives);
        frame = GameHarness.paintFrame();
        assertEquals(0xc82828, GameHarness.pixel(frame, 26 + 6 * 7 - 1, 5));
        assertFalse(GameHarness.pixel(frame, 26 + 6 * 7, 5) == 0xc82828);
        walkTo(225);
        assertEquals(15, game.score);

        // Away from the vine a jump rises and lands; 3 jumps to the right.
        GameHarness.hold(GameHarness.key(Canvas.UP), 3);
        assertTrue(player.worldY < 261);
        // The safe spot for a fall off the map is the first rising frame's, not the peak.
        assertEquals(261 - 15, player.safeY);
        waitStanding();
        int x = mapX();
        GameHarness.press('3');
        waitStanding();
        assertTrue(mapX() > x);

        // FIRE strikes.
        GameHarness.press(GameHarness.SELECT);
        assertEquals(12, player.mode);
        waitStanding();

        // The stone and the strike defeated the level's enemy.
        assertEquals(0, game.enemies[0].type);

        // On level 2 the enemy costs lives; the last one spends a spare life and the player
        // comes back.
        StageClearTest.clearLevel(game);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntilPlaying();
        assertEquals(2, game.mapLevel);
        player.lives = 1;
        GameHarness.walkRightUntil(20000, new GameHarness.Condition() {
            public boolean holds() {
                return game.spareLives == 2;
            }
        });
        assertEquals(10, game.player.lives);
        assertFalse(game.gameOver);
    }
}
