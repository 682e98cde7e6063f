// Stand-in for the Nokia UI API's tone player, which no registry serves. It plays nothing: it only
// keeps the state that play and stop set (0 while playing), as SoundManager2 reads it.
package com.nokia.mid.sound;

public class Sound {
    public static final int FORMAT_TONE = 1;
    public static final int SOUND_PLAYING = 0;
    public static final int SOUND_STOPPED = 1;

    private int state = SOUND_STOPPED;
    private int gain = 255;

    public Sound(byte[] data, int type) {
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loop) {
        state = SOUND_PLAYING;
    }

    public void stop() {
        state = SOUND_STOPPED;
    }

    public int getState() {
        return state;
    }
}
