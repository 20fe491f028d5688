/*
 * Inflates the profile main tab and fills its fields once from the PlayerSession singleton, so the
 * values are a snapshot taken when the view is created. The player's level sets both the rank name
 * and the ProfileType shown by the profile type view. The detail button hands control back to the
 * host activity to switch tabs.
 */
package com.lc.duelking.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lc.duelking.R;
import com.lc.duelking.session.PlayerSession;
import com.lc.duelking.ui.ProfileType;
import com.lc.duelking.ui.UserProfileActivity;
import com.lc.duelking.ui.UserProfileType;

/**
 * The profile's main tab: the player's name, id, level, card power and record, the profile class
 * and the button to the detail tab.
 */
public class ProfileMainFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_profile_main, container, false);
		PlayerSession player = PlayerSession.getInstance();
		((TextView) view.findViewById(R.id.profile_nickname)).setText(player.getNickname());
		((TextView) view.findViewById(R.id.profile_id)).setText("ID:" + player.getUserId());
		((TextView) view.findViewById(R.id.profile_level))
				.setText("等级:" + player.getLevel() + " " + player.getRankName(player.getLevel()));
		((TextView) view.findViewById(R.id.profile_power))
				.setText("卡力:" + player.getCardPower() + "  卡钻:" + player.getCardDiamonds() + "  决斗点:" + player.getScore());
		((TextView) view.findViewById(R.id.profile_record))
				.setText("胜:" + player.getWins() + "  负:" + player.getLosses());
		UserProfileType type = (UserProfileType) view.findViewById(R.id.profile_type);
		// The type is set before getTypeString is read on the next line.
		type.setType(ProfileType.ofLevel(player.getLevel()));
		((TextView) view.findViewById(R.id.profile_type_name)).setText(type.getTypeString());
		view.findViewById(R.id.profile_detail).setOnClickListener(new View.OnClickListener() {
			// The host must be a UserProfileActivity or this cast throws; index 1 is the detail
			// tab.
			public void onClick(View v) {
				((UserProfileActivity) getActivity()).showTab(1);
			}
		});
		return view;
	}
}
