/*
 * Runs one pitch-training level: it gets the level's question data from the launching intent, or
 * asks the presenter to load it, then plays the level section by section. Each section holds
 * several questions and has its own background, positioned note images and audio track. Taps on 25
 * note buttons are checked against the current question's comma-separated note pattern. Each
 * finished section adds a score of 1 to 3 to scores, and after the last section the total becomes
 * a star rating sent through the presenter. The presenter answers in success, which shows the
 * level result and any honors. Mutable fields shared by click handlers, delayed Handler runnables
 * and dialog listeners carry the progress, so each path has to reset the ones it changes.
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
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.device.AnimationUtil;
import app.device.AudioPlayerManager;
import app.device.DateUtils;
import app.device.Logger;
import app.device.NodeUtils;
import app.device.ScreenScale;
import app.device.SoundEffectManager;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;
import com.talralia.baselibrary.widget.HintListener;
import com.talralia.baselibrary.widget.StrokeTextView;
import com.talralia.baselibrary.widget.ZHorizontalScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dialog.HonorDialog;
import app.dialog.NextLevelDialog;
import app.dialog.SectionPromptDialog;
import app.event.RefreshEvent;
import app.ixlevio.TrainNavigator;
import app.train.presenter.TenorTrainPresenter;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.train.bean.TenorTrainBean;
import mibedex.yinji100.app.train.bean.TrainHonorsBean;
import mibedex.yinji100.app.user.view.BuyActivity;
import mibedex.yinji100.app.user.view.FastLoginActivity;

/**
 * Description ：音高训练
 */
public class TenorTrainActivity extends BaseSimpleActivity<TenorTrainActivity, TenorTrainPresenter<TenorTrainActivity>> implements View.OnClickListener
{
    /**
     * Starts from the "level" intent extra and is passed to each result dialog; choosing the next
     * level in the result dialog raises it by one before that level has loaded.
     */
    public int                      level;  //难度
    /**
     * Holds the section list, the current level and the next level. It stays null until the intent
     * data or the presenter's action 1 fills it, and every drawing and checking method reads it,
     * so showLevel must not run before then.
     */
    public TenorTrainBean           trainBean;
    public SectionPromptDialog      promptDialog;
    public NextLevelDialog          resultDialog;
    /**
     * Set from the summed section scores only when the last section's dialog submits, then shown
     * by the result dialogs.
     */
    public int                      star;   //获得的评级
    /**
     * Passed to each presenter load, both the first one and the next-level one.
     */
    public boolean                  isDecompose;  //是否是解析
    /**
     * Set while the help image is pressed; a section finished with it set scores 1 whatever its
     * counts, and every section-dialog choice clears it.
     */
    public boolean                  isRetry;  //重试
    /**
     * Starts at 1 and goes up by one on each wrong answer, so a section with no mistakes finishes
     * with 1; the section dialog resets it to 1.
     */
    public int                      answerTime = 1;  //回答次数
    /**
     * False while a section dialog is pending, in analysis mode or during the delay before a
     * dialog; while false, taps and the play button are ignored.
     */
    public boolean                  canAnswer = true;  //正在加载不能点击回答
    /**
     * Blocks both answering and the play button while true.
     */
    public boolean                  isAudioBusy;  //正在播放其他音效不能点击答案
    /**
     * Collects the note numbers tapped for the current question, each followed by a comma, e.g.
     * "3,7," after tapping 3 then 7.
     */
    public String                   inputBuffer = "";
    /**
     * One entry per finished section, each 1, 2 or 3; the last-section dialog sums them into star.
     */
    public ArrayList<Integer>       scores = new ArrayList<>();
    /**
     * Id sent as "levelid" with the saved record; taken from the intent at first and replaced by
     * the loaded level's id.
     */
    public int                      bankId;
    /**
     * True from the start of playCurrentNode until the audio completes or is paused; the play
     * button reads it to choose between pause and replay.
     */
    public boolean                  isPlaying;  //正在播放题目
    /**
     * Index of the current question in the section, which is also the number already answered in
     * it; note images below this index stay visible after the help image is released.
     */
    public int                      playPosition;  //题目的解析位置
    /**
     * Index of the current section in getTenorBankList, also used as the audio index for
     * AudioPlayerManager.
     */
    public int                      playLevel;  //正在播放的关卡
    public TextView                 referenceNoteText;  //参考音
    /**
     * Taps made so far on the current question; for a chord pattern, answerCount - 1 picks the
     * note the latest tap must match.
     */
    public int                      answerCount;  //回答次数，用于判断和弦的回答次数
    public View                     hintLayout;
    public ImageView                playImage, voiceImage;  //静音 播放 主要是播放时图片切换
    public StrokeTextView           hintNumText;   //关卡提示

    /**
     * When true, playCurrentNode plays the reference sound and waits 2000 ms before the section
     * audio; when false, the audio starts at once.
     */
    public boolean                  isVoiceOn = true; //声音开启 控制播放
    /**
     * One image per question of the current section, in the same order as its nodes, rebuilt by
     * loadNodeImages.
     */
    public ArrayList<ImageView>     hintImages = new ArrayList<>();  //题目的音符提示图
    /**
     * Up to eight progress marks, one per question, reset by resetHints and ticked by nextIndex.
     */
    public ImageView                hint1Image, hint2Image, hint3Image, hint4Image, hint5Image, hint6Image, hint7Image, hint8Image;  //提示答案的对勾叉叉
    public TextView                 clueButton;  //提示的按钮 按下恢复
    public RelativeLayout           bgLayout;
    public ImageView                errorImage;
    public LinearLayout             hintButtonLayout;   //解析按钮
    public ImageView                hintImage;   //显示正确题目对勾
    /**
     * Counts how many times the section audio has started since the last section dialog; it feeds
     * the section score.
     */
    public int                      tryCount;
    public ImageView                helpImage;
    /**
     * Wrong answers since the last dialog choice; on the third one the help image appears.
     */
    public int                      wrongAnswerStreak;

    @org.jetbrains.annotations.NotNull
    @Override
    public TenorTrainPresenter<TenorTrainActivity> createPresenter()
    {
        // Called by the base activity to create the presenter that getP() returns.
        return new TenorTrainPresenter<>();
    }

    @org.jetbrains.annotations.NotNull
    @Override
    public HintDialog getHintView()
    {
        // Supplies the base activity with a new HintDialog bound to this activity.
        return new HintDialog(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void init()
    {
        // Default 0 when the extra is absent; once the presenter loads data, success replaces this
        // with the loaded level's id.
        bankId = getIntent().getIntExtra("id", 0);  //接受题库id
        level = getIntent().getIntExtra("level", 0);
        isDecompose = getIntent().getBooleanExtra("decompose", false);
        // When the caller passes the data ready-made, the network load below is skipped.
        TenorTrainBean data = getIntent().getParcelableExtra("data");  //接受音程题库
        findViewById(R.id.tenor_train_title_back).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn1_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn2_v).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn3_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn4_v).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn5_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn6_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn7_v).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn8_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn9_v).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn10_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn11_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn12_v).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn13_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn14_v).setOnClickListener(this);
        hintNumText = findViewById(R.id.tenor_train_hint_num_tv);
        hintNumText.setStrokeColor(R.color.color_222222);
        // Button 15 also plays the reference sound, so playCurrentNode holds this button pressed
        // while that sound plays.
        clueButton = findViewById(R.id.tenor_train_btn15_tv);
        clueButton.setOnClickListener(this);
        findViewById(R.id.tenor_train_btn16_v).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn17_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn18_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn19_v).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn20_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn21_v).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn22_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn23_tv).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn24_v).setOnClickListener(this);
        findViewById(R.id.tenor_train_btn25_tv).setOnClickListener(this);
        voiceImage = findViewById(R.id.tenor_train_voice_iv);
        voiceImage.setOnClickListener(this);   //播放声音是否开启
        playImage = findViewById(R.id.tenor_train_play_iv);
        playImage.setOnClickListener(this);
        findViewById(R.id.tenor_train_again_iv).setOnClickListener(this);
        findViewById(R.id.tenor_train_next_iv).setOnClickListener(this);
        referenceNoteText = findViewById(R.id.tenor_train_reference_note_tv);
        hintLayout = findViewById(R.id.tenor_train_hint_ll);
        hint1Image = findViewById(R.id.tenor_train_hint1_iv);  //8个答案的对勾 叉
        hint2Image = findViewById(R.id.tenor_train_hint2_iv);
        hint3Image = findViewById(R.id.tenor_train_hint3_iv);
        hint4Image = findViewById(R.id.tenor_train_hint4_iv);
        hint5Image = findViewById(R.id.tenor_train_hint5_iv);
        hint6Image = findViewById(R.id.tenor_train_hint6_iv);
        hint7Image = findViewById(R.id.tenor_train_hint7_iv);
        hint8Image = findViewById(R.id.tenor_train_hint8_iv);
        bgLayout = findViewById(R.id.tenor_train_bg_ll);
        errorImage = findViewById(R.id.tenor_train_hint_error_iv);
        hintButtonLayout = findViewById(R.id.tenor_train_hint_btn_ll);
        hintImage = findViewById(R.id.tenor_train_hint_iv);
        helpImage = findViewById(R.id.tenor_train_help_iv);
        // Pressing the help image darkens it, marks the section as helped (isRetry) and reveals
        // every note image; releasing restores its colour and hides the images of unanswered
        // questions again. Returning false leaves the event to the view's own handling.
        helpImage.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // The matrix subtracts 20 from red, green and blue and leaves alpha alone,
                        // so a pixel of 200,200,200 draws as 180,180,180.
                        float grayScale = 20;  //压暗值
                        ColorMatrix colorMatrix = new ColorMatrix();
                        float[] array = new float[]{
                                1, 0, 0, 0, -grayScale,
                                0, 1, 0, 0, -grayScale,
                                0, 0, 1, 0, -grayScale,
                                0, 0, 0, 1, 0};
                        colorMatrix.set(array);
                        helpImage.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                        // Setting this before the section ends makes the section score 1, and it
                        // stays set until a section dialog choice clears it.
                        isRetry = true;
                        for (ImageView imageView : hintImages)
                        {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        helpImage.setColorFilter(null);
                        for (int i = 0; i < hintImages.size(); i++)
                        {
                            // Only unanswered questions are hidden again: with playPosition 2,
                            // images 0 and 1 stay visible and images 2 onward go invisible.
                            if (playPosition <= i)
                            {
                                hintImages.get(i).setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                }
                return false;
            }
        });
        SeekBar sb = findViewById(R.id.tenor_train_sb);
        ZHorizontalScrollView zsv = findViewById(R.id.tenor_train_zsv);
        zsv.bindSeekBar(sb);
        // Without intent data the presenter loads the bank and calls success with action 1, which
        // then calls showLevel(true).
        if (data == null)
        {
            getP().loadTenorTrain(bankId, isDecompose);
        }
        else
        {
            // Given data is used as is, so bankId keeps the intent value here rather than the
            // loaded level's id.
            trainBean = data;
            showLevel(true);
        }
        //按屏幕比例设置背景区域尺寸
        ViewGroup.LayoutParams params = bgLayout.getLayoutParams();
        params.width = ScreenScale.scaleFromHeight(this, 640.0);
        params.height = ScreenScale.scaleFromHeight(this, 150.0);
        bgLayout.setLayoutParams(params);
    }

    @Override
    public void onClick(View v)
    {
        // Most cases return; only a play that starts playback and the again button break out and
        // reach showLevel(false) at the end.
        switch (v.getId())
        {
            case R.id.tenor_train_title_back://返回
                finish();
                return;
            case R.id.tenor_train_voice_iv://声音开关
                // The toggle only takes effect at the next playCurrentNode; the icon is tinted
                // while the sound is off.
                if (isVoiceOn)
                {
                    isVoiceOn = false;
                    voiceImage.setColorFilter(getResources().getColor(R.color.color_60222222));
                }
                else
                {
                    isVoiceOn = true;
                    voiceImage.setColorFilter(null);
                }
                return;

            // Each button id passes its own number whatever the case order; a new button needs
            // both a listener in init and a case here, or the default case ignores it.
            case R.id.tenor_train_btn15_tv:
                checkAnswer(15);
                return;
            case R.id.tenor_train_btn16_v:
                checkAnswer(16);
                return;
            case R.id.tenor_train_btn17_tv:
                checkAnswer(17);
                return;
            case R.id.tenor_train_btn18_tv:
                checkAnswer(18);
                return;
            case R.id.tenor_train_btn19_v:
                checkAnswer(19);
                return;
            case R.id.tenor_train_btn20_tv:
                checkAnswer(20);
                return;
            case R.id.tenor_train_btn21_v:
                checkAnswer(21);
                return;
            case R.id.tenor_train_btn22_tv:
                checkAnswer(22);
                return;
            case R.id.tenor_train_btn23_tv:
                checkAnswer(23);
                return;
            case R.id.tenor_train_btn24_v:
                checkAnswer(24);
                return;
            case R.id.tenor_train_btn25_tv:
                checkAnswer(25);
                return;
            case R.id.tenor_train_btn1_tv:
                checkAnswer(1);
                return;
            case R.id.tenor_train_btn2_v:
                checkAnswer(2);
                return;
            case R.id.tenor_train_btn3_tv:
                checkAnswer(3);
                return;
            case R.id.tenor_train_btn4_v:
                checkAnswer(4);
                return;
            case R.id.tenor_train_btn5_tv:
                checkAnswer(5);
                return;
            case R.id.tenor_train_btn6_tv:
                checkAnswer(6);
                return;
            case R.id.tenor_train_btn7_v:
                checkAnswer(7);
                return;
            case R.id.tenor_train_btn8_tv:
                checkAnswer(8);
                return;
            case R.id.tenor_train_btn9_v:
                checkAnswer(9);
                return;
            case R.id.tenor_train_btn10_tv:
                checkAnswer(10);
                return;
            case R.id.tenor_train_btn11_tv:
                checkAnswer(11);
                return;
            case R.id.tenor_train_btn12_v:
                checkAnswer(12);
                return;
            case R.id.tenor_train_btn13_tv:
                checkAnswer(13);
                return;
            case R.id.tenor_train_btn14_v:
                checkAnswer(14);
                return;

            case R.id.tenor_train_play_iv:
                // Playback can't be started or paused while answering is blocked or other audio is
                // busy.
                if (!canAnswer)
                {
                    return;
                }
                if (isAudioBusy)
                {
                    return;
                }
                if (isPlaying)
                {
                    isPlaying = false;
                    playImage.setImageResource(R.mipmap.train_bofang);
                    // Pausing uses playLevel, the same index that playAt() was started with.
                    AudioPlayerManager.getInstance().pauseAt(playLevel);
                    return;
                }
                else
                {
                    // Starting playback again resets the section: typed notes are dropped, the
                    // chord count is cleared and answering restarts at the first question, and
                    // showLevel(false) hides every note image. The replay also adds one to
                    // tryCount, which can lower the score.
                    inputBuffer = "";
                    answerCount = 0;
                    playPosition = 0;
                    //重新播放时清空答案
                }
                break;

            case R.id.tenor_train_again_iv://重来，属于解析
                hintButtonLayout.setVisibility(View.GONE);
                // Answering is enabled again, then the same section is replayed through
                // showLevel(false). Its earlier score is dropped first, as the section dialog's
                // again does, since the replay adds a new one.
                if (!scores.isEmpty()) scores.remove(scores.size() - 1);
                canAnswer = true;
                break;
            case R.id.tenor_train_next_iv://下一关，属于解析
                // This moves to the next section of the bank in analysis mode. The last section has
                // none, so there it does nothing (its section dialog is where the result is sent).
                if (playLevel == trainBean.getTenorBankList().size() - 1) return;
                hintButtonLayout.setVisibility(View.GONE);
                canAnswer = true;
                playLevel++;
                showLevel(true);
                return;
            default:
                return;
        }
        // Reached only from a play button that starts playback or from the again button; it
        // replays the current section without reloading its images.
        showLevel(false);
    }

    @Override
    public int setMainLayout()
    {
        return R.layout.activity_tenor_train;
    }

    @Override
    public <T> void success(int action, T value)
    {
        // The presenter may answer after the activity has closed, so late results are dropped.
        if (isDestroyed())
        {
            return;
        }
        // Action 1 delivers the loaded bank, action 2 the honors after the record is saved, and
        // action -1 an error message.
        if (action == 1)
        {
            trainBean = (TenorTrainBean) value;
            // From here on bankId is the loaded level's id, and that id is what saveTenorRecord
            // sends.
            bankId = trainBean.getTenorLevel().getId();
            showLevel(true);
            return;
        }
        if (action == 2)
        {
            // Posts a "REFRESH_TRAIN" event on the default EventBus for any subscriber once the
            // level record has been saved.
            RefreshEvent event = new RefreshEvent();
            event.setData("REFRESH_TRAIN");
            org.greenrobot.eventbus.EventBus.getDefault().post(event);
            //总关卡结束
            TrainHonorsBean honorsBean = (TrainHonorsBean) value;
            //重置数据
            isRetry = false;
            inputBuffer = "";
            playPosition = 0;
            scores.clear();
            playLevel = 0;
            answerCount = 0;
            tryCount = 0;
            answerTime = 1;
            if (resultDialog == null)
            {
                resultDialog = new NextLevelDialog(this);
            }
            // With honors named A and B the text becomes "恭喜您已达成A,B成就"; the trailing comma is cut
            // before the suffix, and with no honors the text stays empty.
            StringBuilder stringBuilder = new StringBuilder();
            if (honorsBean.getHonors().size()>0)
            {
                stringBuilder.append("恭喜您已达成");
                for (final TrainHonorsBean.HonorsBean honors : honorsBean.getHonors())
                {
                    stringBuilder.append(honors.getName());
                    stringBuilder.append(",");
                }
                if (honorsBean.getHonors().size() > 0)
                {
                    stringBuilder.delete(stringBuilder.length() - 1, stringBuilder.length());
                }
                stringBuilder.append("成就");
            }
            // Every choice first clears the wrong-answer streak and hides the help image. Choice 1
            // closes the screen, 2 replays the whole level from the first section, 3 loads the
            // next level through the presenter (success action 1 then shows it), and 4 switches to
            // analysis with answering off and the again/next buttons shown.
            resultDialog.setNextIcon(R.mipmap.train_xiayiguan).showResult(level, star, stringBuilder.toString()).setListener(new HintListener()
            {
                @Override
                public void onClick(int index)
                {
                    setHelpStateFor(true);
                    switch (index)
                    {
                        case 1://关闭
                            resultDialog.close();
                            finish();
                            break;
                        case 2://重来
                            resultDialog.close();
                            canAnswer = true;
                            showLevel(true);
                            break;
                        case 3://下一关
                            // With no next level the toast appears and the dialog stays open.
                            if (trainBean.getNextLevel() == null)
                            {
                                showToast("已是最后一关");
                                return;
                            }
                            canAnswer = true;
                            resultDialog.close();
                            // The level number is raised before the load returns, so the next
                            // result dialog shows the new number.
                            level++;
                            getP().loadTenorTrain(trainBean.getNextLevel().getId(), isDecompose);
                            break;
                        case 4://解析
                            resultDialog.close();
                            canAnswer = false;
                            hintButtonLayout.setVisibility(View.VISIBLE);
                            TrainNavigator.shareDownload(TenorTrainActivity.this);
                            break;
                    }
                }
            }).show();
            //弹奖杯
            for (TrainHonorsBean.HonorsBean honor : honorsBean.getHonors())
            {
                HonorDialog honorDialog = new HonorDialog(this);
                honorDialog.setAchievement(honor.getName());
                honorDialog.loadIcon(honor.getOkicon());
                honorDialog.show();
            }
            return;
        }
        if (action == -1)
        {
            String msg = value.toString();
            // A message containing "购买" means a VIP purchase is needed to go on; anything else is
            // treated as a network error and closes the screen.
            if (msg.contains("购买"))
            {
                //需要购买才能继续
                if (resultDialog == null)
                {
                    resultDialog = new NextLevelDialog(this);
                }
                resultDialog.showResult(level, star, "购买vip可以继续练习哦~");
                resultDialog.setNextIcon(R.mipmap.train_goumaivip);
                // Choices that break fall through to finish(): close and buy end the screen, while
                // retry and analysis return and keep it open.
                resultDialog.setListener(new HintListener()
                {
                    @Override
                    public void onClick(int index)
                    {
                        switch (index)
                        {
                            case 1://关闭
                                resultDialog.close();
                                break;
                            case 2://再试一次
                                resultDialog.close();
                                canAnswer = true;
                                // Replays the section at playLevel with its images as they are,
                                // since nothing is reloaded.
                                showLevel(false);
                                return;
                            case 3://购买
                                resultDialog.close();
                                Intent intent = new Intent(TenorTrainActivity.this, BuyActivity.class);
                                startActivity(intent);
                                break;
                            case 4://解析
                                resultDialog.close();
                                canAnswer = false;
                                hintButtonLayout.setVisibility(View.VISIBLE);
                                TrainNavigator.shareDownload(TenorTrainActivity.this);
                                return;
                            default:
                                return;
                        }
                        finish();
                    }
                });
                resultDialog.show();
                return;
            }
            //网络错误
            showToast("网络错误，请重新进入");
            finish();
        }
    }

    @Override
    public void toBuy()
    {
        // The screen is finished after opening the purchase screen, so returning from it does not
        // come back here.
        Intent intent = new Intent(TenorTrainActivity.this, BuyActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void toLogin()
    {
            // 先打开主页，再进入登录页面
            Intent intent = new Intent(TenorTrainActivity.this, MainActivity.class);
            startActivity(intent);
            Intent intentLog = new Intent(TenorTrainActivity.this, FastLoginActivity.class);
            startActivity(intentLog);
            finish();
    }

    /**
     * 播放当关的音调
     */
    private void showLevel(boolean isNewLevel)
    {
        // A new section loads its background and note images and updates the title, e.g. level 3
        // at section index 1 reads "第3关  2/5". A replay only hides the note images. Both paths
        // then reset the marks and play the audio.
        if (isNewLevel)
        {

            Glide.with(TenorTrainActivity.this).load(trainBean.getTenorBankList().get(playLevel).getBgimg()).into(new CustomTarget<Drawable>()
            {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition)
                {
                    // The image arrives asynchronously, so the view is checked before use.
                    if (bgLayout != null)
                    {
                        bgLayout.setBackground(resource);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder)
                {
                }
            });
            loadNodeImages();
            hintNumText.setText("第" + trainBean.getTenorLevel().getLevel() + "关  " + (playLevel + 1) + "/5");
        }
        else
        {
            // Hides the note images that earlier correct answers revealed, since the section
            // starts again from its first question.
            for (ImageView imageView : hintImages)
            {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
        resetHints();
        playCurrentNode();
    }

    /**
     * 检查答案, 每次将输入存至缓冲区。如果是多个答案，判断答案下标然后和缓冲区比较，区别于单个答案。
     */
    private void checkAnswer(int note)
    {
        // Taps are ignored while answering is blocked or other audio is busy, and then the tapped
        // note's sound does not play either.
        if (canAnswer && !isAudioBusy)
        {
            // The counter goes up before the check so that answerCount - 1 is the index of this
            // tap within a chord.
            answerCount++;
            inputBuffer = inputBuffer + note + ",";
            // Button n plays its own sound n, so buttons 1 to 25 map to sounds 1 to 25. Sound 15 (the
            // reference A, button 15) is also played before each question in playCurrentNode.
            SoundEffectManager.getInstance().play(note);
            // Each question's pattern is either a single note such as "5" or a chord written as
            // notes joined by commas, such as "3,7,10".
            String answerPat = trainBean.getTenorBankList().get(playLevel).getTenorNodes().get(playPosition).getNodes();
            Logger.debug(inputBuffer + "--" + answerPat);

            // The trailing comma is cut before comparing. With pattern "3,7,10", the buffer reads
            // "3", then "3,7", then "3,7,10", and only the third tap matches the whole pattern.
            if (answerPat.equals(inputBuffer.substring(0, inputBuffer.length() - 1)))
            {
                // The index of the answered question is also the index of its note image, so the
                // correct answer reveals that note.
                hintImages.get(playPosition).setVisibility(View.VISIBLE);
                inputBuffer = "";
                showClueAnimation();
                nextIndex();
            }
            else
            {
                // A wrong partial answer only fails for a chord if the tap does not match the next
                // note. With "3,7,10", tapping 3 first returns and waits for more, while tapping 4
                // first clears the buffer and counts as wrong.
                if (answerPat.contains(","))//如果是和弦的话才判断
                {
                    int now = NodeUtils.parseNodes(answerPat).get(answerCount - 1);
                    if (now == note)
                    {
                        return;
                    }
                    else
                    {
                        inputBuffer = "";
                        showWrongAnswer();
                    }
                }
                else
                {
                    // A single-note pattern has only one chance per tap: any mismatch is wrong.
                    inputBuffer = "";
                    showWrongAnswer();
                }
            }
        }
    }

    /**
     * 答错时的提示
     */
    private void showWrongAnswer()
    {
        // Each mistake raises answerTime, which lowers the section score, and counts toward
        // showing the help image.
        answerTime++;
        setHelpStateFor(false);
        Logger.debug("answerTime->" + answerTime);
        // Clearing the count means the next tap is checked against the first note of the chord
        // again.
        answerCount = 0;
        // The error mark shows at once and is hidden 800 ms later; the destroyed check stops the
        // delayed hide from touching a closed screen.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isDestroyed())
                {
                    return;
                }
                errorImage.setVisibility(View.GONE);
                errorImage.startAnimation(AnimationUtil.hideAnimation());
            }
        }, 800);
        errorImage.setVisibility(View.VISIBLE);
        errorImage.startAnimation(AnimationUtil.showAnimation());
    }

    /**
     * 提示答对
     */
    private void showClueAnimation()
    {
        // The correct-answer mark shows for 800 ms, the same timing as the error mark.
        hintImage.setVisibility(View.VISIBLE);
        hintImage.startAnimation(AnimationUtil.showAnimation());

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (isDestroyed())
                {
                    return;
                }
                hintImage.setVisibility(View.GONE);
                hintImage.startAnimation(AnimationUtil.hideAnimation());
            }
        }, 800);

    }

    /**
     * 开始播放选项
     */
    private void playCurrentNode()
    {
        // With sound on, the reference sound (15) plays first, and the hint layout stays hidden
        // for 2000 ms before the question audio starts. With sound off, the question plays at
        // once. Either way tryCount counts one more play, and that count feeds the section score.
        isPlaying = true;
        // The icon shows the pause image until the audio completes or the play button pauses it.
        playImage.setImageResource(R.mipmap.train_zant);
        if (isVoiceOn)
        {
            // Button 15 is held pressed while the reference sound 15 plays and released in the
            // delayed step.
            clueButton.setPressed(true);
            if (referenceNoteText.getVisibility() != View.VISIBLE)
            {
                referenceNoteText.setVisibility(View.VISIBLE);
                referenceNoteText.setAnimation(AnimationUtil.showAnimation());
            }
            // The hint layout is hidden during the reference sound and shown again when the
            // question audio starts.
            if (hintLayout.getVisibility() != View.INVISIBLE)
            {
                hintLayout.setVisibility(View.INVISIBLE);
                hintLayout.setAnimation(AnimationUtil.hideAnimation());
            }
            SoundEffectManager.getInstance().play(15);
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // The 2000 ms delay can outlast the screen, so the delayed step stops if the
                    // activity is already destroyed.
                    if (isDestroyed())
                    {
                        return;
                    }
                    referenceNoteText.setVisibility(View.INVISIBLE);
                    referenceNoteText.setAnimation(AnimationUtil.hideAnimation());
                    clueButton.setPressed(false);
                    hintLayout.setVisibility(View.VISIBLE);
                    hintLayout.setAnimation(AnimationUtil.showAnimation());
                    tryCount++;
                    // When the section audio ends, isPlaying is cleared and the play icon comes
                    // back, so the next play button press replays instead of pausing.
                    AudioPlayerManager.getInstance().playAt(playLevel, new MediaPlayer.OnCompletionListener()
                    {
                        @Override
                        public void onCompletion(MediaPlayer mp)
                        {
                            isPlaying = false;
                            playImage.setImageResource(R.mipmap.train_bofang);
                        }
                    });
                }
            }, 2000);
        }
        else
        {
            // The destroyed check also covers the direct path, where no delay is involved.
            if (isDestroyed())
            {
                return;
            }
            tryCount++;
            AudioPlayerManager.getInstance().playAt(playLevel, new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    isPlaying = false;
                    playImage.setImageResource(R.mipmap.train_bofang);
                }
            });
        }
    }

    /**
     * 重置答题提示的结果
     */
    private void resetHints()
    {
        // All eight marks go back to the question icon and are hidden, then as many as the section
        // has questions are shown: size 3 shows marks 1 to 3. A size of 0 or more than 8 shows
        // none.
        hint1Image.setImageResource(R.mipmap.train_wen);
        hint2Image.setImageResource(R.mipmap.train_wen);
        hint3Image.setImageResource(R.mipmap.train_wen);
        hint4Image.setImageResource(R.mipmap.train_wen);
        hint5Image.setImageResource(R.mipmap.train_wen);
        hint6Image.setImageResource(R.mipmap.train_wen);
        hint7Image.setImageResource(R.mipmap.train_wen);
        hint8Image.setImageResource(R.mipmap.train_wen);
        hint1Image.setVisibility(View.GONE);
        hint2Image.setVisibility(View.GONE);
        hint3Image.setVisibility(View.GONE);
        hint4Image.setVisibility(View.GONE);
        hint5Image.setVisibility(View.GONE);
        hint6Image.setVisibility(View.GONE);
        hint7Image.setVisibility(View.GONE);
        hint8Image.setVisibility(View.GONE);
        int size = trainBean.getTenorBankList().get(playLevel).getTenorNodes().size();
        Logger.debug("size -->" + size);
        switch (size)
        {
            case 1:
                hint1Image.setVisibility(View.VISIBLE);
                break;
            case 2:
                hint1Image.setVisibility(View.VISIBLE);
                hint2Image.setVisibility(View.VISIBLE);
                break;
            case 3:
                hint1Image.setVisibility(View.VISIBLE);
                hint2Image.setVisibility(View.VISIBLE);
                hint3Image.setVisibility(View.VISIBLE);
                break;
            case 4:
                hint1Image.setVisibility(View.VISIBLE);
                hint2Image.setVisibility(View.VISIBLE);
                hint3Image.setVisibility(View.VISIBLE);
                hint4Image.setVisibility(View.VISIBLE);
                break;
            case 5:
                hint1Image.setVisibility(View.VISIBLE);
                hint2Image.setVisibility(View.VISIBLE);
                hint3Image.setVisibility(View.VISIBLE);
                hint4Image.setVisibility(View.VISIBLE);
                hint5Image.setVisibility(View.VISIBLE);
                break;
            case 6:
                hint1Image.setVisibility(View.VISIBLE);
                hint2Image.setVisibility(View.VISIBLE);
                hint3Image.setVisibility(View.VISIBLE);
                hint4Image.setVisibility(View.VISIBLE);
                hint5Image.setVisibility(View.VISIBLE);
                hint6Image.setVisibility(View.VISIBLE);
                break;
            case 7:
                hint1Image.setVisibility(View.VISIBLE);
                hint2Image.setVisibility(View.VISIBLE);
                hint3Image.setVisibility(View.VISIBLE);
                hint4Image.setVisibility(View.VISIBLE);
                hint5Image.setVisibility(View.VISIBLE);
                hint6Image.setVisibility(View.VISIBLE);
                hint7Image.setVisibility(View.VISIBLE);
                break;
            case 8:
                hint1Image.setVisibility(View.VISIBLE);
                hint2Image.setVisibility(View.VISIBLE);
                hint3Image.setVisibility(View.VISIBLE);
                hint4Image.setVisibility(View.VISIBLE);
                hint5Image.setVisibility(View.VISIBLE);
                hint6Image.setVisibility(View.VISIBLE);
                hint7Image.setVisibility(View.VISIBLE);
                hint8Image.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    //答对后标记并进入下一题
    private void nextIndex()
    {
        // The count is cleared so the next question's chord check starts at its first note.
        answerCount = 0;
        // Marks every answered question as correct, up to and including the current one: position
        // 2 ticks marks 1 to 3. Positions above 7 change no mark.
        switch (playPosition)
        {
            case 0:
                hint1Image.setImageResource(R.mipmap.train_dui);
                break;
            case 1:
                hint1Image.setImageResource(R.mipmap.train_dui);
                hint2Image.setImageResource(R.mipmap.train_dui);
                break;
            case 2:
                hint1Image.setImageResource(R.mipmap.train_dui);
                hint2Image.setImageResource(R.mipmap.train_dui);
                hint3Image.setImageResource(R.mipmap.train_dui);
                break;
            case 3:
                hint1Image.setImageResource(R.mipmap.train_dui);
                hint2Image.setImageResource(R.mipmap.train_dui);
                hint3Image.setImageResource(R.mipmap.train_dui);
                hint4Image.setImageResource(R.mipmap.train_dui);
                break;
            case 4:
                hint1Image.setImageResource(R.mipmap.train_dui);
                hint2Image.setImageResource(R.mipmap.train_dui);
                hint3Image.setImageResource(R.mipmap.train_dui);
                hint4Image.setImageResource(R.mipmap.train_dui);
                hint5Image.setImageResource(R.mipmap.train_dui);
                break;
            case 5:
                hint1Image.setImageResource(R.mipmap.train_dui);
                hint2Image.setImageResource(R.mipmap.train_dui);
                hint3Image.setImageResource(R.mipmap.train_dui);
                hint4Image.setImageResource(R.mipmap.train_dui);
                hint5Image.setImageResource(R.mipmap.train_dui);
                hint6Image.setImageResource(R.mipmap.train_dui);
                break;
            case 6:
                hint1Image.setImageResource(R.mipmap.train_dui);
                hint2Image.setImageResource(R.mipmap.train_dui);
                hint3Image.setImageResource(R.mipmap.train_dui);
                hint4Image.setImageResource(R.mipmap.train_dui);
                hint5Image.setImageResource(R.mipmap.train_dui);
                hint6Image.setImageResource(R.mipmap.train_dui);
                hint7Image.setImageResource(R.mipmap.train_dui);
                break;
            case 7:
                hint1Image.setImageResource(R.mipmap.train_dui);
                hint2Image.setImageResource(R.mipmap.train_dui);
                hint3Image.setImageResource(R.mipmap.train_dui);
                hint4Image.setImageResource(R.mipmap.train_dui);
                hint5Image.setImageResource(R.mipmap.train_dui);
                hint6Image.setImageResource(R.mipmap.train_dui);
                hint7Image.setImageResource(R.mipmap.train_dui);
                hint8Image.setImageResource(R.mipmap.train_dui);
                break;
        }
        playPosition++;
        int size = trainBean.getTenorBankList().get(playLevel).getTenorNodes().size();
        Logger.debug(size + "--" + trainBean.getTenorBankList().size() + "-playPosition->" + playPosition + "-playLevel->" + playLevel);
        // The last-section test must come first, since on the last section playPosition also
        // equals size. It leads to the score-submitting dialog; the branch below leads to the
        // next-section dialog.
        if (trainBean.getTenorBankList().size() - 1 == playLevel && playPosition == size)
        {
            // Answering is blocked during the 2000 ms pause and until a dialog choice turns it
            // back on.
            canAnswer = false;
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isDestroyed())
                    {
                        return;
                    }
                    inputBuffer = "";
                    playPosition = 0;
                    if (promptDialog == null)
                    {
                        promptDialog = new SectionPromptDialog(TenorTrainActivity.this);
                        promptDialog.setAgainIcon(R.mipmap.train_cwbj);
                    }
                    // Score rule: audio started at most once and no mistakes (answerTime 1) gives
                    // 3; at most two starts and at most one mistake gives 2; otherwise 1. Example:
                    // one play and one mistake gives tryCount 1 and answerTime 2, which scores 2.
                    // A helped section always scores 1.
                    if (!isRetry)
                    {
                        if (tryCount <= 1 && answerTime <= 1)
                        {
                            scores.add(3);
                        }
                        else if (tryCount <= 2 && answerTime <= 2)
                        {
                            scores.add(2);
                        }
                        else
                        {
                            scores.add(1);
                        }
                    }
                    else
                    {
                        scores.add(1);
                    }
                    Logger.debug("answerTime sectionPromtsDialog->" + answerTime);
                    // Every choice resets isRetry, tryCount and answerTime before acting, so the
                    // counts start fresh for the next play.
                    promptDialog.showStats(tryCount, answerTime, isRetry).setListener(new HintListener()
                    {
                        @Override
                        public void onClick(int index)
                        {
                            promptDialog.close();

                            setHelpStateFor(true);

                            isRetry = false;
                            tryCount = 0;
                            answerTime = 1;
                            switch (index)
                            {
                                case 1://完成
                                    // Done keeps the screen on this section in analysis mode, with
                                    // answering off and the again/next buttons shown.
                                    canAnswer = false;
                                    hintButtonLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 2://提交成绩
                                    // Star rule: a total of 15 gives 3 stars (for example five
                                    // sections each scoring 3), 10 to 14 gives 2, less gives 1;
                                    // e.g. scores 3,3,2,1,1 add up to 10, which gives 2 stars.
                                    int total = 0;
                                    for (Integer score : scores)
                                    {
                                        total += score;
                                    }
                                    if (total == 15)
                                    {
                                        star = 3;
                                    }
                                    else if (total >= 10)
                                    {
                                        star = 2;
                                    }
                                    else
                                    {
                                        star = 1;
                                    }

                                    // The record carries the level id, the star count and the
                                    // current time formatted by DateUtils; when it is saved, the
                                    // presenter calls success with action 2.
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("levelid", bankId);
                                    hashMap.put("star", star);
                                    hashMap.put("begintime", DateUtils.formatTime(System.currentTimeMillis()));
                                    getP().saveTenorRecord(hashMap);
                                    break;
                                case 3://重新看题
                                    //星星减少，再看看题目
                                    scores.remove(scores.size() - 1);
                                    canAnswer = true;
                                    showLevel(false);
                                    break;
                            }
                        }
                    }).show();
                }
            }, 2000);
        }
        else if (playPosition == size)//本关题目答完
        {
            canAnswer = false;
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (isDestroyed())
                    {
                        return;
                    }
                    inputBuffer = "";
                    playPosition = 0;
                    if (promptDialog == null)
                    {
                        promptDialog = new SectionPromptDialog(TenorTrainActivity.this);
                        promptDialog.setAgainIcon(R.mipmap.train_cwbj);
                    }
                    if (!isRetry)
                    {
                        if (tryCount <= 1 && answerTime <= 1)
                        {
                            scores.add(3);
                        }
                        else if (tryCount <= 2 && answerTime <= 2)
                        {
                            scores.add(2);
                        }
                        else
                        {
                            scores.add(1);
                        }
                    }
                    else
                    {
                        scores.add(1);
                    }
                    Logger.debug("answerTime sectionPromtsDialog->" + answerTime);
                    promptDialog.showStats(tryCount, answerTime, isRetry).setListener(new HintListener()
                    {
                        @Override
                        public void onClick(int index)
                        {
                            promptDialog.close();
                            setHelpStateFor(true);
                            isRetry = false;
                            tryCount = 0;
                            answerTime = 1;
                            switch (index)
                            {
                                case 1://完成
                                    canAnswer = false;
                                    hintButtonLayout.setVisibility(View.VISIBLE);
                                    break;
                                case 2://下一关
                                    // Moves on to the next section, which loads its own background
                                    // and note images.
                                    canAnswer = true;
                                    playLevel++;
                                    showLevel(true);
                                    break;
                                case 3://重新看题
                                    //星星减少，再看看题目
                                    scores.remove(scores.size() - 1);
                                    canAnswer = true;
                                    showLevel(false);
                                    break;
                            }
                        }
                    }).show();
                }
            }, 2000);
        }
    }

    /**
     * 加载音程提示图
     */
    private void loadNodeImages()
    {
        // Old note images are removed from both the list and the background, so the list stays in
        // step with the new section's nodes.
        hintImages.clear();
        bgLayout.removeAllViews();
        TenorTrainBean.TenorBankListBean tenorBankListBean = trainBean.getTenorBankList().get(playLevel);
        final List<TenorTrainBean.TenorBankListBean.TenorNodesBean> nodes = tenorBankListBean.getTenorNodes();
        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append((tenorBankListBean.getId() + "--" + tenorBankListBean.getLevelid()));
        stringBuilder.append("-->");
        for (int i = 0; i < nodes.size(); i++)
        {
            final TenorTrainBean.TenorBankListBean.TenorNodesBean nodesBean = nodes.get(i);
            final ImageView nodeImage = new ImageView(this);
            nodeImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Each image is added at once in its slot, hidden and without layout, so the child
            // order matches node order before any bitmap arrives.
            nodeImage.setVisibility(View.INVISIBLE);
            bgLayout.addView(nodeImage, i);
            stringBuilder.append(nodesBean.getNodes());
            stringBuilder.append(",");
            final int index = i;
            Glide.with(this).asBitmap().load(nodesBean.getImgUrl()).into(new CustomTarget<Bitmap>()
            {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
                {
                    if (bgLayout != null)
                    {
                        nodeImage.setImageBitmap(resource);
                        // Bitmap size and the node's x and y offsets are scaled from the screen
                        // height, e.g. an 80 by 60 bitmap at x 120, y 30 gets size and margins
                        // scaled from those numbers. The x and y values must be integer strings,
                        // since parseInt throws on anything else.
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenScale.scaleFromHeight(TenorTrainActivity.this, resource.getWidth()), ScreenScale.scaleFromHeight(TenorTrainActivity.this, resource.getHeight()));
                        params.setMargins(ScreenScale.scaleFromHeight(TenorTrainActivity.this, Integer.parseInt(nodesBean.getX())), ScreenScale.scaleFromHeight(TenorTrainActivity.this, Integer.parseInt(nodesBean.getY())), 0, 0);
                        // The placeholder in this slot is removed and the same view is added back
                        // with its layout, which keeps index i pointing at node i.
                        bgLayout.removeViewAt(index);
                        bgLayout.addView(nodeImage, index, params);
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder)
                {
                }
            });
            // The view is added to the list right away, before its bitmap loads, so
            // hintImages.get(playPosition) always finds the current question's image.
            hintImages.add(nodeImage);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Releases the audio players held by AudioPlayerManager; delayed runnables that fire later
        // check isDestroyed before touching views.
        AudioPlayerManager.getInstance().releasePlayers();
    }

    private void setHelpStateFor(boolean reset)
    {
        // Reset runs on each dialog choice: the streak returns to 0 and the help image is hidden.
        if (reset)
        {
            this.wrongAnswerStreak = 0;
            this.helpImage.setVisibility(View.INVISIBLE);
            return;
        }

        wrongAnswerStreak++;

        // The help image appears on the third wrong answer in a row without a reset, e.g. after
        // mistakes 1, 2 and 3 in one section.
        if (wrongAnswerStreak > 2)
        {
            this.helpImage.setVisibility(View.VISIBLE);
            return;
        }
    }
}
