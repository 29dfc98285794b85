/*
 * Shows a nested menu as a scrolling list of icon rows and walks it with the keys. The constructor
 * turns the item arrays into a tree of Node objects, numbered in pre-order; current is the level
 * on show. Each Node keeps its own cursor, so going back up returns to the entry last left. poll()
 * moves within a level, opens sub-menus with fire or right, climbs with left, and lays out again
 * through layout(), which sets the title and calls show(). paint() draws only those of current's
 * entries that fit in the window.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A menu: items[0] is the title, an Object[] item a sub-menu whose first entry is its label. Leaves are numbered in pre-order,
 * a sub-menu's label counting too; poll() gives the chosen leaf's number, or ids[number] where ids are given.
 */
public final class MenuDialog extends Widget {
    public boolean ready;
    public Node root;
    private Node current;
    private final int sheet;
    private final byte[] ids;
    private final float iconScale;
    private final boolean centred;
    private final int teamIcons;
    private final TextPanel title;
    private final int rowHeight;
    private final int rows;
    /**
     * Indexed by the root's entries; a marked entry is drawn highlighted only while the root level
     * is shown.
     */
    private boolean[] marked;
    /**
     * Index of the first entry in the window; paint() moves it so the cursor row stays inside the
     * rows shown.
     */
    private int top;

    public static final class Node {
        public String label;
        int number;
        int cursor;
        Node parent;
        Node[] children;

        public Node selectedChild() {
            return this.children[this.cursor];
        }
    }

    // teamIcons 1 draws each entry with its team's icon (by ids), 0 with the menu icon of its place.
    public MenuDialog(GameScreen screen, int sheet, Object[] items, byte[] ids, float iconScale, boolean centred, int teamIcons, int width,
            int y, TextPanel title) {
        super(screen);
        this.sheet = sheet;
        this.ids = ids;
        this.iconScale = iconScale;
        this.centred = centred;
        this.teamIcons = teamIcons;
        this.title = title;
        // The counter starts at -1, so the title gets -1 and the first entry 0: for {"T", "A",
        // {"S", "B"}, "C"} the numbers are A 0, S 1, B 2 and C 3.
        this.root = this.build(items, new int[]{-1});
        this.current = this.root;
        this.marked = new boolean[items.length];
        this.width = width;
        this.x = (240 - width) / 2;
        this.y = y;
        this.rowHeight = GameScreen.textFont.lineHeight() + 4;
        // The rows end above y 300 and never outnumber the root's entries: with y 100 and
        // rowHeight 20, (300 - 100) / 20 gives 10, and six items cap it at 5.
        this.rows = Math.min((300 - y) / this.rowHeight, items.length - 1);
        this.height = this.rows * this.rowHeight;
    }

    /**
     * The one-element counter array is shared through the recursion, so numbering carries on
     * across levels.
     */
    private Node build(Object[] items, int[] counter) {
        Node node = new Node();
        node.label = (String) items[0];
        node.number = counter[0]++;
        node.children = new Node[items.length - 1];
        for (int i = 1; i < items.length; i++) {
            Node child;
            if (items[i] instanceof Object[]) {
                child = this.build((Object[]) items[i], counter);
            } else {
                // A leaf takes the same path as a one-item menu to get its label and number. Its
                // children are then set to null, which is how poll() and paint() tell a leaf from
                // a sub-menu.
                child = this.build(new Object[]{items[i]}, counter);
                child.children = null;
            }
            child.parent = node;
            node.children[i - 1] = child;
        }
        return node;
    }

    public void setCursor(int index) {
        this.current.cursor = index;
    }

    public void mark(int index) {
        this.marked[index] = true;
    }

    public void layout() {
        if (this.current.label != null) {
            this.title.setItem(1, this.current.label);
        }
        this.show();
        this.ready = true;
    }

    public int poll() {
        Node[] children = this.current.children;
        if (pressed(Canvas.UP) || pressed(Canvas.DOWN)) {
            // Adding length - 1 steps back one with wrap-around: with 4 entries, up from 0 gives
            // 3.
            this.current.cursor = (this.current.cursor + (pressed(Canvas.UP) ? children.length - 1 : 1)) % children.length;
            this.refresh();
        } else if (pressed(Canvas.LEFT) && this.current.parent != null) {
            this.current = this.current.parent;
            this.layout();
        } else if (pressed(Canvas.FIRE) || pressed(Canvas.RIGHT)) {
            Node chosen = this.current.selectedChild();
            if (chosen.children != null) {
                this.current = chosen;
                this.layout();
            } else if (pressed(Canvas.FIRE)) {
                return this.ids.length > 0 ? this.ids[chosen.number] : chosen.number;
            }
        }
        return -1;
    }

    protected void paint(Graphics g) {
        Node[] children = this.current.children;
        int cursor = this.current.cursor;
        // Clamps top so the cursor row is on screen: with 5 rows, cursor 7 and top 0, top becomes
        // 3 and rows 3 to 7 are drawn.
        this.top = Math.max(0, Math.min(this.top, cursor));
        this.top = Math.max(this.top, cursor - this.rows + 1);
        IconSheet icons = (IconSheet) Resources.sprites[this.sheet];
        for (int row = 0; row < this.rows && this.top + row < children.length; row++) {
            int index = this.top + row;
            int rowY = this.y + row * this.rowHeight;
            if (index == cursor) {
                g.setColor(0x204080);
                g.fillRect(this.x, rowY, this.width, this.rowHeight);
            }
            // With team icons, the icon index comes from ids at the entry's place in the current
            // level; otherwise the place itself picks the icon and its colour.
            int icon = this.teamIcons == 1 ? this.ids[index] : index;
            icons.draw(this.x + 2, rowY + 2, this.iconScale, icon, icons.colors[icon % icons.colors.length], 255, g);
            int textX = this.centred ? this.x + this.width / 2 : this.x + 4 + (int) (icons.iconWidth * this.iconScale);
            // Sub-menus get a trailing arrow.
            String label = children[index].label + (children[index].children != null ? " >" : "");
            GameScreen.textFont.drawPlain(label, textX, rowY + 2, (this.centred ? Graphics.HCENTER : Graphics.LEFT) | Graphics.TOP,
                    index == cursor || this.current == this.root && this.marked[index], g);
        }
    }
}
