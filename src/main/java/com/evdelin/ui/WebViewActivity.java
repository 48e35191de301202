package com.evdelin.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.asiainfo.ech.base.ioc.annotation.event.OnClick;
import com.evdelin.R;

/**
 * Shows a web page: extra "url" is the page, extra "title" the text of the title bar. Links open
 * in the same view.
 */
@ContentView(R.layout.activity_webview_layout)
public class WebViewActivity extends BaseActivity {

	@ViewInject(R.id.title_center)
	private TextView titleView;

	@ViewInject(R.id.web_view)
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a "title" extra the text is null, which leaves the title empty.
		titleView.setText(getIntent().getStringExtra("title"));
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links loading in this view rather than handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// Without a "url" extra the view stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@OnClick(R.id.title_left)
	public void onClick(View v) {
		finish();
	}
}
