/*
 * Covers the food diary and the food screens: adding foods to a day, removing them, the quantity
 * dialog, food reports, new foods, the points calculator, the search and barcode scans. addFood,
 * field and page are shared with ActivityTest: addFood goes through the diary's add screen and
 * expects it to close, field finds the add screen's food box, and page moves a pager to a position
 * and returns that page's view. Most checks read lists and totals from those page views and
 * database state through query.
 */
package it.brivinor.jobs;

import static it.brivinor.host.App.*;
import static it.brivinor.jobs.AccountTest.open;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import it.brivinor.adapter.CollectionPagerDiaryAdapter;
import it.brivinor.diariodietapunti.*;
import it.brivinor.host.AppRunner;
import it.brivinor.host.Device;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

@RunWith(AppRunner.class)
public class DiaryTest {

	@Test
	public void twoFoodsAddedToTodayShowInTheDiaryWithTheirTotal() throws Exception {
		ActivityMainMenu menu = newAccount(mail("diario"));
		DiaryFragmentActivity diary = open(menu, R.id.diario_bnt, DiaryFragmentActivity.class);
		// Bread 100 and Apple 2 total 8.0 points.
		addFood(diary, "Bread", "100");
		addFood(diary, "Apple", "2");
		back(diary);
		View page = page(diary, 50);
		ListView list = (ListView) page.findViewById(R.id.listViewDiary);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(string(R.string.totale) + " 8.0", ((TextView) page.findViewById(R.id.textViewTotDiary)).getText());
		View window = diary.getWindow().getDecorView();
		// Laying the window out at 480 x 800 gives the list a real size; a list of height 0 would
		// still have its rows but show none.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		assertTrue("the list has no room on the screen", list.getHeight() > 0);
		// another day has its own entries
		assertEquals(0, ((ListView) page(diary, 49).findViewById(R.id.listViewDiary)).getAdapter().getCount());
	}

	@Test
	public void aLongPressAndOkRemovesAnEntryAndQueuesItsServerId() throws Exception {
		ActivityMainMenu menu = newAccount(mail("rimuovi"));
		DiaryFragmentActivity diary = open(menu, R.id.diario_bnt, DiaryFragmentActivity.class);
		addFood(diary, "Bread", "50");
		addFood(diary, "Rice", "80");
		// A server id of 77 on the Rice entry gives its removal an id to queue.
		query("UPDATE diary SET id_database=77 WHERE foodId=(SELECT _id FROM foods WHERE foodname='Rice')");
		back(diary);
		ListView list = (ListView) page(diary, 50).findViewById(R.id.listViewDiary);
		// The test does not fix the row order, so Rice's row is found by name: 0 if the first row
		// is Rice, else 1.
		int rice = "Rice".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textViewNome)).getText()) ? 0 : 1;
		// The long-press listener is called directly with Rice's position; the view argument is
		// null and the id 0.
		list.getOnItemLongClickListener().onItemLongClick(list, null, rice, 0);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
		View page = page(diary, 50);
		assertEquals(1, ((ListView) page.findViewById(R.id.listViewDiary)).getAdapter().getCount());
		// Only Bread 50 g is left, worth 3.0, and the removed entry's id 77 is now in removediary.
		assertEquals(string(R.string.totale) + " 3.0", ((TextView) page.findViewById(R.id.textViewTotDiary)).getText());
		assertEquals("77", query("SELECT id_database FROM removediary"));
	}

	@Test
	public void theCalendarDialogOpensTheDiaryOfThatDay() throws Exception {
		ActivityMainMenu menu = newAccount(mail("giorno"));
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -3);
		DiaryFragmentActivity diary = open(menu, R.id.diario_bnt, DiaryFragmentActivity.class);
		ViewPager pager = (ViewPager) diary.findViewById(R.id.pager_diary);
		// Page 47 is three days before today's page 50, the same day the test computed; the
		// adapter's current day must match Utility.getCalendar(47, 0).
		pager.setCurrentItem(47);
		assertEquals(Utility.getCalendar(47, 0), ((CollectionPagerDiaryAdapter) pager.getAdapter()).getCurrentDay());
		menu(diary, R.id.aggiungicibo);
		DiaryAddFood add = opened(diary, DiaryAddFood.class);
		// The quantity is checked in order: empty gives misuraEmpty, "." gives
		// inserisci_num_valid, and 80 adds Pasta to the day three days back.
		pick(field(add), "Pasta");
		type(add, R.id.misuraNumDialog, "");
		tap(add.findViewById(R.id.dialogButtonOK));
		assertEquals(string(R.string.misuraEmpty), toast());
		type(add, R.id.misuraNumDialog, ".");
		tap(add.findViewById(R.id.dialogButtonOK));
		assertEquals(string(R.string.inserisci_num_valid), toast());
		type(add, R.id.misuraNumDialog, "80");
		tap(add.findViewById(R.id.dialogButtonOK));
		// Started with dataDiary set to that day's time, the diary opens on it, so its page 50
		// shows the one entry added through page 47.
		Intent fromCalendar = new Intent(menu, DiaryFragmentActivity.class).putExtra("dataDiary", day.getTimeInMillis());
		menu.startActivity(fromCalendar);
		DiaryFragmentActivity thatDay = opened(menu, DiaryFragmentActivity.class);
		assertEquals(1, ((ListView) page(thatDay, 50).findViewById(R.id.listViewDiary)).getAdapter().getCount());
	}

	@Test
	public void theQuantityDialogStepsTheAmountAndAHeldButtonStopsWhenReleased() throws Exception {
		ActivityMainMenu menu = newAccount(mail("quantita"));
		DiaryFragmentActivity diary = open(menu, R.id.diario_bnt, DiaryFragmentActivity.class);
		menu(diary, R.id.aggiungicibo);
		DiaryAddFood add = opened(diary, DiaryAddFood.class);
		// Advances the main looper 200 ms; by then the add screen has started ActivityInfoSegnala,
		// which opened takes off the list of started screens.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		opened(add, ActivityInfoSegnala.class);
		pick(field(add), "Bread");
		// Picking Bread fills in its default amount, 50.0.
		assertEquals("50.0", text(add, R.id.misuraNumDialog));
		// insertMisura(null) opens the quantity dialog, whose buttons change the add screen's
		// amount: plus steps 50 to 51, two minus steps give 49.
		add.insertMisura(null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		tap(dialog.findViewById(R.id.dialogButtonPiu));
		assertEquals("51.0", text(add, R.id.misuraNumDialog));
		tap(dialog.findViewById(R.id.dialogButtonMeno));
		tap(dialog.findViewById(R.id.dialogButtonMeno));
		assertEquals("49.0", text(add, R.id.misuraNumDialog));
		View meno = dialog.findViewById(R.id.dialogButtonMeno);
		meno.performLongClick();
		// A long press keeps stepping as the looper runs: 1100 ms of looper time makes 30 steps,
		// 49 down to 19.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("19.0", text(add, R.id.misuraNumDialog));
		meno.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		// Releasing the button stops the steps; 2000 ms more leaves 19.0.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals("19.0", text(add, R.id.misuraNumDialog));
		// a cleared field counts from 0
		type(add, R.id.misuraNumDialog, "");
		tap(dialog.findViewById(R.id.dialogButtonPiu));
		assertEquals("0.5", text(add, R.id.misuraNumDialog));
	}

	@Test
	public void aFoodReportReachesTheServerAndClosesTheScreen() throws Exception {
		server(true);
		ActivityMainMenu menu = newAccount(mail("segnala"));
		DiaryFragmentActivity diary = open(menu, R.id.diario_bnt, DiaryFragmentActivity.class);
		menu(diary, R.id.aggiungicibo);
		DiaryAddFood add = opened(diary, DiaryAddFood.class);
		pick(field(add), "Potatoes");
		// The report button opens SegnalaCibo for the picked food, which shows its name.
		add.findViewById(R.id.dialogButtonSegnala).performClick();
		SegnalaCibo report = opened(add, SegnalaCibo.class);
		assertEquals("Potatoes", text(report, R.id.nome_alimento_text));
		menu(report, R.id.segnala);
		assertEquals(string(R.string.inserisci_segnalazione), toast());
		type(report, R.id.segnalaTesto, "I punti sono sbagliati");
		// An empty report is refused; with text it is sent and the screen finishes.
		menu(report, R.id.segnala);
		assertEquals(string(R.string.segnalazione_inviata), toast());
		assertTrue(report.isFinishing());
		// a food that is no longer there can't be reported
		SegnalaCibo none = Robolectric.buildActivity(SegnalaCibo.class, new Intent().putExtra(SegnalaCibo.ARGKEY, 0L)).setup().get();
		// Id 0 finds no food, so the screen shows the general error toast and finishes at start.
		assertEquals(string(R.string.erroreGen), toast());
		assertTrue(none.isFinishing());
	}

	@Test
	public void aNewFoodIsSavedAfterTheSharingQuestion() throws Exception {
		ActivityMainMenu menu = newAccount(mail("cibo"));
		Foods foods = open(menu, R.id.aggiungi_alimento_bnt, Foods.class);
		type(foods, R.id.food, "Torta di mele");
		// A name alone is refused for the missing measure; points of "." are refused as invalid;
		// 4.5 is accepted and the sharing question follows.
		menu(foods, R.id.addfood);
		assertEquals(string(R.string.insertMeasure), toast());
		type(foods, R.id.measure, "fetta");
		type(foods, R.id.measureNum, "1");
		type(foods, R.id.point, ".");
		menu(foods, R.id.addfood);
		assertEquals(string(R.string.inserisci_num_valid), toast());
		type(foods, R.id.point, "4.5");
		menu(foods, R.id.addfood);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE));
		assertEquals(string(R.string.inserito), toast());
		// Answering no to sharing still saves the food, with private 1; the row joins measure,
		// amount (stored with a decimal), points and that flag.
		assertEquals("fetta|1.0|4.5|1", query("SELECT measure||'|'||measure_v||'|'||point||'|'||private FROM foods WHERE foodname='Torta di mele'"));
	}

	@Test
	public void theCalculatorGivesThePointsAndOpensTheNewFoodWithThem() throws Exception {
		ActivityMainMenu menu = newAccount(mail("calcola"));
		Calculator calc = open(menu, R.id.calcolatrice_bnt, Calculator.class);
		type(calc, R.id.kcal, "200");
		type(calc, R.id.grassi, "10");
		menu(calc, R.id.addfood);
		// Calories and fat without fibre are refused; with fibre 3 the points come to 4.0, shown
		// on the calculator and carried into the new food screen.
		assertEquals(string(R.string.inserisci_num_valid), toast());
		type(calc, R.id.fibre, "3");
		menu(calc, R.id.addfood);
		assertEquals(string(R.string.punti) + " 4.0", text(calc, R.id.puntiCalcolati));
		Foods foods = opened(calc, Foods.class);
		assertEquals("4.0", text(foods, R.id.point));
	}

	@Test
	public void theFoodSearchListsTheMatchingFoodsWithTheirPoints() throws Exception {
		ActivityMainMenu menu = newAccount(mail("cerca"));
		menu(menu, R.id.search);
		ViewFoods search = opened(menu, ViewFoods.class);
		// Typing "pa" filters the list; the match can lie anywhere in the name, as "Wholemeal
		// pasta" shows.
		type(search, R.id.cerca, "pa");
		ListView list = (ListView) search.findViewById(R.id.listaCibi);
		// A set compares which foods match, not their order; each entry joins name, amount with
		// unit and points.
		Set<String> rows = new HashSet<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.textViewNome)).getText() + " "
					+ ((TextView) row.findViewById(R.id.textViewMisura)).getText() + " "
					+ ((TextView) row.findViewById(R.id.textViewPunti)).getText());
		}
		assertEquals(Set.of("Pasta 80.0 g 6.0", "Wholemeal pasta 80.0 g 5.0", "Parmesan 30.0 g 3.0"), rows);
	}

	@Test
	public void anUnknownBarcodeIsAssociatedAndTheNextScanAddsThatFood() throws Exception {
		ActivityMainMenu menu = newAccount(mail("barcode"));
		// Clears the starts newAccount left, so the scan intent is the next one recorded.
		shadowOf(menu).clearNextStartedActivities();
		menu(menu, R.id.barcode);
		Intent scan = shadowOf(menu).getNextStartedActivityForResult().intent;
		assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
		// The scanner's answer is fed back through receiveResult with the code under SCAN_RESULT.
		shadowOf(menu).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "8001234567890"));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.barcodeNopresent), shadowOf(ask).getMessage().toString());
		// An unknown code brings a question; yes opens the screen that links the code to a food.
		tap(ask.getButton(Dialog.BUTTON_POSITIVE));
		AssociaAlimentoBarCode associa = opened(menu, AssociaAlimentoBarCode.class);
		menu(associa, R.id.save);
		// Saving with no food chosen is refused with cibo_diary; once Plain yogurt is picked the
		// link is saved.
		assertEquals(string(R.string.cibo_diary), toast());
		pick((AutoCompleteTextView) associa.findViewById(R.id.ciboBarcode), "Plain yogurt");
		menu(associa, R.id.save);
		assertEquals(string(R.string.inserito), toast());
		long yogurt = Long.parseLong(query("SELECT _id FROM foods WHERE foodname='Plain yogurt'"));
		// The lookup is given the id one below the yogurt's, and its first result must carry the
		// scanned code.
		assertEquals("8001234567890", DBUtility.getInstance(menu).getHelperSql().getCibiLastFromId(true, "" + (yogurt - 1)).get(0).getCod_ean());

		menu(menu, R.id.barcode);
		// A second scan of the same code skips the question: the diary and its add screen start
		// with the yogurt filled in, and OK adds it.
		shadowOf(menu).receiveResult(shadowOf(menu).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("SCAN_RESULT", "8001234567890"));
		DiaryAddFood add = opened(menu, DiaryAddFood.class);
		assertEquals(DiaryFragmentActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Plain yogurt", field(add).getText().toString());
		tap(add.findViewById(R.id.dialogButtonOK));
		assertEquals(string(R.string.addok), toast());
	}

	/** Adds a food to the diary's shown day through its add screen. */
	static void addFood(DiaryFragmentActivity diary, String food, String quantity) throws Exception {
		// Starting from the diary's menu sends the food to the day the diary shows.
		menu(diary, R.id.aggiungicibo);
		DiaryAddFood add = opened(diary, DiaryAddFood.class);
		pick(field(add), food);
		type(add, R.id.misuraNumDialog, quantity);
		tap(add.findViewById(R.id.dialogButtonOK));
		assertEquals(string(R.string.addok), toast());
		// A successful add finishes the add screen.
		assertTrue(add.isFinishing());
	}

	static AutoCompleteTextView field(DiaryAddFood add) {
		// The food box is found as the first child of the linearProgressBar layout rather than by
		// its own id.
		return (AutoCompleteTextView) ((android.view.ViewGroup) add.findViewById(R.id.linearProgressBar)).getChildAt(0);
	}

	/** The view of a pager's page. */
	static View page(Activity pagerScreen, int position) {
		// The pager id follows the screen's type; any screen other than the diary and the calendar
		// is taken for the activity screen.
		int id = pagerScreen instanceof DiaryFragmentActivity ? R.id.pager_diary
				: pagerScreen instanceof CalendarPesoActivity ? R.id.pager_calendar : R.id.pager_activity;
		ViewPager pager = (ViewPager) pagerScreen.findViewById(id);
		pager.setCurrentItem(position);
		// Idling the main looper after the move lets the pager attach that position's fragment, so
		// it has a view.
		shadowOf(Looper.getMainLooper()).idle();
		// The adapter returns the fragment for the position, and its view is the page.
		return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
	}
}
