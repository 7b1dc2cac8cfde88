/*
 * Each instance registers with ActivityCollector from onCreate until onDestroy, and a network
 * prompt is shown on each resume while MyApp reports no network. The getter and setter pairs read
 * and write fields held on the shared MyApp object, so every subclass sees the same values for as
 * long as that application object lives. isFastClick gives a one-second click debounce.
 */
package com.briverel.kids_dr.ui.base;

import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.briverel.kids_dr.MyApp;
import com.briverel.kids_dr.utils.ActivityCollector;

public class BaseActivity extends AppCompatActivity {
    /**
     * Starts at 0, so the first isFastClick call always sees a large gap and returns false.
     */
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added after super.onCreate and removed in onDestroy, so the collector only holds
        // activities that have been created and not yet destroyed.
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so returning to any subclass screen while offline shows the
        // dialog again.
        if (! ((MyApp)getApplication()).isHasNetwork()){
            ((MyApp)getApplication()).showNetworkDialog();
        }
    }

    public String getAccessToken(){
        MyApp app = (MyApp)getApplication();
        // Only log whether a token is present, never its value
        Log.d("TokenInterceptor", "getAccessToken = " + (app.access_token == null ? "null" : "***"));
        return app.access_token;
    }

    public void setAccessToken(String token){
        MyApp app = (MyApp)getApplication();
        app.access_token = token;
    }


    public String getBotId(){
        MyApp app = (MyApp)getApplication();
        Log.d("TokenInterceptor", "getBotId = " + app.bot_id);
        return app.bot_id;
    }

    public void setBotId(String id){
        MyApp app = (MyApp)getApplication();
        app.bot_id = id;
    }


    public String getOutputVoiceId(){
        MyApp app = (MyApp)getApplication();
        Log.d("TokenInterceptor", "getOutputVoiceId = " + app.output_voice_id);
        return app.output_voice_id;
    }

    public void setOutputVoiceId(String id){
        MyApp app = (MyApp)getApplication();
        app.output_voice_id = id;
    }

    public String getConversationId(){
        MyApp app = (MyApp)getApplication();
        Log.d("TokenInterceptor", "getConversationId = " + app.conversation_id);
        return app.conversation_id;
    }

    public void setConversationId(String id){
        MyApp app = (MyApp)getApplication();
        app.conversation_id = id;
    }

    /**
     * The log label reads getUserId even though the method is named getUserId_2.
     */
    public String getUserId_2(){
        MyApp app = (MyApp)getApplication();
        Log.d("TokenInterceptor", "getUserId = " + app.user_id);
        return app.user_id;
    }

    public void setUserId(String id){
        MyApp app = (MyApp)getApplication();
        app.user_id = id;
    }

    public String getVoiceName(){
        MyApp app = (MyApp)getApplication();
        Log.d("TokenInterceptor", "getVoiceName = " + app.voice_name);
        return app.voice_name;
    }

    public void setVoiceName(String name){
        Log.d("TokenInterceptor", "setVoiceName = " + name);
        MyApp app = (MyApp)getApplication();
        app.voice_name = name;
    }

    public String getLanguages(){
        MyApp app = (MyApp)getApplication();
        Log.d("TokenInterceptor", "getLanguages = " + app.languages);
        return app.languages;
    }

    public void setLanguages(String languages){
        Log.d("TokenInterceptor", "setLanguages = " + languages);
        MyApp app = (MyApp)getApplication();
        app.languages = languages;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }

    /**
     * Returns true when less than 1000 ms have passed since the last accepted click. For example,
     * clicks at 5000, 5600 and 6100 ms return false, true and false.
     */
    public boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) < 1000) {
            flag = true;
        } else {
            // Only an accepted click moves lastClickTime, so rejected clicks do not extend the
            // window.
            lastClickTime = currentClickTime;
            flag = false;
        }
        return flag;
    }

}
