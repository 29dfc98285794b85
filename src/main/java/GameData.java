/*
 * Holds the clubs of one league, parsed from a text resource, plus the chosen club and the running
 * competition. reset reads the file and builds a Squad with its Players for each club line;
 * loadLeague sets the file, parses it again and attaches a new League. save writes the file name,
 * the chosen club, each club's formation and players, then the league; load reads them back in
 * that same order, so the two must change together.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class GameData {
    public Squad[] teams;
    public int teamCount;
    public int teamIndex = -1;
    public Squad squad;
    public int side;
    public int listSize = 10;
    public Object competition;
    private String file = "1d_league.bin";
    private Vector lines;

    public GameData() {
        this.reset();
    }

    public void selectTeam(int i) {
        this.teamIndex = i;
        this.squad = this.teams[i];
    }

    public void reset() {
        try {
            this.lines = GameScreen.split(new String(GameScreen.readResource("/" + this.file), "UTF-8").trim(), '\n');
        } catch (IOException e) {
            throw new RuntimeException(e.toString());
        }
        // Line 0 league name, 1 description, then one club a line.
        this.teamCount = this.lines.size() - 2;
        this.teams = new Squad[this.teamCount];
        for (int t = 0; t < this.teamCount; t++) {
            Vector fields = GameScreen.split((String) this.lines.elementAt(t + 2), ' ');
            Squad squad = this.teams[t] = new Squad();
            squad.id = (byte) t;
            squad.name = (String) fields.elementAt(0);
            // The colour is written as hex digits, so "FF0000" gives 0xFF0000.
            squad.color = Integer.parseInt((String) fields.elementAt(1), 16);
            squad.rank = Byte.parseByte((String) fields.elementAt(2));
            squad.formation = Byte.parseByte((String) fields.elementAt(3));
            squad.players = new Player[fields.size() - 4];
            for (int i = 0; i < squad.players.length; i++) {
                // name, one digit position, two digits skill
                String s = (String) fields.elementAt(i + 4);
                int n = s.length();
                Player player = squad.players[i] = new Player();
                // The last three characters are position and skill, so "Abc207" gives name "Abc",
                // position 2 and skill 7.
                player.name = s.substring(0, n - 3);
                player.position = (byte) (s.charAt(n - 3) - '0');
                player.skill = Byte.parseByte(s.substring(n - 2));
            }
        }
        this.teamIndex = -1;
        this.squad = null;
        this.side = 0;
        this.competition = null;
    }

    public void loadLeague(String file, String name) {
        this.file = file;
        this.reset();
        League league = new League(this);
        league.name = name.length() > 0 ? name : (String) this.lines.elementAt(0);
        league.description = (String) this.lines.elementAt(1);
        this.competition = league;
    }

    public void save(DataOutputStream out) throws IOException {
        out.writeUTF(this.file);
        // Stored as a byte, so -1 is written while no club is chosen.
        out.writeByte(this.teamIndex);
        for (int t = 0; t < this.teamCount; t++) {
            Squad squad = this.teams[t];
            out.writeByte(squad.formation);
            for (int i = 0; i < squad.players.length; i++) {
                Player player = squad.players[i];
                out.writeUTF(player.name);
                out.writeByte(player.position);
                out.writeByte(player.skill);
                out.writeShort(player.goals);
            }
        }
        ((League) this.competition).save(out);
    }

    public void load(DataInputStream in) throws IOException {
        // Parses the saved league file again and builds a fresh League; the loops below and
        // League.load then overwrite its squads, fixtures and scores.
        this.loadLeague(in.readUTF(), "");
        // selectTeam indexes teams directly, so the saved index must name a club.
        this.selectTeam(in.readByte());
        for (int t = 0; t < this.teamCount; t++) {
            Squad squad = this.teams[t];
            squad.formation = in.readByte();
            for (int i = 0; i < squad.players.length; i++) {
                // New Players replace the parsed ones, so the saved names, skills and goals take
                // effect.
                Player player = squad.players[i] = new Player();
                player.name = in.readUTF();
                player.position = in.readByte();
                player.skill = in.readByte();
                player.goals = in.readShort();
            }
        }
        ((League) this.competition).load(in);
    }
}
