/*
 * Backend stand-in: a small working replacement for the app's server pages, which cannot be had
 * here. JDK only (com.sun.net.httpserver). It keeps in memory what the app sends and answers from
 * that, as ../shared/backend-protocol.md and the helpers in src/main/java/.../helpers describe.
 * Articles are the server's own content: they are read from articles.tsv beside this file. Awards
 * are earned from what it stores, by the levels of the app's own src/main/res/raw/awards.json.
 *
 * Start: java stubs/backend/BackendStub.java [port] [articles.tsv] [awards.json]   (port 8080 by default)
 * The app reaches it with -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=PORT: the port answers
 * CONNECT and joins each tunnel to an HTTPS server on 127.0.0.1, whose certificate keytool makes
 * at start for the app's backend hosts. Every page is requested as https://<host>/pregnancy/<page>;
 * a client trusts the keystore that main prints, or the SSLContext of getSslContext().
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendStub {

    /** The hosts the app's helpers post to; the certificate names each. */
    private static final String HOSTS = "dns:api.example,dns:app-backend.example,dns:tracker.example";
    private static final String KEYSTORE_PASSWORD = "backend-stand-in";

    private final Path keystore = Files.createTempFile("backend-stand-in", ".p12");
    private final SSLContext sslContext;
    private final HttpServer server;
    private final ServerSocket proxy;
    private final List<Map<String, Object>> users = new ArrayList<>();
    private final List<Map<String, Object>> babies = new ArrayList<>();
    private final List<Map<String, Object>> babyActivities = new ArrayList<>();
    private final List<Map<String, Object>> activities = new ArrayList<>();
    private final List<Map<String, Object>> notes = new ArrayList<>();
    private final List<Map<String, Object>> visits = new ArrayList<>();
    private final List<Map<String, Object>> posts = new ArrayList<>();
    private final List<Map<String, Object>> awards = new ArrayList<>();
    private final List<Map<String, Object>> articles = new ArrayList<>();
    private final List<?> awardRules;
    private int lastUserId, lastBabyId, lastPostId;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        String articlesFile = args.length > 1 ? args[1] : "stubs/backend/articles.tsv";
        String awardsFile = args.length > 2 ? args[2] : "src/main/res/raw/awards.json";
        BackendStub stub = new BackendStub(port, articlesFile, awardsFile);
        System.out.println("Backend stand-in listening on 127.0.0.1:" + stub.getPort() + "; its certificate: "
                + stub.keystore + " (PKCS12, password " + KEYSTORE_PASSWORD + ")");
    }

    /** Starts serving on 127.0.0.1; port 0 takes a free one. */
    public BackendStub(int port, String articlesFile, String awardsFile) throws IOException {
        for (String line : Files.readAllLines(Paths.get(articlesFile), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 5 && !line.startsWith("#")) {
                articles.add(record("article_id", Integer.parseInt(f[0]), "topic_id", Integer.parseInt(f[1]),
                        "topic", f[2], "article_title", f[3], "article_link", f[4]));
            }
        }
        awardRules = (List<?>) ((Map<?, ?>) Json.parse(new String(Files.readAllBytes(Paths.get(awardsFile)), StandardCharsets.UTF_8))).get("awards");
        sslContext = makeSslContext();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
        server = https;
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptTunnels, "backend-stand-in-proxy");
        accept.setDaemon(true);
        accept.start();
    }

    /** The proxy port that the app is pointed at. */
    public int getPort() {
        return proxy.getLocalPort();
    }

    /** Trusts the stand-in's own certificate. */
    public SSLContext getSslContext() {
        return sslContext;
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /** A self-signed certificate for HOSTS, made by the JDK's keytool into a fresh keystore. */
    private SSLContext makeSslContext() throws IOException {
        Files.delete(keystore);
        keystore.toFile().deleteOnExit();
        try {
            Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", keystore.toString(), "-storetype", "PKCS12", "-storepass", KEYSTORE_PASSWORD,
                    "-alias", "backend", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=backend stand-in", "-ext", "SAN=" + HOSTS).inheritIO().start();
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(keystore)) {
                store.load(in, KEYSTORE_PASSWORD.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
            keys.init(store, KEYSTORE_PASSWORD.toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance("SunX509");
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
            return context;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private void acceptTunnels() {
        while (!proxy.isClosed()) {
            try {
                Socket client = proxy.accept();
                new Thread(() -> tunnel(client)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads a CONNECT request up to its empty line, then joins the client to the HTTPS server. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket target = new Socket("127.0.0.1", server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            String end = "\r\n\r\n";
            for (int matched = 0, b; matched < end.length(); matched = b == end.charAt(matched) ? matched + 1 : b == '\r' ? 1 : 0) {
                if ((b = in.read()) < 0) {
                    return;
                }
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            new Thread(() -> {
                try (Socket t = target) {
                    in.transferTo(t.getOutputStream());
                } catch (IOException e) {
                    // the other side closed the tunnel
                }
            }).start();
            target.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException e) {
            // the client or the server closed the tunnel
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try (InputStream in = exchange.getRequestBody()) {
            Map<String, String> form = parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8).trim());
            String path = exchange.getRequestURI().getPath();
            synchronized (this) {
                answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            answer = "";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer.isEmpty() ? 500 : 200, answer.isEmpty() ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private String answer(String page, Map<String, String> f) {
        String op = f.getOrDefault("operation", "");
        switch (page) {
            case "profile_manager.php":
                return profile(op, f);
            case "activity_logger.php":
                return activity(op, f);
            case "article_manager.php":
                return list(select(articles, "topic_id", number(f.get("topic"))));
            case "community_manager.php":
                return community(op, f);
            case "award_manager.php":
                return award(op, f);
            case "note_manager.php":
                return note(op, f);
            case "baby_manager.php":
                return baby(op, f);
            case "baby_activity.php":
                return babyActivity(op, f);
            case "doctor_appointment.php":
                return visit(op, f);
            default:
                return "";
        }
    }

    private String profile(String op, Map<String, String> f) {
        Map<String, Object> user = op.equals("3") || op.equals("7") || op.equals("8")
                ? find(users, "email", f.get("email")) : find(users, "user_id", number(f.get("user_id")));
        switch (op) {
            case "":
                if (find(users, "email", f.get("email")) != null)
                    return "-2";
                users.add(record("user_id", ++lastUserId, "mother_name", f.get("motherName"), "user_name", f.get("user_name"),
                        "email", f.get("email"), "date_birth", "", "postal_code", 0, "partner_name", "", "partner_email", "",
                        "mother_weight", number(f.get("motherWeight")), "weight_unit", f.get("motherWeightUnit"),
                        "password", f.get("password"), "secret_question", "", "secret_answer", ""));
                return String.valueOf(lastUserId);
            case "2":
                if (user == null)
                    return "0";
                user.put("mother_name", f.get("motherName"));
                user.put("email", f.get("email"));
                user.put("date_birth", f.get("date_birth"));
                user.put("postal_code", number(f.get("postal_code")));
                user.put("partner_name", f.get("partner_name"));
                user.put("partner_email", f.get("partner_email"));
                return "1";
            case "3":
                return user != null && user.get("password").equals(f.get("password")) ? userJson(user) : "0";
            case "5":
                return users.remove(user) ? "1" : "0";
            case "6":
                if (user == null || !user.get("password").equals(f.get("old_password")))
                    return "0";
                user.put("password", f.get("password"));
                return "1";
            case "7":
                return user == null || user.get("secret_question").equals("") ? "0" : (String) user.get("secret_question");
            case "8":
                return user != null && !user.get("secret_answer").equals("")
                        && ((String) user.get("secret_answer")).equalsIgnoreCase(f.get("secret_answer")) ? userJson(user) : "0";
            case "9":
                if (user == null)
                    return "0";
                user.put("password", f.get("password"));
                return "1";
            case "10":
                if (user == null)
                    return "0";
                user.put("secret_question", f.get("secret_question"));
                user.put("secret_answer", f.get("secret_answer"));
                return "1";
            default:
                return "0";
        }
    }

    private static String userJson(Map<String, Object> user) {
        Map<String, Object> shown = new LinkedHashMap<>();
        for (String key : new String[]{"user_id", "mother_name", "user_name", "email", "date_birth", "postal_code", "partner_name", "partner_email"})
            shown.put(key, user.get(key));
        return Json.write(shown);
    }

    private String activity(String op, Map<String, String> f) {
        int userId = number(f.get("user_id"));
        String date = f.getOrDefault("date", "");
        switch (op) {
            case "":
                // A day sent again takes the old one's place.
                activities.removeIf(a -> a.get("user_id").equals(userId) && a.get("date").equals(date));
                for (Object item : (List<?>) Json.parse(f.get("user_activities"))) {
                    Map<String, Object> activity = record("user_id", userId, "date", date);
                    for (String key : new String[]{"activity_name", "type", "value1", "end", "value2", "unit", "detail"})
                        activity.put(key, ((Map<?, ?>) item).get(key));
                    activities.add(activity);
                }
                return "1";
            case "2":
                List<Map<String, Object>> found = select(activities, "user_id", userId);
                return list(date.isEmpty() ? found : select(found, "date", date));
            case "3":
                activities.removeIf(a -> a.get("user_id").equals(userId) && a.get("date").equals(date));
                return "1";
            default:
                return "0";
        }
    }

    private String community(String op, Map<String, String> f) {
        Map<String, Object> post = find(posts, "post_id", number(f.get("post_id")));
        switch (op) {
            case "":
                posts.add(record("post_id", ++lastPostId, "user_id", number(f.get("user_id")), "user_name", f.get("user_name"),
                        "date", today(), "post_question", f.get("question"), "answers", new ArrayList<Object>()));
                return "1";
            case "2":
                int userId = number(f.get("user_id"));
                return list(userId > 0 ? select(posts, "user_id", userId) : posts);
            case "3":
                if (post == null)
                    return "0";
                Map<String, Object> shown = new LinkedHashMap<>(post);
                shown.remove("post_id");
                return Json.write(shown);
            case "4":
                return posts.remove(post) ? "1" : "0";
            case "5":
                if (post == null)
                    return "0";
                @SuppressWarnings("unchecked")
                List<Object> answers = (List<Object>) post.get("answers");
                answers.add(record("post_id", post.get("post_id"), "user_id", number(f.get("user_id")),
                        "user_name", f.get("user_name"), "date", today(), "answer", f.get("answer")));
                return "1";
            default:
                return "0";
        }
    }

    private String award(String op, Map<String, String> f) {
        int userId = number(f.get("user_id"));
        if (op.equals("2"))
            return list(earnedAwards(userId));
        // A medal earned again replaces the one held for that award.
        awards.removeIf(a -> a.get("user_id").equals(userId) && a.get("award_name").equals(f.get("award_name")));
        awards.add(record("user_id", userId, "award_name", f.get("award_name"), "award_type", f.get("award_type"), "date_earned", today()));
        return "1";
    }

    /**
     * The medals posted for the user, each raised to the highest level its award's count reaches:
     * kick sessions of the user's babies for a "baby" award, else the days with a matching
     * activity. date_earned is the day that level was reached.
     */
    private List<Map<String, Object>> earnedAwards(int userId) {
        List<String> medals = Arrays.asList("gold", "silver", "bronze");
        List<Map<String, Object>> earned = new ArrayList<>(select(awards, "user_id", userId));
        for (Object item : awardRules) {
            Map<?, ?> rule = (Map<?, ?>) item;
            List<String> dates = new ArrayList<>();
            if ("baby".equals(rule.get("activity_type"))) {
                for (Map<String, Object> baby : select(babies, "user_id", userId))
                    for (Map<String, Object> a : select(select(babyActivities, "baby_id", baby.get("baby_id")), "type", rule.get("activity_name")))
                        dates.add((String) a.get("date"));
            } else {
                List<Map<String, Object>> found = select(select(activities, "user_id", userId), "activity_name", rule.get("activity_name"));
                for (Map<String, Object> a : "".equals(rule.get("activity_type")) ? found : select(found, "type", rule.get("activity_type")))
                    if (!dates.contains(a.get("date")))
                        dates.add((String) a.get("date"));
            }
            Collections.sort(dates);
            for (String medal : medals) {
                int level = (Integer) rule.get(medal + "_level");
                if (dates.size() >= level) {
                    Map<String, Object> held = find(earned, "award_name", rule.get("name"));
                    int heldRank = held == null ? medals.size() : medals.indexOf(String.valueOf(held.get("award_type")).toLowerCase());
                    if (heldRank < 0 || heldRank > medals.indexOf(medal)) {
                        earned.remove(held);
                        earned.add(record("user_id", userId, "award_name", rule.get("name"), "award_type", medal, "date_earned", dates.get(level - 1)));
                    }
                    break;
                }
            }
        }
        return earned;
    }

    private String note(String op, Map<String, String> f) {
        List<Map<String, Object>> mine = select(notes, "user_id", number(f.get("user_id")));
        switch (op) {
            case "":
                // One note of each type a day: a new one takes the old one's place.
                notes.removeAll(select(select(mine, "note_date", f.get("note_date")), "note_type", f.get("note_type")));
                notes.add(record("user_id", number(f.get("user_id")), "note_date", f.get("note_date"), "note_title", f.get("note_title"),
                        "note_detail", f.get("note_caption"), "note_type", f.get("note_type"), "note_image", f.get("note_image")));
                return "1";
            case "2":
                return list(select(mine, "note_date", f.get("note_date")));
            case "3":
                return notes.removeAll(select(select(mine, "note_date", f.get("note_date")), "note_type", f.get("note_type"))) ? "1" : "0";
            case "4":
                return list(mine);
            default:
                return "0";
        }
    }

    private String baby(String op, Map<String, String> f) {
        Map<String, Object> baby = find(babies, "baby_id", number(f.get("baby_id")));
        switch (op) {
            case "":
                babies.add(record("baby_id", ++lastBabyId, "user_id", number(f.get("user_id")), "num_babies", 1,
                        "baby_name", f.get("baby_name"), "baby_sex", "", "baby_status", f.get("baby_status"),
                        "start_date", f.get("start_date"), "due_date", f.get("due_date"), "birth_date", ""));
                return String.valueOf(lastBabyId);
            case "3":
                return list(select(select(babies, "user_id", number(f.get("user_id"))), "baby_status", f.get("baby_status")));
            case "2":
            case "5":
            case "6":
                if (baby == null)
                    return "0";
                for (String key : new String[]{"num_babies", "baby_name", "baby_sex", "baby_status", "birth_date", "start_date", "due_date"}) {
                    if (f.containsKey(key))
                        baby.put(key, key.equals("num_babies") ? (Object) number(f.get(key)) : f.get(key));
                }
                return "1";
            default:
                return "0";
        }
    }

    private String babyActivity(String op, Map<String, String> f) {
        int babyId = number(f.get("baby_id"));
        if (op.equals("2"))
            return list(select(select(babyActivities, "baby_id", babyId), "type", f.get("type")));
        babyActivities.add(record("baby_id", babyId, "date", today(), "duration", number(f.get("duration")),
                "type", f.get("type"), "number", number(f.get("number"))));
        return "1";
    }

    private String visit(String op, Map<String, String> f) {
        List<Map<String, Object>> mine = select(visits, "user_id", number(f.get("user_id")));
        Map<String, Object> visit = find(mine, "appointment_date", f.get("appointment_date"));
        switch (op) {
            case "":
                // One visit a day: a new one takes the old one's place.
                visits.remove(visit);
                visits.add(record("user_id", number(f.get("user_id")), "appointment_date", f.get("appointment_date"),
                        "appointment_time", f.get("appointment_time"), "reminder", f.get("reminder"), "doctor_type", f.get("doctor_type"),
                        "note", f.get("note"), "tests", Json.parse(f.get("tests"))));
                return "1";
            case "2":
                return visit == null ? "0" : Json.write(visit);
            case "3":
                return visits.remove(visit) ? "1" : "0";
            case "4":
                return list(mine);
            default:
                return "0";
        }
    }

    private static Map<String, Object> record(Object... keysAndValues) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            record.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return record;
    }

    /** The records whose field equals the value; text is matched without regard to case. */
    private static List<Map<String, Object>> select(List<Map<String, Object>> records, String key, Object value) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> r : records) {
            Object v = r.get(key);
            if (v != null && (v instanceof String ? ((String) v).equalsIgnoreCase(String.valueOf(value)) : v.equals(value)))
                found.add(r);
        }
        return found;
    }

    private static Map<String, Object> find(List<Map<String, Object>> records, String key, Object value) {
        List<Map<String, Object>> found = select(records, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String list(List<Map<String, Object>> records) {
        return records.isEmpty() ? "0" : Json.write(records);
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** The JSON the pages read and write: objects, arrays, text, numbers, true, false and null. */
    static class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        static Object parse(String text) {
            Json json = new Json(text == null ? "[]" : text.trim());
            return json.value();
        }

        private Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                pos++;
                skipSpace();
                while (text.charAt(pos) != '}') {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    pos++; // ':'
                    object.put(key, value());
                    skipSpace();
                    if (text.charAt(pos) == ',')
                        pos++;
                }
                pos++;
                return object;
            } else if (c == '[') {
                List<Object> array = new ArrayList<>();
                pos++;
                skipSpace();
                while (text.charAt(pos) != ']') {
                    array.add(value());
                    skipSpace();
                    if (text.charAt(pos) == ',')
                        pos++;
                    skipSpace();
                }
                pos++;
                return array;
            } else if (c == '"') {
                return string();
            }
            int start = pos;
            while (pos < text.length() && ",}] \n\r\t".indexOf(text.charAt(pos)) < 0)
                pos++;
            String word = text.substring(start, pos);
            if (word.equals("true") || word.equals("false"))
                return Boolean.valueOf(word);
            if (word.equals("null"))
                return null;
            return word.contains(".") || word.contains("e") || word.contains("E") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word).intValue();
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            pos++; // opening quote
            while (text.charAt(pos) != '"') {
                char c = text.charAt(pos++);
                if (c == '\\') {
                    char e = text.charAt(pos++);
                    switch (e) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                        default: sb.append(e);
                    }
                } else {
                    sb.append(c);
                }
            }
            pos++;
            return sb.toString();
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
                pos++;
        }

        static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(value, sb);
            return sb.toString();
        }

        private static void write(Object value, StringBuilder sb) {
            if (value instanceof Map) {
                sb.append('{');
                Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) value).entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<?, ?> e = it.next();
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                    if (it.hasNext())
                        sb.append(',');
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                List<?> list = (List<?>) value;
                for (int i = 0; i < list.size(); i++) {
                    if (i > 0)
                        sb.append(',');
                    write(list.get(i), sb);
                }
                sb.append(']');
            } else if (value instanceof String) {
                sb.append('"');
                for (char c : ((String) value).toCharArray()) {
                    if (c == '"' || c == '\\')
                        sb.append('\\').append(c);
                    else if (c < 0x20)
                        sb.append(String.format("\\u%04x", (int) c));
                    else
                        sb.append(c);
                }
                sb.append('"');
            } else {
                sb.append(value);
            }
        }
    }
}
