/*
 * Sample Activity that builds three buttons in code, starts the reward flow with a User receiver
 * and sends an install report on every resume. Its buttons open the offer wall with fixed IDs,
 * send the install report again, or open StatusActivity. Failures from the resume step and the
 * confirm button are logged and shown as a centred toast. Failures from the other two buttons are
 * only printed.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

public class SampleActivity extends Activity
{
	/**
	 * Both stay null until onCreate assigns them; only goCyvenorOfferWall reads them.
	 */
	private String endUserId = null;
	private String scenario = null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
                 // Fixed sample IDs that goCyvenorOfferWall passes to CyvenorFactory.getIntent when the
                 // offer wall is opened.
                 endUserId = "USER0000";
                 scenario = "REWARD01";
		
                 //-------------------------------------------------------------------
                 // ボタンの作成
                 //-------------------------------------------------------------------
		Button adsButton = new Button(this);
		adsButton.setText("Launch offer wall");
		// The listener fields are set by their initializers when the Activity is constructed, so
		// they are not null by the time onCreate runs.
		adsButton.setOnClickListener(listenerGoCyvenor);
		adsButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		Button confirmButton = new Button(this);
		confirmButton.setText("Confirm soon!");
		confirmButton.setOnClickListener(listenerConfirmResults);
		confirmButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		Button statusButton = new Button(this);
		statusButton.setText("Show status");
		statusButton.setOnClickListener(listenerShowStatus);
		statusButton.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		// LinearLayout defaults to horizontal orientation, so the three buttons sit side by side.
		LinearLayout layout = new LinearLayout(this);
		layout.addView(adsButton);
		layout.addView(confirmButton);
		layout.addView(statusButton);
		
		// The layout is added to the window's content frame instead of being set with
		// setContentView.
		ViewGroup contentRoot = (ViewGroup) findViewById(android.R.id.content);
		contentRoot.addView(layout);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// getDeviceId can throw SecurityException without phone-state permission; the catch below
		// then shows it as a toast.
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE); 
		try {
                        //-------------------------------------------------------------------
                         // リワードを開始し、インストール報告を実行します。
                         //-------------------------------------------------------------------
			CyvenorFactory.startReward(
				this,
				User.getInstance(this, "Default"),
				telephonyManager.getDeviceId(),
				"TestScenario",
				true,
				30000L
			);
	
			// Inside the same try, so the report is skipped when startReward throws.
			CyvenorFactory.runInstallReport();
		} catch (Exception e) {
			MLog.e("SampleActivity", "Exception : "+e.getClass().getName() +" "+e.getMessage());
			Toast toast =  Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	// ボタン押下時のイベント処理
	public View.OnClickListener listenerGoCyvenor = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each listener only forwards to a public method taking the View.
			goCyvenorOfferWall(v);
		}
	};
	
	public View.OnClickListener listenerConfirmResults = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confirmResults(v);
		}
	};
	
	public View.OnClickListener listenerShowStatus = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			launchStatusView(v);
		}
	};
	
	// オファーウォールを起動します。
	public void goCyvenorOfferWall(View v) {
		try {
                        // 第１引数：Context
                        // 第２引数：ユーザーID
                        // 第３引数：広告枠のID
			Intent intent = net.cyvenor.sdk.CyvenorFactory.getIntent(this, endUserId, scenario);
			// Errors here are only printed, with no message shown on screen.
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Repeats the install report step of onResume on demand, with the same error toast.
	 */
	public void confirmResults(View v) {
		try {
			net.cyvenor.sdk.CyvenorFactory.runInstallReport();
		} catch (Exception e) {
			MLog.e("SampleActivity", "Exception : "+e.getClass().getName() +" "+e.getMessage());
			Toast toast =  Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	
	public void launchStatusView(View v) {
		try {
			// Opens the status screen; a failure to start it is only printed.
			Intent intent = new Intent(this, StatusActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
