/**
 * A team: id, name, rank, colour, formation as an index into FORMATIONS, and its players, whose
 * line-up order swap() exchanges in place.
 */
public class Squad {
    public static final String[] FORMATIONS = {"4-4-2", "4-3-3", "3-5-2", "4-5-1", "5-3-2", "3-4-3"};
    public byte id;
    public String name;
    public byte rank;
    public byte formation;
    public int color;
    public Player[] players;

    public Player player(int i) {
        return this.players[i];
    }

    public void swap(int a, int b) {
        Player player = this.players[a];
        this.players[a] = this.players[b];
        this.players[b] = player;
    }
}
