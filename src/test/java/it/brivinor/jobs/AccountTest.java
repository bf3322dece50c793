/*
 * Drives the account screens end to end: each test creates an account through the App helpers,
 * then taps buttons and menu items, types into fields and checks the toasts, texts and database
 * rows that follow. Each test passes its own label to mail. The open helper at the end taps a main
 * menu button and builds the screen it starts, and ActivityTest and DiaryTest reuse it.
 */
package it.brivinor.jobs;

import static it.brivinor.host.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import it.brivinor.diariodietapunti.*;
import it.brivinor.host.AppRunner;
import it.brivinor.host.Device;
import it.brivinor.service.AlarmService;
import it.brivinor.tempandroidapp.HelpBarCodeActivity;
import it.brivinor.tempandroidapp.R;

@RunWith(AppRunner.class)
public class AccountTest {

	@Test
	public void aNewAccountOpensTheMainMenuWithItsRangeAndTheFirstRunHelp() throws Exception {
		// newAccount's account is 80 kg and 180 cm, as the account screen test reads back; from it
		// the menu shows the range 22-26, 26 points available and no weight lost.
		ActivityMainMenu menu = newAccount(mail("nuovo"));
		assertEquals("Mario", query("SELECT name FROM account"));
		assertEquals(string(R.string.range) + " 22-26", text(menu, R.id.first_column));
		assertEquals(string(R.string.disp) + " 26", text(menu, R.id.second_column));
		assertEquals(string(R.string.pesoPerso) + " 0 " + string(R.string.kg), text(menu, R.id.footerText));
		// A first account also opens the info screen, which opened takes off the list of started
		// screens.
		opened(menu, InfoActivity.class);
		// the main menu's copy of the database stays in the app's own folder
		assertTrue(new File(menu.getFilesDir(), "points.db").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "points.db").exists());
	}

	@Test
	public void theAccountFormStopsAtTheFirstMissingField() throws Exception {
		Main_project start = firstStart();
		start.openCreateAccount(null);
		Add_account_First form = opened(start, Add_account_First.class);
		type(form, R.id.nome, "Mario");
		// The form checks its fields in order and toasts the first one missing: with only the name
		// typed it asks for the weight, and a weight of 0 is refused as invalid.
		menu(form, R.id.crea);
		assertEquals(string(R.string.insert_peso), toast());
		type(form, R.id.peso, "0");
		menu(form, R.id.crea);
		assertEquals(string(R.string.inserisci_peso_valido), toast());
		// Neither refusal wrote an account row.
		assertEquals("0", query("SELECT count(*) FROM account"));
	}

	@Test
	public void theMainMenuButtonsOpenTheirScreens() throws Exception {
		ActivityMainMenu menu = newAccount(mail("bottoni"));
		// buttons[i] must start screens[i]; the arrays are read in pairs, so a new button needs
		// its screen at the same index.
		int[] buttons = { R.id.calendario_bnt, R.id.diario_bnt, R.id.peso_bnt, R.id.aggiungi_alimento_bnt,
				R.id.calcolatrice_bnt, R.id.attivita_bnt, R.id.home_bnt, R.id.forum_bnt };
		Class<?>[] screens = { CalendarPesoActivity.class, DiaryFragmentActivity.class, AddPeso.class, Foods.class,
				Calculator.class, ActivityFragmentActivity.class, MainAccount.class, ActivityForum.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity removes the start it returns, so each pass of the loop sees
			// only its own button's screen.
			assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		}
		menu(menu, R.id.info);
		opened(menu, InfoActivity.class);
		menu(menu, R.id.search);
		opened(menu, ViewFoods.class);
	}

	@Test
	public void aLaterStartWarnsOfAnOldSyncAndShowsTheBarcodeHelpOnce() throws Exception {
		// Clears the starts newAccount left recorded, so the final null check sees only what the
		// later starts add.
		shadowOf(newAccount(mail("vecchio"))).clearNextStartedActivities();
		Calendar tenDaysAgo = Calendar.getInstance();
		tenDaysAgo.add(Calendar.DATE, -10);
		query("UPDATE account SET ultima_sincronizzazione=?", tenDaysAgo.getTimeInMillis());
		Context app = RuntimeEnvironment.getApplication();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// An alarm for AlarmService is set beforehand so the check after setup can show that a new
		// main menu cancels it.
		alarms.set(AlarmManager.RTC, 0, PendingIntent.getService(app, 0, new Intent(app, AlarmService.class), PendingIntent.FLAG_UPDATE_CURRENT));
		// A fresh main menu stands for a later start of the app; it warns of the ten-day-old sync
		// and opens the barcode help.
		ActivityMainMenu menu = Robolectric.buildActivity(ActivityMainMenu.class).setup().get();
		assertNull("the old alarm is cancelled", shadowOf(alarms).getNextScheduledAlarm());
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.mesSincro), shadowOf(warning).getMessage().toString());
		opened(menu, HelpBarCodeActivity.class);
		// A second start after the help was shown must record no new screen.
		Robolectric.buildActivity(ActivityMainMenu.class).setup();
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void aWeightOnALaterDayShowsTheWeightLost() throws Exception {
		ActivityMainMenu menu = newAccount(mail("peso"));
		AddPeso peso = open(menu, R.id.peso_bnt, AddPeso.class);
		peso.insertDate(null);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Tomorrow's date puts the new weight on a later day than the account's first one.
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		tap(date.getButton(Dialog.BUTTON_POSITIVE));
		// The weight is checked in order: empty is refused, then "." as not a number, then 77.5 is
		// saved and the screen finishes.
		menu(peso, R.id.addpeso);
		assertEquals(string(R.string.insertPeso), toast());
		type(peso, R.id.pesoAdd, ".");
		menu(peso, R.id.addpeso);
		assertEquals(string(R.string.inserisci_peso_valido), toast());
		type(peso, R.id.pesoAdd, "77.5");
		menu(peso, R.id.addpeso);
		assertEquals(string(R.string.pesoaggiornato), toast());
		assertTrue(peso.isFinishing());
		back(menu);
		// Back on the menu, the footer shows 80 - 77.5 = 2.50 kg lost, with two decimals.
		assertEquals(string(R.string.pesoPerso) + " 2.50 " + string(R.string.kg), text(menu, R.id.footerText));
	}

	@Test
	public void theAccountScreenShowsTheAccountAndSavesAChange() throws Exception {
		ActivityMainMenu menu = newAccount(mail("conto"));
		MainAccount account = open(menu, R.id.home_bnt, MainAccount.class);
		assertEquals("Mario", text(account, R.id.nomeAccountActivity));
		assertEquals("M", text(account, R.id.sessoAccountActivity));
		assertEquals("80.0", text(account, R.id.pesoAccountActivity));
		assertEquals("180.0", text(account, R.id.altezzaAccountActivity));
		assertEquals("22-26", text(account, R.id.rangeAccountActivity));
		assertEquals(string(R.string.dimangrimento), text(account, R.id.programmaAccount));
		account.modificaDati(account.findViewById(R.id.buttonModDati));
		Mod_account mod = opened(account, Mod_account.class);
		assertEquals("Mario", text(mod, R.id.nome));
		type(mod, R.id.nome, "Maria");
		type(mod, R.id.altezza, ".");
		// The edit form checks the height before the password: "." is refused first, then a
		// missing password is asked for; the test fills the password and its confirmation with the
		// same text.
		menu(mod, R.id.crea);
		assertEquals(string(R.string.inserisci_altezza_valido), toast());
		type(mod, R.id.altezza, "180");
		menu(mod, R.id.crea);
		assertEquals(string(R.string.insertPsw), toast());
		type(mod, R.id.psw, "nuova");
		type(mod, R.id.pswC, "nuova");
		menu(mod, R.id.crea);
		assertEquals(string(R.string.account_mod), toast());
		assertEquals("Maria", query("SELECT name FROM account"));
		// modificato becomes 1 once the change is saved.
		assertEquals("1", query("SELECT modificato FROM account"));
	}

	@Test
	public void aMissingWeightAndThenHeightAreAskedFor() throws Exception {
		ActivityMainMenu menu = newAccount(mail("prompt"));
		// Zeroing every stored weight leaves the menu without one, so returning to it opens the
		// weight prompt.
		query("UPDATE accountStory SET weight=0");
		back(menu);
		Mod_Peso_First peso = opened(menu, Mod_Peso_First.class);
		menu(peso, R.id.crea);
		assertEquals(string(R.string.insert_peso), toast());
		type(peso, R.id.peso, "79");
		menu(peso, R.id.crea);
		// After 79 is saved the prompt finishes, and the next return to the menu asks for the
		// height, which refuses 0 and takes 181.
		assertTrue(peso.isFinishing());
		back(menu);
		Mod_Altezza_First altezza = opened(menu, Mod_Altezza_First.class);
		type(altezza, R.id.altezza, "0");
		menu(altezza, R.id.crea);
		assertEquals(string(R.string.inserisci_altezza_valido), toast());
		type(altezza, R.id.altezza, "181");
		menu(altezza, R.id.crea);
		back(menu);
		assertEquals(string(R.string.range) + " 22-26", text(menu, R.id.first_column));
		// The range stays 22-26 with 79 kg and 181 cm, and the new height is stored in
		// accountStory.
		assertEquals("181", query("SELECT max(altezza) FROM accountStory"));
	}

	/** Taps a main menu button and builds the screen it opens. */
	static <T extends android.app.Activity> T open(ActivityMainMenu menu, int button, Class<T> screen) throws Exception {
		menu.findViewById(button).performClick();
		// The click only records the start; opened builds that screen, so callers get a live
		// activity of the asked type.
		return opened(menu, screen);
	}
}
