import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the Game MIDlet under MicroEmulator's headless phone in this JVM and drives it through
 * GameCanvas's own key handling. Each test class runs in a JVM of its own (see pom.xml).
 */
class GameHarness {
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;
    static final int SELECT = -5;

    interface Condition {
        boolean holds();
    }

    static Game midlet;
    static GameCanvas canvas;

    static GameCanvas start() throws Exception {
        new Thread(new Runnable() {
            public void run() {
                Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Game"});
            }
        }).start();
        waitFor(20000, new Condition() {
            public boolean holds() {
                return MIDletBridge.getCurrentMIDlet() instanceof Game
                        && Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameCanvas;
            }
        });
        midlet = (Game) MIDletBridge.getCurrentMIDlet();
        canvas = (GameCanvas) Display.getDisplay(midlet).getCurrent();
        return canvas;
    }

    /** Starts the game and waits until its own intro has reached the main menu. */
    static GameCanvas startAtMenu() throws Exception {
        start();
        waitFor(60000, new Condition() {
            public boolean holds() {
                return canvas.gameState == 3 && canvas.drawMode == 0;
            }
        });
        return canvas;
    }

    /** FIRE on the first menu entry: a new run on level 1, waited for until play runs. */
    static GameCanvas newGame() throws Exception {
        press(SELECT);
        waitUntilPlaying();
        return canvas;
    }

    static void waitUntilPlaying() throws InterruptedException {
        waitForState(1);
    }

    /** Waits until the screen is the given state with no transition running. */
    static void waitForState(final int state) throws InterruptedException {
        waitFor(15000, new Condition() {
            public boolean holds() {
                return canvas.gameState == state && canvas.drawMode == 0;
            }
        });
    }

    /** FIRE until the story dialog is closed. */
    static void closeStory() throws InterruptedException {
        for (int i = 0; i < 10 && canvas.showStory; i++) {
            press(SELECT);
        }
    }

    /** Holds RIGHT, closing any story dialog on the way, until the condition holds. */
    static void walkRightUntil(long millis, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                canvas.keyReleased(key(Canvas.RIGHT));
                throw new AssertionError("timed out after " + millis + " ms");
            }
            if (canvas.showStory) {
                canvas.keyReleased(key(Canvas.RIGHT));
                closeStory();
            }
            canvas.keyPressed(key(Canvas.RIGHT));
            Thread.sleep(40);
        }
        canvas.keyReleased(key(Canvas.RIGHT));
    }

    /**
     * Writes a save into slot 0 through the game's own records, then resumes it from the saved
     * games screen (menu entry 1) and waits until that level is being played.
     */
    static GameCanvas playSavedLevel(int level, int score, int stones) throws Exception {
        canvas.recordNames[0] = "2026-1-1 0:0:0";
        canvas.recordValues[0] = score;
        canvas.recordValues[1] = score;
        canvas.recordValues[2] = stones;
        canvas.recordValues[3] = level;
        canvas.saveRecords();
        pressAction(Canvas.DOWN);
        press(SELECT);
        waitForState(6);
        press(SELECT);
        waitUntilPlaying();
        return canvas;
    }

    static void waitForMenu() throws InterruptedException {
        waitForState(3);
    }

    /** One frame painted by GameCanvas.paint into an image of the 240x320 screen. */
    static int[] paintFrame() {
        Image image = Image.createImage(240, 320);
        canvas.paint(image.getGraphics());
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    static int pixel(int[] frame, int x, int y) {
        return frame[y * 240 + x] & 0xffffff;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static void waitFor(long millis, Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out after " + millis + " ms");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Waits until the game loop has begun the given number of frames, or has ended, so that the
     * tests count frames rather than time and do not depend on the machine's speed.
     */
    static void waitFrames(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            final int tick = canvas.globalTick;
            waitFor(5000, new Condition() {
                public boolean holds() {
                    return canvas.globalTick != tick || !canvas.gameThread.isAlive();
                }
            });
        }
    }

    /** A key press seen by at least two whole frames of the game loop, then released. */
    static void press(int keyCode) throws InterruptedException {
        hold(keyCode, 3);
        waitFrames(2);
    }

    static int key(int gameAction) {
        return canvas.getKeyCode(gameAction);
    }

    static void pressAction(int gameAction) throws InterruptedException {
        press(key(gameAction));
    }

    /** Holds the key until the game loop has begun the given number of frames. */
    static void hold(int keyCode, int frames) throws InterruptedException {
        canvas.keyPressed(keyCode);
        waitFrames(frames);
        canvas.keyReleased(keyCode);
    }
}
