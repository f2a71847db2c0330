/*
 * Wires a two-button screen to a single Purchase object: the buy button asks it to start a
 * purchase of the item with the fixed identifier arguments, and the verify button asks it to check
 * one, with both writing their result through the shared status TextView.
 */
package com.solvino.purchase;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import iec.livewallpaper.redshelter.hd.google.iab.R;

public class MainActivity extends Activity {

	Button btnBuy, btnVerify;
	TextView txtStatus; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		btnBuy = (Button)findViewById(iec.adcross.R.string.auth_client_needs_installation_title);
		
		btnVerify = (Button)findViewById(iec.adcross.R.string.auth_client_needs_enabling_title);
		
		txtStatus = (TextView)findViewById(iec.adcross.R.string.auth_client_using_bad_version_title);
		
		// One instance is created here and captured by both listeners, so buy and verify calls
		// always go to the same object.
		final Purchase purchase = new Purchase();
		
		btnBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The application context is passed rather than the activity, together with the
				// clicked button and the status view.
				purchase.doPurchase(getApplicationContext(), btnBuy, txtStatus,
						"1234", "1234", "1234", "GEM1000");
			}
		});
		
		btnVerify.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				purchase.verifyPurchase(getApplicationContext(), btnVerify, txtStatus, "1234", "1234");
			}
		});
	}

	/**
	 * Returning true makes Android display the inflated menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

}
