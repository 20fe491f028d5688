package com.example.gameking;

import android.app.Activity;

// Duel screen: completed by issue 12
public class GameActivity extends Activity {
	public static GameActivity current;
	public static GameActivity instance;
}
