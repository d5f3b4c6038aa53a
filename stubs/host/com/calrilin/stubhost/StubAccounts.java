// Stand-in (not part of the app): the stand-in server for the sign-in, VIP/billing and conversion hosts.
package com.calrilin.stubhost;

import com.calrilin.stubhost.StubHost.Reply;
import com.calrilin.stubhost.StubHost.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The stand-in's sign-in, VIP and billing routes (part of the stand-in server, see StubHost):
 * accounts, CAS tickets, SMS codes, WeChat and Huawei tokens. Nobody is ever VIP and nothing is
 * ever paid.
 */
class StubAccounts {
    private static final String HEARTBEAT_SALT = "56aP5piV56e75Yqo56uv6ZiF6K+75Zmo-20180331";
    private static final String ALPHANUMERIC = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    static class Account {
        String username;
        String password;
        String nickname;
        String userId;
        String mobile = "";
        String email = "";
        String openIdType = "";
        volatile boolean active;
        volatile String lastDevice;
    }

    /** username (mobile, email, or the third-party id) -> account */
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Account> byUserId = new ConcurrentHashMap<>();
    private final Map<String, Account> tgts = new ConcurrentHashMap<>();
    private final Map<String, Account> sts = new ConcurrentHashMap<>();
    /** mobile -> last code sent (the SMS outbox) */
    private final Map<String, String> smsOutbox = new ConcurrentHashMap<>();
    /** WeChat access_token / refresh_token -> openid */
    private final Map<String, String> wxAccessTokens = new ConcurrentHashMap<>();
    private final Map<String, String> wxRefreshTokens = new ConcurrentHashMap<>();
    /** Huawei access_token -> Huawei user id */
    private final Map<String, String> hwAccessTokens = new ConcurrentHashMap<>();
    private final AtomicLong nextUserId = new AtomicLong(100001);
    private final AtomicLong nextOrder = new AtomicLong(1);

    /**
     * The answer for this path, or null when the path is not a sign-in or VIP route.
     */
    Reply route(Request r) {
        String path = r.path;
        if (path.startsWith("/v1/tickets/")) {
            return serviceTicket(r, path.substring("/v1/tickets/".length()));
        }
        switch (path) {
            case "/v1/tickets":
                return grantingTicket(r);
            case "/serviceValidate":
                return serviceValidate(r);
            case "/wapSiginInfo":
                return Reply.ok("{\"signOut\":" + !tgts.containsKey(r.get("tgt")) + "}");
            case "/auth/mconverGetToken":
                if (!tgts.containsKey(r.get("ticket"))) {
                    return Reply.error("ticket无效");
                }
                return Reply.ok("{\"token\":" + StubHost.quote(StubHost.randomHex(32)) + "}");
            case "/user/checkAuthority":
                return Reply.error("非会员");
            case "/wapHeartbeat":
                return heartbeat(r);
            case "/register":
                return register(r);
            case "/sendMessage":
                return sendMessage(r);
            case "/registerValidCodeCheck":
                return registerValidCodeCheck(r);
            case "/stub/sms":
                String code = smsOutbox.get(r.get("mobile"));
                return code == null ? Reply.text(404, "") : Reply.text(200, code);
            case "/wx/getWxAccessToken":
                return wxAccessToken(r);
            case "/sns/userinfo":
                return wxUserInfo(r);
            case "/huawei/getTokenByCode":
                return hwAccessToken(r);
            case "/api/getTokenForFid":
                if (!byUserId.containsKey(r.get("userId"))) {
                    return Reply.error("用户不存在");
                }
                return Reply.ok("{\"token\":" + StubHost.quote(StubHost.randomHex(32)) + "}");
            case "/createWapHuaWeiOrderAllNew":
                return huaweiOrder(r);
            case "/paycb/huaweipaynew":
                return Reply.error("未支付");
            case "/wapRedeemCode":
                return Reply.error("兑换码无效");
            default:
                return null;
        }
    }

    /**
     * TGT for a user name and password; third-party logins pass a token the stand-in issued as
     * the user name and the provider as the password.
     */
    private Reply grantingTicket(Request r) {
        String username = r.get("username");
        String password = r.get("password");
        Account account;
        if ("OPEN_ID_TYPE_WeiXin".equals(password)) {
            String openid = wxRefreshTokens.get(username);
            account = openid == null ? null : thirdPartyAccount(openid, "weixin", wxNickname(openid));
        } else if ("OPEN_ID_TYPE_HuaWei".equals(password)) {
            String hwId = hwAccessTokens.get(jsonString(username, "accessToken"));
            String nickname = jsonString(username, "nickName");
            account = hwId == null ? null
                    : thirdPartyAccount(hwId, "huawei", nickname.isEmpty() ? "华为用户" + hwId.substring(hwId.length() - 4) : nickname);
        } else {
            account = accounts.get(username);
            if (account != null && (!account.active || !account.password.equals(password))) {
                account = null;
            }
        }
        if (account == null) {
            return Reply.text(401, "error");
        }
        String device = r.params.get("deviceUniqueId");
        if (device != null) {
            account.lastDevice = device;
        }
        String tgt = "TGT-" + randomAlphanumeric(71);
        tgts.put(tgt, account);
        return Reply.text(201, tgt);
    }

    private Account thirdPartyAccount(String id, String openIdType, String nickname) {
        Account account = new Account();
        account.username = id;
        account.password = "";
        account.nickname = nickname;
        account.openIdType = openIdType;
        account.active = true;
        Account existing = accounts.putIfAbsent(id, account);
        if (existing != null) {
            return existing;
        }
        account.userId = String.valueOf(nextUserId.getAndIncrement());
        byUserId.put(account.userId, account);
        return account;
    }

    private Reply serviceTicket(Request r, String tgt) {
        // In the CAS REST protocol a service ticket is requested for a given service; this stub
        // ignores any service parameter, so the ticket is tied to no service.
        Account account = tgts.get(tgt);
        if (account == null) {
            return Reply.text(404, "ticket not found");
        }
        String st = "ST-" + randomAlphanumeric(42);
        sts.put(st, account);
        return Reply.text(201, st);
    }

    /**
     * CAS validation; a service ticket is good for one validation.
     */
    private Reply serviceValidate(Request r) {
        // CAS serviceValidate also requires the service the ticket was issued for and fails on a
        // mismatch; here only the ticket is looked up.
        Account a = sts.remove(r.get("ticket"));
        if (a == null) {
            // A CAS server answers an unknown ticket with an XML cas:authenticationFailure (code
            // INVALID_TICKET), not a plain-text 404 as here.
            return Reply.text(404, "ticket not found");
        }
        return Reply.xml("<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\"><cas:authenticationSuccess>"
                + "<cas:user>" + xml(a.username) + "</cas:user><cas:attributes>"
                + "<cas:userId>" + xml(a.userId) + "</cas:userId>"
                + "<cas:userName>" + xml(a.username) + "</cas:userName>"
                + "<cas:nickName>" + xml(a.nickname) + "</cas:nickName>"
                + "<cas:mobile>" + xml(a.mobile) + "</cas:mobile>"
                + "<cas:email>" + xml(a.email) + "</cas:email>"
                + "<cas:openIdType>" + xml(a.openIdType) + "</cas:openIdType>"
                + "</cas:attributes></cas:authenticationSuccess></cas:serviceResponse>");
    }

    /**
     * A bad sign is refused; a session whose account last signed in on another device (or that
     * the stand-in does not know) is signed out.
     */
    private Reply heartbeat(Request r) {
        String userId = r.get("userId");
        String device = r.get("deviceUniqueId");
        if (!StubHost.md5(userId + device + HEARTBEAT_SALT).equalsIgnoreCase(r.get("sign"))) {
            return Reply.json("{\"ret\":403,\"obj\":\"{}\"}");
        }
        Account account = byUserId.get(userId);
        if (account == null || (account.lastDevice != null && !account.lastDevice.equals(device))) {
            return Reply.json("{\"ret\":501,\"obj\":" + StubHost.quote("{\"signOut\":true}") + "}");
        }
        return Reply.json("{\"ret\":200,\"obj\":" + StubHost.quote("{\"signOut\":false}") + "}");
    }

    /**
     * A mobile account waits for its SMS code; any other (email) account is active at once.
     */
    private Reply register(Request r) {
        String username = r.get("username");
        Account account = new Account();
        account.username = username;
        account.password = r.get("password");
        account.nickname = r.get("nickname");
        boolean mobile = username.matches("^1[3-9]\\d{9}$");
        if (mobile) {
            account.mobile = username;
        } else {
            account.email = username;
        }
        account.active = !mobile;
        if (accounts.putIfAbsent(username, account) != null) {
            return Reply.error("该账号已注册");
        }
        account.userId = String.valueOf(nextUserId.getAndIncrement());
        byUserId.put(account.userId, account);
        if (mobile) {
            sendCode(username);
        }
        return Reply.ok("{\"tel\":" + StubHost.quote(username) + ",\"password\":" + StubHost.quote(account.password)
                + ",\"nickname\":" + StubHost.quote(account.nickname) + "}");
    }

    private Reply sendMessage(Request r) {
        String mobile = r.get("mobile");
        if (!accounts.containsKey(mobile)) {
            return Reply.error("该手机号未注册");
        }
        sendCode(mobile);
        return Reply.ok(null);
    }

    private void sendCode(String mobile) {
        smsOutbox.put(mobile, String.format("%06d", StubHost.RANDOM.nextInt(1000000)));
    }

    private Reply registerValidCodeCheck(Request r) {
        String mobile = r.get("mobile");
        Account account = accounts.get(mobile);
        String code = smsOutbox.get(mobile);
        if (account == null || code == null || !code.equals(r.get("code"))) {
            return Reply.error("验证码错误");
        }
        account.active = true;
        return Reply.ok(null);
    }

    /**
     * The same code always gives the same openid; every call issues new tokens for it.
     */
    private Reply wxAccessToken(Request r) {
        String code = r.get("code");
        if (code.isEmpty()) {
            return Reply.error("code无效");
        }
        String openid = "o" + StubHost.md5("weixin" + code).substring(0, 27);
        String accessToken = StubHost.randomHex(32);
        String refreshToken = StubHost.randomHex(32);
        wxAccessTokens.put(accessToken, openid);
        wxRefreshTokens.put(refreshToken, openid);
        return Reply.ok("{\"access_token\":" + StubHost.quote(accessToken) + ",\"refresh_token\":" + StubHost.quote(refreshToken)
                + ",\"openid\":" + StubHost.quote(openid) + "}");
    }

    private Reply wxUserInfo(Request r) {
        String openid = r.get("openid");
        if (!openid.equals(wxAccessTokens.get(r.get("access_token")))) {
            return Reply.json("{\"errcode\":40001,\"errmsg\":\"invalid credential\"}");
        }
        // WeChat's sns/userinfo also returns profile fields such as sex, province, headimgurl and
        // privilege; this stub returns only the openid and a nickname built from its last four
        // characters.
        return Reply.json("{\"openid\":" + StubHost.quote(openid) + ",\"nickname\":" + StubHost.quote(wxNickname(openid)) + "}");
    }

    private static String wxNickname(String openid) {
        return "微信用户" + openid.substring(openid.length() - 4);
    }

    private Reply hwAccessToken(Request r) {
        String code = r.get("code");
        if (code.isEmpty()) {
            return Reply.error("code无效");
        }
        String accessToken = StubHost.randomHex(32);
        hwAccessTokens.put(accessToken, "hw" + StubHost.md5("huawei" + code).substring(0, 26));
        return Reply.ok("{\"access_token\":" + StubHost.quote(accessToken) + "}");
    }

    /**
     * An order is only a number here; no product list exists, so the product is named by its id
     * and priced 0. Paying it never succeeds (see /paycb/huaweipaynew).
     */
    private Reply huaweiOrder(Request r) {
        String orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextOrder.getAndIncrement();
        return Reply.ok("{\"orderId\":" + StubHost.quote(orderId) + ",\"productId\":" + StubHost.quote(r.get("productId"))
                + ",\"productName\":" + StubHost.quote(r.get("productId")) + ",\"price\":0"
                + ",\"userId\":" + StubHost.quote(r.get("userId")) + "}");
    }

    private static String randomAlphanumeric(int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(ALPHANUMERIC.charAt(StubHost.RANDOM.nextInt(ALPHANUMERIC.length())));
        }
        return sb.toString();
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * The string value of a top-level key in a small flat JSON object, "" when absent or not a
     * string (the Huawei sign-in sends its profile as JSON in the user name).
     */
    static String jsonString(String json, String key) {
        int at = json.indexOf("\"" + key + "\"");
        if (at < 0) {
            return "";
        }
        int i = json.indexOf(':', at + key.length() + 2);
        if (i < 0) {
            return "";
        }
        i++;
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        if (i >= json.length() || json.charAt(i) != '"') {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (i++; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c == '"') {
                return sb.toString();
            }
            if (c == '\\' && i + 1 < json.length()) {
                char e = json.charAt(++i);
                switch (e) {
                    case 'n':
                        sb.append('\n');
                        break;
                    case 'r':
                        sb.append('\r');
                        break;
                    case 't':
                        sb.append('\t');
                        break;
                    case 'b':
                        sb.append('\b');
                        break;
                    case 'f':
                        sb.append('\f');
                        break;
                    case 'u':
                        sb.append((char) Integer.parseInt(json.substring(i + 1, i + 5), 16));
                        i += 4;
                        break;
                    default:
                        sb.append(e);
                }
            } else {
                sb.append(c);
            }
        }
        return "";
    }
}
