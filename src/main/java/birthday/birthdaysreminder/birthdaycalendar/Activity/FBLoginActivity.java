package birthday.birthdaysreminder.birthdaycalendar.Activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import birthday.birthdaysreminder.birthdaycalendar.R;
import birthday.birthdaysreminder.birthdaycalendar.SettingsManager;

/**
 * Facebook's birthday-calendar export page in a WebView. When the page sends it to the calendar's
 * webcal:// link, the link is stored as the personal link and the screen returns RESULT_OK.
 */
public class FBLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_login);
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every other address loads in the WebView as usual.
                if (!url.startsWith("webcal://")) {
                    return false;
                }
                SettingsManager.instance.setPref(SettingsManager.Settings.FACEBOOK_SYNC_PERSONAL_LINK, url);
                setResult(RESULT_OK);
                finish();
                return true;
            }
        });
        webView.loadUrl(getString(R.string.fb_login_url));
    }
}
