/*
 * Shows a column of labelled rows, some with a cycling value, and reports key actions to its
 * screen. The constructor measures the labels and value texts to size the box. setPosition stores
 * an anchor point, which layout() turns into a top-left corner before it settles the cursor on an
 * enabled row and calls show(). poll() moves the cursor past disabled rows, cycles the cursor
 * row's value and returns the cursor on fire. paint() draws the marker, the label, the value and a
 * strike line for disabled rows.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Rows of labels, each with a value changed by left and right where values are given. poll() gives the row chosen with fire;
 * the screen hears of every change through onChange(list, 1 for a value, 0 for the cursor).
 */
public final class OptionList extends Widget {
    public int style;
    public int cursor;
    public Row[] rows;
    private final Image marker;
    private final int labelWidth;
    private final int rowHeight;
    private int anchorX;
    private int anchorY;
    private int anchor;

    public static final class Row {
        public boolean enabled = true;
        String label;
        String[] values;
        int value;
    }

    public OptionList(GameScreen screen, String[] labels, String[][] values, Image marker, int labelWidth) {
        super(screen);
        this.marker = marker;
        this.rows = new Row[labels.length];
        // widest tracks the widest label and, for each value, the label column plus the bracketed
        // value text, so the box fits the longest row.
        int widest = 0;
        for (int i = 0; i < labels.length; i++) {
            this.rows[i] = new Row();
            this.rows[i].label = labels[i];
            this.rows[i].values = values == null ? null : values[i];
            widest = Math.max(widest, GameScreen.textFont.width(labels[i]));
            for (int j = 0; values != null && j < values[i].length; j++) {
                widest = Math.max(widest, labelWidth + GameScreen.textFont.width("< " + values[i][j] + " >"));
            }
        }
        // A negative labelWidth makes the value column start at the widest measured text.
        this.labelWidth = labelWidth < 0 ? widest : labelWidth;
        // Each row is tall enough for both the marker and a text line, plus 2 pixels.
        this.rowHeight = Math.max(marker.getHeight(), GameScreen.textFont.lineHeight()) + 2;
        // Room is kept for the marker's width on each side, plus 12 pixels of padding.
        this.width = Math.max(widest, this.labelWidth) + 2 * marker.getWidth() + 12;
        this.height = this.rowHeight * labels.length;
    }

    public OptionList(GameScreen screen, String[] labels, Image marker, int labelWidth) {
        this(screen, labels, null, marker, labelWidth);
    }

    public OptionList(GameScreen screen, int labelWidth, int cursor, String[] labels, Image marker) {
        this(screen, labels, null, marker, labelWidth);
        // The cursor is only stored here; layout() later clamps it and moves it off disabled rows.
        this.cursor = cursor;
    }

    public int value(int row) {
        return this.rows[row].value;
    }

    public void setValue(int row, int value) {
        // Only the row's value changes; nothing is redrawn until the next refresh or layout.
        this.rows[row].value = value;
    }

    // Anchor as in Graphics, HCENTER and VCENTER included.
    public void setPosition(int x, int y, int anchor) {
        this.anchorX = x;
        this.anchorY = y;
        this.anchor = anchor;
    }

    public void layout() {
        // With HCENTER or VCENTER, the anchor is the box's centre on that axis; otherwise it is
        // the left or top edge. Anchor y 100 with VCENTER and height 60 gives y 70.
        this.x = (this.anchor & Graphics.HCENTER) != 0 ? this.anchorX - this.width / 2 : this.anchorX;
        this.y = (this.anchor & Graphics.VCENTER) != 0 ? this.anchorY - this.height / 2 : this.anchorY;
        this.syncCursor();
        this.show();
    }

    public void syncCursor() {
        // Clamping first puts a cursor past the end on the last row; the loop then steps forward,
        // wrapping, to the first enabled row.
        this.cursor = Math.max(0, Math.min(this.cursor, this.rows.length - 1));
        while (!this.rows[this.cursor].enabled) {
            this.cursor = (this.cursor + 1) % this.rows.length;
        }
    }

    public int poll() {
        if (pressed(Canvas.UP) || pressed(Canvas.DOWN)) {
            // Up adds length - 1, which moves back one with wrap-around; the do loop keeps
            // stepping until it reaches an enabled row.
            int step = pressed(Canvas.UP) ? this.rows.length - 1 : 1;
            do {
                this.cursor = (this.cursor + step) % this.rows.length;
            } while (!this.rows[this.cursor].enabled);
            this.refresh();
            this.screen.onChange(this, 0);
        } else if ((pressed(Canvas.LEFT) || pressed(Canvas.RIGHT)) && this.rows[this.cursor].values != null) {
            Row row = this.rows[this.cursor];
            // With 3 values, left from value 0 gives (0 + 2) % 3 = 2, and right from 2 gives 0.
            row.value = (row.value + (pressed(Canvas.LEFT) ? row.values.length - 1 : 1)) % row.values.length;
            this.refresh();
            this.screen.onChange(this, 1);
        } else if (pressed(Canvas.FIRE)) {
            return this.cursor;
        }
        return -1;
    }

    protected void paint(Graphics g) {
        GameFont font = GameScreen.textFont;
        int textX = this.x + this.marker.getWidth() + 6;
        for (int i = 0; i < this.rows.length; i++) {
            Row row = this.rows[i];
            int rowY = this.y + i * this.rowHeight;
            if (i == this.cursor) {
                // Style 1 adds a filled bar behind the cursor row; other styles show the marker
                // alone.
                if (this.style == 1) {
                    g.setColor(0x204080);
                    g.fillRect(this.x, rowY, this.width, this.rowHeight);
                }
                g.drawImage(this.marker, this.x + 2, rowY + this.rowHeight / 2, Graphics.LEFT | Graphics.VCENTER);
            }
            font.drawPlain(row.label, textX, rowY + 1, Graphics.LEFT | Graphics.TOP, i == this.cursor, g);
            if (row.values != null) {
                // Values start labelWidth pixels after the label start, so every row's value lines
                // up in one column.
                font.drawPlain("< " + row.values[row.value] + " >", textX + this.labelWidth, rowY + 1, Graphics.LEFT | Graphics.TOP,
                        i == this.cursor, g);
            }
            // Disabled rows are still drawn, but with a grey line through them.
            if (!row.enabled) {
                g.setColor(0x808080);
                g.drawLine(textX, rowY + this.rowHeight / 2, this.x + this.width - 4, rowY + this.rowHeight / 2);
            }
        }
    }
}
