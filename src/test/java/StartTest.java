import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
    @Test
    public void introReachesTheMainMenu() throws Exception {
        GameCanvas game = GameHarness.startAtMenu();
        assertEquals(3, game.gameState);
        assertEquals(0, game.drawMode);
        assertEquals(0, game.menuIndex);
    }
}
