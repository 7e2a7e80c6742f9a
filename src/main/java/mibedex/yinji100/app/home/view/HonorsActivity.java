/*
 * Shows the user's achievements for one of two training kinds, rhythm or tenor, each in its own
 * three-column grid. init reads the starting kind from the intent's "type" extra and asks the
 * presenter for that kind only. success stores each reply, gives it an adapter, and shows it only
 * if its kind is still the current one. Tapping a tab switches honorType, swaps the tab images,
 * and either reuses the stored data or loads it. honorType is the shared state that decides which
 * grid is visible and what the share action sends.
 */
package mibedex.yinji100.app.home.view;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.AnimationUtil;
import app.device.Logger;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;
import com.talralia.baselibrary.widget.StrokeTextView;

import org.jetbrains.annotations.NotNull;

import app.ixlevio.TrainNavigator;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.ScConstants;
import mibedex.yinji100.app.home.bean.MyHonorsBean;
import mibedex.yinji100.app.user.view.FastLoginActivity;
import app.adapter.HonorsAdapter;
import app.presenter.MainPresenter;

/**
 * 用途：我的成就
 */

public class HonorsActivity extends BaseSimpleActivity<HonorsActivity, MainPresenter<HonorsActivity>>
        implements View.OnClickListener {

    public RecyclerView rhythmList;//节奏
    public RecyclerView tenorList; //旋律

    public ImageView rhythmImage;//节奏img
    public ImageView tenorImage;//旋律img

    public StrokeTextView hintText;//底部提示
    public TextView hintCountText;//底部数量
    /**
     * showHonors, init and success treat any value other than "rhythm" as tenor.
     */
    public String honorType = "rhythm";//当前类型

    /**
     * Both data fields stay null until success stores a reply. A tab tap treats null as the sign
     * to load the data instead of reusing it.
     */
    public MyHonorsBean rhythmHonors;//节奏成就数据
    public MyHonorsBean tenorHonors;//旋律成就数据

    /**
     * Fills the bottom hint and count from the bean, then shows the matching grid and hides the
     * other with an animation.
     */
    private void showHonors(MyHonorsBean bean) {
        Logger.debug(bean.toString());

        // With getDeep10LevelDay() of 3, the hint reads 已连续3天通过10关. At 0 it falls back to the
        // passed-level count from getDeepDay().
        if (bean.getUserTrainState().getDeep10LevelDay() > 0) {
            hintText.setText("已连续" + bean.getUserTrainState().getDeep10LevelDay() + "天通过10关");
        } else {
            hintText.setText("已通过" + bean.getUserTrainState().getDeepDay() + "关");
        }
        // The count is the size of getUserHonors(), so an empty list shows 0.
        hintCountText.setText("已达成（" + bean.getUserHonors().size() + "）个成就");

        // Only the lists are switched here. The tab images are set by the callers.
        if (honorType.equals("rhythm")) {
            rhythmList.setVisibility(View.VISIBLE);
            rhythmList.setAnimation(AnimationUtil.showAnimation());

            tenorList.setVisibility(View.GONE);
            tenorList.setAnimation(AnimationUtil.hideAnimation());
        } else {
            rhythmList.setVisibility(View.GONE);
            rhythmList.setAnimation(AnimationUtil.hideAnimation());

            tenorList.setVisibility(View.VISIBLE);
            tenorList.setAnimation(AnimationUtil.showAnimation());
        }


    }

    @NotNull
    @Override
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @NotNull
    @Override
    public MainPresenter<HonorsActivity> createPresenter() {
        return new MainPresenter<>();
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_honors;
    }

    @Override
    public void init() {
        // A missing or empty extra keeps the default "rhythm".
        String type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type)) {
            honorType = type;
        }
        findViewById(R.id.title_back).setOnClickListener(this);
        ImageView imageView = findViewById(R.id.title_right);
        imageView.setImageResource(R.mipmap.fenxiang);
        imageView.setVisibility(View.VISIBLE);
        imageView.setOnClickListener(this);
        ImageView iv = findViewById(R.id.title_name);
        iv.setImageResource(R.mipmap.home_xlcj);

        rhythmImage = findViewById(R.id.honors_rhythm_iv);
        tenorImage = findViewById(R.id.honors_tenor_iv);

        hintText = findViewById(R.id.honors_hint_stv);//已通过
        hintText.setStrokeColor(R.color.color_fbbc4f);
        hintCountText = findViewById(R.id.honors_hint_num_tv);//已达成

        rhythmImage.setOnClickListener(this);
        tenorImage.setOnClickListener(this);

        rhythmList = findViewById(R.id.honors_rv);
        tenorList = findViewById(R.id.honors2_rv);
        rhythmList.setLayoutManager(new GridLayoutManager(this, 3));
        tenorList.setLayoutManager(new GridLayoutManager(this, 3));

        // The grids are otherwise left as the layout defines them, so only a non-rhythm start
        // swaps their visibility and the tab images here.
        if (!honorType.equals("rhythm")) {
            rhythmList.setVisibility(View.GONE);
            tenorList.setVisibility(View.VISIBLE);

            rhythmImage.setImageResource(R.mipmap.home_jzxlcja);
            tenorImage.setImageResource(R.mipmap.home_gyxlcjb);
        }

        // Only the current kind is loaded now. The other kind loads on its first tab tap.
        getP().loadHonors(honorType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // An empty share title leads to a config request with code 3 instead of a share.
                // Success case 3 then opens the share.
                if (TextUtils.isEmpty(ScConstants.honorShareTitle)) {
                    getP().loadConfig(3);
                } else {
                    TrainNavigator.shareHonor(this, honorType);
                }

                break;
            case R.id.honors_rhythm_iv:
                // Tapping the tab that is already current does nothing.
                if (!honorType.equals("rhythm")) {
                    honorType = "rhythm";
                    rhythmImage.setImageResource(R.mipmap.user_jzxlcjaa);
                    tenorImage.setImageResource(R.mipmap.user_gyxlcjbb);
                    if (rhythmHonors != null) {
                        showHonors(rhythmHonors);
                    } else {
                        getP().loadHonors(honorType);
                    }
                }
                break;
            case R.id.honors_tenor_iv:
                if (!honorType.equals("tenor")) {
                    honorType = "tenor";
                    rhythmImage.setImageResource(R.mipmap.home_jzxlcja);
                    tenorImage.setImageResource(R.mipmap.home_gyxlcjb);
                    if (tenorHonors != null) {
                        showHonors(tenorHonors);
                    } else {
                        getP().loadHonors(honorType);
                    }
                }
                break;
        }
    }

    @Override
    public void toLogin() {
        // MainActivity is started first, so the login screen sits on top of it, and this screen is
        // closed.
        startActivity(new Intent(this, MainActivity.class));
        startActivity(new Intent(this, FastLoginActivity.class));
        finish();
    }

    @Override
    public <T> void success(int type, T data) {
        switch (type) {
            case 1:
                rhythmHonors = ((MyHonorsBean) data);
                rhythmList.setAdapter(new HonorsAdapter(this, rhythmHonors));
                // A reply that arrives after the tab was switched is kept, not shown.
                if (honorType.equals("rhythm")) showHonors(rhythmHonors);
                break;
            case 2:
                tenorHonors = ((MyHonorsBean) data);
                tenorList.setAdapter(new HonorsAdapter(this, tenorHonors));
                // Any kind other than rhythm counts as tenor here, matching showHonors.
                if (!honorType.equals("rhythm")) showHonors(tenorHonors);
                break;
            case 3:
                // Runs when config code 3 comes back, using honorType as it stands at that moment.
                TrainNavigator.shareHonor(this, honorType);
                break;
        }
    }
}
