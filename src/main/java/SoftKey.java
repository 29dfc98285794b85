import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A soft key in a bottom corner: side 1 (OK) is the left soft key, side 0 (back) the right one. */
public final class SoftKey extends Widget {
    private final int code;
    private final Image image;

    public SoftKey(GameScreen screen, int side, Image image) {
        super(screen);
        this.image = image;
        this.code = side == 1 ? Engine.SOFT_LEFT : Engine.SOFT_RIGHT;
        this.width = image.getWidth();
        this.height = image.getHeight();
        this.x = side == 1 ? 2 : 238 - this.width;
        this.y = 318 - this.height;
        this.show();
    }

    public int poll() {
        return pressed(this.code) ? 0 : -1;
    }

    protected void paint(Graphics g) {
        g.drawImage(this.image, this.x, this.y, Graphics.TOP | Graphics.LEFT);
    }
}
