/*
 * Server replacement: the app's sync, password-reminder and forum server is outside this program
 * and can't be had, so this small server does its work in memory, on this machine. It answers the
 * pages the app calls (sync.example/server/*.php, the reminder and the forum page) in the forms the
 * app's parsers read. Run it with: java stubs/Server.java <folder holding server.p12>
 * (stubs/server makes the certificate and starts and stops this server).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {

	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static class Account {
		long id;
		String name, email, sex, birthDay, creationDate, psw, programma;
		LocalDateTime changed;
	}

	/** A weight/height entry of an account. */
	static class Story {
		long account;
		String date;
		double weight, altezza;
		LocalDateTime stored;
	}

	static class Food {
		long id, owner;
		String name, measureV, measure, point, codeEan, locale;
		int privateFood;
		LocalDateTime changed;
	}

	/** A diary row (food and quantity) or an activity (category and minutes) of a day. */
	static class Row {
		long id, account, ref;
		String date, amount;
		LocalDateTime stored, deleted;
	}

	static final List<Account> accounts = new ArrayList<>();
	static final List<Story> stories = new ArrayList<>();
	static final List<Food> foods = new ArrayList<>();
	static final List<Row> diary = new ArrayList<>();
	static final List<Row> activities = new ArrayList<>();
	static final Map<Long, LocalDateTime> lastSync = new LinkedHashMap<>();
	static long nextId = 1;

	public static void main(String[] args) throws Exception {
		String folder = args.length > 0 ? args[0] : "target/stubs";
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		http.createContext("/", Server::handle);
		http.start();

		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(folder + "/server.p12")) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", Server::handle);
		https.start();
		Files.writeString(Paths.get(folder, "ready"), "ready\n");
		System.out.println("server replacement listening on 127.0.0.1:80 and :443");
	}

	static void handle(HttpExchange ex) throws IOException {
		String reply;
		String type = "text/plain; charset=utf-8";
		try {
			Map<String, List<String>> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			String page = ex.getRequestURI().getPath();
			System.out.println(page + " " + form.keySet());
			synchronized (Server.class) {
				if (page.endsWith("/forum/index.php")) {
					type = "text/html; charset=utf-8";
					reply = forum(ex, form);
				} else {
					reply = answer(page.substring(page.lastIndexOf('/') + 1), form);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = "false";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(reply.equals("not found") ? 404 : 200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String answer(String page, Map<String, List<String>> f) {
		LocalDateTime now = LocalDateTime.now().withNano(0);
		switch (page) {
		case "checkVersioneFree.php":
			return "7.5";
		case "checkEmail2.php": {
			long id = Long.parseLong(one(f, "idAcc"));
			return "" + accounts.stream().filter(a -> a.email.equalsIgnoreCase(one(f, "email")) && a.id != id).count();
		}
		case "sincroNew72.php":
			return sync(f, now);
		case "getNewCibo652.php": {
			long id = Long.parseLong(one(f, "idAccount"));
			LocalDateTime after = LocalDateTime.parse(one(f, "ultima_sinc"), TIME);
			StringBuilder sb = new StringBuilder();
			for (Food c : foods) {
				if (c.changed.isAfter(after) && (c.privateFood == 0 ? c.locale.equals(one(f, "locale")) : c.owner == id)) {
					sb.append(sb.length() > 0 ? "," : "").append(json("_id", c.id, "foodname", c.name, "measure_v", c.measureV,
							"measure", c.measure, "point", c.point, "code_ean", c.codeEan, "obsoleto", 0, "private", c.privateFood));
				}
			}
			return "{\"food\":[" + sb + "]}";
		}
		case "getDiaryFromIdAccount10.php":
			return rows("diary", "foodId", "qnt", diary, f, r -> r.deleted == null);
		case "getDiaryFromIdAccountAndDate.php":
			return rows("diary", "foodId", "qnt", diary, f, r -> r.deleted == null && r.stored.isAfter(date(f)));
		case "getDiaryDeleteFromIdAccountAndDate.php":
			return rows("diary", "foodId", "qnt", diary, f, r -> r.deleted != null && r.deleted.isAfter(date(f)));
		case "getActivityFromIdAccount10.php":
			return rows("activity", "categoryID", "minute", activities, f, r -> r.deleted == null);
		case "getActivityFromIdAccountAndDate.php":
			return rows("activity", "categoryID", "minute", activities, f, r -> r.deleted == null && r.stored.isAfter(date(f)));
		case "getActivityDeletedFromIdAccountAndDate.php":
			return rows("activity", "categoryID", "minute", activities, f, r -> r.deleted != null && r.deleted.isAfter(date(f)));
		case "getAccountFromIdAccountANDDate.php": {
			Account a = account(Long.parseLong(one(f, "idAccount")));
			return a == null || !a.changed.isAfter(date(f)) ? "[]" : accountRows(a, s -> true, true);
		}
		case "checkUtente4.php":
			for (Account a : accounts) {
				if (a.email.equalsIgnoreCase(one(f, "email")) && a.psw.equals(one(f, "psw"))) {
					return accountRows(a, s -> true, true);
				}
			}
			return "[]";
		case "getAccountStoryDate.php": {
			Account a = account(Long.parseLong(one(f, "id")));
			LocalDateTime after = date(f);
			return a == null || stories.stream().noneMatch(s -> s.account == a.id && s.stored.isAfter(after)) ? "[]"
					: accountRows(a, s -> s.stored.isAfter(after), false);
		}
		case "updateUltimaSincroServer.php":
			lastSync.put(Long.parseLong(one(f, "idAccount")), now);
			return "{\"dataSincro\":\"" + now.format(TIME) + "\"}";
		case "segnala.php":
			System.out.println("report on food " + one(f, "idDatabase") + " from account " + one(f, "accountId") + ": " + one(f, "messaggio"));
			return "ok";
		case "ricordaPsw.php":
			for (Account a : accounts) {
				if (a.email.equalsIgnoreCase(one(f, "email"))) {
					System.out.println("password reminder for " + a.email + " (no mail is sent)");
					return "ok";
				}
			}
			return "No result";
		default:
			return "not found";
		}
	}

	/** Stores what the phone sends and gives the server ids back, in the order sent. */
	static String sync(Map<String, List<String>> f, LocalDateTime now) {
		long id = Long.parseLong(one(f, "idAcc"));
		Account a = account(id);
		boolean created = a == null;
		if (created) {
			a = new Account();
			a.id = nextId++;
			accounts.add(a);
		}
		if (created || "1".equals(one(f, "accMod"))) {
			a.name = one(f, "name").replace("''", "'");
			a.email = one(f, "email");
			a.sex = one(f, "sex");
			a.birthDay = one(f, "birthDay");
			a.creationDate = one(f, "creation_date");
			a.psw = one(f, "psw");
			a.programma = one(f, "programma");
			a.changed = now;
		}
		List<String> upIds = all(f, "id_database[]");
		for (int i = 0; i < upIds.size(); i++) {
			for (Food c : foods) {
				if (String.valueOf(c.id).equals(upIds.get(i))) {
					c.codeEan = all(f, "code_eanUp[]").get(i);
					c.changed = now;
				}
			}
		}
		Map<String, Long> phoneIds = new LinkedHashMap<>();
		List<String> names = all(f, "foodName[]");
		StringBuilder idFood = new StringBuilder();
		for (int i = 0; i < names.size(); i++) {
			Food c = new Food();
			c.owner = a.id;
			c.name = names.get(i).replace("''", "'");
			c.point = all(f, "point[]").get(i);
			c.measureV = all(f, "measure_v[]").get(i);
			c.measure = all(f, "measure[]").get(i);
			c.codeEan = all(f, "code_ean[]").get(i);
			c.privateFood = Integer.parseInt(all(f, "private[]").get(i));
			c.locale = one(f, "locale");
			c.changed = now;
			// a public food the server already has (the phones' own starting foods) keeps its id
			Food known = null;
			for (Food k : foods) {
				if (c.privateFood == 0 && k.privateFood == 0 && k.locale.equals(c.locale) && k.name.equals(c.name)
						&& k.measure.equals(c.measure) && k.measureV.equals(c.measureV) && k.point.equals(c.point)) {
					known = k;
				}
			}
			if (known == null) {
				c.id = nextId++;
				foods.add(c);
			} else {
				c = known;
			}
			phoneIds.put(all(f, "id_vecchio[]").get(i), c.id);
			idFood.append(i > 0 ? "," : "").append(c.id);
		}
		List<String> days = all(f, "data[]");
		StringBuilder idDiary = new StringBuilder();
		for (int i = 0; i < days.size(); i++) {
			String food = all(f, "foodId[]").get(i);
			long ref = "true".equals(all(f, "nuovo[]").get(i)) ? phoneIds.get(food) : Long.parseLong(food);
			idDiary.append(i > 0 ? "," : "").append(store(diary, a.id, days.get(i), ref, all(f, "qnt[]").get(i), now));
		}
		List<String> acts = all(f, "dataActivity[]");
		StringBuilder idActivity = new StringBuilder();
		for (int i = 0; i < acts.size(); i++) {
			idActivity.append(i > 0 ? "," : "").append(store(activities, a.id, acts.get(i),
					Long.parseLong(all(f, "categoryID[]").get(i)), all(f, "minute[]").get(i), now));
		}
		List<String> weights = all(f, "dataPeso[]");
		for (int i = 0; i < weights.size(); i++) {
			Story s = null;
			for (Story t : stories) {
				if (t.account == a.id && t.date.equals(weights.get(i))) {
					s = t;
				}
			}
			if (s == null) {
				s = new Story();
				s.account = a.id;
				s.date = weights.get(i);
				stories.add(s);
			}
			s.weight = number(all(f, "weight[]").get(i), s.weight);
			s.altezza = number(all(f, "altezza[]").get(i), s.altezza);
			s.stored = now;
		}
		delete(diary, a.id, all(f, "idDiaryRem[]"), now);
		delete(activities, a.id, all(f, "idActivityRem[]"), now);
		LocalDateTime previous = lastSync.getOrDefault(a.id, now);
		lastSync.put(a.id, now);
		return "{\"idAccount\":" + a.id + ",\"idFood\":[" + idFood + "],\"idDiary\":[" + idDiary + "],\"idActivity\":["
				+ idActivity + "],\"ultima\":\"" + previous.format(TIME) + "\",\"dataSincro\":\"" + now.format(TIME) + "\"}";
	}

	static long store(List<Row> table, long account, String date, long ref, String amount, LocalDateTime now) {
		Row r = new Row();
		r.id = nextId++;
		r.account = account;
		r.date = date;
		r.ref = ref;
		r.amount = amount;
		r.stored = now;
		table.add(r);
		return r.id;
	}

	static void delete(List<Row> table, long account, List<String> ids, LocalDateTime now) {
		for (Row r : table) {
			if (r.account == account && ids.contains(String.valueOf(r.id))) {
				r.deleted = now;
			}
		}
	}

	static String rows(String name, String refName, String amountName, List<Row> table, Map<String, List<String>> f, Predicate<Row> which) {
		long account = Long.parseLong(one(f, "idAccount"));
		StringBuilder sb = new StringBuilder();
		for (Row r : table) {
			if (r.account == account && which.test(r)) {
				sb.append(sb.length() > 0 ? "," : "").append(json("_id", r.id, "date", r.date, refName, r.ref, amountName, r.amount));
			}
		}
		return sb.length() == 0 ? "[]" : "{\"" + name + "\":[" + sb + "]}";
	}

	/**
	 * The account, one row a weight/height entry by date, the first dated its creation day; an
	 * entry with no height of its own gives the last height known before it.
	 */
	static String accountRows(Account a, Predicate<Story> which, boolean full) {
		List<Story> list = new ArrayList<>();
		for (Story s : stories) {
			if (s.account == a.id) {
				list.add(s);
			}
		}
		list.sort((x, y) -> x.date.compareTo(y.date));
		StringBuilder sb = new StringBuilder();
		double altezza = 0;
		for (Story s : list) {
			altezza = s.altezza > 0 ? s.altezza : altezza;
			if (!which.test(s)) {
				continue;
			}
			Object[] row = full ? new Object[] { "id", a.id, "altezza", altezza, "weight", s.weight, "date", s.date, "name", a.name,
					"creation_date", a.creationDate, "birthDay", a.birthDay, "sex", a.sex, "email", a.email, "psw", a.psw,
					"programma", a.programma } : new Object[] { "altezza", altezza, "weight", s.weight, "date", s.date };
			sb.append(sb.length() > 0 ? "," : "").append(json(row));
		}
		return "{\"account\":[" + sb + "]}";
	}

	/** The forum page: it greets the account whose email and stored password hash are posted. */
	static String forum(HttpExchange ex, Map<String, List<String>> f) {
		for (Account a : accounts) {
			if (a.email.equalsIgnoreCase(one(f, "user")) && a.psw.equals(one(f, "psw"))) {
				ex.getResponseHeaders().add("Set-Cookie", "forum_session=" + UUID.randomUUID() + "; Path=/");
				return "<html><body><h1>Forum</h1><p>Ciao " + a.name + "!</p></body></html>";
			}
		}
		return "<html><body><h1>Forum</h1><p>Accesso negato: email o password sbagliate.</p></body></html>";
	}

	static Account account(long id) {
		for (Account a : accounts) {
			if (a.id == id) {
				return a;
			}
		}
		return null;
	}

	static LocalDateTime date(Map<String, List<String>> f) {
		return LocalDateTime.parse(one(f, "date"), TIME);
	}

	static double number(String text, double otherwise) {
		try {
			double d = Double.parseDouble(text);
			return d > 0 ? d : otherwise;
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	static String json(Object... pairs) {
		StringBuilder sb = new StringBuilder("{");
		for (int i = 0; i < pairs.length; i += 2) {
			String value = String.valueOf(pairs[i + 1]).replace("\\", "\\\\").replace("\"", "\\\"");
			sb.append(i > 0 ? "," : "").append('"').append(pairs[i]).append("\":\"").append(value).append('"');
		}
		return sb.append('}').toString();
	}

	static String one(Map<String, List<String>> f, String key) {
		List<String> l = f.get(key);
		return l == null ? "" : l.get(0);
	}

	static List<String> all(Map<String, List<String>> f, String key) {
		return f.getOrDefault(key, new ArrayList<>());
	}

	static Map<String, List<String>> parse(String body) {
		Map<String, List<String>> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			form.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
		}
		return form;
	}
}
