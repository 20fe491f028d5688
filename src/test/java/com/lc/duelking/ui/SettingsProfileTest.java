/*
 * Five Robolectric tests cover the settings toggles, the music service and the profile screen. The
 * settings dialog opened from the home footer stores its toggles through PrefsHelper and pauses or
 * resumes MusicPlayerService, and a fresh dialog reads the stored values back. A destroyed music
 * service must leave its MediaPlayer ended. UserProfileActivity must go back from the detail tab
 * to the main tab, select the right avatar before any layout, and hold one tab fragment after
 * recreation.
 */
package com.lc.duelking.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.lc.duelking.MainApp;
import com.lc.duelking.R;
import com.lc.duelking.service.MusicPlayerService;
import com.lc.duelking.util.PrefsHelper;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The settings dialog's toggles and the profile screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProfileTest {

	@Test
	public void settingsTogglesPersistAndDriveTheMusic() {
		// The shadow MediaPlayer needs media info for a source before it can prepare it: a 60000
		// ms duration with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		// Stored in MainApp.musicService so the dialog's sound toggle reaches this instance.
		MainApp.musicService = Robolectric.setupService(MusicPlayerService.class);
		MainApp.musicService.play();
		BaseActivity.guideStep = 99; // no guide
		BaseActivity.guideShowing = false;
		MainHomeActivity home = Robolectric.buildActivity(MainHomeActivity.class).setup().get();
		home.findViewById(R.id.footbar_settings).performClick();
		SettingDialog dialog = (SettingDialog) ShadowDialog.getLatestDialog();
		CheckBox sound = dialog.findViewById(2131624499);
		CheckBox notify = dialog.findViewById(2131624501);
		assertTrue(sound.isChecked());
		// Unchecking sound pauses the music, and both clicks store false for their keys.
		sound.performClick();
		notify.performClick();
		assertFalse(MainApp.musicService.isPlaying());
		PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(prefs.getBoolean(PrefsHelper.soundKey));
		assertFalse(prefs.getBoolean(PrefsHelper.notifyKey));

		// A new dialog on the same layout reads the stored values. Sound is now unchecked, while
		// the box with the other id, never clicked, stays checked.
		SettingDialog again = new SettingDialog(home);
		again.setContentView(R.layout.setting_dialog);
		assertFalse(((CheckBox) again.findViewById(2131624499)).isChecked());
		assertTrue(((CheckBox) again.findViewById(2131624500)).isChecked());
		((CheckBox) again.findViewById(2131624499)).performClick();
		assertTrue(MainApp.musicService.isPlaying());
	}

	@Test
	public void aDestroyedMusicServiceReleasesItsPlayer() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		ServiceController<MusicPlayerService> music = Robolectric.buildService(MusicPlayerService.class).create();
		music.get().play();
		Field player = MusicPlayerService.class.getDeclaredField("player");
		player.setAccessible(true);
		// get(null) works because player is a static field of the service.
		MediaPlayer first = (MediaPlayer) player.get(null);
		music.destroy();
		// END is the shadow state a MediaPlayer enters once release() has been called.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
	}

	@Test
	public void profileDetailTabBacksToTheMainTab() {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		// Idling runs the posted fragment work before the tab is clicked or read.
		shadowOf(Looper.getMainLooper()).idle();
		profile.findViewById(R.id.profile_detail).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, profile.currentTab);
		assertTrue(profile.findViewById(R.id.profile_avatar_picker) != null);
		// Back from tab 1 returns to tab 0 instead of finishing the activity.
		profile.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, profile.currentTab);
		assertFalse(profile.isFinishing());
	}

	@Test
	public void avatarTypeSetBeforeTheFirstLayout() {
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		// Inflated with no parent and never laid out, so setAvatarType runs before the first
		// layout pass. WOMAN must select avatar 12.
		AvatarPicker picker = (AvatarPicker) LayoutInflater.from(profile).inflate(R.layout.view_avatar_picker, null);
		picker.setAvatarType(AvatarType.WOMAN);
		assertEquals(12, picker.avatarSet.getSelectedAvatar());
	}

	@Test
	public void profileRecreatedKeepsOneTabFragment() {
		// After recreate and idle, tab_content must have exactly one child, so the restored
		// fragment is not added a second time.
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) profile.findViewById(R.id.tab_content)).getChildCount());
	}
}
