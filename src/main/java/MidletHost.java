/*
 * Starts the game once: it builds the sound, the engine and two screens, makes the engine the
 * display's canvas with the league screen on it, and runs the engine on its own thread. destroyApp
 * stops the loop and the music and saves the settings before it reports the MIDlet destroyed.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The MIDlet: creates the sound, the engine and its screens, and shows the main menu. */
public final class MidletHost extends MIDlet {
    public static MidletHost midlet;
    public static Sound sound;

    protected void startApp() {
        // A second startApp, such as a resume after a pause, keeps the running game instead of
        // building another.
        if (midlet == this) {
            return;
        }
        midlet = this;
        sound = new Sound();
        Engine engine = new Engine();
        // The engine is published before the screens are built; Widget reaches the buffer and the
        // redraw flag only through this field.
        GameScreen.engine = engine;
        Resources.sprites[4] = new TeamBadge();
        try {
            engine.screens[2] = new LeagueGameScreen();
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        engine.screens[3] = new MatchScreen();
        Display.getDisplay(this).setCurrent(engine);
        engine.show(engine.screens[2]);
        new Thread(engine).start();
    }

    protected void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        GameScreen.engine.running = false;
        sound.stop();
        ((LeagueGameScreen) GameScreen.engine.screens[2]).saveSettings();
        this.notifyDestroyed();
    }
}
