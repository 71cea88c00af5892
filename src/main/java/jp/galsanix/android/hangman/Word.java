package jp.galsanix.android.hangman;

/**
 * One row of the words table with its category, in the column the locale picked.
 */
public class Word {
  private final String word;
  private final String meaning;
  private final String type;

  public Word(String word, String meaning, String type) {
    this.word = word;
    this.meaning = meaning;
    this.type = type;
  }

  public String getWord() {
    return word;
  }

  public String getMeaning() {
    return meaning;
  }

  public String getType() {
    return type;
  }
}
