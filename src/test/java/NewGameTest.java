import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameOpensLevelOneWithItsStoryAndAFreshRun() throws Exception {
        final GameCanvas game = GameHarness.startAtMenu();
        GameHarness.newGame();
        assertTrue(game.showStory);
        assertEquals(0, game.storyMode);
        GameHarness.press(GameHarness.SELECT);
        assertTrue(game.showStory);
        assertEquals(1, game.storyMode);
        GameHarness.press(GameHarness.SELECT);
        assertFalse(game.showStory);

        // An earlier run that scored and lost a spare life, left through the left soft key.
        GameHarness.walkRightUntil(20000, new GameHarness.Condition() {
            public boolean holds() {
                return game.score > 0;
            }
        });
        game.scoreDigits = 1;
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitForMenu();
        GameHarness.newGame();
        assertEquals(1, game.mapLevel);
        assertEquals(0, game.score);
        assertEquals(3, game.scoreDigits);
        assertEquals(0, game.stoneCount);
        assertEquals(0, game.cameraX);
        assertTrue(game.showStory);
    }
}
