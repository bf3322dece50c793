/*
 * Robolectric tests, run by AppRunner, of what the launch screen Main_project does on a first
 * start and on a later one. Each test gets its app state from App's static helpers (firstStart,
 * newAccount), then checks the screen, toasts and the database. Query results come back as text
 * and are compared with strings.
 */
package it.brivinor.jobs;

import static it.brivinor.host.App.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import it.brivinor.diariodietapunti.ActivityMainMenu;
import it.brivinor.diariodietapunti.InfoActivity;
import it.brivinor.diariodietapunti.Main_project;
import it.brivinor.host.AppRunner;
import it.brivinor.tempandroidapp.Activity_Test_ContentProvider;
import it.brivinor.tempandroidapp.R;

@RunWith(AppRunner.class)
public class FirstStartTest {

	/**
	 * The it-rIT qualifier runs the app with Italian resources and locale, and that is what makes
	 * the Italian food list the one imported.
	 */
	@Test
	@Config(qualifiers = "it-rIT")
	public void firstStartImportsTheItalianDatabaseAndShowsTheNoAccountScreen() throws Exception {
		Main_project main = firstStart();
		assertEquals(string(R.string.no_account), text(main, R.id.textAccount));
		assertEquals(View.VISIBLE, main.findViewById(R.id.user).getVisibility());
		// The OR counts a row once even when it matches both conditions, so the expected total is
		// of distinct rows.
		assertEquals("12", query("SELECT count(*) FROM foods WHERE foodname IN ('Pane','Pasta','Mela') OR obsoleto=0"));
		assertEquals("1", query("SELECT count(*) FROM foods WHERE foodname='Parmigiano'"));
		assertEquals("3", query("SELECT count(*) FROM categoryActivity"));
		assertEquals("1", query("SELECT count(*) FROM data_db"));
		// the columns the later code reads, made by the first start's own upgrade path
		query("SELECT obsoleto, priority, code_ean, updated, private, cod_ricetta, id_database FROM foods");
		query("SELECT psw, programma, modificato, ultima_sincronizzazione FROM account");
		// UNION ALL lets one statement require both columns in both diary and activity.
		query("SELECT id_database, sincro FROM diary UNION ALL SELECT id_database, sincro FROM activity");
	}

	@Test
	public void firstStartInTheUnitedStatesImportsTheEnglishFoods() throws Exception {
		// With no qualifiers, Robolectric's default en-US configuration applies, so the English
		// list is imported instead of the Italian one, as the 0 for Pane confirms.
		firstStart();
		assertEquals("1", query("SELECT count(*) FROM foods WHERE foodname='Bread'"));
		assertEquals("0", query("SELECT count(*) FROM foods WHERE foodname='Pane'"));
	}

	@Test
	public void infoMenuAndButtonOpenTheInfoScreen() throws Exception {
		Main_project main = firstStart();
		menu(main, R.id.info);
		opened(main, InfoActivity.class);
		main.openInfo(null);
		opened(main, InfoActivity.class);
		// a login needs both fields
		main.login(null);
		// With both fields empty the email message comes first, and the password message appears
		// only once an email is typed, so the email is checked before the password.
		assertEquals(string(R.string.insert_email), toast());
		type(main, R.id.user, "a@example.it");
		main.login(null);
		assertEquals(string(R.string.insertPsw), toast());
		// the content-provider test screen opens though no provider answers its query
		assertEquals("prova", text(org.robolectric.Robolectric.buildActivity(Activity_Test_ContentProvider.class).setup().get(), R.id.editContent));
	}

	@Test
	public void aSecondStartWithAnAccountGoesToTheMainMenu() throws Exception {
		ActivityMainMenu menu = newAccount("secondo.avvio@example.it");
		Main_project again = org.robolectric.Robolectric.buildActivity(Main_project.class).setup().get();
		it.brivinor.host.Device.settle();
		// The launch screen hands over to the main menu and finishes itself, so it is not left
		// beneath the menu.
		assertEquals(ActivityMainMenu.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue(again.isFinishing());
	}
}
