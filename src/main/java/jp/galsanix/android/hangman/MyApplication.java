/*
 * Runs once per process before any activity. It initializes the Mobile Ads SDK and configures
 * RateThisApp with the app's prompt strings and review URL, which MainActivity's RateThisApp calls
 * then use.
 */
package jp.galsanix.android.hangman;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.kobakei.ratethisapp.RateThisApp;

public class MyApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    MobileAds.initialize(this);

    RateThisApp.Config config = new RateThisApp.Config(30, 10);
    config.setTitle(R.string.review_title);
    config.setMessage(R.string.review_message);
    config.setYesButtonText(R.string.review_rate);
    config.setCancelButtonText(R.string.remind_me_later);
    config.setNoButtonText(R.string.no_thanks);
    config.setUrl(getString(R.string.reviewUrl));
    RateThisApp.init(config);
  }

}
