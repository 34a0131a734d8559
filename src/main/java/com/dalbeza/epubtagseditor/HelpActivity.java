/*
 * Shows the help screen with the app name, version name and build number, plus a button that
 * starts an e-mail to the address in R.string.email. The version is read from PackageManager, and
 * the button sends an ACTION_SEND intent through a chooser.
 */
package com.dalbeza.epubtagseditor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class HelpActivity extends Activity implements View.OnClickListener {
	private TextView tvAppNameVersion;
	private Button btnSendEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		tvAppNameVersion = (TextView)findViewById(R.id.tvAppNameVersion);
		// If the package lookup fails, the text keeps its layout value. Otherwise it reads
		// "<app_name> v<versionName> build <versionCode>".
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			tvAppNameVersion.setText(getResources().getString(R.string.app_name)+" v"+packageInfo.versionName+" build "+packageInfo.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		btnSendEmail = (Button)findViewById(R.id.btnSendEmail);
		// The label puts the address on a second line under the prompt.
		btnSendEmail.setText(getResources().getString(R.string.send_mail_to)+"\n"+getResources().getString(R.string.email));
		btnSendEmail.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
	    Intent i = new Intent(Intent.ACTION_SEND);
	    // The message/rfc822 type asks the chooser for apps that handle e-mail messages.
	    i.setType("message/rfc822");
	    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{getResources().getString(R.string.email)});

	    try {
	        startActivity(Intent.createChooser(i, getResources().getString(R.string.send_mail)));
	    } catch (ActivityNotFoundException ex) {
	        Toast.makeText(HelpActivity.this, getResources().getString(R.string.send_mail_no_client), Toast.LENGTH_SHORT).show();
	    }
		
	}
	
}
