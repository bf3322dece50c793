package it.brivinor.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import android.support.v4.widget.CursorAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.android.controller.ActivityController;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import it.brivinor.diariodietapunti.ActivityMainMenu;
import it.brivinor.diariodietapunti.Add_account_First;
import it.brivinor.diariodietapunti.Main_project;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;

/**
 * What a user does on the app's screens, for the tests: start it, fill fields, tap buttons and
 * menu items, follow the screen that opens, read the toast; and the server replacement's state.
 */
public final class App {

	private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
	private static final long RUN = System.currentTimeMillis();

	private App() {
	}

	/** The launcher on a new phone, run to the end of its first-start work. */
	public static Main_project firstStart() throws Exception {
		controllers.clear();
		Device.prepare();
		Main_project main = Robolectric.buildActivity(Main_project.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		Device.settle();
		return main;
	}

	/** An email address that no earlier run gave the server replacement. */
	public static String mail(String name) {
		return name + "." + RUN + "@example.it";
	}

	/** A new phone with a new account (man, 80 kg, 180 cm, weight loss): the main menu it opens. */
	public static ActivityMainMenu newAccount(String email) throws Exception {
		Main_project start = firstStart();
		start.openCreateAccount(null);
		Add_account_First form = opened(start, Add_account_First.class);
		type(form, R.id.nome, "Mario");
		type(form, R.id.email, email);
		type(form, R.id.peso, "80");
		type(form, R.id.altezza, "180");
		type(form, R.id.psw, "segreta");
		type(form, R.id.pswC, "segreta");
		((Spinner) form.findViewById(R.id.sessoAccount)).setSelection(1);
		((Spinner) form.findViewById(R.id.programmaAccount)).setSelection(1);
		form.insertDate(null);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		date.updateDate(1980, 4, 10);
		tap(date.getButton(Dialog.BUTTON_POSITIVE));
		menu(form, R.id.crea);
		return opened(form, ActivityMainMenu.class);
	}

	/** Builds the screen that the last tap opened, after checking which one it is. */
	public static <T extends Activity> T opened(Activity from, Class<T> screen) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen opened, last toast: " + toast(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		controllers.put(controller.get(), controller);
		Device.settle();
		return controller.get();
	}

	/** The user comes back to a screen that another one covered. */
	public static void back(Activity a) throws Exception {
		controllers.get(a).pause().resume();
		Device.settle();
	}

	/** The screen is made again, as when the phone is turned: the new one. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T turn(T a) throws Exception {
		ActivityController<T> controller = (ActivityController<T>) controllers.remove(a);
		controller.recreate();
		controllers.put(controller.get(), controller);
		Device.settle();
		return controller.get();
	}

	/** Picks the food whose name starts with text in a food field, as a tap on the first suggestion. */
	public static void pick(AutoCompleteTextView field, String text) throws Exception {
		CursorAdapter adapter = (CursorAdapter) field.getAdapter();
		AtomicBoolean filtered = new AtomicBoolean();
		adapter.getFilter().filter(text, count -> filtered.set(true));
		for (int i = 0; i < 500 && !filtered.get(); i++) {
			Device.settle();
			Thread.sleep(10);
		}
		ListView list = new ListView(field.getContext());
		list.setAdapter(adapter);
		field.getOnItemClickListener().onItemClick(list, null, 0, adapter.getItemId(0));
		Device.settle();
	}

	public static void menu(Activity a, int itemId) throws Exception {
		shadowOf(a).clickMenuItem(itemId);
		Device.settle();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static void tap(View v) throws Exception {
		v.performClick();
		Device.settle();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/** One value of a query on the app's database. */
	public static String query(String sql, Object... args) {
		String[] values = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			values[i] = String.valueOf(args[i]);
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication()
				.getDatabasePath("points.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		try (Cursor c = db.rawQuery(sql, values)) {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			db.close();
		}
	}

	/** The same phone after the app was removed and installed again: no data, no settings. */
	public static Main_project freshInstall() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		DBUtility.getInstance(app).destroy();
		app.deleteDatabase("points.db");
		return firstStart();
	}

	/** What the server replacement answers to a form posted to one of its pages. */
	public static String post(String page, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://sync.example/server/" + page).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Starts or stops the server replacement. */
	public static void server(boolean up) throws Exception {
		boolean listening;
		try (Socket s = new Socket("127.0.0.1", 80)) {
			listening = true;
		} catch (Exception e) {
			listening = false;
		}
		if (listening != up) {
			Process p = new ProcessBuilder("bash", System.getProperty("stubs.server"), up ? "start" : "stop").inheritIO().start();
			assertEquals(0, p.waitFor());
		}
	}
}
