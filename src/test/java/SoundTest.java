/*
 * Drives the sound panel, state 10, where stageNo holds the music choice: 0 for on and 1 for off.
 * FIRE keeps a choice and SOFT_RIGHT drops it. During play, the loop's bgmPlayer stays short of
 * STARTED while music is off and reaches it once music is back on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest {
    static void openSoundPanel(final GameCanvas game) throws Exception {
        GameHarness.pressAction(Canvas.UP);
        GameHarness.pressAction(Canvas.UP);
        // Two UP presses must land on item 3; the assert catches a menu that came back on another
        // item.
        assertEquals(3, game.menuIndex);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitForState(10);
    }

    static void backToMenu() throws Exception {
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitForMenu();
    }

    @Test
    public void musicTogglesKeptByFireDroppedByBackAndPlaysOnlyWhenOn() throws Exception {
        final GameCanvas game = GameHarness.startAtMenu();
        GameLoop loop = game.gameThread;
        // Toggled twice and dropped: the choice stays on.
        openSoundPanel(game);
        assertEquals(0, game.stageNo);
        GameHarness.pressAction(Canvas.RIGHT);
        assertEquals(1, game.stageNo);
        GameHarness.pressAction(Canvas.RIGHT);
        // The second RIGHT set the choice back to 0, and SOFT_RIGHT then discards the panel, so
        // musicOn keeps its earlier value of true.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMenu();
        assertTrue(loop.musicOn);

        openSoundPanel(game);
        GameHarness.pressAction(Canvas.LEFT);
        assertEquals(1, game.stageNo);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitForMenu();
        assertFalse(loop.musicOn);

        GameHarness.newGame();
        GameHarness.closeStory();
        GameHarness.waitFrames(6);
        // Music is off, so after six frames of play the player must not be in the started state.
        assertTrue(loop.bgmPlayer.getState() != Player.STARTED);
        backToMenu();

        openSoundPanel(game);
        // The panel reopens on the stored choice, which is off.
        assertEquals(1, game.stageNo);
        GameHarness.pressAction(Canvas.RIGHT);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitForMenu();
        assertTrue(loop.musicOn);

        // The right soft key on the menu resumes the run, now with music.
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitUntilPlaying();
        // Playback can start a little after play resumes, so the check polls for up to 3000 ms.
        GameHarness.waitFor(3000, new GameHarness.Condition() {
            public boolean holds() {
                return game.gameThread.bgmPlayer != null && game.gameThread.bgmPlayer.getState() == Player.STARTED;
            }
        });
    }
}
