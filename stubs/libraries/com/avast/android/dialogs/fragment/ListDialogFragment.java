/*
 * Stand-in for com.avast:android-styled-dialogs (not on Maven Central): a small working replacement,
 * with only the members the app calls. A support DialogFragment listing the items it is given; a tap
 * calls the target fragment's IListDialogListener (else the activity's) with the item, its position and
 * the request code.
 */
package com.avast.android.dialogs.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.avast.android.dialogs.iface.IListDialogListener;

public class ListDialogFragment extends BaseDialogFragment {

    static final String ARG_ITEMS = "items";

    public static SimpleListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleListDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        final CharSequence[] items = args.getCharSequenceArray(ARG_ITEMS);
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getCharSequence(ARG_TITLE))
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IListDialogListener listener = listener(IListDialogListener.class);
                        if (listener != null) listener.onListItemSelected(items[which], which, requestCode);
                    }
                })
                .create();
    }

    public static class SimpleListDialogBuilder extends BaseDialogBuilder<SimpleListDialogBuilder> {

        SimpleListDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager);
        }

        public SimpleListDialogBuilder setItems(CharSequence[] items) {
            args.putCharSequenceArray(ARG_ITEMS, items);
            return this;
        }

        @Override
        ListDialogFragment newFragment() {
            return new ListDialogFragment();
        }
    }
}
