/*
 * Shows a toast whose view is inflated from the toast_custom layout. The constructor inflates it
 * and keeps its toast_text TextView, so the text setters and show methods work right after
 * construction. showToast sets the text and shows it with the short duration.
 */
package com.lordanix.surfnewsfortv.ui.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordanix.surfnewsfortv.R;

public class ToastCustom extends Toast {

	private final static String TAG = ToastCustom.class.getSimpleName();
	
	private Context mContext;
	private TextView toastText;
	private LayoutInflater mInflater;
	
	public ToastCustom(Context context) {
		super(context);
		
		init(context);
	}
	
	private void init(Context context){
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// With a null root, the layout_ attributes on the XML root element are not applied.
		View toastView = mInflater.inflate(R.layout.toast_custom, null);
		toastText = (TextView) toastView.findViewById(R.id.toast_text);
		setView(toastView);
	}
	
	public void setToastText(int res){
		toastText.setText(res);
	}
	
	public void setToastText(String msg){
		toastText.setText(msg);
	}
	
	/**
	 * The duration is set on each call, so the most recent show method decides how long the toast
	 * stays.
	 */
	public void showLong(){
		setDuration(Toast.LENGTH_LONG);
		show();
	}
	
	public void showShort(){
		setDuration(Toast.LENGTH_SHORT);
		show();
	}
	
	public void showToast(int res){
		setToastText(res);
		showShort();
	}
	
	public void showToast(String msg){
		setToastText(msg);
		showShort();
	}
}
