/*
 * Lets the user choose the live or development endpoint with radio buttons and save it as the API
 * base URL. Saving or pressing back restarts the splash screen and closes this one.
 */
package id.co.seldalor.transport.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.API;

public class ActivityChangeEndPoint extends ActivityRootBase implements View.OnClickListener {

	/**
	 * Stays null until a radio button is checked, so saving before a choice is ignored.
	 */
	private String endpoint;
	private View save;
	private RelativeLayout BRV_SaveEndpoint;

	@Override
	protected void onCreate(Bundle b) {
		super.onCreate(b);
		setContentView(R.layout.ganti_endpoint);

		save = findViewById(R.id.save_endpoint);
		save.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if (v == save && !TextUtils.isEmpty(endpoint)) {
			// Ensures a trailing slash before the endpoint is stored; for example "abc" becomes
			// "abc/", and "abc/" is left unchanged.
			if (endpoint.charAt(endpoint.length() - 1) != '/') {
				endpoint += "/";
			}
			API.setBaseEndPoint(this, endpoint);
			startActivity(new Intent(this, ActivitySplashscreen.class));
			finish();
		}
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();

		startActivity(new Intent(this, ActivitySplashscreen.class));
		finish();
	}

	/**
	 * Stores the endpoint string for whichever button became checked; any other view id leaves it
	 * unchanged.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();

		// Check which radio button was clicked
		switch (view.getId()) {
			case R.id.radio_live:
				if (checked) {
					endpoint = getString(R.string.endpoint_live);
				}
				break;
			case R.id.radio_dev:
				if (checked) {
					endpoint = getString(R.string.endpoint_dev);
				}
				break;
		}
	}
}
