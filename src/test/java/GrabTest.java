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
        assertEquals(49, turret.type);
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
        assertTrue(game.player.lives < 10 || game.spareLives < 3);
        // Grabbed from just past its lined-up spot, the player steps back left onto it, and the
        // spawned enemy stands at the player's height on the map.
        assertEquals(1, turret.facing);
        game.player.worldX = turret.worldX - game.cameraX + 27;
        GameHarness.press('0');
        assertTrue(game.player.grabbing);
        assertEquals(turret.worldX + 25, game.player.worldX + game.cameraX);
        assertEquals(game.player.worldY + game.cameraY, game.spawnSlots[0].worldY);
        GameHarness.press('0');
        assertFalse(game.player.grabbing);
    }
}
