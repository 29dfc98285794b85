/*
 * Draws a framed box in one call: a fill blended by its alpha, an outer edge, an inner edge in the
 * secondary colour, and an optional centred caption tab. It then flags the engine to redraw.
 */
import javax.microedition.lcdui.Graphics;

/** A framed panel: a see-through fill, an edge, and a caption tab at the top. */
public final class Panel {
    public static void draw(int x, int y, int width, int height, String caption, int captionWidth, int fillArgb, int edgeArgb, Graphics g) {
        int[] fill = new int[width * height];
        for (int i = 0; i < fill.length; i++) {
            fill[i] = fillArgb;
        }
        // With processAlpha true, drawRGB blends by the fill's alpha byte over what lies beneath;
        // setColor uses only the low 24 bits, so the edge drops its alpha.
        g.drawRGB(fill, 0, width, x, y, width, height, true);
        g.setColor(edgeArgb & 0xFFFFFF);
        g.drawRect(x, y, width - 1, height - 1);
        g.setColor(GameScreen.secondaryColor);
        g.drawRect(x + 2, y + 2, width - 5, height - 5);
        if (caption != null) {
            int tabHeight = GameScreen.titleFont.lineHeight() + 4;
            // The tab is filled in secondaryColor, which is still the current colour from the
            // inner edge.
            g.fillRect(x + (width - captionWidth) / 2, y + 6, captionWidth, tabHeight);
            GameScreen.titleFont.draw(caption, x + width / 2, y + 8, Graphics.HCENTER | Graphics.TOP, false, g, 0);
        }
        GameScreen.engine.redraw = true;
    }
}
