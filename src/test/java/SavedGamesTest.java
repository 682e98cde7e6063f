/*
 * Checks the saved-games screen, state 6. Entering the screen reloads the slots from storage.
 * Choosing an empty slot leaves the screen up, and choosing a filled slot resumes play with that
 * slot's level, score and stones.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SavedGamesTest {
    @Test
    public void filledSlotResumesAndEmptySlotDoesNothing() throws Exception {
        final GameCanvas game = GameHarness.startAtMenu();
        game.recordNames[0] = "2026-12-1 10:20:30";
        game.recordValues[0] = 120;
        game.recordValues[1] = 120;
        game.recordValues[2] = 7;
        game.recordValues[3] = 4;
        game.saveRecords();
        // Blanking the in-memory copy after saving lets the assert below show that opening the
        // screen reads the slots back from storage.
        game.recordNames[0] = "";
        game.recordValues[3] = 0;

        GameHarness.pressAction(Canvas.DOWN);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitForState(6);
        assertEquals("2026-12-1 10:20:30", game.recordNames[0]);
        assertEquals("0000-0-0 00:00:00", game.recordNames[1]);

        GameHarness.pressAction(Canvas.DOWN);
        assertEquals(1, game.menuIndex);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitFrames(6);
        assertEquals(6, game.gameState);
        assertEquals(0, game.drawMode);

        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMenu();
        GameHarness.pressAction(Canvas.DOWN);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitForState(6);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitUntilPlaying();
        // Slot 0 keeps its level in recordValues[3], which was set to 4 above.
        assertEquals(4, game.mapLevel);
        assertEquals(120, game.score);
        assertEquals(7, game.stoneCount);
        assertEquals(3, game.spareLives);
    }
}
