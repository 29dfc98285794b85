/** Stand-in for the match engine's player sprites (the match engine is not rebuilt here): there is nothing to prepare. */
public final class PlayerSprites {
    public static void init() {
    }
}
