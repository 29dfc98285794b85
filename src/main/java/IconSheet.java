import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/** A set of same-sized icons, each a plain shape in its colour: the menu icons (micons.bin) and the team icons. */
public final class IconSheet {
    public final int iconWidth;
    public final int iconHeight;
    public final int[] colors;

    public IconSheet(int iconWidth, int iconHeight, int[] colors) {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        this.colors = colors;
    }

    public void draw(int x, int y, float scale, int index, int color, int alpha, Graphics g) {
        int w = (int) (this.iconWidth * scale);
        int h = (int) (this.iconHeight * scale);
        g.setColor(color);
        g.fillRoundRect(x, y, w, h, w / 2, h / 2);
        g.setColor(0xFFFFFF);
        g.drawRoundRect(x, y, w - 1, h - 1, w / 2, h / 2);
    }

    // micons.bin: icon width and height (bytes), the count (byte), then an RGB colour (int) each.
    public static void load(int slot, String file, float scale) {
        try {
            DataInputStream in = new DataInputStream(IconSheet.class.getResourceAsStream("/" + file));
            int width = in.readByte();
            int height = in.readByte();
            int[] colors = new int[in.readByte()];
            for (int i = 0; i < colors.length; i++) {
                colors[i] = in.readInt();
            }
            in.close();
            Resources.sprites[slot] = new IconSheet((int) (width * scale), (int) (height * scale), colors);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e.toString());
        }
    }

    // The team icons, in the clubs' colours.
    public static void prepare() {
        GameData game = GameScreen.gameData;
        int[] colors = new int[game.teamCount];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = game.teams[i].color;
        }
        Resources.sprites[5] = new IconSheet(24, 24, colors);
    }

    public static void release() {
        Resources.sprites[5] = null;
    }
}
