/*
 * Settings panel with one button that toggles news autoplay. A click flips isAutoplay, and the
 * handler stores the new value through Utility, reads it back and switches the button between its
 * on and off backgrounds. Gaining focus on the button posts a SetFacEvent on the event bus.
 */
package com.lordanix.surfnewsfortv.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lordanix.surfnewsfortv.R;
import com.lordanix.surfnewsfortv.beans.events.SetFacEvent;
import com.lordanix.surfnewsfortv.common.provider.BusProvider;
import com.lordanix.surfnewsfortv.utils.Utility;

public class NewsSetFragment extends BaseFragment implements View.OnFocusChangeListener,View.OnClickListener{

    private static final String TAG = NewsSetFragment.class.getSimpleName();
    /**
     * The only message this handler acts on; any other code falls through to the default case.
     */
    private static final int CHANGE_NEWS_VOICE = 2064;
    private Button newsPlayBtn;
    private Context mContext;
    private boolean isAutoplay;
    
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_NEWS_VOICE:
                    // The value is read back after saving, so the button reflects what Utility
                    // stored rather than only the in-memory flip.
                    Utility.setAutoplayNews(mContext, isAutoplay);
                    isAutoplay = Utility.getAutoplayNews(mContext);
                  
                    setAutoplay();
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    
    /** 初始化视图*/
    private void initView(View layout){
        newsPlayBtn = (Button)layout.findViewById(R.id.news_play_btn);
        newsPlayBtn.setOnFocusChangeListener(this);
        newsPlayBtn.setOnClickListener(this);

    }
    
    private void setAutoplay()
    {
        if(isAutoplay)
            newsPlayBtn.setBackgroundResource(R.drawable.news_play_on);
        else
            newsPlayBtn.setBackgroundResource(R.drawable.news_play_off);
    }
    
    @Override
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.news_play_btn:
                // The flag flips at once, but saving and redrawing run in the handler after
                // onClick returns.
                isAutoplay = !isAutoplay;
                mHandler.sendEmptyMessage(CHANGE_NEWS_VOICE);
                break;
            default:break;
        }
        
    }

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        if(mContext == null){
            return super.onCreateView(inflater, container, savedInstanceState);
        }else{
            View rootView = inflater.inflate(R.layout.news_set_fragment, container, false);
            initView(rootView);
            // The button starts from the stored setting, so it matches before any click.
            isAutoplay = Utility.getAutoplayNews(mContext);
            setAutoplay();
            return rootView;
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
       // Only gaining focus posts an event; losing focus posts nothing. The action string is
       // passed as given for subscribers to match.
       if(hasFocus)
       {
           SetFacEvent event = new SetFacEvent();
           event.setSetFacus(true);
           event.setAction("com.lordanix.surfdeskfortv.activity.SettingActivity.focuschange");
           BusProvider.getEventBusInstance().post(event);
       }
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
}
