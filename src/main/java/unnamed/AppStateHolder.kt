package unnamed

import com.quadaro.installerrtm.AppInstalacao
import com.quadaro.installerrtm.PacoteAtivo
import com.quadaro.installerrtm.StatusApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.Result
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

/** Process-wide state shared by the screens, and the coroutine helpers their callers use. */
object AppStateHolder {
    /** The package the session unlocked (set by MainActivity, cleared when its key changes). */
    @JvmField var pacoteAtivo: PacoteAtivo? = null

    /** Index of the next app to install in pacoteAtivo.apps; -1 when no required app is left. */
    @JvmField var indiceInstalacao: Int = 0

    @JvmStatic fun isAppInstalled(app: AppInstalacao): Boolean = app.status == StatusApp.INSTALADO

    /**
     * Java side of `scope.launch(context) { block() }`; block is a suspend `CoroutineScope.() -> Unit`
     * (a Function2 of scope and continuation); flags 3 means default context and start.
     */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun launch(scope: CoroutineScope, context: CoroutineContext?, block: Function2<*, *, *>, flags: Int): Job =
        scope.launch(context ?: EmptyCoroutineContext, block = block as suspend CoroutineScope.() -> Unit)

    /** Runs block on the given dispatcher and hands back its outcome as a Result. */
    suspend fun <T> runOn(context: CoroutineContext, block: suspend CoroutineScope.() -> T): kotlin.Result<T> =
        withContext(context) { runCatching { block() } }
}
