/*
 * Plays audio through MediaPlayer objects held in three collections of one shared instance.
 * addPlayer appends players to an indexed list used by startAt, pauseAt and playAt. loadPlayer
 * prepares a player asynchronously and, once it is ready, files it by key: in bgMusicPlayers for
 * BG_MUSIC_URL and BUTTON_MUSIC_URL, in keyedPlayers otherwise. play and playWithCallback read
 * keyedPlayers, while playLooped and pause read bgMusicPlayers. Both load paths use an AudioCache
 * file when one exists and otherwise stream the URL while AudioCache downloads it.
 */
package app.device;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.talralia.baselibrary.base.BaseConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class AudioPlayerManager {
    public static AudioPlayerManager instance;
    public ArrayList<MediaPlayer> players;
    public HashMap<String, MediaPlayer> keyedPlayers;
    public HashMap<String, MediaPlayer> bgMusicPlayers;
    /**
     * Updated by every addPlayer call, so playAt can rebuild an empty list from the most recent
     * name.
     */
    public String lastUrl;

    public String backupUrl;
    public String defaultUrl;
    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            instance = new AudioPlayerManager();
        }
        return instance;
    }

    //释放持久播放
    public void releasePlayers(){
        // Both collections are nulled after their players are released, so the next addPlayer or
        // loadPlayer builds new ones; bgMusicPlayers is left alone.
        if(players!=null){
            for (MediaPlayer m:players) {
                m.release();
            }

            players.clear();
            players = null;
        }


        if(keyedPlayers!=null){
            for (String key:keyedPlayers.keySet()) {
                keyedPlayers.get(key).release();
            }

            keyedPlayers.clear();
            keyedPlayers = null;
        }
    }

    public void startAt(int index) {
        if (players != null) {
            if (players.get(index) != null) {
                MediaPlayer player = players.get(index);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                    }
                });
                // Starts only an idle player, so a repeated call does not restart it; the volume
                // is set after start.
                if (!player.isPlaying()) {
                    player.start();
                    player.setVolume(BaseConstants.NORMAL_MUSIC_VOICE, BaseConstants.NORMAL_MUSIC_VOICE);
                }

            }
        }
    }

    public  void pauseAt(int index) {
        if (players != null) {
            if (players.get(index) != null) {
                MediaPlayer player = players.get(index);
                // Exceptions from pause, such as one for a state MediaPlayer rejects, are printed
                // and ignored.
                try {
                    player.pause();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void playAt(int index, MediaPlayer.OnCompletionListener complete) {
        try {
            if (players != null && players.size()>index && players.get(index) != null) {
                MediaPlayer player = players.get(index);
                if (!player.isPlaying()) {
                    // The listener is attached only when this call starts the player; if the
                    // player is already playing, this complete is neither attached nor called.
                    player.setOnCompletionListener(complete);
                    player.start();
                    player.setVolume(BaseConstants.NORMAL_MUSIC_VOICE, BaseConstants.NORMAL_MUSIC_VOICE);
                }
            } else {
                //重试下载
                if(players==null || players.size()==0){
                    // Only a missing or empty list is rebuilt, and only from lastUrl when
                    // addPlayer ran before; a list that merely lacks this index gets nothing.
                    if(lastUrl != null){
                        addPlayer(lastUrl);
                    }
                }
                Logger.debug("url-->"+lastUrl);
                // The callback fires at once with a null player so the caller does not wait; its
                // listener must accept null, and a rebuilt player is not played now.
                complete.onCompletion(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play(String key) {
        if (keyedPlayers != null && key != null &&keyedPlayers.get(key) != null) {
            MediaPlayer player = keyedPlayers.get(key);
            if (player != null && !player.isPlaying()) {
                player.start();
                player.setVolume(BaseConstants.NORMAL_MUSIC_VOICE, BaseConstants.NORMAL_MUSIC_VOICE);
            }
        } else {
            // A key with no stored player is loaded from defaultUrl whatever the key, and nothing
            // plays on this call; a later call plays it once it is prepared.
            if(key != null && defaultUrl!=null){

                loadPlayer(key,defaultUrl);
            }
        }
    }

    public void playLooped(String key,float voice,boolean isLoop) {
        if (bgMusicPlayers != null && key != null && bgMusicPlayers != null && bgMusicPlayers.get(key) != null) {
            MediaPlayer player = bgMusicPlayers.get(key);
            // Looping and volume are applied only when this call starts an idle player; one
            // already playing keeps its settings.
            if (player != null && !player.isPlaying()) {
                player.start();
                player.setLooping(isLoop);
                player.setVolume(voice, voice);
            }
        } else {
            if(key != null && defaultUrl!=null){

                loadPlayer(key,defaultUrl);
            }
        }
    }

    public void playWithCallback(String key, MediaPlayer.OnCompletionListener complete) {
        if (key != null && keyedPlayers != null && keyedPlayers.get(key) != null) {
            MediaPlayer player = keyedPlayers.get(key);
            if (player != null && !player.isPlaying()) {
                player.setOnCompletionListener(complete);
                player.start();
                player.setVolume(BaseConstants.NORMAL_MUSIC_VOICE, BaseConstants.NORMAL_MUSIC_VOICE);
            }
        } else {
            // Unlike play, a missing key loads nothing.
            complete.onCompletion(null);
        }
    }

    public void loadPlayer(final String key, final String url) {
        if (TextUtils.isEmpty(key)|| TextUtils.isEmpty(url)) {
            Logger.error("url is null");
            return;
        }
        try {
            if (keyedPlayers == null) {
                keyedPlayers = new HashMap<>();
            }
            if (bgMusicPlayers == null) {
                bgMusicPlayers = new HashMap<>();
            }
            // On a miss the player streams url now while downloadToCache saves a copy, so a later
            // load of the same url reads from disk.
            String path = AudioCache.getCachedPath(url);
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if(path==null) {
                AudioCache.downloadToCache(url);
                player.setDataSource(url);
            }
            else{
                player.setDataSource(path);
            }
            player.prepareAsync();
            // The player is stored only when preparation finishes, so play(key) finds nothing
            // until then. One prepared after its map was released, or after another player for
            // the same key was stored, is released instead.
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    if (mp != null) {
                        if(!key.equals("BG_MUSIC_URL") && !key.equals("BUTTON_MUSIC_URL")) {
                            if (keyedPlayers == null || keyedPlayers.get(key) != null) mp.release();
                            else keyedPlayers.put(key, mp);
                        }
                        else{
                            if (bgMusicPlayers == null || bgMusicPlayers.get(key) != null) mp.release();
                            else bgMusicPlayers.put(key,mp);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  void pause(String key) {
        // Only bgMusicPlayers is searched, so keys stored in keyedPlayers cannot be paused here.
        if (key!=null && bgMusicPlayers != null  && bgMusicPlayers.get(key)!=null) {
            MediaPlayer player = bgMusicPlayers.get(key);
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addPlayer(String fileName) {
        if(TextUtils.isEmpty(fileName)){
            // An empty or null name falls back to this fixed address.
            fileName = "https://audio.example/audio/cH/bfdf615b9fd22b2949d478ba2a720b5e.mp3";
        }
        lastUrl = fileName;
        try {
            if (players == null) {
                players = new ArrayList<>();
            }
            String path = AudioCache.getCachedPath(fileName);
            MediaPlayer player = new MediaPlayer();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if(path==null) {
                AudioCache.downloadToCache(fileName);
                player.setDataSource(fileName);
            }
            else{
                player.setDataSource(path);
            }
            player.prepareAsync();
            // Added before preparation finishes, so indexes follow call order: the first addPlayer
            // is index 0 for playAt, startAt and pauseAt.
            players.add(player);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void releaseBgMusic(){
        if(bgMusicPlayers!=null) {
            for (String key : bgMusicPlayers.keySet()) {
                bgMusicPlayers.get(key).release();
            }

            bgMusicPlayers.clear();
            // Nulling the map makes the next loadPlayer create a new one.
            bgMusicPlayers = null;
        }

    }
}
