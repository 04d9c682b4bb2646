/*
 * Turns a TextView into a countdown display driven by a CountDownTool built for the given time.
 * The constructor saves the view's current text and registers callbacks that disable the view on
 * start, show the remaining seconds on each tick, and restore the saved text, size, colour and
 * clickability on end. start and stop only forward to the tool. Colours are looked up by resource
 * name through getResourceId each time a callback runs.
 */
package com.zalrinex.sdk.framework.view.common;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.zalrinex.sdk.framework.model.CountDownTool;

public class CountDownView{

    private CountDownTool countDownTool;

    public CountDownView(final TextView textView, final int time, final Activity activity){


        // Captured before any tick overwrites the text, so onEnd can put the original label back.
        final CharSequence buttonText = textView.getText();
        countDownTool = new CountDownTool(time);

        countDownTool.setFeedBack(new CountDownTool.CountDownFeedBack() {
            public void onTick(int second){
                // A tick reporting 42 shows "42s".
                textView.setText(second + "s");
                textView.setTextColor(activity.getResources().getColor(getResourceId("maya_countdown_number","color",activity)));
            }

            public void onStart(){
                textView.setEnabled(false);
                textView.setClickable(false);
            }
            public void onEnd(){
                textView.setText(buttonText);
                // setTextSize(float) takes scaled pixels, so the label comes back at 10 sp
                // whatever its size was before.
                textView.setTextSize(10.0f);
                textView.setTextColor(activity.getResources().getColor(getResourceId("maya_login_text_black","color",activity)));
                textView.setEnabled(true);
                textView.setClickable(true);
            }
        });

    }


    public void start(){
        countDownTool.start();
    }

    public void stop(){
        countDownTool.cancel();
    }


    /**
     * Looks the name up in the activity's own package; getIdentifier gives 0 when nothing matches,
     * and a thrown exception also leaves 0 as the result.
     */
    private int getResourceId(String name, String type,Activity activity) {
        int id = 0;
        try {
            id = activity.getResources().getIdentifier(name, type, activity.getPackageName());
        }catch(Exception e){
            e.printStackTrace();
            Log.d("CountDownView", "资源未找到："+"name="+name+"_type="+type);
        }
        return id;
    }
}
