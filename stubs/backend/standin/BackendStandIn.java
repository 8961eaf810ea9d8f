/*
 * Stand-in for the shop-data backend that the app reads over HTTP (src/main/assets/api_url.properties).
 * The real server can't be had; this one computes every answer from its own seed data
 * (stubs/backend/seed.txt) in the reply shapes the app's api/*EntryInitValue parsers read, stores
 * what the app sends, and serves the update files and the news portal's pages (/e/wap/) from
 * stubs/backend/files and target/standin-files.
 * Run: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=standin.BackendStandIn
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStandIn {

  public static final int PORT = 18080;
  private static final Set<String> SHOP_DATA = Set.of("/crm/salesOverView", "/crm/customerDistribution",
      "/crm/customerSP", "/crm/storeAnalyse", "/crm/hotProduct");

  /** Shop settings, by nick: sms mobile, sms hour, sms left, purchase phone, send hour. */
  final Map<String, String[]> shops = new LinkedHashMap<>();
  final List<String[]> products = new ArrayList<>();
  final List<String[]> orders = new ArrayList<>();
  final List<String[]> chats = new ArrayList<>();
  /** Hot product ids by shop, then sort. */
  final Map<String, Map<Integer, String>> hot = new HashMap<>();
  /** What the app sent that is kept, one line a request ("path {key=value, ..}"), and the files it fetched. */
  public final List<String> received = new CopyOnWriteArrayList<>();

  private final File[] fileDirs;
  private HttpServer server;

  public BackendStandIn(File seed, File... fileDirs) throws IOException {
    this.fileDirs = fileDirs;
    for (String line : Files.readAllLines(seed.toPath(), StandardCharsets.UTF_8)) {
      if (line.isEmpty() || line.startsWith("#")) {
        continue;
      }
      String[] f = line.split("\\|");
      switch (f[0]) {
        case "shop": shops.put(f[1], new String[] {f[2], f[3], f[4], f[5], f[6]}); break;
        case "product": products.add(f); break;
        case "order": orders.add(f); break;
        case "chat": chats.add(f); break;
        case "hot": hot.computeIfAbsent(f[1], k -> new TreeMap<>()).put(Integer.parseInt(f[2]), f[3]); break;
        default: throw new IOException("unknown seed row: " + line);
      }
    }
  }

  /** The stand-in as the project lays it out, run from the project's root. */
  public static BackendStandIn fromProject() throws IOException {
    return new BackendStandIn(new File("stubs/backend/seed.txt"), new File("stubs/backend/files"),
        new File("target/standin-files"));
  }

  public static void main(String[] args) throws IOException {
    fromProject().start(PORT);
    System.out.println("backend stand-in on http://127.0.0.1:" + PORT);
  }

  public BackendStandIn start(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", this::handle);
    server.start();
    return this;
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      if (path.startsWith("/update/") || path.startsWith("/e/wap/")) {
        received.add(path);
        serveFile(ex, path.substring(path.lastIndexOf('/') + 1));
        return;
      }
      Map<String, String> q = params(ex.getRequestURI().getRawQuery());
      if ("POST".equals(ex.getRequestMethod())) {
        q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
      }
      String nick = q.getOrDefault("nick", "");
      if (nick.contains("%")) {
        nick = URLDecoder.decode(nick, "UTF-8");  // the app sends its nick already URL-encoded
      }
      String flag = q.getOrDefault("flag", "");
      String reply = answer(path, nick, flag, q);
      if (reply == null) {
        send(ex, 404, "no such API: " + path);
      } else {
        send(ex, 200, reply);
      }
    } catch (RuntimeException e) {
      send(ex, 500, String.valueOf(e));
    }
  }

  String answer(String path, String nick, String flag, Map<String, String> q) {
    if (!shops.containsKey(nick) && SHOP_DATA.contains(path)) {
      return "0";  // status reply: no data for a shop the backend doesn't know
    }
    switch (path) {
      case "/crm/salesOverView":
        return flag.equals("S") ? salesTotals(nick) : flag.equals("W") ? salesDays(nick) : salesMonths(nick);
      case "/crm/customerDistribution":
        return distribution(nick, flag.equals("D") ? 30 : flag.equals("M") ? 90 : 180);
      case "/crm/customerSP":
        return customerService(nick, flag.equals("D") ? 1 : flag.equals("W") ? 7 : 30);
      case "/crm/storeAnalyse":
        return store(nick);
      case "/crm/hotProduct":
        return hotProduct(nick, flag, q);
      case "/crm/messageNotification":
        return messageNotification(nick, flag, q);
      case "/crm/onTimeDelivery":
        return onTimeDelivery(nick, flag, q);
      case "/crm/uploadMobInfo":
        keep(path, q);
        return shops.containsKey(nick) ? "{\"error_code\":\"\",\"nick\":\"" + nick + "\"}"
            : "{\"error_code\":\"NO_LOGIN_SERVICE\",\"nick\":\"" + nick + "\"}";
      case "/crm/suggest":
      case "/crm/crashReport":
      case "/crm/usageCount":
        keep(path, q);
        return "3\n";
      case "/oauth/token":
        keep(path, q);
        return "{\"access_token\":\"" + Integer.toHexString((q.get("code") + q.get("client_id")).hashCode())
            + "\",\"token_type\":\"Bearer\"}";
      default:
        return null;
    }
  }

  private void keep(String path, Map<String, String> q) {
    received.add(path + " " + q);
  }

  // ---- sales

  private List<String[]> ordersOf(String nick, int fromDaysAgo, int toDaysAgo) {
    List<String[]> list = new ArrayList<>();
    for (String[] o : orders) {
      int ago = Integer.parseInt(o[2]);
      if (o[1].equals(nick) && ago >= fromDaysAgo && ago <= toDaysAgo) {
        list.add(o);
      }
    }
    return list;
  }

  /** {quantity, distinct buyers, money} of the orders. */
  private static double[] totals(List<String[]> list) {
    Set<String> buyers = new LinkedHashSet<>();
    double qty = 0;
    double money = 0;
    for (String[] o : list) {
      buyers.add(o[3]);
      qty += Integer.parseInt(o[6]);
      money += Double.parseDouble(o[7]);
    }
    return new double[] {qty, buyers.size(), money};
  }

  private String salesTotals(String nick) {
    StringBuilder sb = new StringBuilder("{");
    String[] prefixes = {"d_", "w_", "m_"};
    int[] days = {1, 7, 30};
    for (int i = 0; i < 3; i++) {
      double[] t = totals(ordersOf(nick, 1, days[i]));
      sb.append(i > 0 ? "," : "").append('"').append(prefixes[i]).append("xsl\":\"").append((long) t[0])
          .append("\",\"").append(prefixes[i]).append("yhNun\":\"").append((long) t[1])
          .append("\",\"").append(prefixes[i]).append("xsje\":\"").append(t[2]).append('"');
    }
    return sb.append('}').toString();
  }

  private static LocalDate today() {
    return LocalDate.now(ZoneId.of("GMT+8"));
  }

  private String salesDays(String nick) {
    List<String> dates = new ArrayList<>();
    List<double[]> points = new ArrayList<>();
    for (int ago = 1; ago <= 7; ago++) {
      dates.add(today().minusDays(ago).toString());
      points.add(totals(ordersOf(nick, ago, ago)));
    }
    return chartReply(dates, points);
  }

  private String salesMonths(String nick) {
    List<String> dates = new ArrayList<>();
    List<double[]> points = new ArrayList<>();
    LocalDate month = today().withDayOfMonth(1);
    for (int i = 0; i < 6; i++, month = month.minusMonths(1)) {
      List<String[]> list = new ArrayList<>();
      for (String[] o : ordersOf(nick, 1, 400)) {
        LocalDate day = today().minusDays(Integer.parseInt(o[2]));
        if (day.withDayOfMonth(1).equals(month)) {
          list.add(o);
        }
      }
      dates.add(month.toString());
      points.add(totals(list));
    }
    return chartReply(dates, points);
  }

  /** "max-y":..,"min-y":..,[{"khNum","money","num","xsTime"}..], newest first. */
  private static String chartReply(List<String> dates, List<double[]> points) {
    double max = 0;
    double min = Double.MAX_VALUE;
    StringBuilder array = new StringBuilder("[");
    for (int i = 0; i < dates.size(); i++) {
      double[] t = points.get(i);
      for (double v : t) {
        max = Math.max(max, v);
        min = Math.min(min, v);
      }
      array.append(i > 0 ? "," : "").append("{\"khNum\":").append((long) t[1]).append(",\"money\":").append(t[2])
          .append(",\"num\":").append((long) t[0]).append(",\"xsTime\":\"").append(dates.get(i)).append("\"}");
    }
    return "\"max-y\":" + max + ",\"min-y\":" + min + "," + array.append(']');
  }

  // ---- customers

  private String distribution(String nick, int days) {
    Map<String, Set<String>> buyers = new LinkedHashMap<>();
    Map<String, Double> money = new HashMap<>();
    for (String[] o : ordersOf(nick, 1, days)) {
      buyers.computeIfAbsent(o[4], k -> new LinkedHashSet<>()).add(o[3]);
      money.merge(o[4], Double.parseDouble(o[7]), Double::sum);
    }
    List<String> provinces = new ArrayList<>(buyers.keySet());
    provinces.sort((a, b) -> buyers.get(b).size() - buyers.get(a).size());
    StringBuilder sb = new StringBuilder("[");
    for (String p : provinces) {
      sb.append(sb.length() > 1 ? "," : "").append("{\"sheng\":\"").append(p).append("\",\"num\":\"")
          .append(buyers.get(p).size()).append("\",\"money\":\"")
          .append(String.format(Locale.US, "%.2f", money.get(p))).append("\"}");
    }
    return sb.append(']').toString();
  }

  private String customerService(String nick, int days) {
    Map<String, Set<String>> ordered = new LinkedHashMap<>();
    Map<String, Set<String>> unserved = new HashMap<>();
    Map<String, int[]> response = new HashMap<>();
    for (String[] c : chats) {
      int ago = Integer.parseInt(c[2]);
      if (!c[1].equals(nick) || ago < 1 || ago > days) {
        continue;
      }
      ordered.computeIfAbsent(c[3], k -> new LinkedHashSet<>());
      unserved.computeIfAbsent(c[3], k -> new LinkedHashSet<>());
      if (c[5].equals("1")) {
        ordered.get(c[3]).add(c[4]);
      }
      if (c[6].equals("0")) {
        unserved.get(c[3]).add(c[4]);
      }
      int[] r = response.computeIfAbsent(c[3], k -> new int[2]);
      r[0] += Integer.parseInt(c[7]);
      r[1]++;
    }
    StringBuilder sb = new StringBuilder("{\"result\":[");
    for (String staff : ordered.keySet()) {
      int[] r = response.get(staff);
      sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"nick\":\"").append(staff)
          .append("\",\"xdrs\":\"").append(ordered.get(staff).size()).append("\",\"whfrs\":\"")
          .append(unserved.get(staff).size()).append("\",\"xysj\":\"").append(r[0] / r[1]).append("\"}");
    }
    return sb.append("]}").toString();
  }

  // ---- stock

  private String store(String nick) {
    Map<String, long[]> types = new LinkedHashMap<>();  // products, quantity sold
    Map<String, Double> value = new HashMap<>();
    long total = 0;
    for (String[] p : products) {
      if (!p[1].equals(nick)) {
        continue;
      }
      int stock = Integer.parseInt(p[4]);
      total += stock;
      long[] t = types.computeIfAbsent(p[3], k -> new long[2]);
      t[0]++;
      for (String[] o : orders) {
        if (o[1].equals(nick) && o[5].equals(p[2])) {
          t[1] += Integer.parseInt(o[6]);
        }
      }
      value.merge(p[3], stock * Double.parseDouble(p[5]), Double::sum);
    }
    List<String> byValue = new ArrayList<>(types.keySet());
    byValue.sort((a, b) -> Double.compare(value.get(b), value.get(a)));
    List<String> smallest = new ArrayList<>(byValue);
    Collections.reverse(smallest);
    return "\"kcTotal\":" + total + "," + storeArray(byValue, types, value) + storeArray(smallest, types, value);
  }

  private static String storeArray(List<String> order, Map<String, long[]> types, Map<String, Double> value) {
    StringBuilder sb = new StringBuilder("[");
    for (String type : order.subList(0, Math.min(5, order.size()))) {
      sb.append(sb.length() > 1 ? "," : "").append("{\"num\":").append(types.get(type)[0]).append(",\"xl\":")
          .append(types.get(type)[1]).append(",\"money\":").append(value.get(type)).append(",\"type\":\"")
          .append(type).append("\"}");
    }
    return sb.append(']').toString();
  }

  // ---- hot products

  private String hotProduct(String nick, String flag, Map<String, String> q) {
    Map<Integer, String> config = hot.computeIfAbsent(nick, k -> new TreeMap<>());
    if (flag.equals("W")) {
      keep("/crm/hotProduct", q);
      config.clear();
      String ids = q.get("id").replaceAll("[{}\"\\s]", "");
      for (String pair : ids.split(",")) {
        String[] kv = pair.split(":");
        config.put(Integer.parseInt(kv[0]), kv[1]);
      }
      return "3\n";
    }
    if (flag.equals("R")) {
      StringBuilder sb = new StringBuilder("[");
      for (Map.Entry<Integer, String> e : config.entrySet()) {
        sb.append(sb.length() > 1 ? "," : "").append("{\"sort\":").append(e.getKey()).append(",\"product_id\":\"")
            .append(e.getValue()).append("\"}");
      }
      return sb.append(']').toString();
    }
    String id = config.get(Integer.parseInt(q.getOrDefault("sort", "0")));
    String title = null;
    for (String[] p : products) {
      if (p[1].equals(nick) && p[2].equals(id)) {
        title = p[6];
      }
    }
    if (title == null) {
      return "2";
    }
    StringBuilder data = new StringBuilder("[");
    for (int ago = 1; ago <= 7; ago++) {
      long qty = 0;
      double money = 0;
      for (String[] o : ordersOf(nick, ago, ago)) {
        if (o[5].equals(id)) {
          qty += Integer.parseInt(o[6]);
          money += Double.parseDouble(o[7]);
        }
      }
      data.append(ago > 1 ? "," : "").append("{\"proMoney\":").append(money).append(",\"proTitle\":\"")
          .append(title).append("\",\"proTjsj\":\"").append(today().minusDays(ago)).append("\",\"proXl\":")
          .append(qty).append('}');
    }
    return "\"title\":\"" + title + "\",\"data\":" + data.append(']');
  }

  // ---- settings

  private String messageNotification(String nick, String flag, Map<String, String> q) {
    String[] s = shops.get(nick);
    if (s == null) {
      return "0";
    }
    if (flag.equals("DSM")) {
      s[0] = q.get("mobile");
      return "3\n";
    }
    if (flag.equals("DST")) {
      s[1] = q.get("time");
      return "3\n";
    }
    return "{\"moblie\":\"" + s[0] + "\",\"dxfstime\":" + s[1] + ",\"sum_num\":" + s[2]
        + ",\"phone_number\":\"" + s[3] + "\"}";
  }

  private String onTimeDelivery(String nick, String flag, Map<String, String> q) {
    String[] s = shops.get(nick);
    if (s == null) {
      return "0";
    }
    if (flag.equals("S")) {
      s[4] = String.valueOf(Integer.parseInt(q.get("time")));
      return "3\n";
    }
    int hour = Integer.parseInt(s[4]);
    return "{\"time\":" + hour + ",\"day\":" + onTimeShare(nick, 1, hour) + ",\"week\":"
        + onTimeShare(nick, 7, hour) + ",\"month\":" + onTimeShare(nick, 30, hour) + "}";
  }

  /** Percent of the orders of the last days that shipped by the hour, rounded. */
  private int onTimeShare(String nick, int days, int hour) {
    List<String[]> list = ordersOf(nick, 1, days);
    int onTime = 0;
    for (String[] o : list) {
      if (Integer.parseInt(o[8]) <= hour) {
        onTime++;
      }
    }
    return list.isEmpty() ? 0 : Math.round(100f * onTime / list.size());
  }

  // ---- plumbing

  private void serveFile(HttpExchange ex, String name) throws IOException {
    for (File dir : fileDirs) {
      File f = new File(dir, name);
      if (f.isFile()) {
        byte[] body = Files.readAllBytes(f.toPath());
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
          out.write(body);
        }
        return;
      }
    }
    send(ex, 404, "no file " + name);
  }

  private static Map<String, String> params(String raw) throws IOException {
    Map<String, String> map = new LinkedHashMap<>();
    if (raw != null) {
      for (String pair : raw.split("&")) {
        if (pair.isEmpty()) {
          continue;
        }
        int eq = pair.indexOf('=');
        String key = eq < 0 ? pair : pair.substring(0, eq);
        map.put(URLDecoder.decode(key, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    return map;
  }

  private static void send(HttpExchange ex, int status, String text) throws IOException {
    byte[] body = text.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
    ex.sendResponseHeaders(status, body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }
}
