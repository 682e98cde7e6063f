/*
 * Checks that the left soft key leaves a run for the main menu and that the right soft key there
 * resumes that same run, with its level, camera, player position and stone count all unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BackToMenuTest {
    @Test
    public void leftSoftKeyLeavesAndRightSoftKeyResumesTheSameRun() throws Exception {
        final GameCanvas game = GameHarness.startAtMenu();
        GameHarness.newGame();
        GameHarness.closeStory();
        // Walks until the first stones are picked up; the assertion at the end expects this pickup
        // to have given five.
        GameHarness.walkRightUntil(20000, new GameHarness.Condition() {
            public boolean holds() {
                return game.stoneCount > 0 && !game.showStory;
            }
        });
        GameHarness.closeStory();
        int cameraX = game.cameraX;
        int x = game.player.worldX;
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitForMenu();
        assertTrue(game.showStartBar);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntilPlaying();
        assertEquals(1, game.mapLevel);
        assertEquals(cameraX, game.cameraX);
        assertEquals(x, game.player.worldX);
        assertEquals(5, game.stoneCount);
    }
}
