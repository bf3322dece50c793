/*
 * Saves a view's drawing cache as a JPEG named after data, in a directory under external storage
 * that is created if needed. Returns the written file, or shows a toast and returns null when
 * anything throws.
 */
package it.brivinor.diariodietapunti;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import it.brivinor.tempandroidapp.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class ScreenshotUtility {

	public File drawImage(View v,Context c,String data) {
		File imageFile;
		try {
			v.setScrollContainer(false);
			v.setDrawingCacheEnabled(true);
			Bitmap b = v.getDrawingCache();
			String extStorageDirectory = Environment
					.getExternalStorageDirectory().toString();
			File dirDiario = new File(extStorageDirectory,	c.getResources().getString(R.string.diariodietapuntiDir));
			if (!dirDiario.exists()) {
				// mkdir makes only this one level, under the existing external storage root.
				dirDiario.mkdir();
			}
			// This is the same location as dirDiario; for example, data "diario" is written as
			// diario.jpg inside it.
			imageFile = new File(extStorageDirectory + "/" + dirDiario.getName(), data + ".jpg");
			// try-with-resources closes the stream even when compress or flush throws.
			try (FileOutputStream fos = new FileOutputStream(imageFile)) {
				b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
			}
		} catch (FileNotFoundException e) {
			Toast.makeText(c, c.getResources().getString(R.string.problema), Toast.LENGTH_LONG).show();
			imageFile = null;
		} catch (Exception e) {
			Toast.makeText(c, c.getResources().getString(R.string.problema), Toast.LENGTH_LONG).show();
			imageFile = null;
		}
        return imageFile;
	}
	
}
