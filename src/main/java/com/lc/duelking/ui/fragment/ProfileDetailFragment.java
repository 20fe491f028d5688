/*
 * Inflates the profile detail layout and wires its AvatarPicker so that each selection writes the
 * chosen avatar id into the profile_avatar text.
 */
package com.lc.duelking.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.ui.AvatarPicker;
import com.lc.duelking.ui.OnAvatarSelectedListener;

/**
 * The profile's detail tab: the avatar picker, with the avatar it has selected.
 */
public class ProfileDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_profile_detail, container, false);
		// Declared final so the listener below can write to it; an id of 5, for example, shows
		// 头像:5.
		final TextView avatarText = (TextView) view.findViewById(R.id.profile_avatar);
		((AvatarPicker) view.findViewById(R.id.profile_avatar_picker))
				.setOnAvatarSelectedListener(new OnAvatarSelectedListener() {
					public void onAvatarSelected(int avatarId) {
						avatarText.setText("头像:" + avatarId);
					}
				});
		return view;
	}
}
