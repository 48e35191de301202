/*
 * Shows a static about-us page: it hides the right title button, sets the title text and closes
 * when the left title button is tapped.
 */
package com.evdelin.ui.set;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;

/**
 * @ClassName: AboutUSActivity
 * @Description: 关于我们
 *
 */
@ContentView(R.layout.activity_set_about_us_layout)
public class AboutUSActivity extends BaseActivity {
    private static final String TAG = AboutUSActivity.class.getSimpleName();
    @ViewInject(R.id.title_right)
    private Button rightBtn;
    @ViewInject(R.id.title_center)
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The injected views are used right after super.onCreate, so they must already be bound by
        // then.
        super.onCreate(savedInstanceState);
        rightBtn.setVisibility(View.GONE);
        title.setText(R.string.about_us);
    }

    /**
     * Only the left title button is bound, so the switch has a single case.
     */
    @OnClick({R.id.title_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }

    }
}
