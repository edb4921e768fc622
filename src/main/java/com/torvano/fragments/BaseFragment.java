/*
 * Base fragment whose onCreate logs the concrete subclass name and then its argument bundle, for
 * any subclass that calls super.onCreate.
 */
package com.torvano.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.torvano.utils.Utils;

public class BaseFragment extends Fragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(":::CLASS:::", getClass().getCanonicalName() + "");
        Utils.logBundle(getArguments());
    }
}
