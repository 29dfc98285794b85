/** Shared sprites: [4] the team badge, [5] the team icons, [6] the menu icons. */
public final class Resources {
    public static final Object[] sprites = new Object[7];
}
