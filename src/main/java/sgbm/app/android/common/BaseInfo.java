/*
 * Holds app-wide constants: the server links, the image-state codes and a mutable static token.
 * The API base can be overridden by a system property, and OpenRequest sends the token as its
 * Authorization header.
 */
package sgbm.app.android.common;

public class BaseInfo {
    public static final String WebLink = "https://app-server.example/app/index.html";
    public final static String ApiLink = System.getProperty("sgbm.api.link", "https://app-server.example/");

    //图片状态
    public static final int no_image = 9990; //没有图片
    public static final int image_loading = 9991; //图片正在下载
    public static final int have_image = 9992; //图片显示

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";


    public static String token = "";
}
