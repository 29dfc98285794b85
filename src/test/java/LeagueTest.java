/*
 * Tests the League built by loading a league file and picking team 0. They cover fixture
 * generation, the results and standings tables, scorer counts and a save/load round trip. Each
 * test takes a fresh league from newLeague. Results go in through recordResult, and the tests then
 * increment round by hand, always in that order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

public class LeagueTest {
    /**
     * Loads the league file with an empty second argument and selects team 0, the side the tests
     * treat as the player's squad; the competition is then cast to League.
     */
    private static League newLeague() {
        GameData game = new GameData();
        game.loadLeague("1d_league.bin", "");
        game.selectTeam(0);
        return (League) game.competition;
    }

    /**
     * The TeamData carry only goal counts and no events, so no scorer is credited; the home side
     * of the player's match always wins homeGoals to awayGoals.
     */
    private static void playRound(League league, int homeGoals, int awayGoals) {
        TeamData home = new TeamData();
        TeamData away = new TeamData();
        home.goals = homeGoals;
        away.goals = awayGoals;
        league.recordResult(home, away);
        league.round++;
    }

    @Test
    public void fixturesAreDoubleRoundRobin() {
        League league = newLeague();
        int n = league.game.teamCount;
        assertEquals(18, n);
        assertEquals(34, league.roundCount);
        // pairs[a][b] counts a hosting b; a double round robin needs every ordered pair once, so
        // 18 teams give 306 matches, 34 rounds of 9.
        int[][] pairs = new int[n][n];
        for (int r = 0; r < league.roundCount; r++) {
            // Every team must appear exactly once in each round.
            int[] seen = new int[n];
            for (int m = 0; m < league.matchesPerRound; m++) {
                byte[] f = league.fixtures[r][m];
                pairs[f[0]][f[1]]++;
                seen[f[0]]++;
                seen[f[1]]++;
            }
            for (int t = 0; t < n; t++) {
                assertEquals(1, seen[t]);
            }
        }
        for (int a = 0; a < n; a++) {
            for (int b = 0; b < n; b++) {
                assertEquals(a == b ? 0 : 1, pairs[a][b]);
            }
        }
    }

    @Test
    public void standingsFollowResults() {
        League league = newLeague();
        for (int r = 0; r < league.roundCount; r++) {
            // The fixture is read before playRound so it names the pairing just played, with team
            // 0 at home or away.
            byte[] f = league.fixtures[r][league.matchIndex(r, (byte) 0)];
            playRound(league, 5, 0);
            String[] row = league.resultsTable()[league.matchIndex(r, (byte) 0)];
            assertEquals("5", row[1]);
            assertEquals("0", row[2]);
            assertEquals(league.game.teams[f[0]].name, row[0]);
        }
        int n = league.game.teamCount;
        League.Standing[] byPlace = new League.Standing[n];
        // Every goal scored by one side is conceded by another, so goal differences over the whole
        // table must sum to zero.
        int goals = 0;
        for (int t = 0; t < n; t++) {
            League.Standing s = league.standings[t];
            byPlace[s.position] = s;
            assertEquals(34, s.played);
            assertEquals(s.played, s.won + s.drawn + s.lost);
            assertEquals(3 * s.won + s.drawn, s.points);
            goals += s.goalsFor - s.goalsAgainst;
        }
        assertEquals(0, goals);
        // byPlace is indexed by the 0-based position; each neighbour pair must be ordered by
        // points, then goal difference.
        for (int p = 1; p < n; p++) {
            League.Standing a = byPlace[p - 1];
            League.Standing b = byPlace[p];
            assertTrue(a.points > b.points || a.points == b.points && a.goalsFor - a.goalsAgainst >= b.goalsFor - b.goalsAgainst);
        }
        String[] first = league.standingsTable()[0];
        assertEquals("1", first[0]);
        // Column 0 of a standings row holds the 1-based place and column 8 the points.
        assertEquals(String.valueOf(byPlace[0].points), first[8]);
    }

    @Test
    public void scorersCountEventsButNotOwnGoals() {
        League league = newLeague();
        Squad squad = league.game.squad;
        int m = league.matchIndex(0, (byte) 0);
        boolean home = league.fixtures[0][m][0] == 0;
        Squad other = league.game.teams[league.fixtures[0][m][home ? 1 : 0]];
        TeamData mine = new TeamData();
        // Events are triples of player index, minute and own-goal flag: six goals by player 10 in
        // minutes 10 to 15, then an own goal naming player 5 at minute 80.
        for (int i = 0; i < 6; i++) {
            mine.events.addElement(new Integer(10));
            mine.events.addElement(new Integer(10 + i));
            mine.events.addElement(Boolean.FALSE);
        }
        mine.events.addElement(new Integer(5));
        mine.events.addElement(new Integer(80));
        mine.events.addElement(Boolean.TRUE);
        mine.goals = 7;
        TeamData theirs = new TeamData();
        league.recordResult(home ? mine : theirs, home ? theirs : mine);
        league.round++;
        assertEquals(6, squad.players[10].goals);
        // The own goal must not count for player 5 on either side.
        assertEquals(0, squad.players[5].goals);
        assertEquals(0, other.players[5].goals);
        String[] top = league.scorersTable()[0];
        assertEquals(squad.players[10].name, top[1]);
        assertEquals(squad.name, top[2]);
        assertEquals("6", top[3]);
    }

    @Test
    public void saveAndLoadRestoreTheLeague() throws Exception {
        League league = newLeague();
        for (int r = 0; r < 3; r++) {
            TeamData home = new TeamData();
            TeamData away = new TeamData();
            // Zero bonuses on both sides and a match length of 7 give a simulated result between
            // teams 0 and 1.
            League.simulate(league.game.teams[0], league.game.teams[1], home, away, 0, 0, 7);
            league.recordResult(home, away);
            league.round++;
        }
        // The swap makes the saved squad order differ from the loaded file, so the check further
        // down shows that order survives the round trip.
        league.game.squad.swap(9, 13);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        league.game.save(new DataOutputStream(bytes));
        GameData game = new GameData();
        game.load(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        League loaded = (League) game.competition;
        assertEquals(0, game.teamIndex);
        assertEquals(3, loaded.round);
        assertArrayEquals(league.fixtureTable(), loaded.fixtureTable());
        assertArrayEquals(league.resultsTable(), loaded.resultsTable());
        assertArrayEquals(league.standingsTable(), loaded.standingsTable());
        assertArrayEquals(league.scorersTable(), loaded.scorersTable());
        assertEquals(league.game.squad.players[9].name, game.squad.players[9].name);
        assertEquals(league.game.squad.players[13].name, game.squad.players[13].name);
        // Round 10 has not been played yet, so this compares fixtures only.
        assertArrayEquals(league.roundTable(10), loaded.roundTable(10));
    }
}
