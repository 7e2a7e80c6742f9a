/*
 * Plays short sound effects by number through one SoundPool held by a shared instance. loadSounds
 * builds the pool once, and a background thread loads 25 resources, recording each number from 1
 * to 25 against the ID the pool returns. play looks that number up and plays it once at the stored
 * volume. release frees the pool and empties the map so a later loadSounds starts over. A number
 * with no entry yet, or outside 1 to 25, plays nothing.
 */
package app.device;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.concurrent.ConcurrentHashMap;

import app.res.SoundResources;

public class SoundEffectManager {
    public volatile SoundPool soundPool;
    public static SoundEffectManager instance;
    // Filled by the loader thread while play reads it on the main thread.
    public ConcurrentHashMap<Integer,Integer> soundIds = new ConcurrentHashMap<Integer,Integer>();
    /**
     * Set to 2 by loadSounds and passed as both left and right volume in play.
     */
    public int volume;
    public static SoundEffectManager getInstance(){
        if(instance == null){
            instance = new SoundEffectManager();
        }
        return instance;
    }
    /**
     * The pool may not be built yet. Since soundPool is nulled here, a later loadSounds call builds
     * and loads a new one.
     */
    public void release(){
        if (soundPool != null) soundPool.release();
        soundPool = null;
        soundIds.clear();
    }
    public void play(int soundNumber) {
        Logger.debug("--"+soundIds +"--"+soundNumber);
        Integer id = soundIds.get(soundNumber);
        if(soundIds!=null && id != null ) {
            // Plays once (loop 0) at normal speed (rate 1.0) with priority 0.
            soundPool.play(id, volume, volume, 0, 0, 1.0f);
        }
    }
    public void loadSounds(final Context context){
        // Reset on every call, even when the pool already exists.
        volume = 2;
        // A pool is built here, only when none exists yet, so a second call builds no second
        // one; it is filled off the calling thread.
        if (soundPool == null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            final SoundPool soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(10)
                    .build();
            this.soundPool = soundPool;
            // The thread captures the local pool, so it keeps loading into the pool it built even
            // if release nulls the field in the meantime.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // load returns an ID at once while decoding goes on inside the pool, so a
                    // number can be in the map before its sound is ready to play.
                    soundIds.put(1, soundPool.load(context, SoundResources.one, 1));
                    soundIds.put(2, soundPool.load(context, SoundResources.two, 1));
                    soundIds.put(3, soundPool.load(context, SoundResources.three, 1));
                    soundIds.put(4, soundPool.load(context, SoundResources.four, 1));
                    soundIds.put(5, soundPool.load(context, SoundResources.five, 1));
                    soundIds.put(6, soundPool.load(context, SoundResources.six, 1));
                    soundIds.put(7, soundPool.load(context, SoundResources.seven, 1));
                    soundIds.put(8, soundPool.load(context, SoundResources.eight, 1));
                    soundIds.put(9, soundPool.load(context, SoundResources.nine, 1));
                    soundIds.put(10, soundPool.load(context, SoundResources.ten, 1));
                    soundIds.put(11, soundPool.load(context, SoundResources.eleven, 1));
                    soundIds.put(12, soundPool.load(context, SoundResources.twelve, 1));
                    soundIds.put(13, soundPool.load(context, SoundResources.thirteen, 1));
                    soundIds.put(14, soundPool.load(context, SoundResources.fourteen, 1));
                    soundIds.put(15, soundPool.load(context, SoundResources.fifteen, 1));
                    soundIds.put(16, soundPool.load(context, SoundResources.sixteen, 1));
                    soundIds.put(17, soundPool.load(context, SoundResources.seventeen, 1));
                    soundIds.put(18, soundPool.load(context, SoundResources.eighteen, 1));
                    soundIds.put(19, soundPool.load(context, SoundResources.nineteen, 1));
                    soundIds.put(20, soundPool.load(context, SoundResources.twenty, 1));
                    soundIds.put(21, soundPool.load(context, SoundResources.twenty_one, 1));
                    soundIds.put(22, soundPool.load(context, SoundResources.twenty_two, 1));
                    soundIds.put(23, soundPool.load(context, SoundResources.twenty_three, 1));
                    soundIds.put(24, soundPool.load(context, SoundResources.twenty_four, 1));
                    soundIds.put(25, soundPool.load(context, SoundResources.twenty_five, 1));

                }
            }).start();

        }
    }


}
