package id.co.seldalor.transport.driver.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Plain base of the screens that need none of the shared helpers.
 */
public class ActivityRootBase extends AppCompatActivity {
}
