/*
 * Base class for the game's screens and the static helpers they share. Each screen keeps its mode
 * in state, previousState and nextState, and a frame rectangle; Engine.show calls load and unload
 * around it and the loop calls update each frame. The statics hold the engine, the game data, the
 * off-screen Graphics and the fonts, plus texts read lazily from texts.txt and images cached by
 * id. Drawing helpers paint into that Graphics and set engine.redraw, so the next step repaints
 * the canvas.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Base of the game's screens: the state fields, the frame, and what all screens share (texts, images, records, fonts). */
public abstract class GameScreen {
    public static final int HEADER_HEIGHT = 36;
    public static Engine engine;
    public static GameData gameData;
    public static Graphics graphics;
    public static GameFont titleFont;
    public static GameFont smallFont;
    public static GameFont textFont;
    public static Table table;
    /**
     * Row picked for a swap, -1 when none; resetScreen returns it to -1.
     */
    public static int pickedRow = -1;
    // A goalkeeper swaps only with a goalkeeper, an outfield player with any outfield player.
    public static final boolean[][] canSwap = {{true, false, false, false}, {false, true, true, true}, {false, true, true, true},
            {false, true, true, true}};
    public static final Vector pendingItems = new Vector();
    public static Image cachedImage;
    public static int primaryColor = 0xFFFFFF;
    public static int secondaryColor = 0xFFCC00;
    private static final Random RANDOM = new Random();
    /**
     * Cache indexed by image id, so ids run from 0 to 14; image fills a slot on first use.
     */
    private static final Image[] images = new Image[15];
    private static String[] texts;
    public int state;
    public int previousState;
    public int nextState;
    public OptionList optionList;
    public int frameX;
    public int frameY;
    public int frameWidth;
    public int frameHeight;

    public void load() {
    }

    public void unload() {
    }

    public abstract void update();

    public void onChange(Widget widget, int value) {
    }

    /**
     * Both fields get the same mode, so no earlier mode remains recorded.
     */
    public void resetMode(int mode) {
        this.state = mode;
        this.previousState = mode;
    }

    public void setBounds(int x, int y, int width, int height) {
        this.frameX = x;
        this.frameY = y;
        this.frameWidth = width;
        this.frameHeight = height;
    }

    public static String text(int id) {
        if (texts == null) {
            try {
                Vector lines = split(new String(readResource("/texts.txt"), "UTF-8"), '\n');
                texts = new String[lines.size()];
                for (int i = 0; i < texts.length; i++) {
                    // Turns each literal backslash-n written in the file into a real newline.
                    texts[i] = replace((String) lines.elementAt(i), "\\n", "\n");
                }
            } catch (java.io.IOException e) {
                throw new RuntimeException(e.toString());
            }
        }
        return texts[id];
    }

    private static String replace(String s, String from, String to) {
        int at = s.indexOf(from);
        // Replaces every occurrence by recursing on the text after the first match; text inserted
        // by to is not searched again.
        return at < 0 ? s : s.substring(0, at) + to + replace(s.substring(at + from.length()), from, to);
    }

    static Vector split(String s, char separator) {
        Vector parts = new Vector();
        int start = 0;
        // Each separator ends a part, and the text after the last one is always added, so "a,b,"
        // gives "a", "b" and an empty string, and a string with no separator gives one part.
        for (int i; (i = s.indexOf(separator, start)) >= 0; start = i + 1) {
            parts.addElement(s.substring(start, i));
        }
        parts.addElement(s.substring(start));
        return parts;
    }

    public static String format(int id, String arg) {
        return substitute(text(id), arg);
    }

    public static String substitute(String s, String arg) {
        // Only the first % is replaced; any later one stays in the text.
        int at = s.indexOf('%');
        return at < 0 ? s : s.substring(0, at) + arg + s.substring(at + 1);
    }

    public static String textWith(int id, int argId) {
        return format(id, text(argId));
    }

    // Help pages follow the texts, from id 160.
    public static String helpText(int id) {
        return text(160 + id);
    }

    public static String[] wrap(String s, GameFont font, int width) {
        Vector lines = new Vector();
        int start = 0;
        int lineWidth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            int charWidth = font.width(c);
            // A line breaks at a newline, which is dropped, or before the character that would
            // pass width, with no search for word boundaries. With width 20 and each character 6
            // wide, "abcd" gives "abc" and "d".
            if (c == '\n' || lineWidth + charWidth > width) {
                lines.addElement(s.substring(start, i));
                start = c == '\n' ? i + 1 : i;
                lineWidth = c == '\n' ? 0 : charWidth;
            } else {
                lineWidth += charWidth;
            }
        }
        // A trailing newline leaves start at the end, so it adds no empty last line.
        if (start < s.length()) {
            lines.addElement(s.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    public static String[] wrapText(int id, GameFont font, int width) {
        return wrap(text(id), font, width);
    }

    public static int random(int n) {
        // The unsigned shift clears the sign bit, so the result lies in 0 to n-1; n must be
        // positive.
        return (RANDOM.nextInt() >>> 1) % n;
    }

    static byte[] readResource(String name) throws java.io.IOException {
        InputStream in = GameScreen.class.getResourceAsStream(name);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        // Reads the whole resource into memory in 4 KB chunks until read returns no more bytes.
        for (int n; (n = in.read(chunk)) > 0; ) {
            out.write(chunk, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    public static DataInputStream openRecord(String name) {
        byte[] bytes = Storage.read(name);
        // null when Storage.read gives no bytes for that name, so callers must check.
        return bytes == null ? null : new DataInputStream(new ByteArrayInputStream(bytes));
    }

    public static void writeRecord(String name, byte[] bytes) {
        Storage.write(name, bytes);
    }

    public static Image image(int id) {
        if (images[id] == null) {
            images[id] = loadImage("/" + id + ".png");
        }
        return images[id];
    }

    private static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public static void loadImages(int from, int to) {
        for (int id = from; id <= to; id++) {
            image(id);
        }
    }

    public static void releaseImage(int id) {
        // Only drops the cached reference; the next image(id) loads it again.
        images[id] = null;
    }

    public static void releaseImages(int from, int to) {
        for (int id = from; id <= to; id++) {
            images[id] = null;
        }
    }

    public static void releaseResources() {
        // The next text call reads texts.txt again.
        texts = null;
    }

    public static void resetScreen() {
        pickedRow = -1;
        pendingItems.removeAllElements();
    }

    // The whole screen, or only below the caption bar.
    public static void drawBackground(boolean belowHeader) {
        if (belowHeader) {
            clearArea(0, 0, 240, 320);
            return;
        }
        graphics.drawImage(background(), 0, 0, Graphics.TOP | Graphics.LEFT);
        // Dark band over the caption bar, HEADER_HEIGHT pixels tall.
        graphics.setColor(0x102040);
        graphics.fillRect(0, 0, 240, HEADER_HEIGHT);
        engine.redraw = true;
    }

    private static Image background() {
        if (cachedImage == null) {
            cachedImage = loadImage("/bg.png");
        }
        return cachedImage;
    }

    public static void showLoadingText(String s) {
        engine.showLoading(s);
    }

    public static void setCaption(String s) {
        engine.setTitle(s);
    }

    public static void setLayoutMode(int mode) {
        engine.setFullScreenMode(mode == 1);
    }

    // Restores the background in that rectangle; the caption bar is left as it is.
    public static void clearArea(int x, int y, int width, int height) {
        // The clip's top is moved down to HEADER_HEIGHT, so the caption bar survives; drawing the
        // whole background inside the clip restores just that area.
        graphics.setClip(x, Math.max(y, HEADER_HEIGHT), width, height);
        graphics.drawImage(background(), 0, 0, Graphics.TOP | Graphics.LEFT);
        resetClip(graphics);
        engine.redraw = true;
    }

    public static void drawBar(Graphics g, int x, int y, int width, int height) {
        g.setColor(secondaryColor);
        g.fillRect(x, y, width, height);
    }

    public static void resetClip(Graphics g) {
        g.setClip(0, 0, 240, 320);
    }

    public void createTable() {
        table = new Table(this);
    }

    public static void disposeTable() {
        if (table != null) {
            table.dispose();
            table = null;
        }
    }

    public static void fillSquadTable() {
        Squad squad = gameData.squad;
        String[][] rows = new String[squad.players.length][];
        for (int i = 0; i < rows.length; i++) {
            Player player = squad.player(i);
            // One row per player: position label (text 26 onward), name and skill.
            rows[i] = new String[]{text(26 + player.position), player.name, "" + player.skill};
        }
        // Column titles are texts 25, 23 and 34, matching the three row fields.
        table.setData(rows, new String[]{text(25), text(23), text(34)}, new int[]{}, new int[]{}, Util.repeat(6, rows.length));
    }

    public void disposeOptionList() {
        if (this.optionList != null) {
            this.optionList.dispose();
            this.optionList = null;
        }
    }

    // The formation list; a negative cursor starts on the squad's formation.
    public void openFormationList(int cursor, int x, int y, int width, int style) {
        this.optionList = new OptionList(this, width, cursor < 0 ? gameData.squad.formation : cursor, Squad.FORMATIONS, image(9));
        this.optionList.style = style;
        this.optionList.setPosition(x, y, Graphics.HCENTER | Graphics.VCENTER);
        this.optionList.layout();
    }

    // The squad's formation on a pitch centred on (x, y): image 11 the pitch, image 12 a player.
    public static void drawFormation(int x, int y, Graphics g) {
        Image pitch = image(11);
        Image dot = image(12);
        g.drawImage(pitch, x, y, Graphics.HCENTER | Graphics.VCENTER);
        String formation = Squad.FORMATIONS[gameData.squad.formation];
        // A keeper line plus one line per digit, so "4-4-2", of length 5, gives (5+1)/2+1 = 4
        // lines.
        int lines = (formation.length() + 1) / 2 + 1;
        int top = y - pitch.getHeight() / 2;
        for (int line = 0; line < lines; line++) {
            int count = line == 0 ? 1 : formation.charAt(line * 2 - 2) - '0';
            int lineY = top + pitch.getHeight() * (2 * (lines - line) - 1) / (2 * lines);
            for (int i = 0; i < count; i++) {
                // Players spread over equal bands of the width, so 4 players sit at 1/8, 3/8, 5/8
                // and 7/8.
                int lineX = x - pitch.getWidth() / 2 + pitch.getWidth() * (2 * i + 1) / (2 * count);
                g.drawImage(dot, lineX, lineY, Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        engine.redraw = true;
    }

    public void launchMatch(int nextState) {
        this.state = nextState;
        engine.show(engine.screens[3]);
    }

    // After a match: the player's own club is the selected squad again.
    public void restoreState() {
        gameData.selectTeam(gameData.teamIndex);
    }
}
