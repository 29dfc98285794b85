import java.util.Vector;

public class TeamData {
    public int goals;
    // Per goal: Integer player index, Integer minute, Boolean own goal.
    public Vector events = new Vector();
    public int possession, shots, shotsOnTarget, corners, fouls, offsides, yellowCards, redCards, saves;
}
