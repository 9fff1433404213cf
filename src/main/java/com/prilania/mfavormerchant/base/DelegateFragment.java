/*
 * Fragment counterpart of DelegateActivity. It builds its IDelegate by reflection in onCreate and
 * lets the delegate inflate the view in onCreateView. In onViewCreated it then runs initData,
 * registers with the default EventBus and calls initListeners. The same five event types arrive on
 * the main thread and go to hooks that do nothing by default, including onError. EventBus delivers
 * each event to every registered subscriber of its type, so subclasses tell requests apart by
 * event id.
 */
package com.prilania.mfavormerchant.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prilania.mfavormerchant.core.event.DataEvent;
import com.prilania.mfavormerchant.core.event.EmptyEvent;
import com.prilania.mfavormerchant.core.event.ItemEvent;
import com.prilania.mfavormerchant.core.event.NotifyEvent;
import com.prilania.mfavormerchant.core.event.ValueEvent;
import com.prilania.mfavormerchant.core.model.BaseModel;
import com.prilania.mfavormerchant.core.net.ApiService;
import com.prilania.mfavormerchant.core.net.ApiServiceImpl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class DelegateFragment<T extends IDelegate> extends Fragment {

    public T delegate;
    public ApiService netService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A reflection failure is only printed and leaves delegate null.
            delegate = getDelegateClass().newInstance();
        } catch (java.lang.InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Every fragment uses the single instance returned by ApiServiceImpl.getInstance.
        netService = ApiServiceImpl.getInstance();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // container only supplies layout parameters. The Fragment framework attaches the returned
        // view.
        delegate.inflateView(inflater, container, savedInstanceState);
        return delegate.getRootView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.initData();
        // onViewCreated runs again each time the view is recreated, while registration lasts until
        // onDestroy, so a second register is avoided.
        if (!EventBus.getDefault().isRegistered(DelegateFragment.this)) {
            EventBus.getDefault().register(DelegateFragment.this);
        }
        // Runs after initData so the delegate's views can be looked up.
        initListeners();
    }

    public void initListeners() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Android calls this only after setHasOptionsMenu(true); a menu id of 0 adds nothing.
        if (delegate.getMenuResId() != 0) {
            inflater.inflate(delegate.getMenuResId(), menu);
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Rebuilds only a missing delegate object. It is not inflated here.
        if (delegate == null) {
            try {
                delegate = this.getDelegateClass().newInstance();
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy rather than onDestroyView, so a fragment held on the
        // back stack without a view still receives events.
        if (EventBus.getDefault().isRegistered(DelegateFragment.this)) {
            EventBus.getDefault().unregister(DelegateFragment.this);
        }
        delegate = null;
    }

    public abstract Class<T> getDelegateClass();

    public DelegateActivity<?> getHostActivity() {
        // getActivity is null before attach and after detach, and then this throws. A host that is
        // not a DelegateActivity fails the cast with ClassCastException.
        DelegateActivity<?> activity = (DelegateActivity<?>) getActivity();
        if (activity == null) {
            throw new RuntimeException("current fragment has no host !");
        }
        return activity;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseSuccessEvent(DataEvent<BaseModel> event) {
        onSuccess(event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseCompleteEvent(NotifyEvent event) {
        onComplete(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseErrorEvent(ValueEvent<BaseModel> event) {
        onError(event);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseStartEvent(EmptyEvent event) {
        onStart(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseRefreshEvent(ItemEvent event) {
        onRefresh(event);
    }

    /**
     * Unlike DelegateActivity, errors show no toast unless a subclass overrides this.
     */
    public void onError(ValueEvent<BaseModel> event) {

    }

    public void onSuccess(DataEvent<BaseModel> event) {

    }

    public void onComplete(NotifyEvent event) {

    }
    public void onStart(EmptyEvent event) {

    }

    public void onRefresh(ItemEvent event){

    }
}
