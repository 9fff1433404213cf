/*
 * Base for view delegates. It inflates one layout, looks up child views by id through a
 * per-delegate cache, and offers shared UI helpers: toasts, keyboard control, dialing, returning
 * to login and a loading dialog. Activities and fragments call inflateView first and then
 * initData. Every other helper reads rootView or the Activity behind its context, so it works only
 * after inflation.
 */
package com.prilania.mfavormerchant.base;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.prilania.mfavormerchant.act.LoginActivity;
import com.prilania.mfavormerchant.widget.LoadingDialog;

public abstract class BaseDelegate implements IDelegate {

    protected View rootView;
    /**
     * Maps a view id to the view found for it; entries live as long as the delegate.
     */
    protected final SparseArray<View> viewCache = new SparseArray<>();

    @Override
    public void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int layout = getLayoutId();
        // Inflates only once per delegate instance, so a second call keeps the first root view.
        // The view is not attached to container; the caller attaches it.
        if (this.rootView == null) {
            rootView = inflater.inflate(layout, container, false);
        }
    }

    @Override
    public int getMenuResId() {
        return 0;
    }

    @Override
    public View getRootView() {
        return this.rootView;
    }

    @Override
    public void initData() {

    }

    public abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewInCache(int id) {

        View view = this.viewCache.get(id);
        // SparseArray returns null both for a missing key and for a stored null. An id not found
        // in the layout is therefore searched again on every call.
        if (view == null) {
            view = this.rootView.findViewById(id);
            this.viewCache.put(id, view);
        }
        // The cast is unchecked, so a wrong target type shows up as a ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public <T extends View> T findView(int id) {

        return findViewInCache(id);
    }

    public void setClickListeners(View.OnClickListener clickListener, int... ids) {

        // A null array or no ids does nothing. Each id given must exist in the layout.
        if (ids != null) {
            for (int id : ids)
                findView(id).setOnClickListener(clickListener);
        }
    }

    @Override
    public void showToast(CharSequence text) {
        // Null or empty text shows no toast.
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(rootView.getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T getActivity() {

        // The cast is unchecked and assumes the root view's context is the Activity.
        return (T) this.rootView.getContext();
    }

    public void toggleKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Service.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void hideKeyboard() {

        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Service.INPUT_METHOD_SERVICE);

        // Hides the keyboard only when the input method is active and the window already has a
        // decor view.
        if (imm.isActive()) {
            View view = getActivity().getWindow().peekDecorView();

            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void dialPhone(){
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:55500100"));
        getActivity().startActivity(intent);
    }

    public void gotoLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
        // Finishing after starting login removes the current activity from the task.
        getActivity().finish();
    }

    private LoadingDialog loadingDialog;

    public void showLoading() {
        // The dialog is created once and then reused. Calling hideLoading before any showLoading
        // does nothing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
