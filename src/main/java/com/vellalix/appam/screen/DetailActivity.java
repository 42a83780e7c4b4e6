/*
 * Shows one text item passed in through intent extras (a title and an HTML body) as plain text,
 * with a reading size and a night mode that persist in preferences. The body is stripped of tags
 * once in initViews, and that stripped text is what is displayed, shared by email, SMS or a send
 * URI, spoken aloud, and saved as a bookmark. A bookmark is a JSON file named after the title. On
 * each open, the Appam folder is scanned for that name so the bookmark button can be disabled. All
 * clicks, including those on the share sheet's icons, go through the single onClick dispatcher.
 */
package com.vellalix.appam.screen;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import app.core.AppUtils;
import app.core.LocaleHelper;
import app.core.PreferenceHelper;

import com.vellalix.appam.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;

/**
 * Needs the extras "title" and "content" to be non-null, because initViews and onCreate call
 * methods on both straight away.
 */
public class DetailActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * fontLayout is the size-picker panel that img_font shows and hides; the other three layouts
     * are the small, normal and large choices inside it.
     */
    private LinearLayout fontLayout, largeLayout, normalLayout, smallLayout;
    protected TextView back;
    protected TextView header;
    private ScrollView scrollView;
    protected TextView description;
    /**
     * Both label sets are kept in step by setFontMode, so exactly one small/normal/large pair is
     * marked selected.
     */
    protected TextView smallText, normalText, largeText;
    protected TextView fontSmall, fontNormal, fontLarge;
    private ImageView brightImage, fontImage, shareImage, bookMarkImage;
    protected boolean nightMode;
    protected Intent intent;
    /**
     * content starts as the raw extra but is overwritten with the tag-stripped text in initViews,
     * so every later use sees plain text.
     */
    protected String title, content;
    protected SuffixFilter filter;
    /**
     * Created in onCreate and released in onDestroy; it stays unusable until its asynchronous init
     * callback has run.
     */
    TextToSpeech tts;

    /**
     * Runs when the activity is constructed, before onCreate inflates any views.
     */
    public DetailActivity() {
        LocaleHelper.applyLocaleToWrapper(this);
    }

    /**
     * Disables the bookmark button when a file named title + ".json" already sits in the Appam
     * folder. For example, title "Grace" matches a stored "grace.json", because the name
     * comparison ignores case.
     */
    private void checkBookmarked(String title) {
        String fileName = title + ".json";
        filter = new SuffixFilter(".json");
        String path = getFilesDir().getPath() + "/Appam/";
        File directory = new File(path);
        // If the folder has not been created yet, no check is made and the button stays enabled.
        if (directory.isDirectory()) {
            String[] files = directory.list(filter);
            for (String file : files) {
                if (file.equalsIgnoreCase(fileName)) {
                    bookMarkImage.setEnabled(false);
                    break;
                }
            }

        }
    }

    /**
     * Only the body text colour and the scroll background change; the header keeps whatever colour
     * its text appearance gives it.
     */
    private void setNightMode(boolean mode) {
        brightImage.setSelected(mode);
        String fontColor, bgColor;
        if (mode) {
            fontColor = "#ffffff";
            bgColor = "#333333";
        } else {
            fontColor = "#000000";
            bgColor = "#ffffff";
        }
        description.setTextColor(Color.parseColor(fontColor));
        scrollView.setBackgroundColor(Color.parseColor(bgColor));
    }

    /**
     * Maps 1 to small, 3 to large and any other value to medium, and marks the matching labels as
     * selected.
     */
    private void setFontMode(int type) {

        // Saved before it is applied, so the next screen opened starts with the same size; the
        // call from initViews just writes back the stored value.
        PreferenceHelper.putIntPref(getApplicationContext(), "font_mode", type);


        switch (type) {
            case 1:

                smallText.setSelected(true);
                normalText.setSelected(false);
                largeText.setSelected(false);
                fontSmall.setSelected(true);
                fontNormal.setSelected(false);
                fontLarge.setSelected(false);

                header.setTextAppearance(this, android.R.style.TextAppearance_Small);
                description.setTextAppearance(this, android.R.style.TextAppearance_Small);

                break;
            case 3:

                smallText.setSelected(false);
                normalText.setSelected(false);
                largeText.setSelected(true);
                fontSmall.setSelected(false);
                fontNormal.setSelected(false);
                fontLarge.setSelected(true);

                header.setTextAppearance(this, android.R.style.TextAppearance_Large);
                description.setTextAppearance(this, android.R.style.TextAppearance_Large);

                break;
            // Covers 2 (the normal choice) and any other stored value.
            default:

                smallText.setSelected(false);
                normalText.setSelected(true);
                largeText.setSelected(false);
                fontSmall.setSelected(false);
                fontNormal.setSelected(true);
                fontLarge.setSelected(false);

                header.setTextAppearance(this, android.R.style.TextAppearance_Medium);
                description.setTextAppearance(this, android.R.style.TextAppearance_Medium);

                break;
        }

        description.invalidate();
        header.invalidate();
        scrollView.invalidate();

        // setTextAppearance also applies the style's text colour, so the night-mode colours have
        // to be reapplied after every size change.
        boolean isNightMode = PreferenceHelper.getBooleanPref(getApplicationContext(), "night_mode");
        setNightMode(isNightMode);

    }


    /**
     * Builds one share text (the title in upper case, the body, then a fixed footer) and hands it
     * to the channel chosen by the icon id.
     */
    private void shareContent(int id) {

        // Wrapping the stripped text in a Jsoup document and passing it through Html.fromHtml
        // turns it back into displayable text for the message.
        String contenttext = String.valueOf(Jsoup.parse(content));
        String strShareContent = title.toUpperCase() + "\n\n" + Html.fromHtml(contenttext) + "\n\nPr Samuel Thomas\n\nYoutube : https://www.youtube.com/user/ExampleMinistry\nhttps://www.youtube.com/user /ExampleDevotional\nEmail : contact@devotional.example \nPlay Store : https://play.google.com/store/apps/details?id=com.example.devotional \nApp Store : https://apps.apple.com/us/app/example-devotional/id0000000000?ls=1";

        switch (id) {
            case R.id.iconMail:

                try {
                    // ACTION_SENDTO with a mailto: URI resolves only to email apps. The empty
                    // recipient array leaves the To field blank for the user to fill in.
                    intent = new Intent(Intent.ACTION_SENDTO);
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
                    intent.putExtra(Intent.EXTRA_SUBJECT, title.toUpperCase());
                    intent.putExtra(Intent.EXTRA_TEXT, strShareContent);
                    intent.setData(Uri.parse("mailto:"));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppUtils.showToast(getApplicationContext(), "There are no email clients installed.");
                }

                break;

            case R.id.iconMessage:

                try {

                    // On KitKat and later the text is sent as plain text; older releases use the
                    // legacy SMS view intent with an sms_body extra.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

                        String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(this);

                        intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");

                        intent.putExtra(Intent.EXTRA_TEXT, strShareContent);

                        // When a default SMS app is set, the intent is pinned to it; otherwise any
                        // app that accepts text/plain may handle it.
                        if (defaultSmsPackageName != null) {
                            intent.setPackage(defaultSmsPackageName);

                        }
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW);
                        intent.setType("vnd.android-dir/mms-sms");
                        intent.putExtra("sms_body", strShareContent);

                    }
                    startActivity(intent);

                } catch (ActivityNotFoundException e) {
                    AppUtils.showToast(getApplicationContext(), "Message Application not found");

                }

                break;

            case R.id.iconWhatsapp:

                try {
                    // The whole text is URI-encoded into the query, so newlines and characters
                    // such as & or ? survive as part of the message.
                    Uri uri = Uri.parse("whatsapp://send?text=" + Uri.encode(strShareContent));
                    Intent sendIntent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException e) {

                    AppUtils.showToast(getApplicationContext(), "Whatsapp Application not found");
                }

                break;


        }
    }


    /**
     * Writes the title, the stripped content and a formatted date as JSON. It confirms with a
     * dialog on success, or shows a toast on failure.
     */
    private void saveBookmark() {
        AppUtils.createAppamDir(getApplicationContext());
        // Uses the same title + ".json" name that checkBookmarked looks for, so a later open of
        // this item finds the saved file.
        String fileName = title + ".json";
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("title", title);
            jsonObj.put("content", content);
            jsonObj.put("date", AppUtils.getFormattedDate());
            boolean isSuccess = AppUtils.writeFile(this, fileName, jsonObj.toString());
            if (isSuccess) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Book Mark Status");
                builder.setMessage("Your feed has successfully been added to the Bookmarks tab");
                builder.setPositiveButton("OK", (dialog, which) -> {

                });
                builder.create().show();
                // Disabled so the item cannot be saved a second time from this screen.
                bookMarkImage.setEnabled(false);
            } else {
                AppUtils.showToast(getApplicationContext(), "File not saved");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        brightImage = findViewById(R.id.img_bright);
        fontImage = findViewById(R.id.img_font);
        back = findViewById(R.id.txt_back);
        header = findViewById(R.id.txt_header);
        scrollView = findViewById(R.id.scrollView);
        description = findViewById(R.id.txt_description);
        fontLayout = findViewById(R.id.layout_font);
        largeLayout = findViewById(R.id.layout_large);
        normalLayout = findViewById(R.id.layout_normal);
        smallLayout = findViewById(R.id.layout_small);
        smallText = findViewById(R.id.txt_small);
        normalText = findViewById(R.id.txt_normal);
        largeText = findViewById(R.id.txt_large);
        fontSmall = findViewById(R.id.font_small);
        fontNormal = findViewById(R.id.font_normal);
        fontLarge = findViewById(R.id.font_large);
        shareImage = findViewById(R.id.img_share);

        fab = findViewById(R.id.fab);

        bookMarkImage = findViewById(R.id.img_book_mark);
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        header.setText(title);

        // strip the HTML markup; the cleaned text replaces the content field
        String strContent = content.replaceAll("</p>", "\n");
        // For example, "<p>Hi&nbsp;there</p>" becomes "<p>Hi&nbsp;there\n", then
        // "Hi&nbsp;there\n", then "Hi there\n"; the lazy match removes each tag on its own instead
        // of everything between the first < and the last >.
        strContent = strContent.replaceAll("\\<.*?\\>", "");
        strContent = strContent.replaceAll("&nbsp;", " ");
        content = strContent;
        Log.e("strContent", strContent);
        // The bookmark button appears only when the caller passes isBookMark=true; the check below
        // can still disable it.
        bookMarkImage.setVisibility(getIntent().getBooleanExtra("isBookMark", false) ? View.VISIBLE : View.GONE);
        checkBookmarked(title);
        boolean isNightMode = PreferenceHelper.getBooleanPref(getApplicationContext(), "night_mode");
        setNightMode(isNightMode);
        int fontMode = PreferenceHelper.getIntPref(getApplicationContext(), "font_mode");
        setFontMode(fontMode);
        // Doubling the newlines only affects the displayed copy; for example, "a\nb" shows as
        // "a\n\nb", while the content field keeps the single newlines.
        strContent = strContent.replaceAll("\n", "\n\n");
        description.setText(strContent);


    }

    /**
     * A result for request code 1 saves the bookmark, whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            saveBookmark();
        }
    }

    /**
     * Share-sheet icons register this same listener, which is why their ids appear here alongside
     * the screen's own views.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_back:
                finish();
                break;
            case R.id.img_bright:
                // Reads the stored flag, writes its opposite, then reads it again, so the colours
                // applied always match what was persisted.
                nightMode = PreferenceHelper.getBooleanPref(getApplicationContext(), "night_mode");
                if (nightMode)
                    PreferenceHelper.putBooleanPref(getApplicationContext(), "night_mode", false);
                else
                    PreferenceHelper.putBooleanPref(getApplicationContext(), "night_mode", true);
                nightMode = PreferenceHelper.getBooleanPref(getApplicationContext(), "night_mode");
                setNightMode(nightMode);
                break;
            case R.id.img_font:
                if (fontLayout.getVisibility() != View.VISIBLE) {
                    // Fades the panel in from 20% to full opacity over 100 ms; fillAfter keeps it
                    // at full opacity when the animation ends.
                    AlphaAnimation anim = new AlphaAnimation(0.2f, 1.0f);
                    anim.setDuration(100);
                    anim.setFillAfter(true);
                    fontLayout.startAnimation(anim);
                    fontLayout.setVisibility(View.VISIBLE);
                } else {
                    fontLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.img_share:

                // A fresh sheet is built on each tap; its three icons route back to onClick and
                // from there to shareContent.
                BottomSheetDialog shareDialog = new BottomSheetDialog(this);

                View layout = LayoutInflater.from(this).inflate(R.layout.layout_info_dialog, null);

                shareDialog.setContentView(layout);

                AppCompatImageView iconWhatsapp = layout.findViewById(R.id.iconWhatsapp);
                AppCompatImageView iconMessage = layout.findViewById(R.id.iconMessage);
                AppCompatImageView iconMail = layout.findViewById(R.id.iconMail);
                iconWhatsapp.setOnClickListener(this);
                iconMessage.setOnClickListener(this);
                iconMail.setOnClickListener(this);
                shareDialog.show();

                break;

            case R.id.layout_font:
                fontLayout.setVisibility(View.GONE);
                break;
            case R.id.layout_large:
                setFontMode(3);
                break;
            case R.id.layout_normal:
                setFontMode(2);
                break;
            case R.id.layout_small:
                setFontMode(1);
                break;

            case R.id.iconWhatsapp:
            case R.id.iconMessage:
            case R.id.iconMail:
                shareContent(view.getId());
                break;
            case R.id.img_book_mark:
                saveBookmark();
                break;

        }
    }

    FloatingActionButton fab;
    /**
     * The speech button's state: "" means idle and "playing" means speech has been started; only
     * the button's own clicks change it.
     */
    String ttsState = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initViews();
        back.setOnClickListener(this);
        fontImage.setOnClickListener(this);
        brightImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);
        smallLayout.setOnClickListener(this);
        normalLayout.setOnClickListener(this);
        largeLayout.setOnClickListener(this);
        bookMarkImage.setOnClickListener(this);
        fontLayout.setOnClickListener(this);

        // Initialisation is asynchronous; UK English is set only when the callback does not report
        // ERROR.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int i) {
                if (i != TextToSpeech.ERROR) {
                    tts.setLanguage(Locale.UK);
                }
            }
        });

        String contenttext = String.valueOf(Jsoup.parse(content));
        String strTTSSpeechContent = title.toUpperCase() + "\n\n" + Html.fromHtml(contenttext);

        // the speech button is only shown when the text contains Latin letters
        if (Pattern.compile("[a-zA-Z]").matcher(strTTSSpeechContent).find()) {
            fab.setAlpha(1f);
        } else {
            // An alpha of 0 hides the button visually but leaves it on screen in its place.
            fab.setAlpha(0f);
        }

        fab.setOnClickListener(view -> {
            // Each tap alternates between stopping speech and speaking the whole item from the
            // start, swapping the icon to match.
            if (ttsState.equals("playing")) {
                tts.stop();
                ttsState = "";
                fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speach));
            } else {
                String parsedContent = String.valueOf(Jsoup.parse(content));
                String spokenContent = title.toUpperCase() + "\n\n" + Html.fromHtml(parsedContent);
                // QUEUE_FLUSH drops any speech still queued, so a new tap never stacks a second
                // reading behind the first.
                tts.speak(spokenContent, TextToSpeech.QUEUE_FLUSH, null);
                ttsState = "playing";
                fab.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_speach2));
            }

        });


    }

    /**
     * Stops any ongoing speech and releases the engine before the activity goes away.
     */
    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Accepts only names ending in the given suffix. The match is case-sensitive, so a name ending
     * in ".JSON" is not listed.
     */
    private static class SuffixFilter implements FilenameFilter {
        private String suffix;


        SuffixFilter(String suffix) {
            this.suffix = suffix;
        }

        public boolean accept(File dir, String name) {
            return name.endsWith(suffix);
        }
    }

}
