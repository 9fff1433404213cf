/*
 * Contract between DelegateActivity or DelegateFragment and a view delegate. inflateView runs
 * before getRootView and initData, and a getMenuResId of 0 means no menu. The interface is
 * package-private, so only types in this package implement it directly.
 */
package com.prilania.mfavormerchant.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

interface IDelegate {
    void inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    void initData();

    View getRootView();

    int getMenuResId();

    void hideKeyboard();

    void showToast(CharSequence text);
}
