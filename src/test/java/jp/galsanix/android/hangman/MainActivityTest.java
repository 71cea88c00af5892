/*
 * Checks MainActivity through the Start host: the database copy, sign-in, games screens, ad
 * consent and banners, interstitials, outside links and the rate prompt. Tests set the static
 * flags of ConsentInformation before launching and read the printed screen, view visibility or the
 * banner's request extras.
 */
package jp.galsanix.android.hangman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.galsanix.android.hangman.util.AdsHelper;
import jp.galsanix.android.hangman.util.SignInHelper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
  private final Start host = new Start();

  @Before
  public void newProcess() {
    SignInHelper.setCurrentAccount(null);
    // A static flag, so one test's consent choice would otherwise reach the next.
    AdsHelper.personalizedAds = true;
  }

  private boolean shown(int id) {
    return host.top().findViewById(id).getVisibility() == View.VISIBLE;
  }

  /** The one banner in adViewContainer, and whether its request asks for non-personalized ads. */
  private boolean nonPersonalizedBanner() {
    FrameLayout container = (FrameLayout) host.top().findViewById(R.id.adViewContainer);
    assertEquals(1, container.getChildCount());
    // npa set to 1 asks AdMob for non-personalized ads; any other value, or none, counts as
    // personalized.
    return "1".equals(((AdView) container.getChildAt(0)).request.extras.getString("npa"));
  }

  @Test
  public void startCopiesTheWordDatabase() throws Exception {
    assertTrue(host.launch().contains("== MainActivity"));
    SQLiteDatabase db = new HangmanDatabaseHelper(host.top()).getReadableDatabase();
    // Counts only words whose category exists.
    Cursor cursor = db.rawQuery("select count(*) from words w inner join categories c on w.category_id = c.id", null);
    cursor.moveToFirst();
    assertTrue(cursor.getInt(0) > 20);
    cursor.close();
  }

  @Test
  public void startGivesUpOnADatabaseThatNeverOpens() throws Exception {
    // A directory at the database path never opens as a database, yet start-up still reaches
    // MainActivity.
    RuntimeEnvironment.getApplication().getDatabasePath("hangman").mkdirs();
    assertTrue(host.launch().contains("== MainActivity"));
  }

  @Test
  public void signInShowsSignOutOrTheFailure() throws Exception {
    host.launch();
    String screen = host.step("signInButton");
    // A bare signin, or back on the sign-in screen, fails with a dialog and login_failure; a named
    // account logs login and swaps in the sign-out button.
    assertTrue(screen, screen.contains("opened for request 100: SIGN_IN") && screen.contains("login_start"));
    assertTrue(host.step("signin").contains("  Login failure\n  [OK]\nlog: FirebaseAnalytics: login_failure"));
    host.step("OK");
    host.step("signInButton");
    assertTrue(host.step("back").contains("  Login failure\n"));
    host.step("OK");
    host.step("signInButton");
    assertTrue(host.step("signin alice").contains("login Bundle[{method=google}]"));
    assertTrue(shown(R.id.signOutButton) && !shown(R.id.signInButton));
  }

  @Test
  public void signOutAndSilentSignInOnResume() throws Exception {
    host.launch();
    host.step("signInButton");
    host.step("signin alice");
    // On restart a signed-in user logs login_already; after sign-out, silent sign-in fails and the
    // sign-in button stays.
    assertTrue(host.step("restart").contains("login_already"));
    assertTrue(shown(R.id.signOutButton));
    assertTrue(host.step("signOutButton").contains("logout"));
    assertTrue(shown(R.id.signInButton) && !shown(R.id.signOutButton));
    assertTrue(host.step("restart").contains("login_silent_failure"));
    assertTrue(shown(R.id.signInButton) && !shown(R.id.signOutButton));
  }

  @Test
  public void gamesScreensOpenSignedInOrAfterSignIn() throws Exception {
    host.launch();
    host.step("rankingButton");
    host.step("signin");
    host.step("OK");
    host.step("signInButton");
    // Signing in from the sign-in button opens no games screen; ranking then opens the leaderboard
    // for request 1.
    assertFalse(host.step("signin bob").contains("opened"));
    assertTrue(host.step("rankingButton").contains("opened for request 1: LEADERBOARD"));
    host.step("signOutButton");
    // With sign-in pending, a second games button replaces the first, so only achievements opens.
    host.step("rankingButton");
    host.step("achievementButton");
    String screen = host.step("signin bob");
    assertTrue(screen, screen.contains("opened for request 2: ACHIEVEMENTS") && !screen.contains("LEADERBOARD"));
  }

  @Test
  public void consentOutsideTheEeaGivesPersonalizedAds() throws Exception {
    String screen = host.launch();
    assertTrue(screen, screen.contains("banner ad-banner loaded Bundle[{}]") && !screen.contains("dialog:"));
    assertFalse(nonPersonalizedBanner());
  }

  @Test
  public void consentFormsChoiceIsKeptForTheNextStart() throws Exception {
    ConsentInformation.inEea = true;
    // In the EEA the consent form shows on launch.
    assertTrue(host.launch().contains("dialog: Ad consent"));
    host.step("Non-personalized ads");
    assertTrue(nonPersonalizedBanner());
    // Resetting the in-memory flag shows that after restart the choice is read back from storage,
    // with no form shown again.
    AdsHelper.personalizedAds = true;
    assertFalse(host.step("restart").contains("dialog: Ad consent"));
    assertTrue(nonPersonalizedBanner());
  }

  @Test
  public void failedConsentUpdateGivesNonPersonalizedAds() throws Exception {
    ConsentInformation.updateFails = true;
    host.launch();
    assertTrue(nonPersonalizedBanner());
  }

  @Test
  public void adSettingsShowOnlyWhenConsentIsRequired() throws Exception {
    host.launch();
    host.step("settingsButton");
    // Outside the EEA the ad settings button is hidden; in the EEA it reopens the form, and a new
    // choice turns personalizedAds off.
    assertFalse(shown(R.id.adSettingsButton));
    host.step("back");
    ConsentInformation.inEea = true;
    host.step("restart");
    host.step("Personalized ads");
    host.step("settingsButton");
    host.step("adSettingsButton");
    host.step("Non-personalized ads");
    assertFalse(AdsHelper.personalizedAds);
  }

  @Test
  public void interstitialShowsAfterEveryFifthGame() throws Exception {
    host.launch();
    for (int game = 1; game <= 10; game++) {
      host.step("startButton");
      host.step("giveupButton");
      // Only the fifth and tenth give-ups show the interstitial.
      assertEquals(game % 5 == 0, host.step("YES").contains("interstitial shown"));
    }
  }

  @Test
  public void reviewSupportAndPromotionOpenTheirPages() throws Exception {
    host.launch();
    // Review opens the store page of the package; support sends mail with a mailto selector, the
    // address in EMAIL and version and OS among the extras.
    assertTrue(host.step("reviewButton").contains("opened: android.intent.action.VIEW market://details?id=jp.galsanix.android.hangman"));
    String screen = host.step("supportButton");
    assertTrue(screen, screen.contains("opened: android.intent.action.SEND selector android.intent.action.SENDTO mailto:")
        && screen.contains("EMAIL: [support@example.com]") && screen.contains("Version: 1.0\nOS: "));
    assertTrue(host.step("promotionButton").contains("webView: https://example.com/promotion"));
    host.step("back");
    // checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
    // handles an intent; support then opens nothing and the step still completes.
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    assertFalse(host.step("supportButton").contains("opened"));
  }

  @Test
  public void ratePromptComesOnTheTenthLaunchUntilRated() throws Exception {
    host.launch();
    // Launches 2 to 9 show no prompt and the tenth does; Remind me later restarts the count, and
    // Rate stops the prompt for good.
    for (int launch = 2; launch < 10; launch++) {
      assertFalse(host.step("restart").contains("dialog: Rate Hangman"));
    }
    assertTrue(host.step("restart").contains("dialog: Rate Hangman"));
    host.step("Remind me later");
    assertFalse(host.step("restart").contains("dialog: Rate Hangman"));
    for (int launch = 2; launch < 10; launch++) {
      host.step("restart");
    }
    assertTrue(host.step("restart").contains("dialog: Rate Hangman"));
    assertTrue(host.step("Rate").contains("opened: android.intent.action.VIEW market://"));
    for (int launch = 1; launch <= 10; launch++) {
      assertFalse(host.step("restart").contains("dialog: Rate Hangman"));
    }
  }
}
