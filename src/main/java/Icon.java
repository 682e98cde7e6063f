/*
 * Draws a fixed 11-by-11 image at a world position, picked from game.newImages by type. paint
 * converts to screen space by subtracting the camera offsets and adds 10 to y. Only types 29, 39,
 * 40, 41 and 42 draw anything, and update does nothing.
 */
import javax.microedition.lcdui.Graphics;

class Icon {
   int x;
   int y;
   int type;
   int width;
   int height;
   /**
    * Shared by every Icon and null until assigned elsewhere. paint dereferences it, so it must be
    * set before the first paint.
    */
   static GameCanvas game = null;

   Icon(int x, int y, int type) {
      this.x = x;
      this.y = y;
      this.type = type;
      this.width = 11;
      this.height = 11;
   }

   void update() {
   }

   void paint(Graphics graphics) {
      switch(this.type) {
      case 29:
         graphics.setClip(this.x - game.cameraX, this.y - game.cameraY + 10, 11, 11);
         graphics.drawImage(game.newImages[29], this.x - game.cameraX, this.y - game.cameraY + 10, 20);
         return;
      case 39:
         graphics.setClip(this.x - game.cameraX, this.y - game.cameraY + 10, 11, 11);
         graphics.drawImage(game.newImages[39], this.x - game.cameraX, this.y - game.cameraY + 10, 20);
         return;
      case 40:
         graphics.setClip(this.x - game.cameraX, this.y - game.cameraY + 10, 11, 11);
         graphics.drawImage(game.newImages[40], this.x - game.cameraX, this.y - game.cameraY + 10, 20);
         return;
      case 41:
         graphics.setClip(this.x - game.cameraX, this.y - game.cameraY + 10, 11, 11);
         graphics.drawImage(game.newImages[41], this.x - game.cameraX, this.y - game.cameraY + 10, 20);
         return;
      case 42:
         graphics.setClip(this.x - game.cameraX, this.y - game.cameraY + 10, 11, 11);
         graphics.drawImage(game.newImages[42], this.x - game.cameraX, this.y - game.cameraY + 10, 20);
      default:
      }
   }
}
