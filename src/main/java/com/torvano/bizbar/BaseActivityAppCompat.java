/*
 * Base activity whose onCreate logs the concrete subclass's canonical name and hands the launching
 * intent to Utils.logBundle, for every subclass that calls super.onCreate.
 */
package com.torvano.bizbar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.torvano.utils.Utils;

public class BaseActivityAppCompat extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(":::CLASS:::", "" + this.getClass().getCanonicalName());
        Utils.logBundle(getIntent());
    }

}
