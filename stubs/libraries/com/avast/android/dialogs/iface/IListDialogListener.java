/*
 * Stand-in for com.avast:android-styled-dialogs (not on Maven Central): a small working replacement,
 * with only the members the app calls. Told of the item picked in a ListDialogFragment.
 */
package com.avast.android.dialogs.iface;

public interface IListDialogListener {

    void onListItemSelected(CharSequence value, int number, int requestCode);
}
