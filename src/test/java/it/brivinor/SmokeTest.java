package it.brivinor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import it.brivinor.diariodietapunti.Main_project;
import it.brivinor.host.AppRunner;
import it.brivinor.host.Device;
import it.brivinor.tempandroidapp.R;

@RunWith(AppRunner.class)
public class SmokeTest {
	@Test
	public void start() throws Exception {
		Device.prepare();
		Main_project a = Robolectric.buildActivity(Main_project.class).setup().get();
		Device.settle();
		TextView t = (TextView) a.findViewById(R.id.textAccount);
		assertNotNull(t);
		System.out.println("TEXT " + t.getText());
	}
}
