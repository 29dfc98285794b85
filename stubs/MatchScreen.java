import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Stand-in for the game's real-time match engine and renderer, which is not rebuilt here. It computes the match from its input
 * with League.simulate: the two squads (players and formation), which side the phone plays (side 0), the difficulty
 * (0 easy, 1 normal, 2 hard) for that side, aiLevel (0-3) for the computer's side, and minutes, the match length, which scales how
 * much play there is. It then shows the score minute by minute (fire or the left soft key skips to the end) and hands the two
 * sides' TeamData back to the league screen. gameMode (normal or expert control) only steers live control and is not used here.
 */
public final class MatchScreen extends GameScreen {
    private int home;
    private int away;
    private int homeBonus;
    private int awayBonus;
    private int minutes;
    private int minute;
    private TeamData homeData;
    private TeamData awayData;

    public void startMatch(int home, int away, int homeSide, int awaySide, int gameMode, int minutes, int difficulty, int aiLevel) {
        this.home = home;
        this.away = away;
        this.minutes = minutes;
        int playerBonus = (1 - difficulty) * 10;
        this.homeBonus = homeSide == 0 ? playerBonus : aiLevel * 5;
        this.awayBonus = awaySide == 0 ? playerBonus : aiLevel * 5;
    }

    // A match of the chosen team, at home, against a club the screen picks.
    public void startQuickMatch(int team, int difficulty, int aiLevel) {
        int opponent = random(gameData.teamCount - 1);
        this.startMatch(team, opponent >= team ? opponent + 1 : opponent, 0, 1, 0, 5, difficulty, aiLevel);
    }

    public void load() {
        this.homeData = new TeamData();
        this.awayData = new TeamData();
        League.simulate(gameData.teams[this.home], gameData.teams[this.away], this.homeData, this.awayData, this.homeBonus,
                this.awayBonus, this.minutes);
        this.minute = 0;
        drawBackground(false);
    }

    public void update() {
        this.minute = engine.key == Canvas.FIRE || engine.key == Engine.SOFT_LEFT ? 90 : this.minute + 1;
        if (this.minute > 90) {
            LeagueGameScreen league = (LeagueGameScreen) engine.screens[2];
            league.homeTeam = this.homeData;
            league.awayTeam = this.awayData;
            engine.show(league);
            return;
        }
        clearArea(0, 0, 240, 320);
        Graphics g = graphics;
        textFont.drawPlain(this.minute + "'", 120, 50, Graphics.HCENTER | Graphics.TOP, true, g);
        this.drawSide(g, gameData.teams[this.home], gameData.teams[this.away], this.homeData, 60);
        this.drawSide(g, gameData.teams[this.away], gameData.teams[this.home], this.awayData, 180);
        engine.redraw = true;
    }

    private void drawSide(Graphics g, Squad squad, Squad other, TeamData data, int x) {
        int goals = 0;
        int y = 130;
        for (int i = 0; i < data.events.size(); i += 3) {
            int eventMinute = ((Integer) data.events.elementAt(i + 1)).intValue();
            if (eventMinute <= this.minute) {
                boolean ownGoal = ((Boolean) data.events.elementAt(i + 2)).booleanValue();
                Player scorer = (ownGoal ? other : squad).player(((Integer) data.events.elementAt(i)).intValue());
                g.drawString(MatchEvent.describe(scorer, eventMinute, ownGoal), x, y, Graphics.HCENTER | Graphics.TOP);
                y += 16;
                goals++;
            }
        }
        textFont.drawPlain(squad.name, x, 80, Graphics.HCENTER | Graphics.TOP, false, g);
        textFont.drawPlain("" + goals, x, 102, Graphics.HCENTER | Graphics.TOP, true, g);
    }
}
