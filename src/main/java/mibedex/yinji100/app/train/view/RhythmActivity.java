/*
 * Shows rhythm-training levels in three tabs (beginner, advanced, proficient), each with its own
 * RecyclerView, list of TenorBean items and pair of total and passed counts. init wires the tab
 * icons and asks the presenter for tab 0. onClick maps an icon to a tab index, and setTab swaps
 * icons and list visibility, requesting data only when that tab's list is still null. The
 * presenter answers through success with the same index, which caches the list, builds its
 * adapter, recomputes the counts and refreshes the header only while that index is still the
 * current tab. A REFRESH_TRAIN event reloads the current tab.
 */
package mibedex.yinji100.app.train.view;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;

import java.util.List;

import app.event.RefreshEvent;
import app.train.adapter.RhythmAdapter;
import app.train.presenter.RhythmListPresenter;

import org.greenrobot.eventbus.ThreadMode;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.train.bean.TenorBean;
import mibedex.yinji100.app.user.view.FastLoginActivity;

/**
 * tab切换页面的写法
 * 用于标记当前 和三个listView展示的集合与notify
 */
public class RhythmActivity extends BaseSimpleActivity<RhythmActivity, RhythmListPresenter<RhythmActivity>> implements View.OnClickListener {
    public ImageView beginnerIcon;                 // 初级练习的图标
    public ImageView advancedIcon;                 // 进阶练习图标
    public ImageView proficientIcon;               // 熟练练习图标
    public RecyclerView beginnerList;              // 初级课程的列表
    public RecyclerView advancedList;              // 进阶的列表
    public RecyclerView proficientList;            // 熟练的列表
    /**
     * 顶部的通过和级数显示
     */
    public TextView passedLevelsText;
    public TextView totalLevelsText;
    public List<TenorBean> beginnerTenors;         // 初级练习的节奏关
    public List<TenorBean> advancedTenors;         // 进阶的节奏关
    public List<TenorBean> proficientTenors;       // 熟练的节奏关
    /**
     * Index of the visible tab: 0 beginner, 1 advanced, 2 proficient. Its default 0 matches the
     * tab init loads, so a first click on the beginner icon does nothing in setTab.
     */
    public int currentTab;
    /**
     * 算出 每个集合的关数 和 已通过关数
     */
    public int beginnerTotal;
    public int advancedTotal;
    public int proficientTotal;

    /**
     * Passed counts are sums of getTestcount over a tab's items, not counts of items, so one item
     * can add more than one.
     */
    public int beginnerPassed;
    public int advancedPassed;
    public int proficientPassed;

    @Override
    public int setMainLayout() {
        return R.layout.activity_rhythm;
    }

    @NotNull
    @Override
    public RhythmListPresenter<RhythmActivity> createPresenter() {
        return new RhythmListPresenter<>();
    }

    @NotNull
    @Override
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public void init() {
        getIntent().getBooleanExtra("isVisitor",false);

        findViewById(R.id.rhythm_title_back).setOnClickListener(this);
        beginnerIcon = findViewById(R.id.rhythm_rm_iv);
        beginnerIcon.setOnClickListener(this);

        advancedIcon = findViewById(R.id.rhythm_jj_iv);
        advancedIcon.setOnClickListener(this);


        proficientIcon = findViewById(R.id.rhythm_sl_iv);
        proficientIcon.setOnClickListener(this);
        beginnerList = findViewById(R.id.rhythm_rm_rv);

        advancedList = findViewById(R.id.rhythm_jj_rv);
        proficientList = findViewById(R.id.rhythm_sl_rv);

        /**
         * 顶部的列表,顶部的通过和级数显示的相关
         */
        passedLevelsText = findViewById(R.id.rhythm_have_num_level_tv);
        totalLevelsText = findViewById(R.id.rhythm_num_level_tv);
        // Each list gets its own layout manager here, before success can hand it an adapter.
        beginnerList.setLayoutManager(new LinearLayoutManager(this));
        advancedList.setLayoutManager(new LinearLayoutManager(this));
        proficientList.setLayoutManager(new LinearLayoutManager(this));
        // Only the beginner tab is requested up front. The other two lists stay null until their
        // tab is first chosen, and that null is what setTab checks.
        getP().loadRhythmTrain(0);
        // Registered here and unregistered in onDestroy, so refresh events reach this activity
        // only while it lives.
        EventBus.getDefault().register(this);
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
            case R.id.rhythm_title_back:
                this.finish();
                return;
            // Icon ids map to the tab indices that setTab and success share: beginner 0, advanced
            // 1, proficient 2. The back arrow finishes without touching tabs.
            case R.id.rhythm_rm_iv:         clickIndex = 0; break;
            case R.id.rhythm_jj_iv:         clickIndex = 1; break;
            case R.id.rhythm_sl_iv:         clickIndex = 2; break;
            default:  return;
        }
        setTab(clickIndex);// 节奏训练的tab切换点击事件
    }

    /**
     * tab切换界面的写法
     * 展示的效果:
     * 1: 图标变化
     * 2: 根据tab随意展示
     * 3: 进行切换的监听,不是滑动
     * 当显示其中一个tab的时候,图标变化与展示变化,然后进行数据加载
     * 选择分支 0 1 2
     */
    private void setTab(int tab) {
        // Re-selecting the shown tab returns at once, with no icon reset and no reload.
        if (currentTab == tab) return;

        currentTab = tab;
        int total;
        int passed;
        switch (tab) {
            case 0:
                beginnerIcon.setImageResource(R.mipmap.train_rumenjib);
                advancedIcon.setImageResource(R.mipmap.train_jinjieji);
                proficientIcon.setImageResource(R.mipmap.train_shulianjia);
                beginnerList.setVisibility(View.VISIBLE);
                advancedList.setVisibility(View.GONE);
                proficientList.setVisibility(View.GONE);
                // A null list means this tab was never loaded. The request goes out, and the
                // header keeps showing the previous tab's counts until success arrives for this
                // index.
                if (beginnerTenors == null) {
                    getP().loadRhythmTrain(currentTab);
                    return;
                }
                total = beginnerTotal;
                passed = beginnerPassed;
                break;
            case 1:
                beginnerIcon.setImageResource(R.mipmap.train_rumenjia);
                advancedIcon.setImageResource(R.mipmap.train_jinjiejib);
                proficientIcon.setImageResource(R.mipmap.train_shulianjia);
                beginnerList.setVisibility(View.GONE);
                advancedList.setVisibility(View.VISIBLE);
                proficientList.setVisibility(View.GONE);
                if (advancedTenors == null) {
                    getP().loadRhythmTrain(currentTab);
                    return;
                }
                total = advancedTotal;
                passed = advancedPassed;
                break;
            case 2:
                beginnerIcon.setImageResource(R.mipmap.train_rumenjia);
                advancedIcon.setImageResource(R.mipmap.train_jinjieji);
                proficientIcon.setImageResource(R.mipmap.train_shulianjib);
                beginnerList.setVisibility(View.GONE);
                advancedList.setVisibility(View.GONE);
                proficientList.setVisibility(View.VISIBLE);
                if (proficientTenors == null) {
                    getP().loadRhythmTrain(currentTab);
                    return;
                }
                total = proficientTotal;
                passed = proficientPassed;
                break;
            default: return;
        }
        // Reached only when the chosen tab already has data, using the counts cached by success.
        updateLevelText(total,passed);
    }

    /**
     * Receives the list for the index given to loadRhythmTrain. data is cast unchecked, so each
     * index must carry a List<TenorBean>. Each branch replaces the cached list and adapter, so a
     * refresh rebuilds that tab's rows.
     */
    @Override
    public <T> void success(int type, T data) {
        int total;
        int passed;
        switch (type) {
            case 0:
                beginnerTenors = (List<TenorBean>)data;
                beginnerTotal = beginnerTenors.size();
                beginnerList.setAdapter(new RhythmAdapter(this,beginnerTenors,getP()));
                // Reset before summing because a refresh replaces the list and would otherwise add
                // onto the old count. Example: test counts 1, 0 and 3 give beginnerPassed 4 and
                // beginnerTotal 3.
                beginnerPassed = 0;
                for (int i = 0; i < beginnerTenors.size(); i++) {
                    beginnerPassed += beginnerTenors.get(i).getTestcount();
                }
                // A load that finishes after the user has switched tabs still caches its list and
                // adapter, but leaves the header to the visible tab.
                if (currentTab != 0) return;
                total = beginnerTotal;
                passed = beginnerPassed;
                break;
            case 1:
                advancedTenors = (List<TenorBean>)data;
                advancedTotal = advancedTenors.size();
                advancedList.setAdapter(new RhythmAdapter(this,advancedTenors,getP()));
                advancedPassed = 0;
                for (int i = 0; i < advancedTenors.size(); i++) {
                    advancedPassed += advancedTenors.get(i).getTestcount();
                }
                if (currentTab != 1) return;
                total = advancedTotal;
                passed = advancedPassed;
                break;
            case 2:
                proficientTenors = (List<TenorBean>)data;
                proficientTotal = proficientTenors.size();
                proficientList.setAdapter(new RhythmAdapter(this,proficientTenors,getP()));
                proficientPassed = 0;
                for (int i = 0; i < proficientTenors.size(); i++) {
                    proficientPassed += proficientTenors.get(i).getTestcount();
                }
                if (currentTab != 2) return;
                total = proficientTotal;
                passed = proficientPassed;
                break;
            default: return;
        }
        updateLevelText(total, passed);
    }

    /**
     * Starts the main screen, then the login screen after it, and closes this activity.
     */
    @Override
    public void toLogin() {
        startActivity(new Intent(this, MainActivity.class));
        startActivity(new Intent(this, FastLoginActivity.class));
        finish();
    }

    /**
     * Builds the header from fixed text around the number and colors only the number. The total
     * prefix and the suffix are two characters each, so for total 12 the text has 6 characters and
     * the span 2 to 4 covers "12". The passed prefix has four characters, so for passed 5 the span
     * 4 to 5 covers "5".
     */
    private void updateLevelText(int total,int passed) {
        String totalContent = "共 " + total + " 关";
        Spannable totalSpannable = new SpannableString(totalContent);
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
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, where the reload's view updates end up. Only the REFRESH_TRAIN
     * payload acts, and only the visible tab is reloaded; other cached tabs keep their earlier
     * lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefreshEvent event) {
        if (event.getData().equals("REFRESH_TRAIN")) {
            getP().loadRhythmTrain(currentTab);
        }
    }
}
