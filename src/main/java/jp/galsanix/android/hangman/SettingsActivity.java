/*
 * Lets the player switch sounds, saved at once through SoundSettings, which GameActivity reads
 * before playing each sound. Shows the ad-consent button only when MainActivity's consent check
 * set AdsHelper.consentRequired, and reopens the consent form with SettingsConsentListener.
 */
package jp.galsanix.android.hangman;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import jp.galsanix.android.hangman.util.AdsHelper;
import jp.galsanix.android.hangman.util.SoundSettings;

public class SettingsActivity extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings);
    Switch playSoundsSwitch = findViewById(R.id.play_sounds_switch);
    playSoundsSwitch.setChecked(SoundSettings.isSoundEnabled(this));
    playSoundsSwitch.setOnCheckedChangeListener((compoundButton, playSounds) -> {
      SoundSettings.setSoundEnabled(this, playSounds);
    });

    int buttonVisibility = AdsHelper.consentRequired ? View.VISIBLE : View.GONE;
    Button consentSettingsButton = findViewById(R.id.adSettingsButton);
    consentSettingsButton.setVisibility(buttonVisibility);
    consentSettingsButton.setOnClickListener(view -> {
      AdsHelper.requestConsent(this, new SettingsConsentListener(this));
    });
  }
}
