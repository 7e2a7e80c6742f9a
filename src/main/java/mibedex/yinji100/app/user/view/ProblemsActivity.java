/*
 * Shows the list of common questions. init sets up the title bar and asks the presenter to load
 * the data. success wraps the returned ProblemsBean in a ProblemsAdapter and attaches it to the
 * RecyclerView.
 */
package mibedex.yinji100.app.user.view;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.user.adapter.ProblemsAdapter;
import app.user.presenter.ProblemsPresenter;

import com.talralia.baselibrary.mvp.view.BaseSimpleActivity;
import com.talralia.baselibrary.widget.HintDialog;

import org.jetbrains.annotations.NotNull;

import mibedex.yinji100.app.R;
import mibedex.yinji100.app.user.bean.ProblemsBean;

/**
 * @desc 常见问题
 */
public class ProblemsActivity extends BaseSimpleActivity<ProblemsActivity, ProblemsPresenter<ProblemsActivity>> {
    private RecyclerView problemsRv;

    @Override
    @NotNull
    public ProblemsPresenter<ProblemsActivity> createPresenter() {
        return new ProblemsPresenter<>();
    }

    @Override
    @NotNull
    public HintDialog getHintView() {
        return new HintDialog(this);
    }

    @Override
    public <T> void success(int requestCode, T data) {
        // Every success is treated as the questions payload whatever the requestCode, so any other
        // payload type makes this cast throw. Each call replaces the whole adapter instead of
        // updating the current one.
        problemsRv.setAdapter(new ProblemsAdapter(this, (ProblemsBean) data));
    }

    @Override
    public void init() {
        problemsRv = findViewById(R.id.problems_rv);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((ImageView) findViewById(R.id.title_name)).setImageResource(R.mipmap.user_cjwt_title);
        getP().loadProblems();
        problemsRv.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public int setMainLayout() {
        return R.layout.activity_problems;
    }
}
