import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Entry point. The canvas is built once in the constructor; startApp shows it while its game loop
 * is running.
 */
public class Game extends MIDlet {
    Display display;
    GameCanvas gameCanvas = null;

    public Game() {
        display = Display.getDisplay(this);
        gameCanvas = new GameCanvas(this, display);
    }

    public void startApp() throws MIDletStateChangeException {
        if (gameCanvas.running) {
            gameCanvas.showCanvas();
        }
    }

    public void pauseApp() {
        gameCanvas.pauseGame();
        notifyPaused();
    }

    public void exit() {
        // destroyApp clears the display and drops the canvas before notifyDestroyed tells the
        // platform the MIDlet is done.
        destroyApp(true);
        notifyDestroyed();
    }

    public void destroyApp(boolean unconditional) {
        display.setCurrent(null);
        gameCanvas = null;
    }
}
