/*
 * STAND-IN: this server stands in for the fair's web services, which can't be had here: the buyer api
 * (api.tradeapp.example, app.tradeportal.example), the news and banner api (m.tradeshow.example, m.tradeportal.example,
 * mobile.example, m.tradeexpo.example), the booth map and web pages (m.fairsite.example, m.tradeexpo.example,
 * www.fairportal.example, www.tradefair.example), the picture host (img.tradeapp.example) and the guide's two picture
 * hosts (pic.58pic.com, imges001.haituwang.com).
 * The app reaches it as its HTTP proxy (http.proxyHost=127.0.0.1, http.proxyPort=PORT), so each request arrives with
 * its original Host and path. The state is seeded from data.json beside this file (system property fair.data) and
 * changed by the requests: accounts, sessions, user info, praise, inquiries and avatars.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One small HTTP server that answers every request of the app, dispatching on the Host group and the path.
 * Start it with {@link #start(int)} (0 = a free port) or from the command line: {@code java server.FairServer [port]}.
 */
public class FairServer {
	/** Rows per page of productlist.cf, as the app's RequestUtil.PAGE_SIZE. */
	static final int PAGE_SIZE = 2;
	static final String IMG_HOST = "img.tradeapp.example";
	static final String IMG_URL = "http://" + IMG_HOST + "/";
	static final String PAGE_URL = "http://m.tradeshow.example/index.php?ac=";
	static final Set<String> API_HOSTS = Set.of("api.tradeapp.example", "app.tradeportal.example");
	static final Set<String> NEWS_HOSTS = Set.of("m.tradeshow.example", "m.tradeportal.example", "mobile.example", "m.tradeexpo.example", "m.fairsite.example");
	static final Set<String> WEB_HOSTS = Set.of("www.fairportal.example", "www.tradefair.example");
	/** The hosts of the guide's pictures (GuideActivity.imgUrlStr): each .jpg path answers the placeholder picture. */
	static final Set<String> GUIDE_PIC_HOSTS = Set.of("pic.58pic.com", "imges001.haituwang.com");
	/** A picture name with the thumbnail suffix the product list adds, e.g. p1001a_260x260_3. */
	static final Pattern THUMB = Pattern.compile("(.+)_\\d+x\\d+_\\d+");

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);
	private final byte[] placeholder;
	private final SecureRandom random = new SecureRandom();

	private final List<Country> countries;
	private final List<Industry> industries;
	private final Map<Integer, Product> products = new LinkedHashMap<>();
	private final List<Site> sites;
	private final List<News> news;
	private final List<Banner> banners;
	private final Set<String> pictures = new HashSet<>();
	/** Accounts by lower-case email. */
	private final Map<String, Account> accounts = new LinkedHashMap<>();
	private final Map<String, Account> sessions = new HashMap<>();
	private final List<Inquiry> inquiries = new ArrayList<>();
	/** Uploaded avatars by path on the picture host. */
	private final Map<String, Upload> avatars = new HashMap<>();
	private int nextUserId;

	private FairServer(Path dataFile, int port) throws IOException {
		Data data;
		try (Reader r = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
			data = gson.fromJson(r, Data.class);
		}
		placeholder = Files.readAllBytes(dataFile.resolveSibling("placeholder.png"));
		countries = data.countries;
		industries = data.industries;
		sites = data.sites;
		news = data.news;
		banners = data.banners;
		for (Product p : data.products) {
			products.put(p.productId, p);
			pictures.addAll(p.pics);
		}
		for (News n : news) {
			if (n.photo != null) pictures.add(n.photo);
		}
		for (Banner b : banners) {
			pictures.add(b.photo);
		}
		nextUserId = 10001;
		for (Account a : data.accounts) {
			accounts.put(a.email.toLowerCase(), a);
			nextUserId = Math.max(nextUserId, Integer.parseInt(a.userId) + 1);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
	}

	/** Starts a server on the port (0 = a free one) with the data file of system property fair.data. */
	public static FairServer start(int port) throws IOException {
		FairServer s = new FairServer(Paths.get(System.getProperty("fair.data", "stubs/server/data.json")), port);
		s.http.start();
		return s;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		FairServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
		System.out.println("Stand-in fair server on 127.0.0.1:" + s.port() + " (use it as http.proxyHost=127.0.0.1 http.proxyPort=" + s.port() + ")");
	}

	// ---- read accessors for tests ----

	/** Praise count of a product, -1 for an unknown product. */
	public synchronized int praiseCount(int productId) {
		Product p = products.get(productId);
		return p == null ? -1 : p.praise;
	}

	/** Number of inquiries the account with this email made about the product. */
	public synchronized int inquiryCount(String email, int productId) {
		int n = 0;
		for (Inquiry i : inquiries) {
			if (i.email.equalsIgnoreCase(email) && i.productId == productId) n++;
		}
		return n;
	}

	public synchronized boolean sessionLive(String sessionId) {
		return sessionId != null && sessions.containsKey(sessionId);
	}

	/** The user info of the account with this email, as getUserInfo answers it, or null when no account has it. */
	public synchronized Map<String, Object> account(String email) {
		Account a = email == null ? null : accounts.get(email.toLowerCase());
		return a == null ? null : userInfo(a);
	}

	// ---- dispatch ----

	private void handle(HttpExchange ex) throws IOException {
		try {
			Reply r;
			try {
				Request q = new Request(ex);
				synchronized (this) {
					r = route(q);
				}
			} catch (RuntimeException e) {
				// A request it cannot process (e.g. a form body with a broken %-escape) is a server fault.
				r = new Reply(500, "text/plain; charset=UTF-8", ("Server fault: " + e).getBytes(StandardCharsets.UTF_8));
			}
			if (r.cookie != null) ex.getResponseHeaders().add("Set-Cookie", r.cookie);
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(r.body);
			}
		} finally {
			ex.close();
		}
	}

	private Reply route(Request q) {
		if (API_HOSTS.contains(q.host)) {
			return api(q);
		}
		if (NEWS_HOSTS.contains(q.host) && (q.path.equals("/") || q.path.equals("/index.php"))) {
			return news(q);
		}
		if (WEB_HOSTS.contains(q.host)) {
			return webPage(q);
		}
		if (IMG_HOST.equals(q.host)) {
			return image(q.path);
		}
		if (GUIDE_PIC_HOSTS.contains(q.host) && q.path.endsWith(".jpg")) {
			// Every .jpg path on these hosts answers the same placeholder PNG, whatever picture
			// was asked for, unlike the real hosts, which serve each picture itself.
			return new Reply(200, "image/png", placeholder);
		}
		return notFound(q);
	}

	/** The buyer api: answers CantonfairResponse JSON, status "success", "error", "fail", "unlogin" or "exception". */
	private Reply api(Request q) {
		try {
			switch (q.path) {
			case "/newproapp/login": return login(q);
			case "/newproapp/signup.cf": return signup(q);
			case "/newproapp/accountmanager/exists.cf": return exists(q);
			case "/newproapp/country.cf": return json(status("success", null, countries));
			case "/newproapp/accountmanager/getUserInfo.cf": return getUserInfo(q);
			case "/newproapp/accountmanager/saveUserInfo.cf": return saveUserInfo(q);
			case "/newproapp/logout.cf": return logout(q);
			case "/newproapp/fdfsupload/uploadSingleFile.cf": return upload(q);
			case "/newproapp/product/industry.cf": return json(status("success", null, phases(productIndustries())));
			case "/newproapp/product/productlist.cf": return productList(q);
			case "/newproapp/product/products.cf": return productDetails(q);
			case "/newproapp/product/praise.cf": return praise(q);
			case "/newproapp/product/inquire.cf": return inquire(q);
			case "/newproapp/product/booth.cf": return booth(q);
			default: return notFound(q);
			}
		} catch (IllegalArgumentException e) {
			return json(status("error", e.getMessage(), null));
		} catch (RuntimeException e) {
			return json(status("exception", "server program failed: " + e, null));
		}
	}

	/** The news and banner api (index.php?ac=...): answers with a code ("SUCCESS") and data; also the map and news pages. */
	private Reply news(Request q) {
		String ac = q.params.getOrDefault("ac", "");
		try {
			switch (ac) {
			case "index_getBanners": return bannerList(q);
			case "api_list": return newsList(q);
			case "index_getIndustryByNews": return json(code("SUCCESS", phases(newsIndustries())));
			case "api_show": return newsDetail(q);
			case "index_ditu": return mapPage(q);
			case "index_news": return newsPage(q);
			case "index_product": return productPage(q);
			default: return notFound(q);
			}
		} catch (IllegalArgumentException e) {
			Map<String, Object> m = code("FAIL", null);
			m.put("message", e.getMessage());
			return json(m);
		}
	}

	// ---- accounts and sessions ----

	private Reply login(Request q) {
		Account a = accounts.get(q.param("j_username").toLowerCase());
		if (a == null || !a.password.equals(q.param("j_password"))) {
			return json(status("error", "Wrong account or password", null));
		}
		byte[] b = new byte[13];
		random.nextBytes(b);
		StringBuilder sid = new StringBuilder();
		for (byte x : b) sid.append(String.format("%02x", x));
		sessions.put(sid.toString(), a);
		Map<String, Object> user = userInfo(a);
		user.put("sessionId", sid.toString());
		Reply r = json(status("success", null, user));
		r.cookie = "PHPSESSID=" + sid + "; Path=/";
		return r;
	}

	private Reply signup(Request q) {
		String email = q.param("email").trim();
		if (accounts.containsKey(email.toLowerCase())) return json(status("error", "This e-mail is already registered", null));
		String name = q.param("firstName").trim();
		String company = q.param("companyName").trim();
		if (name.isEmpty() || company.isEmpty()) return json(status("error", "Name and company are required", null));
		Account a = new Account();
		a.userId = String.valueOf(nextUserId++);
		a.cantonfairId = "CF" + a.userId;
		a.email = email;
		a.password = q.param("password");
		a.firstName = name;
		a.lastName = "";
		a.companyName = company;
		a.countryId = q.intParam("countryId");
		a.telephone = q.params.getOrDefault("telephone", "");
		a.remark = q.params.getOrDefault("s", "");
		a.skype = "";
		a.facebook = "";
		accounts.put(email.toLowerCase(), a);
		return json(status("success", null, null));
	}

	/** "success" when the email is free, "fail" when an account has it. */
	private Reply exists(Request q) {
		String email = q.param("email").trim();
		return accounts.containsKey(email.toLowerCase()) ? json(status("fail", "This e-mail is already registered", null)) : json(status("success", null, null));
	}

	private Reply getUserInfo(Request q) {
		Account a = sessions.get(q.session);
		if (a == null) return unlogin();
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("userInfo", userInfo(a));
		return json(status("success", null, data));
	}

	private Reply saveUserInfo(Request q) {
		Account a = sessions.get(q.session);
		if (a == null) return unlogin();
		String fullName = q.param("fullName").trim().replaceAll("\\s+", " ");
		String company = q.param("companyName").trim();
		int gender = q.intParam("gander");
		int countryId = q.intParam("countryId");
		if (fullName.isEmpty() || company.isEmpty() || (gender != 1 && gender != 2) || country(countryId) == null) {
			return json(status("error", "Name, gender, company and country are required", null));
		}
		int cut = fullName.lastIndexOf(' ');
		a.firstName = cut < 0 ? fullName : fullName.substring(0, cut);
		a.lastName = cut < 0 ? "" : fullName.substring(cut + 1);
		a.gender = gender;
		a.companyName = company;
		a.countryId = countryId;
		a.telephone = q.params.getOrDefault("telephone", "");
		a.skype = q.params.getOrDefault("skype", "");
		a.facebook = q.params.getOrDefault("facebook", "");
		return json(status("success", null, null));
	}

	private Reply logout(Request q) {
		return sessions.remove(q.session) == null ? unlogin() : json(status("success", null, null));
	}

	/** Stores the file of the multipart field (query parameter fieldname) as the session user's photo. */
	private Reply upload(Request q) {
		Account a = sessions.get(q.session);
		if (a == null) return unlogin();
		Part part = Part.find(q.body, q.contentType, q.params.getOrDefault("fieldname", "uploadfile"));
		if (part == null || part.data.length == 0) return json(status("error", "No file in field " + q.params.getOrDefault("fieldname", "uploadfile"), null));
		String ext = "jpg";
		int dot = part.filename == null ? -1 : part.filename.lastIndexOf('.');
		if (dot >= 0 && part.filename.substring(dot + 1).matches("[A-Za-z0-9]{1,5}")) ext = part.filename.substring(dot + 1).toLowerCase();
		String path = "/avatar/" + a.userId + "-" + (avatars.size() + 1) + "." + ext;
		avatars.put(path, new Upload(part.data, part.type != null ? part.type : "image/" + (ext.equals("jpg") ? "jpeg" : ext)));
		a.buyerPhoto = IMG_URL + path.substring(1);
		return json(status("success", null, null));
	}

	private Map<String, Object> userInfo(Account a) {
		Map<String, Object> m = new LinkedHashMap<>();
		Country c = country(a.countryId);
		m.put("userId", a.userId);
		m.put("cantonfairId", a.cantonfairId);
		m.put("email", a.email);
		m.put("firstName", a.firstName);
		m.put("lastName", a.lastName);
		m.put("gender", a.gender);
		m.put("countryId", a.countryId);
		m.put("countryEnName", c == null ? null : c.countryEnName);
		m.put("countryCnName", c == null ? null : c.countryCnName);
		Map<String, Object> company = new LinkedHashMap<>();
		company.put("companyName", a.companyName);
		m.put("company", company);
		m.put("telephone", a.telephone);
		m.put("skype", a.skype);
		m.put("facebook", a.facebook);
		m.put("buyerPhoto", a.buyerPhoto);
		return m;
	}

	// ---- products ----

	/** Industries with at least one new product. */
	private Set<Integer> productIndustries() {
		Set<Integer> ids = new HashSet<>();
		for (Product p : products.values()) {
			if (p.newProduct) ids.add(p.industryId);
		}
		return ids;
	}

	/** The ids among the given ones per phase, as comma lists S1, S2, S3. */
	private Map<String, Object> phases(Set<Integer> ids) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int phase = 1; phase <= 3; phase++) {
			List<String> list = new ArrayList<>();
			for (Industry i : industries) {
				if (i.phase == phase && ids.contains(i.id)) list.add(String.valueOf(i.id));
			}
			m.put("S" + phase, String.join(",", list));
		}
		return m;
	}

	private Reply productList(Request q) {
		int industryId = q.intParam("industryId");
		int page = q.params.containsKey("page") ? q.intParam("page") : 1;
		if (page < 1) throw new IllegalArgumentException("page starts at 1");
		List<Product> all = new ArrayList<>();
		for (Product p : products.values()) {
			if (p.industryId == industryId) all.add(p);
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Product p : slice(all, page, PAGE_SIZE)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("productId", p.productId);
			m.put("productName", p.productName);
			m.put("shortDesc", p.shortDesc);
			m.put("pics", picUrls(p.pics));
			m.put("newProduct", String.valueOf(p.newProduct));
			m.put("praise", String.valueOf(p.praise));
			rows.add(m);
		}
		Map<String, Object> r = status("success", null, rows);
		Map<String, Object> pageInfo = new LinkedHashMap<>();
		pageInfo.put("total", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
		r.put("page", pageInfo);
		return json(r);
	}

	private Reply productDetails(Request q) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (String id : q.param("productIds").split(",")) {
			if (id.trim().isEmpty()) continue;
			Product p = products.get(toInt("productIds", id.trim()));
			if (p == null) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("productId", p.productId);
			m.put("productName", p.productName);
			m.put("companyName", p.companyName);
			m.put("fobPrice", p.fobPrice);
			m.put("model", p.model);
			m.put("port", p.port);
			m.put("minOrder", p.minOrder);
			m.put("monthCapacity", p.monthCapacity);
			m.put("payment", p.payment);
			m.put("shortDesc", p.shortDesc);
			m.put("pics", picUrls(p.pics));
			m.put("booths", p.booths);
			rows.add(m);
		}
		return json(status("success", null, rows));
	}

	/** One more praise per call from a signed-in buyer. */
	private Reply praise(Request q) {
		if (sessions.get(q.session) == null) return unlogin();
		Product p = products.get(q.intParam("productId"));
		if (p == null) return json(status("error", "Product not found", null));
		p.praise++;
		return json(status("success", null, null));
	}

	private Reply inquire(Request q) {
		Account a = sessions.get(q.session);
		if (a == null) return unlogin();
		Product p = products.get(q.intParam("productId"));
		if (p == null) return json(status("error", "Product not found", null));
		inquiries.add(new Inquiry(a.email, p.productId));
		return json(status("success", null, null));
	}

	/** The sites of the service points of a product's booths. */
	private Reply booth(Request q) {
		Product p = products.get(q.intParam("productId"));
		if (p == null) return json(status("error", "Product not found", null));
		Set<String> names = new LinkedHashSet<>();
		for (Booth b : p.booths) {
			if (b.servercePoint != null) names.addAll(Arrays.asList(b.servercePoint.split(",")));
		}
		List<Site> found = new ArrayList<>();
		for (String n : names) {
			Site s = site(n.trim());
			if (s != null) found.add(s);
		}
		return json(status("success", null, found));
	}

	// ---- news and banners ----

	private Reply bannerList(Request q) {
		int type = q.intParam("type");
		int sid = q.intParam("sid");
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Banner b : banners) {
			if (b.type != type || b.sid != sid) continue;
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("photo", picUrl(b.photo));
			m.put("url", b.newsId != null ? PAGE_URL + "index_news&id=" + b.newsId : PAGE_URL + "index_product&id=" + b.productId);
			rows.add(m);
		}
		return json(code(rows.isEmpty() ? "NO_DATAS" : "SUCCESS", rows));
	}

	private Reply newsList(Request q) {
		int cid = q.intParam("cid");
		int page = q.params.containsKey("page") ? q.intParam("page") : 1;
		int size = q.params.containsKey("page_size") ? q.intParam("page_size") : PAGE_SIZE;
		if (page < 1 || size < 1) throw new IllegalArgumentException("page and page_size start at 1");
		List<News> all = new ArrayList<>();
		for (News n : news) {
			if (n.industryId == cid) all.add(n);
		}
		all.sort(Comparator.comparing((News n) -> n.addtime).reversed());
		List<Map<String, Object>> rows = new ArrayList<>();
		for (News n : slice(all, page, size)) {
			Map<String, Object> m = new LinkedHashMap<>();
			m.put("id", n.id);
			m.put("title", n.title);
			m.put("fromwhere", n.fromwhere);
			m.put("addtime", n.addtime);
			m.put("smallmemo", n.smallmemo);
			m.put("photo", n.photo == null ? null : picUrl(n.photo));
			rows.add(m);
		}
		Map<String, Object> r = code(rows.isEmpty() ? "NO_DATAS" : "SUCCESS", rows);
		Industry i = industry(cid);
		r.put("category", i == null ? null : i.name);
		return json(r);
	}

	/** Industries with at least one news item. */
	private Set<Integer> newsIndustries() {
		Set<Integer> ids = new HashSet<>();
		for (News n : news) {
			ids.add(n.industryId);
		}
		return ids;
	}

	private Reply newsDetail(Request q) {
		News n = newsItem(q.intParam("id"));
		if (n == null) return json(code("NO_DATAS", null));
		Map<String, Object> m = new LinkedHashMap<>();
		Industry i = industry(n.industryId);
		m.put("title", n.title);
		m.put("fromwhere", n.fromwhere);
		m.put("addtime", n.addtime);
		m.put("bigclass", n.bigclass);
		m.put("name", i == null ? null : i.name);
		m.put("smallmemo", n.smallmemo);
		m.put("photo", n.photo == null ? null : picUrl(n.photo));
		List<String> ids = new ArrayList<>();
		for (Integer id : n.products) ids.add(String.valueOf(id));
		m.put("product_id", String.join(",", ids));
		return json(code("SUCCESS", m));
	}

	// ---- web pages ----

	/** Booth map: the service points of parameter name (joined by "_") with their areas. */
	private Reply mapPage(Request q) {
		StringBuilder b = new StringBuilder("<ul>");
		for (String n : q.param("name").split("_")) {
			if (n.isEmpty()) continue;
			Site s = site(n);
			b.append("<li>").append(esc(n)).append(": ").append(s == null ? "not on the map" : esc(s.area)).append("</li>");
		}
		return html("Booth map", "<p>Service points: " + esc(q.param("name")) + "</p>" + b + "</ul>");
	}

	private Reply newsPage(Request q) {
		News n = newsItem(q.intParam("id"));
		if (n == null) return notFound(q);
		StringBuilder b = new StringBuilder("<p>" + esc(n.fromwhere) + " " + esc(n.addtime) + "</p><p>" + esc(n.smallmemo) + "</p><ul>");
		for (Integer id : n.products) {
			Product p = products.get(id);
			if (p != null) b.append("<li>").append(esc(p.productName)).append(" - ").append(esc(p.companyName)).append("</li>");
		}
		return html(n.title, b + "</ul>");
	}

	private Reply productPage(Request q) {
		Product p = products.get(q.intParam("id"));
		if (p == null) return notFound(q);
		StringBuilder b = new StringBuilder("<p>" + esc(p.companyName) + "</p><p>" + esc(p.shortDesc) + "</p><ul>");
		for (Booth x : p.booths) {
			b.append("<li>Phase ").append(x.period).append(": ").append(esc(x.booth)).append(" ").append(esc(x.servercePoint)).append("</li>");
		}
		return html(p.productName, b + "</ul>");
	}

	private Reply webPage(Request q) {
		if (q.host.equals("www.fairportal.example") && q.path.equals("/cfone/user/applyUpdatePassword.cf")) {
			return html("Forgot your password?", "<p>A new password is set on the fair's web site: a link to set it is sent to the e-mail address of your buyer account.</p>");
		}
		if (q.host.equals("www.tradefair.example") && q.path.equals("/en/useragreement.html")) {
			return html("User agreement", "<p>By creating a buyer account you agree to give true company details, to use the fair's services for trade purposes only and to keep your password to yourself.</p>");
		}
		return notFound(q);
	}

	// ---- pictures ----

	/** A known picture (also with the thumbnail suffix) answers the placeholder PNG; an avatar answers its upload. */
	private Reply image(String path) {
		Upload u = avatars.get(path);
		if (u != null) return new Reply(200, u.type, u.data);
		if (path.startsWith("/pic/") && path.endsWith(".png")) {
			String name = path.substring(5, path.length() - 4);
			Matcher m = THUMB.matcher(name);
			if (pictures.contains(name) || (m.matches() && pictures.contains(m.group(1)))) {
				// Every known picture name, with or without a thumbnail suffix, answers the one
				// placeholder PNG, unlike a real picture host, which serves that picture's own
				// image.
				return new Reply(200, "image/png", placeholder);
			}
		}
		return new Reply(404, "text/plain; charset=UTF-8", ("No picture " + path).getBytes(StandardCharsets.UTF_8));
	}

	private static String picUrl(String name) {
		return IMG_URL + "pic/" + name + ".png";
	}

	private static List<String> picUrls(List<String> names) {
		List<String> urls = new ArrayList<>();
		for (String n : names) urls.add(picUrl(n));
		return urls;
	}

	// ---- helpers ----

	private Country country(int id) {
		for (Country c : countries) if (c.countryId == id) return c;
		return null;
	}

	private Industry industry(int id) {
		for (Industry i : industries) if (i.id == id) return i;
		return null;
	}

	private Site site(String name) {
		for (Site s : sites) if (s.name.equals(name)) return s;
		return null;
	}

	private News newsItem(int id) {
		for (News n : news) if (n.id == id) return n;
		return null;
	}

	/** Page (from 1) of a list; empty past the end. */
	private static <T> List<T> slice(List<T> all, int page, int size) {
		int from = (page - 1) * size;
		return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
	}

	private static int toInt(String key, String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(key + " is not a number: " + value);
		}
	}

	private static Map<String, Object> status(String status, String message, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("status", status);
		m.put("message", message);
		m.put("data", data);
		return m;
	}

	private static Map<String, Object> code(String code, Object data) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("data", data);
		return m;
	}

	private Reply unlogin() {
		return json(status("unlogin", "Please sign in first", null));
	}

	private Reply json(Map<String, Object> m) {
		return new Reply(200, "application/json; charset=UTF-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
	}

	private static Reply html(String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
		return new Reply(200, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply notFound(Request q) {
		return new Reply(404, "text/plain; charset=UTF-8", ("Not found: http://" + q.host + q.path).getBytes(StandardCharsets.UTF_8));
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	// ---- request and reply ----

	/** A request as a proxy sees it: original host and path, query and form parameters, session cookie, raw body. */
	static class Request {
		final String host;
		final String path;
		final String contentType;
		final byte[] body;
		final Map<String, String> params = new HashMap<>();
		final String session;

		Request(HttpExchange ex) throws IOException {
			String h = ex.getRequestHeaders().getFirst("Host");
			if (h == null) h = ex.getRequestURI().getHost();
			host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
			path = ex.getRequestURI().getPath() == null || ex.getRequestURI().getPath().isEmpty() ? "/" : ex.getRequestURI().getPath();
			contentType = ex.getRequestHeaders().getFirst("Content-Type");
			body = ex.getRequestBody().readAllBytes();
			parse(ex.getRequestURI().getRawQuery());
			if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
			String sid = null;
			String cookies = ex.getRequestHeaders().getFirst("Cookie");
			if (cookies != null) {
				for (String c : cookies.split(";")) {
					String[] kv = c.trim().split("=", 2);
					if (kv.length == 2 && kv[0].equals("PHPSESSID")) sid = kv[1];
				}
			}
			session = sid;
		}

		private void parse(String s) {
			if (s == null || s.isEmpty()) return;
			for (String pair : s.split("&")) {
				if (pair.isEmpty()) continue;
				String[] kv = pair.split("=", 2);
				params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}

		/** A required parameter. */
		String param(String key) {
			String v = params.get(key);
			if (v == null) throw new IllegalArgumentException(key + " is missing");
			return v;
		}

		int intParam(String key) {
			return toInt(key, param(key));
		}
	}

	static class Reply {
		final int code;
		final String type;
		final byte[] body;
		String cookie;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	/** One part of a multipart/form-data body. */
	static class Part {
		String filename;
		String type;
		byte[] data;

		/** The part of form field {@code field}, or null. */
		static Part find(byte[] body, String contentType, String field) {
			if (contentType == null || !contentType.startsWith("multipart/form-data")) return null;
			Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(contentType);
			if (!bm.find()) return null;
			byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
			byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
			int pos = indexOf(body, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length + 2;
				int next = indexOf(body, delim, start);
				int head = indexOf(body, headEnd, start);
				if (next < 0 || head < 0 || head > next) return null;
				String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
				Matcher name = Pattern.compile("(?i)content-disposition:.*?\\bname=\"([^\"]*)\"").matcher(headers);
				if (name.find() && name.group(1).equals(field)) {
					Part p = new Part();
					Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
					p.filename = fn.find() ? fn.group(1) : null;
					Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(headers);
					p.type = ct.find() ? ct.group(1).trim() : null;
					p.data = Arrays.copyOfRange(body, head + 4, next - 2);
					return p;
				}
				pos = next;
			}
			return null;
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer:
			for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) continue outer;
				}
				return i;
			}
			return -1;
		}
	}

	// ---- state read from data.json (field names are its keys) ----

	static class Data {
		List<Country> countries;
		List<Industry> industries;
		List<Product> products;
		List<Site> sites;
		List<News> news;
		List<Banner> banners;
		List<Account> accounts;
	}

	static class Country {
		int countryId;
		String countryEnName;
		String countryCnName;
	}

	static class Industry {
		int id;
		String name;
		int phase;
	}

	static class Product {
		int productId;
		int industryId;
		String productName;
		String companyName;
		String shortDesc;
		boolean newProduct;
		int praise;
		List<String> pics;
		String fobPrice;
		String model;
		String port;
		String minOrder;
		String monthCapacity;
		String payment;
		List<Booth> booths;
	}

	static class Booth {
		String booth;
		int period;
		String servercePoint;
	}

	static class Site {
		String name;
		String area;
	}

	static class News {
		int id;
		int industryId;
		String title;
		String fromwhere;
		String addtime;
		String smallmemo;
		String bigclass;
		String photo;
		List<Integer> products;
	}

	/** A banner of a page type (1 news, 2 industry) and industry (sid, 0 = the centre page), linking a news item or a product. */
	static class Banner {
		int type;
		int sid;
		String photo;
		Integer newsId;
		Integer productId;
	}

	/** An account; password is the lower-case MD5 hex the app sends. */
	static class Account {
		String userId;
		String cantonfairId;
		String email;
		String password;
		String firstName;
		String lastName;
		int gender;
		int countryId;
		String companyName;
		String telephone;
		String skype;
		String facebook;
		String remark;
		String buyerPhoto;
	}

	static class Inquiry {
		final String email;
		final int productId;

		Inquiry(String email, int productId) {
			this.email = email;
			this.productId = productId;
		}
	}

	static class Upload {
		final byte[] data;
		final String type;

		Upload(byte[] data, String type) {
			this.data = data;
			this.type = type;
		}
	}
}
