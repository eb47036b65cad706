// Stand-in backend for the app: Login controller (registration, SMS codes, login, tokens, agreement).
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;
import backend.State.Account;

import static backend.BackendServer.fail;
import static backend.State.obj;

final class LoginApi {
    static void register(BackendServer b) {
        b.route("Login/IsRegister", true, LoginApi::isRegister);
        b.route("Login/SendMsg", true, LoginApi::sendMsg);
        b.route("Login/JudgeMessageCode", true, LoginApi::judge);
        b.route("Login/PhoneLogpwd", true, LoginApi::passwordLogin);
        b.route("Login/PhoneMessageCode", true, LoginApi::codeLogin);
        b.route("Login/RegisterAccount", true, LoginApi::registerAccount);
        b.route("Login/ForgetPwdLogin", true, LoginApi::forget);
        b.route("Login/RefreshToken", true, LoginApi::refresh);
        b.route("Login/GetUserAgreement", true, r -> obj("agreementTitle", Seed.AGREEMENT_TITLE, "userAgreement", Seed.AGREEMENT));
    }

    static String phone(Req r, String key) {
        String p = r.str(key);
        if (!p.matches("1\\d{10}")) throw fail("请输入正确的手机号");
        return p;
    }

    static Account registered(Req r, String phone) {
        Account a = r.s.account(phone);
        if (a == null) throw new ApiError(BackendServer.NOT_REGISTERED, "该手机号未注册");
        return a;
    }

    static Object isRegister(Req r) {
        if (r.s.account(phone(r, "phone")) != null) throw fail("该手机号已注册");
        return null;
    }

    static Object sendMsg(Req r) {
        String p = phone(r, "phone");
        if (r.integer("useType", 1) == 0) registered(r, p);
        r.s.newSms(p);
        return null;
    }

    static Object judge(Req r) {
        if (!r.s.smsOk(phone(r, "phone"), r.str("messageCode"))) throw fail("验证码错误或已过期");
        return null;
    }

    static void location(Req r) {
        if (r.str("longitude").isEmpty() || r.str("latitude").isEmpty())
            throw new ApiError(BackendServer.NO_LOCATION, "请打开手机定位");
    }

    static Object passwordLogin(Req r) {
        Account a = registered(r, phone(r, "phone"));
        location(r);
        if (a.pwd.isEmpty() || !a.pwd.equalsIgnoreCase(r.str("logpwd"))) throw fail("密码错误");
        return user(r, a);
    }

    static Object codeLogin(Req r) {
        String p = phone(r, "phone");
        location(r);
        r.s.useSms(p, r.str("messageCode"));
        Account a = r.s.account(p);
        if (a == null) a = create(r.s, p, "");
        return user(r, a);
    }

    static Object registerAccount(Req r) {
        String p = phone(r, "phone");
        if (r.s.account(p) != null) throw fail("该手机号已注册");
        String pwd = r.need("logpwd", "请输入密码");
        if (!pwd.equals(r.str("confirmPwd"))) throw fail("两次输入的密码不一致");
        r.s.useSms(p, r.str("messageCode"));
        create(r.s, p, pwd);
        return null;
    }

    static Object forget(Req r) {
        String p = phone(r, "phone");
        Account a = registered(r, p);
        String pwd = r.need("newPwd", "请输入新密码");
        if (!pwd.equals(r.str("confirmPwd"))) throw fail("两次输入的密码不一致");
        r.s.useSms(p, r.str("messageCode"));
        a.pwd = pwd;
        return null;
    }

    /** Accepts a known token even when it has expired; the old token stops working. */
    static Object refresh(Req r) {
        Object[] t = r.s.tokens.get(r.token);
        if (t == null) throw fail("登录已失效，请重新登录");
        t[1] = Math.min((Long) t[1], System.currentTimeMillis() - 1);
        return obj("token", r.s.issueToken((Account) t[0], r.srv.tokenTtlMillis));
    }

    static Account create(State s, String phone, String pwd) {
        Account a = new Account();
        a.id = s.next();
        a.phone = phone;
        a.pwd = pwd;
        a.uname = "用户" + phone.substring(7);
        s.accounts.put(phone, a);
        return a;
    }

    static Object user(Req r, Account a) {
        return obj("token", r.s.issueToken(a, r.srv.tokenTtlMillis), "address", a.address, "alarmPhone", a.alarmPhone,
                "baseName", a.baseName, "id", String.valueOf(a.id), "imageUrl", r.url(a.image), "phone", a.phone,
                "uname", a.uname, "serverPhone", Seed.SERVER_PHONE);
    }
}
