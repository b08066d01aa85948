/*
 * Provides the shared frame for app screens: a toolbar with a logo, a navigation drawer with seven
 * sections, and a content frame that holds each subclass's layout. onCreate installs
 * base_activity, and the overridden setContentView then inflates subclass layouts into fl_content,
 * so subclasses call super.onCreate before their own setContentView. A click on a drawer row maps
 * the row's tag to an activity class and starts it with single-top and clear-top flags and a fade
 * transition. The logo load is tagged with the activity, cancelled in onPause and restarted in
 * onResume. After each load or fallback, checkTopLogoMargins zeroes the logo's margins when the
 * options menu has items.
 */
package pl.calnovik.uamevents.activities.parents;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.NavUtils;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.picasso.Callback;

import java.util.ArrayList;

import pl.calnovik.uamevents.R;
import pl.calnovik.uamevents.activities.AgendaActivity;
import pl.calnovik.uamevents.activities.InfoActivity;
import pl.calnovik.uamevents.activities.LandingActivity;
import pl.calnovik.uamevents.activities.MapActivity;
import pl.calnovik.uamevents.activities.NewsActivity;
import pl.calnovik.uamevents.activities.NotificationsActivity;
import pl.calnovik.uamevents.activities.PartnersActivity;
import pl.calnovik.uamevents.net.retrofit.RetrofitSingleton;
import pl.calnovik.uamevents.utils.CustomDrawerItem;
import pl.calnovik.uamevents.utils.DrawerArrayAdapter;
import pl.calnovik.uamevents.utils.PreferencesHelper;

public class BaseActivity extends AppCompatActivity implements
        AdapterView.OnItemClickListener {
    public static final String APPTAG = "UAMEvents:";
    private static final String TAG = BaseActivity.class.getSimpleName();
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private LinearLayout mDrawerWrapper;
    private ListView mDrawerList;
    private ImageView mIvTopLogo;
    /**
     * Null until onCreateOptionsMenu runs, so margin checks made before then do nothing.
     */
    private Menu mMenu;

    /**
     * Only valid after onCreate, which creates the toggle.
     */
    public void setDrawerToggleEnabled(boolean enable) {
        mDrawerToggle.setDrawerIndicatorEnabled(enable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        // Calls the superclass version directly because the override below looks up fl_content,
        // which exists only after this layout is set.
        super.setContentView(R.layout.base_activity);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mIvTopLogo = (ImageView) findViewById(R.id.iv_top_logo);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerWrapper = (LinearLayout) findViewById(R.id.ll_drawer);
        mDrawerList = (ListView) findViewById(R.id.lv_drawer);

        mDrawerToggle = new ActionBarDrawerToggle(
                this,                    /* host Activity */
                mDrawerLayout,           /* DrawerLayout object */
                R.string.navigation_drawer_open,  /* "open drawer" description */
                R.string.navigation_drawer_close  /* "close drawer" description */
        );
        // Registering the toggle as a drawer listener keeps the toolbar indicator in step with the
        // drawer opening and closing.
        mDrawerLayout.addDrawerListener(mDrawerToggle);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Each item pairs a nav id with a label; onItemClick reads the row's tag and matches it
        // against these ids, and the order here is the order shown in the drawer.
        ArrayList<CustomDrawerItem> drawerItems = new ArrayList<>();
        drawerItems.add(new CustomDrawerItem(R.id.nav_home, R.string.drawer_home));
        drawerItems.add(new CustomDrawerItem(R.id.nav_agenda, R.string.drawer_agenda));
        drawerItems.add(new CustomDrawerItem(R.id.nav_maps, R.string.drawer_maps));
        drawerItems.add(new CustomDrawerItem(R.id.nav_info, R.string.drawer_info));
        drawerItems.add(new CustomDrawerItem(R.id.nav_news, R.string.drawer_news));
        drawerItems.add(new CustomDrawerItem(R.id.nav_notifications, R.string.drawer_notifications));
        drawerItems.add(new CustomDrawerItem(R.id.nav_partners, R.string.drawer_partners));

        mDrawerList.setAdapter(new DrawerArrayAdapter(this, drawerItems));
        mDrawerList.setOnItemClickListener(this);
        setActionBarBackground();
        // An empty title leaves the toolbar showing only the logo.
        setTitle("");
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncs the indicator after state restore, so it matches a drawer that was restored open.
        mDrawerToggle.syncState();
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        Log.d(TAG, "setContentView");
        // attachToRoot is true, so the layout is appended to fl_content's children; calling this
        // twice stacks both layouts rather than replacing the first.
        getLayoutInflater().inflate(layoutResID,
                (ViewGroup) findViewById(R.id.fl_content),
                true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so that checkTopLogoMargins, also called later from the logo load callbacks, can
        // see whether the menu has items.
        mMenu = menu;
        checkTopLogoMargins();
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer; other items fall
        // through to the superclass.
        return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every start made through this class, drawer navigation included, fades instead of using
        // the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Example: a screen whose menu has one item loses the logo margins, while one with an empty
     * menu keeps them; nothing here restores margins once zeroed.
     */
    protected void checkTopLogoMargins() {
        if (mMenu != null && mMenu.size() > 0) {
            removeTopLogoMargins();
        }
    }

    protected void removeTopLogoMargins() {
        if (mIvTopLogo.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) mIvTopLogo.getLayoutParams();
            p.setMargins(0, 0, 0, 0);
            mIvTopLogo.requestLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press closes an open drawer. Otherwise the activity navigates up to its
        // declared parent, or, with no parent, finishAffinity finishes this activity and the ones
        // below it in the task that share its affinity.
        if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
            mDrawerLayout.closeDrawer(Gravity.START);
        } else {
            Intent parent = getParentActivityIntent();
            if (parent != null) {
                Log.d(TAG, "onBackPressed has parent");
                NavUtils.navigateUpFromSameTask(this);
            } else {
                Log.d(TAG, "onBackPressed finishAffinity");
                finishAffinity();
            }
        }
    }

    @Override
    protected void onDestroy() {

        Log.d(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onStop() {

        Log.d(TAG, "onStop");
        super.onStop();
    }

    @Override
    protected void onResume() {

        Log.d(TAG, "onResume");
        super.onResume();
        // Loads the logo again, since onPause cancels a load that has not finished.
        setActionBarBackground();
    }

    @Override
    protected void onPause() {

        Log.d(TAG, "onPause");
        // Cancels the logo request tagged with this activity so its callback does not fire while
        // paused; onResume starts it again.
        RetrofitSingleton.getInstance(this).getPicasso().cancelTag(this);
        // Clears every checked row so no selection highlight remains when the drawer is shown
        // again.
        for (int i = 0; i < mDrawerList.getCount(); i++) {
            mDrawerList.setItemChecked(i, false);
        }
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tag is unboxed to one of the nav ids; position serves only for logging and for
        // unchecking the row.
        int tag = (int) view.getTag();
        Log.d(TAG, "clicked: " + position);
        Intent extras = new Intent();
        Class<?> activityToStartClass;
        // Any id not listed, nav_home included, leads to LandingActivity.
        switch (tag) {
            case R.id.nav_agenda:
                activityToStartClass = AgendaActivity.class;
                break;
            case R.id.nav_info:
                activityToStartClass = InfoActivity.class;
                break;
            case R.id.nav_maps:
                activityToStartClass = MapActivity.class;
                break;
            case R.id.nav_news:
                activityToStartClass = NewsActivity.class;
                break;
            case R.id.nav_notifications:
                activityToStartClass = NotificationsActivity.class;
                break;
            case R.id.nav_partners:
                activityToStartClass = PartnersActivity.class;
                break;
            default:
                activityToStartClass = LandingActivity.class;
                break;
        }
        // An exact class match, so picking the current screen only unchecks its row and closes the
        // drawer.
        boolean currentActivityPressed = getClass().equals(activityToStartClass);
        if (currentActivityPressed) {
            mDrawerList.setItemChecked(position, false);
        } else {
            Intent i = new Intent(this, activityToStartClass);
            // Together these flags reuse an instance of the target already in the task, clearing
            // the activities above it, instead of stacking a new copy.
            i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtras(extras);
            startActivity(i);
        }
        // Runs on both branches, so the drawer closes whether or not a new screen was started.
        mDrawerLayout.closeDrawer(mDrawerWrapper);
    }

    /**
     * Uses the logo URL stored in preferences; a null or empty URL, or a failed load, falls back
     * to the bundled uam_logo. Each path makes the logo visible and then rechecks the margins.
     */
    public void setActionBarBackground() {
        String urlLogo = PreferencesHelper.getLogo(this);
        if (urlLogo != null && !urlLogo.isEmpty()) {
            RetrofitSingleton.getInstance(this).getPicasso()
                    .load(urlLogo)
                    .tag(this)
                    .into(mIvTopLogo, new Callback() {
                        @Override
                        public void onSuccess() {
                            mIvTopLogo.setVisibility(View.VISIBLE);
                            checkTopLogoMargins();
                        }

                        @Override
                        public void onError() {
                            mIvTopLogo.setImageResource(R.drawable.uam_logo);
                            mIvTopLogo.setVisibility(View.VISIBLE);
                            checkTopLogoMargins();
                        }
                    });
        } else {
            mIvTopLogo.setImageResource(R.drawable.uam_logo);
            mIvTopLogo.setVisibility(View.VISIBLE);
            checkTopLogoMargins();
        }
    }
}
