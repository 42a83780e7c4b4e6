/*
 * A static about screen: onCreate inflates the layout, finds the header views, colours the bar and
 * sets the title. The back text closes the activity; no data is loaded.
 */
package com.vellalix.appam.screen;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vellalix.appam.R;

/**
 * Shows a short text about the app, opened from the side menu's about_us entry.
 */
public class AboutMe extends AppCompatActivity implements View.OnClickListener {
    private FrameLayout toolBar;
    private TextView backView, titleView;

    private void initViews() {
        toolBar = findViewById(R.id.tool_bar);
        backView = findViewById(R.id.txt_back);
        titleView = findViewById(R.id.txt_title);
    }

    @Override
    public void onClick(View view) {
        // Clicks from ids other than the back text are ignored.
        if (view.getId() == R.id.txt_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or findViewById finds nothing.
        setContentView(R.layout.activity_about_me);
        initViews();
        toolBar.setBackgroundResource(R.color.gray);
        titleView.setText(R.string.about_us);
        backView.setOnClickListener(this);
    }
}
