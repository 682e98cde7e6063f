/*
 * Plays saved runs to game over and answers the name form that follows in three ways: cancel, a
 * typed name, and a blank name. The tests share one running game and run in name order, so the
 * entry that the second test ranks is still there in the third. The third test expects its blank
 * name to sort below that entry, which has the same score. Each test ends back on the main menu,
 * so the next one can start its saved run from there.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Each test plays a run to game over and then answers the name form. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameOverTest {
    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameHarness.startAtMenu();
    }

    /** A saved run on level 2, with one life and no spare life, walked into its enemy. */
    static NameEntryForm loseEveryLife() throws Exception {
        // Level 2 with score 40 and no stones; with no spare life and a single life left, losing
        // that life ends the run.
        GameHarness.playSavedLevel(2, 40, 0);
        game.spareLives = 0;
        game.player.lives = 1;
        GameHarness.walkRightUntil(30000, new GameHarness.Condition() {
            public boolean holds() {
                return game.gameOver;
            }
        });
        // The frame is sampled while introTick is between 1 and 40, the span in which the red
        // pixel checked next must show.
        GameHarness.waitFor(3000, new GameHarness.Condition() {
            public boolean holds() {
                return game.introTick > 0 && game.introTick <= 40;
            }
        });
        int[] frame = GameHarness.paintFrame();
        assertEquals(0xc82828, GameHarness.pixel(frame, 100, 140));
        GameHarness.waitFor(10000, new GameHarness.Condition() {
            public boolean holds() {
                return GameHarness.current() instanceof NameEntryForm;
            }
        });
        assertTrue(game.nameEntryShown);
        // The form hides the canvas, whose hideNotify raises the pause cover.
        GameHarness.waitFor(3000, new GameHarness.Condition() {
            public boolean holds() {
                return game.showPauseCover;
            }
        });
        NameEntryForm form = (NameEntryForm) GameHarness.current();
        // The form on screen must be the very object the loop thread keeps in its menu field.
        assertSame(form, game.gameThread.menu);
        return form;
    }

    static void waitForRanking() throws InterruptedException {
        GameHarness.waitFor(10000, new GameHarness.Condition() {
            public boolean holds() {
                return game.gameState == 11 && game.drawMode == 0 && GameHarness.current() == game;
            }
        });
        assertFalse(game.nameEntryShown);
        assertFalse(game.gameOver);
    }

    static void backToMenu() throws InterruptedException {
        GameHarness.press(GameHarness.SOFT_RIGHT);
        GameHarness.waitForMenu();
    }

    @Test
    public void a_cancelShowsTheFreshRankingWithoutAnEntry() throws Exception {
        NameEntryForm form = loseEveryLife();
        // Cancel adds no entry, so all seven ranking slots stay empty with score 0.
        form.commandAction(form.cancelCommand, form);
        waitForRanking();
        for (int i = 0; i < 7; i++) {
            assertEquals("", game.recordLabels[i]);
            assertEquals(0, game.recordScores[i]);
        }
        // Drawing the ranking and letting four frames pass must leave the loop thread running.
        GameHarness.paintFrame();
        GameHarness.waitFrames(4);
        assertTrue(game.gameThread.isAlive());
        backToMenu();
    }

    @Test
    public void b_okWithANameRanksTheRunOnTop() throws Exception {
        NameEntryForm form = loseEveryLife();
        int score = game.score;
        assertEquals(40, score);
        form.nameField.setString("Ace");
        form.commandAction(form.okCommand, form);
        waitForRanking();
        assertEquals("Ace", game.recordLabels[0]);
        assertEquals(score, game.recordScores[0]);
        backToMenu();
    }

    @Test
    public void c_okWithABlankNameRanksTheDefaultName() throws Exception {
        NameEntryForm form = loseEveryLife();
        // A name of spaces only counts as blank and gets the default name. Its score equals that
        // of the "Ace" entry ranked by b_, and since ties keep their order, it comes second.
        form.nameField.setString("  ");
        form.commandAction(form.okCommand, form);
        waitForRanking();
        assertEquals("Ace", game.recordLabels[0]);
        assertEquals("玩家", game.recordLabels[1]);
        assertEquals(game.recordScores[0], game.recordScores[1]);
        backToMenu();
    }
}
