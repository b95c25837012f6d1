/*
 * Static helpers for the installer's calls to its backend, plus small JSON and device-info
 * readers. The static initializer fills the shared state once: the masked base-address bytes, a
 * certificate-pinning set, an HTTP client using it with 30-unit connect and read timeouts, and the
 * JSON helper. validateCode and fetchPackageUrl serialize a map to JSON, POST it to getBaseUrl()
 * plus a path and execute the call synchronously. They return either a parsed response object or a
 * ResultFailure wrapping an Exception with a user-facing message. The parse helpers read bodies
 * through getBoolean, getString and getStringOrEmpty, which map absent or JSON-null members to
 * defaults.
 */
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

public abstract class AppUtils {
    /**
     * Masked bytes of the base address; getBaseUrl reads exactly the first 27 of them, so the
     * array must hold at least that many.
     */
    public static final byte[] encodedBaseUrl;
    /**
     * Pins built in the static block from three sha256 hashes and attached to the client builder.
     */
    public static final CertificatePinning certificatePinner;
    /**
     * Client shared by every request made here, built from the pinned, time-limited builder.
     */
    public static final CoroutineContextType httpClient;
    /**
     * Shared JSON helper used both to build request bodies and to parse responses.
     */
    public static final GsonHelper gson;

    // Undoes the XOR mask on the stored address bytes
    public static final String getBaseUrl() {
        // A non-null "installer.baseUrl" system property wins outright and nothing is decoded;
        // otherwise each of the 27 stored bytes is XORed with the same constant and the result is
        // read as UTF-8.
        if (System.getProperty("installer.baseUrl") != null) return System.getProperty("installer.baseUrl");
        byte[] bArr = new byte[27];
        for (int i = 0; i < 27; i++) {
            bArr[i] = (byte) (encodedBaseUrl[i] ^ 82);
        }
        return new String(bArr, kotlin.text.Charsets.UTF_8);
    }

    /**
     * An absent key and an explicit JSON null both give false, so callers cannot tell "missing"
     * from "false".
     */
    public static final boolean getBoolean(JsonObjectNode json, String key) {
        JsonNode element = (JsonNode) json.members.get(key);
        if (element == null) {
            return false;
        }
        if (!(element instanceof JsonNullNode)) {
            return element.asBoolean();
        }
        return false;
    }

    /**
     * Same lookup as getBoolean, but absent or JSON-null members give null.
     */
    public static final String getString(JsonObjectNode json, String key) {
        JsonNode element = (JsonNode) json.members.get(key);
        if (element == null) {
            return null;
        }
        if (!(element instanceof JsonNullNode)) {
            return element.asString();
        }
        return null;
    }

    /**
     * Never returns null: an absent key, JSON null, or a node whose string value is null all give
     * "".
     */
    public static final String getStringOrEmpty(JsonObjectNode json, String key) {
        JsonNode element = (JsonNode) json.members.get(key);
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
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Builds a readable name by capitalizing only the first letter of the manufacturer, e.g.
     * "google" becomes "Google". A model such as "Google Pixel" that already begins with it is
     * returned alone; a model "Pixel 7" becomes "Google Pixel 7".
     */
    public static final String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.length() > 0) {
            String first = String.valueOf(manufacturer.charAt(0)).toUpperCase(Locale.ROOT);
            manufacturer = first + manufacturer.substring(1);
        }
        if (StringPredicates.startsWith(Build.MODEL, manufacturer, true)) {
            return Build.MODEL;
        }
        return manufacturer + " " + Build.MODEL;
    }

    /**
     * Runs the HTTP call on the calling thread and returns either the parsed ValidacaoResponse or
     * a ResultFailure, never throwing an Exception. "key_wrap_alg" is sent only alongside a
     * non-null device public key, otherwise as null. The catches run in order: format and JSON
     * errors give the processing message, and any other Exception, such as a network failure,
     * gives the connection message.
     */
    public static final Object validateCode(String codigo, String androidId, String deviceName, String deviceId, String activationToken) {
        Object result;
        String keyWrapAlgorithm;
        try {
            String publicKey = KotlinIntrinsics.getDevicePublicKey();
            ApkEntry codeEntry = new ApkEntry("codigo", codigo);
            ApkEntry androidIdEntry = new ApkEntry("android_id", androidId);
            ApkEntry deviceNameEntry = new ApkEntry("device_name", deviceName);
            ApkEntry deviceIdEntry = new ApkEntry("retrom_device_id", deviceId);
            ApkEntry publicKeyEntry = new ApkEntry("device_pubkey", publicKey);
            if (publicKey != null) {
                keyWrapAlgorithm = KotlinIntrinsics.keyWrapAlgorithm;
            } else {
                keyWrapAlgorithm = null;
            }
            String requestJson = gson.toJson(MapFactory.mapOf(codeEntry,
                    androidIdEntry,
                    deviceNameEntry,
                    deviceIdEntry,
                    publicKeyEntry,
                    new ApkEntry("key_wrap_alg", keyWrapAlgorithm),
                    new ApkEntry("activation_token", activationToken)));

            HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
            requestBuilder.url(getBaseUrl() + "/api/validar-codigo");
            requestBuilder.method("POST", RequestBodies.create(requestJson, RequestBodies.mediaType("application/json")));
            HttpResponse response = new HttpCall(httpClient, requestBuilder.build()).execute();
            HttpResponseBody responseBody = response.body;
            String bodyText;
            // A missing body is treated as "" so the parse below always gets a string.
            if (responseBody != null) {
                bodyText = responseBody.string();
            } else {
                bodyText = "";
            }
            if (response.isSuccessful()) {
                result = gson.fromJson(ValidacaoResponse.class, bodyText);
            } else {
                // Unlike fetchPackageUrl, a failure to parse the error body here reaches the outer
                // handlers instead of falling back to the status code; an empty body reads as such.
                ErroResponse error = gson.fromJson(ErroResponse.class, bodyText);
                result = new ResultFailure(new Exception(error != null ? error.getErro() : "Erro ao processar resposta do servidor."));
            }
        } catch (ServerFormatException serverFormatException) {
            result = new ResultFailure(new Exception("Erro ao processar resposta do servidor."));
        } catch (JsonResponseException jsonResponseException) {
            result = new ResultFailure(new Exception("Erro ao processar resposta do servidor."));
        } catch (Exception exception) {
            result = new ResultFailure(new Exception("Erro de conex\u00e3o. Verifique sua internet."));
        }
        return result;
    }

    /**
     * Same request flow as validateCode with only the code and Android ID. A non-2xx reply is
     * turned into a message rather than escaping to the outer catches.
     */
    public static final Object fetchPackageUrl(String codigo, String androidId) {
        Object result;
        try {
            ApkEntry codeEntry = new ApkEntry("codigo", codigo);
            ApkEntry androidIdEntry = new ApkEntry("android_id", androidId);
            String requestJson = gson.toJson(MapFactory.mapOf(codeEntry, androidIdEntry));

            HttpRequestBuilder requestBuilder = new HttpRequestBuilder();
            requestBuilder.url(getBaseUrl() + "/api/pacote/url");
            requestBuilder.method("POST", RequestBodies.create(requestJson, RequestBodies.mediaType("application/json")));
            HttpResponse response = new HttpCall(httpClient, requestBuilder.build()).execute();
            HttpResponseBody responseBody = response.body;
            String bodyText;
            if (responseBody != null) {
                bodyText = responseBody.string();
            } else {
                bodyText = "";
            }
            if (response.isSuccessful()) {
                result = gson.fromJson(PacoteUrlResponse.class, bodyText);
            } else {
                ErroResponse err;
                try {
                    err = gson.fromJson(ErroResponse.class, bodyText);
                } catch (Throwable throwable) {
                    // an unreadable error body falls back to the status message
                    err = null;
                }

                String message = null;
                if (err != null) {
                    message = err.getErro();
                }
                // Without an error message the status code is shown; a 404 reply, for example,
                // yields "Falha ao obter URL (404).".
                if (message != null) {
                    bodyText = message;
                } else {
                    bodyText = "Falha ao obter URL (" + response.code + ").";
                }
                result = new ResultFailure(new Exception(bodyText));
            }
        } catch (ServerFormatException serverFormatException) {
            result = new ResultFailure(new Exception("Erro ao processar resposta do servidor."));
        } catch (JsonResponseException jsonResponseException) {
            result = new ResultFailure(new Exception("Erro ao processar resposta do servidor."));
        } catch (Exception exception) {
            result = new ResultFailure(new Exception("Erro de conex\u00e3o. Verifique sua internet."));
        }
        return result;
    }

    /**
     * Absent or null members fall back to defaults: "sucesso" to false, "pedido_ref" and "produto"
     * to "", "valor" to 0.0, and the three pix and expiry strings to null. A body that is not a
     * JSON object throws from here, since nothing is caught.
     */
    public static final CompraPixResponse parsePixResponse(String body) {
        JsonObjectNode root = JsonParsing.parseString(body).asJsonObject();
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
     * A blank body returns the fallback at once. Otherwise the fallback is replaced only when the
     * body parses to an error whose message is non-null and non-blank; a parse failure or a blank
     * message leaves it unchanged.
     */
    public static final String errorMessageOr(String body, String fallback) {
        if (StringUtils.isBlank(body)) {
            return fallback;
        }

        try {
            ErroResponse err = gson.fromJson(ErroResponse.class, body);
            String erro;
            if (err != null) {
                erro = err.getErro();
            } else {
                erro = null;
            }
            if (erro != null && !StringUtils.isBlank(erro)) {
                fallback = erro;
            }
        } catch (Throwable throwable) {
            // an unparsable body keeps the fallback
        }

        return fallback;
    }

    /**
     * "url_download" is preferred and "download_url" is read only when the first is blank. When
     * both are blank, a JsonResponseException is thrown instead of returning an empty URL. An
     * absent or null "ttl_secs" stays null rather than 0.
     */
    public static final DownloadUrlInfo parseDownloadInfo(String body) {
        JsonObjectNode root = JsonParsing.parseString(body).asJsonObject();
        String url = getStringOrEmpty(root, "url_download");

        if (StringUtils.isBlank(url)) {
            url = getStringOrEmpty(root, "download_url");
        }
        if (StringUtils.isBlank(url)) {
            throw new JsonResponseException("url_download ausente");
        }
        boolean success = getBoolean(root, "sucesso");

        JsonNode ttlNode = (JsonNode) root.members.get("ttl_secs");

        Integer ttlSecs = null;
        if (ttlNode != null) {
            if (!(ttlNode instanceof JsonNullNode)) {
                ttlSecs = ttlNode.asInt();
            }
        }
        boolean presigned = getBoolean(root, "presigned");
        return new DownloadUrlInfo(success, url, ttlSecs, presigned);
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
        // Each hash string becomes one pin; toSet drops any duplicates before the pinning object
        // is built.
        ArrayList pins = new ArrayList();
        String[] hashes = new String[]{"sha256/6jsiyP77vMsuSUg++OwpxnKAwUGGUtyvZPd9nxbMMro=",
                "sha256/diGVwiVYbubAI3RW4hB9xU8e/CH2GnkuvVFZE8zmgzI=",
                "sha256/C5+lpZ7tcVwmwQIMcRtPbsQtWLABXhQzejna0wHFr8M="};

        for (String sha : hashes) {
            CertificatePin pin = new CertificatePin(sha);
            pins.add(pin);
        }

        CertificatePinning pinning = new CertificatePinning(kotlin.collections.CollectionsKt.toSet(pins), null);

        certificatePinner = pinning;
        HttpClientBuilder builder = new HttpClientBuilder();
        builder.connectTimeout(30);
        builder.readTimeout(30);
        certificatePinner.equals(builder.certificatePinning);
        // The pinning must be on the builder before the client is created from it, or requests
        // would go out unpinned.
        builder.certificatePinning = certificatePinner;
        httpClient = new CoroutineContextType(builder);
        gson = new GsonHelper();
    }
}
