/*
 * Runs a double round-robin league over the clubs in GameData. The constructor shuffles the clubs
 * and builds all fixtures by the circle method. recordResult fills one round's scores, using the
 * given match data for the chosen club and simulate for the rest, and credits goals to players.
 * tally rebuilds the standings from stored scores after results change or a save is loaded, and
 * the table methods format fixtures, results, standings and scorers as rows of strings.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class League {
    /**
     * Scoring weight by player position: position 0 is never picked, and position 3 is six times
     * as likely as position 1.
     */
    private static final int[] SCORER_WEIGHTS = {0, 1, 3, 6};
    public GameData game;
    public String name, description;
    public int round, roundCount, matchesPerRound;
    public byte[][][] fixtures;
    public int currentMatch, opponent;
    public Standing[] standings;
    // [round][match][0 home goals, 1 away goals]
    private byte[][][] scores;

    public static class Standing {
        public byte position;
        public int played, won, drawn, lost, goalsFor, goalsAgainst, points;
    }

    League(GameData game) {
        this.game = game;
        int n = game.teamCount;
        // Each club meets every other twice, so 10 clubs give 18 rounds of 5 matches.
        this.roundCount = 2 * (n - 1);
        this.matchesPerRound = n / 2;
        this.fixtures = new byte[this.roundCount][this.matchesPerRound][2];
        this.scores = new byte[this.roundCount][this.matchesPerRound][2];
        byte[] order = new byte[n];
        for (int i = 0; i < n; i++) {
            // Inside-out shuffle: club i goes to a random slot j no higher than i and the club
            // there moves to slot i, giving a random order of all clubs.
            int j = GameScreen.random(i + 1);
            order[i] = order[j];
            order[j] = (byte) i;
        }
        // Circle method: the last club stays, the others rotate; the second half swaps home and away.
        for (int r = 0; r < n - 1; r++) {
            for (int m = 0; m < this.matchesPerRound; m++) {
                byte a = order[(r + m) % (n - 1)];
                // Match 0 pairs the fixed last club with the rotating one; match m pairs the clubs
                // m slots either side of it, so n=10, r=0, m=1 pairs order[1] with order[8].
                byte b = m == 0 ? order[n - 1] : order[(r - m + n - 1) % (n - 1)];
                // Home and away swap on odd rounds for match 0 and on odd match indices otherwise,
                // spreading home games.
                if ((m == 0 ? r : m) % 2 == 1) {
                    byte c = a;
                    a = b;
                    b = c;
                }
                // Round r+n-1 repeats round r with home and away exchanged.
                this.fixtures[r][m][0] = this.fixtures[r + n - 1][m][1] = a;
                this.fixtures[r][m][1] = this.fixtures[r + n - 1][m][0] = b;
            }
        }
        // A tally over no rounds gives zeroed rows that still have distinct positions.
        this.tally(0);
    }

    public int matchIndex(int round, byte team) {
        int m = 0;
        // Stops at that club's match, so the club must play in that round.
        while (this.fixtures[round][m][0] != team && this.fixtures[round][m][1] != team) {
            m++;
        }
        return m;
    }

    public void recordResult(TeamData home, TeamData away) {
        // Only the chosen club's match uses the given data; every other match is simulated with
        // minutes set to 7 and no extra bonus.
        int own = this.matchIndex(this.round, (byte) this.game.teamIndex);
        for (int m = 0; m < this.matchesPerRound; m++) {
            Squad h = this.game.teams[this.fixtures[this.round][m][0]];
            Squad a = this.game.teams[this.fixtures[this.round][m][1]];
            TeamData hd = home;
            TeamData ad = away;
            if (m != own) {
                hd = new TeamData();
                ad = new TeamData();
                simulate(h, a, hd, ad, 0, 0, 7);
            }
            addScorers(h, hd);
            addScorers(a, ad);
            this.scores[this.round][m][0] = (byte) hd.goals;
            this.scores[this.round][m][1] = (byte) ad.goals;
        }
        this.tally(this.round + 1);
    }

    private static void addScorers(Squad squad, TeamData data) {
        // events holds triples of player index, minute and own-goal flag.
        for (int i = 0; i < data.events.size(); i += 3) {
            // Own goals are not credited to any player.
            if (!((Boolean) data.events.elementAt(i + 2)).booleanValue()) {
                squad.players[((Integer) data.events.elementAt(i)).intValue()].goals++;
            }
        }
    }

    // Rebuilds the standings from the results of the first `rounds` rounds.
    private void tally(int rounds) {
        int n = this.game.teamCount;
        this.standings = new Standing[n];
        for (int t = 0; t < n; t++) {
            this.standings[t] = new Standing();
        }
        for (int r = 0; r < rounds; r++) {
            for (int m = 0; m < this.matchesPerRound; m++) {
                for (int side = 0; side < 2; side++) {
                    Standing s = this.standings[this.fixtures[r][m][side]];
                    int goalsFor = this.scores[r][m][side];
                    int goalsAgainst = this.scores[r][m][1 - side];
                    s.played++;
                    s.goalsFor += goalsFor;
                    s.goalsAgainst += goalsAgainst;
                    if (goalsFor > goalsAgainst) {
                        s.won++;
                        s.points += 3;
                    } else if (goalsFor == goalsAgainst) {
                        s.drawn++;
                        s.points++;
                    } else {
                        s.lost++;
                    }
                }
            }
        }
        // Position counts clubs with a higher key, plus equal-keyed clubs with a lower index, so
        // positions run from 0 to n-1 without repeats.
        for (int t = 0; t < n; t++) {
            Standing s = this.standings[t];
            for (int u = 0; u < n; u++) {
                Standing o = this.standings[u];
                if (key(o) > key(s) || key(o) == key(s) && u < t) {
                    s.position++;
                }
            }
        }
    }

    // Orders by points, then goal difference, then goals for.
    private static int key(Standing s) {
        // 10 points, 12 scored and 15 conceded give 10000000 + 497000 + 12; the +500 keeps goal
        // difference from -500 up positive, and the order holds while goals stay under 1000.
        return s.points * 1000000 + (s.goalsFor - s.goalsAgainst + 500) * 1000 + s.goalsFor;
    }

    public static void simulate(Squad home, Squad away, TeamData h, TeamData a, int homeBonus, int awayBonus, int minutes) {
        Squad[] squads = {home, away};
        TeamData[] data = {h, a};
        int[] attack = new int[2];
        int[] defence = new int[2];
        for (int side = 0; side < 2; side++) {
            int sum = 0;
            for (int i = 0; i < 11; i++) {
                sum += squads[side].players[i].skill;
            }
            String f = Squad.FORMATIONS[squads[side].formation];
            // Formation digits at indices 2 and 4 set the shift: "4-4-2" gives 3*(4+4-8) = 0 and
            // "4-3-3" gives 3*(6+3-8) = 3, moving 3 points from defence to attack.
            int shift = 3 * (2 * (f.charAt(4) - '0') + f.charAt(2) - '0' - 8);
            int bonus = side == 0 ? homeBonus + 2 : awayBonus;
            attack[side] = sum / 11 + shift + bonus;
            defence[side] = sum / 11 - shift + bonus;
        }
        // Home possession is 45 plus a third of the strength gap plus 0 to 10, clamped to 30..70.
        h.possession = Math.max(30, Math.min(70, 45 + (attack[0] + defence[0] - attack[1] - defence[1]) / 3 + GameScreen.random(11)));
        a.possession = 100 - h.possession;
        for (int side = 0; side < 2; side++) {
            TeamData d = data[side];
            int edge = attack[side] - defence[1 - side];
            // Shots scale with attack over the opposing defence, so minutes 7 and equal strengths
            // give 10 to 15 shots; defence must be positive.
            d.shots = (3 + minutes + GameScreen.random(6)) * attack[side] / defence[1 - side];
            for (int i = 0; i < d.shots; i++) {
                if (GameScreen.random(100) < 40) {
                    d.shotsOnTarget++;
                    // Each shot is on target with 40% chance, and a shot on target scores with 30
                    // plus edge percent.
                    if (GameScreen.random(100) < 30 + edge) {
                        addGoal(d, scorer(squads[side]), false);
                    }
                }
            }
            // One time in 25 an extra goal flagged as an own goal is added, with player index 1 to
            // 10, and the shot is counted.
            if (GameScreen.random(25) == 0) {
                d.shots++;
                d.shotsOnTarget++;
                addGoal(d, 1 + GameScreen.random(10), true);
            }
            d.corners = d.shots / 3 + GameScreen.random(3);
            d.fouls = 8 + GameScreen.random(8);
            d.offsides = GameScreen.random(4);
            d.yellowCards = d.fouls / 6 + GameScreen.random(2);
            d.redCards = GameScreen.random(20) == 0 ? 1 : 0;
        }
        // Saves are the opponent's shots on target that did not score.
        h.saves = a.shotsOnTarget - a.goals;
        a.saves = h.shotsOnTarget - h.goals;
    }

    private static int scorer(Squad squad) {
        int sum = 0;
        for (int i = 0; i < 11; i++) {
            sum += SCORER_WEIGHTS[squad.players[i].position];
        }
        int r = GameScreen.random(sum);
        int i = 0;
        // Subtracts weights until the draw runs out, so weights 0, 1 and 3 with r=2 pass players 0
        // and 1 and pick player 2.
        while ((r -= SCORER_WEIGHTS[squad.players[i].position]) >= 0) {
            i++;
        }
        return i;
    }

    // Inserts the goal so that events stay in minute order.
    private static void addGoal(TeamData d, int player, boolean ownGoal) {
        int minute = 1 + GameScreen.random(90);
        Vector events = d.events;
        int i = 0;
        // Skips goals at or before this minute, so goals in the same minute keep their order of
        // scoring.
        while (i < events.size() && ((Integer) events.elementAt(i + 1)).intValue() <= minute) {
            i += 3;
        }
        events.insertElementAt(new Boolean(ownGoal), i);
        events.insertElementAt(new Integer(minute), i);
        // Three inserts at the same index, in reverse, leave the triple as player, minute and
        // flag.
        events.insertElementAt(new Integer(player), i);
        d.goals++;
    }

    public String[][] fixtureTable() {
        byte team = (byte) this.game.teamIndex;
        String[][] rows = new String[this.roundCount][2];
        for (int r = 0; r < this.roundCount; r++) {
            int m = this.matchIndex(r, team);
            byte[] f = this.fixtures[r][m];
            int side = f[0] == team ? 0 : 1;
            rows[r][0] = "" + (r + 1);
            // Opponent's name plus text 30 or 31 for a home or away match.
            rows[r][1] = this.game.teams[f[1 - side]].name + " " + GameScreen.text(30 + side);
            if (r < this.round) {
                rows[r][1] += " " + this.scores[r][m][0] + "-" + this.scores[r][m][1];
            }
        }
        return rows;
    }

    public String[][] roundTable(int r) {
        String[][] rows = new String[this.matchesPerRound][2];
        for (int m = 0; m < this.matchesPerRound; m++) {
            rows[m][0] = this.game.teams[this.fixtures[r][m][0]].name;
            rows[m][1] = this.game.teams[this.fixtures[r][m][1]].name;
            if (r < this.round) {
                rows[m][0] += " " + this.scores[r][m][0];
                rows[m][1] = this.scores[r][m][1] + " " + rows[m][1];
            }
        }
        return rows;
    }

    public String[][] standingsTable() {
        String[][] rows = new String[this.game.teamCount][];
        for (int t = 0; t < this.game.teamCount; t++) {
            Standing s = this.standings[t];
            // Rows are placed by position, so the array comes out sorted.
            rows[s.position] = new String[]{"" + (s.position + 1), this.game.teams[t].name, "" + s.played, "" + s.won,
                    "" + s.drawn, "" + s.lost, "" + s.goalsFor, "" + s.goalsAgainst, "" + s.points};
        }
        return rows;
    }

    public String[][] resultsTable() {
        // The last played round, so round must be at least 1.
        int r = this.round - 1;
        String[][] rows = new String[this.matchesPerRound][];
        for (int m = 0; m < this.matchesPerRound; m++) {
            rows[m] = new String[]{this.game.teams[this.fixtures[r][m][0]].name, "" + this.scores[r][m][0],
                    "" + this.scores[r][m][1], this.game.teams[this.fixtures[r][m][1]].name};
        }
        return rows;
    }

    public String[][] scorersTable() {
        int n = this.game.listSize;
        Player[] top = new Player[n];
        Squad[] clubs = new Squad[n];
        for (int t = 0; t < this.game.teamCount; t++) {
            Squad squad = this.game.teams[t];
            for (int p = 0; p < squad.players.length; p++) {
                Player player = squad.players[p];
                int i = 0;
                // Finds where the player fits among the top n; a player tied with listed ones goes
                // after them.
                while (i < n && top[i] != null && top[i].goals >= player.goals) {
                    i++;
                }
                // Players without goals never enter, and the entry pushed past place n drops off.
                if (player.goals > 0 && i < n) {
                    for (int j = n - 1; j > i; j--) {
                        top[j] = top[j - 1];
                        clubs[j] = clubs[j - 1];
                    }
                    top[i] = player;
                    clubs[i] = squad;
                }
            }
        }
        String[][] rows = new String[n][];
        for (int i = 0; i < n; i++) {
            rows[i] = top[i] == null ? new String[]{"", "", "", "", ""}
                    : new String[]{"" + (i + 1), top[i].name, clubs[i].name, "" + top[i].goals, GameScreen.text(26 + top[i].position)};
        }
        return rows;
    }

    void save(DataOutputStream out) throws IOException {
        out.writeByte(this.round);
        for (int r = 0; r < this.roundCount; r++) {
            for (int m = 0; m < this.matchesPerRound; m++) {
                out.write(this.fixtures[r][m]);
                out.write(this.scores[r][m]);
            }
        }
    }

    void load(DataInputStream in) throws IOException {
        this.round = in.readByte();
        for (int r = 0; r < this.roundCount; r++) {
            for (int m = 0; m < this.matchesPerRound; m++) {
                in.readFully(this.fixtures[r][m]);
                in.readFully(this.scores[r][m]);
            }
        }
        // Standings are not saved; they are rebuilt from the loaded scores.
        this.tally(this.round);
    }
}
