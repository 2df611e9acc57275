/*
 * Starts the news service once the device finishes booting, after logging each broadcast it
 * receives.
 */
package com.lordanix.surfnewsfortv.common.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordanix.surfnewsfortv.common.services.SurfNewsService;
import com.lordanix.surfnewsfortv.utils.LogUtils;

public class BootReceiver extends BroadcastReceiver {
     private static final String TAG = BootReceiver.class.getSimpleName();
     private static final String BOOTS = "android.intent.action.BOOT_COMPLETED";
	
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtils.LOGI(TAG, "enter onReceive");
		// A null intent is ignored, and any action other than boot completed is only logged.
		if(intent!=null){
			String action = intent.getAction();
			LogUtils.LOGI(TAG, "enter action "+action);
			LogUtils.putLog(context,"BootReceiver ==== enter action "+action);
        	if(BOOTS.equals(action)){
        		// This is an explicit intent to the service class, so creating the service
        		// triggers its software-update check.
        		Intent service = new Intent(context,SurfNewsService.class);
            	context.startService(service);
        	}
		}
		
	}
	
}
