package unnamed;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.quadaro.installerrtm.CompraPixResponse;
import com.quadaro.installerrtm.ErroResponse;
import com.quadaro.installerrtm.PacoteUrlResponse;
import com.quadaro.installerrtm.ValidacaoResponse;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public abstract class AppUtils {
    public static final byte[] encodedBaseUrl;
    public static final CertificatePinning certificatePinner;
    public static final CoroutineContextType httpClient;
    public static final GsonHelper gson;

    // Undoes the XOR mask on the stored address bytes
    public static final String getBaseUrl() {
        if (System.getProperty("installer.baseUrl") != null) return System.getProperty("installer.baseUrl");
        // The loop length is fixed at 27 and must match the byte count in the static initializer;
        // a shorter array throws and a longer one is silently truncated.
        byte[] bArr = new byte[27];
        for (int i = 0; i < 27; i++) {
            // Each byte is XORed with 82 to recover the original byte, so the stored table must be
            // re-encoded with the same mask if the address changes.
            bArr[i] = (byte) (encodedBaseUrl[i] ^ 82);
        }
        return new String(bArr, kotlin.text.Charsets.UTF_8);
    }

    /**
     * An absent key and a JSON null both read as false.
     */
    public static final boolean getBoolean(JsonObjectNode json, String str) {
        JsonNode element = (JsonNode) json.members.get(str);
        if (element == null) {
            return false;
        }
        if (!(element instanceof JsonNullNode)) {
            return element.asBoolean();
        }
        return false;
    }

    /**
     * An absent key and a JSON null both read as null.
     */
    public static final String getString(JsonObjectNode json, String str) {
        JsonNode element = (JsonNode) json.members.get(str);
        if (element == null) {
            return null;
        }
        if (!(element instanceof JsonNullNode)) {
            return element.asString();
        }
        return null;
    }

    /**
     * An absent key, a JSON null, or a null string value all read as "".
     */
    public static final String getStringOrEmpty(JsonObjectNode json, String str) {
        JsonNode element = (JsonNode) json.members.get(str);
        if (element == null) {
            return "";
        }
        if (!(element instanceof JsonNullNode)) {
            String value = element.asString();
            if (value != null) {
                return value;
            }
        }
        return "";
    }

    public static final String getAndroidId(Context context) {
        String string = Settings.Secure.getString(context.getContentResolver(), "android_id");
        return string;
    }

    /**
     * Only the first letter of the manufacturer is uppercased, and it is omitted from the result
     * when the model already starts with it, ignoring case.
     */
    public static final String getDeviceName() {
        String str = Build.MANUFACTURER;
        // This guard skips capitalization for an empty manufacturer, which would otherwise throw
        // on charAt(0).
        if (str.length() > 0) {
            String valueOf = String.valueOf(str.charAt(0));
            Locale locale = Locale.ROOT;
            valueOf = valueOf.toUpperCase(locale);
            str = valueOf + str.substring(1);
        }
        if (StringPredicates.startsWith(Build.MODEL, str, true)) {
            return Build.MODEL;
        }
        return ((str + " ") + Build.MODEL);
    }

    /**
     * This returns either a parsed ValidacaoResponse or a ResultFailure, so callers must check the
     * type.
     */
    public static final Object validateCode(String str, String str2, String str3, String str4, String str5) {
        Object obj;
        String str6;
        try {
            String publicKey = KotlinIntrinsics.getDevicePublicKey();
            GsonHelper gsonHelper = AppUtils.gson;
            String str7 = "key_wrap_alg";
            ApkEntry codeEntry = new ApkEntry("codigo", str);
            ApkEntry androidIdEntry = new ApkEntry("android_id", str2);
            ApkEntry deviceNameEntry = new ApkEntry("device_name", str3);
            ApkEntry deviceIdEntry = new ApkEntry("retrom_device_id", str4);
            ApkEntry publicKeyEntry = new ApkEntry("device_pubkey", publicKey);
            // The wrap algorithm is sent only when a public key exists, so the server receives
            // null for both fields together.
            if (publicKey != null) {
                str6 = KotlinIntrinsics.keyWrapAlgorithm;
            } else {
                str6 = null;
            }
            String s = gsonHelper.toJson(MapFactory.mapOf(codeEntry,
                    androidIdEntry,
                    deviceNameEntry,
                    deviceIdEntry,
                    publicKeyEntry,
                    new ApkEntry(str7, str6),
                    new ApkEntry("activation_token", str5)));

            HttpRequestBuilder newBuilder = new HttpRequestBuilder();
            newBuilder.url((new StringBuilder()).append(getBaseUrl()).append("/api/validar-codigo").toString());
            Pattern pattern = MediaTypes.PATTERN;
            newBuilder.method("POST", RequestBodies.create(s, RequestBodies.mediaType("application/json")));
            HttpRequest newBuilderHpt1 = newBuilder.build();
            CoroutineContextType httpClient0 = AppUtils.httpClient;
            // The call runs synchronously, so this method must not run on the main thread.
            Object s2 = (new HttpCall(httpClient0, newBuilderHpt1)).execute();
            HttpResponse hpt2 = (HttpResponse) s2;
            HttpResponseBody ogHptBody = hpt2.body;
            String s4;
            // A missing body is treated as an empty string, which then goes to the JSON parser
            // rather than being reported as a separate error.
            if (ogHptBody != null) {
                s4 = ogHptBody.string();
            } else {
                s4 = "";
            }
            if (hpt2.isSuccessful()) {
                obj = gsonHelper.fromJson(ValidacaoResponse.class, s4);
            } else {
                // Unlike fetchPackageUrl, a failure to parse the error body here reaches the outer
                // handlers instead of falling back to the status code; an empty body reads as such.
                ErroResponse e1 = (ErroResponse) gsonHelper.fromJson(ErroResponse.class, s4);
                obj = new ResultFailure(new Exception(e1 != null ? e1.getErro() : "Erro ao processar resposta do servidor."));
            }
        } catch (ServerFormatException serverFormatException) {
            serverFormatException.getMessage();
            Exception failure = new Exception("Erro ao processar resposta do servidor.");
            obj = new ResultFailure(failure);
        } catch (JsonResponseException jResException) {
            jResException.getMessage();
            Exception failure = new Exception("Erro ao processar resposta do servidor.");
            obj = new ResultFailure(failure);
        } catch (Exception exception) {
            exception.getMessage();
            Exception failure = new Exception("Erro de conex\u00e3o. Verifique sua internet.");
            obj = new ResultFailure(failure);
        }
        return obj;
    }

    /**
     * This returns either a PacoteUrlResponse or a ResultFailure; a failed call with no readable
     * error reports the HTTP code, as in "Falha ao obter URL (404).".
     */
    public static final Object fetchPackageUrl(String str, String str2) {
        Object obj;
        try {
            GsonHelper gsonHelper = gson;

            ApkEntry codeEntry = new ApkEntry("codigo", str);
            ApkEntry androidIdEntry = new ApkEntry("android_id", str2);
            Map MaOld = MapFactory.mapOf(codeEntry, androidIdEntry);
            String s = gson.toJson(MaOld);

            HttpRequestBuilder newBuilder = new HttpRequestBuilder();
            newBuilder.url((new StringBuilder()).append(getBaseUrl()).append("/api/pacote/url").toString());
            Pattern pattern = MediaTypes.PATTERN;
            newBuilder.method("POST", RequestBodies.create(s, RequestBodies.mediaType("application/json")));
            HttpRequest newBuilderHpt1 = newBuilder.build();
            CoroutineContextType httpClient0 = httpClient;
            Object s2 = (new HttpCall(httpClient0, newBuilderHpt1)).execute();
            HttpResponse hpt2 = (HttpResponse) s2;
            HttpResponseBody ogHptBody = hpt2.body;
            String s4;
            if (ogHptBody != null) {
                s4 = ogHptBody.string();
            } else {
                s4 = "";
            }
            if (hpt2.isSuccessful()) {
                obj = gsonHelper.fromJson(PacoteUrlResponse.class, s4);
            } else {
                ErroResponse err;
                try {
                    err = (ErroResponse) gsonHelper.fromJson(ErroResponse.class, s4);
                } catch (Throwable throwable) {
                    // an unreadable error body falls back to the status message
                    err = null;
                }

                String message = null;
                if (err != null) {
                    message = err.getErro();
                }
                if (message != null) {
                    s4 = message;
                } else {
                    s4 = (new StringBuilder()).append("Falha ao obter URL (").append(hpt2.code).append(").").toString();
                }
                obj = new ResultFailure(new Exception(s4));
            }
        } catch (ServerFormatException serverFormatException) {
            serverFormatException.getMessage();
            Exception failure = new Exception("Erro ao processar resposta do servidor.");
            obj = new ResultFailure(failure);
        } catch (JsonResponseException jResException) {
            jResException.getMessage();
            Exception failure = new Exception("Erro ao processar resposta do servidor.");
            obj = new ResultFailure(failure);
        } catch (Exception exception) {
            exception.getMessage();
            Exception failure = new Exception("Erro de conex\u00e3o. Verifique sua internet.");
            obj = new ResultFailure(failure);
        }
        return obj;
    }

    /**
     * Missing or null fields default to false, "", 0.0 or null depending on the field, so a
     * partial body still builds a response.
     */
    public static final CompraPixResponse parsePixResponse(String str) {
        JsonObjectNode root = JsonParsing.parseString(str).asJsonObject();
        boolean success = getBoolean(root, "sucesso");
        String orderRef = getStringOrEmpty(root, "pedido_ref");
        JsonNode valueNode = (JsonNode) root.members.get("valor");
        double value = 0.0;
        if (valueNode != null && !(valueNode instanceof JsonNullNode)) {
            value = valueNode.asDouble();
        }
        return new CompraPixResponse(
                success,
                orderRef,
                value,
                getStringOrEmpty(root, "produto"),
                getString(root, "pix_copia_cola"),
                getString(root, "pix_qr_base64"),
                getString(root, "expira_em")
        );
    }

    /**
     * This returns the server's "erro" text only when the body parses and that text is non-blank;
     * otherwise it returns the fallback.
     */
    public static final String errorMessageOr(String string, String fallback) {
        if (StringUtils.isBlank(string)) {
            return fallback;
        }

        try {
            ErroResponse err = (ErroResponse) gson.fromJson(ErroResponse.class, string);
            String s2;
            if (err != null) {
                s2 = err.getErro();
            } else {
                s2 = null;
            }
            String erro = s2;

            if (erro != null) {
                string = erro;
            } else {
                string = null;
            }
            String erroStage2;
            if (string != null && !StringUtils.isBlank(erroStage2 = string)) {
                fallback = erroStage2;
            }
        } catch (Throwable throwable) {
            // an unparsable body keeps the fallback
        }

        return fallback;
    }

    /**
     * "url_download" is preferred and "download_url" is used only when the first is blank; if both
     * are blank this throws.
     */
    public static final DownloadUrlInfo parseDownloadInfo(String body) {
        JsonObjectNode root = JsonParsing.parseString(body).asJsonObject();
        String s1 = getStringOrEmpty(root, "url_download");

        if (StringUtils.isBlank(s1)) {
            s1 = getStringOrEmpty(root, "download_url");
        }
        if (StringUtils.isBlank(s1)) {
            throw new JsonResponseException("url_download ausente");
        }
        boolean boolean2 = getBoolean(root, "sucesso");

        JsonNode ttlNode = (JsonNode) root.members.get("ttl_secs");

        // A null ttl means the field was absent or JSON null, which is distinct from a value of 0.
        Integer n = null;
        if (ttlNode != null) {
            if (!(ttlNode instanceof JsonNullNode)) {
                n = ttlNode.asInt();
            }
        }
        boolean boolean1 = getBoolean(root, "presigned");
        return new DownloadUrlInfo(boolean2, s1, n, boolean1);
    }

    static {
        byte[] bArr = {(byte) 58,
                (byte) 38,
                (byte) 38,
                (byte) 34,
                (byte) 33,
                (byte) 104,
                (byte) 125,
                (byte) 125,
                (byte) 51,
                (byte) 34,
                (byte) 59,
                (byte) 124,
                (byte) 32,
                (byte) 55,
                (byte) 38,
                (byte) 32,
                (byte) 61,
                (byte) 63,
                (byte) 51,
                (byte) 42,
                (byte) 124,
                (byte) 49,
                (byte) 61,
                (byte) 63,
                (byte) 124,
                (byte) 48,
                (byte) 32};

        encodedBaseUrl = bArr;
        ArrayList pins = new ArrayList();
        // All three pins are registered, so changing the server certificate chain without updating
        // this list makes every request fail.
        String[] strArr = new String[]{"sha256/6jsiyP77vMsuSUg++OwpxnKAwUGGUtyvZPd9nxbMMro=",
                "sha256/diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI=",
                "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M="};

        for (String sha : strArr) {
            CertificatePin pin = new CertificatePin(sha);
            pins.add(pin);
        }

        // The pinner is built once in the static initializer and shared by every request made
        // through httpClient.
        CertificatePinning pinning = new CertificatePinning(kotlin.collections.CollectionsKt.toSet(pins), null);

        certificatePinner = pinning;
        HttpClientBuilder builder = new HttpClientBuilder();
        // Both timeouts are set to 30 before the client is created; changes made afterwards do not
        // reach httpClient.
        builder.connectTimeout(30);
        builder.readTimeout(30);
        // The result of this comparison is discarded; the assignment on the next line is what
        // installs the pinner on the builder.
        certificatePinner.equals(builder.certificatePinning);
        builder.certificatePinning = certificatePinner;
        httpClient = new CoroutineContextType(builder);
        gson = new GsonHelper();
    }
}
