/*
 * Plays through levels 1 and 2 to check the end-of-level sequence: first the pass picture, then
 * the save dialog. Saving with item 1 writes slot 1 and moves to the next level. SOFT_RIGHT moves
 * on without writing.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StageClearTest {
    static void clearLevel(final GameCanvas game) throws Exception {
        GameHarness.closeStory();
        GameHarness.walkRightUntil(30000, new GameHarness.Condition() {
            public boolean holds() {
                return game.levelPassed;
            }
        });
        assertTrue(game.player.worldX > 212);
        // The pass picture shows in the last 15 ticks before the save dialog.
        GameHarness.waitFor(5000, new GameHarness.Condition() {
            public boolean holds() {
                return game.introTick <= 15;
            }
        });
        int[] frame = GameHarness.paintFrame();
        // Pixel (100, 140) of a painted frame must carry the pass picture's colour.
        assertEquals(0x28aa3c, GameHarness.pixel(frame, 100, 140));
        GameHarness.waitFor(10000, new GameHarness.Condition() {
            public boolean holds() {
                // The wait needs drawMode back at 0 as well as the dialog flag before any key is
                // pressed.
                return game.showDialog && game.drawMode == 0;
            }
        });
    }

    @Test
    public void levelEndShowsPassThenSaveOrSkipGoesOn() throws Exception {
        final GameCanvas game = GameHarness.startAtMenu();
        GameHarness.newGame();
        assertEquals(14, game.mapRows);
        assertEquals(40, game.mapCols);
        assertTrue(game.enemies.length > 0 && game.npcs.length > 0);

        clearLevel(game);
        String before = game.recordNames[1];
        GameHarness.pressAction(Canvas.DOWN);
        assertEquals(1, game.menuIndex);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitUntilPlaying();
        assertFalse(game.showDialog);
        assertEquals(2, game.mapLevel);
        // loadRecords rereads storage, so the checks below see what was written rather than the
        // in-memory fields.
        game.loadRecords();
        assertNotEquals(before, game.recordNames[1]);
        // Slot 1 keeps its four values from index 4, with the score at 4 and the level at 7, just
        // as slot 0 keeps its level at 3.
        assertEquals(2, game.recordValues[7]);
        assertEquals(game.score, game.recordValues[4]);

        clearLevel(game);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntilPlaying();
        assertEquals(3, game.mapLevel);
        assertEquals(19, game.mapRows);
        game.loadRecords();
        // The level is still 2, because skipping the dialog left slot 1 as it was saved after
        // level 1.
        assertEquals(2, game.recordValues[7]);
    }
}
