/*
 * Shows the point reward screen: onCreate only sets the activity_point_reward layout and the title
 * through ParentActivity's setContent and setJudul.
 */
package id.co.seldalor.transport.driver.activity;

import android.os.Bundle;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.ParentActivity;

public class ActivityPointReward extends ParentActivity {

    private static final String TAG = ActivityPointReward.class.getSimpleName();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_point_reward);
        setJudul("Point Reward");
    }
}
