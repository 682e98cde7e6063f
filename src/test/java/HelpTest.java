/*
 * Opens the help screen from the third menu entry and checks its paging: ten lines a page, UP
 * stopping at page 0, DOWN stopping at the last page, and the right soft key going back to the
 * menu.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class HelpTest {
    @Test
    public void helpPagesTurnWithinBoundsAndBackReturns() throws Exception {
        final GameCanvas game = GameHarness.startAtMenu();
        GameHarness.pressAction(Canvas.DOWN);
        GameHarness.pressAction(Canvas.DOWN);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitForState(8);
        assertEquals(10, game.linesPerPage);
        // The last page index is the line count divided by ten, rounded down. For example, 23
        // lines give page 2, and a partly filled last page still counts.
        int lastPage = game.textLineCount / game.linesPerPage;
        assertTrue(lastPage >= 2);
        assertEquals(0, game.pageIndex);
        GameHarness.pressAction(Canvas.UP);
        assertEquals(0, game.pageIndex);
        GameHarness.pressAction(Canvas.DOWN);
        assertEquals(1, game.pageIndex);
        GameHarness.pressAction(Canvas.UP);
        assertEquals(0, game.pageIndex);
        for (int i = 0; i < lastPage + 3; i++) {
            GameHarness.pressAction(Canvas.DOWN);
        }
        assertEquals(lastPage, game.pageIndex);
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMenu();
    }
}
