import javax.microedition.lcdui.Graphics;

/** A club's badge: a shield in the club colour with the first character of its name. */
public final class TeamBadge {
    public void draw(float x, float y, int team, int frame, Graphics g) {
        Squad squad = GameScreen.gameData.teams[team];
        g.setColor(squad.color);
        g.fillRoundRect((int) x, (int) y, 30, 30, 10, 10);
        g.setColor(0xFFFFFF);
        g.drawRoundRect((int) x, (int) y, 29, 29, 10, 10);
        g.drawString(squad.name.substring(0, 1), (int) x + 15, (int) y + 7, Graphics.HCENTER | Graphics.TOP);
    }
}
