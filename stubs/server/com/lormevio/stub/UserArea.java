/*
 * Stand-in for the app's user service (/user/*): the login check, SMS and image codes, password
 * and SMS login, setting, resetting and changing the password, user info, nickname and avatar.
 * Users are the backend's, by phone; a password is kept as the hash the password login sends
 * (PWD in the user JSON). Codes are made per request: an SMS code lands in the backend's smsCodes
 * as on the phone, an image code is drawn into the image the app shows (and kept in IMAGE_CODES,
 * which a test reads as a person reads the screen).
 */
package com.lormevio.stub;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class UserArea implements StubBackend.Area {

    /** The code each phone's last captcha image shows. */
    public static final Map<String, String> IMAGE_CODES = new ConcurrentHashMap<>();
    /** The salt the app adds before hashing a password (LoginWithPwdFragment). */
    private static final String SALT = "http://www.funds.example/";
    private static final Random RANDOM = new Random();

    private final StubBackend backend;
    /** Phones whose forgotten-password code was checked, until the new password is set. */
    private final Set<String> verified = ConcurrentHashMap.newKeySet();
    /** Uploaded avatars by path. */
    private final Map<String, byte[]> icons = new ConcurrentHashMap<>();

    public UserArea(StubBackend backend) {
        this.backend = backend;
    }

    @Override
    public Object answer(String path, Map<String, String> params, byte[] body) throws Exception {
        String phone = params.get("mobileNo");
        JSONObject user = backend.userOf(params);
        switch (path) {
            case "/user/loginMobileChkNew.go": {
                // 5: log in with the password; 1: by SMS; 3: a new phone, by SMS and then a password
                JSONObject known = backend.users.get(phone);
                int code = known == null ? 3 : known.optInt("ISETPASS") == 1 ? 5 : 1;
                return new JSONObject().put("rs_code", code).put("rs_desc", "");
            }
            case "/user/sendYzmNew.go": {
                // A code still unused asks for the image code before another is sent.
                String image = params.get("imgYzm");
                if (image != null && !image.equalsIgnoreCase(IMAGE_CODES.remove(phone))) {
                    return StubBackend.Raw.failure(0, "图形验证码错误");
                }
                if (image == null && backend.smsCodes.containsKey(phone)) {
                    return new JSONObject().put("rs_code", 2).put("rs_desc", "请输入图形验证码");
                }
                backend.sendCode(phone);
                return new JSONObject().put("rs_code", 1).put("rs_desc", "验证码已发送");
            }
            case "/user/imgYzm.go":
                return image(phone);
            case "/user/pwdLogin.go": {
                JSONObject known = backend.users.get(phone);
                if (known == null || !known.optString("PWD").equals(params.get("pwd"))) {
                    return StubBackend.Raw.failure(0, "手机号或密码错误");
                }
                return session(phone);
            }
            case "/user/loginMobileNew.go":
                if (!useCode(phone, params.get("yzm"))) {
                    return StubBackend.Raw.failure(0, "验证码错误");
                }
                return session(phone);
            case "/user/checkYzm.go":
                if (!useCode(phone, params.get("yzm"))) {
                    return StubBackend.Raw.failure(0, "验证码错误");
                }
                verified.add(phone);
                return new JSONObject();
            case "/user/forgetAlterPwd.go":
                // After the code was checked, or by the phone's own session (a password set after
                // an SMS login).
                if (!verified.remove(phone) && (user == null || !user.getString("CMOBILENO").equals(phone))) {
                    return StubBackend.Raw.failure(0, "请先验证手机号");
                }
                setPassword(backend.user(phone), params.get("newPwd"));
                return new JSONObject();
            case "/user/queryuserinfo.go":
            case "/user/loginSetPwd.go":
            case "/user/modifyPwd.go":
            case "/user/updateUgcNickName.go":
            case "/user/uploadIcon.go":
                return user == null ? StubBackend.Raw.failure(9001, "登录已失效，请重新登录") : signedIn(path, params, body, user);
            default:
                return path.startsWith("/user/icon/") && icons.containsKey(path)
                        ? new StubBackend.Raw(200, "image/jpeg", icons.get(path)) : null;
        }
    }

    /** The paths that need the user's session. */
    private Object signedIn(String path, Map<String, String> params, byte[] body, JSONObject user) throws Exception {
        switch (path) {
            case "/user/queryuserinfo.go": {
                JSONObject info = new JSONObject();
                for (String name : new String[]{"UGCCNICKID", "CICON", "CMOBILENO", "ISETPASS", "CREALNAME"}) {
                    info.putOpt(name, user.opt(name));
                }
                return info;
            }
            case "/user/loginSetPwd.go":
                setPassword(user, params.get("newPwd"));
                return new JSONObject();
            case "/user/modifyPwd.go":
                if (!user.optString("PWD").equals(hash(params.get("oPwd")))) {
                    return StubBackend.Raw.failure(-1000, "原密码错误");
                }
                setPassword(user, params.get("newPwd"));
                return new JSONObject().put("rs_code", 1);
            case "/user/updateUgcNickName.go": {
                String nickname = params.get("ugccnickid");
                for (JSONObject other : backend.users.values()) {
                    if (other != user && nickname.equals(other.optString("UGCCNICKID"))) {
                        return StubBackend.Raw.failure(-2230, "昵称已存在");
                    }
                }
                user.put("UGCCNICKID", nickname);
                return new JSONObject();
            }
            default: {
                // uploadIcon.go: the multipart part PhotoFile becomes the user's avatar.
                byte[] photo = part(body, "PhotoFile");
                if (photo == null) {
                    return StubBackend.Raw.failure(0, "请选择图片");
                }
                String icon = "/user/icon/" + user.getString("CMOBILENO") + "-" + icons.size() + ".jpg";
                icons.put(icon, photo);
                user.put("CICON", icon);
                return new JSONObject();
            }
        }
    }

    private JSONObject session(String phone) throws JSONException {
        JSONObject user = backend.login(phone);
        return new JSONObject().put("appId", user.getString("appId")).put("accessToken", user.getString("accessToken"));
    }

    /** A code sent to the phone matches once. */
    private boolean useCode(String phone, String code) {
        return phone != null && code != null && backend.smsCodes.remove(phone, code);
    }

    private static void setPassword(JSONObject user, String password) throws Exception {
        user.put("PWD", hash(password)).put("ISETPASS", 1);
    }

    /** The hash that the password login sends for a password. */
    static String hash(String password) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest((password.trim() + SALT).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** A new image code for the phone, drawn into a PNG. */
    private static StubBackend.Raw image(String phone) throws Exception {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        IMAGE_CODES.put(String.valueOf(phone), code);
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 100, 40);
        g.setColor(Color.DARK_GRAY);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 24));
        g.drawString(code, 20, 28);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new StubBackend.Raw(200, "image/png", out.toByteArray());
    }

    /** The bytes of a multipart body's part with that name, or null. */
    private static byte[] part(byte[] body, String name) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("name=\"" + name + "\"");
        if (!text.startsWith("--") || start < 0) {
            return null;
        }
        String boundary = "\r\n" + text.substring(0, text.indexOf("\r\n"));
        start = text.indexOf("\r\n\r\n", start) + 4;
        int end = text.indexOf(boundary, start);
        return end < 0 ? null : text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }
}
