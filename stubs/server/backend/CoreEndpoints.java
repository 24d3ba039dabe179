// Part of the stand-in for the app's backend, which can't be reached from here.
package backend;

import static backend.StubServer.fail;
import static backend.StubServer.ok;

import backend.Store.User;

import java.util.HashMap;
import java.util.Map;

/**
 * Start-up and sign-in: user tokens, the splash ad, the app version, use time, SMS codes and the
 * two logins, and the push id.
 */
public final class CoreEndpoints {

    private CoreEndpoints() {}

    public static void register(StubServer s) {
        s.post("get-user-token", CoreEndpoints::userToken);
        s.post("general-get-appcover", r -> ok(r.store().ad()));
        s.post("fm-get-app-version", r -> ok(r.store().appVersion()));
        s.post("record-app-viewtime", CoreEndpoints::recordViewTime);
        s.post("fm-send-verification-code", CoreEndpoints::sendCode);
        s.post("fm-verify-code", CoreEndpoints::verifyCode);
        s.post("fm-wx-login", CoreEndpoints::wxLogin);
        s.post("fm-submit-pushid", CoreEndpoints::submitPushId);
    }

    /** user id → {push_id, push_type}: what the user last sent to fm-submit-pushid. */
    public static Map<Integer, Map<String, String>> pushIds(Store st) {
        return st.state("push_ids", HashMap::new);
    }

    /** user_id, push_id, push_type → kept for the user, in place of the one sent before. */
    static Object submitPushId(Request r) {
        Map<String, String> sent = new HashMap<>();
        sent.put("push_id", r.get("push_id", ""));
        sent.put("push_type", r.get("push_type", ""));
        synchronized (r.store()) {
            pushIds(r.store()).put(r.getInt("user_id", 0), sent);
        }
        return ok(null);
    }

    /** machine_code, user_id (0 when logged out) → data: the token string. */
    static Object userToken(Request r) {
        return ok(r.store().issueToken(r.get("machine_code", ""), r.getInt("user_id", 0)));
    }

    /** user_id, view_time (minutes) → adds the minutes to the user's total for today. */
    static Object recordViewTime(Request r) {
        int minutes = r.getInt("view_time", -1);
        if (minutes < 0) return fail("view_time missing");
        r.store().addMinutes(r.getInt("user_id", 0), Store.today(), minutes);
        return ok(null);
    }

    /** mobile → a fresh 6-digit code for it, "sent" by printing it. */
    static Object sendCode(Request r) {
        String mobile = r.get("mobile", "").trim();
        if (!mobile.matches("\\d{11}")) return fail("手机号码格式不正确");
        String code = r.store().issueCode(mobile);
        System.out.println("SMS to " + mobile + ": " + code);
        return ok("验证码已发送", null);
    }

    /** mobile, code → the user with that phone, made on first login. */
    static Object verifyCode(Request r) {
        String mobile = r.get("mobile", "").trim();
        String code = r.get("code", "").trim();
        Store st = r.store();
        synchronized (st) {
            if (!st.useCode(mobile, code)) return fail("验证码错误");
            User u = st.userByPhone(mobile);
            if (u == null) {
                String tail = mobile.substring(Math.max(0, mobile.length() - 4));
                u = st.createUser(mobile, "用户" + tail, null, 0);
            }
            return ok("登录成功", u.toData());
        }
    }

    /** open_id, union_id, head_img_url, sex, nickname → the user with that WeChat id, made on first login. */
    static Object wxLogin(Request r) {
        String unionId = r.get("union_id", "");
        String openId = r.get("open_id", "");
        if (unionId.isEmpty() && openId.isEmpty()) return fail("微信登录失败");
        Store st = r.store();
        synchronized (st) {
            User u = st.userByWx(unionId, openId);
            if (u == null) {
                u = st.createUser(null, r.get("nickname", "微信用户"), r.get("head_img_url", null), r.getInt("sex", 0));
            }
            if (Store.isEmpty(u.unionId) && !unionId.isEmpty()) u.unionId = unionId;
            if (Store.isEmpty(u.openId) && !openId.isEmpty()) u.openId = openId;
            return ok("登录成功", u.toData());
        }
    }
}
