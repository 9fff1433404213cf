/*
 * Hosts five tabs in one container: initFragments builds the home fragment, three StoreWebFragment
 * pages each given its own url argument, and the personal fragment, and showTab shows the chosen
 * one and hides the rest in one transaction, keyed by the tags "0" to "4". Radio group changes map
 * the tab ids to indexes 0 to 4. Scan results and permission results are forwarded to the home
 * fragment found by tag "0", one error response code sends the user to login, and closing takes a
 * second back press.
 */
package com.prilania.mfavormerchant.act.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.prilania.mfavormerchant.R;
import com.prilania.mfavormerchant.act.LoginActivity;
import com.prilania.mfavormerchant.act.StoreWebFragment;
import com.prilania.mfavormerchant.base.DelegateActivity;
import com.prilania.mfavormerchant.core.common.ApiConfig;
import com.prilania.mfavormerchant.core.event.ValueEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;

import java.util.ArrayList;

public class MainActivity extends DelegateActivity<MainView> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Time of the last back press that showed the toast; it starts at 0, so the first press always
     * shows it.
     */
    private long lastBackTime;
    /**
     * Same order as tabTags: index i holds the fragment for tab i.
     */
    private ArrayList<Fragment> fragments;
    private ArrayList<String> tabTags = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFragments();
        // Starts on the home tab; initFragments must run first because showTab reads both lists.
        showTab(0);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Tab changes are delivered to onCheckedChanged.
        delegate.setTabListener(this, R.id.main_tab_group);
    }

    @Override
    public Class<MainView> getDelegateClass() {
        return MainView.class;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.tab_home:
                showTab(0);
                break;
            case R.id.tab_activity:
                showTab(1);
                break;
            case R.id.tab_order:
                showTab(2);
                break;
            case R.id.tab_member:
                showTab(3);
                break;
            case R.id.tab_personal:
                showTab(4);
            default:
                break;
        }
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        tabTags = new ArrayList<>();
        StoreWebFragment activitiesFragment = new StoreWebFragment();
        Bundle activitiesArgs = new Bundle();
        activitiesArgs.putString("url", ApiConfig.activitiesUrl);
        activitiesFragment.setArguments(activitiesArgs);

        StoreWebFragment orderListFragment = new StoreWebFragment();
        Bundle orderListArgs = new Bundle();
        orderListArgs.putString("url", ApiConfig.orderListUrl);
        orderListFragment.setArguments(orderListArgs);

        StoreWebFragment memberCountFragment = new StoreWebFragment();
        Bundle memberCountArgs = new Bundle();
        memberCountArgs.putString("url", ApiConfig.memberCountUrl);
        memberCountFragment.setArguments(memberCountArgs);

        fragments.add(new HomeFragment());
        fragments.add(activitiesFragment);
        fragments.add(orderListFragment);
        fragments.add(memberCountFragment);
        fragments.add(new PersonalFragment());

        tabTags.add("0");
        tabTags.add("1");
        tabTags.add("2");
        tabTags.add("3");
        tabTags.add("4");
    }

    /**
     * Each tab is looked up by tag first, so a fragment the manager already holds, such as one
     * restored after the activity is recreated, is reused instead of the new instance from
     * initFragments. The chosen tab is added the first time and shown after that; the others are
     * hidden if added. Example: index 2 at first start adds tag "2" and hides the already added
     * tag "0".
     */
    private void showTab(int index) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int idx = 0; idx < 5; idx++) {
            Fragment fragment = fm.findFragmentByTag(tabTags.get(idx));
            if (fragment == null) {
                fragment = fragments.get(idx);
            }
            if (idx == index) {
                if (fragment.isAdded()) {
                    ft.show(fragment);
                } else {
                    ft.add(R.id.tab_container, fragment, tabTags.get(idx));
                }
            } else {
                if (fragment.isAdded()) {
                    ft.hide(fragment);
                }
            }
        }
        // One commit applies all the add, show and hide steps together.
        ft.commit();
    }

    @Override
    public void onError(ValueEvent<BaseModel> event) {
        super.onError(event);
        // this response code sends the user back to the login screen
        if (event.getData().getResponseCode().equals("beauty04")) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean stop;
        // Back is always consumed here, so the default back handling never runs; other keys go to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            stop = true;
        } else {
            stop = super.onKeyDown(keyCode, event);
        }
        return stop;
    }

    // a second back press within 1.5 s closes the activity
    public void handleBackPress() {
        long now = System.currentTimeMillis();
        // Example: presses at 0 ms and 1000 ms close the activity; presses at 0 ms and 2000 ms
        // show the toast again and restart the window.
        if (now - lastBackTime > 1500) {
            Toast.makeText(getApplicationContext(), "再按一次退出", Toast.LENGTH_SHORT).show();
            lastBackTime = System.currentTimeMillis();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every RESULT_OK result, whatever its requestCode, is read as a scan: the "result" extra
        // goes to the home fragment, found by tag "0", the tag showTab added it under.
        if (resultCode == RESULT_OK) {
            Bundle bundle = data.getExtras();
            String result = bundle.getString("result");
            HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(tabTags.get(0));
            fragment.openWebPage(result);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded to the home fragment, which checks the camera request code itself.
        HomeFragment fragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(tabTags.get(0));
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
