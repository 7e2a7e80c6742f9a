package mibedex.yinji100.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSoundPool;

import java.time.Duration;
import java.util.Random;

import app.device.AudioPlayerManager;
import app.device.SoundEffectManager;
import app.device.SpUtils;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.train.bean.TenorTrainBean;
import mibedex.yinji100.app.train.view.TenorActivity;
import mibedex.yinji100.app.train.view.TenorTrainActivity;
import mibedex.yinji100.app.user.view.BuyActivity;
import mibedex.yinji100.app.user.view.VerifyActivity;

/**
 * Every test runs on a 640 by 360 dp landscape xhdpi screen, the same configuration as StartTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class TenorTest {
    /**
     * Raw sound resource names for answer keys 1 to 25: key n plays SOUNDS[n - 1], looked up by
     * name in the chord test.
     */
    private static final String[] SOUNDS = ("one two three four five six seven eight nine ten eleven twelve thirteen"
            + " fourteen fifteen sixteen seventeen eighteen nineteen twenty twenty_one twenty_two twenty_three"
            + " twenty_four twenty_five").split(" ");
    /**
     * Driver for the current test, set by openList; every helper below reads it.
     */
    private AppDriver app;

    @BeforeClass
    public static void server() {
        AppDriver.startServer();
    }

    @Before
    public void media() {
        AppDriver.startServer();   // again per test: Robolectric resets the media players' info provider
    }

    /** Logs a fresh number in through the SMS screens, then opens the tenor list from home. */
    private TenorActivity openList() {
        app = new AppDriver();
        // Written before launch so the stored privacy choice is already there when the app starts.
        SpUtils.putString("privacy", "agreed");
        app.launch(MainActivity.class, new Intent());
        String mobile = "137" + (10000000 + new Random().nextInt(89999999));
        app.tap("home_user_iv").tap("fast_login_cb").type("fast_login_number_et", mobile).tap("fast_login_to_verify_iv");
        // The current toast is the failure message, so a refused code request shows its reason.
        assertTrue(app.toast(), reach(VerifyActivity.class));
        app.type("verify_code_et", AppDriver.server.lastCode(mobile));
        assertTrue(app.waitFor(() -> app.current() instanceof MainActivity));
        app.tap("home_tenor_btn_iv");
        TenorActivity list = (TenorActivity) app.current();
        // The list fills only after its request returns, so wait until singleToneTenors is set.
        assertTrue(app.waitFor(() -> list.singleToneTenors != null));
        return list;
    }

    private boolean reach(Class<?> screen) {
        // Polls until the current screen is an instance of the class, calling app.follow() on each
        // poll before checking.
        return app.waitFor(() -> {
            app.follow();
            return screen.isInstance(app.current());
        });
    }

    /** Taps the start image of a row of a list; a free row opens the training screen. */
    private void startRow(View list, int row) {
        ((ViewGroup) ((ViewGroup) list).getChildAt(0)).getChildAt(row).findViewById(R.id.item_tenor_start_iv).performClick();
        if (row < 2) assertTrue(reach(TenorTrainActivity.class));
        else app.settle();
    }

    private TenorTrainActivity train() {
        return (TenorTrainActivity) app.current();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Presses answer key n: white keys are named _tv, black keys _v. */
    private void key(int n) {
        String name = "tenor_train_btn" + n + "_tv";
        // getIdentifier gives 0 for a name with no id, so a key without a _tv view falls back to
        // its _v name.
        app.view(res(name, "id") == 0 ? "tenor_train_btn" + n + "_v" : name).performClick();
    }

    private int res(String name, String type) {
        // Looks a resource up by name and type in the current screen's package; 0 when none
        // exists.
        return app.current().getResources().getIdentifier(name, type, app.current().getPackageName());
    }

    private void keys(String nodes) {
        // Nodes come as comma-separated key numbers, such as "8,12,15", pressed in that order.
        for (String k : nodes.split(",")) key(Integer.parseInt(k));
    }

    /** Lets the reference and question play, then answers the current section right from its bank. */
    private void answerSection() {
        // 2600 ms of the looper's clock lets the reference and the question finish before any key
        // is pressed.
        idle(2600);
        TenorTrainActivity t = train();
        // playLevel is the index of the current section in the bank; pressing each of its node
        // groups in order is the right answer.
        for (TenorTrainBean.TenorBankListBean.TenorNodesBean n : t.trainBean.getTenorBankList().get(t.playLevel).getTenorNodes()) {
            keys(n.getNodes());
        }
        // Another 2000 ms lets the section end and its dialog appear.
        idle(2000);
    }

    /** Answers all five sections right, continuing through each section dialog; the last one sends the result. */
    private void answerLevel() {
        // Five sections per level; after each one, the section dialog's continue image moves on.
        for (int i = 0; i < 5; i++) {
            answerSection();
            app.tap("dialog_section_jxlx_iv");
        }
        // Waits until a dialog shows and scores is empty, the state the tests read stars and
        // dialogs from.
        app.waitFor(() -> app.showingDialogs().size() > 0 && train().scores.isEmpty());
    }

    @Test
    public void aFreeLevelAnsweredRightGivesThreeStarsHonorsAndASavedRecord() {
        TenorActivity list = openList();
        // A new account starts with three levels in the category and none passed.
        assertEquals("共 3 关", list.totalLevelsText.getText().toString());
        assertEquals("已通过 0 关", list.passedLevelsText.getText().toString());
        startRow(list.singleToneList, 0);
        TenorTrainActivity t = train();
        // Entering a level loads its audio; five players exist, and all 25 key sounds must load
        // before the pool is cleared.
        assertTrue(AudioPlayerManager.getInstance().lastUrl.endsWith("tenor_201_5_bg.wav"));
        assertEquals(5, AudioPlayerManager.getInstance().players.size());
        assertTrue(app.waitFor(() -> SoundEffectManager.getInstance().soundIds.size() == 25));
        ShadowSoundPool pool = shadowOf(SoundEffectManager.getInstance().soundPool);
        // Cleared so the checks below count only sounds played while answering.
        pool.clearPlayed();
        assertEquals("第1关  1/5", t.hintNumText.getText().toString());

        answerLevel();
        // The reference A (key 15) before each question, and each pressed key its own sound.
        assertTrue(pool.getResourcePlaybacks(R.raw.fifteen).size() >= 5);
        // These checks assume the level's bank uses keys 9, 18, 20 and 12 and never key 14.
        for (int sound : new int[]{R.raw.nine, R.raw.eighteen, R.raw.twenty, R.raw.twelve}) assertTrue(pool.wasResourcePlayed(sound));
        assertFalse(pool.wasResourcePlayed(R.raw.fourteen));
        // All five sections answered right on first hearing give 3 stars, shown in the next-level
        // dialog together with its honor text.
        assertEquals(3, t.star);
        assertEquals(View.VISIBLE, app.view("dialog_next_level_star3_iv").getVisibility());
        assertEquals("恭喜您已达成初识音调,音调三星成就", ((TextView) app.view("dialog_next_level_honor_tv")).getText().toString());
        // This first 3-star pass leaves two honor dialogs showing at once.
        assertEquals(2, app.showingDialogs().stream().filter(d -> d.findViewById(R.id.dialog_honor_tv) != null).count());

        app.tap("dialog_next_level_next_iv");                 // level 2 is free: it loads here
        // The next level loads in the same screen, so wait for the hint text to turn to level 2,
        // section 1.
        assertTrue(app.waitFor(() -> "第2关  1/5".equals(t.hintNumText.getText().toString())));
        assertEquals(2, t.level);
        app.back();
        TenorActivity back = (TenorActivity) app.current();
        // The list reloads on return: the saved record counts as one passed level, and row 0 shows
        // its best star, 3.
        assertTrue(app.waitFor(() -> "已通过 1 关".equals(back.passedLevelsText.getText().toString())));
        View row = ((ViewGroup) back.singleToneList.getChildAt(0)).getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_tenor_star3_iv).getVisibility());
    }

    @Test
    public void chordsAreRightOnlyInOrderAndDecomposeLoadsTheSeparatedAudio() {
        TenorActivity list = openList();
        // Switching to the chord tab loads its own rows, and the description layout becomes
        // visible.
        app.tap("tenor_chord_iv");
        assertTrue(app.waitFor(() -> list.chordTenors != null));
        assertEquals(View.VISIBLE, list.descLayout.getVisibility());
        // Checking tenor_fj_cb leaves hsCheckBox unchecked; training then runs with isDecompose
        // set and loads the _fj audio.
        app.tap("tenor_fj_cb");
        assertFalse(list.hsCheckBox.isChecked());
        startRow(list.chordList, 0);
        TenorTrainActivity t = train();
        assertTrue(t.isDecompose);
        assertTrue(AudioPlayerManager.getInstance().lastUrl.endsWith("tenor_231_5_fj.wav"));

        idle(2600);
        keys("11,15");                 // section 1 is 11,15,18: two right notes wait for the third
        assertEquals(View.GONE, t.errorImage.getVisibility());
        // playPosition moves only when the whole chord is right, in order.
        assertEquals(0, t.playPosition);
        key(18);
        assertEquals(1, t.playPosition);
        idle(2000);
        app.tap("dialog_section_jxlx_iv");
        idle(2600);
        keys("8,13");                  // section 2 is 8,12,15: a wrong note
        assertEquals(View.VISIBLE, t.errorImage.getVisibility());
        keys("8,15");                  // the right notes in the wrong order
        assertEquals(3, t.answerTime);
        key(8);                        // then, mid-chord, the question is played again
        app.tap("tenor_train_play_iv");
        idle(2600);
        keys("8,12,15");
        // The partial chord cut off by the replay adds nothing: answerTime is still 3, and the
        // full chord in order passes the question.
        assertEquals(3, t.answerTime);
        assertEquals(1, t.playPosition);

        // The key sweep below needs all 25 sounds loaded.
        assertTrue(app.waitFor(() -> SoundEffectManager.getInstance().soundIds.size() == 25));
        ShadowSoundPool pool = shadowOf(SoundEffectManager.getInstance().soundPool);
        idle(2000);
        app.tap("dialog_section_jxlx_iv");
        // Each key from 1 to 25, pressed alone, must play the raw sound named SOUNDS[n - 1]; for
        // example, key 15 plays R.raw.fifteen.
        for (int n = 1; n <= 25; n++) {
            pool.clearPlayed();
            key(n);
            assertTrue("key " + n, pool.wasResourcePlayed(res(SOUNDS[n - 1], "raw")));
        }
    }

    @Test
    public void sectionScoresSumToTheStarsAndAgainReplacesASectionScore() {
        TenorActivity list = openList();
        startRow(list.singleToneList, 0);
        TenorTrainActivity t = train();
        answerSection();                                   // 3: heard once, no wrong answer
        app.tap("dialog_section_jxlx_iv");
        idle(2600);
        key(1);                                            // 2: one wrong answer
        // Bank index 1 is the second section; its first node group is the right answer after the
        // wrong key 1.
        keys(t.trainBean.getTenorBankList().get(1).getTenorNodes().get(0).getNodes());
        idle(2000);
        app.tap("dialog_section_jxlx_iv");
        idle(2600);
        keys("1,1,1");
        assertEquals(View.VISIBLE, t.helpImage.getVisibility());   // help after three wrong answers
        long now = SystemClock.uptimeMillis();
        // A touch down on the help image shows the first hint; the up event ends the touch before
        // the third section is answered.
        t.helpImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, t.hintImages.get(0).getVisibility());
        t.helpImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Bank index 2 holds the third section's answer.
        keys(t.trainBean.getTenorBankList().get(2).getTenorNodes().get(0).getNodes());
        idle(2000);
        app.tap("dialog_section_jxlx_iv");                 // 1: help used
        answerSection();
        app.tap("dialog_section_close_iv");                // done: the analysis buttons
        app.tap("tenor_train_again_iv");                   // again: 3 replaces 3
        answerSection();
        app.tap("dialog_section_jxlx_iv");
        answerSection();                                   // the last section: 3
        app.tap("dialog_section_close_iv");
        app.tap("tenor_train_next_iv");                    // no sixth section to move to
        // playLevel is zero-based, so 4 is still the fifth section.
        assertEquals(4, t.playLevel);
        app.tap("tenor_train_again_iv");
        answerSection();
        // Five entries, not more: each again replaced the score of the section it replayed, first
        // section 4 and then section 5, each with 3; 3+2+1+3+3 makes 12 of a possible 15.
        assertEquals("[3, 2, 1, 3, 3]", t.scores.toString());
        app.tap("dialog_section_jxlx_iv");
        app.waitFor(() -> t.scores.isEmpty());
        assertEquals(2, t.star);                           // 12 of 15
        assertEquals(View.GONE, app.view("dialog_next_level_star3_iv").getVisibility());
    }

    @Test
    public void lockedLevelsEndInThePurchaseOffer() {
        TenorActivity list = openList();
        startRow(list.singleToneList, 2);                  // level 3 is beyond the trial
        // The locked row opens a hint dialog showing tenor_hint6, and its login image leads to
        // BuyActivity.
        assertEquals(app.current().getString(R.string.tenor_hint6), ((TextView) app.view("dialog_hint_tv")).getText().toString());
        app.tap("dialog_hint_login_iv");
        assertEquals(BuyActivity.class, app.current().getClass());
        app.back();

        startRow(list.singleToneList, 1);                  // level 2 is free; its next level is not
        TenorTrainActivity t = train();
        answerLevel();
        app.tap("dialog_next_level_next_iv");
        assertTrue(app.waitFor(() -> t.resultDialog.dialog.isShowing()));
        assertEquals("购买vip可以继续练习哦~", ((TextView) app.view("dialog_next_level_honor_tv")).getText().toString());
        app.tap("dialog_next_level_next_iv");
        // The dialog's next image then leads to the purchase screen.
        assertEquals(BuyActivity.class, app.current().getClass());
    }
}
