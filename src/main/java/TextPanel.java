/*
 * Draws a list of text items in a box and scrolls it by a pixel offset. A single walk() both
 * measures, for contentHeight, and paints, so layout and drawing agree; measure() runs again
 * whenever the items change. The static add helpers queue items in the shared
 * GameScreen.pendingItems vector. build() hands them over as an array and empties the vector,
 * ready for the next panel.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** Lines of text in a box, scrolled with up and down. Items: a GameFont switches the font, a String[] is lines, a String a line. */
public final class TextPanel extends Widget {
    public Object[] items;
    public int viewHeight;
    private final int anchor;
    private final int style;
    private int offset;
    private int contentHeight;

    public TextPanel(GameScreen screen, int x, int y, int width, int height, int anchor, int style, Object[] items) {
        super(screen);
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        // viewHeight starts as the box height, and fit() shrinks both together.
        this.viewHeight = height;
        this.anchor = anchor;
        this.style = style;
        this.items = items;
        this.measure();
        this.show();
    }

    public static void add(Object item) {
        GameScreen.pendingItems.addElement(item);
    }

    public static void addBreak() {
        add("");
    }

    public static void addText(String text, int width) {
        add(GameScreen.wrap(text, GameScreen.textFont, width));
    }

    public static Object[] build() {
        Vector pending = GameScreen.pendingItems;
        Object[] built = new Object[pending.size()];
        pending.copyInto(built);
        // Emptying the vector keeps one panel's items out of the next.
        pending.removeAllElements();
        return built;
    }

    public void setItem(int index, Object item) {
        this.items[index] = item;
        this.measure();
        this.refresh();
    }

    public void relayout() {
        // Goes back to the top, since the new text may be shorter than the old offset.
        this.offset = 0;
        this.measure();
        this.refresh();
    }

    // Shrinks the box to its text, centred where the box was.
    public void fit() {
        if (this.contentHeight < this.height) {
            // With height 100 and content 60, y moves down 20 and the box becomes 60 tall. show()
            // then gives back the old box's pixels and captures the new area.
            this.y += (this.height - this.contentHeight) / 2;
            this.height = this.contentHeight;
            this.viewHeight = this.height;
            this.show();
        }
    }

    public boolean atEnd() {
        return this.offset + this.viewHeight >= this.contentHeight;
    }

    public void scroll(int dx, int dy) {
        // A positive dy scrolls toward the top. Content 200, view 120 and offset 70 scrolled down
        // by 16 stops at 80. When the content is shorter than the view, the upper bound is
        // negative and offset stays 0.
        this.offset = Math.max(0, Math.min(this.offset - dy, this.contentHeight - this.viewHeight));
        this.refresh();
    }

    public int poll() {
        if (pressed(Canvas.UP) || pressed(Canvas.DOWN)) {
            this.scroll(0, pressed(Canvas.UP) ? GameScreen.textFont.lineHeight() : -GameScreen.textFont.lineHeight());
        }
        return -1;
    }

    private void measure() {
        this.contentHeight = this.walk(null);
    }

    protected void paint(Graphics g) {
        this.walk(g);
    }

    // Lays the items out from the top; draws them when g is given. Returns the height they take.
    private int walk(Graphics g) {
        // Each walk starts from the text font, so a font item affects only the items after it.
        GameFont font = GameScreen.textFont;
        int lineY = 0;
        for (int i = 0; i < this.items.length; i++) {
            Object item = this.items[i];
            if (item instanceof GameFont) {
                font = (GameFont) item;
                continue;
            }
            // A null item takes no space; a String is one line.
            String[] lines = item instanceof String[] ? (String[]) item : item == null ? new String[0] : new String[]{(String) item};
            for (int j = 0; j < lines.length; j++) {
                if (g != null) {
                    int lineX = (this.anchor & Graphics.HCENTER) != 0 ? this.x + this.width / 2 : this.x;
                    // Lines are drawn at their place minus the offset, and the clip set by
                    // refresh() cuts off anything outside the box.
                    font.draw(lines[j], lineX, this.y + lineY - this.offset, this.anchor, this.style == 1, g, 0);
                }
                lineY += font.lineHeight();
            }
        }
        return lineY;
    }
}
