// Stand-in for the market servlet: a small local server that answers the app's form posts with
// the app's own entity classes (java.io serialization) and serves the APKs it packs with aapt.
// Data: stubs/market-data.tsv. Working directory: the project root.
package marketstub;

import com.market.entity.gift.GiftImage;
import com.market.entity.gift.GiftNameList;
import com.market.entity.product.PicOverview;
import com.market.entity.product.ProductDetailed;
import com.market.entity.product.ProductOverview;
import com.market.entity.store.Store;
import com.market.entity.user.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;

public final class MarketServer {
	static final int PORT = 8081;
	static final int PAGE = 15;
	static final String SERVLET = "/YingYongShangDian_Server/MainServlet";
	static final String APK_PATH = "/YingYongShangDian_Server/apk/";
	static final String PRODUCT_BASE = "http://appstore.example:" + PORT + APK_PATH;
	static final String STORE_BASE = "http://market.example:" + PORT + APK_PATH;
	static final String STORE_PACKAGE = "com.oblator.xiyouji.activity";
	static final Path DATA = Paths.get("stubs/market-data.tsv");
	static final Path MANIFEST = Paths.get("stubs/apk/AndroidManifest.xml");
	static final Path APK_DIR = Paths.get("target/stub-apks");
	static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
	static final Charset GBK = Charset.forName("GBK");
	static final byte[] EMPTY = new byte[0];

	static final class Product {
		int id, gameType, bsize, baseGrade, week, month, total, ratings;
		double ratingSum;
		boolean hot;
		String name, apkname, size, developer, version, codeVersion, texts;

		int grade() {
			return (int) Math.max(0, Math.min(4, Math.round((baseGrade + ratingSum) / (1 + ratings))));
		}
	}

	static final class Account {
		int id, score;
		String account, password;
		LocalDate signed;
	}

	private static final Object LOCK = new Object();
	private static final List<String> REQUESTS = Collections.synchronizedList(new ArrayList<>());
	private static final List<Product> products = new ArrayList<>();
	private static final Map<String, Account> accounts = new HashMap<>();
	private static final List<String> gifts = new ArrayList<>();
	private static int storeCode;
	private static String storeName;
	private static HttpServer server;

	public static void main(String[] args) throws Exception {
		if (!start()) {
			System.err.println("127.0.0.1:" + PORT + " is already taken");
			System.exit(1);
		}
		System.out.println("market stub on http://127.0.0.1:" + PORT + SERVLET);
		Thread.currentThread().join();
	}

	/** Starts the server in this JVM unless something already listens on 127.0.0.1:8081. */
	public static synchronized void ensureStarted() {
		if (server != null)
			return;
		try {
			start();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Stops the server of this JVM, keeping its data, so the app can be tried without it. */
	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	/** The requests received so far, one line each, as printed. */
	public static List<String> requests() {
		synchronized (REQUESTS) {
			return new ArrayList<>(REQUESTS);
		}
	}

	private static boolean start() throws IOException, InterruptedException {
		HttpServer s;
		try {
			s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
		} catch (BindException e) {
			return false;
		}
		try {
			if (products.isEmpty())
				load();
			for (Product p : products) {
				Path apk = APK_DIR.resolve(p.apkname + ".apk");
				pack(p.apkname, Integer.parseInt(p.codeVersion), p.version, p.bsize, p.id, apk);
				p.bsize = (int) Files.size(apk);
			}
			storeApk(storeCode);
		} catch (IOException | RuntimeException e) {
			s.stop(0);
			throw e;
		}
		s.createContext(SERVLET, MarketServer::servlet);
		s.createContext(APK_PATH, MarketServer::apk);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "market-stub");
			t.setDaemon(true);
			return t;
		}));
		// the server's dispatcher thread takes its daemon flag from the thread that starts it
		Thread starter = new Thread(s::start);
		starter.setDaemon(true);
		starter.start();
		starter.join();
		server = s;
		return true;
	}

	private static void load() throws IOException {
		for (String line : Files.readAllLines(DATA, StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] c = line.split("\t");
			switch (c[0]) {
			case "store" -> {
				storeCode = Integer.parseInt(c[1]);
				storeName = c[2];
			}
			case "gift" -> gifts.add(c[2]);
			case "product" -> {
				Product p = new Product();
				p.id = Integer.parseInt(c[1]);
				p.gameType = Integer.parseInt(c[2]);
				p.name = c[3];
				p.apkname = c[4];
				p.bsize = Integer.parseInt(c[5]);
				p.size = c[6];
				p.baseGrade = Integer.parseInt(c[7]);
				p.developer = c[8];
				p.version = c[9];
				p.codeVersion = c[10];
				p.week = Integer.parseInt(c[11]);
				p.month = Integer.parseInt(c[12]);
				p.total = Integer.parseInt(c[13]);
				p.hot = "1".equals(c[14]);
				p.texts = c[15];
				products.add(p);
			}
			default -> throw new IOException("bad line in " + DATA + ": " + line);
			}
		}
	}

	// ---- APK packing ----

	/** Packs an APK from the one stub manifest, padded with pseudo-random bytes to about size bytes. */
	private static void pack(String pkg, int code, String name, int size, long seed, Path out) throws IOException {
		long sources = Math.max(Files.getLastModifiedTime(DATA).toMillis(), Files.getLastModifiedTime(MANIFEST).toMillis());
		if (Files.exists(out) && Files.getLastModifiedTime(out).toMillis() > sources)
			return;
		Files.createDirectories(out.getParent());
		Path assets = Files.createTempDirectory("stub-apk");
		Path pad = assets.resolve("pad.bin");
		byte[] bytes = new byte[Math.max(0, size - 1500)];
		new Random(seed).nextBytes(bytes);
		Files.write(pad, bytes);
		Path tmp = out.resolveSibling(out.getFileName() + ".tmp");
		try {
			Process pr = new ProcessBuilder("aapt", "package", "-f", "-M", MANIFEST.toString(), "-I", FRAMEWORK,
					"-F", tmp.toString(), "--rename-manifest-package", pkg, "--version-code", String.valueOf(code),
					"--version-name", name, "-A", assets.toString(), "-0", "bin").inheritIO().start();
			if (pr.waitFor() != 0)
				throw new IOException("aapt failed for " + pkg);
			Files.move(tmp, out, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new IOException(e);
		} finally {
			Files.deleteIfExists(pad);
			Files.deleteIfExists(assets);
			Files.deleteIfExists(tmp);
		}
	}

	private static synchronized Path storeApk(int code) throws IOException {
		Path apk = APK_DIR.resolve("store-" + code + ".apk");
		pack(STORE_PACKAGE, code, storeVersionName(code), 300_000, 0, apk);
		return apk;
	}

	private static int storeVersionCode() {
		return Integer.getInteger("market.storeVersionCode", storeCode);
	}

	private static String storeVersionName(int code) {
		return code == storeCode ? storeName : code + ".0";
	}

	// ---- HTTP ----

	private static void log(String line) {
		System.out.println(line);
		REQUESTS.add(line);
	}

	private static void servlet(HttpExchange ex) throws IOException {
		try {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			Map<String, String> params = new LinkedHashMap<>();
			for (String pair : body.split("&")) {
				if (pair.isEmpty())
					continue;
				int eq = pair.indexOf('=');
				String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), GBK);
				params.put(k, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), GBK));
			}
			log(params.isEmpty() ? "(no params)" : params.entrySet().stream()
					.map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(" ")));
			byte[] reply;
			int status = 200;
			try {
				reply = params.isEmpty() ? EMPTY : answer(params);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = EMPTY;
				status = 500;
			}
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
			ex.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
			if (reply.length > 0)
				ex.getResponseBody().write(reply);
		} finally {
			ex.close();
		}
	}

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
	private static final Pattern STORE_APK = Pattern.compile("store-(\\d+)\\.apk");

	private static void apk(HttpExchange ex) throws IOException {
		try {
			ex.getRequestBody().readAllBytes();
			String path = ex.getRequestURI().getPath();
			String range = ex.getRequestHeaders().getFirst("Range");
			log(ex.getRequestMethod() + " " + path + (range == null ? "" : " Range=" + range));
			String file = path.substring(APK_PATH.length());
			Product product = null;
			Path apk = null;
			Matcher store = STORE_APK.matcher(file);
			if (store.matches()) {
				apk = storeApk(Integer.parseInt(store.group(1)));
			} else {
				for (Product p : products)
					if (file.equals(p.apkname + ".apk")) {
						product = p;
						apk = APK_DIR.resolve(file);
					}
			}
			if (apk == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			byte[] data = Files.readAllBytes(apk);
			int from = 0, to = data.length - 1, status = 200;
			Matcher m = range == null ? null : RANGE.matcher(range.trim());
			if (m != null && m.matches()) {
				long a = Long.parseLong(m.group(1));
				long b = m.group(2).isEmpty() ? to : Math.min(Long.parseLong(m.group(2)), to);
				if (a > b) {
					ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
					ex.sendResponseHeaders(416, -1);
					return;
				}
				from = (int) a;
				to = (int) b;
				status = 206;
				ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
			}
			if (product != null && from == 0) {
				synchronized (LOCK) {
					product.week++;
					product.month++;
					product.total++;
				}
			}
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.getResponseHeaders().set("Accept-Ranges", "bytes");
			ex.sendResponseHeaders(status, to - from + 1);
			OutputStream out = ex.getResponseBody();
			// about 8 KB every 5 ms, so a download takes a moment and can be paused
			for (int pos = from; pos <= to; pos += 8192) {
				out.write(data, pos, Math.min(8192, to + 1 - pos));
				out.flush();
				Thread.sleep(5);
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			ex.close();
		}
	}

	// ---- answers ----

	private static int intParam(Map<String, String> p, String name, int dflt) {
		try {
			return Integer.parseInt(p.get(name).trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static byte[] answer(Map<String, String> p) {
		int num = intParam(p, "num", -1);
		switch (num) {
		case 1, 12, 13, 2, 3, 4, 5: {
			List<Product> page = page(num, p);
			if (page.isEmpty())
				return EMPTY;
			ArrayList<ProductOverview> list = new ArrayList<>();
			synchronized (LOCK) {
				for (Product pr : page)
					list.add(overview(pr));
			}
			return objects(list);
		}
		case 111, 121212, 131313, 222, 333, 444, 555: {
			int listNum = Map.of(111, 1, 121212, 12, 131313, 13, 222, 2, 333, 3, 444, 4, 555, 5).get(num);
			List<Object> pics = new ArrayList<>();
			for (Product pr : page(listNum, p)) {
				PicOverview pic = new PicOverview();
				pic.setImg(png(48, 48, productColor(pr)));
				pics.add(pic);
			}
			return objects(pics.toArray());
		}
		case 7: {
			Set<String> installed = new HashSet<>();
			p.forEach((k, v) -> {
				if (k.matches("\\d+") && Integer.parseInt(k) >= 2 && v != null)
					installed.add(v);
			});
			ArrayList<ProductOverview> list = new ArrayList<>();
			synchronized (LOCK) {
				for (Product pr : products)
					if (installed.contains(pr.apkname)) {
						ProductOverview o = overview(pr); // the update list shows the icon it carries
						o.setImg(png(48, 48, productColor(pr)));
						list.add(o);
					}
			}
			return list.isEmpty() ? EMPTY : objects(list);
		}
		case 11, 1212:
			return detail(intParam(p, "id", -1), false);
		case 1111, 12121212, 13131313, 2222, 3333, 4444, 5555, 7777:
			return detail(intParam(p, "id", -1), true);
		case 9, 8, 88, 888, 15:
			return account(num, p);
		case 16: {
			ArrayList<GiftNameList> list = new ArrayList<>();
			for (int i = 0; i < gifts.size(); i++) {
				GiftNameList g = new GiftNameList();
				g.setID(i + 1);
				g.setGiftName(gifts.get(i));
				list.add(g);
			}
			return objects(list);
		}
		case 1616: {
			int i = intParam(p, "number", -1);
			if (i < 0 || i >= gifts.size())
				return EMPTY;
			GiftImage g = new GiftImage();
			g.setImage(png(200, 120, Color.getHSBColor(0.05f + i / 5f, 0.7f, 0.95f)));
			return objects(g);
		}
		case 123456: {
			int code = storeVersionCode();
			try {
				storeApk(code);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			Store s = new Store();
			s.setRoot(STORE_BASE + "store-" + code + ".apk");
			s.setVersion(storeVersionName(code));
			s.setVersionCode(code);
			return objects(s);
		}
		case 17: {
			int id = intParam(p, "ratingid", -1);
			try {
				double r = Double.parseDouble(p.get("ratingnum"));
				synchronized (LOCK) {
					for (Product pr : products)
						if (pr.id == id) {
							pr.ratingSum += r;
							pr.ratings++;
						}
				}
			} catch (RuntimeException e) {
				// not a number: nothing to count
			}
			return EMPTY;
		}
		default: // 14, 1414, 18, 19 are only recorded
			return EMPTY;
		}
	}

	/** One page (param number) of list num, in the list's order. */
	private static List<Product> page(int num, Map<String, String> p) {
		int gameType = intParam(p, "gameType", 0);
		int page = Math.max(0, intParam(p, "number", 0));
		// the search box separates keywords with commas: a name holding any non-empty part matches
		List<String> keywords = p.get("keyword") == null ? List.of()
				: Arrays.stream(p.get("keyword").split(",")).map(String::trim).filter(k -> !k.isEmpty()).toList();
		Comparator<Product> byId = Comparator.comparingInt(pr -> pr.id);
		synchronized (LOCK) {
			List<Product> all = switch (num) {
			case 1 -> products.stream().sorted(byId.reversed()).toList();
			case 12 -> products.stream().filter(pr -> pr.hot)
					.sorted(Comparator.comparingInt(Product::grade).reversed().thenComparing(byId)).toList();
			case 13 -> products.stream() // the whole market's rank: gameType is not a filter here
					.sorted(Comparator.comparingInt((Product pr) -> -pr.total).thenComparing(byId)).toList();
			case 2 -> products.stream().filter(pr -> pr.gameType == gameType)
					.sorted(Comparator.comparingInt((Product pr) -> -pr.week).thenComparing(byId)).toList();
			case 3 -> products.stream().filter(pr -> pr.gameType == gameType)
					.sorted(Comparator.comparingInt((Product pr) -> -pr.month).thenComparing(byId)).toList();
			case 4 -> products.stream().filter(pr -> pr.gameType == gameType)
					.sorted(Comparator.comparingInt((Product pr) -> -pr.total).thenComparing(byId)).toList();
			default -> products.stream().filter(pr -> keywords.stream().anyMatch(pr.name::contains))
					.sorted(Comparator.comparingInt((Product pr) -> -pr.total).thenComparing(byId)).toList();
			};
			return all.stream().skip((long) page * PAGE).limit(PAGE).toList();
		}
	}

	private static ProductOverview overview(Product pr) {
		ProductOverview o = new ProductOverview();
		o.setId(pr.id);
		o.setGamename(pr.name);
		o.setApkname(pr.apkname);
		o.setBsize(pr.bsize);
		o.setSize(pr.size);
		o.setGrade(pr.grade());
		o.setDeveloper(pr.developer);
		o.setVersion(pr.version);
		o.setCodeVersion(pr.codeVersion);
		o.setPrice(0);
		return o;
	}

	private static byte[] detail(int id, boolean big) {
		ProductDetailed d = new ProductDetailed();
		Product pr = null;
		synchronized (LOCK) {
			for (Product x : products)
				if (x.id == id)
					pr = x;
			if (pr == null)
				return EMPTY;
			d.setGamename(pr.name);
			d.setApkname(pr.apkname);
			d.setBsize(pr.bsize);
			d.setSize(pr.size);
			d.setGrade(String.valueOf(pr.grade()));
			d.setDeveloper(pr.developer);
			d.setVersion(pr.version);
			d.setCodeVersion(pr.codeVersion);
			d.setTexts(pr.texts);
			d.setWeekDownLoad(pr.week);
			d.setMonthDownLoad(pr.month);
			d.setTotalDownLoad(pr.total);
			d.setPrice(0.0);
			d.setExeroot(PRODUCT_BASE + pr.apkname + ".apk");
		}
		if (big)
			d.setBiimg(png(240, 160, productColor(pr)));
		else
			d.setSiimg(png(48, 48, productColor(pr)));
		return objects(d);
	}

	private static byte[] account(int num, Map<String, String> p) {
		synchronized (LOCK) {
			String name = p.get(num == 88 || num == 888 ? "phoneNum" : "account");
			Account a = name == null ? null : accounts.get(name);
			switch (num) {
			case 9: // login
				if (a == null)
					return EMPTY;
				if (a.password.equals(p.get("password")))
					return objects(user(a));
				User wrong = new User();
				wrong.setAccount(name);
				wrong.setScore(-1);
				wrong.setUserNewTime(today());
				return objects(wrong);
			case 8: // register
				if (a != null || name == null || p.get("password") == null)
					return EMPTY;
				a = new Account();
				a.id = accounts.size() + 1;
				a.account = name;
				a.password = p.get("password");
				accounts.put(name, a);
				return objects(user(a));
			case 88: // user info, optionally adding a score first
				if (a == null)
					return EMPTY;
				a.score += intParam(p, "score", 0);
				return objects(user(a));
			case 888: // daily sign-in
				if (a == null)
					return EMPTY;
				if (!LocalDate.now().equals(a.signed)) {
					a.signed = LocalDate.now();
					a.score += 10;
				}
				return objects(user(a));
			default: // 15: change password
				if (a != null && a.password.equals(p.get("oldPassword")) && p.get("newPassword") != null) {
					a.password = p.get("newPassword");
					return objects(user(a));
				}
				User failed = new User();
				failed.setAccount(name);
				failed.setUserNewTime(today());
				return objects(failed);
			}
		}
	}

	private static User user(Account a) {
		User u = new User();
		u.setId(a.id);
		u.setAccount(a.account);
		u.setPassword(a.password);
		u.setScore(a.score);
		u.setUserNewTime(today());
		u.setUserSign(a.signed == null ? null : a.signed.format(DateTimeFormatter.BASIC_ISO_DATE));
		return u;
	}

	private static String today() {
		return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
	}

	// ---- encoding ----

	private static byte[] objects(Object... objs) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
				for (Object o : objs)
					out.writeObject(o);
			}
			return objs.length == 0 ? EMPTY : bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Color productColor(Product pr) {
		return Color.getHSBColor((pr.id * 0.618034f) % 1f, 0.6f, 0.9f);
	}

	private static byte[] png(int w, int h, Color c) {
		try {
			BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(c);
			g.fillRect(0, 0, w, h);
			g.dispose();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ImageIO.write(img, "png", bytes);
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
