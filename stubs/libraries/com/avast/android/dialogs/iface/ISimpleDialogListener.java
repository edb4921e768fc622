/*
 * Stand-in for com.avast:android-styled-dialogs (not on Maven Central): a small working replacement,
 * with only the members the app calls. Told of the button pressed in a SimpleDialogFragment.
 */
package com.avast.android.dialogs.iface;

public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
