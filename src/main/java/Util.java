/** Table metrics and colours, and small array helpers. */
public final class Util {
    public static int rowHeight = 18;
    public static int headerHeight = 18;
    public static int rowColor = 0xFFFFFF;
    public static int cursorColor = 0xFFCC00;
    // The column positions of the table on screen.
    public static int[] tableCache;

    public static void setTextMetrics(int row, int header, int color, int cursor) {
        rowHeight = row;
        headerHeight = header;
        rowColor = color;
        cursorColor = cursor;
    }

    public static int[] repeat(int value, int n) {
        int[] array = new int[n];
        fill(array, value, 0, n);
        return array;
    }

    public static void fill(int[] array, int value, int from, int to) {
        for (int i = from; i < to; i++) {
            array[i] = value;
        }
    }
}
