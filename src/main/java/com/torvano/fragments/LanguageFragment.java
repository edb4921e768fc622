package com.torvano.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvano.bizbar.MainActivity;
import com.torvano.bizbar.R;
import com.torvano.utils.SharedPreferenceUtils;

/**
 * A simple fragment subclass. Activities that contain this fragment
 * must implement the
 * {@link LanguageFragment.OnFragmentInteractionListener} interface to handle
 * interaction events. Use the {@link LanguageFragment#newInstance} factory
 * method to create an instance of this fragment.
 */
public class LanguageFragment extends BaseFragment {
	TextView language;

	// the fragment initialization parameters
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;
	/**
	 * Index order must match the codes used below: 0 is "en", 1 is "ar".
	 */
	String[] lang = { "English", "\u200e\u0639\u0631\u0628\u0649\u200e" };

	private OnFragmentInteractionListener mListener;
	TextView select;
	LinearLayout lyt;
	private String selectedlanguage;

	public LanguageFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of this fragment using
	 * the provided parameters.
	 * 
	 * @param param1
	 *            Parameter 1.
	 * @param param2
	 *            Parameter 2.
	 * @return A new instance of fragment LanguageFragment.
	 */
	public static LanguageFragment newInstance(String param1, String param2) {
		LanguageFragment fragment = new LanguageFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_language, container, false);
		language = (TextView) view.findViewById(R.id.language);
		select = (TextView) view.findViewById(R.id.select);
		lyt = (LinearLayout) view.findViewById(R.id.lyt);

		// Starts as the saved language, so pressing select without choosing anything just goes
		// back.
		selectedlanguage = SharedPreferenceUtils.getLANGUAGE(getActivity());
		if (mListener != null) {
			mListener.UpdateTopBar(true, false, 0, 0, getString(R.string.Language), true, true, true);
		}

		// Any saved value other than "en" (ignoring case) shows the second entry.
		if (selectedlanguage.equalsIgnoreCase("en"))
			language.setText(lang[0]);
		else
			language.setText(lang[1]);

		lyt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String selected = SharedPreferenceUtils.getLANGUAGE(getActivity());
				int lang_position;
				if (selected.equals("en"))
					lang_position = 0;
				else
					lang_position = 1;
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				// The dialog preselects the saved language. A choice only updates
				// selectedlanguage; nothing is saved until select is pressed.
				builder.setSingleChoiceItems(lang, lang_position, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int selectedIndex) {
						language.setText(lang[selectedIndex]);

						dialog.dismiss();
						if (selectedIndex == 0)
							selectedlanguage = "en";
						else
							selectedlanguage = "ar";
					}
				}).show();
			}
		});

		select.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen language equals the saved one, so there is nothing to apply.
				if (SharedPreferenceUtils.getLANGUAGE(getActivity()).equalsIgnoreCase(selectedlanguage)) {
					getActivity().onBackPressed();
				} else {

					// The saved value is toggled rather than copied from selectedlanguage. With
					// two languages, a differing choice is always the other one.
					if (SharedPreferenceUtils.getLANGUAGE(getActivity()).equalsIgnoreCase("en"))
						SharedPreferenceUtils.setLANGUAGE(getActivity(), "ar");
					else
						SharedPreferenceUtils.setLANGUAGE(getActivity(), "en");

					// MainActivity is restarted with CLEAR_TOP and this activity finished, so the
					// screens are rebuilt under the new language.
					Intent newIntent = new Intent(getActivity(), MainActivity.class);
					newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(newIntent);
					getActivity().finish();
				}

			}
		});

		return view;
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must implement OnFragmentInteractionListener, or attaching throws.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach, which is why callers check mListener for null.
		mListener = null;
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(Uri uri);

		public void UpdateTopBar(Boolean IsHome, Boolean IsBack, int LeftIcon, int IconRightSwitch, String Title,
				Boolean ShowCatBtn, Boolean ShowCart, Boolean ShowLogo);
	}
}
