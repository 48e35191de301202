// Stand-in for android-pdfview's PDFView (com.joanzapata.pdfview), a PDF renderer, written from the app's calls.
package com.joanzapata.pdfview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Shows which PDF file it was given: load() opens the file, checks its %PDF header and shows its
 * name and size, instead of drawing its pages (so swiping and the minimap have nothing to act on).
 */
public class PDFView extends TextView {

	/**
	 * A TextView only in this stub; android-pdfview's PDFView is a SurfaceView without setText.
	 */
	public PDFView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Configurator fromFile(File file) {
		return new Configurator(file);
	}

	public class Configurator {
		private final File file;
		private boolean enableSwipe = true;
		private boolean showMinimap;

		private Configurator(File file) {
			this.file = file;
		}

		public Configurator enableSwipe(boolean enableSwipe) {
			this.enableSwipe = enableSwipe;
			return this;
		}

		public Configurator showMinimap(boolean showMinimap) {
			this.showMinimap = showMinimap;
			return this;
		}

		/**
		 * Throws IllegalArgumentException when the file cannot be read or is not a PDF.
		 */
		public void load() {
			byte[] header = new byte[5];
			int read;
			try {
				FileInputStream in = new FileInputStream(file);
				try {
					read = in.read(header);
				} finally {
					in.close();
				}
			} catch (IOException e) {
				throw new IllegalArgumentException("cannot open " + file, e);
			}
			if (read < 5 || !new String(header, 0, 5).equals("%PDF-")) {
				throw new IllegalArgumentException("not a PDF: " + file);
			}
			setText(file.getName() + "\n" + String.format(Locale.US, "%.2f M (%d B)", file.length() / 1024f / 1024f, file.length()));
		}
	}
}
