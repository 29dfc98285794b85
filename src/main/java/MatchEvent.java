/**
 * Builds a goal line: name, minute with apostrophe, own-goal text.
 */
public class MatchEvent {
    public static String describe(Player player, int minute, boolean ownGoal) {
        return player.name + " " + minute + "'" + (ownGoal ? " " + GameScreen.text(32) : "");
    }
}
