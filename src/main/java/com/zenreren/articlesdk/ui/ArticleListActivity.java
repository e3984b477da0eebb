package com.zenreren.articlesdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The SDK's article page, opened after a successful user init. Its views are built in code,
 * since the SDK has no resources of its own.
 */
public class ArticleListActivity extends Activity {

    public static final String EXTRA_USER_ID = "userid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView title = new TextView(this);
        title.setText("转发文章");
        title.setTextSize(20);
        root.addView(title);
        TextView user = new TextView(this);
        user.setText("用户: " + getIntent().getStringExtra(EXTRA_USER_ID));
        root.addView(user);
        setContentView(root);
    }
}
