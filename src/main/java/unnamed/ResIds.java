/*
 * Holds a flat table of named integer ids, one static int field per name. No value is computed;
 * each is a fixed literal.
 */
package unnamed;

/**
 * Abstract and holding only static fields, so there is no instance to create. Names are in
 * alphabetical order, and each value is larger than the one before.
 */
public abstract class ResIds {
    /**
     * The fields are not final, so they are not compile-time constants. They cannot serve as
     * switch case labels, and any assignment elsewhere changes the value every reader sees. The
     * btn block runs without gaps from 2131296356 to 2131296386, 31 values for 31 names.
     */
    public static int btnAbrirApp = 2131296356;
    public static int btnAcao = 2131296357;
    public static int btnAfiliado = 2131296358;
    public static int btnBaixarJogos = 2131296359;
    public static int btnCancelarJogos = 2131296360;
    public static int btnComprar = 2131296361;
    public static int btnComprar128 = 2131296362;
    /**
     * Ordering follows the text of the name, not the numeric suffix. btnComprar128 gets 2131296362
     * and btnComprar16 the next value, 2131296363, while btnComprar8 comes last at 2131296367.
     */
    public static int btnComprar16 = 2131296363;
    public static int btnComprar256 = 2131296364;
    public static int btnComprar32 = 2131296365;
    public static int btnComprar64 = 2131296366;
    public static int btnComprar8 = 2131296367;
    public static int btnContinuar = 2131296368;
    public static int btnContinuarSplash = 2131296369;
    public static int btnCopiarCodigo = 2131296370;
    /**
     * This is the same name, btnCopiarPix, that PixCopyClickListener passes to throwUninitialized
     * when its copy view is missing.
     */
    public static int btnCopiarPix = 2131296371;
    public static int btnEscolherPasta = 2131296372;
    public static int btnInstagram = 2131296373;
    public static int btnPartnerCancelar = 2131296374;
    public static int btnPartnerEnviar = 2131296375;
    public static int btnPlayProtectSplash = 2131296376;
    public static int btnPrivacyContinue = 2131296377;
    public static int btnPular = 2131296378;
    public static int btnRevendedor = 2131296379;
    public static int btnTelegram = 2131296380;
    public static int btnTestarGratis = 2131296381;
    public static int btnUpdateLater = 2131296382;
    public static int btnUpdateNow = 2131296383;
    public static int btnUsarCodigo = 2131296384;
    public static int btnVerificar = 2131296385;
    public static int btnWhatsapp = 2131296386;
    /**
     * A gap follows the btn block. cardRoot is 2131296391, five above btnWhatsapp, so values
     * cannot be derived by counting fields.
     */
    public static int cardRoot = 2131296391;
    public static int dialogPartnerRoot = 2131296440;
    /**
     * The et block is again contiguous, from 2131296470 for etCodigoTV through 2131296479 for
     * etWhatsapp, ten values for ten names.
     */
    public static int etCodigoTV = 2131296470;
    public static int etEmail = 2131296471;
    public static int etIndicacao = 2131296472;
    public static int etPartnerCanal = 2131296473;
    public static int etPartnerCidade = 2131296474;
    public static int etPartnerEmail = 2131296475;
    public static int etPartnerNome = 2131296476;
    public static int etPartnerObs = 2131296477;
    public static int etPartnerWhatsapp = 2131296478;
    public static int etWhatsapp = 2131296479;
    public static int headerInstall = 2131296508;
    public static int imgChip = 2131296522;
    public static int imgQrCode = 2131296523;
    public static int layoutAbrirApp = 2131296536;
    public static int layoutCodigo = 2131296537;
    public static int layoutConcluido = 2131296538;
    public static int layoutDownloadJogos = 2131296539;
    public static int main = 2131296550;
    /**
     * The largest jump in the table sits here: main is 2131296550 and progressBar is 2131296663,
     * 113 apart.
     */
    public static int progressBar = 2131296663;
    public static int progressBarCompra = 2131296664;
    public static int progressJogos = 2131296665;
    public static int progressPix = 2131296666;
    public static int progressUpdate = 2131296667;
    public static int recyclerApps = 2131296673;
    public static int recyclerDone = 2131296674;
    public static int scrollContent = 2131296689;
    /**
     * From tvByline at 2131296791 to tvVoltar at 2131296821 the values are contiguous, 31 values
     * for 31 names.
     */
    public static int tvByline = 2131296791;
    public static int tvCodigoGerado = 2131296792;
    public static int tvDoneSub = 2131296793;
    public static int tvErro = 2131296794;
    public static int tvErroTrial = 2131296795;
    public static int tvFaleConosco = 2131296796;
    public static int tvHeader = 2131296797;
    public static int tvNome = 2131296798;
    public static int tvNomeApp = 2131296799;
    public static int tvNomePacote = 2131296800;
    public static int tvNomePacoteInstall = 2131296801;
    public static int tvOrdem = 2131296802;
    public static int tvPartnerCanalLabel = 2131296803;
    public static int tvPartnerMessage = 2131296804;
    public static int tvPartnerTitle = 2131296805;
    public static int tvPixCopiaCola = 2131296806;
    public static int tvPrivacyBack = 2131296807;
    public static int tvProdutoPix = 2131296808;
    public static int tvProgressoTexto = 2131296809;
    public static int tvSemCodigo = 2131296810;
    public static int tvStatus = 2131296811;
    public static int tvStatusJogos = 2131296812;
    public static int tvStatusPix = 2131296813;
    public static int tvTamanho = 2131296814;
    public static int tvTimerPix = 2131296815;
    public static int tvUpdateMessage = 2131296816;
    public static int tvUpdateStatus = 2131296817;
    public static int tvUpdateTitle = 2131296818;
    public static int tvUpdateVersion = 2131296819;
    public static int tvValorPix = 2131296820;
    public static int tvVoltar = 2131296821;
}
