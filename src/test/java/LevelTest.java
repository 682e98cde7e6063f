import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelTest {
    @Test
    public void levelOneLoadsAndWalkingRightClearsIt() throws Exception {
        GameHarness.startAtMenu();
        final GameCanvas game = GameHarness.newGame();
        assertEquals(1, game.mapLevel);
        assertEquals(14, game.mapRows);
        assertTrue(game.mapCols * 15 > game.screenWidth);
        assertTrue(game.enemies.length > 0);
        assertTrue(game.npcs.length > 0);
        GameHarness.closeStory();
        GameHarness.walkRightUntil(30000, new GameHarness.Condition() {
            public boolean holds() {
                return game.showFail;
            }
        });
        assertTrue(game.player.worldX > 212);
    }
}
