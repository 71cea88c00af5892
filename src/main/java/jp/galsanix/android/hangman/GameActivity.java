/*
 * Runs one hangman game from start to finish. At creation it loads every word from the database,
 * then each question picks a random word, draws an underscore per character and reveals one random
 * letter as a free hint. Each letter button press goes through onLetterGuessed, which either
 * reveals matching positions or adds a mistake. Solving a word shows a dialog whose dismissal
 * starts the next question, and the twelfth mistake ends the game. The fields currentWord,
 * correctLetters, mistakes and questionNumber carry the game state between these steps.
 */
package jp.galsanix.android.hangman;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import jp.galsanix.android.hangman.util.SignInHelper;
import jp.galsanix.android.hangman.util.SoundSettings;

public class GameActivity extends Activity {

  /**
   * Kept in alphabetical order because hintRandomLetter finds a button by `letter - 'a'`, so it
   * relies on each word's lowercased letters being a to z.
   */
  private final static int[] letterButtonIds = { R.id.aButton, R.id.bButton, R.id.cButton, R.id.dButton, R.id.eButton, R.id.fButton, R.id.gButton,
      R.id.hButton, R.id.iButton, R.id.jButton, R.id.kButton, R.id.lButton, R.id.mButton, R.id.nButton, R.id.oButton, R.id.pButton, R.id.qButton,
      R.id.rButton, R.id.sButton, R.id.tButton, R.id.uButton, R.id.vButton, R.id.wButton, R.id.xButton, R.id.yButton, R.id.zButton };

  /**
   * Thirteen images, indexed by mistake count 0 to 12; the twelfth mistake, which shows hangman12,
   * ends the game.
   */
  private final static int[] hangmanImageIds = { R.drawable.hangman0, R.drawable.hangman1, R.drawable.hangman2, R.drawable.hangman3, R.drawable.hangman4,
      R.drawable.hangman5, R.drawable.hangman6, R.drawable.hangman7, R.drawable.hangman8, R.drawable.hangman9, R.drawable.hangman10,
      R.drawable.hangman11, R.drawable.hangman12 };

  private ImageView hangmanImage;
  private TextView scoreText;
  private TextView hintText;
  private TextView answerText;

  private MediaPlayer correctSound;
  private MediaPlayer wrongSound;

  private ArrayList<Word> words;
  private Word currentWord;
  /**
   * Incremented when a question is shown, so while question n is on screen n - 1 questions have
   * been cleared.
   */
  private int questionNumber;
  /**
   * Never reset between questions; mistakes build up over the whole game and only drop through the
   * every-fifth-question bonus.
   */
  private int mistakes;
  /**
   * Counts revealed positions of the current word, including the hint, and the word is solved when
   * it equals the word's length.
   */
  private int correctLetters;
  /**
   * Set by a letter tap and cleared at the end of onLetterGuessed, so a second tap arriving during
   * a guess is ignored.
   */
  private boolean guessInProgress;

  private FirebaseAnalytics analytics;

  private void enableLetterButtons() {
    for (int id : letterButtonIds) {
      findViewById(id).setEnabled(true);
    }
  }

  /**
   * Submits and logs the score only when at least one question was cleared and the player is
   * signed in. A signed-out player logs "post_score" with no data, and a signed-in zero score logs
   * nothing. Every path closes the activity.
   */
  private void finishWithScore() {
    // Score is the number of questions cleared
    long score = questionNumber - 1;
    if (score > 0 && SignInHelper.isSignedIn()) {
      GoogleSignInAccount account = SignInHelper.getCurrentAccount();
      Games.getLeaderboardsClient(this, account).submitScore(getString(R.string.leaderboard_hangman), score);
      Bundle data = new Bundle();
      data.putLong("score", score);
      analytics.logEvent("post_score", data);
      finish();
      return;
    }
    if (!SignInHelper.isSignedIn()) {
      analytics.logEvent("post_score", null);
    }
    finish();
  }

  private void showGiveUpDialog() {
    // Left null outside Japanese locales, so the dialog there shows only its title.
    String message = null;
    if (isJapanese()) {
      message = "本当にあきらめますか？";
    }
    new AlertDialog.Builder(this)
      .setTitle("Give Up")
      .setMessage(message)
      .setPositiveButton("YES", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          finishWithScore();
        }
      })
      .setNegativeButton("NO", null)
      .show();
  }

  /**
   * Buttons are re-enabled before showNextWord because its hint disables one of them again.
   */
  private void startNextQuestion() {
    enableLetterButtons();
    showNextWord();
  }

  private void bindViews() {
    setContentView(R.layout.game);
    hangmanImage = findViewById(R.id.hangmanImage);
    scoreText = findViewById(R.id.scoreText);
    hintText = findViewById(R.id.hintText);
    answerText = findViewById(R.id.ansText);
  }

  private void loadWords() {
    words = new ArrayList<Word>();

    // Only columns 1 to 3 feed Word; the Japanese locale reads the type column, every other locale
    // reads type_en.
    String sql = isJapanese()
      ? "select w.id, word, meaning, type from words w inner join categories c on w.category_id = c.id order by w.id"
      : "select w.id, word, meaning, type_en from words w inner join categories c on w.category_id = c.id order by w.id";

    HangmanDatabaseHelper helper = new HangmanDatabaseHelper(this);
    SQLiteDatabase database = helper.getReadableDatabase();
    Cursor cursor = database.rawQuery(sql, null);
    // If the query returns no rows the list stays empty, while showNextWord needs at least one
    // word to pick from.
    if (cursor.moveToFirst()) {
      do {
        Word w = new Word(
          cursor.getString(1), // word
          cursor.getString(2), // meaning
          cursor.getString(3)  // type
        );
        words.add(w);
      } while (cursor.moveToNext());
    }
    cursor.close();
    database.close();
    helper.close();

    // Starting at 0 makes the first showNextWord number the question 1; setMistakeCount(0) also
    // draws hangman0.
    questionNumber = 0;
    setMistakeCount(0);
  }

  private void loadSounds() {
    // Creating both players here gives onLetterGuessed something to release on the first guess.
    correctSound = MediaPlayer.create(this, R.raw.ok);
    wrongSound = MediaPlayer.create(this, R.raw.ng);
  }

  private static boolean isJapanese() {
    Locale locale = Locale.getDefault();
    // Locale.equals compares language and country, so this matches ja_JP and plain ja, while
    // Japanese with any other country falls to English.
    return locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE);
  }

  private void onLetterGuessed(char letter) {
    // Both previous players are released and a fresh one is created for the outcome, so only the
    // newest pair is alive when onDestroy releases them.
    correctSound.release();
    wrongSound.release();

    // Lowercased because the button letter is lowercased too; the original casing is kept for
    // display in revealLetter.
    String word = currentWord.getWord().toLowerCase(Locale.JAPAN);
    if (word.contains(String.valueOf(letter))) {
      // correct
      correctSound = MediaPlayer.create(this, R.raw.ok);
      if (SoundSettings.isSoundEnabled(this)) {
        correctSound.start();
      }
      revealLetter(letter);
      if (correctLetters == word.length()) {
        String bonus = "";
        // For example, clearing question 10 with 3 mistakes sets the count to 2 and redraws
        // hangman2; with 0 mistakes there is no bonus.
        if (questionNumber % 5 == 0 && mistakes > 0) {
          setMistakeCount(mistakes - 1);
          bonus = isJapanese()
            ? "\nミスできる回数が増えました"
            : "\nYou get a chance to make one more mistake!";
        }
        String format;
        String title;
        if (isJapanese()) {
          title = "正解";
          format = "答え: %s\n意味: %s%s";
        } else {
          title = "Correct";
          format = "Answer: %s\nMeaning(Japanese): %s%s";
        }
        String message = String.format(format, currentWord.getWord(), currentWord.getMeaning(), bonus);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
          .setTitle(title)
          .setMessage(message)
          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              startNextQuestion();
            }
          });
        // Dismissing the dialog without OK also moves on, so the game never stays on a solved
        // word.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            startNextQuestion();
          }
        });
        dialog.show();
        // questionNumber already includes this solved word, so it equals the number of cleared
        // questions.
        unlockAchievement(questionNumber);
      }
    } else {
      wrongSound = MediaPlayer.create(this, R.raw.ng);
      if (SoundSettings.isSoundEnabled(this)) {
        wrongSound.start();
      }
      setMistakeCount(mistakes + 1);
      // Checked after the increment, so the twelfth wrong letter ends the game on the final image.
      if (mistakes == 12) {
        String format = isJapanese()
          ? "答え: %s\n意味: %s"
          : "Answer: %s\nMeaning(Japanese): %s";
        String message = String.format(format, currentWord.getWord(), currentWord.getMeaning());
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
          .setTitle("Game Over")
          .setMessage(message)
          .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
              finishWithScore();
            }
          });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            finishWithScore();
          }
        });
        dialog.show();
      }
    }
    guessInProgress = false;
  }

  private void showNextWord() {
    Random random = new Random();
    // Words are drawn with replacement, so the same word can come up again.
    int index = random.nextInt(words.size());
    currentWord = words.get(index);

    String prompt;
    if (isJapanese()) {
      prompt = "ヒント: ";
    } else {
      prompt = "Hint: ";
    }
    hintText.setText(prompt + currentWord.getType());
    // Each character has an underscore at position 2i with spaces between them, e.g. "apple" gives
    // "_ _ _ _ _", the layout revealLetter relies on.
    String answer = "_";
    for (int i = 1; i < currentWord.getWord().length(); i++) {
      answer += " _";
    }
    answerText.setText(answer);

    questionNumber += 1;
    String format;
    if (isJapanese()) {
      format = "%d問目";
    } else {
      format = "Question %d";
    }
    // Formatted with a fixed locale so the number is rendered the same whatever the device
    // default.
    scoreText.setText(String.format(Locale.JAPAN, format, questionNumber));
    // Reset before the hint so that the hint's revealed letters count toward solving.
    correctLetters = 0;
    hintRandomLetter();
  }

  /**
   * Writes the word's own character, case kept, at display position 2i for every position whose
   * lowercased character matches, adding one to correctLetters per match. For example, "Apple"
   * with 'p' turns "_ _ _ _ _" into "_ p p _ _" and adds 2.
   */
  private void revealLetter(char letter) {
    String word = currentWord.getWord();
    String displayString = answerText.getText().toString();
    StringBuilder s = new StringBuilder(displayString);
    for (int i = 0; i < word.length(); i++) {
      char ch = word.charAt(i);
      char letterLower = word.toLowerCase(Locale.JAPAN).charAt(i);
      if (letterLower == letter) {
        int pos = i * 2;
        s.replace(pos, pos + 1, String.format("%c", ch));
        correctLetters++;
      }
    }
    answerText.setText(s.toString());
  }

  /**
   * Reveals every occurrence of the letter at a random position and disables that letter's button,
   * so the letter cannot be guessed and counted a second time.
   */
  private void hintRandomLetter() {
    String word = currentWord.getWord();
    Random random = new Random();
    int index = random.nextInt(word.length());
    char letter = word.toLowerCase(Locale.JAPAN).charAt(index);
    findViewById(letterButtonIds[letter - 'a']).setEnabled(false);
    revealLetter(letter);
  }

  private void bindListeners() {
    findViewById(R.id.giveupButton).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showGiveUpDialog();
      }
    });
    for (int id : letterButtonIds) {
      findViewById(id).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (guessInProgress) {
            return;
          }
          guessInProgress = true;
          Button button = (Button) v;
          button.setEnabled(false);
          // The button label is lowercased and its first character taken as the guessed letter.
          String letter = button.getText().toString().toLowerCase(Locale.JAPAN);
          onLetterGuessed(letter.charAt(0));
        }
      });
    }
  }

  /**
   * Runs once per solved question with an exact count, so each milestone (5, 10, 50, 100, 500,
   * 1000) is hit exactly once as it is passed; other counts do nothing.
   */
  private void unlockAchievement(int questionsCleared) {
    if (!SignInHelper.isSignedIn()) {
      return;
    }
    GoogleSignInAccount account = SignInHelper.getCurrentAccount();
    switch (questionsCleared) {
    case 5:
      Games.getAchievementsClient(this, account).unlock(getString(R.string.achievement_come_back_alive_from_nearby_place));
      break;
    case 10:
      Games.getAchievementsClient(this, account).unlock(getString(R.string.achievement_come_back_alive_from_national_border));
      break;
    case 50:
      Games.getAchievementsClient(this, account).unlock(getString(R.string.achievement_come_back_alive_from_workplace));
      break;
    case 100:
      Games.getAchievementsClient(this, account).unlock(getString(R.string.achievement_come_back_alive_from_underground));
      break;
    case 500:
      Games.getAchievementsClient(this, account).unlock(getString(R.string.achievement_come_back_alive_from_cosmos));
      break;
    case 1000:
      Games.getAchievementsClient(this, account).unlock(getString(R.string.achievement_come_back_alive_from_heaven));
      break;
    }
  }

  private void setMistakeCount(int count) {
    mistakes = count;
    // Counts past 12 keep the last image instead of indexing out of range.
    if (count < hangmanImageIds.length) {
      hangmanImage.setImageResource(hangmanImageIds[count]);
    }
  }

  /**
   * Order matters: views must be bound before loadWords draws the first image, sounds must exist
   * before any guess, and words must be loaded before startNextQuestion picks one.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    bindViews();
    bindListeners();
    analytics = FirebaseAnalytics.getInstance(this);
    loadWords();
    loadSounds();
    startNextQuestion();
    guessInProgress = false;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Releases whichever players onLetterGuessed or loadSounds created last.
    correctSound.release();
    wrongSound.release();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back is consumed and opens the give-up dialog, so leaving mid-game always goes through
    // finishWithScore.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      showGiveUpDialog();
      return true;
    }
    return false;
  }

}
