/*
 * Shows a web page in a WebView with JavaScript on, loading the address url() returns, which a
 * subclass can override. Links open inside the same WebView, and the back key walks its history
 * before closing the screen.
 */
package quametra.BrandNavi_v1;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Webs extends Activity {
	
	WebView wv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webs);
		
		wv = (WebView)findViewById(R.id.webview);
		wv.getSettings().setJavaScriptEnabled(true);
		wv.loadUrl(url());
		wv.setWebViewClient(new InAppWebViewClient());
	}
	
	// The page this screen opens with; DetailView shows a store's page instead.
	protected String url() {
		return "http://m.example";
	}

	private class InAppWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView wv, String url) {
			// Loading the link here and returning true keeps navigation in this WebView instead of
			// handing it to another app.
			wv.loadUrl(url);
			
			return true;
		}
	}
	
	//back key 이벤트 정의
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if((keyCode == KeyEvent.KEYCODE_BACK)&&wv.canGoBack()){
			wv.goBack();
			return true;
		} else if((keyCode == KeyEvent.KEYCODE_BACK)&&!wv.canGoBack()){
			finish();
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
