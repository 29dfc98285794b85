/** Stand-in for the match engine's fade tables (the engine is not rebuilt here): the league screen fills them; nothing reads them. */
public final class FadeTables {
    public static int[] buffer;
    public static int shift;
    public static int precision;
    public static int unit;
    public static int[][] levels;
}
