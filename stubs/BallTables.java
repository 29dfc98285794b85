/** Stand-in for the match engine's ball tables (the match engine is not rebuilt here): there is nothing to prepare. */
public final class BallTables {
    public static void init(int size) {
    }
}
