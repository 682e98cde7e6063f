// Stand-in for the Nokia UI API's DirectGraphics, which no registry serves. Only the member the
// game calls is declared; nothing in the game obtains an instance.
package com.nokia.mid.ui;

public interface DirectGraphics {
    void fillPolygon(int[] xPoints, int xOffset, int[] yPoints, int yOffset, int nPoints, int argbColor);
}
