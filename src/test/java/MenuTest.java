/*
 * Checks that the menu indices run 0 to 4 and wrap both ways, with LEFT and RIGHT moving like UP
 * and DOWN. FIRE on index 2 opens state 8, the screen that HelpTest pages through.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class MenuTest {
    @Test
    public void entriesMoveAndWrapAndFireOpensTheChosenOne() throws Exception {
        GameCanvas game = GameHarness.startAtMenu();
        GameHarness.pressAction(Canvas.UP);
        assertEquals(4, game.menuIndex);
        GameHarness.pressAction(Canvas.DOWN);
        assertEquals(0, game.menuIndex);
        GameHarness.pressAction(Canvas.LEFT);
        assertEquals(4, game.menuIndex);
        GameHarness.pressAction(Canvas.RIGHT);
        assertEquals(0, game.menuIndex);
        GameHarness.pressAction(Canvas.RIGHT);
        GameHarness.pressAction(Canvas.RIGHT);
        assertEquals(2, game.menuIndex);
        GameHarness.press(GameHarness.SELECT);
        GameHarness.waitForState(8);
    }
}
