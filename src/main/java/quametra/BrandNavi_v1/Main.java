/*
 * Loads the main layout and makes each of its two buttons start its own screen: the search button
 * opens Webs and the next button opens MapTool.
 */
package quametra.BrandNavi_v1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Main extends Activity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		open(R.id.btn_search, Webs.class);
		open(R.id.btn_next, MapTool.class);
	}
	
	// Opens the cls screen when the button is pressed.
	private void open(int buttonId, final Class<?> cls) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Main.this supplies the Context, since plain this here is the anonymous listener.
				startActivity(new Intent(Main.this, cls));
			}
		});
	}
}
