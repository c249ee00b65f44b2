/*
 * Process-wide static values: the switch endpoint and app identity strings, intent extra keys
 * shared between screens, the bank currency, and fixed lists for form pickers. No field is final,
 * so code reading a value gets whatever was last assigned; isOnline starts false.
 */
package ma.s2m.egate.agent.config;

import org.joda.money.CurrencyUnit;

public class Global {

    // Mask PAN character
    public static String charMaskPAN = "*";

    // Host and port of the agent switch
    public static String switchHost = "www.agent-gateway.example";
    public static int switchPort = 443;

    // Base URL of the switch's REST upload service
    public static String uploadBaseUrl = "https://www.agent-gateway.example/";

    // Platform index
    public static String platformIndex = "4";

    // Mask card PAN
    public static String maskPAN = "#### " + charMaskPAN + charMaskPAN + charMaskPAN + charMaskPAN + " " + charMaskPAN + charMaskPAN + charMaskPAN + charMaskPAN
            + " " + "####";

    // App version
    public static String appVersion = "2.4.7";

    // App type
    public static String appType = "A";

    // Language
    public static String language = "en";

    // Bank identification
    public static String bankIden = "001";

    /**
     * Intent extra keys. The sending and receiving screens must both read the same constant, or
     * the extra is not found.
     */
    public static String ACTION_EXTRA_PARAM = "action";
    public static String ACTION_EXTRA_PARAM_TELECOM_OTP = "telecom_otp";

    public static String SERVICE_EXTRA_PARAM = "service";
    public static String NAV_EXTRA_PARAM = "nav";
    public static String ALL_STEPS_EXTRA_PARAM = "all_steps";
    public static String CURRENT_STEP_EXTRA_PARAM = "current_step";

    /**
     * Resolved when the class loads, using the ISO 4217 code for the Iraqi dinar. Joda-Money
     * throws if the code is not in its currency data.
     */
    public static CurrencyUnit CURRENCY_BANK_IQD = CurrencyUnit.getInstance("IQD");

    public static String USERNAME_EXTRA_PARAM = "username";
    public static String PASSWORDEXPIRED_EXTRA_PARAM = "passwordexpired";
    public static String PASSWORD_EXTRA_PARAM = "password";

    public static String PRIVACY = "https://agent-portal.example/privacypolicy.html";

    public static boolean isOnline = false;

    /**
     * Each row has two entries: index 0 is a Latin-script name and index 1 is the Arabic name.
     * There are 18 rows, and the trailing comma after the last one is legal Java.
     */
    public static String[][] PROVINCES = {
            {"Bagdad", "بغداد"},
            {"Salah ad-Din", "صلاح الدين"},
            {"Diyala", "ديالى"},
            {"Wasit", "واسط"},
            {"Maysan", "ميسان"},
            {"Al-Basra", "البصرة"},
            {"Dhi Qar", "ذي قار"},
            {"Al-Muthanna", "المثنى"},
            {"Al-Qadisiyya", "القادسية"},
            {"Babil", "بابل"},
            {"Karbala", "كربلاء"},
            {"An-Najaf", "النجف"},
            {"Al-Anbâr", "الأنبار"},
            {"Ninive", "نينوى"},
            {"Dahuk", "دهوك"},
            {"Arbil", "اربيل"},
            {"Kirkûk", "كركوك"},
            {"As-Sulaymaniya", "السليمانية"},
    };

    /**
     * Sorted alphabetically and spelled differently from the Latin column of PROVINCES (for
     * example "Basra" here and "Al-Basra" there), so entries of the two lists do not match by
     * string equality.
     */
    public static String[] PROVINCES_EN = {"Al-Anbar", "Arbil", "Babil", "Bagdad", "Basra", "Dahuk", "Dhi Qar", "Diyala", "Karbala", "Kirkuk", "Maysan", "Muthanna",
            "Najaf", "Ninawa", "Qadisiyya", "Salah ad-Din", "Sulaimaniyya", "Wasit"};

    /**
     * Each entry is a three-digit number followed by an upper-case name, numbered upward from 473
     * to 617. Baghdad-area entries add "||" and then KARKH or RASAFA, so the bare name is the text
     * after the first three characters and before any "||".
     */
    public static String[] CITIES_EN = {"473ALI AL GHARBI", "474AMARA", "475KAHLA", "476MIAMONA", "477MIJAR AL KABIR", "478QALAT SALIH", "479ANAH", "480FULLJUAH",
            "481HADITHA", "482HIT", "483RAMADI", "484RUTBAH","485ABU GREEB||KARKH","486ADHAMIYA||RASAFA","487AMIN||RASAFA","488AMRIYA||KARKH","489BIAP||KARKH",
            "490BAB ALMUADHEM||RASAFA","491BALDIYAT||RASAFA","492BAYAA||KARKH","493DORA||KARKH","494GZ||KARKH","495GAZALIYA||KARKH","496HARTHIYA||KARKH",
            "497HAY AL JIHAD||KARKH","498HAY JAMIAA||KARKH","499JADRIYA||RASAFA","500KADMIYA||KARKH","501KAMALIYA||RASAFA","502MADAEEN||RASAFA",
            "503MAHMODIYA||KARKH","504MANSOUR||KARKH","505MUSTANSRIYA||RASAFA","506NAHRAWAN||RASAFA","507NEW BAGHDAD||RASAFA","508RADHWANIYA||KARKH",
            "509SADER||RASAFA","510SALEHIA||KARKH","511SAYDIYA||KARKH","512SHAAB||RASAFA","513SHOALA||KARKH","514SHORTA||KARKH","515TAJI||KARKH",
            "516TAJI||RASAFA","517YARMUK||KARKH","518ZAFARANIYA||RASAFA","519ZAIYUNA||RASAFA","520KARADA||RASAFA","521ABO AL KHASEEB","522BASRA",
            "523BRADHAIYIA","524FAW","525GARMAT ALI","526JAMHURAIYA","527MAAQEL","528MIDAINIA","529MUHANDESIN","530QURNA","531SHAT AL ARAB","532ZUBAIR","533AKRE",
            "534AMEDI","535BARDARASH", "536DAH_NORTH","537DAH_SOUTH","538DAH_WEST","539DAHOUK","540DOMEZ","541SIMELE","542ZAKHO","543AFAK","544DEWANIYA","545HAMZA",
            "546SHAMIYA","547BALADRUZ","548BAQUBA NEW","549KHALIS","550KHANAQIN","551MIQDADIYAH","552AINKAWA","553CHOMAN","554DASHTI_HAWLER","555ERB_EAST","556ERB_WEST",
            "557ERBIL","558KHABAT","559KOISNJAQ","560SHAQLAWA","561SORAN","562HASHIMIYAH","563HILLA","564MAHAWIL","565MISIAB","566AIN ALTAMUR","567JADWAL AL GHARBI","568KARBALA",
            "569DAQUQ","570HAWEEJA","571KARKUK","572TOUZ HOURMATO","573AL HAY","574BADRAH","575NOAMANIA","576SUWAYRAH","577KUT","578BAAJ","579HAMDANIYAH","580HATRA","581MAKHMUR",
            "582MOUSL","583SHIKHAN","584TALAFAR","585TILKEF","586MANATHERA","587NAJAF","588CHIBAYISH","589NASRIYA","590REFAI","591SHATRAH","592SUQ AL SHUYUKH","593BALAD",
            "594BAYJI","595DOOR","596SAMARRA","597SHIRKAT","598TIKRIT","599KHITHIR","600RUMAITHA","601SALMAN","602SAMAWA","603CHAMCHAMAL","604DARBANDIKHAN","605DUKAN",
            "606HALABJA","607KALAR","608KIFRI","609PENJWIN","610PSHDAR","611RANIA","612SUL_CENTER","613SUL_EAST","614SUL_NORTH","615SUL_SOUTH","616SUL_WEST","617SULEYMANIA"};

    /**
     * TITLE, GENDRE, RESEDENCY and DEP are plain option lists whose strings are used exactly as
     * written.
     */
    public static String[] TITLE = {"Mr","Mrs","Miss"};
 public static String[] GENDRE = {"M","F"};
 public static String[] RESEDENCY= {"YES","NO"};
 public static String[] DEP= {"YES","NO"};

 /**
  * Each entry is a two-digit number followed by a name. The array is ordered by name, not by
  * number, so a lookup by number must scan the list rather than index into it.
  */
 public static String[] AEREA={"55AMARA","42ANBAR","41BAGHDAD","44BASRA","45DAHOUK","46DEWANIYA","47DIYALA","50ERBIL",
"43HILLA","53KARBALA","52KARKUK","58KUT","57MOSUL","56NAJAF","48NASRIYA","51SALAH ALDEEN","54SAMAWA","49SULEYMANIA"};

 /**
  * Each entry is a three-digit number followed by a country name, sorted by name. The numbers are
  * not in order (Ivory Coast and Ireland sit out of sequence, and after 479 they continue at 243).
  * Some numbers, such as 473, also appear in CITIES_EN, so a number identifies an entry only
  * within its own list.
  */
 public static String[] CONTRIE={"355Afghanistan","356Albania","357Algeria","358American Samoa","359Andorra","360Angola","361Anguilla","362Antarctica","363Antigua and Barbuda","364Argentina","365Armenia","366Aruba","367Australia","368Austria",
         "369Azerbaijan","370Bahamas","371Bahrain","372Bangladesh","373Barbados","374Belarus","375Belgium","376Belize","377Benin","378Bermuda","379Bhutan","380Bolivia","381Bosnia and Herzegovina","382Botswana","383Bouvet Is.","384Brazil",
         "385British Indian Ocean Territory","386British Virgin ls.","387Brunei Darussalam","388Bulgaria","389Burkina Faso","390Burundi","391Cambodia","393Canada","394Cape Verde Is.","395Cayman Is.","396Central African Republic","397Chad","398Chile","399China","400Christmas Is.","401Cocos (Keeling) Is.",
         "402Colombia","403Comoros","404Congo","405Cook Is.","406Costa Rica","408Croatia","409Cuba","410Cyprus","411Czech Republic","471Democratic Republic Lao People?s","412Democratic Republic of the Congo (Zaire)","413Denmark","414Djibouti","415Dominica",
         "416Dominican Rep.","417East Timor","418Ecuador","419Egypt","420El Salvador","421Equatorial Guinea","422Eritrea","423Estonia","424Ethiopia","425Faeroe Is.","426Falkland Is.(Malvinas)","427Fiji","428Finland","429France","430France, Metropolitan","431French Guiana",
         "432French Polynesia","433French Southern Territory","434Gabon","435Gambia","436Georgia","437Germany","438Ghana","439Gibraltar","440Greece","441Greenland","442Grenada","443Guadeloupe","444Guam","445Guatemala","446Guinea","447Guinea?Bissau","448Guyana","449Haiti","450Heard and McDonald Is.","451Honduras",
         "452Hong Kong,China","453Hungary","454Iceland","455India","456Indonesia","458Iraq","481Ireland","460Italy","407Ivory Coast","461Jamaica","462Japan","463Jordan","464Kazakhstan","465Kenya","466Kiribati","469Kuwait","470Kyrgyzstan","472Latvia","473Lebanon","474Lesotho","475Liberia","476Libya","477Liechtenstein","478Lithuania","479Luxembourg","243Madagascar","244Malawi","245Malaysia","246Maldives","247Mali","248Malta ","249Marshall Islands","250Martinique","251Mauritania","252Mauritius ","253Mayotte ","254Mexico","255Micronesia"};
    /**
     * The two identity document types offered, in display order.
     */
    public static String[] IDENTIFICATIONS_EN = {"National ID","Passport"};
}
