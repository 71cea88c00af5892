package jp.galsanix.android.hangman;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;

import e.b.a.b;

public class MyApplication extends Application {

  @Override
  public void onCreate() {
    super.onCreate();
    MobileAds.initialize(this);

    // Review prompt texts and its target URL are set once for the whole process.
    b.g_2 rateBoxBuilder = new b.g_2(30, 10);
    rateBoxBuilder.m(R.string.review_title);
    rateBoxBuilder.k(R.string.review_message);
    rateBoxBuilder.o(R.string.review_rate);
    rateBoxBuilder.j(R.string.remind_me_later);
    rateBoxBuilder.l(R.string.no_thanks);
    rateBoxBuilder.n(getString(R.string.reviewUrl));
    b.h(rateBoxBuilder);
  }

}
