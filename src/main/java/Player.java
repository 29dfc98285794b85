/**
 * A player record: name, position, skill and goal count.
 */
public class Player {
    public String name;
    public byte position;
    public byte skill;
    public int goals;
}
