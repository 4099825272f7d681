/*
 * Holds the fixed web addresses for one game. Each address is built when the class loads by
 * joining a shared host with that game's identifiers, so changing URL_HOST, GAME_ID or GAME_NAME
 * changes every address that uses it.
 */
package id.lanviza.pro.dewacash.utils;

public class Constant {
    public static final String URL_HOST = "api.cloud-service.example";

    public static final String GAME_NAME = "dewacash";
    public static final String GAME_ID = "6";
    public static final String GAME_CODE = "dwch";

    public static final String URL_INDEX = "https://"+URL_HOST+"/indexv2.php?id="+GAME_ID;
    public static final String URL_LOGIN_CONF = "https://"+URL_HOST+"/auth/login_conf.php?id="+GAME_ID;
    public static final String URL_PERMISSION = "https://"+URL_HOST+"/auth/ask_permission.php?id="+GAME_ID;
    public static final String URL_ENDPOINT = "https://"+URL_HOST+"/auth/endpoint_url.php?id="+GAME_ID;
    public static final String URL_DOMAIN = "https://"+URL_HOST+"/auth/getalldomain.php?id="+GAME_ID;

    /**
     * The only address not built on URL_HOST, and it selects the game by GAME_NAME instead of
     * GAME_ID.
     */
    public static final String URL_VERSION = "https://versions.update-service.example/version_wl.php?game=" +GAME_NAME;
    public static final String URL_DL_APK = "https://"+URL_HOST+"/download_skor88.php";

    /**
     * These four addresses carry no game parameter in their query.
     */
    public static final String URL_IP = "https://"+URL_HOST+"/auth/ipos_lnk.php";
    public static final String URL_REPORT = "https://"+URL_HOST+"/report_web.php";
    public static final String URL_LOGIN = "https://"+URL_HOST+"/external/mime-loginidngoal.php";
    public static final String URL_REG_TOKEN = "https://"+URL_HOST+"/external/mime_device.php";

    public static final String DIRECT_DL_URL = "https://"+URL_HOST+"/auth/geturldownload.php?gamename="+GAME_NAME;
}
