/*
 * Tests single rules of the canvas and its helpers directly on the running game while it waits on
 * the main menu. The tests write the canvas's fields and call its methods from the test thread, so
 * each one first sets the fields it relies on. The map test puts mapLevel back to 1 afterwards,
 * and the transition test waits for the menu before it starts.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules under the jobs, run on the game's own canvas while it waits on the main menu. */
public class RulesTest {
    static GameCanvas game;

    @BeforeClass
    public static void start() throws Exception {
        game = GameHarness.startAtMenu();
    }

    @Test
    public void loadMapReadsTilesAndTheThreeSectionsAndDropsAMissingMap() {
        // Map 6 is a 22 by 40 grid with one enemy, a type 50 PlayerSprite at x 560 and y 255 less
        // 28, plus five hitboxes and no items.
        game.mapLevel = 6;
        game.loadMap(6);
        assertEquals(22, game.mapRows);
        assertEquals(40, game.mapCols);
        assertEquals(0, game.tileMap[16][5]);
        assertEquals(7, game.tileMap[17][5]);
        assertEquals(1, game.enemies.length);
        assertTrue(game.enemies[0] instanceof PlayerSprite);
        assertEquals(50, game.enemies[0].type);
        assertEquals(560, game.enemies[0].worldX);
        assertEquals(255 - 28, game.enemies[0].worldY);
        assertEquals(5, game.npcs.length);
        Hitbox trigger = game.npcs[4];
        assertEquals(330, trigger.posX);
        assertEquals(130, trigger.posY);
        assertEquals(43, trigger.kind);
        assertEquals(0, game.items.length);

        // A code that loadMap does not create, such as 44, leaves an enemy that every frame skips.
        game.mapLevel = 44;
        game.loadMap(44);
        assertEquals(2, game.enemies.length);
        assertEquals(0, game.enemies[0].type);
        assertTrue(game.enemies[1] instanceof WalkingEnemy);
        // One sprite update must run through an enemy of an unknown code without failing.
        Actor.updateSprites();

        // Map 10 does not exist: tiles, hitboxes and items become null, while the enemy array from
        // map 44 is kept as the very same object.
        Actor[] enemies = game.enemies;
        game.mapLevel = 10;
        game.loadMap(10);
        assertNull(game.tileMap);
        assertNull(game.npcs);
        assertNull(game.items);
        assertSame(enemies, game.enemies);
        game.mapLevel = 1;
    }

    @Test
    public void tileAtReadsFifteenPixelCellsAndZeroOutsideTheMap() {
        // Cells are 15 px, so (46, 31) reads column 3, row 2. The byte 200 is stored as -56 and
        // reads back as 56. x -1, x 60 (column 4) and y 45 (row 3) fall outside the 4 by 3 map and
        // give 0.
        game.mapRows = 3;
        game.mapCols = 4;
        game.tileMap = new byte[3][4];
        game.tileMap[2][3] = 9;
        game.tileMap[0][0] = (byte) 200;
        assertEquals(9, game.tileAt(46, 31));
        assertEquals(56, game.tileAt(0, 0));
        assertEquals(0, game.tileAt(-1, 31));
        assertEquals(0, game.tileAt(60, 31));
        assertEquals(0, game.tileAt(46, 45));
    }

    @Test
    public void checkHitMeetsOnlyTypes44And45AndTypeZeroOnlyFromAbove() {
        // With first argument 0, the probe at y 82, above the enemy at y 100, hits and sets
        // hitEnemyIndex to 3, while y 90 misses. With first argument 1, x 90 hits and x 130
        // misses. Type 46 gives no hit.
        JumpingEnemy enemy = new JumpingEnemy(game);
        enemy.type = 45;
        enemy.worldX = 100;
        enemy.worldY = 100;
        enemy.dirY = 3;
        game.enemies = new Actor[] {enemy};
        game.cameraX = 0;
        game.cameraY = 0;
        game.hitEnemyIndex = 0;
        assertEquals(1, game.checkHit(0, 0, 0, 100, 82));
        assertEquals(3, game.hitEnemyIndex);
        assertEquals(0, game.checkHit(0, 0, 0, 100, 90));
        assertEquals(1, game.checkHit(1, 0, 0, 90, 100));
        assertEquals(0, game.checkHit(1, 0, 0, 130, 100));
        enemy.type = 46;
        assertEquals(0, game.checkHit(1, 0, 0, 90, 100));
    }

    @Test
    public void framesWithShortWorkLastTheFullFrameDelay() {
        // throttleFrame waits out what remains of frameDelay after lastFrameTime, so two calls
        // with no work between them span at least two delays.
        GameLoop loop = new GameLoop(game, GameHarness.midlet);
        long start = System.currentTimeMillis();
        loop.lastFrameTime = start;
        loop.throttleFrame();
        loop.throttleFrame();
        assertTrue(loop.lastFrameTime - start >= 2 * loop.frameDelay);
    }

    @Test
    public void enemiesDrawTheirStrikeAndLandWhenHurtOutOfAJump() {
        // With the camera at 0, a walker in mode 12 facing 0 at (100, 100) paints the strike
        // colour 10 px right and down, at (110, 110).
        WalkingEnemy walker = new WalkingEnemy(game);
        walker.mode = 12;
        walker.facing = 0;
        walker.frame = 0;
        walker.worldX = 100;
        walker.worldY = 100;
        game.cameraX = 0;
        game.cameraY = 0;
        Image image = Image.createImage(240, 320);
        walker.draw(image.getGraphics());
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, 110, 110, 1, 1);
        assertEquals(0xf08214, pixel[0] & 0xffffff);

        // Hurt in the jump variant, the type 50 enemy goes back to patrol on the ground line.
        PlayerSprite jumper = new PlayerSprite(game);
        jumper.mode = 14;
        jumper.nullCount = 1;
        jumper.lastState = 7;
        jumper.worldX = 5000;
        jumper.worldY = 200;
        // One update moves the hurt jumper from mode 14 to mode 2 at y 227, the same 255 less 28
        // that map 6 gives its type 50 enemy.
        jumper.update();
        assertEquals(2, jumper.mode);
        assertEquals(227, jumper.worldY);
    }

    @Test
    public void textWrapsAtNewlinesAndWidthAndPagesStayInBounds() {
        // textLineCount is the index of the last line rather than the number of lines: "ab\ncd"
        // gives 1, with lines at indexes 0 and 1.
        game.wrapTextForDialog("ab\ncd", 159);
        assertEquals(1, game.textLineCount);
        assertEquals("ab", game.textLines[0]);
        assertEquals("cd", game.textLines[1]);

        // More than three lines wide with whatever widths the installed fonts give.
        StringBuffer wide = new StringBuffer();
        while (game.font.stringWidth(wide.toString()) <= 3 * 135) {
            wide.append('W');
        }
        // The width passed is 135, yet lines break once they pass 125 px, as the loop below
        // checks.
        game.wrapTextLines(wide + "\nx", 135);
        assertTrue(game.textLineCount >= 3);
        // Each full line is the first one wider than 125 px.
        for (int i = 0; i < game.textLineCount - 1; i++) {
            String line = game.textLines[i];
            assertTrue(game.font.stringWidth(line) > 125);
            assertTrue(game.font.stringWidth(line.substring(1)) <= 125);
        }
        assertTrue(game.textLines[game.textLineCount - 1].length() > 0);
        assertEquals("x", game.textLines[game.textLineCount]);

        // A newline right after a width break is consumed, so no empty line follows.
        game.wrapTextLines(game.textLines[0] + "\ny", 135);
        assertEquals(1, game.textLineCount);
        assertEquals("y", game.textLines[1]);

        // 23 lines at 10 a page make page 2 the last one. decrementPage stops at 0, and drawing
        // page 5 pulls it back to 2.
        game.textLineCount = 23;
        game.linesPerPage = 10;
        game.pageIndex = 0;
        game.decrementPage();
        assertEquals(0, game.pageIndex);
        game.pageIndex = 5;
        game.drawTextPage(Image.createImage(240, 320).getGraphics(), 0, 0);
        assertEquals(2, game.pageIndex);
    }

    @Test
    public void sortRankingOrdersScoresDownwardKeepingTiesInPlace() {
        // Ties keep their input order, b before c among the 9s and e before f among the 0s, so the
        // sort is stable.
        int[] scores = {5, 9, 9, 1, 0, 0, 7};
        String[] labels = {"a", "b", "c", "d", "e", "f", "g"};
        System.arraycopy(scores, 0, game.recordScores, 0, 7);
        System.arraycopy(labels, 0, game.recordLabels, 0, 7);
        game.sortRanking();
        assertArrayEquals(new int[] {9, 9, 7, 5, 1, 0, 0}, game.recordScores);
        assertArrayEquals(new String[] {"b", "c", "g", "a", "d", "e", "f"}, game.recordLabels);
    }

    @Test
    public void recordsStartAtTheDefaultsAndRoundTripAsTwoNamesAndEightInts() throws Exception {
        // Nothing has been saved in this JVM's in-memory store yet, so loading gives the default
        // name and zero values.
        game.loadRecords();
        assertEquals("0000-0-0 00:00:00", game.recordNames[0]);
        assertEquals(0, game.recordValues[3]);

        game.recordNames[0] = "2026-12-17 9:5:1";
        game.recordNames[1] = "2026-12-17 9:6:2";
        for (int i = 0; i < 8; i++) {
            game.recordValues[i] = i + 1;
        }
        // Saving twice must leave a single record that holds two UTF names, then eight ints, and
        // nothing after them.
        game.saveRecords();
        game.saveRecords();
        RecordStore store = RecordStore.openRecordStore("xxxxsave", false);
        assertEquals(1, store.getNumRecords());
        RecordEnumeration records = store.enumerateRecords(null, null, false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
        assertEquals("2026-12-17 9:5:1", in.readUTF());
        assertEquals("2026-12-17 9:6:2", in.readUTF());
        for (int i = 0; i < 8; i++) {
            assertEquals(i + 1, in.readInt());
        }
        assertEquals(0, in.available());
        records.destroy();
        store.closeRecordStore();

        // Blanking fields in memory and then reloading shows that loadRecords refills them from
        // the store.
        game.recordNames[1] = "";
        game.recordValues[7] = 0;
        game.loadRecords();
        assertEquals("2026-12-17 9:6:2", game.recordNames[1]);
        assertEquals(8, game.recordValues[7]);
    }

    @Test
    public void transitionsCoverSwitchStateOnceAndUncover() throws Exception {
        // From the menu with no transition running, UP twice goes from index 0 to 4 and then to 3,
        // the entry that leads to state 10.
        GameHarness.waitForMenu();
        final List<String> seen = new ArrayList<String>();
        GameHarness.pressAction(Canvas.UP);
        GameHarness.pressAction(Canvas.UP);
        // The key is pressed here and held, so the poll can log each drawMode:gameState pair from
        // the first frame on. It is released only once state 10 is settled.
        game.keyPressed(GameHarness.SELECT);
        GameHarness.waitFor(10000, new GameHarness.Condition() {
            public boolean holds() {
                String step = game.drawMode + ":" + game.gameState;
                if (seen.isEmpty() || !seen.get(seen.size() - 1).equals(step)) {
                    seen.add(step);
                }
                return game.gameState == 10 && game.drawMode == 0;
            }
        });
        game.keyReleased(GameHarness.SELECT);
        // drawMode 2 lasts a single frame, so the poll may miss it.
        seen.remove("2:3");
        // Each pair appears once in the log, so the state switches to 10 exactly once, while the
        // screen is covered, before it is uncovered.
        assertEquals("[0:3, 3:3, 1:10, 0:10]", seen.toString());
    }
}
