package id.co.seldalor.transport.driver.additional;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import id.co.seldalor.transport.driver.R;

/**
 * Base of the screens that sit under the app's title bar: setContent puts the screen's layout
 * below the bar, setJudul sets its title, and a tap on iv_back or left finishes the screen
 * unless the screen sets its own listener.
 */
public class ParentActivity extends BaseActivity {

    protected ImageView iv_back;
    protected View left;

    protected String s(int resString) {
        return getString(resString);
    }

    public void setContent(int layout) {
        setContentView(R.layout.title_bar_content);
        getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.content_frame), true);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        left = findViewById(R.id.left);
        View.OnClickListener back = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                aa.finishThis();
            }
        };
        iv_back.setOnClickListener(back);
        left.setOnClickListener(back);
    }

    public void setJudul(String judul) {
        ((TextView) findViewById(R.id.tv_judul)).setText(judul);
    }
}
