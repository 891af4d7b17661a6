// Stand-in for the supplier's ERP server that the app (com.zenrevel.triz) talks to. That server can't be had here, so this
// small HTTP server (plain JDK sockets + org.json) answers every endpoint of the app's API for ONE client, from the
// data in StubData: GETs are computed from the held data and the query (date, dateF, offset, etat, valide, isValider,
// filter, dateDebut/dateFin), POSTs change it. Beside it, a TLS port answers the server link (User.ipURL) with this
// server's address, under a self-signed certificate that the JDK's keytool makes at the first start. Tokens are checked like the real server: AES/ECB/PKCS5 with key = MD5 of the
// app's key string, Base64; the JSON inside must name this client.
package com.zenrevel.stubserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class StubServer {
    /** The key string of the app's Outils (encrypt/decrypt). */
    static final String KEY = "YOUR_ENCRYPTION_KEY";
    public static final int PAGE = 20; // Outils.defaultOfsset

    public final StubData data = new StubData();
    /** Print each request on stdout (main turns it on). */
    public volatile boolean log;
    private ServerSocket socket, linkSocket;
    private ExecutorService pool;
    private static final char[] PASS = "stub-link".toCharArray();
    private static KeyStore keys;

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
            s.linkSocket = tls(false).getServerSocketFactory().createServerSocket(0, 50, InetAddress.getLoopbackAddress());
        } catch (Exception e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
        s.pool = Executors.newCachedThreadPool();
        s.pool.execute(() -> s.acceptLoop(s.socket));
        s.pool.execute(() -> s.acceptLoop(s.linkSocket));
        return s;
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The server link to type in the app's server config: a GET there answers {"ip": the address of port()}. */
    public String link() {
        return "127.0.0.1:" + linkSocket.getLocalPort() + "/ip";
    }

    public void stop() {
        try {
            socket.close();
            linkSocket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    /**
     * TLS (the JDK's own provider) with a certificate for 127.0.0.1 that keytool makes once per JVM: the server's
     * keys, or, for client, a context that trusts that certificate as a device trusts its server's.
     */
    public static synchronized SSLContext tls(boolean client) throws Exception {
        if (keys == null) {
            File store = File.createTempFile("stub-link", ".p12");
            store.delete();
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "link",
                    "-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                    "-storetype", "PKCS12", "-keystore", store.getPath(), "-storepass", new String(PASS)).inheritIO().start();
            if (keytool.waitFor() != 0) throw new IllegalStateException("keytool failed");
            KeyStore k = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                k.load(in, PASS);
            }
            store.delete();
            keys = k;
        }
        SSLContext c = SSLContext.getInstance("TLS", "SunJSSE");
        if (client) {
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("link", keys.getCertificate("link"));
            TrustManagerFactory t = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            t.init(trusted);
            c.init(null, t.getTrustManagers(), null);
        } else {
            KeyManagerFactory k = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            k.init(keys, PASS);
            c.init(k.getKeyManagers(), null, null);
        }
        return c;
    }

    public String code() {
        return data.client.optString("code");
    }

    /**
     * The encrypted QR text that SignInActivity decrypts. Its ip is "127.0.0.1:" + port + "/erp": the app's screens
     * take the host part of user.ip up to its first "/" (for the images) and put the API under the whole of it.
     */
    public String signInCode() {
        return signInCode("127.0.0.1:" + port() + "/erp");
    }

    /** Same with another ip. */
    public String signInCode(String ip) {
        return encrypt(obj("codeClient", code(), "codeClientEtab", data.client.optString("codeClientEtab"), "ip", ip,
                "codeEtab", data.client.optString("codeEtab")).toString());
    }

    /** A valid token, as the app's Session.getToken() makes it. */
    public String token() {
        return encrypt(obj("client", code(), "etablissement", data.client.optString("codeEtab"), "date", LocalDate.now().toString(), "time", now()).toString());
    }

    /** {k1: v1, k2: v2, ...} (JSONException is checked in Android's org.json, which this code also compiles against). */
    private static JSONObject obj(Object... kv) {
        try {
            JSONObject o = new JSONObject();
            for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
            return o;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.log = true;
        System.out.println("port " + s.port());
        System.out.println("client " + s.code());
        System.out.println("sign-in code " + s.signInCode());
        System.out.println("server link (type it in the app's server config) " + s.link());
    }

    // ---------------------------------------------------------------- crypto (as Outils.encrypt / decrypt)

    private static Cipher cipher(int mode) throws Exception {
        byte[] key = MessageDigest.getInstance("MD5").digest(KEY.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c;
    }

    public static String encrypt(String clear) {
        try {
            return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(clear.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A '+' that reached us as ' ' (unencoded in a URL query) is put back. */
    public static String decrypt(String b64) throws Exception {
        byte[] raw = Base64.getDecoder().decode(b64.replace(' ', '+').replaceAll("\\s", ""));
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(raw), StandardCharsets.UTF_8);
    }

    private boolean tokenOk(String token) {
        try {
            JSONObject t = new JSONObject(decrypt(token));
            return code().equals(t.optString("client"))
                    && (!t.has("etablissement") || data.client.getString("codeEtab").equals(t.getString("etablissement")));
        } catch (Exception e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private record Reply(int status, String type, byte[] body) {
    }

    private record Part(String name, String filename, byte[] bytes) {
    }

    private static Reply text(int status, String s) {
        return new Reply(status, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static final Reply OK = text(200, "ok"), ERR = text(200, "err"), NOT_FOUND = text(404, "not found");

    // A small HTTP/1.1 server of its own (one request per connection) rather than com.sun.net.httpserver: that one
    // answers 400 before any handler runs when the request line holds raw UTF-8 such as "\u00c9" (bytes C3 89), and
    // the app sends exactly that unencoded (commandes/{id}/details?etat=VALID\u00c9 through the JDK HttpURLConnection).
    private void acceptLoop(ServerSocket socket) {
        while (!socket.isClosed()) {
            try {
                Socket c = socket.accept();
                pool.execute(() -> serve(c));
            } catch (Exception e) {
                if (socket.isClosed()) return;
            }
        }
    }

    private void serve(Socket c) {
        try (c; InputStream in = new BufferedInputStream(c.getInputStream()); OutputStream out = c.getOutputStream()) {
            c.setSoTimeout(30000);
            String[] line = readLine(in).split(" ");
            if (line.length < 2) return;
            Map<String, String> h = new HashMap<>();
            for (String l; !(l = readLine(in)).isEmpty(); )
                if (l.indexOf(':') > 0) h.put(l.substring(0, l.indexOf(':')).trim().toLowerCase(Locale.ROOT), l.substring(l.indexOf(':') + 1).trim());
            if ("100-continue".equalsIgnoreCase(h.get("expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                out.flush();
            }
            byte[] body = new byte[0];
            if (h.containsKey("content-length")) body = in.readNBytes(Integer.parseInt(h.get("content-length")));
            else if ("chunked".equalsIgnoreCase(h.get("transfer-encoding"))) {
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) b.write(in.readNBytes(n));
                body = b.toByteArray();
            }
            Reply r = handle(line[0], line[1], String.valueOf(h.get("content-type")), body);
            // Each reply closes the connection and uses the reason phrase "OK" below 400 and
            // "Error" from 400 up, whatever the status. HTTP/1.1 instead keeps connections open by
            // default and gives each status its own reason phrase.
            out.write(("HTTP/1.1 " + r.status + (r.status < 400 ? " OK" : " Error") + "\r\nContent-Type: " + r.type + "\r\nContent-Length: "
                    + r.body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            if (!line[0].equals("HEAD")) out.write(r.body);
            out.flush();
        } catch (Exception ignored) {
        }
    }

    /** One CRLF-ended line, read as UTF-8 ("" at the end of the stream). */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int x; (x = in.read()) >= 0 && x != '\n'; ) if (x != '\r') b.write(x);
        return b.toString(StandardCharsets.UTF_8);
    }

    private Reply handle(String method, String target, String type, byte[] body) {
        Reply r;
        int qm = target.indexOf('?');
        String path = qm < 0 ? target : target.substring(0, qm);
        try {
            Map<String, List<String>> q = new LinkedHashMap<>();
            parseForm(qm < 0 ? null : target.substring(qm + 1), q);
            List<Part> files = new ArrayList<>();
            if (type.startsWith("multipart/form-data")) parseMultipart(body, type, q, files);
            else if (method.equals("POST")) parseForm(new String(body, StandardCharsets.UTF_8), q);
            path = decode(path.replaceAll("/+", "/"));
            synchronized (data) {
                r = route(method, path, q, files);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = text(500, "err " + e);
        }
        if (log) System.out.println(method + " " + target + " -> " + r.status + " " + r.body.length + "b");
        return r;
    }

    private static void parseForm(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
            into.computeIfAbsent(decode(k), x -> new ArrayList<>()).add(decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    /** Fields go into the params, file parts (with a filename) into files. */
    private static void parseMultipart(byte[] body, String type, Map<String, List<String>> q, List<Part> files) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) return;
        String all = new String(body, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head), content = part.substring(head + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(headers), f = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!n.find()) continue;
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (f.find()) files.add(new Part(n.group(1), f.group(1), bytes));
            else q.computeIfAbsent(n.group(1), x -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
        }
    }

    private static JSONObject parse(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    private static String p(Map<String, List<String>> q, String name) {
        List<String> v = q.get(name);
        return v == null || v.isEmpty() ? "" : v.get(0); // not trimmed: a token may end with a '+' that came as ' '
    }

    // ---------------------------------------------------------------- routing

    private Reply route(String method, String path, Map<String, List<String>> q, List<Part> files) throws Exception {
        int api = path.indexOf("/api/triz/"), img = path.indexOf("/images/");
        if (api >= 0) return api(method, path.substring(api + "/api/triz/".length()), q, files);
        if (path.equals("/ip") && method.equals("GET")) return json(obj("ip", "127.0.0.1:" + port() + "/erp"));
        if (img >= 0 && method.equals("GET")) {
            String key = path.substring(img);
            byte[] bytes = data.images.get(key);
            if (bytes == null) return NOT_FOUND;
            String ext = key.substring(key.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            return new Reply(200, ext.equals("png") ? "image/png" : ext.matches("jpe?g") ? "image/jpeg" : "application/octet-stream", bytes);
        }
        if (path.endsWith("/checkForUpdate.php") && method.equals("POST")) {
            if (!p(q, "userVersion").matches("\\d+")) return ERR;
            return text(200, "trizclient".equals(p(q, "app")) && data.apkVersion > Integer.parseInt(p(q, "userVersion")) ? "existe" : "no found");
        }
        if (path.endsWith("/lastApk.php") && method.equals("GET")) {
            if (!"trizclient".equals(p(q, "app"))) return NOT_FOUND;
            ByteArrayOutputStream apk = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(apk)) {
                z.putNextEntry(new ZipEntry("version.txt"));
                z.write(("versionCode=" + data.apkVersion).getBytes(StandardCharsets.UTF_8));
            }
            // The body is a zip holding a single version.txt entry, served under the APK media
            // type. It is not an installable Android package, which a real APK must be, since that
            // also carries a manifest and compiled code.
            return new Reply(200, "application/vnd.android.package-archive", apk.toByteArray());
        }
        return NOT_FOUND;
    }

    private Reply api(String method, String rest, Map<String, List<String>> q, List<Part> files) throws Exception {
        boolean get = method.equals("GET");
        if (rest.equals("signin")) return get ? text(405, "POST only") : signin(q);
        Matcher cm = Pattern.compile("client/([^/]+)/(.+?)/?").matcher(rest);
        if (!cm.matches() || !cm.group(1).equals(code())) return NOT_FOUND;
        String r = cm.group(2);
        boolean upload = r.endsWith("/upload");
        if ((!upload || q.containsKey("token")) && !tokenOk(p(q, "token"))) return get ? text(403, "err") : ERR;
        Matcher m;
        if (get) switch (r) {
            case "infos": return json(infos());
            case "infos/entreprise": return json(data.entreprise);
            case "infos/transactionsold": return json(new JSONObject().put("soldeActuel", money(data.solde(null, null))));
            case "infos/infoFacture": return json(facture(p(q, "IsIDFact")));
            case "infos/testConnexion":
                return json(new JSONArray().put(new JSONObject().put("compte", String.valueOf(data.client.optBoolean("compteDesactive")))
                        .put("client", data.client.getString("client"))).put(new JSONArray(data.privileges)));
            case "produits": return json(produits(data.produits));
            case "produits/SousFamille": return json(new JSONArray(data.familles));
            case "commandes":
                return json(page(data.commandes, q, b -> p(q, "etat").isEmpty() || norm(b.optString("etat")).equals(norm(p(q, "etat")))));
            case "ventes": return json(page(data.ventes, q, b -> true));
            case "livraisons": return json(page(data.livraisons, q, b -> true));
            case "livraisons/position": return json(positions());
            case "retours":
                return json(page(data.retours, q, b -> p(q, "valide").isEmpty() || String.valueOf(b.optBoolean("valide")).equals(p(q, "valide"))));
            case "marchandizing/inventaires":
                return json(page(data.inventaires, q, b -> p(q, "isValider").isEmpty() || String.valueOf(b.optBoolean("isValider")).equals(p(q, "isValider"))));
            case "versements": return json(page(data.versements, q, b -> true));
            case "restournes": return json(page(data.ristournes, q, b -> true));
            case "transactions": return json(transactions(q));
            case "Statistiques": return json(stats(q, false));
            case "Statistiques/details": return json(stats(q, true));
            case "questionnaire": return json(questionnaires(q));
            case "questionnaire/questionnairePage": return pages(p(q, "idquestionnaire"));
            case "notifications/notshown": return json(notifications("shown"));
            case "notifications/notread": return json(notifications("read"));
            default:
                if ((m = Pattern.compile("(commandes|ventes|livraisons|retours|marchandizing/inventaire)/([^/]+)/details").matcher(r)).matches()) {
                    List<JSONObject> l = switch (m.group(1)) {
                        case "commandes" -> data.commandes;
                        case "ventes" -> data.ventes;
                        case "livraisons" -> data.livraisons;
                        case "retours" -> data.retours;
                        default -> data.inventaires;
                    };
                    JSONObject b = StubData.find(l, m.group(2));
                    // an order's lines are asked with its etat in the list's form ("non_valid\u00e9"), not the enum name ("NON_VALID\u00c9")
                    if (b != null && l == data.commandes && !p(q, "etat").replaceAll("[^A-Za-z_]", "").equals(norm(b.optString("etat")))) return NOT_FOUND;
                    return b == null ? NOT_FOUND : json(details(b));
                }
                if ((m = Pattern.compile("produits/SousFamille/([^/]+)/produits").matcher(r)).matches()) {
                    String f = m.group(1);
                    return json(produits(data.produits.stream().filter(x -> x.optString("idSousFamille").equals(f)).toList()));
                }
                return NOT_FOUND;
        }
        switch (r) {
            case "commandes": return receiveBon(p(q, "commande"), data.commandes, new JSONObject().put("etat", StubData.NON_VALIDE));
            case "retours": return receiveBon(p(q, "Retour"), data.retours, new JSONObject().put("valide", false).put("images", new JSONArray()));
            case "marchandizing/inventaire": return receiveBon(p(q, "inventaire"), data.inventaires, new JSONObject().put("isValider", false));
            case "infos/position": {
                JSONObject pos = parse(p(q, "position"));
                if (pos == null || !pos.has("latitude") || !pos.has("longitude")) return ERR;
                data.client.put("latitude", String.valueOf(pos.get("latitude"))).put("longitude", String.valueOf(pos.get("longitude")));
                data.positions.add(pos.put("date", LocalDate.now().toString()));
                return OK;
            }
            case "infos/upload": {
                if (files.isEmpty()) return ERR;
                for (Part f : files) data.client.put("image", store("/images/.client/", f));
                return OK;
            }
            case "questionnaire/upload": {
                for (Part f : files) store("/images/.questionnaire/", f);
                return files.isEmpty() ? ERR : OK;
            }
            case "FicheReponse": {
                JSONObject fiche = parse(p(q, "FicheReponse"));
                if (fiche == null || StubData.find(data.questionnaires, fiche.optString("fkquestionnaire")) == null) return ERR;
                data.fichesReponse.add(fiche);
                return OK;
            }
            case "questionnaire": {
                JSONObject answer = parse(p(q, "Questionnaire"));
                JSONObject qn = answer == null ? null : StubData.find(data.questionnaires, answer.optString("fkquestionnaire"));
                if (qn == null || !answer.has("reponse")) return ERR;
                data.reponses.add(answer);
                qn.put("answered", true);
                return OK;
            }
            default:
                if ((m = Pattern.compile("retours/([^/]+)/upload").matcher(r)).matches()) {
                    JSONObject b = StubData.find(data.retours, m.group(1));
                    if (b == null || files.isEmpty()) return ERR;
                    for (Part f : files) b.getJSONArray("images").put(store("/images/.retour/" + b.getString("id") + "/", f));
                    return OK;
                }
                if ((m = Pattern.compile("notifications/([^/]+)/(shown|readed)").matcher(r)).matches()) {
                    JSONObject n = StubData.find(data.notifications, m.group(1));
                    if (n == null) return ERR;
                    n.put("shown", true);
                    if (m.group(2).equals("readed")) n.put("read", true);
                    return OK;
                }
                return NOT_FOUND;
        }
    }

    // ---------------------------------------------------------------- replies

    private Reply signin(Map<String, List<String>> q) throws Exception {
        if (!tokenOk(p(q, "token"))) return ERR;
        try {
            JSONObject d = new JSONObject(decrypt(p(q, "data")));
            JSONObject c = data.client;
            if (!d.optString("codeClient").equals(code()) || !d.optString("codeClientEtab").equals(c.getString("codeClientEtab"))
                    || !d.optString("codeEtab").equals(c.getString("codeEtab"))) return ERR;
        } catch (Exception e) {
            return ERR;
        }
        return json(new JSONObject().put("theme", data.entreprise.getString("theme")).put("logo", data.entreprise.getString("logo")));
    }

    private JSONObject infos() throws Exception {
        JSONObject o = new JSONObject(data.client.toString());
        o.put("entreprise", data.entreprise.getString("nom")).put("credit", data.solde(null, null))
                .put("achats", String.valueOf(data.ventes.size())).put("commandes", String.valueOf(data.commandes.size()))
                .put("versements", String.valueOf(data.versements.size())).put("retours", String.valueOf(data.retours.size()))
                .put("ristournes", String.valueOf(data.ristournes.size()))
                .put("Notification", String.valueOf(data.notifications.stream().filter(n -> !n.optBoolean("read")).count()))
                .put("RaisondeReteur", new JSONArray(data.raisons));
        return o;
    }

    /** Client and company data for an invoice; IDFact is given once per bon id and kept. */
    private JSONObject facture(String bonId) throws Exception {
        int n = data.factures.computeIfAbsent(bonId, k -> data.nextInvoice.getAndIncrement());
        JSONObject o = new JSONObject(data.entreprise.toString());
        for (String k : new String[]{"client", "Adresse", "Telephone", "email", "Numero_RC", "Numero_NIF"}) o.put(k, data.client.getString(k));
        return o.put("IDFact", String.valueOf(n)).put("idBon", bonId);
    }

    private JSONArray produits(List<JSONObject> list) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject p : list) out.put(produit(p));
        return out;
    }

    private JSONObject produit(JSONObject p) throws Exception {
        JSONObject f = data.famille(p.getString("idSousFamille"));
        return new JSONObject(p.toString()).put("nomSousFamille", f.getString("nomSousFamille")).put("imageSousFamille", f.getString("imageSousFamille"));
    }

    private static String norm(String etat) { // "non_valid\u00e9", "NON_VALID\u00c9" or a mangled accent all give "non_valid"
        return etat.toLowerCase(Locale.ROOT).replaceAll("[^a-z_]", "");
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static final Comparator<JSONObject> NEWEST = Comparator.comparing((JSONObject b) -> b.optString("date") + " " + b.optString("time")).reversed();

    /** One page (offset, 20) of the bons of the day `date` (all days if empty), newest first, seen as the app reads them. */
    private JSONArray page(List<JSONObject> list, Map<String, List<String>> q, Predicate<JSONObject> keep) throws Exception {
        String date = p(q, "date");
        return paged(views(list.stream().filter(b -> date.isEmpty() || b.optString("date").equals(date)).filter(keep).sorted(NEWEST).toList()), q);
    }

    private List<JSONObject> views(List<JSONObject> bons) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : bons) out.add(view(b));
        return out;
    }

    private static JSONArray paged(List<JSONObject> all, Map<String, List<String>> q) {
        int offset = p(q, "offset").matches("\\d+") ? Integer.parseInt(p(q, "offset")) : 0;
        return new JSONArray(all.subList(Math.min(offset, all.size()), Math.min(offset + PAGE, all.size())));
    }

    /** A bon's header: its own fields, totale, the balances before and after it, and the names each list reads. */
    private JSONObject view(JSONObject b) throws Exception {
        JSONObject o = new JSONObject(b.toString());
        o.remove("details");
        double before = data.solde(b.getString("date"), b.optString("time"));
        o.put("totale", StubData.totale(b)).put("ancienSolde", before).put("nouveauSolde", Math.round((before + data.effect(b)) * 100) / 100.0)
                .put("versement", b.optDouble("versement", 0)).put("tva", b.optDouble("tva", 0)).put("remise", b.optDouble("remise", 0))
                .put("time", b.optString("time"));
        if (data.livraisons.contains(b)) o.put("dateProgramm" + StubData.E, b.getString("date"));
        if (data.retours.contains(b)) o.put("typeretour", data.raison(b.optString("reason"))).put("raisonRetour", data.raison(b.optString("reason")));
        if (data.ventes.contains(b)) o.put("typeTransaction", "vente");
        else if (data.retours.contains(b)) o.put("typeTransaction", "retour");
        else if (data.versements.contains(b)) o.put("typeTransaction", "versement");
        else if (data.ristournes.contains(b)) o.put("typeTransaction", "ristourne");
        else if (data.remboursements.contains(b)) o.put("typeTransaction", "remboursement");
        return o;
    }

    private JSONArray details(JSONObject b) throws Exception {
        JSONArray out = new JSONArray();
        for (Object o : StubData.items(b.getJSONArray("details"))) {
            JSONObject l = new JSONObject(o.toString()), p = data.produit(l.getString("idProduit"));
            l.put("nomProduit", p != null ? p.getString("nomProduit") : l.optString("nomProduit", l.getString("idProduit")))
                    .put("colissage", p != null ? p.getInt("colissage") : 1).put("reference", p != null ? p.getString("reference") : l.getString("idProduit"));
            out.put(l);
        }
        return out;
    }

    /** Where today's deliveries are (trucks). */
    private JSONArray positions() throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject l : data.livraisons)
            if (l.getString("date").equals(LocalDate.now().toString()) && l.has("lat"))
                out.put(new JSONObject().put("id", l.getString("id")).put("latitude", l.getDouble("lat")).put("longitude", l.getDouble("lng"))
                        .put("camion", l.getString("camion")).put("livreur", l.getString("livreur")).put("date", l.getString("date") + " " + l.getString("time")));
        return out;
    }

    /** Operations between date and dateF (one day if dateF is empty, all if both are), of the filter types (all if none). */
    private JSONArray transactions(Map<String, List<String>> q) throws Exception {
        String from = p(q, "date"), to = p(q, "dateF").isEmpty() ? from : p(q, "dateF");
        List<String> filters = q.getOrDefault("filter", List.of());
        List<JSONObject> all = new ArrayList<>();
        Object[][] kinds = {{"achat", data.ventes}, {"retour", data.retours}, {"versement", data.versements},
                {"ristourne", data.ristournes}, {"remboursement", data.remboursements}};
        for (Object[] k : kinds) {
            if (!filters.isEmpty() && !filters.contains((String) k[0])) continue;
            @SuppressWarnings("unchecked") List<JSONObject> l = (List<JSONObject>) k[1];
            for (JSONObject b : l)
                if ((from.isEmpty() || b.getString("date").compareTo(from) >= 0) && (to.isEmpty() || b.getString("date").compareTo(to) <= 0)
                        && (l != data.retours || b.getBoolean("valide"))) all.add(b);
        }
        return paged(views(all.stream().sorted(NEWEST).toList()), q);
    }

    /** Totals per operation type in [dateDebut, dateFin] (default: the last 60 days), or the per-day amounts. */
    private JSONObject stats(Map<String, List<String>> q, boolean perDay) throws Exception {
        String to = p(q, "dateFin").isEmpty() ? LocalDate.now().toString() : p(q, "dateFin");
        String from = p(q, "dateDebut").isEmpty() ? (p(q, "dateFin").isEmpty() ? LocalDate.now().minusDays(60).toString() : to) : p(q, "dateDebut");
        JSONObject o = new JSONObject().put("dateDebut", from).put("dateFin", to);
        Object[][] kinds = {{"Ventes", data.ventes}, {"Commandes", data.commandes}, {"Retours", data.retours},
                {"Versements", data.versements}, {"Ristournes", data.ristournes}};
        for (Object[] k : kinds) {
            Map<String, Double> days = new java.util.TreeMap<>();
            @SuppressWarnings("unchecked") List<JSONObject> l = (List<JSONObject>) k[1];
            for (JSONObject b : l)
                if (b.getString("date").compareTo(from) >= 0 && b.getString("date").compareTo(to) <= 0)
                    days.merge(b.getString("date"), StubData.totale(b), Double::sum);
            JSONArray det = new JSONArray();
            for (Map.Entry<String, Double> d : days.entrySet()) det.put(obj("date", d.getKey(), "montant", money(d.getValue())));
            o.put((String) k[0], perDay ? new JSONObject().put("details", det)
                    : new JSONObject().put("totale", money(days.values().stream().mapToDouble(Double::doubleValue).sum())));
        }
        return o;
    }

    /** Questionnaires not yet answered, open on `date` (or still open from today when it is empty). */
    private JSONArray questionnaires(Map<String, List<String>> q) {
        String date = p(q, "date"), today = LocalDate.now().toString();
        return paged(data.questionnaires.stream().filter(x -> !x.optBoolean("answered"))
                .filter(x -> date.isEmpty() ? x.optString("dateFin").compareTo(today) >= 0
                        : x.optString("dateDebut").compareTo(date) <= 0 && x.optString("dateFin").compareTo(date) >= 0)
                .sorted(Comparator.comparing((JSONObject x) -> x.optString("dateDebut")).reversed())
                .map(x -> obj("id", x.optString("id"), "titre", x.optString("titre"), "dateDebut", x.optString("dateDebut"), "dateFin", x.optString("dateFin")))
                .toList(), q);
    }

    /** The pages; "questions" and each "sugestion" are JSON text, as QuestionnairePage reads them with getString. */
    private Reply pages(String id) throws Exception {
        JSONObject qn = StubData.find(data.questionnaires, id);
        if (qn == null) return NOT_FOUND;
        JSONArray out = new JSONArray();
        for (Object o : StubData.items(qn.getJSONArray("pages"))) {
            JSONObject page = (JSONObject) o;
            JSONArray questions = new JSONArray();
            for (Object x : StubData.items(page.getJSONArray("questions"))) {
                JSONObject question = new JSONObject(x.toString());
                if (question.has("sugestion")) question.put("sugestion", question.getJSONArray("sugestion").toString());
                questions.put(question);
            }
            out.put(new JSONObject().put("id", page.getString("id")).put("nbr_page", page.getString("nbr_page")).put("questions", questions.toString()));
        }
        return json(out);
    }

    /** Notifications whose flag (shown / read) is still false. */
    private JSONArray notifications(String flag) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject n : data.notifications)
            if (!n.getBoolean(flag)) out.put(new JSONObject(n.toString()));
        return out;
    }

    /** A bon sent by the app ({idBon, date, time, montant, observation|reason, produitsPanier}) is stored; "err" if it is malformed or known. */
    private Reply receiveBon(String json, List<JSONObject> into, JSONObject extra) throws Exception {
        JSONObject in = parse(json);
        if (in == null) return ERR;
        String id = in.optString("idBon");
        JSONArray lines = in.optJSONArray("produitsPanier");
        if (id.isEmpty() || StubData.find(into, id) != null || lines == null || lines.length() == 0) return ERR;
        JSONArray details = new JSONArray();
        for (Object o : StubData.items(lines)) {
            JSONObject l = (JSONObject) o;
            if (!l.has("idProduit") || l.optDouble("quantity", 0) <= 0) return ERR;
            JSONObject p = data.produit(l.getString("idProduit"));
            details.put(new JSONObject().put("idDetail", l.optString("idDetail", id + "-" + (details.length() + 1))).put("idProduit", l.getString("idProduit"))
                    .put("nomProduit", l.optString("nomProduit", p == null ? "" : p.getString("nomProduit")))
                    .put("prixUnitaire", l.optDouble("prixUnitaire", p == null ? 0 : p.getDouble("prixUnitaire"))).put("quantity", l.getDouble("quantity")));
        }
        JSONObject b = new JSONObject().put("id", id).put("date", in.optString("date", LocalDate.now().toString()))
                .put("time", in.optString("time", now()))
                .put("observation", in.optString("observation", "")).put("reason", in.optString("reason", "")).put("details", details);
        for (String k : extra.keySet()) b.put(k, extra.get(k));
        into.add(b);
        return OK;
    }

    /** Keeps an uploaded file under prefix (served back by GET); returns the name it is kept under. */
    private String store(String prefix, Part f) {
        String name = f.filename().replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        if (name.isEmpty() || data.images.containsKey(prefix + name)) name = System.nanoTime() + "_" + name;
        data.images.put(prefix + name, f.bytes());
        return name;
    }
}
