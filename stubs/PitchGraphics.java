/** Stand-in for the match engine's pitch graphics (the match engine is not rebuilt here): there is nothing to prepare. */
public final class PitchGraphics {
    public static void init() {
    }
}
