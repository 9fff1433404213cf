/*
 * Base activity that pairs each screen with an IDelegate built by reflection from
 * getDelegateClass. The delegate owns the views; the activity owns the lifecycle, networking and
 * navigation. onCreate inflates the delegate's layout, sets it as content, registers with the
 * default EventBus, then runs initData and initListeners in that order. Network results arrive as
 * EventBus events on the main thread and go to overridable hooks: DataEvent to onSuccess,
 * ValueEvent to onError, NotifyEvent to onComplete, EmptyEvent to onStart and ItemEvent to
 * onRefresh. openFragment puts fragments into a container and goBack pops them.
 */
package com.prilania.mfavormerchant.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.ItemEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.event.ValueEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.net.ApiService;
import com.prilania.mfavormerchant.core.net.ApiServiceImpl;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class DelegateActivity<T extends IDelegate> extends AppCompatActivity {

    public T delegate;
    public ApiService netService;

    /**
     * getDelegateClass runs from the constructor, before subclass fields are initialised, so it
     * must not depend on them. The delegate class needs an accessible no-argument constructor;
     * either reflection failure becomes a RuntimeException and the activity is not created.
     */
    public DelegateActivity() {
        try {
            delegate = getDelegateClass().newInstance();
            netService = ApiServiceImpl.getInstance();
        } catch (InstantiationException e) {
            throw new RuntimeException("create IDelegate error");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("create IDelegate error");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        delegate.inflateView(getLayoutInflater(), null, savedInstanceState);
        // The root view is inflated with a null parent and becomes the content view.
        setContentView(delegate.getRootView());

        // Registration happens here and again in onResume only if it is missing. The activity
        // stays subscribed until onDestroy unregisters it.
        EventBus.getDefault().register(this);

        delegate.initData();
        initListeners();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Rebuilds only a missing delegate object. It is not inflated or initialised here.
        if (delegate == null) {
            try {
                delegate = this.getDelegateClass().newInstance();
            } catch (InstantiationException e) {
                throw new RuntimeException("create IDelegate error");
            } catch (IllegalAccessException e) {
                throw new RuntimeException("create IDelegate error");
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A menu id of 0 means the delegate has no menu.
        if (delegate.getMenuResId() != 0) {
            this.getMenuInflater().inflate(delegate.getMenuResId(), menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(DelegateActivity.this)) {
            EventBus.getDefault().register(DelegateActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(DelegateActivity.this)) {
            EventBus.getDefault().unregister(DelegateActivity.this);
        }
        // Unregistering above stops further events from reaching hooks that use the delegate after
        // it is cleared.
        delegate = null;
    }

    public abstract Class<T> getDelegateClass();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseSuccessEvent(DataEvent<BaseModel> event) {
        onSuccess(event);
    }

    public void onSuccess(DataEvent<BaseModel> event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseErrorEvent(ValueEvent<BaseModel> event) {
        onError(event);
    }

    /**
     * By default, an error shows the response message as a toast; an empty message shows nothing.
     */
    public void onError(ValueEvent<BaseModel> event) {
        BaseModel data = event.getData();
        delegate.showToast(data.getResponseMsg());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseCompleteEvent(NotifyEvent event) {
        onComplete(event);
    }

    public void onComplete(NotifyEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseStartEvent(EmptyEvent event) {
        onStart(event);
    }

    public void onStart(EmptyEvent event) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseRefreshEvent(ItemEvent event) {
        onRefresh(event);
    }

    public void onRefresh(ItemEvent event) {

    }

    public void initListeners() {
    }


    /**
     * Replaces whatever fragment is in containerId and names any back stack entry after the
     * fragment class. If the class cannot be instantiated, the error is only printed and nothing
     * is shown.
     */
    public void openFragment(Class<? extends DelegateFragment> fragmentClass, int containerId,
                                boolean addToBackStack, Bundle args) {

        Fragment fragment = null;
        try {
            fragment = fragmentClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (fragment != null) {
            if (args != null) {
                fragment.setArguments(args);
            }

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(containerId, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().getName());
            }
            // commit is asynchronous: the fragment is attached when the FragmentManager next runs
            // its pending transactions.
            transaction.commit();
        }
    }

    public DelegateFragment getCurrentFragment() {

        // Walks the manager's list from the end and returns the last DelegateFragment, or null if
        // there is none.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if(fragments!=null) {
            for (int i = fragments.size() - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof DelegateFragment) {
                    return (DelegateFragment) fragment;
                }
            }
        }
        return null;
    }

    public void goBack() {
        // Hides the soft keyboard before leaving the screen.
        this.delegate.hideKeyboard();

        FragmentManager manager = getSupportFragmentManager();

        int count = manager.getBackStackEntryCount();

        // With more than one entry, the top one is popped; otherwise the activity finishes. For
        // example, a count of 2 returns to the first fragment, and a count of 1 closes the
        // activity.
        if (count > 1) {
            manager.popBackStack();
        } else {
            finish();
        }
    }
}
