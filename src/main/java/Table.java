/*
 * Shows rows of text cells under a header inside the screen's frame, with a window of visibleRows
 * scrolling over them. setData stores the rows and works out the column edges into the static
 * Util.tableCache, which drawRow reads. The table painted must therefore be the last one given
 * data. Cursor moves wrap and keep the cursor in view, while marks and row styles pick each row's
 * background and text colour.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/** A table in the screen's frame: a header row, rows in their style's colour, a cursor, marked rows; poll() gives the row chosen with fire. */
public final class Table extends Widget {
    // Row styles 6, 8, 10, 12 and 14: plain, then the zones of the standings.
    private static final int[] STYLE_COLORS = {0, 0, 0, 0, 0x66FF66, 0x66CCFF, 0xFFCC00, 0xFF6666};
    public int visibleRows;
    private String[][] rows = new String[0][];
    private String[] headers;
    private int[] styles;
    private boolean[] marked;
    private int cursor;
    private int top;

    public Table(GameScreen screen) {
        super(screen);
        this.x = screen.frameX + 10;
        // The top sits 16 pixels plus a title line below the frame's top, and the box ends 10
        // pixels above the frame's bottom.
        this.y = screen.frameY + GameScreen.titleFont.lineHeight() + 16;
        this.width = screen.frameWidth - 20;
        this.height = screen.frameY + screen.frameHeight - 10 - this.y;
        // Rows that fit under the header: with height 200, header 18 and row height 18, (200 - 18)
        // / 18 gives 10.
        this.visibleRows = (this.height - Util.headerHeight) / Util.rowHeight;
    }

    // Column widths and alignments: empty arrays share the width out by the columns' widest texts, centred.
    public void setData(String[][] rows, String[] headers, int[] widths, int[] alignments, int[] styles) {
        this.rows = rows;
        this.headers = headers;
        this.styles = styles;
        // marked is reset with every data set, while cursor and top are kept.
        this.marked = new boolean[rows.length];
        int[] widest = new int[headers.length];
        int total = 0;
        for (int column = 0; column < headers.length; column++) {
            // Row -1 stands for the header, so headers count toward a column's width. Null cells
            // count as 0; others get 4 pixels of padding.
            for (int row = -1; row < rows.length; row++) {
                String cell = row < 0 ? headers[column] : rows[row][column];
                widest[column] = Math.max(widest[column], cell == null ? 0 : GameScreen.smallFont.width(cell) + 4);
            }
            total += widest[column];
        }
        Util.tableCache = new int[headers.length + 1];
        for (int column = 0; column < headers.length; column++) {
            // Without given widths, each column gets a share of the table width in proportion to
            // its widest text: widest 40 and 20 in a 180-pixel table give 120 and 60, and
            // tableCache becomes {0, 120, 180}. Math.max keeps the divisor at least 1 when every
            // cell is empty.
            int share = widths.length > 0 ? widths[column] : widest[column] * this.width / Math.max(total, 1);
            Util.tableCache[column + 1] = Util.tableCache[column] + share;
        }
    }

    public void layout() {
        this.show();
    }

    public void setCursor(int row) {
        this.cursor = row;
        this.scrollTo(row);
    }

    public void scrollTo(int row) {
        // Centres the row in the window but stops at either end: 20 rows, 10 visible and row 15
        // give min(10, 10) = 10, while row 2 gives 0. With fewer rows than fit, top stays 0.
        this.top = Math.max(0, Math.min(row - this.visibleRows / 2, this.rows.length - this.visibleRows));
        this.refresh();
    }

    public void mark(int row) {
        this.marked[row] = true;
        this.refresh();
    }

    public void unmark(int row) {
        this.marked[row] = false;
        this.refresh();
    }

    public void swapRows(int a, int b) {
        String[] row = this.rows[a];
        this.rows[a] = this.rows[b];
        this.rows[b] = row;
        this.refresh();
    }

    public int poll() {
        if ((pressed(Canvas.UP) || pressed(Canvas.DOWN)) && this.rows.length > 0) {
            this.cursor = (this.cursor + (pressed(Canvas.UP) ? this.rows.length - 1 : 1)) % this.rows.length;
            // Moves top only as far as needed to keep the cursor in the window, including after a
            // wrap from last to first.
            this.top = Math.max(Math.min(this.top, this.cursor), this.cursor - this.visibleRows + 1);
            this.refresh();
        } else if (pressed(Canvas.FIRE)) {
            return this.cursor;
        }
        return -1;
    }

    protected void paint(Graphics g) {
        this.drawRow(g, this.headers, this.y, GameScreen.secondaryColor);
        g.setColor(GameScreen.secondaryColor);
        g.drawLine(this.x, this.y + Util.headerHeight - 1, this.x + this.width, this.y + Util.headerHeight - 1);
        for (int i = 0; i < this.visibleRows && this.top + i < this.rows.length; i++) {
            int row = this.top + i;
            int rowY = this.y + Util.headerHeight + i * Util.rowHeight;
            // The cursor bar wins over the marked colour.
            if (row == this.cursor || this.marked[row]) {
                g.setColor(row == this.cursor ? 0x204080 : 0x603020);
                g.fillRect(this.x, rowY, this.width, Util.rowHeight);
            }
            // Rows past the end of styles are drawn as style 6.
            int style = row < this.styles.length ? this.styles[row] : 6;
            this.drawRow(g, this.rows[row], rowY, row == this.cursor ? Util.cursorColor : style == 6 ? Util.rowColor : STYLE_COLORS[style >> 1]);
        }
    }

    private void drawRow(Graphics g, String[] cells, int rowY, int color) {
        g.setFont(GameScreen.smallFont.font);
        g.setColor(color);
        for (int column = 0; column < cells.length; column++) {
            if (cells[column] != null) {
                int[] left = Util.tableCache;
                // Each cell is centred between its column's left edge and the next edge, offset by
                // the table's x.
                g.drawString(cells[column], this.x + (left[column] + left[column + 1]) / 2, rowY + 1, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }
}
