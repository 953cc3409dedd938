/*
 * Stand-in for the social-security and housing-fund centres behind the app's servers: the
 * centres' login forms, their accounts and records (data.json "centres", "centreAccounts"), the
 * captcha images and SMS codes they send, and each user's bound accounts (default, deleted) kept
 * per session user. Binding checks what the app sent against the centre's account; a query answers
 * that account's own figures; a refresh asks the centre again, which has by then posted the
 * monthly payments due since its last record.
 */
package com.lormevio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class AccountArea implements StubBackend.Area {

    private static final Random RANDOM = new Random();
    /** The paths answered for the user of the request's session. */
    private static final List<String> SESSION_PATHS = Arrays.asList("/user/gjjlogin.go", "/user/preLogin.go",
            "/gjj/accountList.go", "/gjj/setDefaultAccount.go", "/gjj/deleteAccount.go", "/gjj/queryByAccount.go",
            "/gjj/queryAccount.go", "/gjj/refreshAccount.go", "/gjj/setRemind.go", "/gjj/cityNotificationService.go",
            "/gjj/indexNew.go");
    /** The segments (a..g) lit for each digit of a captcha image. */
    private static final int[] SEGMENTS = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};

    private final StubBackend backend;
    /** Bound accounts by the user's phone: caccount, addressCode, businessType, isdefault, data. */
    private final Map<String, List<JSONObject>> bound = new ConcurrentHashMap<>();
    /** The captcha last shown to each user, by phone, as the person reads it off the image. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    /** The centre account waiting for a further login step, by the user's phone. */
    private final Map<String, JSONObject> pendingSteps = new ConcurrentHashMap<>();
    /** "addressCode/businessType" of the centres each user asked to hear back from. */
    private final Map<String, List<String>> notices = new ConcurrentHashMap<>();

    public AccountArea(StubBackend backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        switch (path) {
            case "/gjj/logInPageUiConfig.go":
                return loginConfig(params);
            case "/gjj/getOrderedCitysByProvince.go":
                return orgs();
            case "/gjj/yzmImage.go":
                return captcha(params);
            case "/appapi/rank/query":
                return rank(params);
            case "/gjj/findAccount.go":
                return findAccount(params);
            case "/gjj/retrievePwd.go":
                return retrievePassword(params);
            case "/gjj/sendPin.go":
                backend.sendCode(params.get("mobileNo"));
                return StubBackend.Raw.json(new JSONObject().put("code", 1).put("desc", "验证码已发送至您的手机"));
            default:
                break;
        }
        if (!SESSION_PATHS.contains(path)) {
            return null;
        }
        JSONObject user = backend.userOf(params);
        if (user == null) {
            return StubBackend.Raw.failure(9001, "您长时间未登录，请重新登录");
        }
        String phone = user.getString("CMOBILENO");
        switch (path) {
            case "/user/gjjlogin.go":
                return login(phone, params, false);
            case "/user/preLogin.go":
                return login(phone, params, true);
            case "/gjj/accountList.go":
                return accountList(phone);
            case "/gjj/indexNew.go":
                return index(user, phone);
            case "/gjj/setDefaultAccount.go":
                return setDefault(phone, params);
            case "/gjj/deleteAccount.go":
                return delete(phone, params);
            case "/gjj/queryByAccount.go":
            case "/gjj/queryAccount.go":
                return query(phone, params);
            case "/gjj/refreshAccount.go":
                return refresh(phone, params);
            case "/gjj/setRemind.go":
                notice(phone, params.get("addressCode") + "/" + params.get("businesstype"), params.get("handle"));
                return new JSONObject();
            case "/gjj/cityNotificationService.go":
                return notice(phone, params.get("addressCode") + "/" + params.get("businessType"), params.get("handle")) ? "1" : "0";
            default:
                return null;
        }
    }

    private JSONObject centre(String addressCode) throws JSONException {
        JSONArray centres = backend.data.getJSONArray("centres");
        for (int i = 0; i < centres.length(); i++) {
            if (centres.getJSONObject(i).getString("addressCode").equals(addressCode)) {
                return centres.getJSONObject(i);
            }
        }
        return null;
    }

    private Object loginConfig(Map<String, String> params) throws JSONException {
        JSONObject centre = centre(params.get("addressCode"));
        if (centre == null) {
            return StubBackend.Raw.failure(-3000, "该城市暂未开通");
        }
        int businessType = parseInt(params.get("businessType"));
        JSONObject form = new JSONObject(centre.getJSONObject("form").toString());
        return form.put("locname", centre.getJSONArray("names").getString(businessType)).put("addressCode", centre.getString("addressCode"));
    }

    private JSONObject orgs() throws JSONException {
        JSONArray groups = new JSONArray();
        JSONArray centres = backend.data.getJSONArray("centres");
        for (int i = 0; i < centres.length(); i++) {
            JSONObject centre = centres.getJSONObject(i);
            JSONObject org = new JSONObject().put("ccitycode", centre.getString("addressCode"))
                    .put("corgname", centre.getString("corgname")).put("csortletter", centre.getString("csortletter"));
            groups.put(new JSONObject().put("sectiontitle", centre.getString("province")).put("sectionorgs", new JSONArray().put(org)));
        }
        return new JSONObject().put("nearbyOrgList", new JSONArray()).put("list", groups);
    }

    /** A new code for the user, drawn as seven-segment digits. */
    private Object captcha(Map<String, String> params) throws Exception {
        JSONObject user = backend.userOf(params);
        String code = String.format("%04d", RANDOM.nextInt(10000));
        if (user != null) {
            captchas.put(user.getString("CMOBILENO"), code);
        }
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, segmentAt(code, x, y) ? 0x333333 : 0xf0f0f0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubBackend.Raw(200, "image/png", out.toByteArray());
    }

    private static boolean segmentAt(String code, int x, int y) {
        int digit = x / 25;
        int dx = x % 25 - 5;
        int dy = y - 6;
        int lit = SEGMENTS[code.charAt(digit) - '0'];
        boolean left = dx >= 0 && dx < 3, right = dx >= 12 && dx < 15, across = dx >= 0 && dx < 15;
        boolean[] on = {across && dy >= 0 && dy < 3, right && dy >= 0 && dy < 15, right && dy >= 13 && dy < 28,
                across && dy >= 25 && dy < 28, left && dy >= 13 && dy < 28, left && dy >= 0 && dy < 15, across && dy >= 12 && dy < 15};
        for (int s = 0; s < 7; s++) {
            if (on[s] && (lit & (1 << s)) != 0) {
                return true;
            }
        }
        return false;
    }

    /** The centre's account that the sent fields name (account or ID card), or null. */
    private JSONObject centreAccount(String addressCode, int businessType, Map<String, String> params) throws JSONException {
        JSONArray accounts = backend.data.getJSONArray("centreAccounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("addressCode").equals(addressCode) && account.getInt("businessType") == businessType
                    && (account.getString("caccount").equals(params.get("account")) || account.getString("idcard").equals(params.get("idcard")))) {
                return account;
            }
        }
        return null;
    }

    private Object login(String phone, Map<String, String> params, boolean pre) throws JSONException {
        String city = params.get("city");
        int businessType = parseInt(params.get("businessType"));
        JSONObject centre = centre(city);
        if (centre == null) {
            return StubBackend.Raw.failure(-3000, "该城市暂未开通");
        }
        JSONObject pending = pendingSteps.get(phone);
        if (pending != null && !params.containsKey("account") && !params.containsKey("idcard")) {
            // the further step: an SMS code sent to the account's own phone
            if (!params.containsKey("smscode")) {
                backend.sendCode(pending.getString("mobile"));
                return StubBackend.Raw.json(new JSONObject().put("code", 1).put("desc", "验证码已发送至" + masked(pending.getString("mobile"))));
            }
            if (!params.get("smscode").equals(backend.smsCodes.get(pending.getString("mobile")))) {
                return StubBackend.Raw.failure(-1, "短信验证码错误");
            }
            pendingSteps.remove(phone);
            return bind(phone, pending);
        }
        JSONObject account = centreAccount(city, businessType, params);
        if (account == null) {
            return StubBackend.Raw.failure(-1, "账号不存在，请核对后重试");
        }
        if (pre) {
            backend.sendCode(account.getString("mobile"));
            return StubBackend.Raw.json(new JSONObject().put("code", 1).put("desc", "验证码已发送至" + masked(account.getString("mobile")))
                    .put("results", new JSONObject().put("caccount", account.getString("caccount"))));
        }
        if (params.containsKey("yzm") && !params.get("yzm").equals(captchas.get(phone))) {
            return StubBackend.Raw.failure(-1, "验证码错误");
        }
        if (params.containsKey("smscode") && !params.get("smscode").equals(backend.smsCodes.get(account.getString("mobile")))) {
            return StubBackend.Raw.failure(-1, "短信验证码错误");
        }
        if (params.containsKey("password") && !params.get("password").equals(account.getString("password"))) {
            JSONObject guide = new JSONObject(backend.data.getJSONObject("loginGuide").toString())
                    .put("ccontent", "查询密码错误，请核对后重试；忘记密码可点“忘记密码”找回");
            return StubBackend.Raw.json(new JSONObject().put("code", -1150).put("desc", "查询密码错误")
                    .put("results", new JSONObject().put("addressCode", city).put("businessType", businessType).put("errorguide", guide)));
        }
        if (!params.containsKey("password") && !params.containsKey("smscode")) {
            return StubBackend.Raw.failure(-1, "请输入密码");
        }
        if (account.optBoolean("step")) {
            pendingSteps.put(phone, account);
            JSONArray inputs = new JSONArray().put(new JSONObject().put("paramname", "短信验证码").put("paramsubmit", "smscode")
                    .put("hint", "请输入短信验证码").put("btn", "获取验证码"));
            return StubBackend.Raw.json(new JSONObject().put("code", -4).put("desc", "需要短信验证").put("results", new JSONObject()
                    .put("title", "短信验证").put("addressCode", city).put("businessType", businessType)
                    .put("lparam", params.get("clogintype")).put("viewConfig", inputs)));
        }
        return bind(phone, account);
    }

    private StubBackend.Raw bind(String phone, JSONObject account) throws JSONException {
        List<JSONObject> accounts = accounts(phone);
        JSONObject entry = find(accounts, account.getString("caccount"), account.getInt("businessType"));
        if (entry == null) {
            entry = new JSONObject().put("isdefault", hasDefault(accounts, account.getInt("businessType")) ? 0 : 1);
            accounts.add(entry);
        }
        entry.put("centre", account).put("data", new JSONObject(account.toString())).put("updatedate", today("yyyy-MM-dd HH:mm"));
        JSONObject info = new JSONObject().put("crealname", account.getString("crealname")).put("cstate", account.getString("cstate"))
                .put("cbalance", account.getString("cbalance")).put("cpay", account.getString("cpay"))
                .put("caccount", account.getString("caccount")).put("addressCode", account.getString("addressCode"))
                .put("businessType", account.getInt("businessType"));
        return StubBackend.Raw.json(new JSONObject().put("code", 1).put("desc", "绑定成功").put("results", new JSONObject().put("accountInfo", info)));
    }

    private List<JSONObject> accounts(String phone) {
        List<JSONObject> accounts = bound.get(phone);
        if (accounts == null) {
            accounts = new ArrayList<>();
            bound.put(phone, accounts);
        }
        return accounts;
    }

    private static JSONObject find(List<JSONObject> accounts, String caccount, int businessType) throws JSONException {
        for (JSONObject entry : accounts) {
            JSONObject data = entry.getJSONObject("data");
            if (data.getString("caccount").equals(caccount) && data.getInt("businessType") == businessType) {
                return entry;
            }
        }
        return null;
    }

    private static boolean hasDefault(List<JSONObject> accounts, int businessType) throws JSONException {
        for (JSONObject entry : accounts) {
            if (entry.getJSONObject("data").getInt("businessType") == businessType && entry.getInt("isdefault") == 1) {
                return true;
            }
        }
        return false;
    }

    private StubBackend.Raw accountList(String phone) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject entry : accounts(phone)) {
            JSONObject data = entry.getJSONObject("data");
            list.put(new JSONObject().put("caccount", data.getString("caccount")).put("crealname", data.getString("crealname"))
                    .put("caddresscode", data.getString("addressCode")).put("caddressname", centreName(data))
                    .put("cbalance", data.getString("cbalance")).put("cpay", data.getString("cpay"))
                    .put("cstate", data.getString("cstate")).put("cworkunitname", data.getString("cworkunitname"))
                    .put("updatedate", entry.getString("updatedate")).put("isdefault", entry.getInt("isdefault"))
                    .put("businessType", data.getInt("businessType")));
        }
        return StubBackend.Raw.json(new JSONObject().put("code", 1).put("desc", "").put("list", list));
    }

    /**
     * A forgotten password: the centre checks the account, its ID card and the code sent to the
     * account's phone, then sends the password to that phone.
     */
    private StubBackend.Raw retrievePassword(Map<String, String> params) throws JSONException {
        JSONArray accounts = backend.data.getJSONArray("centreAccounts");
        String mobile = params.get("mobileNo");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("caccount").equals(params.get("accountNo")) && account.getString("idcard").equalsIgnoreCase(params.get("cardNo"))
                    && account.getString("mobile").equals(mobile)) {
                if (!String.valueOf(params.get("checkCode")).equals(backend.smsCodes.get(mobile))) {
                    return StubBackend.Raw.failure(0, "短信验证码错误");
                }
                backend.smsCodes.put(mobile, account.getString("password"));
                return StubBackend.Raw.json(new JSONObject().put("code", 1).put("desc", ""));
            }
        }
        return StubBackend.Raw.failure(0, "账号、身份证号与手机号不匹配");
    }

    /** Home's account card: the user and the bound accounts, in GjjDefaultUserData's shape. */
    private JSONObject index(JSONObject user, String phone) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject entry : accounts(phone)) {
            JSONObject data = entry.getJSONObject("data");
            list.put(new JSONObject().put("caccount", data.getString("caccount")).put("crealName", data.getString("crealname"))
                    .put("caddressCode", data.getString("addressCode")).put("caddressName", centreName(data))
                    .put("cbalance", data.getString("cbalance")).put("updatedate", entry.getString("updatedate"))
                    .put("businessType", data.getInt("businessType")));
        }
        return new JSONObject().put("accountList", list).put("userInfo", new JSONObject().put("cmobileNo", phone)
                .put("icon", user.optString("CICON")).put("ugcCnickId", user.optString("UGCCNICKID")));
    }

    private String centreName(JSONObject data) throws JSONException {
        return centre(data.getString("addressCode")).getJSONArray("names").getString(data.getInt("businessType"));
    }

    private Object setDefault(String phone, Map<String, String> params) throws JSONException {
        int businessType = parseInt(params.get("businessType"));
        List<JSONObject> accounts = accounts(phone);
        JSONObject chosen = find(accounts, params.get("caccount"), businessType);
        if (chosen == null) {
            return StubBackend.Raw.failure(-1, "未找到该账户");
        }
        for (JSONObject entry : accounts) {
            if (entry.getJSONObject("data").getInt("businessType") == businessType) {
                entry.put("isdefault", entry == chosen ? 1 : 0);
            }
        }
        return new JSONObject();
    }

    private Object delete(String phone, Map<String, String> params) throws JSONException {
        int businessType = parseInt(params.get("businessType"));
        List<JSONObject> accounts = accounts(phone);
        JSONObject gone = find(accounts, params.get("caccount"), businessType);
        if (gone == null) {
            return StubBackend.Raw.failure(-1, "未找到该账户");
        }
        accounts.remove(gone);
        for (JSONObject entry : accounts) {
            if (!hasDefault(accounts, businessType) && entry.getJSONObject("data").getInt("businessType") == businessType) {
                entry.put("isdefault", 1);
            }
        }
        return new JSONObject();
    }

    /** The bound account the request names, or the default one of its business type. */
    private JSONObject boundAccount(String phone, Map<String, String> params) throws JSONException {
        int businessType = parseInt(params.get("businessType"));
        List<JSONObject> accounts = accounts(phone);
        if (params.containsKey("caccount")) {
            return find(accounts, params.get("caccount"), businessType);
        }
        for (JSONObject entry : accounts) {
            if (entry.getJSONObject("data").getInt("businessType") == businessType && entry.getInt("isdefault") == 1) {
                return entry;
            }
        }
        return null;
    }

    private Object query(String phone, Map<String, String> params) throws JSONException {
        JSONObject entry = boundAccount(phone, params);
        if (entry == null) {
            return StubBackend.Raw.failure(-1, "您还没有绑定该账户");
        }
        JSONObject data = entry.getJSONObject("data");
        JSONArray groups = new JSONArray();
        JSONArray records = data.getJSONArray("records");
        for (int i = records.length() - 1; i >= 0; i--) {
            JSONArray record = records.getJSONArray(i);
            String year = record.getString(0).substring(0, 4);
            if (groups.length() == 0 || !groups.getJSONObject(groups.length() - 1).getString("year").equals(year)) {
                groups.put(new JSONObject().put("year", year).put("record", new JSONArray()));
            }
            groups.getJSONObject(groups.length() - 1).getJSONArray("record")
                    .put(new JSONObject().put("item1", record.getString(0)).put("item2", record.getString(1)).put("item3", record.getString(2)));
        }
        JSONObject item = new JSONObject().put("title", data.getString("title")).put("crealname", data.getString("crealname"))
                .put("cstate", data.getString("cstate")).put("caccount", data.getString("caccount"))
                .put("cworkunitname", data.getString("cworkunitname")).put("cbalance", data.getString("cbalance"))
                .put("cpay", data.getString("cpay")).put("balanceChanged", entry.optString("balanceChanged", "0"))
                .put("balUpdateDate", entry.getString("updatedate").substring(0, 10)).put("head", data.getJSONArray("head"))
                .put("records", groups);
        return new JSONObject().put("businessType", data.getInt("businessType")).put("addressCode", data.getString("addressCode"))
                .put("addressName", centreName(data)).put("maintainflag", "false").put("parseState", "1")
                .put("isNeedFlush", false).put("list", new JSONArray().put(item));
    }

    /** Asks the centre again: it has posted each month's payment due since its last record. */
    private Object refresh(String phone, Map<String, String> params) throws JSONException {
        JSONObject entry = boundAccount(phone, params);
        if (entry == null) {
            return StubBackend.Raw.failure(-1, "您还没有绑定该账户");
        }
        JSONObject account = entry.getJSONObject("centre");
        JSONArray records = account.getJSONArray("records");
        double pay = Double.parseDouble(account.getString("cpay"));
        double balance = Double.parseDouble(account.getString("cbalance"));
        String thisMonth = today("yyyyMM");
        JSONArray last = records.getJSONArray(records.length() - 1);
        while (last.getString(0).substring(0, 6).compareTo(thisMonth) < 0) {
            String month = nextMonth(last.getString(0).substring(0, 6));
            // the regular deposit: the fund's 汇缴 (social security: the same base) of the monthly pay
            last = new JSONArray().put(month + last.getString(0).substring(6))
                    .put(account.getInt("businessType") == 0 ? "汇缴" : last.getString(1)).put(account.getString("cpay"));
            records.put(last);
            balance += pay;
        }
        double before = Double.parseDouble(entry.getJSONObject("data").getString("cbalance"));
        account.put("cbalance", String.format(Locale.US, "%.2f", balance));
        entry.put("data", new JSONObject(account.toString())).put("updatedate", today("yyyy-MM-dd HH:mm"))
                .put("balanceChanged", String.format(Locale.US, "%.2f", balance - before));
        return new JSONObject().put("caccount", account.getString("caccount")).put("crealname", account.getString("crealname"))
                .put("cbalance", account.getString("cbalance"));
    }

    /** Where the account's balance stands among the centre accounts of its kind, in per cent. */
    private Object rank(Map<String, String> params) throws JSONException {
        JSONArray accounts = backend.data.getJSONArray("centreAccounts");
        JSONObject account = null;
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("caccount").equals(params.get("account"))) {
                account = accounts.getJSONObject(i);
            }
        }
        if (account == null) {
            return StubBackend.Raw.failure(-1, "未找到该账户");
        }
        int below = 0, all = 0;
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject other = accounts.getJSONObject(i);
            if (other.getInt("businessType") == account.getInt("businessType")) {
                all++;
                if (Double.parseDouble(other.getString("cbalance")) < Double.parseDouble(account.getString("cbalance"))) {
                    below++;
                }
            }
        }
        return new JSONObject().put("percentage", Math.round(below * 1000f / all) / 10f);
    }

    /** A centre account found by name, ID card, phone and organisation; its number once the PIN is right. */
    private Object findAccount(Map<String, String> params) throws JSONException {
        JSONArray accounts = backend.data.getJSONArray("centreAccounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.getJSONObject(i);
            if (account.getString("crealname").equals(params.get("realName")) && account.getString("idcard").equals(params.get("cardNo"))
                    && account.getString("mobile").equals(params.get("mobileNo")) && account.getString("authOrg").equals(params.get("authOrg"))) {
                String checkCode = params.get("checkCode");
                if (checkCode == null || checkCode.isEmpty()) {
                    return StubBackend.Raw.failure(0, "请输入手机验证码");
                }
                if (!checkCode.equals(backend.smsCodes.get(account.getString("mobile")))) {
                    return StubBackend.Raw.failure(-1, "验证码错误");
                }
                return StubBackend.Raw.json(new JSONObject().put("code", 1).put("desc", "您的账号为" + account.getString("caccount")));
            }
        }
        return StubBackend.Raw.failure(-1, "未查到相关账户");
    }

    /** Adds, deletes or reads the user's wish to hear from a centre; true when it is kept. */
    private boolean notice(String phone, String key, String handle) {
        List<String> keys = notices.get(phone);
        if (keys == null) {
            keys = new ArrayList<>();
            notices.put(phone, keys);
        }
        if ("add".equals(handle) && !keys.contains(key)) {
            keys.add(key);
        } else if ("delete".equals(handle)) {
            keys.remove(key);
        }
        return keys.contains(key);
    }

    private static String nextMonth(String yyyyMM) {
        int year = Integer.parseInt(yyyyMM.substring(0, 4));
        int month = Integer.parseInt(yyyyMM.substring(4)) + 1;
        return month > 12 ? String.format("%04d01", year + 1) : String.format("%04d%02d", year, month);
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date());
    }

    private static String masked(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
