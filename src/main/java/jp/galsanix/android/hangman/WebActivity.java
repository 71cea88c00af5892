/*
 * Shows the promotion page in a WebView; it is opened from the main screen's promotion button.
 */
package jp.galsanix.android.hangman;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WebActivity extends Activity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.web);

    WebView webView = findViewById(R.id.webView);
    webView.loadUrl(getString(R.string.promotionUrl));
  }

}
