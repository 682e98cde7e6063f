/*
 * Holds one MMAPI Player for the /gameBack.mid background track at volume level 20. The
 * constructor builds and prefetches it. play stops it and starts it again while the static
 * musicEnabled flag is true, stop halts and deallocates it, and refreshState records in playState
 * whether it is running.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class MusicPlayer2 {
   boolean paused = false;
   Player player = null;
   byte[] playState;
   static boolean musicEnabled = true;

   MusicPlayer2() {
      this.createPlayer();
      this.playState = new byte[4];
      this.resetPlayState();
   }

   private void createPlayer() {
      try {
         this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/gameBack.mid"), "audio/midi");
         this.player.realize();
         this.player.prefetch();
         VolumeControl control = (VolumeControl)this.player.getControl("VolumeControl");
         if (control != null) {
            // VolumeControl levels run from 0 to 100; a player without this control keeps its
            // default volume.
            control.setLevel(20);
         }
      } catch (Exception e) {
         // A failure here leaves player null, and play then builds it on demand.
         e.printStackTrace();
      }
   }

   private void resetPlayState() {
      for (int i = 0; i < 4; i++) this.playState[i] = 0;
   }

   public void refreshState() {
      this.resetPlayState();
      // playState[0] is 1 only while playing, and the other three bytes stay 0.
      if (this.player.getState() == Player.PREFETCHED) {
         this.playState[0] = 0;
      } else if (this.player.getState() == Player.STARTED) {
         this.playState[0] = 1;
      }
   }

   public void play() {
      // Stopping first deallocates the current player, so the start call below relies on MMAPI's
      // start to prefetch it again implicitly.
      this.stop();
      if (musicEnabled) {
         try {
            if (this.player == null) {
               this.player = Manager.createPlayer(this.getClass().getResourceAsStream("/gameBack.mid"), "audio/midi");
               this.player.realize();
               this.player.prefetch();
               this.player.setMediaTime(0L);
               VolumeControl control = (VolumeControl)this.player.getControl("VolumeControl");
               if (control != null) {
                  control.setLevel(20);
               }
            }

            this.player.start();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
   }

   private void releasePlayer() {
      try {
         this.player.deallocate();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   public void stop() {
      if (this.player != null) {
         try {
            this.player.stop();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }
      // Resources are released on every stop, whether or not music is enabled.
      this.releasePlayer();
   }
}
