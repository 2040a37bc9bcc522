/*
 * Screen that shows a web page in a full-size AgentWebX5 view inside ll_content, loading the URL
 * passed in the launching intent's "url" extra.
 */
package com.solletor.wangzhuan.play;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;

import com.just.agentwebX5.AgentWebX5;
import com.solletor.wangzhuan.R;

public class WebActivity extends AppCompatActivity {

    private LinearLayout ll_content;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js);
        ll_content = findViewById(R.id.ll_content);
        // Builds the web view with the default progress indicator and loads the page at once; no
        // JavaScript interface is registered in this chain.
        AgentWebX5.with(this)
                .setAgentWebParent(ll_content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .defaultProgressBarColor()
                .createAgentWeb()
                .ready()
                .go(getIntent().getStringExtra("url"))
                .getLoader();
    }
}
