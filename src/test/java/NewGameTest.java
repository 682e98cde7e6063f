/*
 * Checks that a new game opens level 1 with its two-step story and wipes an earlier run
 * completely: score, spare lives, stones, camera, and the actor pool and bullet list. The pool and
 * list are static, so they outlive the run they were filled in.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class NewGameTest {
    @Test
    public void newGameOpensLevelOneWithItsStoryAndAFreshRun() throws Exception {
        final GameCanvas game = GameHarness.startAtMenu();
        GameHarness.newGame();
        assertTrue(game.showStory);
        assertEquals(0, game.storyMode);
        GameHarness.press(GameHarness.SELECT);
        assertTrue(game.showStory);
        assertEquals(1, game.storyMode);
        GameHarness.press(GameHarness.SELECT);
        assertFalse(game.showStory);

        // An earlier run that scored and lost a spare life, left through the left soft key.
        GameHarness.walkRightUntil(20000, new GameHarness.Condition() {
            public boolean holds() {
                return game.score > 0;
            }
        });
        // Lowering the spare lives by hand stands for a life already spent, so reading 3 later
        // shows they were reset.
        game.spareLives = 1;
        GameHarness.press(GameHarness.SOFT_LEFT);
        GameHarness.waitForMenu();
        // Its shots and pickups are all dropped by the new game.
        for (int i = 0; i < 3; i++) {
            // The leftover entries go into the static lists after the run was left, so only the
            // new game can have emptied them.
            Actor.pool.addElement(new EnemySprite(100 + i, 200, 0, 0, 1000));
            GameCanvas.bulletList.addElement(new Icon(100 + i, 200, 0));
        }
        GameHarness.newGame();
        assertEquals(0, Actor.pool.size());
        assertEquals(0, GameCanvas.bulletList.size());
        assertEquals(1, game.mapLevel);
        assertEquals(0, game.score);
        assertEquals(3, game.spareLives);
        assertEquals(0, game.stoneCount);
        assertEquals(0, game.cameraX);
        assertTrue(game.showStory);
    }
}
