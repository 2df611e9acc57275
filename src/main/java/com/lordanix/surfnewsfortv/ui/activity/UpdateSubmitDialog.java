/*
 * Shows an update prompt as a small window with a title, a message and two buttons, filled from
 * the "bundle" extra of the starting intent. The confirm button posts an event asking for the apk
 * download. It then either tells the about page that an update exists or opens SettingActivity,
 * whose first tab is that page, and closes the prompt. Cancel and Back only close it. onCreate
 * sets the content before init, because initView looks up those views and sizes the window.
 */
package com.lordanix.surfnewsfortv.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.application.SurfNewsApp;
import com.lordanix.surfnewsfortv.beans.events.CheckUpdateEvent;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.ui.fragment.AboutFragment;
import com.lordanix.surfnewsfortv.utils.LogUtils;

public class UpdateSubmitDialog extends Activity {

	
    private final  String TAG = UpdateSubmitDialog.class.getSimpleName();
    private Button quitBtn;
    private Button cancelBtn;
    private String softTitle="";
    private String softInfo="";
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Set in init and cleared in onDestroy, so getIntance returns null when no prompt is open.
     */
    private static UpdateSubmitDialog intance = null;
    private TextView titleText;
    private TextView msgText;
    public static UpdateSubmitDialog getIntance() {
        return intance;
    }
	private void init(Context context) {
		LogUtils.LOGD(TAG, "init===>"+TAG);
	    intance = this;
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		initView();
	}
	private void initView(){
		// The window width comes from the width of the exit_text_bg image. A decode that yields
		// null fails on getWidth, and the catch leaves the width at 0.
		int layoutWidth=0;
		try {
			Bitmap b=BitmapFactory.decodeResource(mContext.getResources(), R.drawable.exit_text_bg);
			layoutWidth=b.getWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A width of 0 means no image width was found, so the window falls back to full width.
		if(layoutWidth==0){
			layoutWidth=WindowManager.LayoutParams.MATCH_PARENT;
		}
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width=layoutWidth;
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);
		titleText=(TextView) findViewById(R.id.update_title_text);
		msgText=(TextView)findViewById(R.id.update_msg_text);
	    quitBtn=(Button)findViewById(R.id.update_quit_btn);
		cancelBtn=(Button)findViewById(R.id.update_cancel_btn);
		quitBtn.setOnClickListener(suClickListener);
		cancelBtn.setOnClickListener(suClickListener);
	}
	View.OnClickListener suClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_quit_btn:
			// request the apk download
			CheckUpdateEvent event = new CheckUpdateEvent();
			event.setAction("com.lordanix.surfdeskfortv.action.home.download.apk");
			BusProvider.getEventBusInstance().post(event);
			// A non-null instance means the about page is live and can take the event directly;
			// otherwise the settings screen is opened, and it shows that page first.
			if(AboutFragment.getIntance()!=null){
				CheckUpdateEvent event1 = new CheckUpdateEvent();
				event1.setAction("com.lordanix.surfdeskfortv.activity.CheckUpdateFragment.hasupdate");
				Log.e("Utility.ACTION_SHOW_HAS_UPDATE", "com.lordanix.surfdeskfortv.activity.CheckUpdateFragment.hasupdate");
				BusProvider.getEventBusInstance().post(event1);
			}else{
				Intent mIntent=new Intent();
				mIntent.setClass(UpdateSubmitDialog.this, SettingActivity.class);
				startActivity(mIntent);
			}
			// Closes the prompt in both branches, after the events are posted.
			finish();
		break;
		case R.id.update_cancel_btn:
			finish();
		break;
		default:
		break;
		}				
	 }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The starting intent must carry this bundle; without it the getString calls are made on
		// null.
		Bundle mBundle = this.getIntent().getBundleExtra("bundle");
		softTitle = mBundle.getString("softTitle");
		softInfo = mBundle.getString("softInfo");
		// Must come before setContentView, because the platform rejects window features once
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_submit_dialog);
		SurfNewsApp.getIntance().addActivity(this);
		init(this);
		versionMsg();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		intance=null;
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bRet = false;
		switch (keyCode) {
		// Back closes the prompt and reports the key as handled; other keys get the default
		// handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			bRet = true;
			break;
		default:
			bRet = super.onKeyUp(keyCode, event);
			break;
		}
		return bRet;
	}
	public void versionMsg(){
		// The title is the passed software title followed by the update prompt string.
		titleText.setText(softTitle+mContext.getString(R.string.check_update_prompt));
		msgText.setText(softInfo);
		// Focus starts on the confirm button, so a remote's select key acts on it first.
		quitBtn.requestFocus();
	}
}
