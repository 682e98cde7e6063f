/*
 * Plays three fixed tone sequences through the Nokia Sound API. They are built once as static
 * objects from byte arrays in tone format. Each play method returns without playing if the shared
 * soundEnabled flag is false. Otherwise it stops whichever of the three is playing and starts the
 * chosen one once, so a new sound cuts off the previous one.
 */
import com.nokia.mid.sound.Sound;

public class SoundManager2
{
    /**
     * The gain is 20 times volume, so 3 gives 60. It is applied only in the constructor, so later
     * changes need a new instance.
     */
    public int volume = 3;
    /**
     * Shared by all instances. When false, every playSound method returns without playing.
     */
    static boolean soundEnabled = true;
    static byte[] soundOneData = new byte[] { 2, 74, 58, 64, 4, 0, 15, 28, -59, 24, -95, -54, 36, -116, 0, 0 };
    static byte[] soundTwoData = new byte[] { 2, 74, 58, 97, -43, -71, -47, -91, -47, -79, -107, -112, 4, 0, 11, 28,
            -59, -106, -127, -102, 0, 0, 0 };
    static byte[] soundThreeData = new byte[] { 2, 74, 58, 97, -43, -71, -47, -91, -47, -79, -107, -112, 4, 0, 29, 24,
            -59, -102, -95, -86, 25, -95, -118, 23, -95, 106, 21, -95, 74, 19, -95, 42, 17, -88, 0, 0 };
    /**
     * The Sound objects are static, so every instance, and each constructor's gain setting, acts
     * on the same three objects.
     */
    static Sound soundOne = new Sound(soundOneData, Sound.FORMAT_TONE);
    static Sound soundTwo = new Sound(soundTwoData, Sound.FORMAT_TONE);
    static Sound soundThree = new Sound(soundThreeData, Sound.FORMAT_TONE);
    
    public SoundManager2()
    { 
        soundOne.setGain(20 * volume);
        soundTwo.setGain(20 * volume);
        soundThree.setGain(20 * volume);
    }
    
    /**
     * loops is the loop count, and 1 plays the sound once. A failure to play is printed and
     * then ignored.
     */
    public void playSound(Sound sound, int loops)
    {
        try
        {
            sound.play(loops);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    public void stopSounds()
    {
        // A state of 0 is the library's playing state, so only sounds that are still playing get
        // stopped.
        if (soundOne.getState() == 0) {
            soundOne.stop();
        }
        if (soundTwo.getState() == 0) {
            soundTwo.stop();
        }
        if (soundThree.getState() == 0) {
            soundThree.stop();
        }
    }
    
    public void playSoundOne()
    {
        if (soundEnabled)
        {
            // Stopping first keeps the three tones from overlapping.
            stopSounds();
            try
            {
                playSound(soundOne, 1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void playSoundTwo()
    {
        if (soundEnabled)
        {
            stopSounds();
            try
            {
                playSound(soundTwo, 1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void playSoundThree()
    {
        if (soundEnabled)
        {
            stopSounds();
            try
            {
                playSound(soundThree, 1);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
