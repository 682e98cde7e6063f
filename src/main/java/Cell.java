/**
 * Holds a short x and y position plus byte kind and flags values; the no-argument constructor
 * leaves every field at zero.
 */
class Cell
{
  short posX;
  short posY;
  byte kind;
  byte flags;
  
  Cell()
  {
    this.posX = 0;
    this.posY = 0;
    this.kind = 0;
  }
  
  Cell(short posX, short posY, byte kind, byte flags)
  {
    this.posX = posX;
    this.posY = posY;
    this.kind = kind;
    this.flags = flags;
  }
}
