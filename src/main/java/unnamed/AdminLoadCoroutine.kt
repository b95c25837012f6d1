/*
 * Builds the admin screen's three panels (dashboard summary, code generation form and partnership
 * list) by fetching from activity.api on the IO dispatcher and then appending views to
 * activity.root. Each loader wraps the network work in runCatching and hides the progress bar
 * whatever the outcome. It then either renders the data or passes the error to handleError with a
 * panel-specific message. AdminLoadCoroutine picks one loader by mode so the choice can be
 * launched as a coroutine body. Only the dashboard trims root before adding views; the other two
 * append after whatever root already holds.
 */
package unnamed

import android.graphics.Color
import android.graphics.Typeface
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.quadaro.installerrtm.AdminActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Returns the Result from the IO block. The also/onSuccess/onFailure chain runs after withContext
 * returns, so the view work happens on the caller's dispatcher rather than IO.
 */
internal suspend fun loadDashboard(
    activity: AdminActivity,
    progressBar: ProgressBar,
    token: String
) = withContext(Dispatchers.IO) {
    // The token is passed as "Bearer <token>". Any exception thrown by the request becomes a
    // failed Result rather than propagating.
    runCatching { activity.api.getDashboard("Bearer $token") }
}.also {
    progressBar.visibility = View.GONE
}.onSuccess { dashboard ->
    val currency = activity.currencyFormat
    // Keep only the first 9 fixed views of the screen before rebuilding the panel
    while (activity.root.childCount > 9) {
        // For example, with 14 children this removes index 9 five times, leaving indices 0 to 8.
        // Removing at a fixed index works because later children shift down.
        activity.root.removeViewAt(9)
    }
    activity.root.addView(activity.createSectionLabel("Vendas"))
    activity.root.addView(
        activity.createCard(
            "Hoje",
            "${dashboard.salesToday} venda(s)\n${currency.format(dashboard.revenueToday)}"
        )
    )
    activity.root.addView(
        activity.createCard(
            "Últimos 30 dias",
            "${dashboard.salesLast30Days} venda(s)\n${currency.format(dashboard.revenueLast30Days)}"
        )
    )
    activity.root.addView(activity.createCard("Pendentes", "${dashboard.pendingRequests} pedido(s)"))
    activity.root.addView(activity.createSectionLabel("Códigos"))
    activity.root.addView(activity.createCard("Disponíveis", dashboard.availableCodes.toString()))
    activity.root.addView(activity.createCard("Usados", dashboard.usedCodes.toString()))
    activity.root.addView(activity.createCard("Revogados", dashboard.revokedCodes.toString()))
    activity.root.addView(activity.createSectionLabel("Parcerias pendentes"))
    val partnerships = dashboard.partnershipRequests
    if (partnerships.isEmpty()) {
        activity.root.addView(activity.createBodyText("Nenhuma solicitação pendente agora.", "#A9B4D0"))
    } else {
        // Only the first five pending requests get a card; the rest are not shown, and no count of
        // them is given.
        partnerships.take(5).forEach { item ->
            activity.root.addView(
                activity.createCard(
                    activity.capitalize(item.kind),
                    "${item.name}\n${item.email}\n${item.phone}"
                )
            )
        }
    }
}.onFailure { error ->
    activity.handleError(error, "Erro ao carregar painel.")
}

internal suspend fun loadPackages(
    activity: AdminActivity,
    progressBar: ProgressBar,
    token: String
) = withContext(Dispatchers.IO) {
    // Both requests sit in one runCatching, so a failure of either fails the whole load and no
    // form is built. Packages are filtered to status "ativo" on the client.
    runCatching {
        Pair(
            activity.api.getPackages("Bearer $token").filter { it.status == "ativo" },
            activity.api.getChannels("Bearer $token")
        )
    }
}.also {
    progressBar.visibility = View.GONE
}.onSuccess { data ->
    val packages = data.first
    val channels = data.second
    // Two separate mutable holders are shared by the picker callbacks and the GERAR AGORA click.
    // The first tracks the package and the second the channel, so later picker choices reach
    // generateKey.
    val selectedPackageHolder = PackageHolder()
    val selectedChannelHolder = PackageHolder()
    // With no active package, only a notice card is added and the fetched channels go unused.
    if (packages.isEmpty()) {
        activity.root.addView(
            activity.createCard("Sem pacotes", "Nenhum pacote ativo foi encontrado.")
        )
    } else {
        val packageLabel = TextView(activity).apply {
            text = packages.first().displayName()
            setTextColor(Color.WHITE); textSize = 16f; typeface = Typeface.DEFAULT_BOLD
            setPadding(0, activity.dp(8), 0, activity.dp(8))
        }
        // The first package is preselected so the label and the holder agree before any picker is
        // opened.
        selectedPackageHolder.selectedPackage = packages.first()
        val nameInput = activity.createInputField(InputType.TYPE_CLASS_TEXT, "Nome do cliente")
        val emailInput = activity.createInputField(
            InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
            "E-mail do cliente"
        )
        val phoneInput = activity.createInputField(InputType.TYPE_CLASS_PHONE, "WhatsApp do cliente")
        val noteInput = activity.createInputField(InputType.TYPE_CLASS_TEXT, "Observação")
        // Prefilled with 2 as the device limit; the value is read when the input is passed to
        // generateKey.
        val maxDevicesInput = activity.createInputField(InputType.TYPE_CLASS_NUMBER, "Dispositivos permitidos").apply {
            setText("2")
        }
        val channelLabel = TextView(activity).apply {
            text = "Canal: Oficial"
            setTextColor(Color.parseColor("#D6E5FF"))
            textSize = 15f
            setPadding(0, activity.dp(8), 0, activity.dp(8))
        }

        activity.root.addView(activity.createLabel("Pacote"))
        activity.root.addView(packageLabel)
        activity.root.addView(
            activity.createSecondaryButton("ESCOLHER PACOTE").apply {
                setOnClickListener { activity.showPackagePicker(packages, selectedPackageHolder, packageLabel) }
            }
        )

        activity.root.addView(activity.createLabel("Canal"))
        activity.root.addView(channelLabel)
        activity.root.addView(
            activity.createSecondaryButton("CANAL OFICIAL").apply {
                // OFICIAL is set directly without a picker, while the revenda button lists the
                // fetched channels.
                setOnClickListener { activity.updateSelectedChannelLabel(selectedChannelHolder, channelLabel, "OFICIAL") }
            }
        )
        activity.root.addView(
            activity.createSecondaryButton("CANAL REVENDA").apply {
                setOnClickListener { activity.showChannelPicker(channels, selectedChannelHolder, channelLabel) }
            }
        )

        activity.root.addView(activity.createLabel("Cliente"))
        activity.root.addView(nameInput)
        activity.root.addView(activity.createLabel("E-mail"))
        activity.root.addView(emailInput)
        activity.root.addView(activity.createLabel("WhatsApp"))
        activity.root.addView(phoneInput)
        activity.root.addView(activity.createLabel("Observação"))
        activity.root.addView(noteInput)
        activity.root.addView(activity.createLabel("Limite de dispositivos"))
        activity.root.addView(maxDevicesInput)
        activity.root.addView(
            activity.createPrimaryButton("GERAR AGORA").apply {
                setOnClickListener {
                    // The input views themselves are passed, so their text is read at click time,
                    // not when the form is built.
                    activity.generateKey(
                        selectedPackageHolder = selectedPackageHolder,
                        nameInput = nameInput,
                        emailInput = emailInput,
                        phoneInput = phoneInput,
                        noteInput = noteInput,
                        maxDevicesInput = maxDevicesInput,
                        selectedChannelHolder = selectedChannelHolder
                    )
                }
            }
        )
    }
}.onFailure { error ->
    activity.handleError(error, "Erro ao carregar pacotes.")
}

internal suspend fun loadPartners(
    activity: AdminActivity,
    progressBar: ProgressBar,
    token: String
) = withContext(Dispatchers.IO) {
    runCatching { activity.api.getPartnerships("Bearer $token") }
}.also {
    progressBar.visibility = View.GONE
}.onSuccess { partnerships ->
    if (partnerships.isEmpty()) {
        activity.root.addView(
            activity.createCard("Sem solicitações", "Nenhuma parceria encontrada.")
        )
    } else {
        // Each partnership adds three views: a details card and two tab bars. One bar holds the
        // contact actions (WhatsApp, e-mail) and the other approve/reject, each bound to this
        // partnership.
        partnerships.forEach { partnership ->
            activity.root.addView(
                activity.createCard(
                    "${activity.capitalize(partnership.type)} • ${partnership.status}",
                    "${partnership.city}\n${partnership.company}\n${partnership.email}\n${partnership.phone}\n${partnership.state}\n${partnership.note}"
                )
            )
            activity.root.addView(
                activity.createTabBar(
                    arrayOf(
                        "WHATSAPP" to PartnershipActionListener(activity, partnership, PartnershipActionType.WHATSAPP),
                        "E-MAIL" to PartnershipActionListener(activity, partnership, PartnershipActionType.EMAIL)
                    )
                )
            )
            activity.root.addView(
                activity.createTabBar(
                    arrayOf(
                        "APROVAR" to PartnershipActionListener(activity, partnership, PartnershipActionType.APPROVE),
                        "RECUSAR" to PartnershipActionListener(activity, partnership, PartnershipActionType.REJECT)
                    )
                )
            )
        }
    }
}.onFailure { error ->
    activity.handleError(error, "Erro ao carregar parcerias.")
}

/**
 * Java side of the admin screens' loaders for AppStateHolder.launch: 0 dashboard, 1 code
 * generation form, 2 partnerships. completion stays null: each launch runs a fresh instance.
 */
class AdminLoadCoroutine(
    private val progressBar: ProgressBar,
    private val activity: AdminActivity,
    private val token: String,
    completion: Continuation<Any?>?,
    private val mode: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any mode other than 0 or 1 loads partnerships. The Result each loader returns is dropped
        // here, since failures are already reported through handleError, and scope is not used.
        when (mode) {
            0 -> loadDashboard(activity, progressBar, token)
            1 -> loadPackages(activity, progressBar, token)
            else -> loadPartners(activity, progressBar, token)
        }
    }
}
