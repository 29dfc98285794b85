/*
 * Draws text with one LCDUI font laid out in fixed-height lines. draw can paint an outline first,
 * drawing the string at offsets around the point in the outline colour, then drawPlain draws it in
 * the primary or secondary screen colour. Both go through drawString, which turns the anchor into
 * a top-aligned one.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** A font with a fixed line height, drawn in the screen colours, with an outline when `outline` is set. */
public final class GameFont {
    public int outline;
    final Font font;
    private final int lineHeight;
    private final float glyphHeight;

    public GameFont(Font font, int lineHeight, float glyphHeight) {
        this.font = font;
        this.lineHeight = lineHeight;
        this.glyphHeight = glyphHeight;
    }

    public int lineHeight() {
        return this.lineHeight;
    }

    public int width(char c) {
        return this.font.charWidth(c);
    }

    public int width(String s) {
        return this.font.stringWidth(s);
    }

    public int measure(String[] lines) {
        return lines.length * this.lineHeight;
    }

    // Anchor as in Graphics; VCENTER centres the glyphs on y. Highlighted text takes the secondary colour.
    public void draw(String s, int x, int y, int anchor, boolean highlight, Graphics g, int outlineColor) {
        if (this.outline > 0) {
            g.setColor(outlineColor);
            // With outline 1, dx and dy each take -1, 0 and 1, so the string is drawn nine times
            // before the plain copy covers the centre.
            for (int dx = -this.outline; dx <= this.outline; dx += this.outline) {
                for (int dy = -this.outline; dy <= this.outline; dy += this.outline) {
                    this.drawString(s, x + dx, y + dy, anchor, g);
                }
            }
        }
        this.drawPlain(s, x, y, anchor, highlight, g);
    }

    public void drawPlain(String s, int x, int y, int anchor, boolean highlight, Graphics g) {
        g.setColor(highlight ? GameScreen.secondaryColor : GameScreen.primaryColor);
        this.drawString(s, x, y, anchor, g);
    }

    private void drawString(String s, int x, int y, int anchor, Graphics g) {
        g.setFont(this.font);
        if ((anchor & Graphics.VCENTER) != 0) {
            // A glyph height of 14 moves the text up by 7.
            y -= (int) this.glyphHeight / 2;
        }
        // Centres the font inside the line, so line height 20 and font height 16 add 2; only TOP
        // is passed as vertical anchor, since drawString does not accept VCENTER.
        g.drawString(s, x, y + (this.lineHeight - this.font.getHeight()) / 2, anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)
                | Graphics.TOP);
    }
}
