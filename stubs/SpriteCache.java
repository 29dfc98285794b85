/** Stand-in for the match engine's sprite cache (the match engine is not rebuilt here): there is nothing to prepare. */
public final class SpriteCache {
    public static void clear() {
    }
}
