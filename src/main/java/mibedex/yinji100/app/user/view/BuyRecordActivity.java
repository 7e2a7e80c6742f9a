/*
 * Shows the user's purchase records in a vertical RecyclerView: init asks BuyRecordPresenter to
 * load them, and success wraps the list that arrives in a new BuyRecordAdapter.
 */
package mibedex.yinji100.app.user.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import app.user.adapter.BuyRecordAdapter;
import app.user.presenter.BuyRecordPresenter;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.home.view.MainActivity;
import mibedex.yinji100.app.user.bean.BuyRecordBean;

public class BuyRecordActivity extends BaseSimpleActivity<BuyRecordActivity, BuyRecordPresenter<BuyRecordActivity>> {

    public RecyclerView recordList;

    @Override
    public void init() {
        recordList = findViewById(R.id.buy_record_rv);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.title_name)).setImageResource(R.mipmap.user_vopgmjl);
        getP().loadBuyRecords();
        // A LinearLayoutManager with default settings lays the rows out vertically, one per
        // record.
        recordList.setLayoutManager(new LinearLayoutManager(this));
    }

    @NotNull
    @Override
    public BuyRecordPresenter<BuyRecordActivity> createPresenter() {
        return new BuyRecordPresenter<>();
    }

    @NotNull
    @Override
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_buy_record;
    }

    @Override
    public <T> void success(int type, T data) {
        BuyRecordAdapter adapter = new BuyRecordAdapter(this, (List<BuyRecordBean>) data);
        recordList.setAdapter(adapter);
    }

    @Override
    public void toLogin() {
        startActivity(new Intent(this, MainActivity.class));
        startActivity(new Intent(this, FastLoginActivity.class));
        finish();
    }
}
