/*
 * Stand-in for the app's backend server (the real one cannot be had here). It serves every path
 * the app calls on 127.0.0.1 at a free port, with the JSON keys the app's models read and
 * {"erro": "..."} bodies on failure. Licence decisions (code validation, code preview, trial
 * start, online re-validation) always refuse. Billing stays unpaid: an order is "pendente" until a
 * test's own Java call (markPaid / markCancelled) settles it. Admin sign-in takes the credentials
 * and authenticator code it was started with. Everything else works on in-memory data: codes,
 * activations, packages (zip of the seeded APKs, ChaCha20-encrypted and HMAC'd as
 * PackageActionTask checks them, key wrapped for the device's public key), game packs,
 * partnerships, affiliates, resellers and the dashboard counts computed from them.
 * Paths, keys and the seeding API: /tmp/build/BACKEND_API.md during the build, this file after.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.ChaCha20ParameterSpec;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;
import javax.crypto.spec.SecretKeySpec;

public final class BackendStandIn {
    static final String REFUSED = "Código inválido ou não autorizado.";

    static final class Pkg { int id; String nome, status = "ativo"; List<App> apps = new ArrayList<>(); byte[] k1, k2, file; }
    static final class App { int id, ordem; String nome, pacoteFile; boolean obrigatorio; byte[] bytes; }
    static final class Code { int id, pacoteId, max; Integer revendedorId; boolean revogado;
        String codigo, nome = "", email = "", whatsapp = "", info = "", pedido = ""; }
    static final class Act { int id, codeId; boolean bloqueado; PublicKey key; String androidId, deviceName, ip = "127.0.0.1"; }
    static final class Product { String id, nome; double valor; int pacoteId; }
    static final class Order { String ref, produtoId, androidId, email, whatsapp, afiliado, status = "pendente", codigo;
        double valor; long criado = now(), pago; }
    static final class Partner { int id; String tipo, nome, email, whatsapp, cidade, estado, empresa, canal, obs, status = "pendente"; }
    static final class Affiliate { int id; String nome, codigo, contato; boolean ativo = true; long pagoCentavos; }
    static final class Reseller { int id, cotas; String nome, contato; boolean ativo = true; }
    static final class Pack { int pacoteId; String nome; boolean zip; Map<String, byte[]> files = new LinkedHashMap<>(); }
    static final class Login { String id, dispositivo, plataforma, status = "pendente"; }

    /** A failed request: status and the message sent as {"erro": ...}. */
    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    private final HttpServer server;
    private final String user, password, authCode, base;
    private final byte[] secret = random(32);
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private int nextId = 1;
    final Map<Integer, Pkg> packages = new LinkedHashMap<>();
    final Map<Integer, Code> codes = new LinkedHashMap<>();
    final Map<Integer, Act> activations = new LinkedHashMap<>();
    final Map<String, Product> products = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final Map<Integer, Partner> partners = new LinkedHashMap<>();
    final Map<Integer, Affiliate> affiliates = new LinkedHashMap<>();
    final Map<Integer, Reseller> resellers = new LinkedHashMap<>();
    final List<Pack> packs = new ArrayList<>();
    final Map<String, Login> logins = new LinkedHashMap<>();
    final List<String> tokens = new ArrayList<>(), pushTokens = new ArrayList<>(), notifications = new ArrayList<>();
    String versao, versaoUrl;

    private BackendStandIn(String user, String password, String authCode) throws IOException {
        this.user = user;
        this.password = password;
        this.authCode = authCode;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "backend-stand-in"); t.setDaemon(true); return t; }));
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The product ids the purchase screen offers, each selling its own package.
        String[] sizes = {"8", "16", "32", "64", "128", "256"};
        double[] prices = {29.9, 39.9, 49.9, 69.9, 99.9, 149.9};
        for (int i = 0; i < sizes.length; i++) addProduct(sizes[i], "Pacote " + sizes[i] + "GB", prices[i], addPackage("Pacote " + sizes[i] + "GB"));
    }

    /** Starts on a free loopback port and points the app's base address (installer.baseUrl) at it. */
    public static BackendStandIn start(String user, String password, String authenticatorCode) {
        try {
            BackendStandIn s = new BackendStandIn(user, password, authenticatorCode);
            // Started from a daemon thread, so the server's dispatcher thread (which inherits it)
            // never keeps the JVM alive after a test that forgot stop().
            Thread t = new Thread(s.server::start);
            t.setDaemon(true);
            t.start();
            t.join();
            System.setProperty("installer.baseUrl", s.base);
            return s;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
        if (base.equals(System.getProperty("installer.baseUrl"))) System.clearProperty("installer.baseUrl");
    }

    public String baseUrl() { return base; }

    // ---- seeding (tests and the start command) ----

    public synchronized int addPackage(String nome) {
        Pkg p = new Pkg();
        p.id = nextId++; p.nome = nome; p.k1 = random(32); p.k2 = random(12);
        packages.put(p.id, p);
        return p.id;
    }

    /** Adds an APK to a package; the package file is rebuilt on the next download. */
    public synchronized int addApp(int pacoteId, String nome, String pacoteFile, byte[] apk, boolean obrigatorio) {
        Pkg p = pkg(pacoteId);
        App a = new App();
        a.id = nextId++; a.nome = nome; a.pacoteFile = pacoteFile; a.bytes = apk; a.obrigatorio = obrigatorio;
        a.ordem = p.apps.size() + 1;
        p.apps.add(a);
        p.file = null;
        return a.id;
    }

    public synchronized void addProduct(String id, String nome, double valor, int pacoteId) {
        Product p = new Product();
        p.id = id; p.nome = nome; p.valor = valor; p.pacoteId = pacoteId;
        products.put(id, p);
    }

    public synchronized int addCode(String codigo, int pacoteId, int maxDispositivos) {
        return newCode(codigo, pkg(pacoteId).id, maxDispositivos, null).id;
    }

    /** Records an activation as a completed validation would have; devicePublicKey may be null. */
    public synchronized int addActivation(String codigo, String androidId, String deviceName, PublicKey devicePublicKey) {
        Act a = new Act();
        a.id = nextId++; a.codeId = code(codigo).id; a.androidId = androidId; a.deviceName = deviceName;
        a.key = devicePublicKey;
        activations.put(a.id, a);
        return a.id;
    }

    /**
     * What a completed activation leaves in the app's session for this code and device: codigo,
     * pacote_id, pacote_nome, chave_enc (wrapped for the activation's device key), chave_enc_mac,
     * url_download, apps_json (the AppInstalacao list).
     */
    public synchronized Map<String, Object> sessionFor(String codigo, String androidId) {
        Code c = code(codigo);
        Act a = activation(c, androidId);
        if (a == null || a.key == null) throw new IllegalStateException("no activation with a device key for " + androidId);
        Pkg p = pkg(c.pacoteId);
        List<Map<String, Object>> apps = new ArrayList<>();
        for (App app : p.apps) apps.add(appJson(app));
        Map<String, Object> m = m("codigo", c.codigo, "pacote_id", p.id, "pacote_nome", p.nome,
                "chave_enc", wrap(a.key, b64(p.k1) + ":" + b64(p.k2)), "chave_enc_mac", b64(mac(p)),
                "url_download", packageUrl(p.id));
        m.put("apps_json", gson.toJson(apps));
        return m;
    }

    /** Download address of the package file (signed, valid for an hour). */
    public synchronized String packageUrl(int pacoteId) {
        long exp = System.currentTimeMillis() / 1000 + 3600;
        return base + "/api/pacote/arquivo/" + pacoteId + "?exp=" + exp + "&t=" + sign(pacoteId + ":" + exp);
    }

    public synchronized int addReseller(String nome, String contato, int cotas) {
        Reseller r = new Reseller();
        r.id = nextId++; r.nome = nome; r.contato = contato; r.cotas = cotas;
        resellers.put(r.id, r);
        return r.id;
    }

    public synchronized int addAffiliate(String nome, String codigo, String contato) {
        Affiliate a = new Affiliate();
        a.id = nextId++; a.nome = nome; a.codigo = codigo; a.contato = contato;
        affiliates.put(a.id, a);
        return a.id;
    }

    public synchronized int addPartnership(String tipo, String nome, String email, String whatsapp) {
        Partner p = new Partner();
        p.id = nextId++; p.tipo = tipo; p.nome = nome; p.email = email; p.whatsapp = whatsapp;
        p.cidade = p.estado = p.empresa = p.canal = p.obs = "";
        partners.put(p.id, p);
        return p.id;
    }

    /** A game pack of loose files (index type "arquivos"), file name -> bytes. */
    public synchronized void addGamePack(int pacoteId, String nome, Map<String, byte[]> files) {
        Pack g = new Pack();
        g.pacoteId = pacoteId; g.nome = nome;
        g.files.putAll(files);
        packs.add(g);
    }

    /** A game pack served as a zip in parts (index type "zip_partes"); the parts joined form one zip. */
    public synchronized void addGamePackZip(int pacoteId, String nome, byte[]... parts) {
        Pack g = new Pack();
        g.pacoteId = pacoteId; g.nome = nome; g.zip = true;
        for (int i = 0; i < parts.length; i++) g.files.put(String.format(Locale.ROOT, "%s.zip.%03d", nome, i + 1), parts[i]);
        packs.add(g);
    }

    public synchronized void setVersion(String versao, String downloadUrl) {
        this.versao = versao;
        this.versaoUrl = downloadUrl;
    }

    public synchronized String addPendingLogin(String dispositivo, String plataforma) {
        Login l = new Login();
        l.id = "L" + nextId++; l.dispositivo = dispositivo; l.plataforma = plataforma;
        logins.put(l.id, l);
        return l.id;
    }

    // ---- billing: only a test settles an order ----

    public synchronized String lastOrderRef() {
        String ref = null;
        for (String r : orders.keySet()) ref = r;
        return ref;
    }

    public synchronized String orderStatus(String ref) { return order(ref).status; }

    /** Marks the order paid and returns the new code for the product's package. */
    public synchronized String markPaid(String ref) {
        Order o = order(ref);
        Product p = products.get(o.produtoId);
        Code c = newCode(null, p.pacoteId, 1, null);
        c.email = o.email; c.whatsapp = o.whatsapp == null ? "" : o.whatsapp; c.pedido = o.ref; o.status = "pago";
        o.codigo = c.codigo; o.pago = now();
        return c.codigo;
    }

    public synchronized void markCancelled(String ref) { order(ref).status = "cancelado"; }

    public synchronized List<String> sentNotifications() { return new ArrayList<>(notifications); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Object r;
            synchronized (this) { r = route(ex); }
            if (r instanceof byte[]) {
                out = (byte[]) r;
                type = "application/octet-stream";
            } else {
                out = gson.toJson(r).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            status = f.status;
            out = gson.toJson(m("erro", f.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            out = gson.toJson(m("erro", "Erro interno: " + e)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject b = body(ex.getRequestBody());
        String[] s = path.substring(1).split("/");
        if (path.startsWith("/api/admin/") && !path.equals("/api/admin/login")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || !tokens.contains(auth.substring(7))) throw new Fail(401, "Sessão expirada.");
            return admin(method, s, q, b);
        }
        String key = method + " " + path;
        switch (key) {
            case "POST /api/admin/login": {
                if (!user.equals(str(b, "usuario")) || !password.equals(str(b, "senha"))) throw new Fail(400, "Usuário ou senha inválidos.");
                if (str(b, "codigo").isEmpty()) throw new Fail(428, "Informe o código do Authenticator.");
                if (!authCode.equals(str(b, "codigo"))) throw new Fail(400, "Código do Authenticator inválido.");
                String token = sign("token:" + nextId++);
                tokens.add(token);
                return m("token", token);
            }
            case "POST /api/validar-codigo":
            case "POST /api/codigo/preview":
                throw new Fail(403, REFUSED);
            case "POST /api/trial/iniciar":
                throw new Fail(403, "Teste grátis indisponível para este aparelho.");
            case "POST /api/pacote/url": {
                Code c = live(str(b, "codigo"), str(b, "android_id"), "Download não autorizado. Valide o código novamente.");
                return m("sucesso", true, "url_download", packageUrl(c.pacoteId), "ttl_secs", 3600, "presigned", true);
            }
            case "POST /api/compra/criar": return createOrder(b);
            case "POST /api/parceria/solicitar": return partnerRequest(b);
            case "GET /api/versao":
                if (versao == null) throw new Fail(404, "Nenhuma versão publicada.");
                return m("versao", versao, "download_url", versaoUrl, "installer", m("versao", versao, "download_url", versaoUrl));
            case "POST /api/jogos/packs": {
                Code c = live(str(b, "codigo"), str(b, "android_id"), REFUSED);
                List<String> l = new ArrayList<>();
                for (Pack g : packs) if (g.pacoteId == c.pacoteId) l.add(g.nome);
                return m("packs", l);
            }
            case "POST /api/jogos/index": {
                Code c = live(str(b, "codigo"), str(b, "android_id"), REFUSED);
                String name = str(b, "arquivo").replaceFirst("^index_", "").replaceFirst("\\.json$", "");
                for (Pack g : packs) if (g.pacoteId == c.pacoteId && g.nome.equals(name)) return index(g);
                throw new Fail(404, "Pack não encontrado: " + name);
            }
        }
        if (method.equals("GET") && s.length == 4 && path.startsWith("/api/compra/status/")) {
            Order o = order(s[3]);
            return o.codigo == null ? m("status", o.status) : m("status", o.status, "codigo", o.codigo);
        }
        if (method.equals("GET") && s.length == 4 && path.startsWith("/api/pacote/arquivo/")) {
            String exp = q.getOrDefault("exp", "0");
            if (!sign(s[3] + ":" + exp).equals(q.get("t")) || Long.parseLong(exp) < System.currentTimeMillis() / 1000)
                throw new Fail(403, "Link de download expirado.");
            Pkg p = pkg(Integer.parseInt(s[3]));
            mac(p);
            return p.file;
        }
        if (method.equals("GET") && s.length == 5 && path.startsWith("/api/jogos/arquivo/")) {
            String exp = q.getOrDefault("exp", "0");
            if (!sign(s[3] + "/" + s[4] + ":" + exp).equals(q.get("t"))) throw new Fail(403, "Link de download expirado.");
            for (Pack g : packs) if (g.nome.equals(s[3]) && g.files.containsKey(s[4])) return g.files.get(s[4]);
        }
        throw new Fail(404, "Rota não encontrada: " + method + " " + path);
    }

    private Object admin(String method, String[] s, Map<String, String> q, JsonObject b) {
        String p2 = s.length > 2 ? s[2] : "", key = method + " " + p2 + (s.length > 3 ? "/" + (s.length > 4 ? "*/" + s[4] : s[3]) : "");
        int id = s.length > 3 && s[3].matches("\\d+") ? Integer.parseInt(s[3]) : -1;
        switch (key) {
            case "POST login/aprovar": {
                Login l = logins.get(str(b, "login_id"));
                if (l == null) throw new Fail(404, "Login não encontrado.");
                boolean ok = bool(b, "aprovado");
                if (ok && !authCode.equals(str(b, "codigo"))) throw new Fail(400, "Código do Authenticator inválido.");
                l.status = ok ? "aprovado" : "negado";
                return m("sucesso", true);
            }
            case "POST push-token":
                if (str(b, "token").isEmpty()) throw new Fail(400, "Token ausente.");
                if (!pushTokens.contains(str(b, "token"))) pushTokens.add(str(b, "token"));
                return m("sucesso", true);
            case "POST notificacao-teste":
                if (pushTokens.isEmpty()) throw new Fail(400, "Nenhum aparelho registrado para notificações.");
                for (String t : pushTokens) notifications.add(t);
                return m("sucesso", true);
            case "GET dashboard": return dashboard();
            case "GET pacotes": {
                List<Object> l = new ArrayList<>();
                for (Pkg p : packages.values()) l.add(m("id", p.id, "nome", p.nome, "status", p.status));
                return m("pacotes", l);
            }
            case "GET canais": {
                List<Object> l = new ArrayList<>();
                for (Reseller r : resellers.values()) if (r.ativo) l.add(m("id", r.id, "nome", r.nome, "revendedor_id", r.id));
                return m("canais", l);
            }
            case "POST gerar-codigo": {
                Pkg p = packages.get(num(b, "pacote_id"));
                if (p == null || !p.status.equals("ativo")) throw new Fail(400, "Pacote inválido.");
                int max = num(b, "max_dispositivos");
                if (max < 1) throw new Fail(400, "Limite de dispositivos inválido.");
                Integer rid = b.has("revendedor_id") && !b.get("revendedor_id").isJsonNull() ? num(b, "revendedor_id") : null;
                Reseller r = rid == null ? null : resellers.get(rid);
                if (rid != null && (r == null || !r.ativo)) throw new Fail(400, "Revendedor inválido ou bloqueado.");
                if (r != null && generated(r) >= r.cotas) throw new Fail(400, "Revendedor sem cotas disponíveis.");
                Code c = newCode(null, p.id, max, rid);
                c.nome = str(b, "cliente_nome"); c.email = str(b, "cliente_email"); c.whatsapp = str(b, "cliente_whatsapp");
                c.info = str(b, "cliente_info");
                return m("sucesso", true, "codigo", c.codigo, "max_dispositivos", c.max, "canal", r == null ? "OFICIAL" : r.nome);
            }
            case "GET codigos": {
                String query = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                List<Object> l = new ArrayList<>();
                for (Code c : codes.values())
                    if ((c.codigo + "\n" + c.nome + "\n" + c.email + "\n" + c.whatsapp + "\n" + c.info + "\n" + c.pedido).toLowerCase(Locale.ROOT).contains(query)) l.add(codeJson(c));
                return m("codigos", l);
            }
            case "GET codigos/*/dispositivos": {
                Code c = byId(codes, id, "Código");
                List<Object> l = new ArrayList<>();
                for (Act a : activations.values()) if (a.codeId == c.id) l.add(actJson(a));
                return m("dispositivos", l);
            }
            case "POST ativacoes/*/bloquear": byId(activations, id, "Ativação").bloqueado = true; return m("sucesso", true);
            case "GET parcerias": {
                String st = q.get("status");
                List<Object> l = new ArrayList<>();
                for (Partner p : partners.values()) if (st == null || st.isEmpty() || p.status.equals(st)) l.add(partnerJson(p));
                return m("parcerias", l);
            }
            case "POST parcerias/*/status": {
                Partner p = byId(partners, id, "Parceria");
                String st = str(b, "status");
                if (!st.equals("aprovado") && !st.equals("recusado") && !st.equals("pendente")) throw new Fail(400, "Status inválido.");
                if (st.equals("aprovado") && !p.status.equals("aprovado")) {
                    String contato = p.email.isEmpty() ? p.whatsapp : p.email;
                    if (p.tipo.equals("afiliado")) addAffiliate(p.nome, affiliateCode(p.nome), contato);
                    else addReseller(p.nome, contato, 10);
                }
                p.status = st;
                return m("sucesso", true);
            }
            case "GET afiliados": {
                List<Object> l = new ArrayList<>();
                for (Affiliate a : affiliates.values()) l.add(affiliateJson(a));
                return m("afiliados", l);
            }
            case "POST afiliados/*/ativo": byId(affiliates, id, "Afiliado").ativo = bool(b, "ativo"); return m("sucesso", true);
            case "POST afiliados/*/pagar": {
                Affiliate a = byId(affiliates, id, "Afiliado");
                long due = commission(a, "pago") - a.pagoCentavos;
                if (due <= 0) throw new Fail(400, "Nenhum valor disponível para pagar.");
                a.pagoCentavos += due;
                return m("sucesso", true, "valor_pago_centavos", due);
            }
            case "GET revendedores": {
                List<Object> l = new ArrayList<>();
                for (Reseller r : resellers.values()) l.add(resellerJson(r));
                return m("revendedores", l);
            }
            case "POST revendedores/*/ativo": byId(resellers, id, "Revendedor").ativo = bool(b, "ativo"); return m("sucesso", true);
        }
        // one-segment ids: DELETE ativacoes/{id}, POST revogar/{id}, POST transferir/{id}
        if (s.length == 4 && method.equals("DELETE") && p2.equals("ativacoes")) {
            activations.remove(byId(activations, id, "Ativação").id);
            return m("sucesso", true);
        }
        if (s.length == 4 && method.equals("POST") && p2.equals("revogar")) {
            byId(codes, id, "Código").revogado = true;
            return m("sucesso", true);
        }
        if (s.length == 4 && method.equals("POST") && p2.equals("transferir")) {
            Code c = byId(codes, id, "Código");
            activations.values().removeIf(a -> a.codeId == c.id);
            return m("sucesso", true);
        }
        throw new Fail(404, "Rota não encontrada: " + method + " /" + String.join("/", s));
    }

    // ---- app-side work ----

    private Object createOrder(JsonObject b) {
        Product p = products.get(str(b, "produto_id"));
        if (p == null) throw new Fail(400, "Produto inválido.");
        String email = str(b, "email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "E-mail inválido.");
        String aff = str(b, "codigo_afiliado").trim();
        if (!aff.isEmpty()) {
            Affiliate a = null;
            for (Affiliate x : affiliates.values()) if (x.codigo.equalsIgnoreCase(aff)) a = x;
            if (a == null || !a.ativo) throw new Fail(400, "Código de indicação inválido.");
            aff = a.codigo;
        }
        Order o = new Order();
        o.ref = "PED" + (100000 + nextId++); o.produtoId = p.id; o.androidId = str(b, "android_id"); o.email = email;
        o.whatsapp = str(b, "whatsapp"); o.afiliado = aff.isEmpty() ? null : aff; o.valor = p.valor;
        orders.put(o.ref, o);
        String pix = pixCode(o);
        return m("sucesso", true, "pedido_ref", o.ref, "valor", o.valor, "produto", p.nome, "pix_copia_cola", pix,
                "pix_qr_base64", b64(png(pix)), "expira_em", Instant.ofEpochMilli(o.criado + 30 * 60000L).toString());
    }

    private Object partnerRequest(JsonObject b) {
        String tipo = str(b, "tipo");
        if (!tipo.equals("revendedor") && !tipo.equals("afiliado")) throw new Fail(400, "Tipo de parceria inválido.");
        if (str(b, "nome").trim().isEmpty()) throw new Fail(400, "Informe seu nome.");
        if (str(b, "email").trim().isEmpty() && str(b, "whatsapp").trim().isEmpty()) throw new Fail(400, "Informe um e-mail ou WhatsApp.");
        Partner p = partners.get(addPartnership(tipo, str(b, "nome").trim(), str(b, "email").trim(), str(b, "whatsapp").trim()));
        p.cidade = str(b, "cidade"); p.estado = str(b, "estado"); p.empresa = str(b, "empresa"); p.canal = str(b, "canal");
        p.obs = str(b, "observacao");
        return m("sucesso", true, "mensagem", "Solicitação enviada para análise.");
    }

    /** The code if it is live and has an unblocked activation for this device, else a 403 with msg. */
    private Code live(String codigo, String androidId, String msg) {
        Code c = null;
        for (Code x : codes.values()) if (x.codigo.equalsIgnoreCase(codigo)) c = x;
        Act a = c == null || c.revogado ? null : activation(c, androidId);
        if (a == null || a.bloqueado) throw new Fail(403, msg);
        return c;
    }

    private Map<String, Object> index(Pack g) {
        long exp = System.currentTimeMillis() / 1000 + 3600;
        List<Object> l = new ArrayList<>();
        for (Map.Entry<String, byte[]> e : g.files.entrySet())
            l.add(m("nome", e.getKey(), "tamanho", e.getValue().length, "url",
                    base + "/api/jogos/arquivo/" + g.nome + "/" + e.getKey() + "?exp=" + exp + "&t=" + sign(g.nome + "/" + e.getKey() + ":" + exp)));
        return g.zip ? m("tipo", "zip_partes", "zip", g.nome + ".zip", "partes", l)
                : m("tipo", "arquivos", "arquivos", l);
    }

    private Map<String, Object> dashboard() {
        LocalDate today = LocalDate.now();
        int vHoje = 0, v30 = 0, pend = 0, disp = 0, usados = 0, revog = 0;
        double rHoje = 0, r30 = 0;
        for (Order o : orders.values()) {
            if (o.status.equals("pendente")) pend++;
            if (!o.status.equals("pago")) continue;
            LocalDate d = Instant.ofEpochMilli(o.pago).atZone(ZoneId.systemDefault()).toLocalDate();
            if (d.equals(today)) { vHoje++; rHoje += o.valor; }
            if (d.isAfter(today.minusDays(30))) { v30++; r30 += o.valor; }
        }
        for (Code c : codes.values()) {
            if (c.revogado) revog++;
            else if (used(c) > 0) usados++;
            else disp++;
        }
        List<Object> l = new ArrayList<>();
        for (Partner p : partners.values()) if (p.status.equals("pendente")) l.add(partnerJson(p));
        return m("vendas_hoje", vHoje, "receita_hoje", rHoje, "vendas_30d", v30, "receita_30d", r30, "pedidos_pendentes", pend,
                "codigos_disponiveis", disp, "codigos_usados", usados, "codigos_revogados", revog, "parcerias_pendentes", l);
    }

    // ---- records ----

    private Code newCode(String codigo, int pacoteId, int max, Integer revendedorId) {
        Code c = new Code();
        c.id = nextId++; c.codigo = codigo != null ? codigo : randomCode(); c.pacoteId = pacoteId; c.max = max;
        c.revendedorId = revendedorId;
        codes.put(c.id, c);
        return c;
    }

    private String randomCode() {
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        SecureRandom r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i++) sb.append(i > 0 && i % 4 == 0 ? "-" : "").append(abc.charAt(r.nextInt(abc.length())));
        return sb.toString();
    }

    private String affiliateCode(String nome) {
        String s = nome.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "");
        return (s.length() > 6 ? s.substring(0, 6) : s) + nextId;
    }

    private Act activation(Code c, String androidId) {
        for (Act a : activations.values()) if (a.codeId == c.id && a.androidId.equals(androidId)) return a;
        return null;
    }

    private int used(Code c) {
        int n = 0;
        for (Act a : activations.values()) if (a.codeId == c.id) n++;
        return n;
    }

    private int generated(Reseller r) {
        int n = 0;
        for (Code c : codes.values()) if (r.id == (c.revendedorId == null ? -1 : c.revendedorId)) n++;
        return n;
    }

    /** 10% of the affiliate's orders in the given status, in cents. */
    private long commission(Affiliate a, String status) {
        long cents = 0;
        for (Order o : orders.values()) if (a.codigo.equals(o.afiliado) && o.status.equals(status)) cents += Math.round(o.valor * 10);
        return cents;
    }

    private Map<String, Object> codeJson(Code c) {
        Pkg p = packages.get(c.pacoteId);
        int n = used(c);
        return m("id", c.id, "codigo", c.codigo, "pacote_nome", p == null ? "" : p.nome,
                "status", c.revogado ? "revogado" : n > 0 ? "ativo" : "disponivel", "max_dispositivos", c.max, "dispositivos_usados", n,
                "cliente_nome", c.nome, "cliente_email", c.email, "cliente_whatsapp", c.whatsapp,
                "pedido_id", c.pedido);
    }

    private Map<String, Object> actJson(Act a) {
        return m("id", a.id, "android_id", a.androidId, "device_name", a.deviceName, "retrom_versao", "", "ip", a.ip,
                "ultimo_ip", a.ip, "bloqueado", a.bloqueado);
    }

    private Map<String, Object> partnerJson(Partner p) {
        return m("id", p.id, "tipo", p.tipo, "nome", p.nome, "email", p.email, "whatsapp", p.whatsapp, "cidade", p.cidade,
                "estado", p.estado, "empresa", p.empresa, "canal", p.canal, "observacao", p.obs, "status", p.status);
    }

    private Map<String, Object> affiliateJson(Affiliate a) {
        int paid = 0;
        for (Order o : orders.values()) if (a.codigo.equals(o.afiliado) && o.status.equals("pago")) paid++;
        return m("id", a.id, "nome", a.nome, "codigo", a.codigo, "contato", a.contato, "ativo", a.ativo, "pedidos_pagos", paid,
                "disponivel_centavos", commission(a, "pago") - a.pagoCentavos, "pendente_centavos", commission(a, "pendente"),
                "pago_centavos", a.pagoCentavos);
    }

    private Map<String, Object> resellerJson(Reseller r) {
        int used = 0;
        for (Code c : codes.values()) if (r.id == (c.revendedorId == null ? -1 : c.revendedorId) && used(c) > 0) used++;
        return m("id", r.id, "nome", r.nome, "contato", r.contato, "ativo", r.ativo, "cotas", r.cotas, "gerados", generated(r), "usados", used);
    }

    private Map<String, Object> appJson(App a) {
        return m("id", a.id, "nome", a.nome, "pacote_file", a.pacoteFile, "tamanho_mb", Math.round(a.bytes.length / 10485.76) / 100.0,
                "ordem", a.ordem, "obrigatorio", a.obrigatorio);
    }

    private Pkg pkg(int id) {
        Pkg p = packages.get(id);
        if (p == null) throw new Fail(404, "Pacote não encontrado.");
        return p;
    }

    private Code code(String codigo) {
        for (Code c : codes.values()) if (c.codigo.equals(codigo)) return c;
        throw new Fail(404, "Código não encontrado.");
    }

    private Order order(String ref) {
        Order o = orders.get(ref);
        if (o == null) throw new Fail(404, "Pedido não encontrado.");
        return o;
    }

    private static <T> T byId(Map<Integer, T> map, int id, String what) {
        T t = map.get(id);
        if (t == null) throw new Fail(404, what + " inexistente.");
        return t;
    }

    // ---- package file: zip of the APKs, ChaCha20 (k1, nonce k2, counter 0), HMAC-SHA256 ----

    private byte[] mac(Pkg p) {
        try {
            if (p.file == null) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bo)) {
                    for (App a : p.apps) {
                        zip.putNextEntry(new ZipEntry(a.pacoteFile));
                        zip.write(a.bytes);
                        zip.closeEntry();
                    }
                }
                Cipher c = Cipher.getInstance("ChaCha20");
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(p.k1, "ChaCha20"), new ChaCha20ParameterSpec(p.k2, 0));
                p.file = c.doFinal(bo.toByteArray());
            }
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            d.update(p.k1);
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(d.digest("RM_HMAC_V1".getBytes(StandardCharsets.UTF_8)), "HmacSHA256"));
            return mac.doFinal(p.file);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** "wrapped2:" + RSA-OAEP(SHA-256, MGF1-SHA1) of the package secret, for the device's public key. */
    static String wrap(PublicKey key, String secret) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/OAEPPadding");
            c.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            return "wrapped2:" + b64(c.doFinal(secret.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device key as the app sends it (device_pubkey: Base64 of the X.509 encoding). */
    public static PublicKey publicKey(String devicePubkey) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(devicePubkey)));
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private String sign(String s) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- PIX: EMV "copia e cola" payload with its CRC16, and a PNG picture of its bytes ----

    private static String pixCode(Order o) {
        String acc = emv("00", "BR.GOV.BCB.PIX") + emv("01", "pix@loja.example");
        String s = "000201" + emv("26", acc) + "52040000" + "5303986" + emv("54", String.format(Locale.ROOT, "%.2f", o.valor))
                + "5802BR" + emv("59", "LOJA") + emv("60", "SAO PAULO") + emv("62", emv("05", o.ref)) + "6304";
        int crc = 0xFFFF;
        for (byte x : s.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= (x & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return s + String.format("%04X", crc & 0xFFFF);
    }

    private static String emv(String id, String v) { return id + String.format("%02d", v.length()) + v; }

    /** A grayscale PNG: one 4x4 dark or light cell per bit of the payload's SHA-256, in a 16x16 grid. */
    private static byte[] png(String payload) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(payload.getBytes(StandardCharsets.UTF_8));
            int n = 64;
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < n; y++) {
                raw.write(0);
                for (int x = 0; x < n; x++) {
                    int bit = (y / 4) * 16 + x / 4;
                    raw.write((h[bit / 8] >> (bit % 8) & 1) == 1 ? 0 : 255);
                }
            }
            Deflater def = new Deflater();
            def.setInput(raw.toByteArray());
            def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!def.finished()) z.write(buf, 0, def.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) n, 0, 0, 0, (byte) n, 8, 0, 0, 0, 0});
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    // ---- helpers ----

    static long now() { return System.currentTimeMillis(); }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        new SecureRandom().nextBytes(b);
        return b;
    }

    static String b64(byte[] b) { return Base64.getEncoder().encodeToString(b); }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static JsonObject body(InputStream in) throws IOException {
        String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        if (s.isBlank()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(s);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "JSON inválido.");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    static String str(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int num(JsonObject b, String k) {
        try {
            return b.get(k).getAsInt();
        } catch (RuntimeException e) {
            throw new Fail(400, "Campo inválido: " + k);
        }
    }

    static boolean bool(JsonObject b, String k) {
        JsonElement e = b.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
