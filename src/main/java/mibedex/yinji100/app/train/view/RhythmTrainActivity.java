/*
 * Runs one rhythm-dictation level: the level data comes either from the launching intent or from
 * the presenter, and each bank plays an audio clip that the user answers by tapping note buttons
 * in order. showLevel lays out the bank's hidden answer notes, the confusion-note keyboard and the
 * background, then plays the clip. onNoteClicked checks each tap against the bank's
 * comma-separated test notes, revealing matched notes and counting mistakes. When a bank is
 * complete, checkSequenceDone scores it from listenCount, answerCount and isAiHelp and opens a
 * dialog to continue, replay or pause. After the last bank the summed scores become a level star
 * that is saved through the presenter, and success shows the result and any honors.
 */
package mibedex.yinji100.app.train.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.common.base.util.NoteParser;
import app.device.ScreenScale;
import app.device.Logger;
import app.device.AudioPlayerManager;
import app.device.AnimationUtil;
import app.device.DateUtils;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;
import com.talralia.baselibrary.widget.HintListener;
import com.talralia.baselibrary.widget.PressImageView;
import com.talralia.baselibrary.widget.StrokeTextView;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.SectionPromptDialog;
import app.dialog.NextLevelDialog;
import app.dialog.HonorDialog;
import app.train.presenter.RhythmTrainPresenter;
import app.event.RefreshEvent;
import app.ixlevio.TrainNavigator;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.train.bean.RhythmTrainBean;
import mibedex.yinji100.app.train.bean.TrainHonorsBean;
import mibedex.yinji100.app.user.view.BuyActivity;
import mibedex.yinji100.app.user.view.FastLoginActivity;

public class RhythmTrainActivity extends BaseSimpleActivity<RhythmTrainActivity, RhythmTrainPresenter<RhythmTrainActivity>> implements View.OnClickListener {

    public RhythmTrainBean trainBean;

    /**
     * Index into getRhythmBankList() of the bank being played; AudioPlayerManager also uses it as
     * the clip slot in playAt and pauseAt.
     */
    public int bankIndex;
    public ImageView playView;
    public NextLevelDialog resultDialog;
    /**
     * Number of notes of the current bank entered correctly so far, so clickCount - 1 is the
     * noteViews index of the last revealed note.
     */
    public int clickCount;
    public boolean canInput = true;

    /**
     * Accepted taps of the current bank, each followed by a comma, e.g. "a,b," after two correct
     * taps.
     */
    public String inputSequence = "";
    public LinearLayout keyboardLayout1;
    public LinearLayout keyboardLayout2;
    public LinearLayout keyboardLayout3;
    public StrokeTextView hintNumText;
    public int listenCount = 0;
    public int answerCount = 1;
    public SectionPromptDialog hintPopup;
    /**
     * One 1 to 3 score per finished bank, summed into the level star when the last bank is done.
     */
    public ArrayList<Integer> starScores = new ArrayList<>();
    public int star;
    public LinearLayout bgLayout;
    public boolean isAiHelp;
    public ImageView hintErrorView;
    public ImageView helpView;
    /**
     * Left margin of the first answer note, in design units later scaled by ScreenScale; set by
     * computeNoteWidth.
     */
    public int firstMargin;
    public ArrayList<ImageView> noteViews = new ArrayList<>();
    public int errorCount;
    public LinearLayout hintButtonLayout;
    public int levelId;
    /**
     * Confusion-note string bindKeyboard compares against; when it matches, the keyboard is left
     * as it is.
     */
    public String lastHunxiaoNotes = "";
    public int level;
    public boolean playingSequence;
    public boolean audioPlaying;
    /**
     * Level data passed in the intent; bound on the first window focus and then cleared so later
     * focus changes do not rebind.
     */
    public RhythmTrainBean pendingBean;
    public ImageView hintView;

    @Override
    public int setMainLayout() {
        return R.layout.activity_rhythm_train;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init() {
        levelId = getIntent().getIntExtra("id", 0);
        level = getIntent().getIntExtra("level", 0);
        pendingBean = (RhythmTrainBean) getIntent().getSerializableExtra("data");
        findViewById(R.id.rhythm_train_title_back).setOnClickListener(this);
        playView = findViewById(R.id.rhythm_train_play_iv);
        playView.setOnClickListener(this);
        findViewById(R.id.rhythm_train_again_iv).setOnClickListener(this);
        findViewById(R.id.rhythm_train_next_iv).setOnClickListener(this);

        bgLayout = findViewById(R.id.rhythm_train_bg_ll);
        hintErrorView = findViewById(R.id.rhythm_train_hint_error_iv);
        hintButtonLayout = findViewById(R.id.rhythm_train_hint_btn_ll);
        hintView = findViewById(R.id.rhythm_train_hint_iv);
        keyboardLayout1 = findViewById(R.id.rhythm_train_keyboard1_ll);
        keyboardLayout2 = findViewById(R.id.rhythm_train_keyboard2_ll);
        keyboardLayout3 = findViewById(R.id.rhythm_train_keyboard3_ll);
        helpView = findViewById(R.id.rhythm_train_help_iv);
        hintNumText = findViewById(R.id.rhythm_train_hint_num_tv);
        hintNumText.setStrokeColor(R.color.color_222222);
        helpView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //把图片调暗
                        ColorMatrix colorMatrix = new ColorMatrix();
                        colorMatrix.set(new float[]{
                                1.0f, 0, 0, 0, -20,
                                0, 1.0f, 0, 0, -20,
                                0, 0, 1.0f, 0, -20,
                                0, 0, 0, 1.0f, 0});
                        helpView.setColorFilter(new ColorMatrixColorFilter(colorMatrix));

                        // Holding help reveals every answer note, and a set isAiHelp caps the bank
                        // score at 1.
                        isAiHelp = true;
                        for (ImageView imageView : noteViews) {
                            imageView.setVisibility(View.VISIBLE);
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //把图片变回正常
                        helpView.setColorFilter(null);
                        // On release only the notes at index clickCount and above are hidden
                        // again, so notes already answered stay visible.
                        for (int i = 0; i < noteViews.size(); i++) {
                            if (clickCount <= i){
                                noteViews.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                }
                return false;
            }
        });
        ViewGroup.LayoutParams params = bgLayout.getLayoutParams();
        // The note strip is sized from a 640 by 150 design box scaled against screen height.
        params.width = ScreenScale.scaleFromHeight(this, 640.0);
        params.height = ScreenScale.scaleFromHeight(this, 150.0);
        bgLayout.setLayoutParams(params);
        // Without intent data the level is loaded by id, and the presenter answers through success
        // with code 1.
        if (pendingBean == null)
            getP().loadRhythmTrain(levelId);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rhythm_train_title_back:
                finish();
                break;
            case R.id.rhythm_train_play_iv:
                if (!canInput)
                    return;
                if (playingSequence)
                    return;

                // While the clip is playing, the button pauses it instead of restarting.
                if (audioPlaying) {
                    audioPlaying = false;
                    playView.setImageResource(R.mipmap.train_bofang);
                    AudioPlayerManager.getInstance().pauseAt(bankIndex);
                    break;
                }

                // Replaying the clip restarts the bank's input: the progress is cleared,
                // showLevel(false) hides the notes, and playCurrentLevel counts one more listen.
                clickCount = 0;
                inputSequence = "";
                showLevel(false);
                break;
            case R.id.rhythm_train_again_iv:
                // The replay adds a new score for this section, so its earlier one is dropped.
                if (!starScores.isEmpty()) starScores.remove(starScores.size() - 1);
                // showLevel(false) does not clear clickCount or inputSequence, so the replay
                // relies on their current values.
                canInput = true;
                hintButtonLayout.setVisibility(View.GONE);

                showLevel(false);
                break;
            case R.id.rhythm_train_next_iv:
                // The last section has no next one; its section dialog is where the result is sent.
                if (bankIndex == trainBean.getRhythmBankList().size() - 1) return;
                canInput = true;
                hintButtonLayout.setVisibility(View.GONE);
                // Moving to a later bank needs a full rebuild, since its notes and keyboard
                // differ.
                bankIndex++;

                showLevel(true);
                break;
        }
    }

    private void bindLevel(RhythmTrainBean rhythmTrainBean) {
        trainBean = rhythmTrainBean;
        // The level id from the loaded data replaces the one from the intent and is what
        // saveRhythmRecord sends.
        levelId = trainBean.getRhythmLevel().getId();
        showLevel(true);
    }

    /**
     * rebuild true rebuilds the bank's notes, keyboard and background and resets the counter
     * text. rebuild false only hides the notes. Both replay the audio.
     */
    private void showLevel(boolean rebuild) {
        if (isDestroyed())
            return;

        isAiHelp = false;
        if (rebuild) {
            // computeNoteWidth must run before loadNoteImages, because the image callbacks read
            // firstMargin when they place the first note.
            computeNoteWidth();
            bindKeyboard();
            loadNoteImages();
            Glide.with(this).load(trainBean.getRhythmLevel().getBgimg()).diskCacheStrategy(DiskCacheStrategy.ALL).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> glideAnimation) {
                    if (bgLayout != null) {
                        bgLayout.setBackground(resource);
                    }

                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
            // Counter shows the level number and the one-based bank position, e.g. bankIndex 2
            // gives 3/5.
            hintNumText.setText("第" + trainBean.getRhythmLevel().getLevel() + "关  " + (bankIndex + 1) + "/5");
        } else {
            for (ImageView imageView : noteViews) {
                imageView.setVisibility(View.INVISIBLE);
            }
        }

        playCurrentLevel();
    }

    private void computeNoteWidth() {
        ArrayList<String> list = NoteParser.parseNotes(trainBean.getRhythmBankList().get(bankIndex).getTestnotes());

        // Fewer notes get a wider first margin so the row sits further right: 7 or more notes give
        // 68, 5 or 6 give 120, 3 or 4 give 155, and 1 or 2 give 235.
        firstMargin = list.size() > 6 ? 68 : list.size() > 4 ? 120 : list.size() > 2 ? 155 : 235;
    }

    private void loadNoteImages() {
        noteViews.clear();
        // Answer notes are rebuilt from scratch per bank, so noteViews and the strip's children
        // keep the same order as the parsed test notes.
        bgLayout.removeAllViews();
        ArrayList<String> list = NoteParser.parseNotes(trainBean.getRhythmBankList().get(bankIndex).getTestnotes());
        for (int i = 0; i < list.size(); i++) {
            String noteName = list.get(i);
            int index = i;
            PressImageView noteView = new PressImageView(this);
            noteView.setVisibility(View.INVISIBLE);
            noteView.setClickable(true);
            noteView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A placeholder is added at position i at once, so each later image lands at its own
            // slot whatever order Glide finishes in.
            bgLayout.addView(noteView, i);
            Glide.with(this).asBitmap().load(trainBean.getRhythmNodesMap().get(noteName).getImgurl()).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> glideAnimation) {
                    if (bgLayout != null) {
                        noteView.setImageBitmap(resource);
                        // The view is sized from the bitmap's own pixel size scaled by
                        // ScreenScale, then removed and re-added at the same index with its new
                        // margins: firstMargin for the first note, 30 for the others, 35 on top.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenScale.scaleFromHeight(RhythmTrainActivity.this, resource.getWidth()), ScreenScale.scaleFromHeight(RhythmTrainActivity.this, resource.getHeight()));
                        params.setMargins(index == 0 ? ScreenScale.scaleFromHeight(RhythmTrainActivity.this, firstMargin) : ScreenScale.scaleFromHeight(RhythmTrainActivity.this, 30.0), ScreenScale.scaleFromHeight(RhythmTrainActivity.this, 35.0), 0, 0);
                        bgLayout.removeViewAt(index);
                        bgLayout.addView(noteView, index, params);
                    }

                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {

                }
            });
            // noteViews gets the view right away, before its image loads, so onNoteClicked can
            // reveal it by index.
            noteViews.add(noteView);
        }
    }

    /**
     * Each play adds one to listenCount, which feeds the bank score. Taps are ignored for 300 ms
     * after playback starts, while playingSequence is true.
     */
    private void playCurrentLevel() {

        listenCount++;
        // playingSequence blocks note taps and the play button only for the 300 ms posted below,
        // not for the whole clip.
        playingSequence = true;
        audioPlaying = true;

        playView.setImageResource(R.mipmap.train_zant);

        Logger.debug("isPlay-->" + audioPlaying + "---" + bankIndex);

        // Completion only resets the play icon and audioPlaying; listenCount is not touched here.
        AudioPlayerManager.getInstance().playAt(bankIndex, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Logger.debug("onCompletion-->" + bankIndex);
                audioPlaying = false;
                playView.setImageResource(R.mipmap.train_bofang);
            }
        });

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playingSequence = false;
            }
        }, 300);
    }

    private void bindKeyboard() {

        // Confusion notes fill the three keyboard rows in order; the level remark gives the row
        // sizes.
        String hunxiaonotes = trainBean.getRhythmBankList().get(bankIndex).getHunxiaonotes();
        if (lastHunxiaoNotes.equals(hunxiaonotes)) {
            return;
        }

        ArrayList<String> testNotes = NoteParser.parseNotes(hunxiaonotes);

        // Example: counts 3, 2, 4 put confusion notes 0 to 2 in row one, 3 and 4 in row two, and 5
        // to 8 in row three.
        ArrayList<Integer> list = NoteParser.parseCounts(trainBean.getRhythmLevel().getRemark());
        keyboardLayout1.removeAllViews();
        keyboardLayout2.removeAllViews();
        keyboardLayout3.removeAllViews();

        for (int i = 0; i < list.get(0); i++) {
            PressImageView imageView = new PressImageView(this);
            imageView.setPlay(false);
            imageView.setColorFilter(R.color.color_fff000);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            String noteName = testNotes.get(i);
            imageView.setBackground(getResources().getDrawable(R.drawable.selector_music_note_bg));
            RhythmTrainBean.RhythmNodesBean rhythmNodesBean = trainBean.getRhythmNodesMap().get(noteName);
            Glide.with(this).load(rhythmNodesBean.getImgurl()).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNoteClicked(noteName);
                }
            });
            // Each button is a square as tall as the first keyboard row.
            keyboardLayout1.addView(imageView, new LinearLayout.LayoutParams(keyboardLayout1.getHeight(), keyboardLayout1.getHeight()));

        }

        // The second row starts after the list.get(0) notes of the first row.
        for (int i = 0; i < list.get(1); i++) {
            PressImageView imageView = new PressImageView(this);
            imageView.setPlay(false);
            imageView.setColorFilter(R.color.color_fff000);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            String noteName = testNotes.get(i + list.get(0));
            imageView.setBackground(getResources().getDrawable(R.drawable.selector_music_note_bg));

            RhythmTrainBean.RhythmNodesBean rhythmNodesBean = trainBean.getRhythmNodesMap().get(noteName);
            Glide.with(this).load(rhythmNodesBean.getImgurl()).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNoteClicked(noteName);
                }
            });
            keyboardLayout2.addView(imageView, new LinearLayout.LayoutParams(keyboardLayout1.getHeight(), keyboardLayout1.getHeight()));

        }

        // Third-row buttons also get 30 pixels of padding on every side.
        for (int i = 0; i < list.get(2); i++) {
            PressImageView imageView = new PressImageView(this);
            imageView.setPlay(false);
            imageView.setColorFilter(R.color.color_fff000);
            imageView.setPadding(30, 30, 30, 30);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Offset skips the notes of the first two rows.
            String noteName = testNotes.get(i + list.get(0) + list.get(1));
            imageView.setBackground(getResources().getDrawable(R.drawable.selector_music_note_bg));

            RhythmTrainBean.RhythmNodesBean rhythmNodesBean = trainBean.getRhythmNodesMap().get(noteName);
            Glide.with(this).load(rhythmNodesBean.getImgurl()).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNoteClicked(noteName);
                }
            });
            keyboardLayout3.addView(imageView, new LinearLayout.LayoutParams(keyboardLayout1.getHeight(), keyboardLayout1.getHeight()));

        }

    }

    private void onNoteClicked(final String now) {
        if (!canInput || playingSequence)
            return;

        clickCount++;
        // before keeps the accepted sequence so a wrong tap can be undone.
        String before = inputSequence;
        inputSequence += now + ",";

        audioPlaying = true;
        // Every accepted tap plays that note's sound, whether right or wrong.
        AudioPlayerManager.getInstance().playWithCallback(now, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                audioPlaying = false;
            }
        });
        String cardBankNotes = trainBean.getRhythmBankList().get(bankIndex).getTestnotes();
        Logger.error(cardBankNotes + "-nodeClickNum-" + clickCount + "-now-" + now + "-before-" + before + "-current-" + inputSequence);
        // The trailing comma is cut before comparing. Example with test notes "a,b,c": after taps
        // a, b, c the sequence "a,b,c," becomes "a,b,c", matches, and only this full match calls
        // checkSequenceDone.
        if (cardBankNotes.equals(inputSequence.substring(0, inputSequence.length() - 1))) {
            noteViews.get(clickCount - 1).setVisibility(View.VISIBLE);

            showCorrectNote();
            checkSequenceDone();
        } else {
            // For a multi-note bank a tap is checked only against the note at its position: with
            // "a,b,c", tapping x after a reverts to "a," and counts a mistake; a single-note bank
            // clears the sequence on a wrong tap.
            if (cardBankNotes.contains(",")) {
                ArrayList<String> list = NoteParser.parseNotes(cardBankNotes);
                if (list.get(clickCount - 1).equals(now)) {
                    noteViews.get(clickCount - 1).setVisibility(View.VISIBLE);
                    showCorrectNote();
                    return;
                } else {
                    inputSequence = before;
                }
            } else {
                inputSequence = "";
            }
            onWrongNote();
        }

    }

    /**
     * answerCount starts at 1 and grows by one per wrong tap; scoring reads it as 1 plus the error
     * count. The clickCount decrement cancels the increment from onNoteClicked.
     */
    private void onWrongNote() {
        answerCount++;
        clickCount--;
        // The help button appears from the third wrong tap onward, since updateHelpButton returns
        // early while errorCount is 2 or less.
        updateHelpButton(false);

        // The error mark is shown now and hidden 800 ms later; the destroyed check stops the
        // delayed step after the activity is gone.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed())
                    return;
                hintErrorView.setVisibility(View.GONE);
                hintErrorView.startAnimation(AnimationUtil.hideAnimation());
            }
        }, 800);
        hintErrorView.setVisibility(View.VISIBLE);
        hintErrorView.startAnimation(AnimationUtil.showAnimation());
    }

    private void showCorrectNote() {

        hintView.setVisibility(View.VISIBLE);
        hintView.startAnimation(AnimationUtil.showAnimation());

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isDestroyed())
                    return;
                hintView.setVisibility(View.GONE);
                hintView.startAnimation(AnimationUtil.hideAnimation());
            }
        }, 800);
    }

    private void updateHelpButton(boolean isRight) {
        // true is passed when a dialog button is pressed, which resets the mistake count and hides
        // help for the next round.
        if (isRight) {
            errorCount = 0;
            helpView.setVisibility(View.INVISIBLE);
        } else {
            errorCount++;
            if (errorCount <= 2) {
                return;
            }
            helpView.setVisibility(View.VISIBLE);
        }
    }

    private void checkSequenceDone() {
        ArrayList<String> list = NoteParser.parseNotes(trainBean.getRhythmBankList().get(bankIndex).getTestnotes());

        Logger.error(trainBean.getRhythmBankList().size() + "-playLevel->" + bankIndex + "-nodeClickNum->" + clickCount + "-list->" + list.size());

        // Both branches finish a bank the same way; only the last bank's continue button sends the
        // level result instead of advancing.
        if (trainBean.getRhythmBankList().size() - 1 == bankIndex) {
            if (clickCount == list.size()) {
                // Input is blocked and the progress cleared before the 2 second pause, so taps
                // during the pause are ignored.
                canInput = false;
                inputSequence = "";
                clickCount = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed())
                            return;

                        // 未使用提示时按播放次数和出错次数评1~3星
                        starScores.add(isAiHelp ? 1 : listenCount <= 1 && answerCount <= 1 ? 3 : listenCount <= 2 && answerCount <= 2 ? 2 : 1);
                        // The section dialog is created once and reused for every bank.
                        if (hintPopup == null) {
                            hintPopup = new SectionPromptDialog(RhythmTrainActivity.this);
                            hintPopup.setTitleIcon(R.mipmap.train_xunlianjieg);
                            hintPopup.setContinueIcon(R.mipmap.train_xyt);
                        }
                        hintPopup.showStats(listenCount, answerCount, isAiHelp).setListener(new HintListener() {
                            @Override
                            public void onClick(int pos) {
                                updateHelpButton(true);
                                hintPopup.close();
                                // Counters are reset for the next round whichever button is
                                // chosen.
                                listenCount = 0;
                                answerCount = 1;
                                switch (pos) {
                                    case 1:
                                        canInput = false;
                                        // Option 1 keeps taps blocked and shows the hint button
                                        // row.
                                        hintButtonLayout.setVisibility(View.VISIBLE);

                                        break;
                                    case 2:
                                        int sum = 0;
                                        for (Integer integer : starScores) {
                                            sum += integer;
                                        }
                                        // Example: five banks all scored 3 give 15 and 3 stars; a
                                        // sum from 10 to 14 gives 2 stars; anything lower gives 1.
                                        if (sum == 15) {
                                            star = 3;
                                        } else if (sum >= 10) {
                                            star = 2;
                                        } else {
                                            star = 1;
                                        }
                                        HashMap<String, Object> map = new HashMap<>();
                                        map.put("levelid", levelId);
                                        map.put("star", star);
                                        map.put("begintime", DateUtils.formatDateTime(System.currentTimeMillis()));
                                        // On success the presenter answers with code 2, which
                                        // shows the level result.
                                        getP().saveRhythmRecord(map);

                                        break;
                                    case 3:
                                        // Replaying drops the score just added so the replayed
                                        // bank adds a fresh one.
                                        starScores.remove(starScores.size() - 1);
                                        canInput = true;
                                        showLevel(false);
                                        break;
                                }
                            }
                        }).show();
                    }
                }, 2000);

            }
        } else {
            if (clickCount == list.size()) {
                canInput = false;
                inputSequence = "";
                clickCount = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed())
                            return;

                        // Bank score: with help used it is 1; with one listen and no mistake
                        // (answerCount 1) it is 3; with at most two listens and at most one
                        // mistake it is 2, e.g. listenCount 2 and answerCount 2; otherwise 1.
                        starScores.add(isAiHelp ? 1 : listenCount <= 1 && answerCount <= 1 ? 3 : listenCount <= 2 && answerCount <= 2 ? 2 : 1);
                        if (hintPopup == null) {
                            hintPopup = new SectionPromptDialog(RhythmTrainActivity.this);
                            hintPopup.setTitleIcon(R.mipmap.train_xunlianjieg);
                            hintPopup.setContinueIcon(R.mipmap.train_xyt);
                        }
                        hintPopup.showStats(listenCount, answerCount, isAiHelp).setListener(new HintListener() {
                            @Override
                            public void onClick(int pos) {
                                updateHelpButton(true);
                                hintPopup.close();
                                listenCount = 0;
                                answerCount = 1;
                                switch (pos) {
                                    case 1:
                                        canInput = false;
                                        hintButtonLayout.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        canInput = true;
                                        // Continue on an earlier bank moves on and rebuilds for
                                        // the next bank.
                                        bankIndex++;
                                        showLevel(true);
                                        break;
                                    case 3:
                                        starScores.remove(starScores.size() - 1);
                                        canInput = true;
                                        showLevel(false);
                                        break;
                                }
                            }
                        }).show();
                    }
                }, 2000);

            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (pendingBean != null){
            bindLevel(pendingBean);
            pendingBean = null;
        }
    }

    @Override
    @NotNull
    public RhythmTrainPresenter<RhythmTrainActivity> createPresenter() {
        return new RhythmTrainPresenter<>();
    }

    @Override
    @NotNull
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public <T> void success(int code, T data) {
        if (isDestroyed())
            return;

        // Code 1 carries level data, code 2 the honors returned after saving a result, and -1 an
        // error.
        if (code == 1) {
            bindLevel((RhythmTrainBean) data);
        } else if (code == 2) {
            isAiHelp = false;
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setData("REFRESH_TRAIN");
            EventBus.getDefault().post(refreshEvent);
            TrainHonorsBean honorsBean = (TrainHonorsBean) data;
            // All progress is reset to bank 0 so a replay or the next level starts clean; star
            // keeps its value for the dialog.
            inputSequence = "";
            starScores.clear();
            bankIndex = 0;
            clickCount = 0;
            listenCount = 0;
            answerCount = 1;
            if (resultDialog == null) {
                resultDialog = new NextLevelDialog(this);
            }

            StringBuilder sb = new StringBuilder();
            // Honor names are joined with commas, the last comma is removed, and the text gets the
            // fixed prefix and suffix; with no honors the message is empty.
            if (honorsBean.getHonors().size() > 0) {
                sb.append("恭喜您已达成");
                for (TrainHonorsBean.HonorsBean bean : honorsBean.getHonors()) {
                    sb.append(bean.getName()).append(",");
                }
                if (honorsBean.getHonors().size() > 0)
                    sb.delete(sb.length() - 1, sb.length());
                sb.append("成就");
            }
            resultDialog.setTitleIcon(R.mipmap.train_jzxlt).setNextIcon(R.mipmap.train_xiayiguan).showResult(level, star, sb.toString()).setListener(new HintListener() {
                @Override
                public void onClick(int pos) {
                    updateHelpButton(true);
                    // pos 1 leaves. pos 2 replays the level from bank 0. pos 3 loads the next
                    // level when there is one. pos 4 shares the app (invite).
                    switch (pos) {

                        case 1:
                            resultDialog.close();
                            finish();
                            break;
                        case 2:
                            resultDialog.close();
                            hintButtonLayout.setVisibility(View.GONE);
                            canInput = true;
                            showLevel(true);
                            break;
                        case 3:
                            if (trainBean.getNextLevel() == null) {
                                showToast("已是最后一关");
                                break;
                            }

                            canInput = true;
                            // The counter is reset at once; the loaded next level reaches success
                            // with code 1, and bindLevel then rebuilds from bank 0.
                            hintNumText.setText("1/5");
                            resultDialog.close();
                            level++;
                            getP().loadRhythmTrain(trainBean.getNextLevel().getId());
                            break;
                        case 4:
                            resultDialog.close();
                            canInput = false;
                            hintButtonLayout.setVisibility(View.VISIBLE);
                            TrainNavigator.shareDownload(RhythmTrainActivity.this);
                            break;
                    }

                }
            }).show();

            // One honor dialog is shown for each honor returned, after the result dialog.
            for (TrainHonorsBean.HonorsBean bean : honorsBean.getHonors()) {
                HonorDialog honorDialog = new HonorDialog(this);
                honorDialog.setAchievement(bean.getName());
                honorDialog.loadIcon(bean.getOkicon());
                honorDialog.show();
            }
        } else if (code == -1) {
            // An error whose text contains the checked phrase shows the result dialog with a buy
            // icon; any other error shows a toast and closes.
            if (data.toString().contains("购买")) {
                if (resultDialog == null) {
                    resultDialog = new NextLevelDialog(this);
                }
                resultDialog.showResult(level, star, "购买vip可以继续练习哦~");
                resultDialog.setNextIcon(R.mipmap.train_goumaivip);
                resultDialog.setListener(new HintListener() {
                    @Override
                    public void onClick(int pos) {
                        // Options 1 and 3 break and then reach finish below; options 2 and 4, and
                        // any other value, return and keep the activity open.
                        switch (pos) {
                            case 1:
                                resultDialog.close();
                                break;
                            case 2:
                                resultDialog.close();
                                hintButtonLayout.setVisibility(View.GONE);
                                canInput = true;
                                // Replay here only hides the notes and replays the current bank,
                                // with no rebuild.
                                showLevel(false);
                                return;
                            case 3:
                                resultDialog.close();
                                Intent intent = new Intent(RhythmTrainActivity.this, BuyActivity.class);
                                startActivity(intent);
                                break;
                            case 4:
                                resultDialog.close();
                                canInput = false;
                                hintButtonLayout.setVisibility(View.VISIBLE);
                                TrainNavigator.shareDownload(RhythmTrainActivity.this);
                                return;
                            default:
                                return;
                        }
                        finish();
                    }
                }).show();
            } else {
                showToast("网络错误，请重新进入");
                finish();
            }
        }
    }

    @Override
    public void toLogin() {
        // MainActivity is started first so that it sits under the login screen in the back stack
        // once this activity finishes.
        startActivity(new Intent(this, MainActivity.class));
        startActivity(new Intent(this, FastLoginActivity.class));
        finish();
    }

    @Override
    public void toBuy() {
        startActivity(new Intent(this, BuyActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Audio players are released only after the activity is destroyed, which also ends any
        // clip still playing.
        AudioPlayerManager.getInstance().releasePlayers();
    }
}
