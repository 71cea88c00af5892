/*
 * Runs the app under Robolectric as a scripted user and host, from main with steps on the command
 * line and standard input, or from the tests through launch, step and top. Each step acts on the
 * sign-in screen, a dialog or the top activity, then screen prints the result after settle idles
 * the main looper and, until nothing changes, opens activities the app started and closes finished
 * ones, returning their results. The activity stack and its request codes are parallel lists;
 * collected media players and a log index let each screen show only what is new.
 */
package jp.galsanix.android.hangman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The start: runs the app under Robolectric as a user would, MyApplication and then the launcher
 * activity, and plays the host's part: it takes the user's steps from the command line and then
 * from standard input, starts the app's own screens, answers the sign-in screen and prints the
 * screen after each step.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

  /**
   * Entry i pairs a screen with the request code it was opened for, -1 when not opened for a
   * result.
   */
  private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
  private final List<Integer> requestCodes = new ArrayList<>();
  /**
   * Players created since the last screen.
   */
  private final List<MediaPlayer> players = new ArrayList<>();
  /**
   * The screen being built; settle adds its opened lines after the step header.
   */
  private final StringBuilder out = new StringBuilder();
  private final StringBuilder letters = new StringBuilder();
  /**
   * A sign-in intent not yet answered; while set, signin and back answer it before anything else.
   */
  private Intent signInRequest;
  /**
   * Logcat entries already printed, so each screen shows only newer ones.
   */
  private int logsShown;

  /** A new host: the user is outside the EEA and the consent update works, until options say otherwise. */
  public Start() {
    // These flags are static on ConsentInformation, so a new host clears what earlier runs set.
    ConsentInformation.inEea = false;
    ConsentInformation.updateFails = false;
  }

  public static void main(String[] args) {
    // JUnitCore builds the instance itself, so the arguments travel in a system property, joined
    // by newlines and split again in run.
    System.setProperty("start.args", String.join("\n", args));
    // Running through JUnitCore lets RobolectricTestRunner set up Android before run starts.
    Result result = new JUnitCore().run(Start.class);
    for (Failure failure : result.getFailures()) {
      System.out.println(failure.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    List<String> steps = new ArrayList<>();
    // Options take effect before launch; other non-empty arguments become steps.
    for (String arg : System.getProperty("start.args", "").split("\n")) {
      if (arg.equals("--eea")) {
        ConsentInformation.inEea = true;
      } else if (arg.equals("--consent-fails")) {
        ConsentInformation.updateFails = true;
      } else if (arg.equals("--ja")) {
        Locale.setDefault(Locale.JAPAN);
      } else if (!arg.isEmpty()) {
        steps.add(arg);
      }
    }
    System.out.print(launch());
    for (String step : steps) {
      System.out.print(step(step));
    }
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null; line = in.readLine()) {
      if (!line.isBlank()) System.out.print(step(line.trim()));
    }
  }

  /** Opens the app: the raw sounds can be played, then the launcher activity starts. */
  public String launch() throws ReflectiveOperationException {
    // Registers the ok and ng sounds with a 300 ms duration and no preparation delay, so
    // ShadowMediaPlayer can prepare and start players made from them.
    String prefix = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/";
    for (int sound : new int[] { R.raw.ok, R.raw.ng }) {
      ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(prefix + sound), new ShadowMediaPlayer.MediaInfo(300, 0));
    }
    // Collects every player the app creates, for screen to report.
    ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    Intent intent = new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
    open(intent, -1);
    return screen("launch");
  }

  /**
   * One user step: a dialog button by its text, a view by its id name, "back", "signin NAME" or
   * "signin" to answer the sign-in screen, or "restart" to open the app again.
   */
  public String step(String step) throws ReflectiveOperationException {
    // Taken before acting, so a button step targets the dialog already on screen.
    Dialog dialog = dialog();
    if (step.equals("restart")) {
      while (!stack.isEmpty()) close(false);
      return launch();
    } else if (step.equals("back")) {
      back(dialog);
    } else if (step.startsWith("signin") && signInRequest != null) {
      // The trimmed text after signin is the account name.
      String name = step.substring(6).trim();
      answerSignIn(Activity.RESULT_OK, new Intent().putExtra("account", name));
    } else if (dialog != null && button(dialog, step) != null) {
      button(dialog, step).performClick();
    } else if (!stack.isEmpty()) {
      Activity activity = top();
      View view = activity.findViewById(activity.getResources().getIdentifier(step, "id", activity.getPackageName()));
      // An unknown or disabled view is refused before screen runs, so nothing settles.
      if (view == null || !view.isEnabled()) {
        return "no such view or button, or it is disabled: " + step + "\n";
      }
      view.performClick();
    }
    return screen(step);
  }

  public Activity top() {
    return stack.get(stack.size() - 1).get();
  }

  private void back(Dialog dialog) {
    // A waiting sign-in is cancelled first, then a dialog gets back, then the top activity gets a
    // down and up key pair like a real press.
    if (signInRequest != null) {
      answerSignIn(Activity.RESULT_CANCELED, null);
    } else if (dialog != null) {
      dialog.onBackPressed();
    } else if (!stack.isEmpty()) {
      top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
  }

  private void answerSignIn(int resultCode, Intent data) {
    // The request is taken and cleared, then the result goes to the top activity, taken as the one
    // that asked; a cancel carries no data.
    Intent request = signInRequest;
    signInRequest = null;
    shadowOf(top()).receiveResult(request, resultCode, data);
  }

  private void open(Intent intent, int requestCode) throws ReflectiveOperationException {
    if (!stack.isEmpty()) {
      // The screen underneath pauses and stops before the new one is created, started and resumed.
      stack.get(stack.size() - 1).pause().stop();
    }
    Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
    stack.add(Robolectric.buildActivity(activity, intent).setup());
    requestCodes.add(requestCode);
  }

  /** Closes the top screen; when the user returns from it, the one below gets its result and resumes. */
  private void close(boolean returning) {
    // The request code leaves with its screen so the two lists stay in step.
    int last = stack.size() - 1;
    ActivityController<? extends Activity> closed = stack.remove(last);
    int requestCode = requestCodes.remove(last);
    ShadowActivity shadow = shadowOf(closed.get());
    // Its dialogs are dismissed so dialog never reports one left behind.
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog.getOwnerActivity() == closed.get()) dialog.dismiss();
    }
    // The shadow taken before destruction still holds the result the screen set.
    closed.pause().stop().destroy();
    if (returning && !stack.isEmpty()) {
      ActivityController<? extends Activity> parent = stack.get(last - 1);
      // As on Android, the screen below restarts, gets its result and only then resumes; the
      // closed screen's own intent is passed as the request.
      parent.restart();
      if (requestCode >= 0) {
        shadowOf(parent.get()).receiveResult(closed.get().getIntent(), shadow.getResultCode(), shadow.getResultIntent());
      }
      parent.resume();
    }
  }

  /** Does the host's part after a step: opens what the app asked for and closes finished screens. */
  private void settle() throws ReflectiveOperationException {
    // Posted main-thread work runs first, so intents it starts are seen.
    shadowOf(Looper.getMainLooper()).idle();
    Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    if (intent != null) {
      ShadowActivity.IntentForResult forResult = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivityForResult();
      int requestCode = -1;
      // A start counts as for-result only when this same intent heads the for-result queue, which
      // is then consumed for its request code.
      if (forResult != null && forResult.intent == intent) {
        requestCode = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult().requestCode;
      }
      out.append("opened").append(requestCode >= 0 ? " for request " + requestCode : "").append(": ").append(describe(intent)).append('\n');
      // Only this app's activities become screens; a sign-in intent waits for an answer, and
      // others, such as store or mail intents, are only printed.
      if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(top().getPackageName())) {
        open(intent, requestCode);
      } else if (GoogleSignInClient.SIGN_IN.equals(intent.getAction())) {
        signInRequest = intent;
      }
      // Each pass handles one intent or one finishing screen and recurses until neither remains,
      // so chains of finishes and starts all settle.
      settle();
    } else if (!stack.isEmpty() && top().isFinishing()) {
      close(true);
      settle();
    }
  }

  private String describe(Intent intent) {
    StringBuilder s = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction());
    if (intent.getData() != null) s.append(' ').append(intent.getData());
    if (intent.getSelector() != null) s.append(" selector ").append(describe(intent.getSelector()));
    Bundle extras = intent.getExtras();
    if (extras != null) {
      for (String key : extras.keySet()) {
        Object value = extras.get(key);
        s.append("\n  ").append(key).append(": ").append(value instanceof String[] ? Arrays.toString((String[]) value) : value);
      }
    }
    return s.toString();
  }

  /** The screen after a step: the activity and its visible views, an open dialog, sounds and Logcat. */
  public String screen(String step) throws ReflectiveOperationException {
    out.setLength(0);
    out.append("> ").append(step).append('\n');
    // Settle runs after the header so its opened lines follow it.
    settle();
    if (stack.isEmpty()) {
      out.append("(the app is closed)\n");
    } else {
      out.append("== ").append(top().getClass().getSimpleName()).append('\n');
      letters.setLength(0);
      views(top().getWindow().getDecorView());
      if (letters.length() > 0) out.append("  letters (xButton taps x; * disabled):").append(letters).append('\n');
    }
    Dialog dialog = dialog();
    if (dialog != null) {
      out.append("dialog: ").append(shadowOf(dialog).getTitle()).append('\n');
      if (dialog instanceof AlertDialog) {
        CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
        if (message != null && message.length() > 0) out.append("  ").append(message).append('\n');
        // Buttons print in positive, neutral, negative order, the same order step matches them in.
        for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
          Button button = ((AlertDialog) dialog).getButton(which);
          if (button != null && button.getVisibility() == View.VISIBLE) out.append("  [").append(button.getText()).append("]\n");
        }
      }
    }
    if (signInRequest != null) out.append("sign-in screen: answer with \"signin NAME\", \"signin\" or \"back\"\n");
    // Only started players print, by raw resource name such as ok; clearing the list keeps a sound
    // from showing twice.
    for (MediaPlayer player : players) {
      if (shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) {
        out.append("sound: ").append(top().getResources().getResourceEntryName(shadowOf(player).getSourceResId())).append('\n');
      }
    }
    players.clear();
    List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
    // Only INFO and ERROR or higher print; logsShown still moves past every entry.
    for (ShadowLog.LogItem item : logs.subList(logsShown, logs.size())) {
      if (item.type == Log.INFO || item.type >= Log.ERROR) out.append("log: ").append(item.tag).append(": ").append(item.msg).append('\n');
    }
    logsShown = logs.size();
    return out.toString();
  }

  private void views(View view) {
    if (view.getVisibility() != View.VISIBLE) return;
    // Views without a positive id print only as web views or through their children.
    String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
    if (view instanceof WebView) {
      out.append("  ").append(id).append(": ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
    } else if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i));
    } else if (id == null) {
      return;
    } else if (view instanceof Button && ((Button) view).getText().length() == 1) {
      letters.append(' ').append(((Button) view).getText()).append(view.isEnabled() ? "" : "*");
    } else if (view instanceof Button) {
      out.append("  [").append(id).append(": ").append(((Button) view).getText()).append(']');
      // Compound buttons add on or off, as in [play_sounds_switch: Play sounds] on.
      if (view instanceof CompoundButton) out.append(((CompoundButton) view).isChecked() ? " on" : " off");
      out.append(view.isEnabled() ? "\n" : " (disabled)\n");
    } else if (view instanceof TextView) {
      out.append("  ").append(id).append(": ").append(((TextView) view).getText()).append('\n');
    } else if (view instanceof ImageView) {
      Drawable drawable = ((ImageView) view).getDrawable();
      // Robolectric records the resource a drawable came from; with no drawable or no record the
      // name is left empty.
      int res = drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
      out.append("  ").append(id).append(": ").append(res > 0 ? view.getResources().getResourceEntryName(res) : "").append('\n');
    }
  }

  /** The open dialog on top, if any. */
  public static Dialog dialog() {
    // Dismissed dialogs stay in this list, so the newest one still showing is returned.
    List<Dialog> dialogs = ShadowDialog.getShownDialogs();
    for (int i = dialogs.size() - 1; i >= 0; i--) {
      if (dialogs.get(i).isShowing()) return dialogs.get(i);
    }
    return null;
  }

  private static Button button(Dialog dialog, String text) {
    // Only visible AlertDialog buttons can match.
    for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE }) {
      Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
      if (button != null && button.getVisibility() == View.VISIBLE && button.getText().toString().equals(text)) return button;
    }
    return null;
  }
}
