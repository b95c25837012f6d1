// Stand-in for the app's backend server: in memory on 127.0.0.1; licence decisions refuse, orders stay unpaid until a test settles them.
package backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.*;
import java.security.spec.MGF1ParameterSpec;
import java.time.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.Function;
import java.util.zip.*;
import javax.crypto.*;
import javax.crypto.spec.*;

public final class BackendStandIn {
    static final String REFUSED = "Código inválido ou não autorizado.", OK = "sucesso";

    static final class Pkg { int id; String nome, status = "ativo"; List<App> apps = new ArrayList<>(); byte[] k1 = random(32), k2 = random(12), file; }
    static final class App { int id, ordem; String nome, pacoteFile; boolean obrigatorio; byte[] bytes; }
    static final class Code { int id, pacoteId, max; Integer revendedorId; boolean revogado; String codigo, nome = "", email = "", whatsapp = "", info = "", pedido = ""; }
    static final class Act { int id, codeId; boolean bloqueado; PublicKey key; String androidId, deviceName; }
    static final class Product { String id, nome; double valor; int pacoteId; }
    static final class Order { String ref, produtoId, email, whatsapp, afiliado, status = "pendente", codigo; double valor; long pago; }
    static final class Partner { int id; String tipo, nome, email, whatsapp, cidade = "", estado = "", empresa = "", canal = "", obs = "", status = "pendente"; }
    static final class Affiliate { int id; String nome, codigo, contato; boolean ativo = true; long pagoCentavos; }
    static final class Reseller { int id, cotas; String nome, contato; boolean ativo = true; }
    static final class Pack { int pacoteId; String nome; boolean zip; Map<String, byte[]> files = new LinkedHashMap<>(); }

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
    final Map<String, String> logins = new LinkedHashMap<>();
    final List<String> tokens = new ArrayList<>(), pushTokens = new ArrayList<>(), notifications = new ArrayList<>();
    String versao, versaoUrl;

    private BackendStandIn(String user, String password, String authCode) throws IOException {
        this.user = user;
        this.password = password;
        this.authCode = authCode;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The purchase screen's products, each selling a package.
        int[] gb = {8, 16, 32, 64, 128, 256};
        double[] prices = {29.9, 39.9, 49.9, 69.9, 99.9, 149.9};
        for (int i = 0; i < gb.length; i++) addProduct("" + gb[i], "Pacote " + gb[i] + "GB", prices[i], addPackage("Pacote " + gb[i] + "GB"));
    }

    /** Starts on a free loopback port and points the app's base address (installer.baseUrl) at it. */
    public static BackendStandIn start(String user, String password, String authenticatorCode) {
        BackendStandIn s = x(() -> new BackendStandIn(user, password, authenticatorCode));
        // Started from a daemon thread: the dispatcher thread inherits it, so no JVM is held open.
        Thread t = new Thread(s.server::start);
        t.setDaemon(true);
        t.start();
        x(() -> { t.join(); return t; });
        System.setProperty("installer.baseUrl", s.base);
        return s;
    }

    public void stop() {
        server.stop(0);
        if (base.equals(System.getProperty("installer.baseUrl"))) System.clearProperty("installer.baseUrl");
    }

    public String baseUrl() { return base; }

    // ---- seeding ----

    public synchronized int addPackage(String nome) {
        Pkg p = new Pkg();
        p.id = nextId++; p.nome = nome;
        packages.put(p.id, p);
        return p.id;
    }

    public synchronized int addApp(int pacoteId, String nome, String pacoteFile, byte[] apk, boolean obrigatorio) {
        Pkg p = pkg(pacoteId);
        App a = new App();
        a.id = nextId++; a.nome = nome; a.pacoteFile = pacoteFile; a.bytes = apk; a.obrigatorio = obrigatorio; a.ordem = p.apps.size() + 1;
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

    /** An activation as a completed validation would have left it; devicePublicKey may be null. */
    public synchronized int addActivation(String codigo, String androidId, String deviceName, PublicKey devicePublicKey) {
        Act a = new Act();
        a.id = nextId++; a.codeId = code(codigo).id; a.androidId = androidId; a.deviceName = deviceName; a.key = devicePublicKey;
        activations.put(a.id, a);
        return a.id;
    }

    /** The session a completed activation stores: codigo, pacote_id, pacote_nome, chave_enc, chave_enc_mac, url_download, apps_json. */
    public synchronized Map<String, Object> sessionFor(String codigo, String androidId) {
        Code c = code(codigo);
        Act a = activation(c, androidId);
        if (a == null || a.key == null) throw new IllegalStateException("no activation with a device key for " + androidId);
        Pkg p = pkg(c.pacoteId);
        Map<String, Object> m = m("codigo", c.codigo, "pacote_id", p.id, "pacote_nome", p.nome,
                "chave_enc", wrap(a.key, b64(p.k1) + ":" + b64(p.k2)), "chave_enc_mac", b64(mac(p)), "url_download", packageUrl(p.id));
        m.put("apps_json", gson.toJson(list(p.apps, x -> m("id", x.id, "nome", x.nome, "pacote_file", x.pacoteFile,
                "tamanho_mb", Math.round(x.bytes.length / 10485.76) / 100.0, "ordem", x.ordem, "obrigatorio", x.obrigatorio))));
        return m;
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
        partners.put(p.id, p);
        return p.id;
    }

    public synchronized void addGamePack(int pacoteId, String nome, Map<String, byte[]> files) {
        addPack(pacoteId, nome, false).files.putAll(files);
    }

    /** A game pack as zip parts (index "zip_partes"): the parts joined form one zip. */
    public synchronized void addGamePackZip(int pacoteId, String nome, byte[]... parts) {
        Pack g = addPack(pacoteId, nome, true);
        for (int i = 0; i < parts.length; i++) g.files.put(String.format(Locale.ROOT, "%s.zip.%03d", nome, i + 1), parts[i]);
    }

    private Pack addPack(int pacoteId, String nome, boolean zip) {
        Pack g = new Pack();
        g.pacoteId = pacoteId; g.nome = nome; g.zip = zip;
        packs.add(g);
        return g;
    }

    public synchronized void setVersion(String versao, String downloadUrl) {
        this.versao = versao;
        versaoUrl = downloadUrl;
    }

    public synchronized String addPendingLogin(String dispositivo, String plataforma) {
        String id = "L" + nextId++;
        logins.put(id, "pendente");
        return id;
    }

    // ---- billing: only a test settles an order ----

    public synchronized String lastOrderRef() {
        String ref = null;
        for (String r : orders.keySet()) ref = r;
        return ref;
    }

    /** Marks the order paid; returns the new code for the product's package. */
    public synchronized String markPaid(String ref) {
        Order o = order(ref);
        Code c = newCode(null, products.get(o.produtoId).pacoteId, 1, null);
        c.email = o.email; c.whatsapp = o.whatsapp; c.pedido = o.ref;
        o.status = "pago"; o.codigo = c.codigo; o.pago = now();
        return c.codigo;
    }

    public synchronized void markCancelled(String ref) { order(ref).status = "cancelado"; }

    public synchronized List<String> sentNotifications() { return new ArrayList<>(notifications); }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object r;
        try {
            synchronized (this) { r = route(ex); }
        } catch (Fail f) {
            status = f.status;
            r = m("erro", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            r = m("erro", "Erro interno: " + e);
        }
        byte[] out = r instanceof byte[] ? (byte[]) r : gson.toJson(r).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", r instanceof byte[] ? "application/octet-stream" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    private Object route(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject b = body(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String[] s = path.substring(1).split("/");
        if (path.startsWith("/api/admin/") && !path.equals("/api/admin/login")) {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth == null || !tokens.contains(auth.replaceFirst("^Bearer ", ""))) throw new Fail(401, "Sessão expirada.");
            return admin(method, s, q, b);
        }
        switch (method + " " + path) {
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
                Code c = live(b, "Download não autorizado. Valide o código novamente.");
                return m(OK, true, "url_download", packageUrl(c.pacoteId), "ttl_secs", 3600, "presigned", true);
            }
            case "POST /api/compra/criar": return createOrder(b);
            case "POST /api/parceria/solicitar": return partnerRequest(b);
            case "GET /api/versao":
                if (versao == null) throw new Fail(404, "Nenhuma versão publicada.");
                return m("versao", versao, "download_url", versaoUrl);
            case "POST /api/jogos/packs": {
                Code c = live(b, REFUSED);
                return m("packs", list(packs, g -> g.pacoteId == c.pacoteId ? g.nome : null));
            }
            case "POST /api/jogos/index": {
                Code c = live(b, REFUSED);
                String name = str(b, "arquivo").replaceFirst("^index_", "").replaceFirst("\\.json$", "");
                for (Pack g : packs) if (g.pacoteId == c.pacoteId && g.nome.equals(name)) return index(g);
                throw new Fail(404, "Pack não encontrado: " + name);
            }
        }
        if (method.equals("GET") && s.length == 4 && path.startsWith("/api/compra/status/")) {
            Order o = order(s[3]);
            return o.codigo == null ? m("status", o.status) : m("status", o.status, "codigo", o.codigo);
        }
        // Signed download links: ?exp=<epoch s>&t=<HMAC of what and exp>
        boolean signed = q.containsKey("exp") && q.get("exp").matches("\\d+") && Long.parseLong(q.get("exp")) >= now() / 1000;
        if (method.equals("GET") && s.length == 4 && path.startsWith("/api/pacote/arquivo/")) {
            if (!signed || !sign(s[3] + ":" + q.get("exp")).equals(q.get("t"))) throw new Fail(403, "Link de download expirado.");
            Pkg p = pkg(Integer.parseInt(s[3]));
            mac(p);
            return p.file;
        }
        if (method.equals("GET") && s.length == 5 && path.startsWith("/api/jogos/arquivo/")) {
            if (!signed || !sign(s[3] + "/" + s[4] + ":" + q.get("exp")).equals(q.get("t"))) throw new Fail(403, "Link de download expirado.");
            for (Pack g : packs) if (g.nome.equals(s[3]) && g.files.containsKey(s[4])) return g.files.get(s[4]);
        }
        throw new Fail(404, "Rota não encontrada: " + method + " " + path);
    }

    private Object admin(String method, String[] s, Map<String, String> q, JsonObject b) {
        // "GET codigos", "POST login/aprovar", "DELETE ativacoes/#", "GET codigos/#/dispositivos"
        String key = method + " " + s[2] + (s.length > 3 ? "/" + (s[3].matches("\\d+") ? "#" : s[3]) : "") + (s.length > 4 ? "/" + s[4] : "");
        int id = s.length > 3 && s[3].matches("\\d+") ? Integer.parseInt(s[3]) : -1;
        switch (key) {
            case "POST login/aprovar": {
                String login = str(b, "login_id");
                if (!logins.containsKey(login)) throw new Fail(404, "Login não encontrado.");
                boolean ok = bool(b, "aprovado");
                if (ok && !authCode.equals(str(b, "codigo"))) throw new Fail(400, "Código do Authenticator inválido.");
                logins.put(login, ok ? "aprovado" : "negado");
                return m(OK, true);
            }
            case "POST push-token":
                if (str(b, "token").isEmpty()) throw new Fail(400, "Token ausente.");
                if (!pushTokens.contains(str(b, "token"))) pushTokens.add(str(b, "token"));
                return m(OK, true);
            case "POST notificacao-teste":
                if (pushTokens.isEmpty()) throw new Fail(400, "Nenhum aparelho registrado para notificações.");
                notifications.addAll(pushTokens);
                return m(OK, true);
            case "GET dashboard": return dashboard();
            case "GET pacotes": return m("pacotes", list(packages.values(), p -> m("id", p.id, "nome", p.nome, "status", p.status)));
            case "GET canais": return m("canais", list(resellers.values(), r -> r.ativo ? m("id", r.id, "nome", r.nome, "revendedor_id", r.id) : null));
            case "POST gerar-codigo": {
                Pkg p = packages.get(num(b, "pacote_id"));
                if (p == null || !p.status.equals("ativo")) throw new Fail(400, "Pacote inválido.");
                int max = num(b, "max_dispositivos");
                if (max < 1) throw new Fail(400, "Limite de dispositivos inválido.");
                Integer rid = b.has("revendedor_id") && !b.get("revendedor_id").isJsonNull() ? num(b, "revendedor_id") : null;
                Reseller r = rid == null ? null : resellers.get(rid);
                if (rid != null && (r == null || !r.ativo)) throw new Fail(400, "Revendedor inválido ou bloqueado.");
                if (r != null && generated(r, false) >= r.cotas) throw new Fail(400, "Revendedor sem cotas disponíveis.");
                Code c = newCode(null, p.id, max, rid);
                c.nome = str(b, "cliente_nome"); c.email = str(b, "cliente_email"); c.whatsapp = str(b, "cliente_whatsapp"); c.info = str(b, "cliente_info");
                return m(OK, true, "codigo", c.codigo, "max_dispositivos", c.max, "canal", r == null ? "OFICIAL" : r.nome);
            }
            case "GET codigos": {
                String query = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
                return m("codigos", list(codes.values(), c -> String.join("\n", c.codigo, c.nome, c.email, c.whatsapp, c.info, c.pedido)
                        .toLowerCase(Locale.ROOT).contains(query) ? codeJson(c) : null));
            }
            case "GET codigos/#/dispositivos": {
                Code c = byId(codes, id, "Código");
                return m("dispositivos", list(activations.values(), a -> a.codeId != c.id ? null : m("id", a.id, "android_id", a.androidId,
                        "device_name", a.deviceName, "retrom_versao", "", "ip", "127.0.0.1", "ultimo_ip", "127.0.0.1", "bloqueado", a.bloqueado)));
            }
            case "POST ativacoes/#/bloquear": byId(activations, id, "Ativação").bloqueado = true; return m(OK, true);
            case "DELETE ativacoes/#": activations.remove(byId(activations, id, "Ativação").id); return m(OK, true);
            case "POST revogar/#": byId(codes, id, "Código").revogado = true; return m(OK, true);
            case "POST transferir/#": {
                // Frees the code's device slots.
                Code c = byId(codes, id, "Código");
                activations.values().removeIf(a -> a.codeId == c.id);
                return m(OK, true);
            }
            case "GET parcerias": {
                String st = q.getOrDefault("status", "");
                return m("parcerias", list(partners.values(), p -> st.isEmpty() || p.status.equals(st) ? partnerJson(p) : null));
            }
            case "POST parcerias/#/status": {
                Partner p = byId(partners, id, "Parceria");
                String st = str(b, "status");
                if (!st.matches("aprovado|recusado|pendente")) throw new Fail(400, "Status inválido.");
                // An approved request becomes an affiliate or a reseller.
                String contato = p.email.isEmpty() ? p.whatsapp : p.email;
                if (st.equals("aprovado") && !p.status.equals(st) && p.tipo.equals("afiliado"))
                    addAffiliate(p.nome, p.nome.toUpperCase(Locale.ROOT).replaceAll("[^A-Z]", "") + nextId, contato);
                else if (st.equals("aprovado") && !p.status.equals(st)) addReseller(p.nome, contato, 10);
                p.status = st;
                return m(OK, true);
            }
            case "GET afiliados": return m("afiliados", list(affiliates.values(), this::affiliateJson));
            case "POST afiliados/#/ativo": byId(affiliates, id, "Afiliado").ativo = bool(b, "ativo"); return m(OK, true);
            case "POST afiliados/#/pagar": {
                Affiliate a = byId(affiliates, id, "Afiliado");
                long due = commission(a, "pago") - a.pagoCentavos;
                if (due <= 0) throw new Fail(400, "Nenhum valor disponível para pagar.");
                a.pagoCentavos += due;
                return m(OK, true);
            }
            case "GET revendedores": return m("revendedores", list(resellers.values(), r -> m("id", r.id, "nome", r.nome, "contato", r.contato,
                    "ativo", r.ativo, "cotas", r.cotas, "gerados", generated(r, false), "usados", generated(r, true))));
            case "POST revendedores/#/ativo": byId(resellers, id, "Revendedor").ativo = bool(b, "ativo"); return m(OK, true);
        }
        throw new Fail(404, "Rota não encontrada: " + key);
    }

    // ---- work on the store ----

    private Object createOrder(JsonObject b) {
        Product p = products.get(str(b, "produto_id"));
        if (p == null) throw new Fail(400, "Produto inválido.");
        String email = str(b, "email").trim(), aff = str(b, "codigo_afiliado").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "E-mail inválido.");
        Affiliate a = null;
        for (Affiliate x : affiliates.values()) if (x.codigo.equalsIgnoreCase(aff)) a = x;
        if (!aff.isEmpty() && (a == null || !a.ativo)) throw new Fail(400, "Código de indicação inválido.");
        Order o = new Order();
        o.ref = "PED" + (100000 + nextId++); o.produtoId = p.id; o.email = email; o.whatsapp = str(b, "whatsapp");
        o.afiliado = a == null ? null : a.codigo; o.valor = p.valor;
        orders.put(o.ref, o);
        String pix = pixCode(o);
        return m(OK, true, "pedido_ref", o.ref, "valor", o.valor, "produto", p.nome, "pix_copia_cola", pix,
                "pix_qr_base64", b64(png(pix)), "expira_em", Instant.ofEpochMilli(now() + 30 * 60000L).toString());
    }

    private Object partnerRequest(JsonObject b) {
        String tipo = str(b, "tipo"), nome = str(b, "nome").trim(), email = str(b, "email").trim(), whatsapp = str(b, "whatsapp").trim();
        if (!tipo.matches("revendedor|afiliado")) throw new Fail(400, "Tipo de parceria inválido.");
        if (nome.isEmpty()) throw new Fail(400, "Informe seu nome.");
        if (email.isEmpty() && whatsapp.isEmpty()) throw new Fail(400, "Informe um e-mail ou WhatsApp.");
        Partner p = partners.get(addPartnership(tipo, nome, email, whatsapp));
        p.cidade = str(b, "cidade"); p.estado = str(b, "estado"); p.empresa = str(b, "empresa"); p.canal = str(b, "canal"); p.obs = str(b, "observacao");
        return m(OK, true, "mensagem", "Solicitação enviada para análise.");
    }

    /** The request's code when it is live with an unblocked activation for its android_id; else a 403 with msg. */
    private Code live(JsonObject b, String msg) {
        for (Code c : codes.values()) {
            Act a = c.codigo.equalsIgnoreCase(str(b, "codigo")) && !c.revogado ? activation(c, str(b, "android_id")) : null;
            if (a != null && !a.bloqueado) return c;
        }
        throw new Fail(403, msg);
    }

    private Map<String, Object> index(Pack g) {
        long exp = now() / 1000 + 3600;
        List<Object> l = list(g.files.entrySet(), e -> m("nome", e.getKey(), "tamanho", e.getValue().length, "url", base + "/api/jogos/arquivo/"
                + g.nome + "/" + e.getKey() + "?exp=" + exp + "&t=" + sign(g.nome + "/" + e.getKey() + ":" + exp)));
        return g.zip ? m("tipo", "zip_partes", "zip", g.nome + ".zip", "partes", l) : m("tipo", "arquivos", "arquivos", l);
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
        return m("vendas_hoje", vHoje, "receita_hoje", rHoje, "vendas_30d", v30, "receita_30d", r30, "pedidos_pendentes", pend,
                "codigos_disponiveis", disp, "codigos_usados", usados, "codigos_revogados", revog,
                "parcerias_pendentes", list(partners.values(), p -> p.status.equals("pendente") ? partnerJson(p) : null));
    }

    private Code newCode(String codigo, int pacoteId, int max, Integer revendedorId) {
        Code c = new Code();
        c.id = nextId++; c.pacoteId = pacoteId; c.max = max; c.revendedorId = revendedorId; c.codigo = codigo;
        String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        SecureRandom r = new SecureRandom();
        for (int i = 0; codigo == null && i < 12; i++) c.codigo = (i == 0 ? "" : c.codigo + (i % 4 == 0 ? "-" : "")) + abc.charAt(r.nextInt(abc.length()));
        codes.put(c.id, c);
        return c;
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

    private int generated(Reseller r, boolean onlyUsed) {
        int n = 0;
        for (Code c : codes.values()) if (c.revendedorId != null && c.revendedorId == r.id && (!onlyUsed || used(c) > 0)) n++;
        return n;
    }

    /** 10% of the affiliate's orders in the given status, in cents. */
    private long commission(Affiliate a, String status) {
        long cents = 0;
        for (Order o : orders.values()) if (a.codigo.equals(o.afiliado) && o.status.equals(status)) cents += Math.round(o.valor * 10);
        return cents;
    }

    private Map<String, Object> codeJson(Code c) {
        int n = used(c);
        return m("id", c.id, "codigo", c.codigo, "pacote_nome", pkg(c.pacoteId).nome, "status", c.revogado ? "revogado" : n > 0 ? "ativo" : "disponivel",
                "max_dispositivos", c.max, "dispositivos_usados", n, "cliente_nome", c.nome, "cliente_email", c.email,
                "cliente_whatsapp", c.whatsapp, "pedido_id", c.pedido);
    }

    private Map<String, Object> partnerJson(Partner p) {
        return m("id", p.id, "tipo", p.tipo, "nome", p.nome, "email", p.email, "whatsapp", p.whatsapp, "cidade", p.cidade,
                "estado", p.estado, "empresa", p.empresa, "canal", p.canal, "observacao", p.obs, "status", p.status);
    }

    private Map<String, Object> affiliateJson(Affiliate a) {
        int paid = 0;
        for (Order o : orders.values()) if (a.codigo.equals(o.afiliado) && o.status.equals("pago")) paid++;
        return m("id", a.id, "nome", a.nome, "codigo", a.codigo, "contato", a.contato, "ativo", a.ativo, "pedidos_pagos", paid,
                "disponivel_centavos", commission(a, "pago") - a.pagoCentavos, "pendente_centavos", commission(a, "pendente"));
    }

    private Pkg pkg(int id) { return byId(packages, id, "Pacote"); }

    private Code code(String codigo) {
        for (Code c : codes.values()) if (c.codigo.equals(codigo)) return c;
        throw new Fail(404, "Código não encontrado.");
    }

    private Order order(String ref) {
        if (!orders.containsKey(ref)) throw new Fail(404, "Pedido não encontrado.");
        return orders.get(ref);
    }

    private static <T> T byId(Map<Integer, T> map, int id, String what) {
        if (!map.containsKey(id)) throw new Fail(404, what + " inexistente.");
        return map.get(id);
    }

    // ---- package file: zip of the APKs, ChaCha20 (key k1, nonce k2, counter 0), HMAC-SHA256 ----

    private byte[] mac(Pkg p) {
        return x(() -> {
            if (p.file == null) {
                ByteArrayOutputStream bo = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bo)) {
                    for (App a : p.apps) {
                        zip.putNextEntry(new ZipEntry(a.pacoteFile));
                        zip.write(a.bytes);
                    }
                }
                Cipher c = Cipher.getInstance("ChaCha20", "SunJCE"); // Robolectric lists Conscrypt first
                c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(p.k1, "ChaCha20"), new ChaCha20ParameterSpec(p.k2, 0));
                p.file = c.doFinal(bo.toByteArray());
            }
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            d.update(p.k1);
            return hmac(d.digest("RM_HMAC_V1".getBytes(StandardCharsets.UTF_8)), p.file);
        });
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        return x(() -> {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        });
    }

    /** "wrapped2:" + RSA-OAEP (SHA-256, MGF1-SHA1) of the package secret for the device's public key. */
    static String wrap(PublicKey key, String secret) {
        return "wrapped2:" + b64(x(() -> {
            Cipher c = Cipher.getInstance("RSA/ECB/OAEPPadding");
            c.init(Cipher.ENCRYPT_MODE, key, new OAEPParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT));
            return c.doFinal(secret.getBytes(StandardCharsets.UTF_8));
        }));
    }

    private String packageUrl(int pacoteId) {
        long exp = now() / 1000 + 3600;
        return base + "/api/pacote/arquivo/" + pacoteId + "?exp=" + exp + "&t=" + sign(pacoteId + ":" + exp);
    }

    private String sign(String s) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(hmac(secret, s.getBytes(StandardCharsets.UTF_8)));
    }

    // ---- PIX: EMV "copia e cola" payload with its CRC16, and a PNG picture of its hash ----

    private static String pixCode(Order o) {
        String s = "000201" + emv("26", emv("00", "BR.GOV.BCB.PIX") + emv("01", "pix@loja.example")) + "52040000" + "5303986"
                + emv("54", String.format(Locale.ROOT, "%.2f", o.valor)) + "5802BR" + emv("59", "LOJA") + emv("60", "SAO PAULO")
                + emv("62", emv("05", o.ref)) + "6304";
        int crc = 0xFFFF;
        for (byte x : s.getBytes(StandardCharsets.US_ASCII)) {
            crc ^= (x & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return s + String.format("%04X", crc & 0xFFFF);
    }

    private static String emv(String id, String v) { return id + String.format("%02d", v.length()) + v; }

    /** 64x64 grayscale PNG: a dark or light 4x4 cell per bit of the payload's SHA-256. */
    private static byte[] png(String payload) {
        byte[] h = x(() -> MessageDigest.getInstance("SHA-256").digest(payload.getBytes(StandardCharsets.UTF_8)));
        ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (int y = 0; y < 64; y++) {
            raw.write(0);
            for (int x = 0; x < 64; x++) raw.write((h[(y / 4) * 2 + x / 32] >> (x / 4 % 8) & 1) == 1 ? 0 : 255);
        }
        Deflater def = new Deflater();
        def.setInput(raw.toByteArray());
        def.finish();
        byte[] z = new byte[8192];
        z = java.util.Arrays.copyOf(z, def.deflate(z));
        out.writeBytes(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 64, 0, 0, 0, 64, 8, 0, 0, 0, 0});
        chunk(out, "IDAT", z);
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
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

    static <T> T x(Callable<T> f) {
        try {
            return f.call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static <T> List<Object> list(Iterable<T> items, Function<T, Object> f) {
        List<Object> l = new ArrayList<>();
        for (T t : items) {
            Object v = f.apply(t);
            if (v != null) l.add(v);
        }
        return l;
    }

    private static JsonObject body(String s) {
        try {
            JsonElement e = s.isBlank() ? null : JsonParser.parseString(s);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            throw new Fail(400, "JSON inválido.");
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String kv : raw == null ? new String[0] : raw.split("&"))
            if (kv.indexOf('=') > 0) q.put(kv.substring(0, kv.indexOf('=')), URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), StandardCharsets.UTF_8));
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
