/*
 * Runs the front-end menus of a football game as a numbered state machine. setState builds the
 * widgets for a state. update polls them each frame and picks the next state. changeState tears
 * down the current screen, records previousState and calls setState. The flows cover friendly,
 * league and quick matches, options, help, squad and formation editing, league tables, post-match
 * stats, a save prompt and a purchase prompt. Step counters such as friendlyStep, leagueStep and
 * quickMatchStep let one state be re-entered at its next step; the team picker (state 5) hands its
 * result back through selectedIndex and nextState. Settings persist to the "settings" record and
 * league progress to the "league" record.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * The state field selects both the widgets setState builds and the input update handles; the
 * values used are 0 to 16, 18 to 20 and 26 to 28.
 */
public final class LeagueGameScreen extends GameScreen {
    /**
     * Guards the one-time table and sprite setup in load, so reloading the screen after a match
     * skips it.
     */
    private boolean initialized = false;
    private TextPanel titleBox;
    private SoftKey backKey;
    private SoftKey okKey;
    private TextPanel hintBox;
    /**
     * Holds every widget added through addComponent; disposeComponents disposes and empties it,
     * and pollComponents polls each entry in order.
     */
    private Vector components = new Vector();
    /**
     * Set by createHintPanel from the options frame width and reused by onChange as the wrap width
     * for the game-mode hint.
     */
    private int hintWidth;
    /**
     * Kept in step with opponentSquad by setOpponent; drawScoreboard and match start read the
     * index, while buildStats and the scoreboard names read the squad.
     */
    private int opponentIndex;
    private Squad opponentSquad;
    /**
     * States entered after the purchase prompt is confirmed or cancelled; showPurchase sets both
     * before switching to state 28.
     */
    private int purchaseConfirmState;
    private int purchaseCancelState;
    // Bits 1, 2 and 4 lock the paid modes; bits 8 and 16 mark their trial as used.
    private int startZ;
    /**
     * Holds 1, 2 or 4, the lock bit of the mode on offer, so a successful send can clear exactly
     * that bit from startZ; state 28 maps it to smsTier 1, 2 or 3 and resets it to 0 afterwards.
     */
    private int purchaseTier;
    /**
     * Step within the purchase state 28: 0 shows the prompt with OK and back, 1 performs the send
     * on the next frame, 2 shows the outcome with OK only.
     */
    private int subState;
    /**
     * The text panel built for state 28; update scrolls it page by page and checks atEnd before
     * accepting OK.
     */
    private TextPanel confirmBox;
    /**
     * smsPrice, smsTier and smsCount are the three values handed to SmsSender.send; price and
     * count are fixed in the constructor, the tier comes from purchaseTier.
     */
    private int smsPrice;
    private int smsTier;
    private int smsCount;
    /**
     * True only when the text queued for state 28 offers a purchase rather than a trial notice; a
     * trial notice sends OK straight to the confirm state, a pending purchase moves on to the send
     * step.
     */
    private boolean purchasePending;
    /**
     * Result of the last send, read in substate 2 of state 28 to choose between the confirm and
     * cancel states.
     */
    private boolean smsSent;
    /**
     * Index of the sound row in the options list: 0 or 1, with 1 turning playing sound off in the
     * constructor.
     */
    int soundOption;
    /**
     * Index 0 to 9 of the volume row; it is applied as (volume + 1) * 10, so the default 5 gives
     * 60 and 9 gives 100.
     */
    private int volume;
    /**
     * The menu currently shown; in states 1 and 8 it survives a visit to a sub-screen, because
     * changeState only disposes the back key for those states.
     */
    private MenuDialog activeDialog;
    /**
     * Mode 0 or 1 from the third option row; mode 0 is gated by lock bit 4, and a cancelled or
     * failed purchase forces it back to 1.
     */
    private int gameMode;
    private int mainMenuCursor = 0;
    /**
     * Read by states 14 and 16 after a match: 0 builds the result screen, 1 moves on (to the save
     * prompt or the main menu); it is public and assigned outside this class.
     */
    public int choice;
    /**
     * Match results read after play: goals and events for the scoreboard and stats, plus the team
     * stat counters in buildStats; recordResult takes both.
     */
    public TeamData homeTeam;
    public TeamData awayTeam;
    /**
     * Friendly flow step: 0 opens the own-team picker, 1 takes that pick and opens the opponent
     * picker, 2 builds the friendly menu, 3 re-lays out the kept menu.
     */
    private int friendlyStep;
    private int friendlyMenuCursor;
    /**
     * State a quick match returns to: the main menu when started there, the league menu when
     * started from it.
     */
    private int returnState;
    private int quickMatchStep;
    /**
     * Team chosen in the picker, or -1 when the picker was left with back; each caller checks for
     * -1 before using it.
     */
    private int selectedIndex;
    private String title;
    /**
     * Team the picker marks as already taken, or -1 for none; set to the player's team before the
     * opponent is picked.
     */
    private int preselectedIndex;
    /**
     * League flow step: 0 loads the league and opens the team picker, 1 shows the intro text, 2
     * builds the league menu, 3 re-lays it out, 4 shows the summary after loading a save.
     */
    private int leagueStep;
    private int leagueMenuCursor;
    private League league;
    /**
     * fixturesStep 0 lists all rounds and 1 lists the matches of fixturesRound, which starts at
     * the current round.
     */
    private int fixturesStep;
    private int fixturesRound;
    /**
     * State the results screen (11) and its no-results message return to: the league menu or the
     * league post-match screen.
     */
    private int returnFromState;
    private int formationY;
    String matchTitle;
    /**
     * True for friendlies, where the AI row of the match setup list can be edited, and false in
     * the league, where rollAiLevel picks it.
     */
    private boolean aiLevelSelectable;
    /**
     * AI level 0 to 3, from rollAiLevel or from the third match setup row, passed unchanged to the
     * match.
     */
    private int aiLevel;
    int difficulty;
    /**
     * Index into MATCH_DURATIONS; the default 2 selects 7.
     */
    private int matchDurationIndex;
    /**
     * Five match lengths chosen by the first match setup row, whose five entries match these
     * positions one to one.
     */
    private static int[] MATCH_DURATIONS = {3, 5, 7, 10, 15};
    /**
     * Page of the pre-match instructions: on 0, OK moves to the second page; on 1, OK starts the
     * match.
     */
    private int instructionsPage;
    /**
     * State handed to launchMatch, where play returns after the match: 16 for friendlies, 14 for
     * league games, returnState for quick matches.
     */
    private int postMatchState;
    /**
     * 0 for full matches, which get mode-specific help and startMatch; 1 for quick matches, which
     * get help 3 and startQuickMatch.
     */
    private int matchType;
    private String statsTitle;
    /**
     * Ensures the league post-match screen records the result and advances the round once, since
     * state 14 is rebuilt whenever play comes back from the stats or results screens.
     */
    private boolean resultRecorded;
    /**
     * Remembered cursor of the post-match list, so returning from stats or results puts the
     * highlight back on the same entry.
     */
    private int afterMatchCursor;
    /**
     * Season-end step: 0 shows the final summary, 1 offers standings or scorers; seasonEndCursor
     * restores the list highlight.
     */
    private int seasonEndStep;
    private int seasonEndCursor;
    /**
     * Selects the save prompt choices: 0 has three entries (save, leave, back to the league menu),
     * 1 has only the first two.
     */
    private int saveDialogType;
    private int messageReturnState;
    /**
     * Geometry and content of the message dialog; showMessage fills them, setState 26 draws them
     * and changeState clears dialogItems.
     */
    private int dialogWidth;
    private int dialogHeight;
    private int dialogSidePadding;
    private int dialogPadding;
    private Object[] dialogItems;

    /**
     * Updates the chosen team and redraws its badge at once, so the header matches the pick.
     */
    private static void selectTeam(int team) {
        gameData.selectTeam(team);
        LeagueGameScreen.drawTeamBadge();
    }

    /**
     * Draws only when game data exists, a team has been chosen (index 0 or more) and the badge
     * sprite in slot 4 is loaded; otherwise the header is left as is.
     */
    private static void drawTeamBadge() {
        TeamBadge badge;
        if (gameData != null && gameData.teamIndex >= 0 && (badge = (TeamBadge) Resources.sprites[4]) != null) {
            badge.draw(4.0f, 2.0f, gameData.teamIndex, 0, graphics);
            engine.redraw = true;
        }
    }

    /**
     * Picks a text by the squad's rank: rank 0 gives text 66, ranks below three quarters of
     * teamCount give text 67 with the 1-based rank, others give text 68. With 18 teams the limit
     * is 18 / 4 * 3 = 12, so rank 5 shows "6" and rank 12 falls to text 68.
     */
    private static String rankText() {
        String target;
        byte rank = gameData.squad.rank;
        if (rank == 0) {
            target = text(66);
        } else if (rank < gameData.teamCount / 4 * 3) {
            target = format(67, "" + (rank + 1));
        } else {
            target = text(68);
        }
        return target;
    }

    /**
     * Formats the round label with text 6; callers pass 1-based numbers, such as league.round + 1.
     */
    private static String roundText(int round) {
        return format(6, "" + round);
    }

    /**
     * Serializes gameData into memory and writes it as the "league" record; any failure is
     * swallowed, so a failed save is silent, and both streams are closed in finally either way.
     */
    private static void saveLeague() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            gameData.save(dataOutputStream);
            writeRecord("league", byteArrayOutputStream.toByteArray());
        }
        catch (Exception exception) {
        }
        finally {
            try {
                byteArrayOutputStream.close();
            }
            catch (Exception exception) {
            }
            try {
                dataOutputStream.close();
            }
            catch (Exception exception) {}
        }
    }

    /**
     * The caller must queue the prompt text in TextPanel first, because setState 28 builds
     * confirmBox from TextPanel.build().
     */
    private void showPurchase(int confirmState, int cancelState) {
        this.purchaseConfirmState = confirmState;
        this.purchaseCancelState = cancelState;
        this.changeState(28);
    }

    /**
     * Each call indexes a 14-entry table in which 0 fills nine slots, 1 and 2 two each and 3 one,
     * so an even draw gives level 0 nine times in fourteen and level 3 once.
     */
    private void rollAiLevel() {
        this.aiLevel = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 2, 2, 3}[random(14)];
    }

    /**
     * Wraps the text to 180 - 14 - 14 = 152 pixels inside a fixed 180 by 124 dialog; OK in state
     * 26 then returns to returnTo.
     */
    private void showMessage(int textId, int returnTo) {
        String message = text(textId);
        this.dialogWidth = 180;
        this.dialogHeight = 124;
        this.dialogSidePadding = 14;
        this.dialogPadding = 16;
        this.dialogItems = new Object[]{smallFont, wrap(message, smallFont, this.dialogWidth - this.dialogSidePadding - this.dialogSidePadding)};
        this.messageReturnState = returnTo;
        this.changeState(26);
    }

    /**
     * Tears down the old state's widgets before building the new one, then records previousState
     * so screens can go back with changeState(previousState). Calling it with the current state
     * rebuilds that screen and sets previousState to the state itself, which is why the fixtures
     * screen goes back to 8 by number.
     */
    private void changeState(int newState) {
        System.gc();
        switch (this.state) {
            // State 5 disposes its picker dialog and falls into state 1's teardown, which keeps
            // the menu and drops only the back key.
            case 5:
                this.disposeDialog();
            case 1:
                this.disposeBackKey();
                break;
            case 2:
                // Option values are copied into fields before the list is disposed; this is how
                // the options screen stores its edits, and the hint panel is then dropped with the
                // list.
                this.soundOption = this.optionList.value(0);
                this.volume = this.optionList.value(1);
                this.gameMode = this.optionList.value(2);
                this.hintBox = null;
                this.disposeOptionList();
            // Help screens and the options screen that falls through here all drop their text
            // widgets and OK key.
            case 3:
            case 4:
                this.disposeComponents(true);
                this.disposeOkKey();
                break;
            case 6:
                this.disposeTable();
                this.disposeComponents(true);
                this.disposeOkKey();
                break;
            case 7:
                // The formation screen releases its two images and repaints the background and
                // badge itself, since it adds no components for disposeComponents to redraw.
                releaseImages(11, 12);
                this.disposeOptionList();
                drawBackground(true);
                LeagueGameScreen.drawTeamBadge();
                break;
            case 8:
                this.disposeComponents(true);
                this.disposeOkKey();
                this.disposeBackKey();
                this.disposeOptionList();
                break;
            // The stats screen clears its title and then shares the table teardown of the
            // fixtures, standings, results and scorers screens.
            case 15:
                this.statsTitle = null;
            case 9:
            case 10:
            case 11:
            case 20:
                this.disposeTable();
                this.disposeComponents(true);
                this.disposeBackKey();
                break;
            case 12:
                // The match setup choices are saved here, so leaving by back also keeps edits; the
                // AI row is read back only when it was editable.
                this.matchDurationIndex = this.optionList.value(0);
                this.difficulty = this.optionList.value(1);
                if (this.aiLevelSelectable) {
                    this.aiLevel = this.optionList.value(2);
                }
                this.disposeComponents(true);
                this.disposeBackKey();
                this.disposeOkKey();
                break;
            case 13:
                // Releases both instruction images, as page two swaps image 13 for 14.
                releaseImages(13, 14);
                this.disposeComponents(true);
                this.disposeOkKey();
                break;
            case 14:
                if (this.optionList != null) {
                    // Saves the post-match highlight so rebuilding state 14 after stats or results
                    // restores it.
                    this.afterMatchCursor = this.optionList.cursor;
                }
                this.disposeOptionList();
                this.disposeComponents(true);
                this.disposeOkKey();
                break;
            case 16:
            // States 16 and 18 drop the OK key, then share the list and component cleanup of the
            // save prompt, which has no OK key.
            case 18:
                this.disposeOkKey();
            case 19:
                this.disposeOptionList();
                this.disposeComponents(true);
                break;
            case 26:
                this.disposeComponents(true);
                this.disposeOkKey();
                this.dialogItems = null;
                break;
            case 28:
                // The purchase panel is disposed explicitly because it was also kept in
                // confirmBox.
                this.confirmBox.dispose();
                this.confirmBox = null;
                this.disposeComponents(true);
                this.disposeBackKey();
                this.disposeOkKey();
                break;
            default:
                break;
        }
        System.gc();
        this.previousState = this.state;
        this.setState(newState);
    }

    /**
     * Builds the widgets for newState with no teardown; load calls it directly to rebuild the
     * current screen. Branches that end in changeState return early and skip the final redraw
     * flag, which the nested changeState sets anyway.
     */
    private void setState(int newState) {
        System.gc();
        this.state = newState;
        stateSwitch:
        switch (this.state) {
            case 0:
                // The main menu resets game data and drops league and opponent, so every flow
                // started here begins clean; an existing menu is only re-laid out, which keeps its
                // cursor.
                resetScreen();
                gameData.reset();
                this.opponentSquad = null;
                this.league = null;
                drawBackground(true);
                if (this.activeDialog == null) {
                    // update maps the poll result 0 to 8 to these entries in order: friendly,
                    // league, load, quick match, options, two help entries, an external link and
                    // exit; the empty string fills one position.
                    this.openMenu(new Object[]{text(36), text(0), text(38), text(39), text(40), text(1), text(2), text(42),
                            "", text(35)}, new byte[]{});
                    this.activeDialog.setCursor(this.mainMenuCursor);
                }
                this.activeDialog.layout();
                break;
            case 1:
                // Any exception while building the friendly flow breaks to the shared redraw at
                // the end instead of propagating.
                try {
                    switch (this.friendlyStep) {
                        case 0:
                            // Shows a loading text briefly, then opens the own-team picker with
                            // nextState pointing back here; the step is advanced first so the
                            // picker's return lands in step 1.
                            engine.redraw = false;
                            engine.beginLoading();
                            showLoadingText("");
                            engine.endLoading();
                            this.preselectedIndex = -1;
                            this.title = text(61);
                            this.nextState = this.state;
                            this.friendlyStep++;
                            this.changeState(5);
                            return;
                        case 1:
                            // Back in the picker leaves the flow for the main menu; otherwise the
                            // chosen team is set and marked so the opponent picker shows it as
                            // taken.
                            if (this.selectedIndex == -1) {
                                this.changeState(0);
                                return;
                            }
                            this.friendlyStep++;
                            this.preselectedIndex = this.selectedIndex;
                            LeagueGameScreen.selectTeam(this.selectedIndex);
                            gameData.side = 0;
                            this.title = text(62);
                            this.nextState = this.state;
                            this.changeState(5);
                            return;
                        case 2:
                            // Back in the opponent picker also abandons the flow; otherwise the
                            // friendly menu is built and the step moves to 3 for later re-entries.
                            if (this.selectedIndex == -1) {
                                this.changeState(0);
                                break;
                            }
                            this.setOpponent(this.selectedIndex);
                            this.openMenu(new Object[]{text(0), new Object[]{text(44), text(46), text(4)}, text(45), text(1)},
                                    new byte[]{});
                            this.createBackKey(5);
                            this.activeDialog.setCursor(this.friendlyMenuCursor);
                            this.activeDialog.layout();
                            this.friendlyStep++;
                            break stateSwitch;
                        case 3:
                            // Step 3 reuses the menu kept by changeState and only restores the
                            // back key it disposed.
                            this.activeDialog.layout();
                            this.createBackKey(5);
                            break stateSwitch;
                        default:
                            break stateSwitch;
                    }
                    return;
                } catch (Exception e) {
                    break;
                }
            case 2:
                // Three rows: sound with two values, volume 1 to 10 and game mode with two values;
                // the stored indices are loaded into them before layout.
                this.drawFrame(14, 48, 211, 240, text(1));
                this.optionList = new OptionList(this, new String[]{text(101), text(104), text(12)},
                        new String[][]{{text(102), text(103)}, {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"},
                        {text(13), text(14)}}, image(9), 70);
                this.optionList.style = 1;
                this.optionList.setValue(0, this.soundOption);
                this.optionList.setValue(1, this.volume);
                this.optionList.setValue(2, this.gameMode);
                this.optionList.setPosition(120, frameY + 51, 17);
                this.optionList.layout();
                this.addComponent(this.optionList);
                this.createHintPanel();
                this.addComponent(this.hintBox);
                this.createOkKey();
                break;
            case 3:
                // Shows whatever the caller queued in TextPanel (help 1 from the main menu, help 2
                // from the league menu), captioned with the selected menu entry.
                this.showTextForSelection(TextPanel.build());
                this.createOkKey();
                break;
            case 4:
                // Queues help 0 itself, since the main menu sends this entry with no text
                // prepared.
                TextPanel.addText(helpText(0), 170);
                this.showTextForSelection(TextPanel.build());
                this.createOkKey();
                break;
            case 5:
                {
                    int teamCount;
                    // Entry 0 is the picker title and entries 1 to teamCount are team names, while
                    // ids maps positions to team indices 0 to teamCount - 1.
                    Object[] items = new Object[(teamCount = gameData.teamCount) + 1];
                    byte[] ids = new byte[teamCount];
                    items[0] = this.title;
                    for (byte team = 0; team < teamCount; team++) {
                        items[team + 1] = gameData.teams[team].name;
                        ids[team] = team;
                    }
                    this.disposeDialog();
                    this.activeDialog = new MenuDialog(this, 5, items, ids, 0.5F, false, 1, 153, 33, this.titleBox);
                    // The taken team is marked and the cursor starts one team further, wrapping:
                    // with 18 teams a preselected 17 starts the cursor at 0, a preselected 3 at 4.
                    if (this.preselectedIndex >= 0) {
                        this.activeDialog.mark(this.preselectedIndex);
                        this.activeDialog.setCursor((this.preselectedIndex + 1) % teamCount);
                    }
                    this.activeDialog.layout();
                    this.createBackKey(6);
                    break;
                }
            case 6:
                this.titleBox.setItem(1, text(46));
                this.drawTitledFrame(gameData.squad.name);
                // pickedRow -1 means no player is chosen for a swap yet; update sets it on the
                // first tap.
                pickedRow = -1;
                createTable();
                fillSquadTable();
                table.layout();
                table.setCursor(0);
                this.createOkKey();
                break;
            case 7:
                this.titleBox.setItem(1, text(4));
                // Loads the formation images released by changeState; formation changes redraw at
                // this same y through onChange.
                this.formationY = 181;
                loadImages(11, 12);
                openFormationList(-1, 60, this.formationY, -1, 1);
                drawFormation(163, this.formationY, graphics);
                break;
            case 8:
                try {
                    // A league whose round has reached roundCount is over, so any entry into the
                    // league menu goes to the season end screen instead.
                    if (this.league != null && this.league.round == this.league.roundCount) {
                        if (MidletHost.sound != null) {
                            MidletHost.sound.play(3, 1);
                        }
                        this.seasonEndStep = 0;
                        this.seasonEndCursor = 0;
                        this.changeState(18);
                        return;
                    }
                    switch (this.leagueStep) {
                        case 0:
                            // Loads the league file, keeps the competition as the League, then
                            // opens the team picker; the menu cursor and preselection reset for a
                            // new season.
                            engine.redraw = false;
                            engine.beginLoading();
                            showLoadingText("");
                            gameData.loadLeague("1d_league.bin", "");
                            this.league = (League) gameData.competition;
                            engine.endLoading();
                            this.leagueStep++;
                            this.leagueMenuCursor = 0;
                            this.preselectedIndex = -1;
                            this.title = text(61);
                            this.nextState = this.state;
                            this.changeState(5);
                            return;
                        case 1:
                            {
                                // Back from the team picker returns to the main menu; the inner
                                // break leads to the return after the switch.
                                if (this.selectedIndex == -1) {
                                    this.changeState(0);
                                    break;
                                }
                                LeagueGameScreen.selectTeam(this.selectedIndex);
                                this.titleBox.setItem(1, text(38));
                                // The intro combines league name, team name, league description
                                // and rank text; the AI level for the first match is rolled before
                                // OK moves on.
                                TextPanel.add(wrap(substitute(format(64, this.league.name), gameData.squad.name), textFont, 170));
                                TextPanel.addBreak();
                                TextPanel.add(wrap(this.league.description, textFont, 170));
                                TextPanel.addBreak();
                                TextPanel.add(wrap(format(65, LeagueGameScreen.rankText()), textFont, 170));
                                TextPanel.add(smallFont);
                                TextPanel.addBreak();
                                TextPanel.add(text(69));
                                this.showText(text(63), TextPanel.build());
                                this.rollAiLevel();
                                this.createOkKey();
                                break stateSwitch;
                            }
                        case 2:
                            this.openMenu(new Object[]{null, new Object[]{text(47), text(48), text(49), text(50)},
                                    new Object[]{text(44), text(46), text(4), text(40)}, text(45), text(1), text(2)},
                                    new byte[]{});
                            // setRound finds this round's opponent and home or away side and
                            // labels the menu root with the round, so the menu must exist first.
                            this.setRound(this.league.round);
                            this.activeDialog.setCursor(this.leagueMenuCursor);
                            this.activeDialog.layout();
                            this.createBackKey(5);
                            this.leagueStep++;
                            break stateSwitch;
                        case 3:
                            // Step 3 reuses the kept menu after a visit to a league sub-screen.
                            this.activeDialog.layout();
                            this.createBackKey(5);
                            break stateSwitch;
                        case 4:
                            {
                                // The resume summary after loading names the next round as
                                // league.round + 1, then waits for OK like step 1.
                                this.leagueMenuCursor = 0;
                                this.titleBox.setItem(1, this.league.name);
                                TextPanel.add(wrap(substitute(substitute(format(71, this.league.name), "" + (this.league.round + 1)),
                                        gameData.squad.name), textFont, 170));
                                TextPanel.addBreak();
                                TextPanel.add(wrap(this.league.description, textFont, 170));
                                TextPanel.addBreak();
                                TextPanel.add(wrap(format(65, LeagueGameScreen.rankText()), textFont, 170));
                                TextPanel.add(smallFont);
                                TextPanel.addBreak();
                                TextPanel.add(text(69));
                                this.showText(text(70), TextPanel.build());
                                this.createOkKey();
                                break stateSwitch;
                            }
                        default:
                            break stateSwitch;
                    }
                    return;
                } catch (Exception e) {
                    break;
                }
            case 9:
                switch (this.fixturesStep) {
                    case 0:
                        // Step 0 lists every round, with the cursor and scroll on the remembered
                        // round; step 1 lists one round's matches.
                        this.titleBox.setItem(1, text(48));
                        this.drawTitledFrame(text(94));
                        createTable();
                        table.setData(this.league.fixtureTable(), new String[]{text(116), text(97)}, new int[]{}, new int[]{},
                                Util.repeat(6, this.league.roundCount));
                        table.layout();
                        table.setCursor(this.fixturesRound);
                        table.scrollTo(this.fixturesRound);
                        break;
                    case 1:
                        this.drawFrame(24, 72, 192, 192, LeagueGameScreen.roundText(this.fixturesRound + 1));
                        createTable();
                        table.setData(this.league.roundTable(this.fixturesRound), new String[]{text(95), text(96)}, new int[]{}, new int[]{},
                                Util.repeat(6, this.league.matchesPerRound));
                        table.layout();
                        // The player's match in the shown round is marked by its index within the
                        // round.
                        table.mark(this.league.matchIndex(this.fixturesRound, (byte) gameData.teamIndex));
                        break;
                    default:
                        break;
                }
                this.createBackKey(6);
                break;
            case 10:
                {
                    this.titleBox.setItem(1, text(49));
                    this.drawTitledFrame(LeagueGameScreen.roundText(this.league.round + 1));
                    int[] rowStyles;
                    // Row styles come in bands over the ranks: row 0, rows from 1, rows from 4,
                    // rows from 6 up to the last three, and the last three rows. With 20 teams the
                    // bands start at ranks 0, 1, 4, 6 and 17.
                    Util.fill(rowStyles = new int[gameData.teamCount], 12, 0, 1);
                    Util.fill(rowStyles, 10, 1, 4);
                    Util.fill(rowStyles, 8, 4, 6);
                    Util.fill(rowStyles, 6, 6, gameData.teamCount - 3);
                    Util.fill(rowStyles, 14, gameData.teamCount - 3, gameData.teamCount);
                    createTable();
                    table.setData(this.league.standingsTable(),
                            new String[]{text(117), text(118), text(119), text(120), text(121), text(122), text(123), text(124),
                            text(125)}, new int[]{},
                            new int[]{}, rowStyles);
                    table.layout();
                    // The player's row is found through the standings position of the team, then
                    // marked and scrolled into view.
                    byte position = this.league.standings[gameData.teamIndex].position;
                    table.mark(position);
                    table.scrollTo(position);
                    this.createBackKey(6);
                    break;
                }
            case 11:
                // Results show the last completed round, round - 1, because the round counter
                // advances when a result is recorded; before any round is played the no-results
                // message is shown and returns to returnFromState.
                if (this.league.round > 0) {
                    this.titleBox.setItem(1, text(50));
                    this.drawFrame(24, 72, 192, 192, LeagueGameScreen.roundText(this.league.round));
                    createTable();
                    table.setData(this.league.resultsTable(), new String[]{text(95), null, null, text(96)}, new int[]{},
                            new int[]{}, Util.repeat(6, this.league.matchesPerRound));
                    table.layout();
                    table.mark(this.league.matchIndex(this.league.round - 1, (byte) gameData.teamIndex));
                    this.createBackKey(6);
                    break;
                }
                this.showMessage(137, this.returnFromState);
                break;
            case 12:
                // The -1 goals select the scoreboard's pre-match layout with no score digits.
                this.drawScoreboard(this.matchTitle, -1, -1, 89);
                this.drawFrame(24, 172, 192, 115, null);
                // Row 0 has five durations matching MATCH_DURATIONS, row 1 three difficulties, row
                // 2 four AI levels; row 2 is disabled in the league.
                this.optionList = new OptionList(this, new String[]{text(106), text(15), text(105)},
                        new String[][]{{text(111), text(112), text(113), text(114), text(115)}, {text(16), text(18), text(17)},
                        {text(107), text(108), text(109), text(110)}}, image(9), 96);
                this.optionList.style = 1;
                this.centerOptionList();
                this.optionList.setValue(0, this.matchDurationIndex);
                this.optionList.setValue(1, this.difficulty);
                this.optionList.setValue(2, this.aiLevel);
                this.optionList.rows[2].enabled = this.aiLevelSelectable;
                this.optionList.layout();
                this.addComponent(this.optionList);
                this.createBackKey(6);
                this.createOkKey();
                break;
            case 13:
                {
                    // Page one loads image 13; full matches add a mode text and help 3 + gameMode,
                    // quick matches use help 3 alone.
                    IconSheet.release();
                    this.instructionsPage = 0;
                    image(13);
                    byte helpId;
                    if (this.matchType == 0) {
                        TextPanel.add(smallFont);
                        TextPanel.add(wrap(textWith(139, 13 + this.gameMode), smallFont, 170));
                        TextPanel.addBreak();
                        helpId = (byte) (3 + this.gameMode);
                    } else {
                        helpId = 3;
                    }
                    TextPanel.addText(helpText(helpId), 170);
                    this.showText(text(138), TextPanel.build());
                    this.createOkKey();
                    break;
                }
            case 14:
                switch (this.choice) {
                    case 0:
                        // The guard records the result, advances the round and rolls the next AI
                        // level once; league.round then equals the 1-based number of the round
                        // just played, so after round index 0 the caption reads round 1.
                        if (!this.resultRecorded) {
                            this.league.recordResult(this.homeTeam, this.awayTeam);
                            this.league.round++;
                            this.resultRecorded = true;
                            this.rollAiLevel();
                        }
                        this.drawScoreboard(text(51) + " " + LeagueGameScreen.roundText(this.league.round), this.homeTeam.goals,
                                this.awayTeam.goals, 96);
                        this.drawFrame(24, 182, 192, 96, null);
                        this.optionList = new OptionList(this, new String[]{text(99), text(98)}, image(9), 64);
                        this.optionList.cursor = this.afterMatchCursor;
                        this.optionList.syncCursor();
                        this.centerOptionList();
                        this.optionList.layout();
                        this.addComponent(this.optionList);
                        this.createOkKey();
                        break;
                    case 1:
                        // Choice 1 goes to the two-entry save prompt instead of the result screen.
                        this.saveDialogType = 1;
                        this.changeState(19);
                        return;
                    default:
                        break;
                }
                break;
            case 15:
                {
                    this.titleBox.setItem(1, text(99));
                    this.drawTitledFrame(this.statsTitle);
                    createTable();
                    // Passing the table's visible row count as a minimum makes buildStats pad
                    // short stats to fill the view.
                    String[][] stats = this.buildStats(table.visibleRows);
                    table.setData(stats, new String[]{null, text(95), text(96)}, new int[]{}, new int[]{},
                            Util.repeat(6, stats.length));
                    table.layout();
                    table.mark(0);
                    this.createBackKey(6);
                    break;
                }
            case 16:
                switch (this.choice) {
                    case 0:
                        // The friendly result screen offers stats or a replay; choice 1 leaves for
                        // the main menu.
                        this.drawScoreboard(text(51), this.homeTeam.goals, this.awayTeam.goals, 96);
                        this.drawFrame(24, 182, 192, 96, null);
                        this.optionList = new OptionList(this, new String[]{text(99), text(100)}, image(9), 59);
                        this.centerOptionList();
                        this.optionList.layout();
                        this.addComponent(this.optionList);
                        this.createOkKey();
                        break;
                    case 1:
                        this.changeState(0);
                        return;
                    default:
                        break;
                }
                break;
            case 18:
                this.titleBox.setItem(1, text(72));
                switch (this.seasonEndStep) {
                    case 0:
                        {
                            // The final position is 0-based and printed as position + 1; finishing
                            // at or above the squad's rank picks text 75, otherwise text 76.
                            byte position = this.league.standings[gameData.teamIndex].position;
                            TextPanel.add(wrap(substitute(format(73, LeagueGameScreen.rankText()), "" + (position + 1)), textFont, 170));
                            TextPanel.addBreak();
                            TextPanel.add(wrap(text(74), textFont, 170));
                            TextPanel.addBreak();
                            TextPanel.add(smallFont);
                            TextPanel.add(wrap(text(77), smallFont, 170));
                            if (position <= gameData.squad.rank) {
                                this.showText(text(75), TextPanel.build());
                                break;
                            }
                            this.showText(text(76), TextPanel.build());
                            break;
                        }
                    case 1:
                        // Step 1 offers standings or scorers; OK on this screen leaves for the
                        // main menu.
                        this.drawFrame(36, 96, 168, 144, text(1));
                        this.optionList = new OptionList(this, new String[]{text(49), text(78)}, image(9), 80);
                        this.optionList.style = 1;
                        this.optionList.setPosition(120, frameY + 51, 17);
                        this.optionList.cursor = this.seasonEndCursor;
                        this.optionList.layout();
                        this.addComponent(this.optionList);
                        break;
                    default:
                        break;
                }
                this.createOkKey();
                break;
            case 19:
                {
                    GameFont font = smallFont;
                    String[][] choices = {{text(20), text(21), text(22)}, {text(20), text(21)}};
                    String[] lines = wrapText(19, font, 140);
                    // Height is the wrapped text plus one option image height per choice plus
                    // margins of 16, 19 and 19; the frame is centred on y 171. Text 60 high with
                    // two 20-pixel choices gives 154, so the frame starts at 171 - 77 = 94.
                    int height = font.measure(lines) + choices[this.saveDialogType].length * image(9).getHeight() + 16 + 19 + 19;
                    this.drawFrame(36, 171 - (height >> 1), 168, height, null);
                    this.addComponent(new TextPanel(this, frameX + 14, frameY + 19, frameWidth - 14 - 14, frameHeight - 19 - 19, 17, 0,
                            new Object[]{font, lines}));
                    this.optionList = new OptionList(this, -1, 0, choices[this.saveDialogType], image(9));
                    this.optionList.style = 1;
                    // The list sits 19 pixels above the frame bottom, below the text panel inset
                    // by 14 at the sides and 19 at top and bottom.
                    this.optionList.setPosition(120, frameY + frameHeight - this.optionList.height - 19, 17);
                    this.optionList.layout();
                    this.addComponent(this.optionList);
                    break;
                }
            case 20:
                this.titleBox.setItem(1, text(78));
                this.drawTitledFrame(gameData.squad.name);
                createTable();
                // Scorer rows come from the league, with one style per row for gameData.listSize
                // rows.
                table.setData(this.league.scorersTable(), new String[]{text(117), text(23), text(24), text(53), text(25)}, new int[]{},
                        new int[]{}, Util.repeat(6, gameData.listSize));
                table.layout();
                table.mark(0);
                this.createBackKey(6);
                break;
            case 26:
                {
                    // Subtraction binds tighter than the shift, so this is (240 - 180) >> 1 = 30
                    // and (320 - 124) >> 1 = 98, centring the 180 by 124 dialog on a 240 by 320
                    // screen.
                    this.drawFrame(240 - this.dialogWidth >> 1, 320 - this.dialogHeight >> 1, this.dialogWidth, this.dialogHeight, null);
                    TextPanel panel;
                    (panel = new TextPanel(this, frameX + this.dialogSidePadding, frameY + this.dialogPadding,
                            frameWidth - this.dialogSidePadding - this.dialogSidePadding, frameHeight - this.dialogPadding - this.dialogPadding,
                            17, 0, this.dialogItems)).fit();
                    this.addComponent(panel);
                    this.createOkKey();
                    break;
                }
            case 27:
                // Step 0 opens the team picker with nextState set here; the league menu skips it
                // by presetting step 1 and selectedIndex to the league team.
                try {
                    switch (this.quickMatchStep) {
                        case 0:
                            engine.redraw = false;
                            engine.beginLoading();
                            showLoadingText("");
                            engine.endLoading();
                            this.quickMatchStep++;
                            this.preselectedIndex = -1;
                            this.title = text(61);
                            this.nextState = this.state;
                            this.changeState(5);
                            return;
                        case 1:
                            // Back from the picker returns to whichever state started the quick
                            // match; otherwise the player is home, an AI level is rolled and play
                            // returns to that same state.
                            if (this.selectedIndex == -1) {
                                this.changeState(this.returnState);
                                return;
                            }
                            this.titleBox.setItem(1, text(40));
                            LeagueGameScreen.selectTeam(this.selectedIndex);
                            gameData.side = 0;
                            this.rollAiLevel();
                            this.postMatchState = this.returnState;
                            this.matchType = 1;
                            this.changeState(13);
                            break;
                        default:
                            break stateSwitch;
                    }
                    return;
                } catch (Exception e) {
                    break;
                }
            case 28:
                // Builds the prompt from the text queued by the caller; substate 0 allows OK or
                // back, substate 2 only OK, and substate 1 gets no keys because update sends on
                // the next frame.
                this.confirmBox = this.showText(null, TextPanel.build());
                switch (this.subState) {
                    case 0:
                        this.createOkKey();
                        this.createBackKey(6);
                        break;
                    case 2:
                        this.createOkKey();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        engine.redraw = true;
        System.gc();
    }

    /**
     * Polls the current state's widgets once per frame and performs at most one transition,
     * returning right after each changeState.
     */
    public final void update() {
        switch (this.state) {
            case 0:
                if (this.activeDialog.ready) {
                    switch (this.activeDialog.poll()) {
                        case 0:
                            this.mainMenuCursor = 0;
                            this.friendlyStep = 0;
                            this.disposeDialog();
                            this.friendlyMenuCursor = 0;
                            // A locked friendly shows a prompt first: before the trial is used it
                            // is a notice whose OK enters the friendly, afterwards it offers the
                            // purchase; cancel returns to the main menu.
                            if ((this.startZ & 1) == 1) {
                                String string;
                                if ((1 & this.startZ >> 3) == 0) {
                                    string = "\u672c\u6a21\u5f0f\u63d0\u4f9b\u4e00\u573a\u5b8c\u6574\u6bd4 \u8d5b\u8fdb\u884c\u8bd5\u73a9\u3002\u82e5\u60f3\u62e5\u6709 18\u652f\u5b8c\u6574\u897f\u7532\u8c6a\u95e8\u7403\u961f \u8bf7\u5f00\u542f\u6b63\u7248\u6e38\u620f\u3002 \u6e29\u99a8\u63d0\u793a\uff1a\u8bd5\u73a9\u4e2d\u9014\u8bf7 \u4e0d\u8981\u9000\u51fa\uff0c\u4e00\u65e6\u9000\u51fa\u8bd5 \u73a9\u5c06\u7ed3\u675f\u3002";
                                } else {
                                    string = "\u5df4\u8428\u3001\u7687\u9a6c\uff0c\u60f3\u73a9\u54ea\u652f\u73a9\u90a3\u652f\uff01\u78e8\u7ec3\u4f60\u7684\u8db3\u7403\u6280\u827a\uff0c\u53cb\u8c0a\u8d5b\u6a21\u5f0f\uff01\u8d2d\u4e70\u540e\u5c06\u5f00\u542f\u672c\u6a21\u5f0f\uff0c\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u5f00\u542f\u540e\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u65e0\u9700\u518d\u6b21\u4ed8\u8d39\u3002";
                                    this.purchasePending = true;
                                    this.purchaseTier = 1;
                                }
                                TextPanel.add(wrap(string, textFont, 170));
                                this.subState = 0;
                                this.showPurchase(1, 0);
                                return;
                            }
                            this.changeState(1);
                            return;
                        case 1:
                            this.leagueStep = 0;
                            this.mainMenuCursor = 1;
                            this.disposeDialog();
                            // A locked league works the same way with lock bit 2 and trial bit 16;
                            // a confirmed prompt enters the league menu state.
                            if ((1 & this.startZ >> 1) == 1) {
                                String string2;
                                if ((1 & this.startZ >> 4) == 0) {
                                    string2 = "\u672c\u6a21\u5f0f\u63d0\u4f9b\u897f\u7532\u9996\u573a\u6bd4 \u8d5b\u8bd5\u73a9\u3002\u82e5\u60f3\u6267\u6559\u8c6a\u95e8 \u7403\u961f\uff0c\u8e0f\u4e0a\u897f\u7532\u593a\u51a0\u4e4b \u8def\u8bf7\u5f00\u542f\u6b63\u7248\u6e38\u620f\u3002 \u6e29\u99a8\u63d0\u793a\uff1a\u8bd5\u73a9\u4e2d\u9014\u8bf7 \u4e0d\u8981\u9000\u51fa\uff0c\u4e00\u65e6\u9000\u51fa\u8bd5 \u73a9\u5c06\u7ed3\u675f\u3002";
                                } else {
                                    string2 = "\u6210\u5c31\u4f20\u5947\u6267\u6559\u751f\u6daf\uff0c\u7387\u519b\u76f4\u767b\u897f\u7532\u51a0\u519b\u8363\u8000\u5b9d\u5ea7\uff0c\u8054\u8d5b\u6a21\u5f0f\uff01\u8d2d\u4e70\u540e\u5c06\u5f00\u542f\u672c\u6a21\u5f0f\uff0c\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u5f00\u542f\u540e\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u65e0\u9700\u518d\u6b21\u4ed8\u8d39\u3002";
                                    this.purchasePending = true;
                                    this.purchaseTier = 2;
                                }
                                TextPanel.add(wrap(string2, textFont, 170));
                                this.subState = 0;
                                this.showPurchase(8, 0);
                                return;
                            }
                            this.changeState(8);
                            return;
                        case 2:
                            try {
                                DataInputStream dataInputStream;
                                // A stored league is loaded and resumed at step 4; when no record
                                // exists or loading fails, message 159 is shown and returns to the
                                // main menu.
                                if ((dataInputStream = openRecord("league")) != null) {
                                    engine.beginLoading();
                                    showLoadingText("");
                                    gameData.load(dataInputStream);
                                    this.league = (League) gameData.competition;
                                    dataInputStream.close();
                                    engine.endLoading();
                                    LeagueGameScreen.drawTeamBadge();
                                    this.leagueStep = 4;
                                    this.mainMenuCursor = 2;
                                    this.disposeDialog();
                                    // A loaded save whose league is locked and whose trial is used
                                    // goes through the purchase prompt before the league menu.
                                    if ((1 & this.startZ >> 1) == 1 && (1 & this.startZ >> 4) == 1) {
                                        TextPanel.add(wrap("\u6210\u5c31\u4f20\u5947\u6267\u6559\u751f\u6daf\uff0c\u7387\u519b\u76f4\u767b\u897f\u7532\u51a0\u519b\u8363\u8000\u5b9d\u5ea7\uff0c\u8054\u8d5b\u6a21\u5f0f\uff01\u8d2d\u4e70\u540e\u5c06\u5f00\u542f\u672c\u6a21\u5f0f\uff0c\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u5f00\u542f\u540e\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u65e0\u9700\u518d\u6b21\u4ed8\u8d39\u3002", textFont, 170));
                                        this.purchasePending = true;
                                        this.purchaseTier = 2;
                                        this.subState = 0;
                                        this.showPurchase(8, 0);
                                        return;
                                    }
                                    this.changeState(8);
                                    return;
                                }
                            }
                            catch (Exception exception) {
                                engine.endLoading();
                            }
                            this.showMessage(159, this.state);
                            return;
                        case 3:
                            this.mainMenuCursor = 3;
                            this.disposeDialog();
                            this.quickMatchStep = 0;
                            // Quick matches from the main menu return to it afterwards.
                            this.returnState = this.state;
                            this.changeState(27);
                            return;
                        case 4:
                            this.changeState(2);
                            return;
                        case 5:
                            // Help 1 is queued here because state 3 only displays queued text.
                            TextPanel.addText(helpText(1), 170);
                            this.changeState(3);
                            return;
                        case 6:
                            this.changeState(4);
                            return;
                        case 7:
                            try {
                                // The platform request is tried, any failure is ignored, and both
                                // this entry and entry 8 then reach destroyApp below.
                                MidletHost.midlet.platformRequest("http://portal.example/g/s?aid=g_index&cid=kjavagame");
                                break;
                            }
                            catch (Exception exception) {
                                break;
                            }
                        case 8:
                            break;
                        default:
                            return;
                    }
                    // Reached only by the last two entries; every other menu result returns
                    // earlier.
                    MidletHost.midlet.destroyApp(false);
                    return;
                }
                break;
            case 1:
                if (this.activeDialog.ready) {
                    switch (this.activeDialog.poll()) {
                        case 1:
                            // Squad and formation keep the friendly menu alive, and on return step
                            // 3 re-lays it out.
                            this.changeState(6);
                            return;
                        case 2:
                            this.changeState(7);
                            return;
                        case 3:
                            // Starting the friendly marks its trial as used and saves settings at
                            // once, so later prompts offer the purchase. The menu is disposed and
                            // the step set to 2 so returning rebuilds it.
                            this.startZ |= 8;
                            this.saveSettings();
                            this.friendlyMenuCursor = 1;
                            this.disposeDialog();
                            this.friendlyStep = 2;
                            this.matchTitle = text(0);
                            this.aiLevelSelectable = true;
                            this.aiLevel = 0;
                            this.postMatchState = 16;
                            this.nextState = 13;
                            this.matchType = 0;
                            this.changeState(12);
                            return;
                        case 4:
                            this.changeState(2);
                            return;
                        default:
                            break;
                    }
                }
                // The back key is polled even while the menu is busy, and leaving disposes the
                // menu, since state 1 teardown keeps it.
                if (this.backKey.poll() >= 0) {
                    this.disposeDialog();
                    this.changeState(0);
                    return;
                }
                break;
            case 2:
                this.pollComponents();
                if (this.okKey.poll() >= 0) {
                    this.gameMode = this.optionList.value(2);
                    // Choosing mode 0 while its lock bit is set opens the purchase, returning to
                    // the previous screen either way; a cancel there forces mode 1.
                    if (this.gameMode == 0 && (1 & this.startZ >> 2) == 1) {
                        TextPanel.add(wrap("100%\u8d85\u81ea\u7531\u63a7\u5236\uff0c\u6240\u6709\u6218\u7565\u6218\u672f\u5c3d\u5728\u60a8\u638c\u63a7\u4e4b\u4e2d\uff0c\u4e13\u5bb6\u6a21\u5f0f\uff01\u8d2d\u4e70\u540e\u5c06\u5f00\u542f\u672c\u6a21\u5f0f\uff0c\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u5f00\u542f\u540e\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u65e0\u9700\u518d\u6b21\u4ed8\u8d39\u3002", textFont, 170));
                        this.purchasePending = true;
                        this.purchaseTier = 4;
                        this.subState = 0;
                        this.showPurchase(this.previousState, this.previousState);
                        return;
                    }
                    this.changeState(this.previousState);
                    return;
                }
                break;
            case 3:
                this.pollComponents();
                if (this.okKey.poll() >= 0) {
                    this.changeState(this.previousState);
                    return;
                }
                break;
            case 4:
                this.pollComponents();
                if (this.okKey.poll() >= 0) {
                    this.changeState(this.previousState);
                    return;
                }
                break;
            case 5:
                {
                    int selection;
                    // The pick goes to nextState and back to previousState with -1; callers have
                    // already advanced their step, so either return lands on the step that checks
                    // selectedIndex.
                    if (this.activeDialog.ready && (selection = this.activeDialog.poll()) >= 0) {
                        this.selectedIndex = selection;
                        this.changeState(this.nextState);
                        return;
                    }
                    if (this.backKey.poll() >= 0) {
                        this.selectedIndex = -1;
                        this.changeState(this.previousState);
                        return;
                    }
                    break;
                }
            case 6:
                {
                    int row;
                    // Tap a row to pick it, then tap a second row: if canSwap allows the two
                    // positions the rows swap in squad and table and the mark clears. Tapping the
                    // picked row again clears the mark, and a disallowed pair keeps the first
                    // pick.
                    if ((row = table.poll()) >= 0) {
                        if (pickedRow >= 0) {
                            if (canSwap[gameData.squad.player(pickedRow).position][gameData.squad.player(row).position]) {
                                if (pickedRow != row) {
                                    gameData.squad.swap(pickedRow, row);
                                    table.swapRows(pickedRow, row);
                                    table.setCursor(row);
                                }
                                table.unmark(pickedRow);
                                pickedRow = -1;
                            }
                        } else {
                            pickedRow = row;
                            table.mark(pickedRow);
                        }
                    }
                    if (this.okKey.poll() >= 0) {
                        this.changeState(this.previousState);
                        return;
                    }
                    break;
                }
            case 7:
                // Formation changes apply live in onChange, so any selection just leaves.
                if (this.optionList.poll() >= 0) {
                    this.changeState(this.previousState);
                    return;
                }
                break;
            case 8:
                if (this.activeDialog != null && this.activeDialog.ready) {
                    switch (this.activeDialog.poll()) {
                        case 1:
                            this.fixturesStep = 0;
                            // Fixtures open on the current round; results remember the league menu
                            // as their return state.
                            this.fixturesRound = this.league.round;
                            this.changeState(9);
                            return;
                        case 2:
                            this.changeState(10);
                            return;
                        case 3:
                            this.returnFromState = this.state;
                            this.changeState(11);
                            return;
                        case 5:
                            this.changeState(6);
                            return;
                        case 6:
                            this.changeState(7);
                            return;
                        case 7:
                            // Quick match from the league uses the league team, skipping the
                            // picker, and returns to the league menu.
                            this.leagueMenuCursor = 1;
                            this.disposeDialog();
                            this.leagueStep = 2;
                            this.quickMatchStep = 1;
                            this.selectedIndex = gameData.teamIndex;
                            this.returnState = this.state;
                            this.changeState(27);
                            return;
                        case 8:
                            // Playing a league match marks the league trial as used and saves at
                            // once. The title box caption becomes the match title, and
                            // resultRecorded is cleared so the post-match screen records this game
                            // once.
                            this.startZ |= 0x10;
                            this.saveSettings();
                            this.leagueMenuCursor = 2;
                            this.disposeDialog();
                            this.leagueStep = 2;
                            this.matchTitle = (String) this.titleBox.items[1];
                            this.postMatchState = 14;
                            this.nextState = 13;
                            this.resultRecorded = false;
                            this.afterMatchCursor = 0;
                            this.matchType = 0;
                            this.aiLevelSelectable = false;
                            this.changeState(12);
                            return;
                        case 9:
                            this.changeState(2);
                            return;
                        // Help 2 is queued here for state 3 to show.
                        case 10:
                            TextPanel.addText(helpText(2), 170);
                            this.changeState(3);
                            return;
                        default:
                            break;
                    }
                }
                // The intro and resume texts wait for OK, then the same state is rebuilt at step 2
                // as the league menu.
                if (this.leagueStep == 1 || this.leagueStep == 4) {
                    this.pollComponents();
                    if (this.okKey.poll() >= 0) {
                        this.leagueStep = 2;
                        this.changeState(this.state);
                        return;
                    }
                }
                // Back from the league goes to the three-entry save prompt; leagueStep is set to 2
                // so entry 2 there rebuilds the menu.
                if (this.backKey != null && this.backKey.poll() >= 0) {
                    this.disposeDialog();
                    this.leagueStep = 2;
                    this.disposeBackKey();
                    this.saveDialogType = 0;
                    this.changeState(19);
                    return;
                }
                break;
            case 9:
                switch (this.fixturesStep) {
                    case 0:
                        {
                            int row;
                            // Selecting a round opens its matches; back from the list goes to 8 by
                            // number, since rebuilding this state set previousState to 9.
                            if ((row = table.poll()) >= 0) {
                                this.fixturesRound = row;
                                this.fixturesStep++;
                                this.changeState(this.state);
                                return;
                            }
                            if (this.backKey.poll() >= 0) {
                                this.changeState(8);
                                return;
                            }
                            break;
                        }
                    case 1:
                        {
                            table.poll();
                            if (this.backKey.poll() >= 0) {
                                this.fixturesStep--;
                                this.changeState(this.state);
                                return;
                            }
                            break;
                        }
                    default:
                        break;
                }
                return;
            case 10:
                {
                    table.poll();
                    if (this.backKey.poll() >= 0) {
                        this.changeState(this.previousState);
                        return;
                    }
                    break;
                }
            // The results table is polled only when present; back returns to returnFromState.
            case 11:
                if (table != null) {
                    table.poll();
                }
                if (this.backKey.poll() >= 0) {
                    this.changeState(this.returnFromState);
                    return;
                }
                break;
            case 12:
                this.pollComponents();
                if (this.backKey.poll() >= 0) {
                    this.changeState(this.previousState);
                    return;
                }
                // OK goes to nextState, the instructions screen for every caller of match setup.
                if (this.okKey.poll() >= 0) {
                    this.changeState(this.nextState);
                    return;
                }
                break;
            case 13:
                this.pollComponents();
                if (this.okKey.poll() >= 0) {
                    // First OK swaps image 13 for image 14 and shows help 5 as page two; the
                    // second OK starts the match.
                    if (this.instructionsPage == 0) {
                        this.instructionsPage++;
                        releaseImage(13);
                        this.disposeComponents(true);
                        image(14);
                        TextPanel.addText(helpText(5), 170);
                        this.showText(text(138), TextPanel.build());
                        return;
                    }
                    MatchScreen match = (MatchScreen) engine.screens[3];
                    // Side 0 puts the player's team first; an away league game passes the teams in
                    // reverse order. The duration is converted from its index to MATCH_DURATIONS
                    // minutes.
                    if (gameData.side == 0) {
                        switch (this.matchType) {
                            case 0:
                                match.startMatch(gameData.teamIndex, this.opponentIndex, 0, 1, this.gameMode, MATCH_DURATIONS[this.matchDurationIndex],
                                        this.difficulty, this.aiLevel);
                                break;
                            case 1:
                                match.startQuickMatch(gameData.teamIndex, this.difficulty, this.aiLevel);
                                break;
                            default:
                                break;
                        }
                    } else {
                        match.startMatch(this.opponentIndex, gameData.teamIndex, 1, 0, this.gameMode, MATCH_DURATIONS[this.matchDurationIndex],
                                this.difficulty, this.aiLevel);
                    }
                    launchMatch(this.postMatchState);
                    return;
                }
                break;
            case 14:
                switch (this.optionList.poll()) {
                    case 0:
                        this.statsTitle = text(10);
                        this.changeState(15);
                        return;
                    case 1:
                        this.returnFromState = this.state;
                        this.changeState(11);
                        return;
                    default:
                        if (this.okKey.poll() >= 0) {
                            // Leaving the league result goes to the league menu, or through the
                            // purchase prompt while the league lock bit is set.
                            if ((1 & this.startZ >> 1) == 1) {
                                TextPanel.add(wrap("\u6210\u5c31\u4f20\u5947\u6267\u6559\u751f\u6daf\uff0c\u7387\u519b\u76f4\u767b\u897f\u7532\u51a0\u519b\u8363\u8000\u5b9d\u5ea7\uff0c\u8054\u8d5b\u6a21\u5f0f\uff01\u8d2d\u4e70\u540e\u5c06\u5f00\u542f\u672c\u6a21\u5f0f\uff0c\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u5f00\u542f\u540e\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u65e0\u9700\u518d\u6b21\u4ed8\u8d39\u3002", textFont, 170));
                                this.purchasePending = true;
                                this.purchaseTier = 2;
                                this.subState = 0;
                                this.showPurchase(8, 0);
                                return;
                            }
                            this.changeState(8);
                            return;
                        }
                        break;
                }
                break;
            case 15:
                {
                    table.poll();
                    if (this.backKey.poll() >= 0) {
                        this.changeState(this.previousState);
                        return;
                    }
                    break;
                }
            case 16:
                switch (this.optionList.poll()) {
                    case 0:
                        this.statsTitle = text(10);
                        this.changeState(15);
                        return;
                    case 1:
                        this.titleBox.setItem(1, text(0));
                        this.postMatchState = 16;
                        this.changeState(13);
                        return;
                    default:
                        if (this.okKey.poll() >= 0) {
                            // Leaving the friendly result goes to the main menu, or through the
                            // purchase prompt while the friendly lock bit is set.
                            if ((this.startZ & 1) == 1) {
                                TextPanel.add(wrap("\u5df4\u8428\u3001\u7687\u9a6c\uff0c\u60f3\u73a9\u54ea\u652f\u73a9\u90a3\u652f\uff01\u78e8\u7ec3\u4f60\u7684\u8db3\u7403\u6280\u827a\uff0c\u53cb\u8c0a\u8d5b\u6a21\u5f0f\uff01\u8d2d\u4e70\u540e\u5c06\u5f00\u542f\u672c\u6a21\u5f0f\uff0c\u9700\u652f\u4ed8\u4fe1\u606f\u8d392\u5143\uff0c\u9700\u53d1\u90011\u6761\u77ed\u4fe1\uff0c2\u5143/\u6761\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09\uff0c\u5f00\u542f\u540e\u91cd\u65b0\u5f00\u59cb\u6e38\u620f\u65e0\u9700\u518d\u6b21\u4ed8\u8d39\u3002", textFont, 170));
                                this.subState = 0;
                                this.purchasePending = true;
                                this.purchaseTier = 1;
                                this.showPurchase(0, 0);
                                return;
                            }
                            this.changeState(0);
                            return;
                        }
                        break;
                }
                break;
            case 18:
                switch (this.seasonEndStep) {
                    case 0:
                        this.pollComponents();
                        if (this.okKey.poll() >= 0) {
                            this.seasonEndStep++;
                            this.changeState(this.state);
                            return;
                        }
                        break;
                    case 1:
                        {
                            int selection;
                            // The chosen entry is remembered before leaving, so coming back from
                            // standings or scorers restores the highlight.
                            if ((selection = this.optionList.poll()) >= 0) {
                                this.seasonEndCursor = this.optionList.cursor;
                                switch (selection) {
                                    case 0:
                                        this.changeState(10);
                                        return;
                                    case 1:
                                        this.changeState(20);
                                        return;
                                    default:
                                        break;
                                }
                            }
                            if (this.okKey.poll() >= 0) {
                                this.changeState(0);
                                return;
                            }
                            break;
                        }
                    default:
                        break;
                }
                return;
            case 19:
                // Entry 0 saves the league and entry 1 does not, both then go to the main menu;
                // entry 2 exists only in the three-entry list and returns to the league menu.
                switch (this.optionList.poll()) {
                    case 0:
                        LeagueGameScreen.saveLeague();
                        break;
                    case 1:
                        break;
                    case 2:
                        this.changeState(8);
                        return;
                    default:
                        return;
                }
                this.changeState(0);
                return;
            case 20:
                {
                    table.poll();
                    if (this.backKey.poll() >= 0) {
                        this.changeState(this.previousState);
                        return;
                    }
                    break;
                }
            case 26:
                if (this.okKey.poll() >= 0) {
                    this.changeState(this.messageReturnState);
                    return;
                }
                break;
            case 28:
                switch (this.subState) {
                    case 0:
                        this.pollComponents();
                        if (this.okKey.poll() >= 0) {
                            // OK scrolls one page until the text end is shown. At the end, a
                            // pending purchase moves to the send step: the tier maps 1, 2, 4 to
                            // smsTier 1, 2, 3, and the league is saved. A plain notice goes
                            // straight to the confirm state.
                            if (this.confirmBox.atEnd()) {
                                if (this.purchasePending) {
                                    this.purchasePending = false;
                                    TextPanel.add(wrap("", textFont, 170));
                                    this.subState++;
                                    switch (this.purchaseTier) {
                                        case 1:
                                            this.smsTier = 1;
                                            break;
                                        case 2:
                                            this.smsTier = 2;
                                            break;
                                        case 4:
                                            this.smsTier = 3;
                                            break;
                                        default:
                                            break;
                                    }
                                    LeagueGameScreen.saveLeague();
                                    this.changeState(this.state);
                                    return;
                                }
                                this.changeState(this.purchaseConfirmState);
                                return;
                            }
                            this.confirmBox.scroll(0, -this.confirmBox.viewHeight);
                        }
                        if (this.backKey.poll() >= 0) {
                            this.purchasePending = false;
                            // Cancelling while mode 0 is still locked forces mode 1, so a locked
                            // mode never stays selected.
                            if ((1 & this.startZ >> 2) == 1) {
                                this.gameMode = 1;
                            }
                            this.changeState(this.purchaseCancelState);
                            return;
                        }
                        break;
                    case 1:
                        {
                            // On success the tier's lock bit is cleared and settings saved; startZ
                            // 15 with tier 2 becomes 13. The tier is reset either way, and the
                            // state is rebuilt to show the outcome.
                            this.smsSent = new SmsSender(MidletHost.midlet, "022").send(this.smsPrice, this.smsTier, this.smsCount);
                            String string3;
                            if (this.smsSent) {
                                string3 = "\u77ed\u4fe1\u53d1\u9001\u5b8c\u6bd5\uff01\u8c22\u8c22\u60a8\u7684\u652f\u6301\uff01";
                                this.startZ &= ~this.purchaseTier;
                                this.saveSettings();
                            } else {
                                string3 = "";
                            }
                            TextPanel.add(wrap(string3, textFont, 170));
                            this.purchaseTier = 0;
                            this.subState++;
                            this.changeState(this.state);
                            return;
                        }
                    case 2:
                        if (this.okKey.poll() >= 0) {
                            // A failed send leads to the cancel state with the same mode 1
                            // fallback as cancelling.
                            if (this.smsSent) {
                                this.changeState(this.purchaseConfirmState);
                                return;
                            }
                            if ((1 & this.startZ >> 2) == 1) {
                                this.gameMode = 1;
                            }
                            this.changeState(this.purchaseCancelState);
                            return;
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Writes the settings record in memory first; failures are swallowed and both streams are
     * closed in finally.
     */
    void saveSettings() {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        try {
            this.writeSettings(dataOutputStream);
            Storage.write("settings", byteArrayOutputStream.toByteArray());
        }
        catch (Exception exception) {
        }
        finally {
            try {
                byteArrayOutputStream.close();
            }
            catch (Exception exception) {
            }
            try {
                dataOutputStream.close();
            }
            catch (Exception exception) {}
        }
    }

    /**
     * Writes six ints in the order the constructor reads them back; changing one side without the
     * other shifts every later field.
     */
    public final void writeSettings(DataOutputStream stream) throws IOException {
        stream.writeInt(this.soundOption);
        stream.writeInt(this.volume);
        stream.writeInt(this.gameMode);
        stream.writeInt(this.difficulty);
        stream.writeInt(this.matchDurationIndex);
        stream.writeInt(this.startZ);
    }

    /**
     * goals of -1 select the pre-match layout with crests at x 60 and 180 and a wide bar;
     * otherwise crests sit at 56 and 183 with the two scores drawn at 105 and 134.
     */
    private void drawScoreboard(String caption, int homeGoals, int awayGoals, int y) {
        IconSheet icons;
        if (caption != null) {
            this.titleBox.setItem(1, caption);
        }
        clearArea(0, 0, 240, 320);
        int halfWidth = (icons = (IconSheet) Resources.sprites[5]).iconWidth >> 1;
        int halfHeight = icons.iconHeight >> 1;
        int leftX;
        int rightX;
        if (homeGoals == -1) {
            leftX = 60;
            rightX = 180;
            drawBar(graphics, 96, y, 48, 2);
        } else {
            leftX = 56;
            rightX = 183;
            drawBar(graphics, 116, y, 7, 2);
            titleFont.draw("" + homeGoals, 105, y, 3, false, graphics, 0);
            titleFont.drawPlain("" + awayGoals, 134, y, 3, false, graphics);
        }
        // The player's team is drawn on the right when playing away.
        if (gameData.side != 0) {
            int swap = leftX;
            leftX = rightX;
            rightX = swap;
        }
        resetClip(graphics);
        // Crests are centred on their x and drawn above the bar line; names go 9 pixels below the
        // crests.
        int iconY = y - (halfHeight + 4);
        icons.draw(leftX - halfWidth, iconY, 1.0f, gameData.teamIndex, icons.colors[gameData.teamIndex], 255, graphics);
        icons.draw(rightX - halfWidth, iconY, 1.0f, this.opponentIndex, icons.colors[this.opponentIndex], 255, graphics);
        int nameY = iconY + (halfHeight + halfHeight + 9);
        titleFont.draw(gameData.squad.name, leftX, nameY, 17, false, graphics, 0);
        titleFont.drawPlain(this.opponentSquad.name, rightX, nameY, 17, false, graphics);
    }

    private void setOpponent(int team) {
        this.opponentIndex = team;
        this.opponentSquad = gameData.teams[this.opponentIndex];
    }

    /**
     * Scans the round's fixtures for the match whose home or away team has the player's squad id
     * and stores that match and the other team; without a match, currentMatch and opponent keep
     * their old values. Side is 0 when the player is listed first, and the menu root gets the
     * 1-based round label.
     */
    private void setRound(int round) {
        League current = this.league;
        current.round = round;
        for (int match = 0; match < current.matchesPerRound; match++) {
            if (current.game.teams[current.fixtures[round][match][0]].id == current.game.squad.id) {
                current.currentMatch = match;
                current.opponent = current.fixtures[round][match][1];
                break;
            }
            if (current.game.teams[current.fixtures[round][match][1]].id == current.game.squad.id) {
                current.currentMatch = match;
                current.opponent = current.fixtures[round][match][0];
                break;
            }
        }
        this.setOpponent(this.league.opponent);
        byte team = (byte) gameData.teamIndex;
        int index = this.league.matchIndex(this.league.round, team);
        gameData.side = this.league.fixtures[this.league.round][index][0] == team ? 0 : 1;
        this.activeDialog.root.label = format(6, "" + (this.league.round + 1));
    }

    /**
     * Replaces any open menu with a new one at fixed geometry.
     */
    private void openMenu(Object[] items, byte[] ids) {
        this.disposeDialog();
        this.activeDialog = new MenuDialog(this, 6, items, ids, 0.5F, true, 0, 160, 54, this.titleBox);
    }

    private void disposeDialog() {
        if (this.activeDialog != null) {
            this.activeDialog.dispose();
            this.activeDialog = null;
        }
    }

    private void createHintPanel() {
        // Places the hint panel 16 pixels below the option list with 18-pixel margins, and draws a
        // separator over the middle half of the frame. With frameWidth 211 the hint is 175 wide
        // and the bar 105 wide, starting 52 pixels in.
        this.hintWidth = frameWidth - 36;
        this.hintBox = new TextPanel(this, frameX + 18, frameY + 51 + this.optionList.height + 16, this.hintWidth,
                frameHeight - 51 - this.optionList.height - 32, 17, 0, new Object[]{null});
        drawBar(graphics, frameX + frameWidth * 25 / 100, frameY + 51 + this.optionList.height + 8, frameWidth * 50 / 100, 1);
    }

    private void centerOptionList() {
        // Positions the list at the frame's midpoint.
        this.optionList.setPosition(frameX + (frameWidth >> 1), frameY + (frameHeight >> 1), 3);
    }

    private void drawFrame(int x, int y, int width, int height, String caption) {
        // Records the bounds for later layout and draws the panel with a caption area 80 percent
        // of the frame width.
        super.setBounds(x, y, width, height);
        Panel.draw(x, y, width, height, caption, width * 80 / 100, -1207955448, 536875016, graphics);
    }

    private TextPanel showText(String caption, Object[] items) {
        this.drawTitledFrame(caption);
        // Insets the text 18 pixels at the sides, 59 from the top and 24 from the bottom; the
        // panel is returned so state 28 can keep it for scrolling.
        TextPanel panel = new TextPanel(this, frameX + 18, frameY + 35 + 24, frameWidth - 18 - 18, frameHeight - 35 - 24 - 24, 17, 0, items);
        this.addComponent(panel);
        return panel;
    }

    private void showTextForSelection(Object[] items) {
        // Needs an open menu, since the caption is the label of its selected entry.
        this.showText(this.activeDialog.root.selectedChild().label, items);
    }

    private void addComponent(Widget widget) {
        this.components.addElement(widget);
    }

    private void disposeComponents(boolean redraw) {
        // Unload passes false so nothing is drawn while resources are being released.
        int size = this.components.size();
        for (int index = 0; index < size; index++) {
            ((Widget) this.components.elementAt(index)).dispose();
        }
        this.components.removeAllElements();
        if (redraw) {
            drawBackground(true);
            LeagueGameScreen.drawTeamBadge();
        }
    }

    private void pollComponents() {
        int size = this.components.size();
        for (int index = 0; index < size; index++) {
            ((Widget) this.components.elementAt(index)).poll();
        }
    }

    private void createBackKey(int imageId) {
        // Slot 0 is the back key with a caller-chosen image; the OK key uses slot 1 and image 7.
        this.backKey = new SoftKey(this, 0, image(imageId));
    }

    private void disposeBackKey() {
        if (this.backKey != null) {
            this.backKey.dispose();
            this.backKey = null;
        }
    }

    private void createOkKey() {
        this.okKey = new SoftKey(this, 1, image(7));
    }

    private void disposeOkKey() {
        if (this.okKey != null) {
            this.okKey.dispose();
            this.okKey = null;
        }
    }

    private String[][] buildStats(int minRows) {
        int eventRows;
        // Each goal event takes three vector entries, so the busier side's goal count, capped at
        // 10, sets the event rows; 11 more rows hold the header, the goal totals and nine stats.
        // Home 9 entries against away 3 gives 3 event rows, 14 rows in all, padded up to minRows.
        int rowCount = (eventRows = Math.min(Math.max(this.homeTeam.events.size(), this.awayTeam.events.size()) / 3, 10)) + 11;
        String[][] rows = new String[Math.max(rowCount, minRows)][3];
        TeamData[] teams = new TeamData[]{this.homeTeam, this.awayTeam};
        Squad[] squads = new Squad[]{gameData.squad, this.opponentSquad};
        // Squads are reordered when the player is away, so columns follow homeTeam and awayTeam.
        if (gameData.side != 0) {
            squads = new Squad[]{this.opponentSquad, gameData.squad};
        }
        rows[0][0] = text(118);
        rows[1][0] = text(53);
        int labelRow;
        rows[labelRow = eventRows + 2][0] = text(54);
        rows[labelRow++][0] = text(54);
        rows[labelRow++][0] = text(55);
        rows[labelRow++][0] = text(52);
        rows[labelRow++][0] = text(59);
        rows[labelRow++][0] = text(56);
        rows[labelRow++][0] = text(60);
        rows[labelRow++][0] = text(57);
        rows[labelRow++][0] = text(58);
        rows[labelRow][0] = text(8);
        for (int side = 0; side <= 1; side++) {
            int column = side + 1;
            Squad squad = squads[side];
            TeamData teamData = teams[side];
            rows[0][column] = squad.name;
            rows[1][column] = "" + teamData.goals;
            Vector events = teamData.events;
            int index = 0;
            int eventRow = 2;
            // Each event takes three entries: player, minute and an own-goal flag.
            while (index < events.size()) {
                int player = (Integer) events.elementAt(index++);
                int minute = (Integer) events.elementAt(index++);
                boolean ownGoal = (Boolean) events.elementAt(index++);
                Squad scorerSquad = squad;
                // An own goal is described with a player from the other squad.
                if (ownGoal) {
                    scorerSquad = squads[side ^ 1];
                }
                rows[eventRow++][column] = MatchEvent.describe(scorerSquad.player(player), minute, ownGoal);
            }
            // Stat rows start right after the event rows, at eventRows + 2, matching the labels
            // set above.
            int statRow = eventRows + 2;
            rows[statRow++][column] = "" + teamData.possession + "%";
            rows[statRow++][column] = "" + teamData.shots;
            rows[statRow++][column] = "" + teamData.shotsOnTarget;
            rows[statRow++][column] = "" + teamData.corners;
            rows[statRow++][column] = "" + teamData.fouls;
            rows[statRow++][column] = "" + teamData.offsides;
            rows[statRow++][column] = "" + teamData.yellowCards;
            rows[statRow++][column] = "" + teamData.redCards;
            rows[statRow][column] = "" + teamData.saves;
        }
        return rows;
    }

    private void drawTitledFrame(String caption) {
        this.drawFrame(17, 48, 206, 240, caption);
    }

    public final void load() {
        super.load();
        engine.redraw = false;
        engine.beginLoading();
        // One-time setup. The shift loop stops at the first shift where 64 << shift has bit 0x100
        // set, which is 2, so precision is 26 and unit 4. Row level - 1 holds max(column - (63 -
        // level), 0) << 26; for level 62, column 5 gives 4 << 26, while level 1 is non-zero only
        // at column 63.
        if (!this.initialized) {
            gameData = new GameData();
            FadeTables.buffer = new int[128];
            FadeTables.shift = 0;
            while ((64 << FadeTables.shift & 0x100) == 0) {
                FadeTables.shift++;
            }
            FadeTables.precision = FadeTables.shift + 24;
            FadeTables.unit = 1 << FadeTables.shift;
            FadeTables.levels = new int[62][64];
            for (int level = 1; level < 63; level++) {
                int threshold = 63 - level;
                int row = level - 1;
                for (int column = 0; column < 64; column++) {
                    FadeTables.levels[row][column] = Math.max(column - threshold, 0) << FadeTables.precision;
                }
            }
            PitchGraphics.init();
            BallTables.init(1);
            SpriteCache.clear();
            PlayerSprites.init();
            engine.screens[2].resetMode(0);
            this.initialized = true;
        }
        setCaption("");
        drawBackground(false);
        switch (this.state) {
            // These three states restore saved screen data before being rebuilt on return from a
            // match.
            case 8:
            case 14:
            case 16:
                restoreState();
                break;
            default:
                break;
        }
        LeagueGameScreen.drawTeamBadge();
        // A single small system font serves as title, small and text font, and its line height
        // sets the text metrics.
        GameFont font = new GameFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL), 21, 18.0F);
        titleFont = font;
        smallFont = font;
        textFont = font;
        titleFont.outline = 1;
        loadImages(5, 10);
        Util.setTextMetrics(textFont.lineHeight(), textFont.lineHeight(), primaryColor, secondaryColor);
        setLayoutMode(1);
        this.titleBox = new TextPanel(this, 67, 12, 168, titleFont.lineHeight(), 20, 1, new Object[]{titleFont, text(36)});
        IconSheet.load(6, "micons.bin", 1.0F);
        IconSheet.prepare();
        SpriteCache.clear();
        // Rebuilds the current state without teardown, since unload has already disposed
        // everything; the main menu then builds a fresh menu.
        this.setState(this.state);
        engine.endLoading();
        if (MidletHost.sound != null) {
            MidletHost.sound.stop();
            MidletHost.sound.play(1, 0);
        }
    }

    /**
     * Releases widgets, fonts, images and match results; the components are disposed without
     * redraw.
     */
    public final void unload() {
        if (MidletHost.sound != null) {
            MidletHost.sound.stop();
        }
        super.unload();
        pendingItems.removeAllElements();
        if (this.titleBox != null) {
            this.titleBox.dispose();
            this.titleBox = null;
        }
        this.disposeDialog();
        disposeTable();
        this.homeTeam = null;
        this.awayTeam = null;
        disposeOptionList();
        this.disposeComponents(false);
        this.disposeBackKey();
        this.disposeOkKey();
        this.hintBox = null;
        this.dialogItems = null;
        this.title = null;
        smallFont = null;
        titleFont = null;
        cachedImage = null;
        Resources.sprites[6] = null;
        releaseResources();
        releaseImages(5, 14);
        Util.tableCache = null;
        System.gc();
        System.gc();
    }

    public LeagueGameScreen() throws IOException {
        // Defaults hold when the settings record is missing; if reading stops partway, fields read
        // before the failure keep their stored values and the rest keep defaults.
        this.soundOption = 0;
        this.volume = 5;
        // Lock bits 1, 2 and 4 start set, with no trial used.
        this.startZ = 7;
        this.purchaseTier = 0;
        this.purchasePending = false;
        this.smsPrice = 1;
        this.smsCount = 2;
        this.gameMode = 1;
        this.difficulty = 1;
        this.matchDurationIndex = 2;
        DataInputStream dataInputStream = null;
        try {
            if ((dataInputStream = openRecord("settings")) != null) {
                this.soundOption = dataInputStream.readInt();
                this.volume = dataInputStream.readInt();
                this.gameMode = dataInputStream.readInt();
                this.difficulty = dataInputStream.readInt();
                this.matchDurationIndex = dataInputStream.readInt();
                this.startZ = dataInputStream.readInt();
            }
        }
        catch (Exception exception) {
        }
        finally {
            if (dataInputStream != null) {
                dataInputStream.close();
            }
        }
        if (MidletHost.sound != null) {
            // The stored sound choice and volume are applied at once; the default volume 5 gives
            // level 60.
            if (this.soundOption == 1 && MidletHost.sound.playing) {
                MidletHost.sound.toggle();
            }
            MidletHost.sound.setVolume((1 + this.volume) * 10);
        }
    }

    public final void onChange(Widget widget, int value) {
        switch (this.state) {
            case 2: {
                // Row 0 toggles sound when the new value is 1, row 1 applies volume (index 0 to 9
                // as 10 to 100) right away, and row 2 shows the hint for the chosen mode and
                // relays it out.
                int selected = this.optionList.value(this.optionList.cursor);
                switch (this.optionList.cursor) {
                    case 0: {
                        if (value == 1 && MidletHost.sound != null) {
                            MidletHost.sound.toggle();
                        }
                        this.hintBox.setItem(0, null);
                        return;
                    }
                    case 1: {
                        if (MidletHost.sound != null) {
                            MidletHost.sound.setVolume((selected + 1) * 10);
                        }
                        this.hintBox.setItem(0, null);
                        return;
                    }
                    case 2: {
                        this.hintBox.setItem(0, wrap(textWith(selected + 148, 150), textFont, this.hintWidth));
                        this.hintBox.relayout();
                        engine.redraw = true;
                        break;
                    }
                    default:
                        break;
                }
                return;
            }
            case 5: {
                return;
            }
            case 7: {
                // The formation list cursor becomes the squad formation, and the preview is
                // redrawn at the y used by setState.
                gameData.squad.formation = (byte) ((OptionList) widget).cursor;
                drawFormation(163, this.formationY, graphics);
                break;
            }
            default:
                break;
        }
    }
}
