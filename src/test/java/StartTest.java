/*
 * Follows a cold start through every state up to the title, state 31, and logs each change. It
 * then checks that UP leaves the title for the menu early, with the first item selected.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest {
    @Test
    public void introLoadingAndTitleLeadToTheMainMenu() throws Exception {
        final GameCanvas game = GameHarness.start();
        final List<Integer> seen = new ArrayList<Integer>();
        GameHarness.waitFor(40000, new GameHarness.Condition() {
            public boolean holds() {
                // Only changes are logged, so a state that holds over many polls adds one entry.
                if (seen.isEmpty() || seen.get(seen.size() - 1) != game.gameState) {
                    seen.add(game.gameState);
                }
                return game.gameState == 31 && game.drawMode == 0;
            }
        });
        // The states must come in exactly this order, with none skipped or repeated.
        assertEquals("[-3, -2, -1, 0, 31]", seen.toString());
        assertTrue(game.newImages[70] != null && game.numImage != null);
        // UP skips the title, which would otherwise stay for 51 ticks.
        int pressed = game.globalTick;
        GameHarness.pressAction(Canvas.UP);
        GameHarness.waitForMenu();
        assertTrue(game.globalTick - pressed < 51);
        assertEquals(0, game.menuIndex);
    }
}
