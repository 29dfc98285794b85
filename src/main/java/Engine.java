/*
 * Runs the game loop and shows its frames on a full-screen canvas. run calls step every 50 ms
 * until running is cleared or the thread is interrupted, and step hands the key latched by
 * keyPressed to the current screen, runs its update and repaints only when redraw was set. Screens
 * draw into buffer through GameScreen.graphics; paint copies that buffer, or shows centred text on
 * black while a loading message is set. show must have set current before the loop starts, since
 * step calls current.update() directly.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The full-screen 240x320 canvas and the game loop: each frame runs the current screen, then repaints when asked. */
public final class Engine extends Canvas implements Runnable {
    public static final int SOFT_LEFT = -6;
    public static final int SOFT_RIGHT = -7;
    public final GameScreen[] screens = new GameScreen[4];
    public final Image buffer = Image.createImage(240, 320);
    public GameScreen current;
    public boolean redraw;
    public volatile boolean running = true;
    // The key of this frame: a game action, or a soft key code; 0 for none.
    public int key;
    /**
     * Written by keyPressed on the event thread and read by step on the loop thread; only the last
     * key before a frame is kept.
     */
    private volatile int pendingKey;
    private String loadingText;

    public Engine() {
        this.setFullScreenMode(true);
        GameScreen.graphics = this.buffer.getGraphics();
    }

    public void show(GameScreen screen) {
        if (this.current != null) {
            this.current.unload();
        }
        this.current = screen;
        screen.load();
    }

    public void run() {
        while (this.running) {
            this.step();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public synchronized void step() {
        this.key = this.pendingKey;
        // Cleared so that each press reaches update in one frame only.
        this.pendingKey = 0;
        this.current.update();
        if (this.redraw) {
            this.redraw = false;
            this.repaint();
        }
    }

    public void beginLoading() {
        this.loadingText = GameScreen.text(33);
        this.repaint();
    }

    public void showLoading(String text) {
        // An empty text keeps the previous loading message.
        if (text.length() > 0) {
            this.loadingText = text;
        }
        this.repaint();
        // Paints at once, so the message shows before a long load blocks this thread.
        this.serviceRepaints();
    }

    public void endLoading() {
        this.loadingText = null;
        this.redraw = true;
    }

    protected void keyPressed(int code) {
        this.pendingKey = code == SOFT_LEFT || code == SOFT_RIGHT ? code : this.getGameAction(code);
    }

    protected void keyRepeated(int code) {
        this.keyPressed(code);
    }

    protected void paint(Graphics g) {
        if (this.loadingText == null) {
            g.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        }
        g.setColor(0);
        g.fillRect(0, 0, 240, 320);
        g.setColor(GameScreen.primaryColor);
        g.drawString(this.loadingText, 120, 160, Graphics.HCENTER | Graphics.BASELINE);
    }
}
