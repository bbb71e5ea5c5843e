/*
 * Shows a running-service detail screen with a floating button that expands into a toolbar. The
 * front button opens the toolbar, the button inside it closes it, and back closes an open toolbar
 * before leaving.
 */
package id.co.seldalor.transport.driver.activity;

import android.os.Bundle;
import android.view.View;

import com.github.fafaldo.fabtoolbar.widget.FABToolbarLayout;

import id.co.seldalor.transport.driver.R;
import id.co.seldalor.transport.driver.additional.ParentActivity;

public class ActivityDetailLayananTaken extends ParentActivity {
    private View fabDepan;
    private View fabll;
    private FABToolbarLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_detail_layanan);
        setJudul("Detail Layanan Berjalan");
        layout=(FABToolbarLayout)findViewById(R.id.fabtoolbar);
        fabDepan=findViewById(R.id.fabtoolbar_fab);
        // The button inside the toolbar; onBackPressed uses its visibility to decide whether the
        // toolbar is open.
        fabll=findViewById(R.id.FB_fabtoolbar_fab);
        fabDepan.setOnClickListener(FABDEPAN);
        fabll.setOnClickListener(FABLL);
    }
    @Override
    public void onBackPressed(){
        // Back closes an open toolbar first; with the toolbar closed it leaves the screen.
        if (fabll.getVisibility() == View.VISIBLE)
            layout.hide();
        else
            super.onBackPressed();
    }
    /**
     * Expands the floating button into the toolbar.
     */
    View.OnClickListener FABDEPAN=  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            layout.show();
        }
        };
    /**
     * Collapses the toolbar back into the floating button.
     */
    View.OnClickListener FABLL=  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            layout.hide();
        }
    };
}
