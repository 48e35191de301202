/*
 * Opens a PDF stored on the device, built from the "filePath" directory and "fileName" extras of
 * the Intent, in a PDFView with swiping on and the minimap off; any exception while loading is
 * only printed.
 */
package com.evdelin.ui.destination;

import android.os.Bundle;

import com.asiainfo.ech.base.BaseActivity;
import com.asiainfo.ech.base.ioc.annotation.ContentView;
import com.asiainfo.ech.base.ioc.annotation.ViewInject;
import com.joanzapata.pdfview.PDFView;
import com.evdelin.R;

import java.io.File;

@ContentView(R.layout.activity_pdfview_layout)
public class PdfViewActivity extends BaseActivity{

	@ViewInject(R.id.pdf_view)
	private PDFView pdfView;

	private String filePath;
	private String fileName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		filePath = getIntent().getStringExtra("filePath");
		fileName = getIntent().getStringExtra("fileName");
		try {
			File file = new File(filePath, fileName);
			pdfView.fromFile(file).enableSwipe(true).showMinimap(false).load();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
