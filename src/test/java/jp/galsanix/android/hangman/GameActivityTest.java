/*
 * Plays hangman games through the Start host and checks the printed screens. play() leaves one
 * word in the words table and taps Start, so every question asks that word; it must follow launch,
 * which puts the database in place. solve() and miss() tap letter keys by id name and return the
 * last screen, which the tests search for images, sounds, dialogs and log lines.
 */
package jp.galsanix.android.hangman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import jp.galsanix.android.hangman.util.SignInHelper;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
  private final Start host = new Start();

  @Before
  public void launch() throws Exception {
    // The account is held statically, so it is cleared before launch for each test to start signed
    // out.
    SignInHelper.setCurrentAccount(null);
    host.launch();
  }

  @After
  public void englishAgain() {
    // Locale.setDefault is JVM-wide, so the Japanese test would otherwise leak into later ones.
    Locale.setDefault(Locale.US);
  }

  /** Starts a game that asks only this word, in the Animal category. */
  private void play(String word) throws Exception {
    // Keeps one word, in category 1, which the tests expect to show as Animal.
    SQLiteDatabase db = SQLiteDatabase.openDatabase(host.top().getDatabasePath("hangman").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    db.execSQL("delete from words");
    db.execSQL("insert into words (word, meaning, category_id) values (?, ?, ?)", new Object[] { word, "意味", 1 });
    db.close();
    host.step("startButton");
  }

  private View button(char letter) {
    return host.top().findViewById(host.top().getResources().getIdentifier(letter + "Button", "id", host.top().getPackageName()));
  }

  private String text(int id) {
    return ((TextView) host.top().findViewById(id)).getText().toString();
  }

  /** Taps each letter of the word that is still enabled; returns the last screen. */
  private String solve(String word) throws Exception {
    String screen = "";
    // Lowercased with Locale.US so id names stay ASCII; keys already disabled, for the given
    // letter or a repeat such as the second i of kiwi, are skipped.
    for (char letter : word.toLowerCase(Locale.US).toCharArray()) {
      if (button(letter).isEnabled()) screen = host.step(letter + "Button");
    }
    return screen;
  }

  /** Taps letters that are not in the word; returns the last screen. */
  private String miss(String word, int times) throws Exception {
    String screen = "";
    // Counts only letters not in the word whose keys are still enabled, from z down; the word must
    // be lowercase, and for cat with times 2 it taps z then y.
    for (char letter = 'z'; times > 0; letter--) {
      if (word.indexOf(letter) < 0 && button(letter).isEnabled()) {
        screen = host.step(letter + "Button");
        times--;
      }
    }
    return screen;
  }

  @Test
  public void questionGivesOneLetterInEachPlaceItStands() throws Exception {
    play("papa");
    assertEquals("Question 1", text(R.id.scoreText));
    assertEquals("Hint: Animal", text(R.id.hintText));
    String answer = text(R.id.ansText);
    // Either letter of papa may be the given one; it shows in both its places and its key is
    // disabled.
    assertTrue(answer, answer.equals("p _ p _") && !button('p').isEnabled() || answer.equals("_ a _ a") && !button('a').isEnabled());
  }

  @Test
  public void guessesShowTheWordsOwnCaseOrMoveThePictureWithTheirSounds() throws Exception {
    play("Bob");
    String screen = miss("bob", 1);
    assertTrue(screen, screen.contains("hangmanImage: hangman1") && screen.contains("sound: ng"));
    assertFalse(button('z').isEnabled());
    // Taps whichever of b and o was not given; the answer keeps the capital B of the word.
    screen = host.step(button('b').isEnabled() ? "bButton" : "oButton");
    assertTrue(screen, screen.contains("sound: ok"));
    assertEquals("B o b", text(R.id.ansText));
  }

  @Test
  public void soundSwitchIsSavedAndReadOnTheNextGuess() throws Exception {
    // Once turned off in settings, no sound line appears for a miss or for a correct guess.
    assertTrue(host.step("settingsButton").contains("[play_sounds_switch: Play sounds] on"));
    assertTrue(host.step("play_sounds_switch").contains("[play_sounds_switch: Play sounds] off"));
    host.step("back");
    play("cat");
    assertFalse(miss("cat", 1).contains("sound:"));
    assertFalse(solve("cat").contains("sound:"));
  }

  @Test
  public void solvingShowsTheMeaningAndOkOrCancelGoesOn() throws Exception {
    play("kiwi");
    String screen = solve("kiwi");
    assertTrue(screen, screen.contains("dialog: Correct\n  Answer: kiwi\nMeaning(Japanese): 意味\n"));
    host.step("OK");
    assertEquals("Question 2", text(R.id.scoreText));
    // Backing out of the Correct dialog also moves on to the next question.
    solve("kiwi");
    host.step("back");
    assertEquals("Question 3", text(R.id.scoreText));
    // Only the new question's given letter is disabled, so keys tapped earlier are enabled again.
    int disabled = 0;
    for (char letter = 'a'; letter <= 'z'; letter++) {
      if (!button(letter).isEnabled()) disabled++;
    }
    assertEquals(1, disabled);
  }

  @Test
  public void everyFifthQuestionSolvedTakesOneMistakeBackOnlyWithMistakesMade() throws Exception {
    play("cat");
    for (int question = 1; question < 5; question++) {
      assertFalse(solve("cat").contains("more mistake"));
      host.step("OK");
    }
    // A miss before solving question 5 earns the bonus, taking the picture from hangman1 back to
    // hangman0; question 10, solved with no mistake, shows no bonus.
    assertTrue(miss("cat", 1).contains("hangmanImage: hangman1"));
    String screen = solve("cat");
    assertTrue(screen, screen.contains("You get a chance to make one more mistake!") && screen.contains("hangmanImage: hangman0"));
    host.step("OK");
    for (int question = 6; question <= 10; question++) {
      screen = solve("cat");
      host.step("OK");
    }
    assertFalse(screen, screen.contains("more mistake"));
  }

  @Test
  public void theTwelfthMistakeEndsTheGame() throws Exception {
    play("cat");
    // Eleven misses reach hangman11 and play goes on; the twelfth ends the game.
    String screen = miss("cat", 11);
    assertTrue(screen, screen.contains("hangmanImage: hangman11") && !screen.contains("Game Over"));
    screen = miss("cat", 1);
    assertTrue(screen, screen.contains("dialog: Game Over\n  Answer: cat\nMeaning(Japanese): 意味"));
    assertTrue(host.step("back").contains("== MainActivity"));
  }

  @Test
  public void givingUpAsksFirst() throws Exception {
    play("cat");
    // Back during a game asks before giving up; NO stays on question 1.
    assertTrue(host.step("back").contains("dialog: Give Up"));
    String screen = host.step("NO");
    assertTrue(screen, screen.contains("scoreText: Question 1") && !screen.contains("dialog:"));
    host.step("giveupButton");
    screen = host.step("YES");
    assertTrue(screen, screen.contains("== MainActivity") && screen.contains("log: FirebaseAnalytics: post_score\n"));
  }

  @Test
  public void scoreIsTheQuestionsClearedAndMilestonesUnlockAchievements() throws Exception {
    host.step("signInButton");
    host.step("signin alice");
    play("cat");
    for (int question = 1; question < 4; question++) {
      solve("cat");
      host.step("OK");
    }
    host.step("giveupButton");
    // Three questions cleared post a score of 3, shown as best in the ranking, and unlock nothing;
    // five in the next game unlock achievement_nearby_place.
    assertTrue(host.step("YES").contains("post_score Bundle[{score=3}]"));
    assertTrue(host.step("rankingButton").contains("best: 3"));
    assertTrue(host.step("achievementButton").contains("unlocked: \n"));
    host.step("startButton");
    for (int question = 1; question <= 5; question++) {
      solve("cat");
      host.step("OK");
    }
    host.step("giveupButton");
    host.step("YES");
    assertTrue(host.step("achievementButton").contains("unlocked: achievement_nearby_place\n"));
  }

  @Test
  public void signedInWithNoQuestionClearedLogsNothing() throws Exception {
    host.step("signInButton");
    host.step("signin alice");
    play("cat");
    host.step("giveupButton");
    // Signed in with nothing cleared, giving up posts no score.
    assertFalse(host.step("YES").contains("post_score"));
  }

  @Test
  public void japaneseLocaleShowsJapaneseTexts() throws Exception {
    Locale.setDefault(Locale.JAPAN);
    play("cat");
    assertEquals("1問目", text(R.id.scoreText));
    assertEquals("ヒント: 動物", text(R.id.hintText));
    assertTrue(solve("cat").contains("dialog: 正解\n  答え: cat\n意味: 意味"));
    host.step("OK");
    assertTrue(host.step("giveupButton").contains("本当にあきらめますか？"));
  }
}
