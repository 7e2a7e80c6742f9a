/*
 * Shows pitch-training levels in four tabs (single tone, melody, interval, chord), each with its
 * own RecyclerView, TenorBean list and total and passed counts. Two checkboxes set the isDecompose
 * flag used when a level starts. init binds views, links the checkboxes, loads tab 0 and loads
 * sound effects. setTab swaps icons and visibility and requests data only for a tab whose list is
 * still null. success caches the list for that index, builds an adapter whose item clicks start
 * training through the presenter, and updates the header only if that index is still shown.
 */
package mibedex.yinji100.app.train.view;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;

import app.device.AnimationUtil;
import app.device.Logger;
import app.device.SoundEffectManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import java.util.List;

import app.event.RefreshEvent;
import app.train.adapter.TenorAdapter;
import app.train.adapter.TenorItemListener;
import app.train.presenter.TenorListPresenter;

import org.greenrobot.eventbus.ThreadMode;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.train.bean.TenorBean;
import mibedex.yinji100.app.user.view.FastLoginActivity;

/**
 * tab切换页面的写法
 * 用于标记当前 和四个listView展示的集合与notify
 */
public class TenorActivity extends BaseSimpleActivity<TenorActivity,TenorListPresenter<TenorActivity>> implements View.OnClickListener {
    public ImageView singleToneIcon;               // 单音的图标
    public ImageView melodyIcon;                   // 旋律的图标
    public ImageView musicalIntervalIcon;          // 音程图标
    public ImageView chordIcon;                    // 和弦的图标
    public RecyclerView singleToneList;            // 单音课程的列表
    public RecyclerView melodyList;                // 旋律
    public RecyclerView musicalIntervalList;       // 音程的列表
    public RecyclerView chordList;                 // 和弦的列表
    /**
     * 顶部的通过和级数显示
     */
    public TextView passedLevelsText;
    public TextView totalLevelsText;
    /**
     * After either box is toggled, the two listeners leave exactly one box checked, and
     * isDecompose follows fjCheckBox.
     */
    public CheckBox hsCheckBox;//和声
    public CheckBox fjCheckBox;
    public List<TenorBean> singleToneTenors;       // 单音的数据集合
    public List<TenorBean> melodyTenors;           // 旋律的数据集合
    public List<TenorBean> musicalIntervalTenors;  // 音程的数据集合
    public List<TenorBean> chordTenors;            // 和弦的数据集合
    /**
     * Shown only on the interval and chord tabs (2 and 3) and hidden on the other two.
     */
    public LinearLayout descLayout;
    public int currentTab;                         // 当前显示的tab
    /**
     * 算出 每个集合的关数 和 已通过关数
     */
    public int singleToneTotal;
    public int melodyTotal;
    public int musicalIntervalTotal;
    public int chordTotal;

    /**
     * singleTonePassed counts items whose star is above zero. The other three passed fields sum
     * getTestcount.
     */
    public int singleTonePassed;
    public int melodyPassed;
    public int musicalIntervalPassed;
    public int chordPassed;

    /**
     * Passed to every startTenorTrain call. It starts false and is written only by the two
     * checkbox listeners: true once fjCheckBox becomes checked, false once hsCheckBox does.
     */
    public boolean isDecompose;

    @Override
    public int setMainLayout() {
        return R.layout.activity_tenor;
    }

    @NotNull
    @Override
    public TenorListPresenter<TenorActivity> createPresenter() {
        return new TenorListPresenter<>();
    }

    @Override
    @NotNull
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public void init() {
        getIntent().getBooleanExtra("isVisitor",false);
        findViewById(R.id.tenor_title_back).setOnClickListener(this);
        singleToneIcon = findViewById(R.id.tenor_single_tone_iv);
        singleToneIcon.setOnClickListener(this);
        musicalIntervalIcon = findViewById(R.id.tenor_musical_interval_iv);
        musicalIntervalIcon.setOnClickListener(this);
        melodyIcon = findViewById(R.id.tenor_melody_iv);
        melodyIcon.setOnClickListener(this);
        chordIcon = findViewById(R.id.tenor_chord_iv);
        chordIcon.setOnClickListener(this);
        descLayout = findViewById(R.id.tenor_des_ll);
        singleToneList = findViewById(R.id.tenor_single_tone_rv);
        musicalIntervalList = findViewById(R.id.tenor_musical_interval_rv);
        melodyList = findViewById(R.id.tenor_melody_rv);
        chordList = findViewById(R.id.tenor_chord_rv);
        passedLevelsText = findViewById(R.id.tenor_have_num_level_tv);
        totalLevelsText = findViewById(R.id.tenor_num_level_tv);
        hsCheckBox = findViewById(R.id.tenor_hs_cb);
        fjCheckBox = findViewById(R.id.tenor_fj_cb);
        // Worked trace: with hs unchecked and fj checked, checking hs unchecks fj. fj's listener
        // then calls setChecked(true) on hs, which is already checked, so nothing fires again.
        // Both listeners leave isDecompose false.
        hsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.error(isChecked + "==" + fjCheckBox.isChecked());
                // setChecked on the other box fires that box's listener only if its state changes.
                // The nested call sets isDecompose to the same value this listener then sets.
                if (isChecked && fjCheckBox.isChecked()) {
                    fjCheckBox.setChecked(false);
                    isDecompose = false;
                }
                if (!isChecked) {
                    fjCheckBox.setChecked(true);
                    isDecompose = true;
                }

            }
        });//和声
        fjCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Mirror of the hsCheckBox listener. Checking fjCheckBox makes isDecompose
                // true.
                if (isChecked && hsCheckBox.isChecked()) {
                    hsCheckBox.setChecked(false);
                    isDecompose = true;
                }

                // Unchecking fjCheckBox re-checks hsCheckBox, and isDecompose becomes false.
                if (!isChecked) {
                    hsCheckBox.setChecked(true);
                    isDecompose = false;
                }
            }
        });

        // Each list needs its own layout manager before success gives it an adapter.
        singleToneList.setLayoutManager(new LinearLayoutManager(this));
        musicalIntervalList.setLayoutManager(new LinearLayoutManager(this));
        melodyList.setLayoutManager(new LinearLayoutManager(this));
        chordList.setLayoutManager(new LinearLayoutManager(this));
        // Only single tone is requested up front. The other lists stay null until their tab is
        // first chosen.
        getP().loadTenorList(0);
        EventBus.getDefault().register(this);

        /** 用户数据 开始练习与退出练习 —> */
        SoundEffectManager.getInstance().loadSounds(this);
    }

    /**
     * tab切换界面的写法
     * 展示的效果:
     * 1: 图标变化
     * 2: 根据tab随意展示
     * 3: 进行切换的监听,不是滑动
     */
    @Override
    public void onClick(View v) {
        int clickIndex;
        switch (v.getId()) {
            case R.id.tenor_title_back:
                this.finish();
                return;
            // Index order is single tone 0, melody 1, interval 2, chord 3. setTab and success use
            // the same order.
            case R.id.tenor_single_tone_iv:         clickIndex = 0; break;
            case R.id.tenor_melody_iv:              clickIndex = 1; break;
            case R.id.tenor_musical_interval_iv:    clickIndex = 2; break;
            case R.id.tenor_chord_iv:               clickIndex = 3; break;
            default: return;
        }
        setTab(clickIndex);// 音准训练的tab切换点击事件
    }

    /**
     * tab切换界面的写法
     * 展示的效果:
     * 1: 图标变化
     * 2: 根据tab随意展示
     * 3: 进行切换的监听,不是滑动
     * 当显示其中一个tab的时候,图标变化与展示变化,然后进行数据加载
     * 选择分支 0 1 2 3
     */
    private void setTab(int index) {
        // A repeated index is ignored, so tapping the visible tab neither replays the show
        // animation nor reloads.
        if (currentTab == index) return;
        currentTab = index;
        int total;
        int passed;
        switch (index) {
            case 0:
                descLayout.setVisibility(View.GONE);
                singleToneIcon.setImageResource(R.mipmap.train_danyinb);
                musicalIntervalIcon.setImageResource(R.mipmap.train_yincheng);
                melodyIcon.setImageResource(R.mipmap.train_xuanlv);
                chordIcon.setImageResource(R.mipmap.train_hexuan);
                singleToneList.setVisibility(View.VISIBLE);
                // Only the list being shown gets the show animation; the others are just set GONE.
                singleToneList.setAnimation(AnimationUtil.showAnimation());
                musicalIntervalList.setVisibility(View.GONE);
                melodyList.setVisibility(View.GONE);
                chordList.setVisibility(View.GONE);
                // Null means never loaded. The request is sent, and the header keeps the previous
                // tab's counts until success returns for this index.
                if (singleToneTenors == null) {
                    getP().loadTenorList(currentTab);
                    return;
                }
                total = singleToneTotal;
                passed = singleTonePassed;
                break;
            case 1:
                descLayout.setVisibility(View.GONE);
                singleToneIcon.setImageResource(R.mipmap.train_danyin);
                musicalIntervalIcon.setImageResource(R.mipmap.train_yincheng);
                melodyIcon.setImageResource(R.mipmap.train_xuanlub);
                chordIcon.setImageResource(R.mipmap.train_hexuan);
                singleToneList.setVisibility(View.GONE);
                musicalIntervalList.setVisibility(View.GONE);
                melodyList.setVisibility(View.VISIBLE);
                melodyList.setAnimation(AnimationUtil.showAnimation());
                chordList.setVisibility(View.GONE);
                if (melodyTenors == null) {
                    getP().loadTenorList(currentTab);
                    return;
                }
                total = melodyTotal;
                passed = melodyPassed;
                break;
            case 2:
                // The description row appears for interval and chord only.
                descLayout.setVisibility(View.VISIBLE);
                singleToneIcon.setImageResource(R.mipmap.train_danyin);
                musicalIntervalIcon.setImageResource(R.mipmap.train_yinchengb);
                melodyIcon.setImageResource(R.mipmap.train_xuanlv);
                chordIcon.setImageResource(R.mipmap.train_hexuan);
                singleToneList.setVisibility(View.GONE);
                musicalIntervalList.setVisibility(View.VISIBLE);
                musicalIntervalList.setAnimation(AnimationUtil.showAnimation());
                melodyList.setVisibility(View.GONE);
                chordList.setVisibility(View.GONE);
                if (musicalIntervalTenors == null) {
                    getP().loadTenorList(currentTab);
                    return;
                }
                total = musicalIntervalTotal;
                passed = musicalIntervalPassed;
                break;
            case 3:
                descLayout.setVisibility(View.VISIBLE);
                singleToneIcon.setImageResource(R.mipmap.train_danyin);
                musicalIntervalIcon.setImageResource(R.mipmap.train_yincheng);
                melodyIcon.setImageResource(R.mipmap.train_xuanlv);
                chordIcon.setImageResource(R.mipmap.train_hexuanb);
                singleToneList.setVisibility(View.GONE);
                musicalIntervalList.setVisibility(View.GONE);
                melodyList.setVisibility(View.GONE);
                chordList.setVisibility(View.VISIBLE);
                chordList.setAnimation(AnimationUtil.showAnimation());
                if (chordTenors == null) {
                    getP().loadTenorList(currentTab);
                    return;
                }
                total = chordTotal;
                passed = chordPassed;
                break;
            default: return;
        }
        // Reached only when the tab's list is already cached.
        updateLevelText(total,passed);
    }

    /**
     * Receives the list for the index given to loadTenorList. data is cast unchecked, so each
     * index must carry a List<TenorBean>. Each branch replaces the cached list and adapter, so a
     * refresh rebuilds that tab's rows with fresh click listeners.
     */
    @Override
    public <T> void success(int type, T data) {
        int total;
        int passed;
        switch (type) {
            case 0:
                singleToneTenors = (List<TenorBean>)data;
                singleToneTotal = singleToneTenors.size();
                // The listener reads isDecompose when an item is clicked, not when the adapter
                // is built, so training uses the checkboxes' current state.
                singleToneList.setAdapter(new TenorAdapter(this,singleToneTenors, new TenorItemListener() {//得到点击的item，type 为0的音色
                    @Override
                    public void onTenorSelected(int levelId,int level) {
                        // 这个音色进行练习
                        getP().startTenorTrain(TenorActivity.this,levelId,isDecompose, level);
                    }
                }));
                // Single tone counts a level as passed when its star is above zero, at most one
                // per item. For example, stars 2, 0 and 1 give 2 passed out of 3.
                singleTonePassed = 0;
                for (int i = 0; i < singleToneTenors.size(); i++) {
                    if (singleToneTenors.get(i).getStar() > 0) singleTonePassed++;
                }
                // A reply for a tab the user has left still caches its data, but does not
                // overwrite the visible tab's header.
                if (currentTab != 0) return;
                total = singleToneTotal;
                passed = singleTonePassed;
                break;
            case 1:
                melodyTenors = (List<TenorBean>)data;
                melodyTotal = melodyTenors.size();
                // Same click path as single tone: levelId and level come from the adapter and go
                // straight to startTenorTrain together with isDecompose.
                melodyList.setAdapter(new TenorAdapter(this,melodyTenors, new TenorItemListener() {
                    @Override
                    public void onTenorSelected(int levelId,int level) {//旋律做当前的index为level以及练习
                        getP().startTenorTrain(TenorActivity.this,levelId,isDecompose,level);
                    }
                }));
                // Unlike single tone, melody, interval and chord add each item's test count.
                // Counts 1, 0 and 3 give 4 passed for 3 levels, so passed can exceed total.
                melodyPassed = 0;
                for (int i = 0; i < melodyTenors.size(); i++) {
                    melodyPassed += melodyTenors.get(i).getTestcount();
                }
                if (currentTab != 1) return;
                total = melodyTotal;
                passed = melodyPassed;
                break;
            case 2:
                musicalIntervalTenors = (List<TenorBean>)data;
                musicalIntervalTotal = musicalIntervalTenors.size();
                musicalIntervalList.setAdapter(new TenorAdapter(this,musicalIntervalTenors, new TenorItemListener() {//音程
                    @Override
                    public void onTenorSelected(int levelId,int level) {//音程做当前的index为level以及练习
                        getP().startTenorTrain(TenorActivity.this,levelId,isDecompose,level);
                    }
                }));
                musicalIntervalPassed = 0;
                for (int i = 0; i < musicalIntervalTenors.size(); i++) {
                    musicalIntervalPassed += musicalIntervalTenors.get(i).getTestcount();
                }
                if (currentTab != 2) return;
                total = musicalIntervalTotal;
                passed = musicalIntervalPassed;
                break;
            case 3:
                chordTenors = (List<TenorBean>)data;
                chordTotal = chordTenors.size();
                chordList.setAdapter(new TenorAdapter(this,chordTenors, new TenorItemListener() {
                    @Override
                    public void onTenorSelected(int levelId,int level) {//和弦做当前的index为level以及练习
                        getP().startTenorTrain(TenorActivity.this,levelId,isDecompose,level);
                    }
                }));
                chordPassed = 0;
                for (int i = 0; i < chordTenors.size(); i++) {
                    chordPassed += chordTenors.get(i).getTestcount();
                }
                if (currentTab != 3) return;
                total = chordTotal;
                passed = chordPassed;
                break;
            default: return;
        }
        updateLevelText(total,passed);
    }

    /**
     * Starts the main screen, then the login screen after it, and closes this activity.
     */
    @Override
    public void toLogin() {
        startActivity(new Intent(this,MainActivity.class));
        startActivity(new Intent(this, FastLoginActivity.class));
        finish();
    }

    /**
     * 耦合函数 顶部已通过关数字
     */
    private void updateLevelText(int total, int passed) {
        String totalContent = "共 " + total + " 关";
        Spannable  totalSpannable = new SpannableString(totalContent);
        ForegroundColorSpan totalSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffd403));
        totalSpannable.setSpan(totalSpan, 2, totalContent.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        totalLevelsText.setText(totalSpannable);

        String passedContent = "已通过 " + passed + " 关";
        Spannable passedSpannable = new SpannableString(passedContent);
        ForegroundColorSpan passedSpan = new ForegroundColorSpan(getResources().getColor(R.color.color_ffd403));
        passedSpannable.setSpan(passedSpan, 4, passedContent.length()-2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        passedLevelsText.setText(passedSpannable);
    }

    // ******************************** EventBus ********************************/

    @Override
    public void onDestroy() {
        // release below pairs with the loadSounds call at the end of init, one call each per
        // activity instance.
        super.onDestroy();
        // Stops refresh events from reaching this activity after it is destroyed.
        EventBus.getDefault().unregister(this);

        /**
         * 用户数据 开始练习与退出练习 ——>
         */
        SoundEffectManager.getInstance().release();
    }

    /**
     * Delivered on the main thread. Only the REFRESH_TRAIN payload acts, and it reloads just the
     * visible tab; other cached lists stay as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (event.getData().equals("REFRESH_TRAIN")) {
            getP().loadTenorList(currentTab);
        }
    }
}
