package it.brivinor.tempandroidapp;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import it.brivinor.utils.DBUtility;

import java.util.Calendar;
import java.util.Date;

public class Activity_Test_ContentProvider extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activity__test__content_provider);
		
		final TextView testo=(TextView)findViewById(R.id.editContent);
		testo.setText("prova");
		
		Calendar c1 = Calendar.getInstance();
		// set dummy date
		c1.set(Calendar.YEAR,2013);
		c1.set(Calendar.MONTH, Calendar.NOVEMBER);
		c1.set(Calendar.DAY_OF_MONTH, 14);
		c1.set(Calendar.SECOND, 0);
		c1.set(Calendar.MILLISECOND, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.HOUR_OF_DAY, 0);
		DBUtility.getInstance(this).getHelperSql().getDiaryFromDate(true, c1.getTime());
		
		//leggo uri
		Uri uri=Uri.parse("fsdfsdf");
		
		//provo type content
		getContentResolver().getType(uri);
		
		//chiedo cursor al content provider
		Cursor c=getContentResolver().query(uri, new String[]{"date"}, null, null, null);
		
		//verifico il cursore: nessun provider risponde a un uri senza autorità
		if (c != null) {
			while (c.moveToNext()){
				Date d=new Date(c.getLong(c.getColumnIndex("date")));
				testo.setText(d.toString());
			}
			c.close();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity__test__content, menu);
		return true;
	}

}
