/*
 * Displays the static friends_layout screen as a plain Activity, with no logic beyond setting the
 * content view.
 */
package ma.s2m.egate.agent.activities;

import android.app.Activity;
import android.os.Bundle;

import ma.s2m.egate.agent.R;

public class FriendsActivity extends Activity {
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.friends_layout);
	  }

}
