/*
 * Checks that the last menu entry, reached by wrapping up from the first, ends the game loop
 * thread and shuts the MIDlet down, clearing its canvas and its emulator context.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    @Test
    public void exitEntryStopsTheLoopAndClosesTheMidlet() throws Exception {
        final GameCanvas game = GameHarness.startAtMenu();
        GameHarness.pressAction(Canvas.UP);
        assertEquals(4, game.menuIndex);
        GameHarness.press(GameHarness.SELECT);
        // The loop ends on its own, so the test polls its thread instead of counting frames.
        GameHarness.waitFor(10000, new GameHarness.Condition() {
            public boolean holds() {
                return !game.gameThread.isAlive();
            }
        });
        assertFalse(game.running);
        assertNull(GameHarness.midlet.gameCanvas);
        assertNull(MIDletBridge.getMIDletContext(GameHarness.midlet));
    }
}
