/*
 * Exercises the page bridge's QQ and WeChat sign-in, share and pay calls inside a main activity
 * started under Robolectric, and checks both the intents they start and what comes back to the
 * page. Each test calls a bridge method, takes the started intent off the shadow activity's queue,
 * then either answers it with receiveResult or starts the pay entry activity itself. Results are
 * read from the latest toast or from lastCall for a named page function. The sign-in test runs
 * three rounds in order on one activity, so each round must consume its own started intent before
 * the next call.
 */
package sgbm.app.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import sgbm.app.android.ui.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, share and WeChat pay, through their stand-ins. */
public class PlatformTest extends AppTest {

    @Test
    public void signInSendsTheUserToThePageOrToastsCancelAndError() throws Exception {
        Activity main = start(mainIntent());
        MainActivity.AndroidtoJs app = bridge(main);
        // LoginByQQ must start an activity for result in QQ's package;
        // getNextStartedActivityForResult removes it from the queue, so the later WeChat rounds
        // only see their own.
        app.LoginByQQ();
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", signIn.intent.getPackage());
        // receiveResult hands RESULT_OK and the four profile extras back to the activity as the
        // sign-in screen's answer.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("uid", "42")
                .putExtra("name", "Li").putExtra("gender", "女").putExtra("iconurl", "https://example.com/i.png"));
        JSONObject user = lastCall(main, "UserInfoByPlatform");
        // The result intent carries no loginType, so the QQ value has to come from which login
        // call started the sign-in.
        assertEquals("QQ", user.getString("loginType"));
        assertEquals("42", user.getString("uid"));
        assertEquals("Li", user.getString("name"));
        assertEquals("女", user.getString("gender"));
        assertEquals("https://example.com/i.png", user.getString("iconurl"));
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());

        app.LoginByWX();
        signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("com.tencent.mm", signIn.intent.getPackage());
        // A cancel with null data is checked only by its toast.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        assertEquals("你取消当前授权操作", ShadowToast.getTextOfLatestToast());

        app.LoginByWX();
        signIn = shadowOf(main).getNextStartedActivityForResult();
        // RESULT_OK without any extras counts as a failure; only the toast's prefix is checked,
        // since more text follows it.
        shadowOf(main).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("授权失败："));
    }

    /**
     * Takes the next started activity, which must be a chooser listing WeChat then QQ as its
     * initial intents, and returns the share intent wrapped in EXTRA_INTENT so the caller can
     * check its content.
     */
    private static Intent shared(Activity main) {
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Parcelable[] platforms = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals("com.tencent.mm", ((Intent) platforms[0]).getPackage());
        assertEquals("com.tencent.mobileqq", ((Intent) platforms[1]).getPackage());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void shareHandsTheLinkOrTheImageToTheChooser() throws Exception {
        Activity main = start(mainIntent());
        bridge(main).GoShare("{\"shareType\":\"Web\",\"shareLink\":\"https://example.com/s\",\"shareTitle\":\"Hi\"}");
        Intent web = shared(main);
        assertEquals("https://example.com/s", web.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Hi", web.getStringExtra(Intent.EXTRA_SUBJECT));

        bridge(main).GoShare("{\"shareType\":\"Image\",\"shareImage\":\"https://example.com/p.png\"}");
        Intent image = shared(main);
        assertEquals("image/*", image.getType());
        assertEquals(Uri.parse("https://example.com/p.png"), image.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void payResultFromWeChatReachesThePage() throws Exception {
        Activity main = start(mainIntent());
        // The order's fields must arrive as string extras on an intent for WeChat's package;
        // prepayid and package are checked for the rest.
        bridge(main).Pay("{\"PayType\":\"order\",\"appid\":\"wx1\",\"partnerid\":\"p\",\"prepayid\":\"pp\","
                + "\"noncestr\":\"n\",\"timestamp\":\"1\",\"package\":\"Sign=WXPay\",\"sign\":\"s\"}");
        Intent toWeChat = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWeChat.getPackage());
        assertEquals("pp", toWeChat.getStringExtra("prepayid"));
        assertEquals("Sign=WXPay", toWeChat.getStringExtra("package"));

        // An explicit intent by class name; resolveActivity proves the manifest declares the pay
        // entry activity.
        Intent result = new Intent().setClassName(main, "sgbm.app.android.wxapi.WXPayEntryActivity");
        assertNotNull(main.getPackageManager().resolveActivity(result, 0));
        Activity entry = start(new Intent(result).putExtra("errCode", 0));
        assertTrue(entry.isFinishing());
        // Idling the main looper runs the posted work that carries the result on to the page
        // before lastCall reads it.
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject paid = lastCall(main, "AfterPay");
        assertEquals("order", paid.getString("PayType"));
        assertEquals(0, paid.getInt("PayResult"));

        // Started without errCode, the entry reports PayResult -2, so -2 is what a missing code
        // becomes.
        start(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-2, lastCall(main, "AfterPay").getInt("PayResult"));
    }
}
