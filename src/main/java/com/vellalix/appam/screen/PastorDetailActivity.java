package com.vellalix.appam.screen;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vellalix.appam.R;
import com.vellalix.appam.model.PastorItem;

/**
 * Shows one pastor's name and description as HTML in English or Tamil. English is selected and
 * loaded on open.
 */
public class PastorDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private PastorItem pastorItem;
    private TextView headerView;
    private TextView tamilView;
    private TextView englishView;
    private WebView contentView;
    private WebSettings webSettings;
    private TextView backView;

    /**
     * Replaces the whole page with the given HTML each time the language changes. The HTML is
     * handed over as text in UTF-8, so Tamil letters, "%" and "#" show as written.
     */
    private void loadContent(String content) {
        contentView.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
    }

    private void initViews() {

        // initializing tool bar and it's childs
        backView = findViewById(R.id.txt_back);

        // initializing language text views
        tamilView = findViewById(R.id.txt_tamil);
        englishView = findViewById(R.id.txt_english);

        // finding and assigning reference of header view
        headerView = findViewById(R.id.txt_header);

        // finding and assigning reference of content view
        contentView = findViewById(R.id.txt_content);
    }

    @Override
    public void onClick(View view) {
        // Exactly one language view stays selected, matching the content shown.
        switch (view.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.txt_english:
                englishView.setSelected(true);
                tamilView.setSelected(false);

                // displaying content in english
                loadContent(pastorItem.getDescriptionEnglish());
                break;
            case R.id.txt_tamil:
                englishView.setSelected(false);
                tamilView.setSelected(true);

                // displaying content in tamil
                loadContent(pastorItem.getDescriptionTamil());
                break;
            default:
                break;
        }
    }

    /**
     * Expects a PastorItem serialized under the extra key "name". Without it, the getName call
     * fails with a NullPointerException.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pastor_detial);

        // fetching pastor instance from intent
        pastorItem = (PastorItem) getIntent().getSerializableExtra("name");

        // initializing views by id's
        initViews();

        // setting pastor name as header
        headerView.setText(pastorItem.getName());

        // Matches the English content loaded at the end of onCreate.
        englishView.setSelected(true);
        // handling on click lister
        englishView.setOnClickListener(this);
        tamilView.setOnClickListener(this);

        // JavaScript is enabled for the description HTML. The default font size set below applies
        // to text that sets no size of its own.
        contentView.getSettings().setJavaScriptEnabled(true);
        webSettings = contentView.getSettings();
        webSettings.setDefaultFontSize(15);

        backView.setOnClickListener(this);

        loadContent(pastorItem.getDescriptionEnglish());
    }
}
