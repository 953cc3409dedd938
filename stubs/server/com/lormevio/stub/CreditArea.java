/*
 * Stand-in for the credit centre (征信中心) behind the app's /credit/* paths. It keeps the users
 * registered through the app (real name, ID number, login name, password, phone), the captcha each
 * screen shows (an image made per request), the credit login of each app session and the steps it
 * has passed (questions answered, phone code checked, the centre's code sent to the phone), and
 * answers the report of a name that passed them: the records the centre keeps of its ID number
 * (data.json "creditRecords"; none for a person it has none of), the person from the registration.
 * The questions offer the banks of the person's own cards and loans, or none of them where they
 * have none ("creditQuestions"). Codes go to phones through the backend's sendCode.
 */
package com.lormevio.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class CreditArea implements StubBackend.Area {

    /** The captcha last shown to each app user, by phone and the image's itype ("phone/itype"). */
    public static final Map<String, String> captchas = new ConcurrentHashMap<>();

    /** Digits of the captcha image, 3 x 5 cells each, row by row. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
            "111001111001111", "101101111001001", "111100111001111", "111100111101111", "111001001001001",
            "111101111101111", "111101111001111"};
    private static final Random RANDOM = new Random();
    /** The bank of a record's line, "2018年4月10日招商银行发放的贷记卡...". */
    private static final Pattern BANK = Pattern.compile("日(.+?)发放的");

    private final StubBackend backend;
    /** Registered users by login name. */
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    /** Per app user (phone): "identity" of the registration's first step, "loginName", "reports". */
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();

    public CreditArea(StubBackend backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        if (!path.startsWith("/credit/")) {
            return null;
        }
        JSONObject appUser = backend.userOf(params);
        if (appUser == null) {
            return StubBackend.Raw.failure(0, "请先登录");
        }
        String phone = appUser.getString("CMOBILENO");
        JSONObject session = sessions.get(phone);
        if (session == null) {
            session = new JSONObject().put("reports", new JSONObject());
            sessions.put(phone, session);
        }
        JSONObject user = session.has("loginName") ? users.get(session.getString("loginName")) : null;
        String mobileNo = params.get("mobileNo");
        switch (path) {
            case "/credit/yzmImage.go":
                return captcha(phone + "/" + params.get("itype"));
            case "/credit/register.go":
                if (params.containsKey("realName")) {
                    // The first step: the person, checked against the captcha.
                    if (!checkCaptcha(phone + "/2", params.get("yzm"))) {
                        return StubBackend.Raw.failure(0, "验证码错误");
                    }
                    if (find("idCard", params.get("idCard")) != null) {
                        return StubBackend.Raw.failure(0, "该证件号码已注册");
                    }
                    session.put("identity", new JSONObject().put("realName", params.get("realName")).put("idCard", params.get("idCard")));
                    return new JSONObject();
                }
                if (!session.has("identity")) {
                    return StubBackend.Raw.failure(0, "请先填写身份信息");
                }
                if (!checkSms(mobileNo, params.get("yzm"))) {
                    return StubBackend.Raw.failure(0, "短信验证码错误");
                }
                if (users.containsKey(params.get("loginName"))) {
                    return StubBackend.Raw.failure(0, "该登录名已被使用");
                }
                if (!params.get("password").equals(params.get("repass"))) {
                    return StubBackend.Raw.failure(0, "两次输入的密码不一致");
                }
                JSONObject registered = new JSONObject(session.remove("identity").toString());
                for (String name : new String[]{"loginName", "password", "email", "mobileNo"}) {
                    registered.put(name, params.get(name));
                }
                users.put(params.get("loginName"), registered);
                return ok("注册成功");
            case "/credit/sendCode.go":
                // Registration (itype 1) sends to any phone; a password reset (3) to a registered one.
                if ("3".equals(params.get("itype")) && find("mobileNo", mobileNo) == null) {
                    return StubBackend.Raw.failure(0, "该手机号未注册");
                }
                backend.sendCode(mobileNo);
                return ok("验证码已发送");
            case "/credit/login.go":
                if (!checkCaptcha(phone + "/1", params.get("yzm"))) {
                    return StubBackend.Raw.failure(0, "验证码错误");
                }
                JSONObject found = users.get(params.get("loginName"));
                if (found == null || !found.getString("password").equals(params.get("password"))) {
                    return StubBackend.Raw.failure(0, "登录名或密码错误");
                }
                session.put("loginName", params.get("loginName"));
                return ok("登录成功");
            case "/credit/findLoginName.go":
                JSONObject person = find("idCard", params.get("idCard"));
                if (person == null || !person.getString("realName").equals(params.get("realName"))) {
                    return StubBackend.Raw.failure(0, "未找到该用户");
                }
                // The login name goes to the registered phone as its latest message.
                backend.smsCodes.put(person.getString("mobileNo"), person.getString("loginName"));
                return ok("登录名已发送到您的注册手机");
            case "/credit/resetPwd.go":
                JSONObject owner = users.get(params.get("loginName"));
                if (owner == null || !owner.getString("idCard").equals(params.get("idCard"))
                        || !owner.getString("mobileNo").equals(mobileNo)) {
                    return StubBackend.Raw.failure(0, "登录名、证件号码与手机号不符");
                }
                if (!checkSms(mobileNo, params.get("yzm"))) {
                    return StubBackend.Raw.failure(0, "短信验证码错误");
                }
                owner.put("password", params.get("password"));
                return ok("密码已重置，请重新登录");
            case "/credit/report.go":
                JSONArray reports = new JSONArray();
                for (Iterator<String> names = session.getJSONObject("reports").keys(); names.hasNext(); ) {
                    reports.put(session.getJSONObject("reports").get(names.next()));
                }
                return StubBackend.Raw.json(new JSONObject().put("code", 1).put("desc", "").put("report", reports));
            default:
                break;
        }
        if (user == null) {
            return StubBackend.Raw.failure(0, "请先登录征信中心");
        }
        switch (path) {
            case "/credit/preLogin.go":
                // 2: the centre's code is on its way; 3: a report was had before; 1: the first time.
                int route = user.has("pendingCode") ? 2 : user.has("reportNo") ? 3 : 1;
                return StubBackend.Raw.json(new JSONObject().put("code", route).put("desc", ""));
            case "/credit/questions.go":
                // Each question offers a bank of the person's own records among others, or 以上都没有 is right.
                JSONObject records = records(user.getString("idCard"));
                JSONArray general = backend.data.getJSONArray("creditQuestions");
                JSONArray questions = new JSONArray();
                StringBuilder right = new StringBuilder();
                for (int i = 0; i < general.length(); i++) {
                    List<String> banks = banks(records, general.getJSONObject(i).getJSONArray("types"));
                    JSONArray others = general.getJSONObject(i).getJSONArray("banks");
                    List<String> options = new ArrayList<>();
                    for (int j = 0; j < others.length() && options.size() < (banks.isEmpty() ? 3 : 2); j++) {
                        if (!banks.contains(others.getString(j))) {
                            options.add(others.getString(j));
                        }
                    }
                    if (!banks.isEmpty()) {
                        options.add(RANDOM.nextInt(3), banks.get(0));
                    }
                    options.add("以上都没有");
                    right.append(i > 0 ? "," : "").append(banks.isEmpty() ? 3 : options.indexOf(banks.get(0)));
                    questions.put(new JSONObject().put("question", general.getJSONObject(i).getString("question"))
                            .put("options", new JSONArray(options)));
                }
                user.put("rightAnswers", right.toString());
                return new JSONObject().put("questions", questions);
            case "/credit/answer.go":
                if (!user.has("rightAnswers") || !user.getString("rightAnswers").equals(params.get("answers"))) {
                    return StubBackend.Raw.failure(0, "回答有误，请重新作答");
                }
                user.remove("rightAnswers");
                user.put("answered", true);
                return new JSONObject().put("mobileNo", user.getString("mobileNo"));
            case "/credit/sendPhoneCode.go":
                if (!user.has("answered") || !user.getString("mobileNo").equals(mobileNo)) {
                    return StubBackend.Raw.failure(0, "请先回答身份验证问题");
                }
                backend.sendCode(mobileNo);
                return ok("验证码已发送");
            case "/credit/verifyPhoneCode.go":
                if (!user.has("answered") || !checkSms(user.getString("mobileNo"), params.get("yzm"))) {
                    return StubBackend.Raw.failure(0, "短信验证码错误");
                }
                user.remove("answered");
                // The centre sends its own code to the phone, which the last step asks for.
                user.put("pendingCode", backend.sendCode(user.getString("mobileNo")));
                return ok("身份验证码已发送到您的手机");
            case "/credit/loginVerifyCode.go":
                if (!user.has("pendingCode") || !user.getString("pendingCode").equals(params.get("yzm"))) {
                    return StubBackend.Raw.failure(0, "身份验证码错误");
                }
                user.remove("pendingCode");
                JSONObject report = records(user.getString("idCard"));
                report.put("loginName", user.getString("loginName")).put("realName", user.getString("realName"))
                        .put("idCard", user.getString("idCard"))
                        .put("reportNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + RANDOM.nextInt(10))
                        .put("reportDate", new SimpleDateFormat("yyyy.MM.dd HH:mm:ss").format(new Date()));
                user.put("reportNo", report.getString("reportNo"));
                session.getJSONObject("reports").put(user.getString("loginName"), report);
                return ok("登录成功");
            default:
                return null;
        }
    }

    /** A success with the text the app shows. */
    private static StubBackend.Raw ok(String desc) throws JSONException {
        return StubBackend.Raw.json(new JSONObject().put("code", 1).put("desc", desc).put("results", new JSONObject()));
    }

    /** The centre's records of the ID number as a report's fields; a person it has none of, a report with none. */
    private JSONObject records(String idCard) throws JSONException {
        JSONObject all = backend.data.getJSONObject("creditRecords");
        if (all.has(idCard)) {
            return new JSONObject(all.getJSONObject(idCard).toString());
        }
        JSONObject none = new JSONObject(all.getJSONObject(all.keys().next()).toString());
        JSONArray names = none.names();
        for (int i = 0; i < names.length(); i++) {
            none.put(names.getString(i), none.get(names.getString(i)) instanceof JSONArray ? new JSONArray() : "0");
        }
        return none.put("maritalStatus", "");
    }

    /** The banks that issued the cards or loans of the records' lines of these types, in order. */
    private static List<String> banks(JSONObject records, JSONArray types) throws JSONException {
        List<String> banks = new ArrayList<>();
        for (int i = 0; i < types.length(); i++) {
            JSONArray lines = records.getJSONArray("type" + types.getInt(i));
            for (int j = 0; j < lines.length(); j++) {
                Matcher bank = BANK.matcher(lines.getString(j));
                if (bank.find() && !banks.contains(bank.group(1))) {
                    banks.add(bank.group(1));
                }
            }
        }
        return banks;
    }

    /** The registered user whose field holds the value, or null. */
    private JSONObject find(String field, String value) throws JSONException {
        for (JSONObject user : users.values()) {
            if (user.getString(field).equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** A captcha is good for one try, as the centre's are. */
    private static boolean checkCaptcha(String key, String yzm) {
        String code = captchas.remove(key);
        return code != null && code.equalsIgnoreCase(yzm);
    }

    private boolean checkSms(String mobileNo, String yzm) {
        return mobileNo != null && yzm != null && yzm.equals(backend.smsCodes.get(mobileNo));
    }

    /** A new four-digit captcha, kept for the key and drawn as a PNG. */
    private static StubBackend.Raw captcha(String key) throws Exception {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(key, code);
        int cell = 4;
        BufferedImage image = new BufferedImage(cell * 17, cell * 7, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                image.setRGB(x, y, 0xF0F0F0);
            }
        }
        for (int d = 0; d < 4; d++) {
            String bits = DIGITS[code.charAt(d) - '0'];
            for (int i = 0; i < bits.length(); i++) {
                if (bits.charAt(i) == '1') {
                    int left = cell * (1 + d * 4 + i % 3);
                    int top = cell * (1 + i / 3);
                    for (int x = left; x < left + cell; x++) {
                        for (int y = top; y < top + cell; y++) {
                            image.setRGB(x, y, 0x1E4E8C);
                        }
                    }
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new StubBackend.Raw(200, "image/png", png.toByteArray());
    }
}
