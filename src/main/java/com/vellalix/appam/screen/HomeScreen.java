package com.vellalix.appam.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.adapter.MenuAdapter;
import app.core.AppConstants;
import app.core.AppUtils;
import app.core.LocaleHelper;
import app.core.PreferenceHelper;

import com.vellalix.appam.R;
import com.vellalix.appam.connectivity.RetrofitRequest;
import com.vellalix.appam.fragment.ChannelTabsFragment;
import com.vellalix.appam.fragment.HomeFeedFragment;
import com.vellalix.appam.fragment.PastorListFragment;
import com.vellalix.appam.fragment.PrayerTimingsFragment;
import com.vellalix.appam.model.Refreshable;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.ActivityResult;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Main screen with four bottom tabs, numbered 0 to 3, each shown as a fragment, plus two side
 * drawers. On create it registers the stored device token and starts an update check, and every
 * resume checks the update state again.
 */
public class HomeScreen extends AppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private DrawerLayout drawerLayout;
    private MenuAdapter menuAdapter;
    private ListView menuList;
    protected List<Integer> menuTitles;
    protected TextView txtVideo;
    protected TextView txtService;
    protected TextView txtPasterList;
    protected TextView txtAppam;
    private List<TextView> tabTextViews;
    protected ImageView imgHome;
    protected ImageView imgYouTube;
    protected ImageView imgService;
    protected ImageView imgPaster;
    private List<ImageView> tabImageViews;
    private int currentPosition;
    protected TextView txtTitle;
    private Activity activity;
    protected Fragment currentFragment;
    protected ImageView leftToggle;
    protected TextView txtBack;
    protected ImageView rightToggle;
    public Toolbar toolBar;
    private volatile boolean exitPending;
    private String title;
    private SwipeRefreshLayout swipeRefresh;
    private AppUpdateManager appUpdateManager;
    // Tells of the flexible update's install state until this screen is destroyed.
    private InstallStateUpdatedListener installListener;
    // 1: immediate update (or a flexible one 30 or more days stale, offered again when canceled),
    // 0: flexible update
    private int updateMode = 0;
    private Intent lastIntent;

    /**
     * The locale is applied at construction, before any lifecycle callback runs.
     */
    public HomeScreen() {
        LocaleHelper.applyLocaleToWrapper(this);
    }

    @SuppressLint("HardwareIds")
    private void registerDevice(String deviceId) {
        // registering device token with server
        JsonObject requestBody = new JsonObject();
        requestBody.addProperty("name", Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
        requestBody.addProperty("deviceID", deviceId);
        new RetrofitRequest(activity, new RetrofitRequest.JsonCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onError(String msg) {

            }
        }, requestBody, 2, AppConstants.appamUrl);
    }

    /**
     * Marks only the tab at position as selected. The text and image lists must have the same
     * length and order, and a position outside 0 to 3 leaves every tab unselected.
     */
    private void selectTab(int position) {

        // updating selected and normal view
        for (int i = 0; i < tabTextViews.size(); i++) {

            TextView txtTabTextView = tabTextViews.get(i);
            if (i == position) {
                txtTabTextView.setSelected(true);
                tabImageViews.get(i).setSelected(true);
            } else {
                txtTabTextView.setSelected(false);
                tabImageViews.get(i).setSelected(false);
            }
        }
    }

    /**
     * Creates a new manager on every call and handles the result later in the callback. updateMode
     * is set before a flow is started so onActivityResult and onResume can tell which mode ran.
     * Both start calls use request code 201, which onActivityResult matches.
     */
    private void checkForUpdate() {

        appUpdateManager = AppUpdateManagerFactory.create(activity);

        // requesting update info and checking which update type is allowed
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            try {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {

                        // starting an immediate update
                        updateMode = 1;
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 201);

                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {

                        // The listener is built and registered before the flow starts, in place of
                        // one that an earlier flow left. DOWNLOADED shows the restart prompt, and
                        // CANCELED or FAILED shows the retry prompt.
                        if (installListener != null) {
                            appUpdateManager.unregisterListener(installListener);
                        }
                        installListener = state -> {
                            // offering restart or retry based on install status
                            if (state.installStatus() == InstallStatus.DOWNLOADED) {
                                showUpdateDownloadedSnackbar();
                            } else if (state.installStatus() == InstallStatus.CANCELED || state.installStatus() == InstallStatus.FAILED) {
                                showUpdateFailedSnackbar();
                            }
                        };

                        appUpdateManager.registerListener(installListener);

                        // choosing update mode; only the flexible flow is allowed here, so a stale
                        // update starts that one too
                        if (appUpdateInfo.clientVersionStalenessDays() != null && appUpdateInfo.clientVersionStalenessDays() >= 30) {
                            updateMode = 1;
                        } else {
                            updateMode = 0;
                        }
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, this, 201);
                    }
                }
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Runs on every resume, including the first one right after onCreate. In mode 1 it restarts
     * the check when the install status is FAILED or CANCELED, and in mode 0 it shows the restart
     * prompt once the update is DOWNLOADED.
     */
    private void checkUpdateOnResume() {

        appUpdateManager = AppUpdateManagerFactory.create(activity);

        // requesting update info
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {

            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {

                if (updateMode == 1) {
                    if (appUpdateInfo.installStatus() == InstallStatus.FAILED ||
                            appUpdateInfo.installStatus() == InstallStatus.CANCELED) {
                        // starting the immediate update again
                        checkForUpdate();
                    }
                } else if (updateMode == 0 && appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    showUpdateDownloadedSnackbar();
                }
            }
        });
    }

    /**
     * Order matters here. Both tab lists are filled and txtTitle is found before showFragment(0),
     * which iterates the lists and sets the title.
     */
    private void initViews() {

        swipeRefresh = findViewById(R.id.swipe_refresh);

        // initializing tool bar and it's items
        toolBar = findViewById(R.id.tool_bar);
        txtBack = toolBar.findViewById(R.id.txt_back);
        rightToggle = toolBar.findViewById(R.id.rightToggle);
        leftToggle = toolBar.findViewById(R.id.leftToggle);
        txtTitle = toolBar.findViewById(R.id.txt_title);

        // initializing drawer layout and menu list
        drawerLayout = findViewById(R.id.drawer_layout);
        menuList = findViewById(R.id.menu_list);

        // initializing textviews under home fragment
        txtAppam = findViewById(R.id.txt_appam);
        txtVideo = findViewById(R.id.txt_video);
        txtService = findViewById(R.id.txt_service);
        txtPasterList = findViewById(R.id.txt_paster_list);

        // initializing imageview under home fragment
        imgHome = findViewById(R.id.img_home);
        imgYouTube = findViewById(R.id.img_you_tube);
        imgService = findViewById(R.id.img_service);
        imgPaster = findViewById(R.id.img_paster);

        // List index equals tab position (0 appam, 1 video, 2 service, 3 pastor list), matching
        // showFragment and onClick.
        tabTextViews = new ArrayList<>();
        tabImageViews = new ArrayList<>();

        // initializing text view and adding to a list
        tabTextViews.add(txtAppam);
        tabTextViews.add(txtVideo);
        tabTextViews.add(txtService);
        tabTextViews.add(txtPasterList);

        // initializing image view and adding to a list
        tabImageViews.add(imgHome);
        tabImageViews.add(imgYouTube);
        tabImageViews.add(imgService);
        tabImageViews.add(imgPaster);

        // initializing menu titles (in side drawer)
        menuTitles = new ArrayList<>();
        menuTitles.add(R.string.about_us);
        menuTitles.add(R.string.bookmark_list);
        menuTitles.add(R.string.developer_profile);
        menuTitles.add(R.string.contact_us);
        menuTitles.add(R.string.prayer_request_form);

        menuAdapter = new MenuAdapter(getApplicationContext(), menuTitles);
        menuList.setAdapter(menuAdapter);

        // initializing first fragment
        showFragment(0);
    }

    // Displays the snackbar notification and call to action.
    private void showUpdateDownloadedSnackbar() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.drawer_layout),
                        "An update has just been downloaded.",
                        Snackbar.LENGTH_INDEFINITE);
        // appUpdateManager is reassigned on each check, so the action uses the most recently
        // created manager.
        snackbar.setAction("RESTART", view -> appUpdateManager.completeUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.show();
    }

    // Displays a snackbar notification for update failed
    private void showUpdateFailedSnackbar() {
        Snackbar snackbar =
                Snackbar.make(
                        findViewById(R.id.drawer_layout),
                        "An update has failed to download.",
                        Snackbar.LENGTH_INDEFINITE);
        // Retry reruns the whole check, which fetches fresh update info.
        snackbar.setAction("RETRY", view -> checkForUpdate());
        snackbar.setActionTextColor(getResources().getColor(R.color.red));
        snackbar.show();
    }

    @Override
    public void onRefresh() {
        // reloading the tab on screen; a tab with nothing to reload only stops the spinner
        if (currentFragment instanceof Refreshable) {
            ((Refreshable) currentFragment).refresh();
        }
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Shows the fragment for a tab position and stores the tab being left under
     * "previous_fragment".
     */
    public void showFragment(int position) {
        switch (position) {
            case 0:
                // currentPosition still holds the old tab here, so moving from tab 2 to tab 0
                // stores 2.
                PreferenceHelper.putIntPref(getApplicationContext(), "previous_fragment", currentPosition);
                currentFragment = new HomeFeedFragment();
                selectTab(0);
                title = getString(R.string.andrandu_appam);
                break;
            case 1:
                PreferenceHelper.putIntPref(getApplicationContext(), "previous_fragment", currentPosition);
                currentFragment = new ChannelTabsFragment();
                selectTab(1);
                title = getString(R.string.our_channels);
                break;
            case 2:
                PreferenceHelper.putIntPref(getApplicationContext(), "previous_fragment", currentPosition);
                currentFragment = new PrayerTimingsFragment();
                selectTab(2);
                title = getString(R.string.aarathanai);
                break;
            case 3:
                PreferenceHelper.putIntPref(getApplicationContext(), "previous_fragment", currentPosition);
                currentFragment = new PastorListFragment();
                selectTab(3);
                title = getString(R.string.bothargal_list);
                break;
            default:
                break;
        }

        if (currentFragment != null) {

            // adding animation
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // currentPosition is updated only after the transaction, so this compares the old tab
            // with the new one. Leaving tab 0 runs without animation, and so does the first call,
            // since currentPosition starts at 0. Moving from 3 to 1 enters from the left, and
            // moving from 1 to 3 enters from the right.
            if (currentPosition != 0) {

                // setting animation  detecting left side animation or right side animation
                if (currentPosition > position) {
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                } else {
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                }
            }

            // placing fragment in container
            fragmentTransaction.replace(R.id.container, currentFragment);
            fragmentTransaction.commit();

            // updating current position
            currentPosition = position;

            // updating title
            txtTitle.setText(title);
        }
    }

    /**
     * Only request code 201 in mode 1 is handled. A result of RESULT_CANCELED or
     * RESULT_IN_APP_UPDATE_FAILED starts the check again, so the flow is offered again each time
     * it ends that way.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 201 && updateMode == 1) {
            // retrying the immediate update when it was canceled or failed
            if (resultCode == RESULT_CANCELED || resultCode == ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                checkForUpdate();
            }
        }
    }

    /**
     * A press that closes a drawer does only that. On tabs 0 to 2 a second press within about one
     * second exits, and on tab 3 back does nothing further. Any exception is only printed.
     */
    @Override
    public void onBackPressed() {

        try {

            // closing drawer layout
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
                return;
            }

            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
                return;
            }

            if (currentPosition == 0 || currentPosition == 1 || currentPosition == 2) {
                // For example, a press at 0 ms shows the toast, and a second press before 1000 ms
                // exits. A press after that shows the toast again.
                if (exitPending) {

                    // closing activity
                    super.onBackPressed();
                } else {


                    // updating Boolean
                    exitPending = true;

                    // showing toast
                    AppUtils.showToast(getApplicationContext(), "Press again to exit");

                    // staring new thread
                    new Thread() {
                        @Override
                        public void run() {
                            // The flag is reset in finally, so an interrupted sleep still re-arms
                            // the double-press check.
                            try {
                                // sleeping 1000 mills
                                sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } finally {
                                // updating boolean
                                exitPending = false;
                            }
                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Tab views map to positions 0 to 3, and home or back go to the stored previous tab.
        // Unknown ids return without touching the tabs.
        int fragmentPosition;
        switch (view.getId()) {

            case R.id.img_home:
            case R.id.txt_appam:
                fragmentPosition = 0;
                break;
            case R.id.img_you_tube:
            case R.id.txt_video:
                fragmentPosition = 1;
                break;

            case R.id.img_service:
            case R.id.txt_service:
                fragmentPosition = 2;
                break;

            case R.id.img_paster:
            case R.id.txt_paster_list:
                fragmentPosition = 3;
                break;
            case R.id.home:
            case R.id.txt_back:
                // showFragment stores the tab being left. Going from 0 to 2 and then pressing back
                // shows 0 and stores 2, so repeated back presses toggle between the last two tabs.
                fragmentPosition = PreferenceHelper.getIntPref(getApplicationContext(), "previous_fragment");
                break;
            default:
                return;
        }
        showFragment(fragmentPosition);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        // activity is set before registerDevice and checkForUpdate, which pass it on.
        activity = this;

        // initializing views by id's
        initViews();

        // handling on click listener
        rightToggle.setOnClickListener(view -> {

            // closing drawer layout if it's opened
            if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {

                // opening drawer layout if it's closed
                drawerLayout.openDrawer(Gravity.END);
            }
        });

        // Mirrors the right toggle, but for the START drawer.
        leftToggle.setOnClickListener(view -> {

            // closing drawer layout if it's opened
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {

                // opening drawer layout if it's closed
                drawerLayout.openDrawer(Gravity.START);
            }
        });

        // position indexes menuTitles, so the adapter and this lookup share one order. After any
        // item, including ids with no case, the START drawer is handled and the row marked
        // checked.
        menuList.setOnItemClickListener((adapterView, view, position, l) -> {

            Intent intent;

            // handling on click listener based on menu item
            switch (menuTitles.get(position)) {
                case R.string.about_us:
                    intent = new Intent(HomeScreen.this, AboutMe.class);
                    lastIntent=intent;
                    startActivity(intent);
                    break;
                case R.string.contact_us:
                    intent = new Intent(HomeScreen.this, ContactUsScreen.class);
                    lastIntent=intent;
                    startActivity(intent);
                    break;
                case R.string.prayer_request_form:
                    intent = new Intent(HomeScreen.this, RequestForm.class);
                    lastIntent=intent;
                    startActivity(intent);
                    break;
                case R.string.bookmark_list:
                    intent = new Intent(HomeScreen.this, BookMarkScreen.class);
                    lastIntent=intent;
                    startActivity(intent);
                    break;
                case R.string.developer_profile:
                    intent = new Intent(HomeScreen.this, DeveloperProfile.class);
                    lastIntent=intent;
                    startActivity(intent);
                    break;
                default:
                    break;
            }

            // finding drawer layout
            drawerLayout = findViewById(R.id.drawer_layout);

            // closing drawer layout
            drawerLayout.closeDrawer(Gravity.START);

            // updating selected item
            menuList.setItemChecked(position, true);

            // notifying menu adapter on list change
            menuAdapter.notifyDataSetChanged();
        });

        imgHome.setOnClickListener(this);
        imgYouTube.setOnClickListener(this);
        imgService.setOnClickListener(this);
        imgPaster.setOnClickListener(this);
        txtAppam.setOnClickListener(this);
        txtVideo.setOnClickListener(this);
        txtService.setOnClickListener(this);
        txtPasterList.setOnClickListener(this);
        txtBack.setOnClickListener(this);
        swipeRefresh.setOnRefreshListener(this);

        String deviceToken = PreferenceHelper.getStringPref(getApplicationContext(), "device_token");
        // Registration runs only once a non-empty token has been stored.
        if (deviceToken.length() > 0) {
            registerDevice(deviceToken);
        }
        // The update check runs on every create.
        checkForUpdate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so on first launch checkForUpdate and this check both
        // run.
        checkUpdateOnResume();
    }

    @Override
    protected void onDestroy() {
        // releasing the install state listener of a flexible update
        if (installListener != null) {
            appUpdateManager.unregisterListener(installListener);
        }
        super.onDestroy();
    }
}
