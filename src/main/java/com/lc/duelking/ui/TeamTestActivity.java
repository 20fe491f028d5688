/*
 * Debug screen that sends team requests through TeamBiz from ten buttons, reading their arguments
 * from one text field. Buttons that take several arguments expect the values separated by single
 * spaces, in a fixed order. A missing value or a non-number throws an exception out of onClick.
 * Back sends a logout request, pauses, broadcasts a logout intent and then leaves.
 */
package com.lc.duelking.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.business.TeamBiz;
import com.lc.duelking.business.UserBiz;
import com.lc.duelking.session.PlayerSession;

import java.io.UnsupportedEncodingException;

public class TeamTestActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Single input shared by every button; its text is parsed afresh on each click.
	 */
	private EditText idInput = null;
	private Button debugButton1 = null;
	private Button debugButton2 = null;
	private Button debugButton3 = null;
	private Button debugButton4 = null;
	private Button debugButton5 = null;
	private Button debugButton6 = null;
	private Button debugButton7 = null;
	private Button debugButton8 = null;
	private Button debugButton9 = null;
	private Button debugButton10 = null;

	@Override
	public void onBackPressed() {
		// Logout is requested first, and the calling thread sleeps 200 ms before the logout
		// broadcast is sent. Either exception is only printed, and the broadcast and the back
		// navigation still follow.
		try {
			UserBiz.getInstance().requestLogout();
			Thread.sleep(200);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent("lc.duelking.logout.broadcast");
		MainApp.getContext().sendBroadcast(intent);
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		int enteredId = 0;
		switch (v.getId()) {
		case R.id.activity_team_debug_1: {
			// Passes the session user's id, the byte 2 and the raw input text as the team name.
			TeamBiz.getInstance().requestCreateTeam(
					PlayerSession.getInstance().getUserId(), (byte) 2, idInput.getText().toString());
			break;
		}
		case R.id.activity_team_debug_2: {
			String content = idInput.getText().toString();
			// The whole input must be one integer, e.g. "1024"; anything else throws
			// NumberFormatException.
			enteredId = Integer.parseInt(content);
			TeamBiz.getInstance().requestJoinTeam(enteredId);
			break;
		}
		case R.id.activity_team_debug_3: {
			String content = idInput.getText().toString();
			enteredId = Integer.parseInt(content);
			TeamBiz.getInstance().requestGetTeamInfo(enteredId);
			break;
		}
		case R.id.activity_team_debug_4: {
			String content = idInput.getText().toString();
			// Expects "memberId role teamId", e.g. "57 2 9"; role must fit in a byte (-128 to
			// 127), and a missing part throws ArrayIndexOutOfBoundsException.
			String[] contents = content.split(" ");

			int memberId = Integer.parseInt(contents[0]);
			byte role = Byte.parseByte(contents[1]);
			int teamId = Integer.parseInt(contents[2]);
			TeamBiz.getInstance().requestAppointMember(memberId, role, teamId);
			break;
		}
		case R.id.activity_team_debug_5: {
			String content = idInput.getText().toString();
			enteredId = Integer.parseInt(content);
			TeamBiz.getInstance().requestExitTeam(enteredId);
			break;
		}
		case R.id.activity_team_debug_6: {
			String content = idInput.getText().toString();
			// Expects "memberId teamId"; the text is split on single spaces, so two spaces in a
			// row give an empty part that fails to parse.
			String[] contents = content.split(" ");
			int memberId = Integer.parseInt(contents[0]);
			int teamId = Integer.parseInt(contents[1]);
			TeamBiz.getInstance().requestTickMemberFromTeam(memberId, teamId);
			break;
		}
		case R.id.activity_team_debug_7: {
			String content = idInput.getText().toString();
			// Expects "offset limit", both parsed as shorts; e.g. "0 20" passes offset 0 and limit
			// 20.
			String[] contents = content.split(" ");
			short offset = Short.parseShort(contents[0]);
			short limit = Short.parseShort(contents[1]);
			TeamBiz.getInstance().requestGetTeamList(offset, limit);
			break;
		}
		case R.id.activity_team_debug_8: {
			TeamBiz.getInstance().requsetUpdateTeam();
			break;
		}
		case R.id.activity_team_debug_9: {
			TeamBiz.getInstance().requestGetApplys();
			break;
		}
		case R.id.activity_team_debug_10: {
			String content = idInput.getText().toString();
			// Expects "applicantId teamId agree"; any agree value above 0 gives true and 0 or
			// below gives false, e.g. "5 9 1" sends true.
			String[] contents = content.split(" ");
			int applicantId = Integer.parseInt(contents[0]);
			int teamId = Integer.parseInt(contents[1]);
			int agree = Integer.parseInt(contents[2]);
			boolean agreed = agree > 0 ? true : false;
			TeamBiz.getInstance().requestAgreeToJoinTeam(applicantId, teamId, agreed);
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_test);
		idInput = (EditText) findViewById(R.id.activity_team_debug_input);
		debugButton1 = (Button) findViewById(R.id.activity_team_debug_1);
		debugButton2 = (Button) findViewById(R.id.activity_team_debug_2);
		debugButton3 = (Button) findViewById(R.id.activity_team_debug_3);
		debugButton4 = (Button) findViewById(R.id.activity_team_debug_4);
		debugButton5 = (Button) findViewById(R.id.activity_team_debug_5);
		debugButton6 = (Button) findViewById(R.id.activity_team_debug_6);
		debugButton7 = (Button) findViewById(R.id.activity_team_debug_7);
		debugButton8 = (Button) findViewById(R.id.activity_team_debug_8);
		debugButton9 = (Button) findViewById(R.id.activity_team_debug_9);
		debugButton10 = (Button) findViewById(R.id.activity_team_debug_10);
		// Collected only to attach this activity as the click listener to all ten buttons; onClick
		// tells them apart by view id.
		Button[] buttons = { debugButton1, debugButton2, debugButton3, debugButton4, debugButton5, debugButton6,
				debugButton7, debugButton8, debugButton9, debugButton10 };
		for (Button button : buttons) {
			button.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
