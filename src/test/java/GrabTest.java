import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GrabTest {
    @Test
    public void turretShotsCostLivesAndZeroGrabsItOnceDefeated() throws Exception {
        final GameCanvas game = GameHarness.startAtMenu();
        GameHarness.playSavedLevel(5, 0, 0);
        final Actor turret = game.enemies[0];
        assertEquals(49, turret.targetX);
        GameHarness.walkRightUntil(20000, new GameHarness.Condition() {
            public boolean holds() {
                return turret.worldX - game.cameraX - game.player.worldX < 12;
            }
        });
        for (int i = 0; i < 40 && turret.mode != 15; i++) {
            GameHarness.press(GameHarness.SELECT);
            GameHarness.waitFrames(4);
        }
        assertEquals(15, turret.mode);
        // Its shots cost lives on the way.
        assertTrue(game.player.lives < 10 || game.scoreDigits < 3);
        GameHarness.press('0');
        assertTrue(game.player.grabbing);
        GameHarness.press('0');
        assertFalse(game.player.grabbing);
    }
}
