/**
 * A rectangle by its top-left corner and size, as the loading bar in GameCanvas.paint uses it.
 */
class Rect {
    int x;
    int y;
    int width;
    int height;

    Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
