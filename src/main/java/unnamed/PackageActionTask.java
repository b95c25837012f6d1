/*
 * Runs one of three background jobs as a Kotlin suspend lambda. `create` copies the fields into a
 * fresh instance with the new continuation, and `invoke` runs `invokeSuspend` on that copy. The
 * six fields are reused with different types depending on `mode`. Expected failures are returned
 * as `Result(ResultFailure(...))` carrying a Portuguese user message rather than being thrown.
 * Mode 2 chains several steps: unwrap the key, resolve the URL, download while computing an HMAC,
 * then decrypt on a second thread feeding a pipe that is unzipped into a temporary folder.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;
import android.widget.Button;

import com.quadaro.installerrtm.PacoteAtivo;
import com.quadaro.installerrtm.WelcomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body shared by three tasks: mode 0 delegates to PurchaseApi.sendRequest, mode 1 creates a
 * purchase on the server, mode 2 downloads, verifies and extracts an active package.
 */
public final class PackageActionTask extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Takes 0, 1 or 2 and selects the branch in `create`, `invoke` and `invokeSuspend`.
     */
    public final int mode;
    /**
     * Holds the email string in modes 0 and 1, and the `PacoteAtivo` package in mode 2.
     */
    public final Object emailOrPackage;
    public final String productId;
    /**
     * Holds the WhatsApp number in modes 0 and 1, and the `WelcomeActivity` used as `Context` in
     * mode 2.
     */
    public final Object phoneOrActivity;
    public final String androidId;
    /**
     * Holds the affiliate code in modes 0 and 1, and the `Button` passed to the progress callback
     * in mode 2.
     */
    public final Object affiliateOrButton;

    /**
     * Always builds a mode-2 instance. The 2 passed to `super` is the lambda's arity.
     */
    public PackageActionTask(PacoteAtivo ativo, String productId, WelcomeActivity activity, String androidId, Button button, Continuation continuation) {
        super(2, continuation);
        this.mode = 2;
        this.emailOrPackage = ativo;
        this.productId = productId;
        this.phoneOrActivity = activity;
        this.androidId = androidId;
        this.affiliateOrButton = button;
    }

    /**
     * The caller supplies `mode`, expected to be 0 or 1, since mode 2 needs the other constructor.
     */
    public PackageActionTask(String productId, String androidId, String email, String whatsapp, String affiliateCode, Continuation continuation, int mode) {
        super(2, continuation);
        this.mode = mode;
        this.productId = productId;
        this.androidId = androidId;
        this.emailOrPackage = email;
        this.phoneOrActivity = whatsapp;
        this.affiliateOrButton = affiliateCode;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        switch (this.mode) {
            case 0:
                return new PackageActionTask(this.productId, this.androidId, (String) this.emailOrPackage,
                        (String) this.phoneOrActivity, (String) this.affiliateOrButton, continuation, 0);
            case 1:
                return new PackageActionTask(this.productId, this.androidId, (String) this.emailOrPackage,
                        (String) this.phoneOrActivity, (String) this.affiliateOrButton, continuation, 1);
            default:
                return new PackageActionTask((PacoteAtivo) this.emailOrPackage, this.productId,
                        (WelcomeActivity) this.phoneOrActivity, this.androidId, (Button) this.affiliateOrButton, continuation);
        }
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        Unit unit = Unit.INSTANCE;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation cont = (Continuation) continuation;
        switch (this.mode) {
            case 0:
                return ((PackageActionTask) create(coroutineScope, cont)).invokeSuspend(unit);
            case 1:
                return ((PackageActionTask) create(coroutineScope, cont)).invokeSuspend(unit);
            default:
                return ((PackageActionTask) create(coroutineScope, cont)).invokeSuspend(unit);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        try {
            switch (this.mode) {
                case 0: {
                    // Rethrows if the resumed result carries a failure, before any work starts.
                    ResultUtils.throwOnFailure(result);
                    Object outcome = PurchaseApi.sendRequest(this.productId, this.androidId, (String) this.emailOrPackage,
                            (String) this.phoneOrActivity, (String) this.affiliateOrButton);
                    return new Result(outcome);
                }
                case 1: {
                    ResultUtils.throwOnFailure(result);
                    ApkEntry[] pairs = new ApkEntry[3];
                    String email = (String) this.emailOrPackage;
                    String whatsapp = (String) this.phoneOrActivity;
                    String affiliateCode = (String) this.affiliateOrButton;
                    Object outcome;
                    try {
                        // `produto_id`, `android_id` and `email` are always sent, even if null.
                        // `whatsapp` and `codigo_afiliado` are added only when they are non-blank
                        // after trimming; for example, "  " is omitted.
                        pairs[0] = new ApkEntry("produto_id", this.productId);
                        pairs[1] = new ApkEntry("android_id", this.androidId);
                        pairs[2] = new ApkEntry("email", email);
                        // `LinkedHashMap` keeps insertion order, so the JSON fields appear in the
                        // order added.
                        LinkedHashMap map = new LinkedHashMap<>(kotlin.collections.MapsKt.mapCapacity(3));
                        for (int index = 0; index < 3; index++) {
                            ApkEntry pair = pairs[index];
                            map.put(pair.first, pair.second);
                        }
                        String phone;
                        if (whatsapp != null) {
                            phone = StringUtils.trim(whatsapp).toString();
                        } else {
                            phone = null;
                        }
                        // Stays empty when the response has no body, and that empty text is what
                        // gets parsed or reported.
                        String responseText = "";
                        if (phone == null) {
                            phone = "";
                        }
                        if (!StringUtils.isBlank(phone)) {
                            map.put("whatsapp", phone);
                        }
                        String affiliate = null;
                        if (affiliateCode != null) {
                            affiliate = StringUtils.trim(affiliateCode).toString();
                        }
                        if (affiliate == null) {
                            affiliate = "";
                        }
                        if (!StringUtils.isBlank(affiliate)) {
                            map.put("codigo_afiliado", affiliate);
                        }
                        HttpRequestBuilder builder = new HttpRequestBuilder();
                        builder.url(AppUtils.getBaseUrl().concat("/api/compra/criar"));
                        String json = AppUtils.gson.toJson(map);
                        builder.method("POST", RequestBodies.create(json, RequestBodies.mediaType("application/json")));
                        HttpRequest request = builder.build();
                        HttpResponse response = new HttpCall(AppUtils.httpClient, request).execute();
                        HttpResponseBody body = response.body;
                        if (body != null) {
                            responseText = body.string();
                        }
                        // On success the body is parsed as the PIX response. Otherwise the
                        // server's error message is used if there is one, or a fallback with the
                        // status code, e.g. "Erro ao gerar PIX (500).".
                        if (response.isSuccessful()) {
                            outcome = AppUtils.parsePixResponse(responseText);
                        } else {
                            Exception error = new Exception(AppUtils.errorMessageOr(responseText,
                                    "Erro ao gerar PIX (" + response.code + ")."));
                            outcome = new ResultFailure(error);
                        }
                    } catch (JsonResponseException e) {
                        Exception error = new Exception("Erro ao processar resposta do servidor.");
                        outcome = new ResultFailure(error);
                    } catch (ServerFormatException e) {
                        Exception error = new Exception("Erro ao processar resposta do servidor.");
                        outcome = new ResultFailure(error);
                    } catch (Exception e) {
                        Exception error = new Exception("Erro de conex\u00e3o. Verifique sua internet.");
                        outcome = new ResultFailure(error);
                    }
                    return new Result(outcome);
                }
                default: {
                    ResultUtils.throwOnFailure(result);
                    PacoteAtivo ativo = (PacoteAtivo) this.emailOrPackage;
                    String urlDownload = ativo.getUrlDownload();
                    String chaveEnc = ativo.getChaveEnc();
                    String chaveEncMac = ativo.getChaveEncMac();
                    UrlResolver resolver = null;
                    // With no product id there is no resolver, and the package's own `urlDownload`
                    // is used unchanged.
                    if (this.productId != null) {
                        resolver = new UrlResolver(this.productId, 1, this.androidId);
                    }
                    Context context = (WelcomeActivity) this.phoneOrActivity;
                    Button button = (Button) this.affiliateOrButton;
                    ProgressCallback progress = new ProgressCallback(context, 11, button);
                    try {
                        progress.update(0);
                        // The key must start with one of the two prefixes, matched
                        // case-sensitively. Otherwise the task fails before any network access.
                        if (!StringPredicates.startsWith(chaveEnc, "wrapped2:", false)
                                && !StringPredicates.startsWith(chaveEnc, "wrapped3:", false)) {
                            return new Result(new ResultFailure(new Exception(
                                    "Chave do pacote sem prote\u00e7\u00e3o por dispositivo. Atualize o Nimbo Setup.")));
                        }
                        // Null means the key cannot be unwrapped on this device.
                        String unwrapped = DeviceKeys.unwrap(chaveEnc);
                        if (unwrapped == null) {
                            return new Result(new ResultFailure(new Exception(
                                    "N\u00e3o foi poss\u00edvel desbloquear o pacote neste dispositivo. Refa\u00e7a a ativa\u00e7\u00e3o.")));
                        }
                        // The split is capped at 6 parts, but exactly two are required. For
                        // example, "a:b" passes, while "a" and "a:b:c" are rejected.
                        List parts = StringUtils.split(unwrapped, new String[]{":"}, 6);
                        if (parts.size() != 2) {
                            return new Result(new ResultFailure(new Exception("Formato de chave inv\u00e1lido.")));
                        }
                        // The first part derives the HMAC key below, and both parts go to the
                        // decryptor thread.
                        byte[] keyBytes = PackageDownloader.decode((String) parts.get(0));
                        byte[] extraKeyBytes = PackageDownloader.decode((String) parts.get(1));
                        if (resolver != null) {
                            // The resolver's failure message is passed through, with a default
                            // when the message is null. Its success value replaces the download
                            // URL.
                            Object resolved = ((Result) resolver.invoke()).value;
                            Throwable error = ResultUtils.exceptionOrNull(resolved);
                            if (error != null) {
                                String message = error.getMessage();
                                return new Result(new ResultFailure(new Exception(message == null
                                        ? "Download n\u00e3o autorizado. Valide o c\u00f3digo novamente."
                                        : message)));
                            }
                            urlDownload = (String) resolved;
                        }
                        // The URL is checked against the allow list before the request and checked
                        // again after redirects.
                        if (!PackageDownloader.isAllowedUrl(urlDownload)) {
                            return new Result(new ResultFailure(new Exception("URL de download n\u00e3o autorizada.")));
                        }
                        // A MAC is required because the downloaded file is only unpacked after it
                        // verifies.
                        if (chaveEncMac == null || StringUtils.isBlank(chaveEncMac)) {
                            return new Result(new ResultFailure(new Exception(
                                    "Pacote sem valida\u00e7\u00e3o de integridade. Atualize o pacote no servidor.")));
                        }
                        File filesDir;
                        // `StorageChecks` decides whether the download goes to `filesDir` or
                        // `cacheDir`.
                        if (StorageChecks.prefersFilesDir(context)) {
                            filesDir = context.getFilesDir();
                        } else {
                            filesDir = context.getCacheDir();
                        }
                        filesDir.mkdirs();
                        File file = new File(filesDir, "pacote_download.enc");
                        // Removes any leftover download so a stale file is never mixed with the
                        // new data.
                        file.delete();
                        HttpRequestBuilder builder = new HttpRequestBuilder();
                        builder.url(urlDownload);
                        builder.header("Connection", "keep-alive");
                        HttpRequest request = builder.build();
                        HttpResponse response = new HttpCall(AppUtils.httpClient, request).execute();
                        if (!response.isSuccessful()) {
                            // The response is closed before returning, so its connection is
                            // released.
                            response.close();
                            return new Result(new ResultFailure(new Exception("Erro ao baixar: " + response.code)));
                        }
                        // The final URL after redirects must also be allowed.
                        if (!PackageDownloader.isAllowedUrl(((HttpUrl) response.request.url).url)) {
                            response.close();
                            return new Result(new ResultFailure(new Exception(
                                    "Redirecionamento de download n\u00e3o autorizado.")));
                        }
                        HttpResponseBody body = response.body;
                        if (body == null) {
                            return new Result(new ResultFailure(new Exception("Resposta vazia.")));
                        }
                        long contentLength = body.contentLength();
                        // The MAC key is SHA-256 over `keyBytes` followed by the "RM_HMAC_V1"
                        // bytes. The HMAC is then taken over the encrypted bytes exactly as
                        // downloaded.
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        digest.update(keyBytes);
                        byte[] label = "RM_HMAC_V1".getBytes(TextCharsets.DEFAULT);
                        byte[] macKey = digest.digest(label);
                        Mac mac = Mac.getInstance("HmacSHA256");
                        mac.init(new SecretKeySpec(macKey, "HmacSHA256"));
                        FileOutputStream output = new FileOutputStream(file);
                        try {
                            byte[] buffer = new byte[65536];
                            InputStream input = body.source().inputStream();
                            long total = 0L;
                            try {
                                while (true) {
                                    int read = input.read(buffer);
                                    if (read == -1) {
                                        break;
                                    }
                                    output.write(buffer, 0, read);
                                    mac.update(buffer, 0, read);
                                    total += (long) read;
                                    if (contentLength > 0L) {
                                        // Download progress fills 0–50% and is reported only when
                                        // the length is known. For example, 5 MB of 10 MB reports
                                        // 25.
                                        progress.update((int) ((float) total / contentLength * 50.0F));
                                    }
                                }
                            } catch (Throwable t) {
                                // `closeFinally` closes the stream while keeping the original
                                // exception, which is then rethrown.
                                kotlin.io.CloseableKt.closeFinally(input, t);
                                throw t;
                            }
                            input.close();
                        } catch (Throwable t) {
                            kotlin.io.CloseableKt.closeFinally(output, t);
                            throw t;
                        }
                        output.close();
                        // The MAC is finalised only after the whole stream has been written and
                        // closed.
                        byte[] computedMac = mac.doFinal();
                        Object expectedMac;
                        try {
                            expectedMac = Base64.decode(chaveEncMac, 2);
                        } catch (Throwable t) {
                            // A Base64 decode failure is captured as a `ResultFailure`, so the
                            // next check reports it instead of throwing.
                            expectedMac = new ResultFailure(t);
                        }
                        if (ResultUtils.exceptionOrNull(expectedMac) != null) {
                            return new Result(new ResultFailure(new Exception("HMAC esperado inv\u00e1lido (Base64)")));
                        }
                        // `MessageDigest.isEqual` compares the MACs. On a mismatch the downloaded
                        // file is deleted.
                        if (!MessageDigest.isEqual(computedMac, (byte[]) expectedMac)) {
                            file.delete();
                            return new Result(new ResultFailure(new Exception(
                                    "Integridade do pacote falhou. Tente novamente.")));
                        }
                        progress.update(50);
                        File tempDir = new File(filesDir, "pacote_temp");
                        // The temporary folder is wiped and recreated, so only this package's
                        // entries end up in it.
                        kotlin.io.FilesKt.deleteRecursively(tempDir);
                        tempDir.mkdirs();
                        ArrayList apks = new ArrayList<>();
                        // A background thread writes into the pipe; the zip is read from its other end.
                        PipedOutputStream pipeOutput = new PipedOutputStream();
                        // The pipe buffer is 2 MiB (2 × 1024 × 1024 bytes). The decryptor writes
                        // into `pipeOutput` while this thread reads the zip from `pipeInput`.
                        PipedInputStream pipeInput = new PipedInputStream(pipeOutput, 2097152);
                        // The decryptor thread stores any error here, and it is read only after
                        // `join`.
                        kotlin.jvm.internal.Ref.ObjectRef decryptError = new kotlin.jvm.internal.Ref.ObjectRef();
                        Thread thread = new Thread(new PackageDecryptor(pipeOutput, decryptError, file, keyBytes, extraKeyBytes));
                        // A daemon thread does not keep the process alive if extraction is
                        // abandoned.
                        thread.setDaemon(true);
                        thread.start();
                        // The canonical form of the temp folder is the reference that every entry
                        // path is checked against.
                        String canonicalPath = tempDir.getCanonicalPath();
                        try {
                            ZipInputStream zip = new ZipInputStream(pipeInput);
                            try {
                                byte[] buffer = new byte[65536];
                                ZipEntry nextEntry = zip.getNextEntry();
                                int count = 0;
                                while (nextEntry != null) {
                                    // Directory entries are skipped, and parent folders are
                                    // created per file instead.
                                    if (nextEntry.isDirectory()) {
                                        nextEntry = zip.getNextEntry();
                                        continue;
                                    }
                                    File target = new File(tempDir, nextEntry.getName());
                                    String targetPath = target.getCanonicalPath();
                                    // Each entry must resolve inside the temp folder. For example,
                                    // "../x.apk" resolves outside and throws a
                                    // `SecurityException`, which the outer catch turns into an
                                    // "Erro: ..." failure.
                                    if (!StringPredicates.startsWith(targetPath, canonicalPath + File.separator, false)
                                            && !targetPath.equals(canonicalPath)) {
                                        throw new SecurityException("Zip slip detectado: entry '"
                                                + nextEntry.getName()
                                                + "' resolve para fora de pastaTemp ("
                                                + targetPath + ")");
                                    }
                                    File parentFile = target.getParentFile();
                                    if (parentFile != null) {
                                        parentFile.mkdirs();
                                    }
                                    FileOutputStream entryOutput = new FileOutputStream(target);
                                    try {
                                        while (true) {
                                            int read = zip.read(buffer);
                                            if (read == -1) {
                                                break;
                                            }
                                            entryOutput.write(buffer, 0, read);
                                        }
                                    } catch (Throwable t) {
                                        kotlin.io.CloseableKt.closeFinally(entryOutput, t);
                                        throw t;
                                    }
                                    entryOutput.close();
                                    String name = target.getName();
                                    // Files ending in ".apk", in any letter case, are collected.
                                    // Other files are extracted but not returned.
                                    if (StringPredicates.endsWith(name, ".apk", true)) {
                                        apks.add(target);
                                    }
                                    target.getAbsolutePath();
                                    count++;
                                    // Extraction progress fills 51–99%, at 10 points per file
                                    // capped at 49. For example, the third file reports 80, and
                                    // the fifth and later files report 99.
                                    progress.update(Math.min(49, count * 10) + 50);
                                    nextEntry = zip.getNextEntry();
                                }
                            } catch (Throwable t) {
                                kotlin.io.CloseableKt.closeFinally(zip, t);
                                throw t;
                            }
                            zip.close();
                        } catch (Throwable t) {
                            // The decryptor thread is waited for, up to 60 seconds, on failure as
                            // well before the error propagates.
                            thread.join(60000L);
                            throw t;
                        }
                        thread.join(60000L);
                        // Runs after the decryptor has been joined. The encrypted download is
                        // deleted whether or not decryption reported an error.
                        PackageDownloader.finishExtraction(tempDir);
                        file.delete();
                        // A decryption error fails the task even when the zip was read without
                        // error.
                        Throwable error = (Throwable) decryptError.element;
                        if (error != null) {
                            return new Result(new ResultFailure(new Exception("Erro na decripta\u00e7\u00e3o: "
                                    + error.getMessage())));
                        }
                        progress.update(100);
                        // Success returns the list of extracted APK files, in archive order.
                        return new Result(apks);
                    } catch (Exception e) {
                        // Any `Exception` from the steps above becomes a failure result.
                        // Throwables that are not `Exception`s reach the outer catch.
                        return new Result(new ResultFailure(new Exception("Erro: " + e.getMessage())));
                    }
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged. `sneakyThrow` lets checked exceptions
            // escape without wrapping.
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to `T` is unchecked and therefore erased, so any throwable is thrown as it is.
        throw (T) thrown;
    }
}
