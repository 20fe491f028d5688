/*
 * Settings dialog with four checkboxes: sound, music, notifications and chat. Nothing is loaded in
 * the constructor. The caller's setContentView call runs loadSettings, so the layout passed must
 * contain the four checkbox ids. Sound, music and notify are saved through PrefsHelper. Music and
 * notify also go to both ChatManager's settings and ChatSettings. Chat is kept only in those last
 * two.
 */
package com.lc.duelking.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.chat.ChatManager;
import com.lc.duelking.chat.ChatSettings;
import com.lc.duelking.util.PrefsHelper;

public class SettingDialog extends Dialog implements
		CompoundButton.OnCheckedChangeListener {
	private boolean soundEnabled = true, musicEnabled = true,
			notifyEnabled = true, chatEnabled = true;
	private CheckBox soundCheck = null, musicCheck = null, notifyCheck = null,
			chatCheck = null;

	PrefsHelper prefs = null;

	public SettingDialog(Context context) {
		// Uses the SettingDialogTheme style and keeps the PrefsHelper for the given context.
		super(context, R.style.SettingDialogTheme);
		prefs = PrefsHelper.getInstance(context);
	}

	/**
	 * Each box is set to its stored value before its listener is attached, so loading does not
	 * trigger onCheckedChanged and write the values back.
	 */
	private void loadSettings() {
		soundEnabled = prefs.getBoolean(PrefsHelper.soundKey);
		musicEnabled = prefs.getBoolean(PrefsHelper.musicKey);
		notifyEnabled = prefs.getBoolean(PrefsHelper.notifyKey);
		chatEnabled = ChatSettings.getInstance(getContext()).getChatEnabled();

		soundCheck = (CheckBox) findViewById(R.id.setting_sound);
		soundCheck.setChecked(soundEnabled);
		musicCheck = (CheckBox) findViewById(R.id.setting_music);
		musicCheck.setChecked(musicEnabled);
		notifyCheck = (CheckBox) findViewById(R.id.setting_notify);
		notifyCheck.setChecked(notifyEnabled);
		chatCheck = (CheckBox) findViewById(R.id.setting_chat);
		chatCheck.setChecked(chatEnabled);

		notifyCheck.setOnCheckedChangeListener(this);
		soundCheck.setOnCheckedChangeListener(this);
		musicCheck.setOnCheckedChangeListener(this);
		chatCheck.setOnCheckedChangeListener(this);
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The sound box drives musicService: checking it resumes playback, and unchecking calls
		// pause(true).
		if (buttonView.getId() == R.id.setting_sound) {
			if (isChecked) {
				prefs.putBoolean(PrefsHelper.soundKey, true);
				MainApp.musicService.resume();
			} else {
				prefs.putBoolean(PrefsHelper.soundKey, false);
				MainApp.musicService.pause(true);
			}
		} else if (buttonView.getId() == R.id.setting_music) {
			if (isChecked) {
				prefs.putBoolean(PrefsHelper.musicKey, true);
			} else {
				prefs.putBoolean(PrefsHelper.musicKey, false);
			}
			ChatManager.getInstance().getSettings().setMusicEnabled(isChecked);
			ChatSettings.getInstance(getContext()).setMusicEnabled(isChecked);
		} else if (buttonView.getId() == R.id.setting_notify) {
			if (isChecked) {
				prefs.putBoolean(PrefsHelper.notifyKey, true);
			} else {
				prefs.putBoolean(PrefsHelper.notifyKey, false);
			}
			ChatManager.getInstance().getSettings().setNotifyEnabled(isChecked);
			ChatSettings.getInstance(getContext()).setNotifyEnabled(isChecked);
		} else if (buttonView.getId() == R.id.setting_chat) {
			ChatManager.getInstance().getSettings().setChatEnabled(isChecked);
			ChatSettings.getInstance(getContext()).setChatEnabled(isChecked);
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		// Android requires window features to be requested before content is set, so this call
		// must stay ahead of super.setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(layoutResID);
		loadSettings();
	}
}
