package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.quadaro.installerrtm.AdminActivity;
import com.quadaro.installerrtm.PixWaitActivity;
import com.quadaro.installerrtm.StatusCompraResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

/**
 * One coroutine class serves seven actions chosen by label; labels 0 to 5 require an
 * AdminActivity, any other label a PixWaitActivity, since create and invokeSuspend cast the
 * activity by label.
 */
public final class AdminActionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AppCompatActivity activity;
    // Selects which action invokeSuspend runs
    public final int label;

    public AdminActionCoroutine(AppCompatActivity appCompatActivity, Continuation continuation, int i) {
        super(2, continuation);
        this.label = i;
        this.activity = appCompatActivity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each case builds a fresh instance with the same label so the new coroutine runs the same
        // action; an activity of the wrong type fails here with a ClassCastException.
        switch (this.label) {
            case 0:
                return new AdminActionCoroutine((AdminActivity) this.activity, continuation, 0);
            case 1:
                return new AdminActionCoroutine((AdminActivity) this.activity, continuation, 1);
            case 2:
                return new AdminActionCoroutine((AdminActivity) this.activity, continuation, 2);
            case 3:
                return new AdminActionCoroutine((AdminActivity) this.activity, continuation, 3);
            case 4:
                return new AdminActionCoroutine((AdminActivity) this.activity, continuation, 4);
            case 5:
                return new AdminActionCoroutine((AdminActivity) this.activity, continuation, 5);
            default:
                return new AdminActionCoroutine((PixWaitActivity) this.activity, continuation, 6);
        }
    }

    @Override // unnamed.Function2
    public final Object invoke(Object obj, Object obj2) {
        Unit unit = Unit.INSTANCE;
        // Labels 3, 4 and the default return whatever invokeSuspend yields, which carries the
        // fetched Result; the other labels ignore it and return Unit because their work is only UI
        // updates.
        switch (this.label) {
            case 0:
                AdminActionCoroutine adminActionCoroutine = (AdminActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit2 = Unit.INSTANCE;
                adminActionCoroutine.invokeSuspend(unit2);
                return unit2;
            case 1:
                AdminActionCoroutine adminActionCoroutine2 = (AdminActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit3 = Unit.INSTANCE;
                adminActionCoroutine2.invokeSuspend(unit3);
                return unit3;
            case 2:
                AdminActionCoroutine adminActionCoroutine3 = (AdminActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit4 = Unit.INSTANCE;
                adminActionCoroutine3.invokeSuspend(unit4);
                return unit4;
            case 3:
                return ((AdminActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 4:
                return ((AdminActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
            case 5:
                AdminActionCoroutine adminActionCoroutine4 = (AdminActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit5 = Unit.INSTANCE;
                adminActionCoroutine4.invokeSuspend(unit5);
                return unit5;
            default:
                return ((AdminActionCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(unit);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Unit unit = Unit.INSTANCE;
        switch (this.label) {
            case 0:
                // Rethrows if the resumed value is a failure, so a cancelled or failed resume
                // never reaches the UI calls below.
                ResultUtils.throwOnFailure(obj);
                AdminActivity adminActivity = (AdminActivity) this.activity;
                int i = AdminActivity.NO_FLAGS;
                adminActivity.showAffiliates();
                return unit;
            case 1:
                ResultUtils.throwOnFailure(obj);
                AdminActivity adminActivity2 = (AdminActivity) this.activity;
                int i2 = AdminActivity.NO_FLAGS;
                adminActivity2.showToast("Parceria atualizada.");
                // After a partnership update the list is reloaded with the "pendente" filter, so
                // the user sees the pending entries again.
                adminActivity2.showPartners("pendente");
                return unit;
            case 2:
                ResultUtils.throwOnFailure(obj);
                AdminActivity adminActivity3 = (AdminActivity) this.activity;
                int i3 = AdminActivity.NO_FLAGS;
                adminActivity3.showResellers();
                return unit;
            case 3:
                ResultUtils.throwOnFailure(obj);
                AdminActivity adminActivity4 = (AdminActivity) this.activity;
                TypedHolder typedHolder = adminActivity4.dispatcher;
                String str = adminActivity4.adminToken;
                try {
                    // Any failure in the request, body parsing or list mapping is caught and
                    // wrapped as a failed Result instead of propagating; a missing "afiliados"
                    // array is passed on as null to parseList.
                    return new Result(TypedHolder.parseList(TypedHolder.parseBody(typedHolder.getRequest("/api/admin/afiliados", str)).optJSONArray("afiliados"), new StateErrors(4)));
                } catch (Throwable th) {
                    return new Result(new ResultFailure(th));
                }
            case 4:
                ResultUtils.throwOnFailure(obj);
                AdminActivity adminActivity5 = (AdminActivity) this.activity;
                TypedHolder typedHolder2 = adminActivity5.dispatcher;
                String str2 = adminActivity5.adminToken;
                // Unlike label 3, no try block here, so failure handling depends on fetchResellers
                // itself.
                return new Result(typedHolder2.fetchResellers(str2));
            case 5:
                ResultUtils.throwOnFailure(obj);
                AdminActivity adminActivity6 = (AdminActivity) this.activity;
                int i4 = AdminActivity.NO_FLAGS;
                adminActivity6.showAffiliates();
                return unit;
            default:
                ResultUtils.throwOnFailure(obj);
                PixWaitActivity activity = (PixWaitActivity) this.activity;
                byte[] encodedBaseUrl = AppUtils.encodedBaseUrl;
                String orderRef = activity.orderRef;
                try {
                    HttpRequestBuilder builder = new HttpRequestBuilder();
                    // The order reference is appended to the path unencoded, so it must already be
                    // URL-safe; a null orderRef becomes the text "null".
                    builder.setUrl(AppUtils.getBaseUrl() + "/api/compra/status/" + orderRef);
                    builder.setMethod("GET", null);
                    HttpResponse response = new HttpCall(AppUtils.httpClient, builder.build()).execute();
                    HttpResponseBody responseBody = response.body;
                    // A missing body is treated as empty text, so the error message below falls
                    // back to the default.
                    String bodyText = responseBody != null ? responseBody.string() : "";
                    if (response.isSuccessful()) {
                        return new Result(AppUtils.gson.fromJson(StatusCompraResponse.class, bodyText));
                    }
                    // The server's message is preferred; otherwise the HTTP code is shown, for
                    // example "(404)".
                    return new Result(new ResultFailure(new Exception(AppUtils.errorMessageOr(bodyText, "Erro ao verificar pagamento (" + response.code + ")."))));
                } catch (JsonResponseException e) {
                    e.getMessage();
                    return new Result(new ResultFailure(new Exception("Erro ao processar resposta do servidor.")));
                } catch (ServerFormatException e2) {
                    e2.getMessage();
                    return new Result(new ResultFailure(new Exception("Erro ao processar resposta do servidor.")));
                } catch (Exception e3) {
                    e3.getMessage();
                    return new Result(new ResultFailure(new Exception("Erro de conexão. Verifique sua internet.")));
                }
        }
    }
}
