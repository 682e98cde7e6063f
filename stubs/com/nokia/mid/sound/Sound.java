// Stand-in for the Nokia UI API's tone player, which no registry serves. It plays nothing: it only
// keeps the state that play and stop set (0 while playing), as SoundManager2 reads it.
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;
    private static final int PLAYING = 0;
    private static final int STOPPED = 1;

    private int state = STOPPED;
    private int gain = 255;

    public Sound(byte[] data, int type) {
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loop) {
        state = PLAYING;
    }

    public void stop() {
        state = STOPPED;
    }

    public int getState() {
        return state;
    }
}
