/*
 * Drives the title screen. At creation it checks the database, wires the menu buttons, resolves ad
 * consent before any ad loads and runs the rating prompt, and on every resume it tries a silent
 * sign-in. The game, sign-in, leaderboard and achievements screens are opened with
 * startActivityForResult. onActivityResult shows an interstitial after a game (code 3) and
 * finishes a sign-in (code 100), then opens a leaderboard or achievements screen that the pending
 * flags deferred. AdsHelper's static consentRequired and personalizedAds fields are shared with
 * SettingsActivity and ad loading.
 */
package jp.galsanix.android.hangman;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kobakei.ratethisapp.RateThisApp;

import jp.galsanix.android.hangman.util.AdsHelper;
import jp.galsanix.android.hangman.util.SignInHelper;
import jp.galsanix.android.hangman.util.SoundSettings;

public class MainActivity extends Activity {

  /**
   * Assigned first in onCreate; the null checks guard any logging that happens before that.
   */
  private FirebaseAnalytics analytics;
  /**
   * Set when the leaderboard is requested while signed out; the code-100 result opens it after
   * sign-in and then clears the flag.
   */
  private boolean pendingLeaderboard;
  private boolean pendingAchievements;
  /**
   * Counts failed database checks across initDatabase's recursive calls and is never reset.
   */
  private int databaseTries;

  private void checkConsent() {
    // Reset before the asynchronous update, so the settings screen hides its consent button until
    // consent is found to be required.
    AdsHelper.consentRequired = false;
    ConsentInformation consentInformation = ConsentInformation.getInstance(this);
    String[] publisherIds = { getString(R.string.AdMob_PublisherID) };
    consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
      @Override
      public void onFailedToUpdateConsentInfo(String error) {
        // Consent status unknown; use non-personalized ads
        AdsHelper.personalizedAds = false;
        loadAd();
      }
      @Override
      public void onConsentInfoUpdated(ConsentStatus consentStatus) {
        // Outside the EEA, personalized ads are used without asking.
        boolean consentRequired = consentInformation.isRequestLocationInEeaOrUnknown();
        if (!consentRequired) {
          // Okay to show personalized ad
          AdsHelper.personalizedAds = true;
          loadAd();
          return;
        }
        AdsHelper.consentRequired = true;
        // A stored answer is reused and the form is not shown again.
        if (consentStatus == ConsentStatus.PERSONALIZED || consentStatus == ConsentStatus.NON_PERSONALIZED) {
          // Already answered
          AdsHelper.personalizedAds = consentStatus == ConsentStatus.PERSONALIZED;
          loadAd();
          return;
        }
        // Otherwise the status is unknown and the user is asked; every branch of this listener
        // ends in a single loadAd call.
        AdsHelper.requestConsent(MainActivity.this, new AdsHelper.ConsentCallback() {
          @Override
          public void onNonPersonalized() {
            AdsHelper.personalizedAds = false;
            loadAd();
          }
          @Override
          public void onPersonalized() {
            AdsHelper.personalizedAds = true;
            loadAd();
          }
        });
      }
    });
  }

  public static int getVersionCode(Context context) {
    // Returns -1 when the package lookup fails.
    int version = -1;
    try {
      version = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return version;
  }

  private void bindButtons() {
    findViewById(R.id.signInButton).setOnClickListener(view -> signIn());
    findViewById(R.id.signOutButton).setOnClickListener(view -> signOut());
    findViewById(R.id.startButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(MainActivity.this, GameActivity.class);
        // Request code 3 tells onActivityResult that a game has ended.
        startActivityForResult(intent, 3);
      }
    });
    findViewById(R.id.rankingButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (SignInHelper.isSignedIn()) {
          showLeaderboard();
        } else {
          pendingLeaderboard = true;
          signIn();
        }
      }
    });
    findViewById(R.id.achievementButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (SignInHelper.isSignedIn()) {
          showAchievements();
        } else {
          pendingAchievements = true;
          signIn();
        }
      }
    });
    // Captured so the anonymous listeners below can start activities, where `this` would be the
    // listener.
    final Activity activity = this;
    findViewById(R.id.reviewButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Uri uri = Uri.parse(getString(R.string.reviewUrl));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
      }
    });
    findViewById(R.id.supportButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        String subject = getString(R.string.mail_subject);
        // Prefills the mail body with app version, OS release, SDK level and device model.
        String body = String.format("Version: %s\nOS: %s\nSDK: %s\nModel: %s\n",
          SoundSettings.getVersionName(activity), Build.VERSION.RELEASE, Build.VERSION.SDK_INT, Build.MODEL);
        // The mailto selector limits the chooser to mail apps, while the ACTION_SEND intent
        // carries the recipient, subject and body.
        Intent selectorIntent = new Intent(Intent.ACTION_SENDTO);
        selectorIntent.setData(Uri.parse("mailto:"));
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.mail_to) });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);
        emailIntent.setSelector(selectorIntent);
        try {
          activity.startActivity(emailIntent);
        } catch (ActivityNotFoundException e) {
          // No mail app installed
          e.printStackTrace();
        }
      }
    });
    findViewById(R.id.promotionButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(activity, WebActivity.class);
        activity.startActivity(intent);
      }
    });
    findViewById(R.id.settingsButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(activity, SettingsActivity.class);
        activity.startActivity(intent);
      }
    });
  }

  /**
   * Adds a new banner to the container each time it is called, which happens once per consent
   * resolution.
   */
  private void loadAd() {
    // set up AdMob
    FrameLayout container = findViewById(R.id.adViewContainer);
    AdView adMobView = new AdView(this);
    adMobView.setAdUnitId(getString(R.string.AdMob_ID));
    adMobView.setAdSize(AdsHelper.getAdSize(this));
    container.addView(adMobView);
    adMobView.loadAd(AdsHelper.createAdRequest());
    AdsHelper.loadInterstitial(this);
  }

  /**
   * On SQLException, retries with a fresh helper, three tries in all, then gives up.
   */
  private void initDatabase() {
    HangmanDatabaseHelper helper = new HangmanDatabaseHelper(this);
    try {
      helper.checkVersion();
    } catch (SQLException e) {
      e.printStackTrace();
      helper.close();
      // For example, three failures in a row make attempts with the counter at 1 and 2, and the
      // third failure stops without retrying.
      if (++databaseTries < 3) {
        initDatabase();
      }
      return;
    }
    helper.close();
  }

  private void setLayout() {
    setContentView(R.layout.activity_main);
  }

  /**
   * Does nothing when signed out; request code 2 has no case in onActivityResult.
   */
  private void showAchievements() {
    if (!SignInHelper.isSignedIn()) {
      return;
    }
    GoogleSignInAccount account = SignInHelper.getCurrentAccount();
    Games.getAchievementsClient(this, account)
      .getAchievementsIntent()
      .addOnSuccessListener(new OnSuccessListener<Intent>() {
        @Override
        public void onSuccess(Intent intent) {
          startActivityForResult(intent, 2);
        }
      });
  }

  private void showInterstitial() {
    // AdsHelper decides whether this return from a game should show an interstitial.
    if (!AdsHelper.shouldShowInterstitial(this)) {
      return;
    }
    AdsHelper.showInterstitial(this);
  }

  private void showLeaderboard() {
    if (!SignInHelper.isSignedIn()) {
      return;
    }
    GoogleSignInAccount account = SignInHelper.getCurrentAccount();
    Games.getLeaderboardsClient(this, account)
      .getLeaderboardIntent(getString(R.string.leaderboard_hangman))
      .addOnSuccessListener(new OnSuccessListener<Intent>() {
        @Override
        public void onSuccess(Intent intent) {
          startActivityForResult(intent, 1);
        }
      });
  }

  /**
   * Tries the cached silent account first and falls back to SignInHelper.signIn. Success shows the
   * sign-out button and failure shows the sign-in button. Because it runs on every resume,
   * returning from another screen rechecks the state.
   */
  private void checkSignIn() {
    GoogleSignInAccount account = SignInHelper.silentSignIn(this);
    if (account != null) {
      // Already signed in
      findViewById(R.id.signOutButton).setVisibility(View.VISIBLE);
      if (analytics != null) {
        analytics.logEvent("login_already", null);
      }
      return;
    }
    SignInHelper.signIn(this, new SignInHelper.SignInCallback() {
      @Override
      public void onSuccess() {
        findViewById(R.id.signOutButton).setVisibility(View.VISIBLE);
        if (analytics != null) {
          analytics.logEvent("login_silent", null);
        }
      }
      @Override
      public void onFailure() {
        findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
        if (analytics != null) {
          analytics.logEvent("login_silent_failure", null);
        }
      }
    });
  }

  private void signOut() {
    // Buttons switch at once, before the asynchronous sign-out completes.
    findViewById(R.id.signInButton).setVisibility(View.VISIBLE);
    findViewById(R.id.signOutButton).setVisibility(View.GONE);
    SignInHelper.signOut(this, () -> {
      if (analytics != null) {
        analytics.logEvent("logout", null);
      }
    });
  }

  private void signIn() {
    if (analytics != null) {
      analytics.logEvent("login_start", null);
    }
    Intent intent = SignInHelper.getSignInIntent(this);
    // Request code 100 routes the result to the sign-in case in onActivityResult.
    startActivityForResult(intent, 100);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    switch (requestCode) {
    case 3:
      showInterstitial();
      break;
    case 100:
      GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);
      if (result != null && result.isSuccess()) {
        if (analytics != null) {
          Bundle data = new Bundle();
          data.putString("method", "google");
          analytics.logEvent("login", data);
        }
        GoogleSignInAccount signInAccount = result.getSignInAccount();
        SignInHelper.setCurrentAccount(signInAccount);
        findViewById(R.id.signOutButton).setVisibility(View.VISIBLE);
        findViewById(R.id.signInButton).setVisibility(View.GONE);
        // If both requests are pending, achievements win.
        if (pendingAchievements) {
          showAchievements();
        } else if (pendingLeaderboard) {
          showLeaderboard();
        }
      } else {
        // A missing result or an empty status message falls back to "Login failure", which is both
        // logged and shown.
        String message = result == null ? null : result.getStatus().getStatusMessage();
        if (message == null || message.isEmpty()) {
          message = "Login failure";
        }
        if (analytics != null) {
          Bundle data = new Bundle();
          data.putString("message", message);
          analytics.logEvent("login_failure", data);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.show();
      }
      // Cleared after every result, success or failure, so a later sign-in does not reopen a
      // screen nobody asked for.
      pendingAchievements = false;
      pendingLeaderboard = false;
      break;
    }
  }

  /**
   * Analytics comes first so later steps can log; the database is checked before the layout, and
   * consent is resolved before ads load.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    analytics = FirebaseAnalytics.getInstance(this);
    initDatabase();
    setLayout();
    bindButtons();
    pendingLeaderboard = false;
    pendingAchievements = false;
    checkConsent();
    RateThisApp.onCreate(this);
    RateThisApp.showRateDialogIfNeeded(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    checkSignIn();
  }

}
