/*
 * Maps PrivacyActivity's slide switch to powerState, 1 for on and 0 for off. While
 * activity.suppressSwitchEvent is true, that value is also sent to activity.updatePower as a
 * string.
 */
package com.bralerio.activities;

import com.bralerio.customview.SlideSwitch;

/** 开关监听 */
class PrivacySwitchListener implements SlideSwitch.OnSlideSwitchListener {
    
    final PrivacyActivity activity;
    
    PrivacySwitchListener(PrivacyActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSwitchOn() {
        // powerState changes even when no update is sent. Exceptions from updatePower are printed
        // and swallowed, so powerState keeps the new value.
        activity.powerState = 1;
        if(activity.suppressSwitchEvent){
            try{
                activity.updatePower(activity.powerState +"");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
    
    @Override
    public void onSwitchOff() {
        // Mirrors onSwitchOn, and here the state is sent as "0".
        activity.powerState = 0;
        if(activity.suppressSwitchEvent){
            try{
                activity.updatePower(activity.powerState +"");
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
}
