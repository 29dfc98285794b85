/*
 * Plays one MIDI resource at a time. It keeps the last tune and loop count, so switching sound
 * back on restarts that tune.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/** The game's music: one tune at a time, resource /s{id}.mid; `playing` is the sound-on setting. */
public final class Sound {
    public boolean playing = true;
    int tune = -1;
    private int loops;
    private int volume = 60;
    private Player player;

    public void play(int id, int loops) {
        this.stop();
        // Tune and loops are stored even with sound off, so toggle() can start this tune later.
        this.tune = id;
        this.loops = loops;
        if (!this.playing) {
            return;
        }
        try {
            this.player = Manager.createPlayer(Sound.class.getResourceAsStream("/s" + id + ".mid"), "audio/midi");
            this.player.realize();
            // A loop count of 0 means play forever, passed on as -1.
            this.player.setLoopCount(loops == 0 ? -1 : loops);
            this.setVolume(this.volume);
            this.player.start();
        } catch (Exception e) {
            // Any failure to load or start leaves no player, and the game runs on silently.
            this.player = null;
        }
    }

    public void stop() {
        if (this.player != null) {
            this.player.close();
            this.player = null;
        }
    }

    public void toggle() {
        this.playing = !this.playing;
        // Turning sound on restarts the last tune from its beginning; if no tune has played yet,
        // it stays stopped.
        if (this.playing && this.tune >= 0) {
            this.play(this.tune, this.loops);
        } else {
            this.stop();
        }
    }

    public void setVolume(int percent) {
        // The level is stored first, so the next player made by play() is set to it as well.
        this.volume = percent;
        if (this.player != null) {
            VolumeControl control = (VolumeControl) this.player.getControl("VolumeControl");
            if (control != null) {
                control.setLevel(percent);
            }
        }
    }
}
