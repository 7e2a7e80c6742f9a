/*
 * Plays rhythm lessons end to end under Robolectric. A newly logged-in user opens the rhythm list,
 * starts a level row, taps the keyboard keys matching each section's notes, and reads the section
 * and level result dialogs. A level here has five sections (bankIndex 0 to 4). answer plays one
 * section, optionally with wrong taps and help, and playToResult finishes the level from a given
 * section. A key is found by its note's position in the section's hunxiaonotes, counted over the
 * three keyboard rows in order, and main-looper time is advanced explicitly so delayed dialogs
 * appear.
 */
package mibedex.yinji100.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.base.util.NoteParser;
import com.umeng.socialize.ShareAction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.device.AudioPlayerManager;
import app.device.SpUtils;
import app.dialog.NextLevelDialog;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.train.view.RhythmActivity;
import mibedex.yinji100.app.train.view.RhythmTrainActivity;
import mibedex.yinji100.app.user.view.BuyActivity;

/** Rhythm lessons list and rhythm training against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class RhythmTest {
    private final AppDriver app = new AppDriver();

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Test
    public void aFreeLevelPlayedWithRightTapsGivesThreeStarsHonorsAndASavedRecord() {
        RhythmActivity list = openRhythmList();
        // A new user has passed none of the three beginner levels.
        assertTrue(app.describe().contains("已通过 0 关") && app.describe().contains("共 3 关"));
        // The advanced tab lists its own levels; the beginner tab is reselected before rows are
        // used.
        app.tap("rhythm_jj_iv");
        assertTrue(app.describe().contains("进阶第2关"));
        app.tap("rhythm_rm_iv");

        RhythmTrainActivity train = startRow(list.beginnerList, 0);
        assertEquals("第1关  1/5", train.hintNumText.getText().toString());
        assertEquals(4, keys(train).size());  // remark 2,2,0
        assertEquals(3, train.noteViews.size());
        // Waits until the last note view has its image before answering.
        assertTrue(app.waitFor(() -> train.noteViews.get(2).getDrawable() != null));
        // Counts the players the manager holds once the level is loaded.
        assertEquals(5, AudioPlayerManager.getInstance().players.size());
        assertEquals(8, AudioPlayerManager.getInstance().keyedPlayers.size());
        // A perfect first section shows three stars; continuing moves on to the next section.
        answer(0);
        assertEquals(View.VISIBLE, app.view("dialog_section_star3_iv").getVisibility());
        app.tap("dialog_section_jxlx_iv");
        playToResult(1, 0);
        assertEquals(View.VISIBLE, app.view("dialog_next_level_star3_iv").getVisibility());
        assertEquals("恭喜您已达成初识节奏,节奏三星成就", text("dialog_next_level_honor_tv"));
        assertTrue(app.describe().contains("恭喜，你已达成 节奏三星 成就！"));

        // Cleared so the invite check sees only this share.
        ShareAction.lastShare = null;
        app.tap("dialog_next_level_invite_ll");
        assertEquals(ScConstants.shareDownUrl, ShareAction.lastShare.url);
        // Back on the list, the level now counts as passed and its row shows three stars.
        app.tap("rhythm_train_title_back");
        assertEquals(RhythmActivity.class, app.current().getClass());
        assertTrue(app.describe().contains("已通过 1 关"));
        assertEquals(View.VISIBLE, row(list.beginnerList, 0).findViewById(R.id.item_tenor_star3_iv).getVisibility());
    }

    @Test
    public void sectionScoresSumToTheLevelStarAndAReplayedSectionCountsOnce() {
        RhythmTrainActivity train = startRow(openRhythmList().beginnerList, 0);
        // A helped section shows one star; "again" replays it and the new score replaces the old.
        answer(3);
        // A helped section shows one star, so the second star is gone.
        assertEquals(View.GONE, app.view("dialog_section_star2_iv").getVisibility());
        app.tap("dialog_section_again_iv");
        answer(0);
        app.tap("dialog_section_jxlx_iv");
        // Banks 1 to 4 are played perfectly; after the last one there is no continue tap, so the
        // section dialog stays open.
        for (int bank = 1; bank < 5; bank++) {
            answer(0);
            if (bank < 4) app.tap("dialog_section_jxlx_iv");
        }
        // Last section closed: "next" has no section to go to, the "again" button replays it.
        app.tap("dialog_section_close_iv").tap("rhythm_train_next_iv");
        // The index stays on the last section.
        assertEquals(4, train.bankIndex);
        app.tap("rhythm_train_again_iv");
        playToResult(4, 0);
        assertEquals(View.VISIBLE, app.view("dialog_next_level_star3_iv").getVisibility());

        // Listened twice (2), one wrong tap (2), the rest perfect: 13 gives two stars.
        app.tap("dialog_next_level_again_iv");
        // Lets the replay settle before the play button starts it.
        idle(600);
        app.tap("rhythm_train_play_iv");
        answer(0);
        app.tap("dialog_section_jxlx_iv");
        answer(1);
        app.tap("dialog_section_jxlx_iv");
        playToResult(2, 0);
        assertEquals(View.VISIBLE, app.view("dialog_next_level_star2_iv").getVisibility());
        assertEquals(View.GONE, app.view("dialog_next_level_star3_iv").getVisibility());

        // Three helped sections (1 each) and two perfect: 9 gives one star.
        app.tap("dialog_next_level_again_iv");
        // Sections 0 to 2 are played with help, 3 and 4 perfectly.
        playToResult(0, 3);
        assertEquals(View.GONE, app.view("dialog_next_level_star2_iv").getVisibility());
        app.tap("dialog_next_level_close_iv");
        // Several plays of the same level still count it once.
        assertTrue(app.describe().contains("已通过 1 关"));
    }

    @Test
    public void aWrongTapRollsBackToTheAcceptedNotesAndThreeBringHelp() {
        RhythmTrainActivity train = startRow(openRhythmList().beginnerList, 0);
        // Lets the section start before any key is tapped.
        idle(400);
        key("4");  // the first section of level 1 is 4,6,6
        key("6");
        key("2");
        assertEquals(View.VISIBLE, app.view("rhythm_train_hint_error_iv").getVisibility());
        // After the wrong 2, the input rolls back to the two accepted notes, each with its
        // trailing comma, and the third note view hides.
        assertEquals("4,6,", train.inputSequence);
        assertEquals(View.VISIBLE, train.noteViews.get(1).getVisibility());
        assertEquals(View.INVISIBLE, train.noteViews.get(2).getVisibility());
        // The second wrong tap does not yet bring help; the third does.
        key("3");
        assertEquals(View.INVISIBLE, app.view("rhythm_train_help_iv").getVisibility());
        key("4");
        View help = app.view("rhythm_train_help_iv");
        assertEquals(View.VISIBLE, help.getVisibility());
        // Help shows the next expected note while held down and hides it again on release.
        help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertEquals(View.VISIBLE, train.noteViews.get(2).getVisibility());
        help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.INVISIBLE, train.noteViews.get(2).getVisibility());
        key("6");
        // The right last note ends the section; 2100 ms lets the section dialog appear.
        idle(2100);
        // Four attempts are counted: three wrong plus the completed one, and help limits the
        // section to one star.
        assertEquals("回答次数：4次", text("dialog_section_answer_time_tv"));
        assertEquals(View.GONE, app.view("dialog_section_star2_iv").getVisibility());
    }

    @Test
    public void aLockedLevelEndsInThePurchaseOffer() {
        RhythmActivity list = openRhythmList();
        // The third beginner row is locked for a user without VIP.
        row(list.beginnerList, 2).findViewById(R.id.item_tenor_start_iv).performClick();
        app.settle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.tenor_hint6), text("dialog_hint_tv"));
        app.tap("dialog_hint_login_iv");
        assertEquals(BuyActivity.class, app.current().getClass());
        app.back();

        RhythmTrainActivity train = startRow(list.beginnerList, 0);
        playToResult(0, 0);
        app.tap("dialog_next_level_next_iv");
        assertTrue(app.waitFor(() -> "第2关  1/5".equals(train.hintNumText.getText().toString())));
        playToResult(0, 0);                     // level 2 earns no honor: the honor line hides
        app.tap("dialog_next_level_next_iv");   // level 3 is locked: the server's refusal names 购买
        assertTrue(app.waitFor(() -> !app.showingDialogs().isEmpty()));
        assertEquals("购买vip可以继续练习哦~", text("dialog_next_level_honor_tv"));
        assertEquals(View.VISIBLE, app.view("dialog_next_level_honor_tv").getVisibility());
        app.tap("dialog_next_level_next_iv");
        assertEquals(BuyActivity.class, app.current().getClass());
    }

    @Test
    public void aResultDialogWithoutAListenerIgnoresItsButtonsAndCloses() {
        // Built on a bare activity with no listener; showResult returns the dialog, so show can be
        // chained on it.
        NextLevelDialog dialog = new NextLevelDialog(Robolectric.buildActivity(Activity.class).setup().get()).showResult(1, 3, "");
        dialog.show();
        dialog.nextButton.performClick();
        dialog.dialog.findViewById(R.id.dialog_next_level_invite_ll).performClick();
        dialog.dialog.findViewById(R.id.dialog_next_level_close_iv).performClick();
        // The other buttons do nothing without a listener, but close still dismisses the dialog.
        assertFalse(dialog.dialog.isShowing());
    }

    /** Logs a new user in through the SMS login screens and opens the rhythm list from home. */
    private RhythmActivity openRhythmList() {
        SpUtils.putString("privacy", "agreed");
        app.launch(MainActivity.class, new Intent());
        // nextInt(89999999) keeps the suffix from 10000000 to 99999998, so the number has 11
        // digits.
        String mobile = "139" + (10000000 + new Random().nextInt(89999999));
        app.smsLogin(mobile);
        app.tap("home_rhythm_btn_iv");
        // The list is ready once its third beginner level is described.
        assertTrue(app.waitFor(() -> app.describe().contains("入门第3关")));
        return (RhythmActivity) app.current();
    }

    /** A row of a list: the stand-in RecyclerView holds its rows in one content view. */
    private View row(ViewGroup list, int row) {
        return ((ViewGroup) list.getChildAt(0)).getChildAt(row);
    }

    /** Starts a row's level; its window then gets focus as on a device, which shows the level. */
    private RhythmTrainActivity startRow(ViewGroup list, int row) {
        row(list, row).findViewById(R.id.item_tenor_start_iv).performClick();
        // The level starts after the click returns, so the start intent is awaited before
        // following it.
        assertTrue(app.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        app.follow();
        RhythmTrainActivity train = (RhythmTrainActivity) app.current();
        train.onWindowFocusChanged(true);
        // settle runs what the focus change queued, so the level is shown when this returns.
        app.settle();
        return train;
    }

    private List<View> keys(RhythmTrainActivity train) {
        List<View> keys = new ArrayList<>();
        // Keys in order: all of row 1, then row 2, then row 3.
        for (ViewGroup row : new ViewGroup[]{train.keyboardLayout1, train.keyboardLayout2, train.keyboardLayout3}) {
            for (int i = 0; i < row.getChildCount(); i++) keys.add(row.getChildAt(i));
        }
        return keys;
    }

    /** Taps the key of a note: the keys follow the section's hunxiaonotes row by row. */
    private void key(String note) {
        RhythmTrainActivity train = (RhythmTrainActivity) app.current();
        // The first position of the note in the section's hunxiaonotes is the key's index; idling
        // the looper finishes the tap's handling.
        keys(train).get(NoteParser.parseNotes(train.trainBean.getRhythmBankList().get(train.bankIndex).getHunxiaonotes()).indexOf(note)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the current section: wrong taps (three bring help, which is pressed), then its notes. */
    private void answer(int wrong) {
        RhythmTrainActivity train = (RhythmTrainActivity) app.current();
        // testnotes gives the expected answer in order.
        List<String> notes = NoteParser.parseNotes(train.trainBean.getRhythmBankList().get(train.bankIndex).getTestnotes());
        idle(400);
        // A wrong tap always differs from the first expected note: 3 when that note is 2,
        // otherwise 2.
        for (int i = 0; i < wrong; i++) key(notes.get(0).equals("2") ? "3" : "2");
        // Three wrong taps bring help, which is pressed and released once.
        if (wrong >= 3) {
            View help = app.view("rhythm_train_help_iv");
            help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            help.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        for (String note : notes) key(note);
        // 2100 ms of looper time lets the section result dialog appear.
        idle(2100);
    }

    /** Answers the sections from this one on (the first `helped` with help) and waits for the result. */
    private void playToResult(int from, int helped) {
        for (int bank = from; bank < 5; bank++) {
            // Sections before helped get three wrong taps and help; the rest are perfect.
            answer(bank < helped ? 3 : 0);
            app.tap("dialog_section_jxlx_iv");
        }
        // The level result dialog's heading marks the end of the level.
        assertTrue(app.waitFor(() -> app.describe().contains("关训练成绩")));
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
