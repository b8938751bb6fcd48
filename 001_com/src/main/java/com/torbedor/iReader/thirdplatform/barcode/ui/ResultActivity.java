/*
 * Shows the text of a scan result on a full-screen page with a title bar. onCreate sets the window
 * flags and inflates the layout. initViews then fills the view fields and reads the "content"
 * extra. bindListeners attaches two handlers, and both of them just close the page.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.thirdplatform.barcode.widget.TitleTextView;

public class ResultActivity extends ActivityBase {
	public LinearLayout topLeftLayout;
	public LinearLayout topRightLayout;
	public TitleTextView titleView;
	public TextView contentText;
	public Button scanButton;
	public String content;

	public final void initViews() {
		topLeftLayout = (LinearLayout) findViewById(R.ViewId.public_top_left);
		topRightLayout = (LinearLayout) findViewById(R.ViewId.public_top_right);
		titleView = (TitleTextView) findViewById(R.ViewId.public_top_text_Id);
		contentText = (TextView) findViewById(R.ViewId.tv_qr_content);
		scanButton = (Button) findViewById(R.ViewId.btnScan);
		
		Intent i = getIntent();
		
		if(i != null)
		{
			// If the launching intent lacks the "content" extra, getStringExtra yields null and
			// content stays null.
			content = i.getStringExtra("content");
		}
		
		contentText.setText(content);
		titleView.setText(APP.getString(R.string.barcode_title_text));
		// INVISIBLE rather than GONE, so the empty right-hand slot still keeps its space in the
		// top bar.
		topRightLayout.setVisibility(View.INVISIBLE);
	}
	
	public final void bindListeners() {
		topLeftLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The scan button behaves exactly like the back area: it only finishes this activity.
		scanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so these two calls come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.barcode_result_act);
        
        // initViews must run before bindListeners, because bindListeners dereferences
        // topLeftLayout and scanButton, which initViews assigns.
        initViews();
        bindListeners();
    }
	
	
	@Override
	public Resources getResources() {
		// Every resource lookup made through this activity's getResources goes to the application
		// instance's Resources, not the activity's own.
		return IreaderApplication.getInstance().getResources();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
}
