/*
 * Wraps MIDI players for four cues: key press, game over, logo and win, each created and
 * prefetched once by the constructor. Every play method stops all players, rewinds its own to the
 * start and starts it, so only one of these cues plays at a time. playerStates keeps one byte per
 * slot (0 idle, 1 key press, 2 game over, 3 logo, 4 win); a play method sets its slot to 1 and
 * refreshStates recomputes all slots from the players' states. The static soundEnabled flag,
 * shared by every instance, gates the game-over and win cues, gates the key-press cue unless
 * playing is set, and does not gate the logo cue.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

class SoundManager
{
  static int stateCount = 6;
  byte[] playerStates;
  boolean playing = false;
  int cueIndex = 0;
  /**
   * loadPlayers never creates idlePlayer, so while it is null slot 0 of playerStates stays 0 and
   * stopAll skips it.
   */
  Player idlePlayer = null;
  Player keyPressPlayer = null;
  Player gameOverPlayer = null;
  Player logoPlayer = null;
  Player winPlayer = null;

  static boolean soundEnabled = true;

  SoundManager()
  {
    loadPlayers();
    playerStates = new byte[5];
    resetStates();
  }
  
  public void resetStates()
  {
    for (int i = 0; i < 5; i++) {
      playerStates[i] = 0;
    }
  }
  
  public void refreshStates()
  {
    resetStates();
    // A slot reads 1 only while its player is started. A player that was never created leaves its
    // slot at 0.
    if (idlePlayer != null && idlePlayer.getState() == Player.PREFETCHED) {
      playerStates[0] = 0;
    } else if (idlePlayer != null && idlePlayer.getState() == Player.STARTED) {
      playerStates[0] = 1;
    }
    if (keyPressPlayer != null && keyPressPlayer.getState() == Player.PREFETCHED) {
      playerStates[1] = 0;
    } else if (keyPressPlayer != null && keyPressPlayer.getState() == Player.STARTED) {
      playerStates[1] = 1;
    }
    if (gameOverPlayer != null && gameOverPlayer.getState() == Player.PREFETCHED) {
      playerStates[2] = 0;
    } else if (gameOverPlayer != null && gameOverPlayer.getState() == Player.STARTED) {
      playerStates[2] = 1;
    }
    if (logoPlayer != null && logoPlayer.getState() == Player.PREFETCHED) {
      playerStates[3] = 0;
    } else if (logoPlayer != null && logoPlayer.getState() == Player.STARTED) {
      playerStates[3] = 1;
    }
    if (winPlayer != null && winPlayer.getState() == Player.PREFETCHED) {
      playerStates[4] = 0;
    } else if (winPlayer != null && winPlayer.getState() == Player.STARTED) {
      playerStates[4] = 1;
    }
  }
  
  public void loadPlayers()
  {
    // A single try covers all four players, so an exception while loading one leaves that player
    // and every later one null. realize then prefetch moves each player to PREFETCHED, which
    // refreshStates reads as stopped.
    try
    {
      keyPressPlayer = Manager.createPlayer(getClass().getResourceAsStream("/keyPress.mid"), "audio/midi");
      keyPressPlayer.realize();
      keyPressPlayer.prefetch();
      gameOverPlayer = Manager.createPlayer(getClass().getResourceAsStream("/over.mid"), "audio/midi");
      gameOverPlayer.realize();
      gameOverPlayer.prefetch();
      logoPlayer = Manager.createPlayer(getClass().getResourceAsStream("/logo.mid"), "audio/midi");
      logoPlayer.realize();
      logoPlayer.prefetch();
      winPlayer = Manager.createPlayer(getClass().getResourceAsStream("/win.mid"), "audio/midi");
      winPlayer.realize();
      winPlayer.prefetch();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void updateSound()
  {
    if (!soundEnabled) {
      return;
    }
  }
  
  public void playKeyPress()
  {
    // Plays when sound is enabled or when playing is set.
    if (soundEnabled || playing) {
      try
      {
        stopAll();
        playerStates[1] = 1;
        // Rewinding with setMediaTime(0) makes a replay start from the beginning rather than from
        // wherever stop left off. If loading left this player null, the call throws and the catch
        // only prints the trace.
        keyPressPlayer.setMediaTime(0L);
        keyPressPlayer.start();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public void playGameOver()
  {
    if (soundEnabled) {
      try
      {
        stopAll();
        playerStates[2] = 1;
        gameOverPlayer.setMediaTime(0L);
        gameOverPlayer.start();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * The logo cue plays even when soundEnabled is false.
   */
  public void playLogo()
  {
    try
    {
      stopAll();
      playerStates[3] = 1;
      logoPlayer.setMediaTime(0L);
      logoPlayer.start();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  public void playWin()
  {
    if (soundEnabled) {
      try
      {
        stopAll();
        playerStates[4] = 1;
        winPlayer.setMediaTime(0L);
        winPlayer.start();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Each stop sits in its own try, so one player that throws does not prevent the rest from
   * stopping.
   */
  public void stopAll()
  {
    if (idlePlayer != null) {
      try
      {
        idlePlayer.stop();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (keyPressPlayer != null) {
      try
      {
        keyPressPlayer.stop();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (gameOverPlayer != null) {
      try
      {
        gameOverPlayer.stop();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (logoPlayer != null) {
      try
      {
        logoPlayer.stop();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    if (winPlayer != null) {
      try
      {
        winPlayer.stop();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
  
  public static void setSoundEnabled(boolean enabled)
  {
    soundEnabled = enabled;
  }
  
  public static boolean isSoundEnabled()
  {
    return soundEnabled;
  }
}
