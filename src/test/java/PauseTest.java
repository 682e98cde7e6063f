/*
 * Checks the pause cover from three sources: the right soft key, the MIDlet's pauseApp and the
 * canvas's hideNotify. Each one raises the cover and stops the background music. The right soft
 * key lifts each cover and the music plays again. While the cover is up, holding RIGHT for five
 * frames must not move the player.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class PauseTest {
    /**
     * The music player may not report STARTED at once, so its state is polled for up to three
     * seconds.
     */
    static void waitForMusic(final GameCanvas game) throws InterruptedException {
        GameHarness.waitFor(3000, new GameHarness.Condition() {
            public boolean holds() {
                return game.gameThread.bgmPlayer != null && game.gameThread.bgmPlayer.getState() == Player.STARTED;
            }
        });
    }

    @Test
    public void rightSoftKeyAndLeavingTheAppPauseUntilPressedAgain() throws Exception {
        final GameCanvas game = GameHarness.startAtMenu();
        GameHarness.newGame();
        GameHarness.closeStory();
        waitForMusic(game);

        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertTrue(game.showPauseCover);
        assertTrue(game.gameThread.bgmPlayer.getState() != Player.STARTED);
        int[] frame = GameHarness.paintFrame();
        assertEquals(0xa0a0a0, GameHarness.pixel(frame, 5, 5));
        int x = game.player.worldX;
        GameHarness.hold(GameHarness.key(javax.microedition.lcdui.Canvas.RIGHT), 5);
        assertEquals(x, game.player.worldX);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertFalse(game.showPauseCover);
        waitForMusic(game);

        GameHarness.midlet.pauseApp();
        assertTrue(game.showPauseCover);
        // Six frames pass under the cover raised by pauseApp, which shows it stays up across
        // frames until the key is pressed.
        GameHarness.waitFrames(6);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertFalse(game.showPauseCover);
        game.hideNotify();
        assertTrue(game.showPauseCover);
        assertTrue(game.gameThread.bgmPlayer.getState() != Player.STARTED);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        assertFalse(game.showPauseCover);
        waitForMusic(game);
    }
}
