/*
 * Stand-in for com.avast:android-styled-dialogs (not on Maven Central): a small working replacement,
 * with only the members the app calls. What SimpleDialogFragment and ListDialogFragment share: the
 * title, the request code, the listener lookup and the builder's show().
 */
package com.avast.android.dialogs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

abstract class BaseDialogFragment extends DialogFragment {

    static final String ARG_TITLE = "title";
    static final String ARG_REQUEST_CODE = "request_code";
    static final String TAG = "styled_dialog";

    /** The target fragment when it listens, else the activity when it does, else null. */
    <T> T listener(Class<T> type) {
        Fragment target = getTargetFragment();
        if (type.isInstance(target)) return type.cast(target);
        if (type.isInstance(getActivity())) return type.cast(getActivity());
        return null;
    }

    /** What both builders share: title, target, request code and show(). */
    abstract static class BaseDialogBuilder<B extends BaseDialogBuilder<B>> {

        final Context context;
        final FragmentManager fragmentManager;
        final Bundle args = new Bundle();
        Fragment targetFragment;

        BaseDialogBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
            args.putInt(ARG_REQUEST_CODE, -42);
        }

        abstract DialogFragment newFragment();

        @SuppressWarnings("unchecked")
        public B setTitle(int titleResourceId) {
            args.putCharSequence(ARG_TITLE, context.getString(titleResourceId));
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setRequestCode(int requestCode) {
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return (B) this;
        }

        @SuppressWarnings("unchecked")
        public B setTargetFragment(Fragment fragment, int requestCode) {
            targetFragment = fragment;
            args.putInt(ARG_REQUEST_CODE, requestCode);
            return (B) this;
        }

        public DialogFragment show() {
            DialogFragment dialog = newFragment();
            dialog.setArguments(args);
            if (targetFragment != null) dialog.setTargetFragment(targetFragment, args.getInt(ARG_REQUEST_CODE));
            dialog.show(fragmentManager, TAG);
            return dialog;
        }
    }
}
