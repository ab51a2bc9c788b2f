// Part of the stand-in for the app's own API server (see StubServer).
package com.melleno.server;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Random;
import java.util.UUID;

/**
 * The stand-in server's users and sessions (part of StubServer): SMS identify codes,
 * registration, login by phone and password or by a bound third-party account, logout, and
 * reading and changing the profile. Records live in the "users" table; the stored password is
 * the form that the login request sends (see encodePassword).
 */
public class Users {
    /** Codes that the app's screens branch on: phone not registered, account not bound, no such inviter. */
    static final int NOT_REGISTERED = 7;
    static final int NOT_BOUND = 8;
    static final int BAD_INVITER = 17;

    private static final Random random = new Random();

    public static void register(StubServer server) {
        for (JSONObject user : server.store.table("users")) {
            StubServer.put(user, "password", encodePassword(user.optString("password")));
            StubServer.put(user, "createdAt", user.optString("createAt"));
        }
        server.route("GET", "/v1/users/identifycode", Users::sendCode);
        server.route("GET", "/v1/public/protocol.html", call -> Mine.page("用户协议",
                "<p>注册即表示你同意按本协议使用护士站：请用真实的手机号注册，妥善保管密码，"
                        + "发布的内容须遵守法律法规、尊重他人，不得发布广告和不实信息。</p>"
                        + "<p>我们只在提供服务所需的范围内使用你的资料，不会向第三方出售。</p>"));
        server.route("POST", "/v1/users", Users::create);
        server.route("POST", "/v1/users/session", Users::login);
        server.route("DELETE", "/v1/users/session", Users::logout);
        server.route("GET", "/v1/users", Users::profile);
        server.route("PUT", "/v1/users", Users::update);
    }

    /** Sends (here: stores and prints) a six-digit code for the phone and the purpose "type". */
    static Object sendCode(Call call) {
        String phone = phone(call);
        boolean registered = call.store.find("users", "phone", phone) != null;
        String type = call.param("type");
        if (registered && (type.equals("register") || type.equals("changebind"))) {
            throw new StubServer.Failure(Call.REFUSED, "该手机号已注册");
        }
        if (!registered && type.equals("modify")) {
            return call.notice(NOT_REGISTERED, "该手机号未注册，请设置密码");
        }
        if (!registered && type.equals("forgetpwd")) {
            throw new StubServer.Failure(NOT_REGISTERED, "该手机号未注册");
        }
        String code = String.valueOf(100000 + random.nextInt(900000));
        call.store.smsCodes.put(phone, code);
        System.out.println("stub server: SMS identify code for " + phone + ": " + code);
        return null;
    }

    /** Registers a phone with its SMS code, or binds a third-party account (uid) to it. */
    static Object create(Call call) {
        String phone = phone(call);
        checkCode(call, phone);
        JSONObject user = call.store.find("users", "phone", phone);
        String uid = call.param("uid");
        if (user == null || uid.isEmpty()) {
            if (user != null) {
                throw new StubServer.Failure(Call.REFUSED, "该手机号已注册");
            }
            String password = call.require("password", "请输入密码");
            if (password.length() < 6) {
                throw new StubServer.Failure(Call.EMPTY, "密码不能少于6位");
            }
            String inviter = call.param("introducer");
            if (!inviter.isEmpty() && call.store.get("users", inviter) == null) {
                return call.notice(BAD_INVITER, "邀请人不存在，是否忽略并继续注册？");
            }
            user = new JSONObject();
            StubServer.put(user, "phone", phone);
            StubServer.put(user, "password", encodePassword(password));
            StubServer.put(user, "name", call.param("name").isEmpty() ? phone : call.param("name"));
            StubServer.put(user, "avatar", call.param("avatar"));
            StubServer.put(user, "introducer", inviter);
            StubServer.put(user, "createdAt", Store.now());
            call.store.insert("users", user);
        }
        if (!uid.isEmpty()) {
            StubServer.put(user, "uid", uid);
            StubServer.put(user, "uidType", call.intParam("type", 0));
        }
        call.store.smsCodes.remove(phone);
        return session(call, user);
    }

    /** Logs in by phone and password (type 0), or by a bound third-party account (uid, type). */
    static Object login(Call call) {
        JSONObject user;
        int type = call.intParam("type", 0);
        if (type == 0) {
            String phone = phone(call);
            String password = call.require("password", "请输入密码");
            user = call.store.find("users", "phone", phone);
            if (user == null) {
                throw new StubServer.Failure(NOT_REGISTERED, "该手机号未注册");
            }
            if (!password.equals(user.optString("password"))) {
                throw new StubServer.Failure(Call.REFUSED, "密码错误");
            }
        } else {
            String uid = call.require("uid", "登录失败");
            user = call.store.find("users", "uid", uid);
            if (user == null || user.optInt("uidType") != type) {
                throw new StubServer.Failure(NOT_BOUND, "该账号未绑定手机号");
            }
        }
        return session(call, user);
    }

    static Object logout(Call call) {
        call.requireUser();
        call.store.sessions.remove(call.param("sessionToken"));
        return null;
    }

    /** The profile of userId, or of the session's user when none is given. */
    static Object profile(Call call) {
        String userId = call.param("userId");
        JSONObject user = userId.isEmpty() ? call.requireUser() : Community.find(call, "users", userId, "用户不存在");
        return profileView(call, user);
    }

    /**
     * Changes the session user's profile fields as sent, the password (oldPassword, newPassword)
     * or the phone (password, newPhone, identifyCode); or, with no session, resets a forgotten
     * password (phone, identifyCode, newPassword).
     */
    static Object update(Call call) {
        if (call.user() == null && !call.param("phone").isEmpty()) {
            String phone = phone(call);
            checkCode(call, phone);
            JSONObject user = call.store.find("users", "phone", phone);
            if (user == null) {
                throw new StubServer.Failure(NOT_REGISTERED, "该手机号未注册");
            }
            StubServer.put(user, "password", encodePassword(call.require("newPassword", "请输入新密码")));
            call.store.smsCodes.remove(phone);
            return null;
        }
        JSONObject user = call.requireUser();
        if (!call.param("newPassword").isEmpty()) {
            checkPassword(user, call.param("oldPassword"));
            StubServer.put(user, "password", encodePassword(call.param("newPassword")));
        } else if (!call.param("newPhone").isEmpty()) {
            checkPassword(user, call.param("password"));
            String phone = call.param("newPhone");
            checkCode(call, phone);
            if (call.store.find("users", "phone", phone) != null) {
                throw new StubServer.Failure(Call.REFUSED, "该手机号已注册");
            }
            StubServer.put(user, "phone", phone);
            call.store.smsCodes.remove(phone);
        } else {
            for (String[] field : PROFILE_FIELDS) {
                if (call.params.has(field[0])) {
                    StubServer.put(user, field[1], call.params.opt(field[0]));
                }
            }
            putRef(call, user, "hospital", "hospitalId", "hospitalName", "hospitals");
            putRef(call, user, "school", "schoolId", "schoolName", "schools");
            putRef(call, user, "section", "sectionId", "sectionName", "sections");
            putRef(call, user, "title", "titleId", "title", "titles");
            if (call.params.has("identityIds")) {
                StringBuilder names = new StringBuilder();
                for (String id : call.param("identityIds").split(",")) {
                    JSONObject identity = call.store.get("identities", id.trim());
                    if (identity != null) {
                        names.append(names.length() == 0 ? "" : ",").append(identity.optString("name"));
                    }
                }
                StubServer.put(user, "identity", call.param("identityIds"));
                StubServer.put(user, "identityName", names.toString());
            }
        }
        StubServer.put(user, "updatedAt", Store.now());
        return profileView(call, user);
    }

    /** Profile fields that a PUT changes as sent: the request's key, and the user's (UserInfo2's). */
    private static final String[][] PROFILE_FIELDS = {{"name", "name"}, {"gender", "gender"},
            {"introduction", "introduction"}, {"hide", "hide"}, {"avatar", "avatar"},
            {"birthday", "birthday"}, {"schoolEnrollmentYear", "schoolTime"}};

    /** Sets the user's field to {id, name}: the record of the table with the sent id, or the sent name. */
    private static void putRef(Call call, JSONObject user, String field, String idKey, String nameKey, String table) {
        String id = call.param(idKey);
        String name = call.param(nameKey);
        if (id.isEmpty() && name.isEmpty()) {
            return;
        }
        JSONObject known = id.isEmpty() ? null : call.store.get(table, id);
        JSONObject ref = new JSONObject();
        StubServer.put(ref, "id", id);
        StubServer.put(ref, "name", known == null ? name : known.optString("name"));
        StubServer.put(user, field, ref);
    }

    private static String phone(Call call) {
        String phone = call.require("phone", "请输入手机号");
        if (!phone.matches("1\\d{10}")) {
            throw new StubServer.Failure(Call.EMPTY, "手机号码格式不正确");
        }
        return phone;
    }

    private static void checkCode(Call call, String phone) {
        String code = call.require("identifyCode", "请输入验证码");
        if (!code.equals(call.store.smsCodes.get(phone))) {
            throw new StubServer.Failure(Call.REFUSED, "验证码错误");
        }
    }

    private static void checkPassword(JSONObject user, String password) {
        if (!encodePassword(password).equals(user.optString("password"))) {
            throw new StubServer.Failure(Call.REFUSED, "密码错误");
        }
    }

    /** A new session for the user: its token with the user's profile. */
    private static JSONObject session(Call call, JSONObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        call.store.sessions.put(token, user.optString("id"));
        JSONObject data = profileView(call, user);
        StubServer.put(data, "sessionToken", token);
        return data;
    }

    /** Fields that the app's UserInfo2 also reads under another name: that name, and the record's. */
    private static final String[][] ALIASES = {{"userId", "id"}, {"signature", "introduction"}, {"sex", "gender"},
            {"enrollYear", "schoolTime"}, {"isHide", "hide"}, {"authStatus", "authentication"}, {"department", "section"}};

    /**
     * A profile as UserInfo2 reads it: the record under its own and the other names, with the
     * user's fans, the users they follow, whether the session's user follows them, and their topics.
     */
    static JSONObject profileView(Call call, JSONObject user) {
        JSONObject view = view(user);
        for (String[] alias : ALIASES) {
            if (user.has(alias[1])) {
                StubServer.put(view, alias[0], user.opt(alias[1]));
            }
        }
        String id = user.optString("id");
        JSONObject viewer = call.user();
        StubServer.put(view, "fansCount", Exams.where(call, "subscribes", "subscribedId", id).size());
        StubServer.put(view, "focusCount", Exams.where(call, "subscribes", "accountId", id).size());
        StubServer.put(view, "followed", viewer != null && Community.has(call.store, "subscribes", "subscribedId", id, viewer.optString("id")));
        StubServer.put(view, "dynamicCount", Exams.where(call, "topics", "accountId", id).size());
        return view;
    }

    /** The user as the app reads it: the stored record without its password. */
    static JSONObject view(JSONObject user) {
        JSONObject view = new JSONObject();
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("password")) {
                StubServer.put(view, key, user.opt(key));
            }
        }
        return view;
    }

    /**
     * The password as the login request sends it: the app's ToastUtils.encodePassword, MD5 of
     * the text's chars taken as bytes, in lower-case hex.
     */
    static String encodePassword(String password) {
        byte[] bytes = new byte[password.length()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) password.charAt(i);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
