/*
 * Holds Android resource identifiers as int fields, grouped into nested classes by kind: layouts,
 * view ids, launcher mipmaps, drawables, a raw file, strings, styles, colors and XML files. The
 * activities read them by name, for example AppResources.layout.activity_payment in setContentView
 * and AppResources.id.depositButton in findViewById. Nothing here is computed; each number is only
 * useful while it matches the resource the platform packaged under that name.
 */
package com.example.chromatography;

/**
 * The class has no instance members, so it serves only as a namespace for the nested groups.
 */
public final class AppResources {

    /**
     * Layout ids passed to setContentView: PaymentActivity uses activity_payment and
     * SignupActivity uses activity_signup. A number that names no layout makes setContentView
     * throw Resources.NotFoundException, so a wrong value fails when the screen is created, not at
     * compile time.
     */
    public static final class layout {
        /**
         * These fields are static but not final, so they are not compile-time constants. They
         * cannot serve as switch case labels, and because each lookup reads the field at that
         * moment, a reassignment would change what every later lookup finds.
         */
        public static int activity_data = 2131492892;
        public static int activity_fantasy = 2131492893;
        public static int activity_help = 2131492894;
        public static int activity_home = 2131492895;
        public static int activity_payment = 2131492896;
        public static int activity_signup = 2131492897;
        public static int activity_teams = 2131492898;
        public static int activity_withdraw = 2131492899;
        public static int team_item = 2131492982;
    }

    /**
     * View ids for findViewById. PaymentActivity looks up tokenTextView, bonusTextView,
     * amountEditText, depositButton, redeemBonusButton and withdrawTextView, and SignupActivity
     * looks up btnGoogleSignIn and spinnerReferrers. findViewById returns null when the loaded
     * layout has no view with the id. onCreate calls methods on several results right away, such
     * as depositButton.setEnabled, so a mismatch there surfaces as a NullPointerException.
     */
    public static final class id {
        public static int amountEditText = 2131296335;
        public static int bonusTextView = 2131296356;
        public static int bottomText = 2131296358;
        public static int btnCallUs = 2131296368;
        public static int btnChooseStake = 2131296369;
        public static int btnGoogleSignIn = 2131296370;
        public static int btnLogout = 2131296371;
        public static int btnSubmit = 2131296372;
        public static int btnSubmitWithdraw = 2131296373;
        public static int btnUpgradeBudget = 2131296374;
        public static int btnWhatsApp = 2131296375;
        public static int budgetArea = 2131296376;
        public static int card1 = 2131296381;
        public static int card2 = 2131296382;
        public static int card3 = 2131296383;
        public static int card4 = 2131296384;
        public static int cardView = 2131296385;
        public static int controlArea = 2131296413;
        public static int def1 = 2131296427;
        public static int def2 = 2131296428;
        public static int def3 = 2131296429;
        public static int def4 = 2131296430;
        public static int def5 = 2131296431;
        public static int depositButton = 2131296435;
        public static int edtContact = 2131296465;
        public static int edtWithdrawAmount = 2131296466;
        public static int fwd1 = 2131296498;
        public static int fwd2 = 2131296499;
        public static int fwd3 = 2131296500;
        public static int gk = 2131296503;
        public static int gk2 = 2131296504;
        public static int greetingTextView = 2131296508;
        public static int guideline_bottom = 2131296512;
        public static int guideline_middle = 2131296513;
        public static int guideline_top = 2131296514;
        public static int imgButton1 = 2131296530;
        public static int imgButton2 = 2131296531;
        public static int imgButton3 = 2131296532;
        public static int infoTextView = 2131296537;
        public static int layout = 2131296545;
        public static int main = 2131296556;
        public static int mid1 = 2131296583;
        public static int mid2 = 2131296584;
        public static int mid3 = 2131296585;
        public static int mid4 = 2131296586;
        public static int mid5 = 2131296587;
        public static int pitchArea = 2131296671;
        public static int pitchImage = 2131296672;
        public static int recyclerTeams = 2131296681;
        public static int redeemBonusButton = 2131296682;
        public static int referralNote = 2131296683;
        public static int spinnerReferrers = 2131296732;
        public static int titleText = 2131296787;
        public static int tokenTextView = 2131296790;
        public static int topSection = 2131296793;
        public static int tvPromocodeUsername = 2131296806;
        public static int txtBalanceDisplay = 2131296807;
        public static int txtBudget = 2131296808;
        public static int txtBuyData = 2131296809;
        public static int txtDescription = 2131296810;
        public static int txtExpectedPay = 2131296811;
        public static int txtJoinWhatsAppGroup = 2131296812;
        public static int txtMessage = 2131296813;
        public static int txtMinimumWithdrawable = 2131296814;
        public static int txtPlayers = 2131296815;
        public static int txtRank = 2131296816;
        public static int txtStake = 2131296817;
        public static int txtSubs = 2131296818;
        public static int txtTeam = 2131296819;
        public static int txtTotal = 2131296820;
        public static int txtTotalBalance = 2131296821;
        public static int txtViewTeamsTitle = 2131296822;
        public static int withdrawTextView = 2131296843;
    }

    /**
     * Launcher icon ids in plain, foreground and round variants.
     */
    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_foreground = 2131623937;
        public static int ic_launcher_round = 2131623938;
    }

    /**
     * Drawable ids. ic_launcher_foreground also appears under mipmap with a different number, so
     * the two names resolve to separate resources.
     */
    public static final class drawable {
        public static int background = 2131230842;
        public static int ball_circle = 2131230843;
        public static int bg = 2131230844;
        public static int border = 2131230845;
        public static int btnbg = 2131230854;
        public static int color = 2131230855;
        public static int contact = 2131230875;
        public static int dice_background = 2131230881;
        public static int ic_launcher_background = 2131230896;
        public static int ic_launcher_foreground = 2131230897;
        public static int image1 = 2131230909;
        public static int image2 = 2131230910;
        public static int image3 = 2131230911;
        public static int list = 2131230913;
        public static int money = 2131230935;
        public static int pitch = 2131230987;
        public static int players = 2131230988;
        public static int spin_wheel = 2131230989;
        public static int tube_background = 2131230993;
        public static int tube_border = 2131230994;
    }

    /**
     * Id of a raw resource; raw files are opened by passing this int to Resources.openRawResource.
     */
    public static final class raw {
        public static int money = 2131755009;
    }

    /**
     * String ids read with getString. SignupActivity passes default_web_client_id to
     * requestIdToken, so Google Sign-In configuration depends on this entry resolving.
     */
    public static final class string {
        public static int app_name = 2131820574;
        public static int default_web_client_id = 2131820614;
        public static int firebase_database_url = 2131820630;
        public static int gcm_defaultSenderId = 2131820631;
        public static int google_api_key = 2131820635;
        public static int google_app_id = 2131820636;
        public static int google_crash_reporting_api_key = 2131820637;
        public static int google_storage_bucket = 2131820638;
        public static int project_id = 2131820747;
    }

    /**
     * Style and theme ids, applied by the same int lookup as the other groups.
     */
    public static final class style {
        public static int Base_Theme_Chromatography = 2131886169;
        public static int CardStyle = 2131886368;
        public static int LuckyBall = 2131886372;
        public static int LuckyTube = 2131886373;
        public static int Theme_Chromatography = 2131886629;
    }

    public static final class color {
        public static int black = 2131099682;
        public static int button_bg_selector = 2131099693;
        public static int ic_launcher_background = 2131099761;
        public static int white = 2131100440;
    }

    /**
     * Ids of two XML resources.
     */
    public static final class xml {
        public static int backup_rules = 2132017152;
        public static int data_extraction_rules = 2132017153;
    }
}
