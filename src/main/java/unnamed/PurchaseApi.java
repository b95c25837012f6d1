package unnamed;

import kotlin.Unit;

/** The purchase request of PackageActionTask mode 0: creates the order as mode 1 does. */
public final class PurchaseApi {
    private PurchaseApi() {
    }

    /** A CompraPixResponse or a ResultFailure. */
    public static Object sendRequest(String productId, String androidId, String email, String whatsapp, String affiliateCode) {
        // Mode 1 is the order-creation path; the boxed outcome is handed back without unwrapping,
        // so callers test it for ResultFailure.
        Result result = (Result) new PackageActionTask(productId, androidId, email, whatsapp, affiliateCode, null, 1).invokeSuspend(Unit.INSTANCE);
        return result.value;
    }
}
