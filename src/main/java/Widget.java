/*
 * Base of the on-screen controls. Each one keeps a copy of the buffer pixels under its rectangle,
 * so it can repaint in place or vanish without the screen redrawing its background. show()
 * captures that area and paints; refresh() puts the background back before painting; dispose()
 * puts it back for good. Subclasses set x, y, width and height before show(), and call show()
 * again when they move or resize.
 */
import javax.microedition.lcdui.Graphics;

/** A control drawn into the screen buffer; it keeps the pixels it covers, to redraw itself in place and to leave no trace. */
public abstract class Widget {
    protected final GameScreen screen;
    protected int x;
    protected int y;
    protected int width;
    protected int height;
    private int[] under;
    private int underX;
    private int underY;
    private int underWidth;
    private int underHeight;

    protected Widget(GameScreen screen) {
        this.screen = screen;
    }

    public int poll() {
        return -1;
    }

    public void dispose() {
        this.restore();
        this.under = null;
    }

    protected abstract void paint(Graphics g);

    // Keeps what lies under the widget now, then draws it.
    protected void show() {
        // Putting the old pixels back first keeps this widget's earlier drawing out of the new
        // capture.
        this.restore();
        this.underX = Math.max(this.x, 0);
        this.underY = Math.max(this.y, 0);
        // The capture is clipped to the 240 by 320 screen; a widget wholly off screen keeps
        // nothing.
        this.underWidth = Math.min(this.x + this.width, 240) - this.underX;
        this.underHeight = Math.min(this.y + this.height, 320) - this.underY;
        if (this.underWidth > 0 && this.underHeight > 0) {
            this.under = new int[this.underWidth * this.underHeight];
            GameScreen.engine.buffer.getRGB(this.under, 0, this.underWidth, this.underX, this.underY, this.underWidth, this.underHeight);
        }
        this.refresh();
    }

    protected void refresh() {
        // Painting over the restored background stops leftovers of the previous paint from showing
        // through.
        this.restore();
        Graphics g = GameScreen.graphics;
        g.setClip(this.x, this.y, this.width, this.height);
        this.paint(g);
        GameScreen.resetClip(g);
        GameScreen.engine.redraw = true;
    }

    private void restore() {
        if (this.under != null) {
            GameScreen.graphics.drawRGB(this.under, 0, this.underWidth, this.underX, this.underY, this.underWidth, this.underHeight, false);
            GameScreen.engine.redraw = true;
        }
    }

    protected static boolean pressed(int key) {
        // Compares against the engine's single current key, so one key is seen at a time.
        return GameScreen.engine.key == key;
    }
}
