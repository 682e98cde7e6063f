/*
 * Plays one of four MIDI clips at a time. Each clip is loaded from a resource into its own Player,
 * which is realized and prefetched up front. Every play method first stops all players, then
 * rewinds its own clip and starts it, so starting one clip cuts off any other. A byte array keeps
 * one flag per clip, 1 while it is taken to be playing. Play methods set that flag directly, and
 * updateStates rebuilds it from the players' real states. The static soundOn gate is shared by all
 * instances, and the key-press clip alone can bypass it through forced.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class MusicPlayer {
    Player gameBackPlayer = null;
    Player keyPressPlayer = null;
    Player overPlayer = null;
    Player logoPlayer = null;
    /**
     * Indexed 0 gameBackPlayer, 1 keyPressPlayer, 2 overPlayer, 3 logoPlayer; 1 means started, 0
     * means anything else.
     */
    byte[] states;
    static boolean soundOn = true;
    boolean forced = false;
    /**
     * Must match the four players and the indices 0..3 used in states.
     */
    static final int PLAYER_COUNT = 4;

    public MusicPlayer() {
        // Players are loaded before states exists, so loadPlayers must not touch states.
        this.loadPlayers();
        this.states = new byte[PLAYER_COUNT];
        this.resetStates();
    }

    private void loadPlayers() {
        // One try covers all four loads, so a failure stops the rest: if the over clip fails,
        // overPlayer and logoPlayer stay null. The play methods do not check for null, so a null
        // player throws inside their own try and is only printed, with its flag already set to 1.
        try {
            this.gameBackPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/gameBack.mid"), "audio/midi");
            this.gameBackPlayer.realize();
            this.gameBackPlayer.prefetch();
            this.keyPressPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/keyPress.mid"), "audio/midi");
            this.keyPressPlayer.realize();
            this.keyPressPlayer.prefetch();
            this.overPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/over.mid"), "audio/midi");
            this.overPlayer.realize();
            this.overPlayer.prefetch();
            this.logoPlayer = Manager.createPlayer(this.getClass().getResourceAsStream("/logo.mid"), "audio/midi");
            this.logoPlayer.realize();
            this.logoPlayer.prefetch();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void resetStates() {
        for(int i = 0; i < PLAYER_COUNT; ++i) {
            this.states[i] = 0;
        }

    }

    public void updateStates() {
        // Rebuilding from getState also catches clips that ended on their own: a finished MMAPI
        // player leaves STARTED, so its flag drops back to 0.
        this.resetStates();
        // Any state but PREFETCHED and STARTED leaves the flag at 0 from resetStates.
        if (this.gameBackPlayer != null && this.gameBackPlayer.getState() == Player.PREFETCHED) {
            this.states[0] = 0;
        } else if (this.gameBackPlayer != null && this.gameBackPlayer.getState() == Player.STARTED) {
            this.states[0] = 1;
        }

        if (this.keyPressPlayer != null && this.keyPressPlayer.getState() == Player.PREFETCHED) {
            this.states[1] = 0;
        } else if (this.keyPressPlayer != null && this.keyPressPlayer.getState() == Player.STARTED) {
            this.states[1] = 1;
        }

        if (this.overPlayer != null && this.overPlayer.getState() == Player.PREFETCHED) {
            this.states[2] = 0;
        } else if (this.overPlayer != null && this.overPlayer.getState() == Player.STARTED) {
            this.states[2] = 1;
        }

        if (this.logoPlayer != null && this.logoPlayer.getState() == Player.PREFETCHED) {
            this.states[3] = 0;
        } else if (this.logoPlayer != null && this.logoPlayer.getState() == Player.STARTED) {
            this.states[3] = 1;
        }

    }

    public void playGameBack() {
        if (soundOn) {
            try {
                // stopAll clears every flag, so the flag is set only after it; setting it first
                // would be wiped. setMediaTime(0) restarts the clip from its beginning instead of
                // resuming where stop left it.
                this.stopAll();
                this.states[0] = 1;
                this.gameBackPlayer.setMediaTime(0L);
                this.gameBackPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void playKeyPress() {
        // forced lets the key-press clip play even when soundOn is off; the other three clips obey
        // soundOn alone.
        if (soundOn || this.forced) {
            try {
                this.stopAll();
                this.states[1] = 1;
                this.keyPressPlayer.setMediaTime(0L);
                this.keyPressPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void playOver() {
        if (soundOn) {
            try {
                this.stopAll();
                this.states[2] = 1;
                this.overPlayer.setMediaTime(0L);
                this.overPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void playLogo() {
        if (soundOn) {
            try {
                this.stopAll();
                this.states[3] = 1;
                this.logoPlayer.setMediaTime(0L);
                this.logoPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void stopAll() {
        // The null checks let stopAll run after loading stopped partway. Each stop has its own
        // try, so one failure does not skip the rest. Every flag is cleared after.
        if (this.gameBackPlayer != null) {
            try {
                this.gameBackPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.keyPressPlayer != null) {
            try {
                this.keyPressPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.overPlayer != null) {
            try {
                this.overPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (this.logoPlayer != null) {
            try {
                this.logoPlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.resetStates();

    }
}
