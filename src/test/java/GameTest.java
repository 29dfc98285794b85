/*
 * Drives the whole game through its menus with simulated keys and checks the resulting screen
 * states, settings and match statistics. Each test starts the MIDlet in the emulator's headless
 * runner on a 240 by 320 device, clears the engine's running flag, and advances the game one step
 * per key press. Afterwards the MIDlet is destroyed and every record store deleted. Helpers chain
 * the common routes: startFriendly and startLeague reach a team's menu, playFromSettings goes
 * through the pre-match pages into a match, and playMatch steps until the league screen is current
 * again.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs, run in-process: the MIDlet is started headless as the emulator starts it, keys are pressed on its canvas. */
public class GameTest {
    private Engine engine;
    private LeagueGameScreen screen;

    @Before
    public void start() throws Exception {
        // Clearing the static midlet lets startApp build a fresh game instead of returning early.
        MidletHost.midlet = null;
        org.microemu.app.Headless.main(new String[]{"--resizableDevice", "240", "320", "--appclassloader", "system", "MidletHost"});
        this.engine = GameScreen.engine;
        // The running flag is cleared as destroyApp does, and the test then moves the game on
        // itself through step().
        this.engine.running = false;
        Thread.sleep(120);
        this.screen = (LeagueGameScreen) this.engine.screens[2];
    }

    @After
    public void stop() throws Exception {
        // destroyApp saves the settings into a record store. Deleting every store afterwards keeps
        // one test's saved data out of the next.
        MidletHost.midlet.destroyApp(true);
        String[] stores = javax.microedition.rms.RecordStore.listRecordStores();
        // listRecordStores returns null when no store exists, hence the null check.
        for (int i = 0; stores != null && i < stores.length; i++) {
            javax.microedition.rms.RecordStore.deleteRecordStore(stores[i]);
        }
    }

    private void press(int action) {
        // A negative value is passed on as a raw key code; any other is a game action that
        // getKeyCode maps to the device's code. One step() follows each press so the game handles
        // it.
        this.engine.keyPressed(action < 0 ? action : this.engine.getKeyCode(action));
        this.engine.step();
    }

    private void ok() {
        this.press(Engine.SOFT_LEFT);
    }

    private void back() {
        this.press(Engine.SOFT_RIGHT);
    }

    private void down(int times) {
        for (int i = 0; i < times; i++) {
            this.press(Canvas.DOWN);
        }
    }

    // Moves the menu cursor down and presses fire.
    private void choose(int downs) {
        this.down(downs);
        this.press(Canvas.FIRE);
    }

    // The settings as the MIDlet writes them: sound, volume, game mode, difficulty, match length, paid-mode bits.
    private int[] settings(LeagueGameScreen screen) throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        // Writes the screen's settings to memory and reads back the first six ints, so a test can
        // compare them as one array.
        screen.writeSettings(new java.io.DataOutputStream(bytes));
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray()));
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = in.readInt();
        }
        return values;
    }

    private void playMatch() {
        // Steps at most 100 times, so a match that never returns to the league screen fails the
        // next assertion instead of hanging.
        for (int i = 0; i < 100 && this.engine.current != this.screen; i++) {
            this.engine.step();
        }
    }

    // From the main menu: the friendly's trial notice, your team (the first), the opponent (the next).
    private void startFriendly() {
        this.choose(0);
        assertEquals(28, this.screen.state);
        this.ok();
        assertEquals(5, this.screen.state);
        this.press(Canvas.FIRE);
        this.press(Canvas.FIRE);
        assertEquals(1, this.screen.state);
    }

    // From the main menu: the league's trial notice, your team (the first), the intro.
    private League startLeague() {
        this.choose(1);
        this.ok();
        this.press(Canvas.FIRE);
        assertEquals(8, this.screen.state);
        this.ok();
        return (League) GameScreen.gameData.competition;
    }

    // From a match's settings: the settings, both instruction pages, the match.
    private void playFromSettings() {
        assertEquals(12, this.screen.state);
        this.ok();
        assertEquals(13, this.screen.state);
        this.ok();
        this.ok();
        assertTrue(this.engine.current instanceof MatchScreen);
        this.playMatch();
    }

    @Test
    public void startsOnMainMenuWithMusic() {
        assertEquals(0, this.screen.state);
        assertEquals(1, MidletHost.sound.tune);
        assertTrue(MidletHost.sound.playing);
    }

    // Presses OK on a prompt until it leaves the screen: through its pages and, for a purchase, the billing answer.
    private void confirm() {
        int state = this.screen.state;
        // At most six OK presses, stopping as soon as the state changes.
        for (int i = 0; i < 6 && this.screen.state == state; i++) {
            this.ok();
        }
    }

    @Test
    public void optionsComeBackAfterExitAndRestart() throws Exception {
        this.choose(4);
        assertEquals(2, this.screen.state);
        // Right on the first option row switches the music off at once.
        this.press(Canvas.RIGHT);
        assertTrue(!MidletHost.sound.playing);
        this.down(1);
        this.press(Canvas.LEFT);
        this.ok();
        assertEquals(0, this.screen.state);
        this.choose(4);
        assertTrue(!this.engine.running);
        // The settings are read from a newly built LeagueGameScreen, not from the running one.
        assertArrayEquals(new int[]{1, 4, 1, 1, 2, 7}, this.settings(new LeagueGameScreen()));
    }

    @Test
    public void expertModeWhileLockedAsksToBuyAndFallsBackWhenUnpaid() throws Exception {
        this.choose(4);
        this.down(2);
        this.press(Canvas.LEFT);
        this.ok();
        assertEquals(28, this.screen.state);
        this.confirm();
        assertEquals(0, this.screen.state);
        // These values come from the running screen.
        assertArrayEquals(new int[]{0, 5, 1, 1, 2, 7}, this.settings(this.screen));
    }

    @Test
    public void helpAndAboutShowTextAndReturn() {
        this.choose(5);
        assertEquals(3, this.screen.state);
        this.ok();
        assertEquals(0, this.screen.state);
        this.choose(1);
        assertEquals(4, this.screen.state);
        this.ok();
        assertEquals(0, this.screen.state);
    }

    @Test
    public void moreGamesOpensThePortalAndQuits() throws Exception {
        final StringBuffer messages = new StringBuffer();
        org.microemu.app.ui.Message.addListener(new org.microemu.app.ui.MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                messages.append(text);
            }
        });
        this.choose(7);
        assertTrue(!this.engine.running);
        // Polls up to 50 times at 20 ms, one second in all, for a message containing the portal
        // address.
        for (int i = 0; i < 50 && messages.indexOf("portal") < 0; i++) {
            Thread.sleep(20);
        }
        assertTrue(messages.toString(), messages.indexOf("http://portal.example/") >= 0);
    }

    @Test
    public void friendlyPlaysTrialMatchThenAsksToBuy() {
        this.startFriendly();
        this.choose(1);
        this.playFromSettings();
        assertEquals(16, this.screen.state);
        TeamData home = this.screen.homeTeam;
        TeamData away = this.screen.awayTeam;
        // The two possession figures sum to 100, goals never exceed shots on target, which never
        // exceed shots, and each goal adds three entries to events: player, minute and own-goal
        // flag.
        assertEquals(100, home.possession + away.possession);
        assertTrue(home.goals <= home.shotsOnTarget && home.shotsOnTarget <= home.shots);
        assertEquals(3 * away.goals, away.events.size());
        this.press(Canvas.FIRE);
        assertEquals(15, this.screen.state);
        this.back();
        this.choose(1);
        assertEquals(13, this.screen.state);
        this.ok();
        this.ok();
        this.playMatch();
        assertEquals(16, this.screen.state);
        this.ok();
        assertEquals(28, this.screen.state);
        this.back();
        assertEquals(0, this.screen.state);
        this.choose(0);
        assertEquals(28, this.screen.state);
    }

    @Test
    public void paidFriendlyUnlocks() throws Exception {
        this.startFriendly();
        this.choose(1);
        this.playFromSettings();
        this.ok();
        // SmsSender.paid is static, so the finally block resets it and a failing confirm cannot
        // leave later tests paid.
        SmsSender.paid = true;
        try {
            this.confirm();
        } finally {
            SmsSender.paid = false;
        }
        assertEquals(0, this.screen.state);
        assertEquals(14, this.settings(this.screen)[5]);
        this.press(Canvas.FIRE);
        assertEquals(5, this.screen.state);
    }

    @Test
    public void squadSwapsOnlyWhereAllowedAndFormationStays() {
        this.startFriendly();
        Squad squad = GameScreen.gameData.squad;
        // Players are held by reference, and the identity checks show which places a swap left
        // alone.
        Player goalkeeper = squad.player(0);
        Player second = squad.player(2);
        this.press(Canvas.FIRE);
        this.press(Canvas.FIRE);
        assertEquals(6, this.screen.state);
        this.choose(0);
        this.choose(1);
        assertTrue(squad.player(0) == goalkeeper);
        this.press(Canvas.UP);
        this.press(Canvas.FIRE);
        this.choose(1);
        this.choose(1);
        assertTrue(squad.player(1) == second);
        this.ok();
        assertEquals(1, this.screen.state);
        int formation = squad.formation;
        this.choose(1);
        assertEquals(7, this.screen.state);
        this.choose(1);
        assertEquals(1, this.screen.state);
        // The formation moves on by one with wrap-around: from index 5, the last of six, it goes
        // to 0.
        assertEquals((formation + 1) % Squad.FORMATIONS.length, squad.formation);
    }

    @Test
    public void leagueShowsTablesRecordsTheMatchAndOffersToSave() {
        League league = this.startLeague();
        assertEquals(8, this.screen.state);
        this.press(Canvas.FIRE);
        this.press(Canvas.FIRE);
        assertEquals(9, this.screen.state);
        this.press(Canvas.FIRE);
        this.back();
        this.back();
        assertEquals(8, this.screen.state);
        this.choose(1);
        assertEquals(10, this.screen.state);
        this.back();
        this.choose(1);
        assertEquals(26, this.screen.state);
        this.ok();
        this.press(Canvas.LEFT);
        this.choose(2);
        this.playFromSettings();
        assertEquals(14, this.screen.state);
        assertEquals(1, league.round);
        // The result row for team 0's first match holds the two scores in cells 1 and 2, which are
        // compared as text with the match's goals.
        String[] result = league.resultsTable()[league.matchIndex(0, (byte) 0)];
        TeamData home = this.screen.homeTeam;
        assertEquals(home.goals + " " + this.screen.awayTeam.goals, result[1] + " " + result[2]);
        this.choose(1);
        assertEquals(11, this.screen.state);
        this.back();
        assertEquals(14, this.screen.state);
    }

    // Whether the canvas shows the game's picture, not the loading screen.
    private boolean showsGame() {
        // Paints the canvas into a screen-sized image and compares it pixel for pixel with the
        // engine's buffer; they match only when the canvas shows the buffer.
        javax.microedition.lcdui.Image shown = javax.microedition.lcdui.Image.createImage(240, 320);
        this.engine.paint(shown.getGraphics());
        int[] pixels = new int[240 * 320];
        int[] game = new int[240 * 320];
        shown.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        this.engine.buffer.getRGB(game, 0, 240, 0, 0, 240, 320);
        return java.util.Arrays.equals(pixels, game);
    }

    @Test
    public void continueLoadsTheSavedLeague() {
        this.choose(2);
        assertEquals(26, this.screen.state);
        this.ok();
        // A two-byte record goes into the league store before fire is pressed; the test then
        // expects the state unchanged and the game picture on screen.
        Storage.write("league", new byte[]{0, 1});
        this.press(Canvas.FIRE);
        assertEquals(26, this.screen.state);
        assertTrue(this.showsGame());
        this.ok();
        this.press(Canvas.UP);
        this.press(Canvas.UP);
        this.startLeague();
        this.back();
        assertEquals(19, this.screen.state);
        this.press(Canvas.FIRE);
        assertEquals(0, this.screen.state);
        this.choose(1);
        assertEquals(8, this.screen.state);
        this.ok();
        assertEquals(0, GameScreen.gameData.teamIndex);
        assertTrue(GameScreen.gameData.competition instanceof League);
    }

    @Test
    public void quickMatchFromTheLeagueComesBackToIt() {
        this.startLeague();
        this.choose(1);
        this.choose(2);
        assertEquals(13, this.screen.state);
        this.ok();
        this.ok();
        this.playMatch();
        assertEquals(8, this.screen.state);
    }

    @Test
    public void paidLeagueRunsToSeasonEnd() {
        League league = this.startLeague();
        SmsSender.paid = true;
        this.down(2);
        try {
            // Plays one league match per pass while the state stays 8, confirming the prompt
            // whenever state 28 appears; with paid set, the loop runs on to the last round.
            while (this.screen.state == 8) {
                this.press(Canvas.FIRE);
                this.playFromSettings();
                assertEquals(14, this.screen.state);
                this.ok();
                if (this.screen.state == 28) {
                    this.confirm();
                }
            }
        } finally {
            SmsSender.paid = false;
        }
        assertEquals(18, this.screen.state);
        // The round counter ends equal to roundCount.
        assertEquals(league.roundCount, league.round);
        this.ok();
        this.choose(1);
        assertEquals(20, this.screen.state);
        this.back();
        this.ok();
        assertEquals(0, this.screen.state);
    }
}
