/*
 * Runs one of seven admin or payment actions chosen by label, as a Kotlin suspend lambda that
 * never actually suspends: each branch of invokeSuspend finishes in one pass. Labels 0, 2 and 5
 * refresh an AdminActivity list, 1 shows a toast and reloads partners, 3 and 4 fetch affiliates or
 * resellers, and any other label polls a purchase's status for a PixWaitActivity. The fetching
 * branches return a Result holding either the parsed data or a ResultFailure, so callers read
 * success or error from the value instead of catching.
 */
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

import com.quadaro.installerrtm.AdminActivity;
import com.quadaro.installerrtm.PixWaitActivity;
import com.quadaro.installerrtm.StatusCompraResponse;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class AdminActionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Held as the common supertype and cast per label, so a label must match the activity kind it
     * was built with or the cast throws ClassCastException.
     */
    public final AppCompatActivity activity;
    // Selects which action invokeSuspend runs
    public final int label;

    public AdminActionCoroutine(AppCompatActivity activity, Continuation continuation, int label) {
        super(2, continuation);
        this.label = label;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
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
    public final Object invoke(Object scope, Object completion) {
        Object result = ((AdminActionCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        switch (this.label) {
            case 0:
            case 1:
            case 2:
            case 5:
                return Unit.INSTANCE;
            default:
                return result;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Unit unit = Unit.INSTANCE;
        switch (this.label) {
            case 0:
                // Checks the incoming resume value before touching the activity.
                ResultUtils.throwOnFailure(result);
                ((AdminActivity) this.activity).showAffiliates();
                return unit;
            case 1: {
                ResultUtils.throwOnFailure(result);
                AdminActivity adminActivity = (AdminActivity) this.activity;
                adminActivity.showToast("Parceria atualizada.");
                adminActivity.showPartners("pendente");
                return unit;
            }
            case 2:
                ResultUtils.throwOnFailure(result);
                ((AdminActivity) this.activity).showResellers();
                return unit;
            case 3: {
                ResultUtils.throwOnFailure(result);
                AdminActivity adminActivity = (AdminActivity) this.activity;
                try {
                    // Issues a GET to the admin affiliates endpoint with the stored admin token,
                    // then hands the body's afiliados array to TypedHolder.parseList.
                    return new Result(TypedHolder.parseList(TypedHolder.parseBody(adminActivity.dispatcher.getRequest("/api/admin/afiliados", adminActivity.adminToken)).optJSONArray("afiliados"), new StateErrors(4)));
                } catch (Throwable th) {
                    // Catches Throwable, not just Exception, so any network or parsing failure
                    // comes back as a failed Result.
                    return new Result(new ResultFailure(th));
                }
            }
            case 4: {
                ResultUtils.throwOnFailure(result);
                AdminActivity adminActivity = (AdminActivity) this.activity;
                // There is no catch here, so anything fetchResellers throws leaves invokeSuspend.
                return new Result(adminActivity.dispatcher.fetchResellers(adminActivity.adminToken));
            }
            case 5:
                ResultUtils.throwOnFailure(result);
                ((AdminActivity) this.activity).showAffiliates();
                return unit;
            default:
                ResultUtils.throwOnFailure(result);
                PixWaitActivity activity = (PixWaitActivity) this.activity;
                String orderRef = activity.orderRef;
                try {
                    HttpRequestBuilder builder = new HttpRequestBuilder();
                    builder.setUrl(AppUtils.getBaseUrl() + "/api/compra/status/" + orderRef);
                    builder.setMethod("GET", null);
                    HttpResponse response = new HttpCall(AppUtils.httpClient, builder.build()).execute();
                    HttpResponseBody responseBody = response.body;
                    // A missing body is read as an empty string, so the error path below still has
                    // text to pass on.
                    String bodyText = responseBody != null ? responseBody.string() : "";
                    if (response.isSuccessful()) {
                        return new Result(AppUtils.gson.fromJson(StatusCompraResponse.class, bodyText));
                    }
                    // For a 404 response, for example, the fallback text ends with "(404).", used
                    // only when AppUtils.errorMessageOr finds nothing better in the body.
                    return new Result(new ResultFailure(new Exception(AppUtils.errorMessageOr(bodyText, "Erro ao verificar pagamento (" + response.code + ")."))));
                } catch (JsonResponseException jsonResponseException) {
                    return new Result(new ResultFailure(new Exception("Erro ao processar resposta do servidor.")));
                } catch (ServerFormatException serverFormatException) {
                    return new Result(new ResultFailure(new Exception("Erro ao processar resposta do servidor.")));
                } catch (Exception exception) {
                    return new Result(new ResultFailure(new Exception("Erro de conexão. Verifique sua internet.")));
                }
        }
    }
}
