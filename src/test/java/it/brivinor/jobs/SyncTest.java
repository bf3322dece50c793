/*
 * Robolectric tests of the app's network paths: sync, login on a new install, the password
 * reminder, a missing password, an email already in use, the forum page, and how failures are
 * reported. Each test calls server(true), makes an account with newAccount and starts syncs
 * through sync(). It then checks toasts and dialogs, the local tables through query() and the
 * server's own data through post(). Tests that call server(false) call server(true) again in a
 * finally block, so later tests do not run without it.
 */
package it.brivinor.jobs;

import static it.brivinor.host.App.*;
import static it.brivinor.jobs.AccountTest.open;
import static it.brivinor.jobs.ActivityTest.addActivity;
import static it.brivinor.jobs.DiaryTest.addFood;
import static it.brivinor.jobs.DiaryTest.page;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;

import it.brivinor.data.SaveDataFoodsSQLHelper;
import it.brivinor.diariodietapunti.*;
import it.brivinor.host.AppRunner;
import it.brivinor.host.Device;
import it.brivinor.tempandroidapp.R;
import it.brivinor.utils.DBUtility;
import it.brivinor.utils.Utility;

@RunWith(AppRunner.class)
public class SyncTest {

	@Test
	public void syncGivesServerIdsAndALoginOnANewInstallRecoversEverything() throws Exception {
		server(true);
		ActivityMainMenu menu = newAccount(mail("sincro"));
		sync(menu);
		// The success toast may carry further lines, so only its first line is compared.
		assertEquals(string(R.string.sincroOK), toast().split("\n")[0]);
		String account = query("SELECT id_database FROM account");
		assertNotNull(account);
		// After the first sync every food, the starting ones included, must carry a server id.
		assertEquals("0", query("SELECT count(*) FROM foods WHERE id_database IS NULL"));

		DiaryFragmentActivity diary = open(menu, R.id.diario_bnt, DiaryFragmentActivity.class);
		addFood(diary, "Bread", "50");
		addFood(diary, "Rice", "80");
		Foods foods = open(menu, R.id.aggiungi_alimento_bnt, Foods.class);
		type(foods, R.id.food, "Torta della nonna");
		type(foods, R.id.measure, "fetta");
		type(foods, R.id.measureNum, "1");
		type(foods, R.id.point, "5");
		menu(foods, R.id.addfood);
		// The new food's dialog is answered with the negative button, and the food is expected
		// back with private=1 after the restore below.
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_NEGATIVE));
		addFood(diary, "Torta della nonna", "1");
		addActivity(menu, 2, "30");
		sync(menu);
		// After the second sync nothing is left to send. Each diary and activity row has a server
		// id and sincro set, and no accountStory row has sincro=0.
		assertEquals("0", query("SELECT count(*) FROM diary WHERE id_database IS NULL OR sincro=0"));
		assertEquals("0", query("SELECT count(*) FROM activity WHERE id_database IS NULL OR sincro=0"));
		assertEquals("0", query("SELECT count(*) FROM accountStory WHERE sincro=0"));

		// a deleted row is sent once and removed on the server
		back(diary);
		ListView list = (ListView) page(diary, 50).findViewById(R.id.listViewDiary);
		// A long click on the first list row, confirmed with the positive button, deletes it. The
		// deletion then waits in removediary until the next sync sends it.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		tap(ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE));
		assertEquals("1", query("SELECT count(*) FROM removediary"));
		sync(menu);
		assertEquals("0", query("SELECT count(*) FROM removediary"));
		String rows = post("getDiaryFromIdAccount10.php", "idAccount=" + account);
		// Splitting on the quoted key gives one more piece than there are matches, hence the minus
		// one. Three diary rows added and one removed leaves 2 on the server.
		assertEquals(2, rows.split("\"_id\"").length - 1);

		Main_project main = freshInstall();
		shadowOf(main).clearNextStartedActivities();
		type(main, R.id.user, mail("sincro"));
		// The login below succeeds only if this password is the one newAccount stored for the
		// account.
		type(main, R.id.pswLogin, "segreta");
		main.login(null);
		Device.settle();
		opened(main, ActivityMainMenu.class);
		assertEquals("Mario", query("SELECT name FROM account"));
		assertEquals(account, query("SELECT id_database FROM account"));
		// Two diary rows rather than three show that the deletion reached the server before this
		// restore.
		assertEquals("2", query("SELECT count(*) FROM diary"));
		assertEquals("1", query("SELECT count(*) FROM activity"));
		assertEquals("1", query("SELECT private FROM foods WHERE foodname='Torta della nonna'"));
		assertEquals("1", query("SELECT count(*) FROM accountStory WHERE weight=80"));
	}

	@Test
	public void moreThanAHundredChangedFoodsAllReachTheServer() throws Exception {
		server(true);
		ActivityMainMenu menu = newAccount(mail("cento"));
		SaveDataFoodsSQLHelper db = DBUtility.getInstance(menu).getHelperSql();
		for (int i = 0; i < 101; i++) {
			db.insertFood(false, "Cibo " + i, "g", 100, 1, 0);
		}
		sync(menu);
		// Each food is marked updated and given the test's address as code_ean, so the server's
		// reply can be counted by that value.
		query("UPDATE foods SET updated=1, code_ean=? WHERE foodname LIKE 'Cibo %'", mail("cento"));
		sync(menu);
		assertEquals("0", query("SELECT count(*) FROM foods WHERE updated=1"));
		// An early ultima_sinc makes the reply include every food changed since then, so 101
		// matches means none was dropped.
		String foods = post("getNewCibo652.php", "locale=US&ultima_sinc=2000-01-01+00:00:00&idAccount=" + query("SELECT id_database FROM account"));
		assertEquals(101, foods.split("\"code_ean\":\"" + mail("cento")).length - 1);
	}

	@Test
	public void aWrongPasswordShowsTheReminderButtonThatAsksForTheEmail() throws Exception {
		server(true);
		sync(newAccount(mail("ricorda")));
		Main_project main = freshInstall();
		type(main, R.id.user, mail("ricorda"));
		type(main, R.id.pswLogin, "sbagliata");
		main.login(null);
		Device.settle();
		assertEquals(string(R.string.utentenon), toast());
		View reminder = main.findViewById(R.id.textNoPsw);
		assertEquals(View.VISIBLE, reminder.getVisibility());
		tap(reminder);
		assertEquals(string(R.string.emailinviata), toast());
		// The reminder reads the user field at the moment it is tapped. The known address got
		// emailinviata above, and this unknown one must get emailno.
		type(main, R.id.user, mail("nessuno"));
		tap(reminder);
		assertEquals(string(R.string.emailno), toast());
	}

	@Test
	public void aMissingPasswordOpensTheScreenThatSetsItAndSyncs() throws Exception {
		server(true);
		ActivityMainMenu menu = newAccount(mail("password"));
		// Clearing the stored password makes the next sync open Add_psw instead of completing.
		query("UPDATE account SET psw=NULL");
		sync(menu);
		Add_psw add = opened(menu, Add_psw.class);
		type(add, R.id.pswAdd, "nuova");
		menu(add, R.id.save);
		assertEquals(string(R.string.insertPswC), toast());
		type(add, R.id.pswCAdd, "nuova");
		menu(add, R.id.save);
		assertTrue(add.isFinishing());
		// The account stores encryptPassword's result for the typed text, not the text itself, and
		// the sync then resumes, as the server id shows.
		assertEquals(Utility.encryptPassword("nuova"), query("SELECT psw FROM account"));
		assertNotNull(query("SELECT id_database FROM account"));
	}

	@Test
	public void anEmailAlreadyUsedLeadsToChangingIt() throws Exception {
		server(true);
		sync(newAccount(mail("doppia")));
		// A second install with the same address starts with a local account that has no server
		// id, so its sync runs into the address already on the server.
		ActivityMainMenu other = newAccountOnFreshInstall(mail("doppia"));
		sync(other);
		AlertDialog used = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.emailadd), shadowOf(used).getMessage().toString());
		tap(used.getButton(Dialog.BUTTON_POSITIVE));
		Change_Email change = opened(other, Change_Email.class);
		type(change, R.id.emailchange, "doppia@example");
		menu(change, R.id.changeEmail);
		// The first address is refused with insert_email_corretta. The second one closes the
		// screen and gets the account its server id.
		assertEquals(string(R.string.insert_email_corretta), toast());
		type(change, R.id.emailchange, mail("doppia2"));
		menu(change, R.id.changeEmail);
		assertTrue(change.isFinishing());
		assertEquals(mail("doppia2"), query("SELECT email FROM account"));
		assertNotNull(query("SELECT id_database FROM account"));
	}

	@Test
	public void theForumSyncsAndShowsThePageThatGreetsTheAccount() throws Exception {
		server(true);
		ActivityMainMenu menu = newAccount(mail("forum"));
		ActivityForum forum = open(menu, R.id.forum_bnt, ActivityForum.class);
		WebView page = (WebView) forum.findViewById(R.id.webview);
		// The page is put into the WebView through loadDataWithBaseURL, and the last data passed
		// must carry the greeting with the account's name.
		assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Ciao Mario"));
	}

	@Test
	public void withTheServerStoppedEachServerJobShowsTheConnectionError() throws Exception {
		server(true);
		ActivityMainMenu menu = newAccount(mail("spento"));
		server(false);
		try {
			sync(menu);
			// Each path that needs the server reports the same errorConn toast, except the
			// password reminder below, which uses errorConnessione.
			assertEquals(string(R.string.errorConn), toast());
			ActivityForum forum = open(menu, R.id.forum_bnt, ActivityForum.class);
			assertEquals(string(R.string.errorConn), toast());
			Main_project main = freshInstall();
			type(main, R.id.user, mail("spento"));
			type(main, R.id.pswLogin, "segreta");
			main.login(null);
			Device.settle();
			assertEquals(string(R.string.errorConn), toast());
			// Called directly so the reminder view is there to tap after a login that failed on
			// the connection.
			main.utenteNonesistente();
			tap(main.findViewById(R.id.textNoPsw));
			assertEquals(string(R.string.errorConnessione), toast());
		} finally {
			server(true);
		}
	}

	@Test
	public void anOldVersionOrAFailedReplyFromTheServerStopsTheSync() throws Exception {
		server(true);
		ActivityMainMenu menu = newAccount(mail("versione"));
		server(false);
		// the app syncs over TLS only: the stand-in answers on 443 with the server's certificate
		HttpsServer fake = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		// The key and certificate are read from server.p12, which sits beside the file named by
		// the javax.net.ssl.trustStore property.
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(System.getProperty("javax.net.ssl.trustStore")).getParent() + "/server.p12")) {
			keys.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "changeit".toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);
		fake.setHttpsConfigurator(new HttpsConfigurator(tls));
		// A one-element array lets the handler lambda see the reply changed after start, since a
		// captured local must be effectively final.
		String[] reply = { "7.4" };
		fake.createContext("/", ex -> {
			byte[] body = reply[0].getBytes(StandardCharsets.UTF_8);
			// Every path gets status 200 and the current reply, so the first sync meets it where
			// it checks the version and shows the versione dialog.
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		fake.start();
		try {
			sync(menu);
			assertEquals(string(R.string.versione), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			reply[0] = "false";
			// With "false" as the reply, the sync ends on errorConn and the account is left
			// without a server id.
			sync(menu);
			assertEquals(string(R.string.errorConn), toast());
			assertNull(query("SELECT id_database FROM account"));
		} finally {
			// stop(0) closes at once, which frees port 443 before server(true) runs.
			fake.stop(0);
			server(true);
		}
	}

	static void sync(ActivityMainMenu menu) throws Exception {
		// A sync starts the way a user starts it, with a click on the main menu's sync button, and
		// callers check the outcome right after.
		tap(menu.findViewById(R.id.sincro_bnt));
	}

	static ActivityMainMenu newAccountOnFreshInstall(String email) throws Exception {
		freshInstall();
		return newAccount(email);
	}
}
