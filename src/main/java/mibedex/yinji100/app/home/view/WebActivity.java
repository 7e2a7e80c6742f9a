/*
 * Shows a page in a WebView for the URL given in the intent, with a title image chosen by the
 * integer "type" extra. JavaScript is enabled and the vertical scroll bar hidden before loading,
 * and onDestroy clears and destroys the WebView.
 */
package mibedex.yinji100.app.home.view;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import me.jessyan.autosize.internal.CustomAdapt;

import mibedex.yinji100.app.R;

/**
 * 用途：网页
 */

public class WebActivity extends AppCompatActivity implements CustomAdapt {
    /**
     * Together with isBaseOnWidth, tells the screen-size adapter to scale layouts as if the screen
     * were 375 dp wide.
     */
    @Override
    public float getSizeInDp() {
        return 375;
    }

    @Override
    public boolean isBaseOnWidth() {
        return true;
    }

    public WebView webView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing type means 0. Values other than 0, 1 and 2 keep the layout's own title image.
        int type = getIntent().getIntExtra("type", 0);
        setContentView(R.layout.activity_web);
        String url = getIntent().getStringExtra("url");
        webView = findViewById(R.id.web_wv);
        ImageView imageView = findViewById(R.id.title_name);
        switch (type) {
            case 0:
                imageView.setImageResource(R.mipmap.home_zxzx);
                break;
            case 1:
                imageView.setImageResource(R.mipmap.user_yhxy);
                break;
            case 2:
                imageView.setImageResource(R.mipmap.home_ysxy);
                break;
        }
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);//支持js脚本
        // TitleChromeClient only passes each received title on to the base class.
        webView.setWebChromeClient(new TitleChromeClient());
        webView.setVerticalScrollBarEnabled(false);//隐藏垂直滚动条
        webView.loadUrl(url);
    }

    public class TitleChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is emptied and destroyed here, so it must not be used after this point.
        webView.clearHistory();//清除历史记录
        webView.removeAllViews();
        webView.destroy();
    }
}
