/*
 * Builds signed POST requests for the credit service's endpoints, each wrapped in an HttpRequest
 * whose response type is BaseResponse. Each public method, directly or through fetchPersons, fills
 * a map with its own fields plus the shared deviceID, versionID and a millisecond timestamp under
 * requireStr. It then computes a sign over a sorted list of chosen keys before anything is sent.
 * The sign is the upper-cased MD5 of those keys and their raw values joined in key order, while
 * the form body percent-encodes each value and carries every map entry, sign included. All methods
 * but registerUser hand the builder a factory that builds the OkHttp request later from the
 * already finished map, so the timestamp and sign are fixed when the public method runs, not when
 * the request is built.
 */
package com.obvenix.credit.api;

import android.text.TextUtils;

import com.obvenix.common.net.http.HttpClientHolder;
import com.obvenix.common.net.request.HttpRequest;
import com.obvenix.common.util.LogUtils;
import com.obvenix.common.util.Md5Util;
import com.obvenix.common.util.Provider;
import com.obvenix.credit.beans.CreditConfig;
import com.obvenix.credit.beans.me.user.UserManager;
import com.obvenix.credit.beans.net.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 该类主要<pre>封装请求，并为请求加入公共请求参数</pre>
 *
 * @see com.obvenix.common.net.http.HttpClientHolder
 */
public class ServiceApi {

    /**
     * Content type of every body made by buildRequestBody; OkHttp turns the body text into bytes
     * with the charset named here, UTF-8, which is also the charset encodeValue uses when it
     * percent-encodes values.
     */
    private static final MediaType FORM_CONTENT_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    /**
     * Used only as the log tag when toUpperSign logs each computed sign.
     */
    private static final String TAG = ServiceApi.class.getSimpleName();

    /**
     * Read once when this class is initialised, so a later change to CreditConfig.deviceId is not
     * seen by any request built afterwards; every request both sends and signs this value under
     * the key deviceID.
     */
    private static final String DEVICE_ID = CreditConfig.deviceId;
    /**
     * Copied once at class initialisation like DEVICE_ID; sent and signed under the key versionID
     * in every request.
     */
    private static final String VERSION_ID = CreditConfig.versionName;

    /**
     * Signs the four shared token-layout keys, which sort as deviceID, requireStr, token,
     * versionID. With deviceID d1, timestamp 1500, token t1 and version 2.0 the signed text is
     * deviceIDd1requireStr1500tokent1versionID2.0 before hashing.
     */
    public static HttpRequest logout() {
        List<String> signKeys = getSignKeys("token");
        final Map<String, String> params = new HashMap<>();
        // The token is read from UserManager at this call, so a request built later from the
        // factory still carries this token even if the stored one changes in between.
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        // Millisecond timestamp as decimal text, taken once here; it is sent and signed, so two
        // calls made in different milliseconds give different signs even when every other value is
        // equal.
        params.put("requireStr", System.currentTimeMillis() + "");
        // The sign must be computed after every key it covers is in the map, since a missing key
        // would be signed as the text null; sign itself is never among the sign keys, so it does
        // not cover itself.
        params.put("sign", computeSign(signKeys, params));

        // Each call to the factory's get() builds a fresh OkHttp Request, but all of them reuse
        // this same params map, so they carry the same requireStr and sign and read api.base again
        // through buildUrl.
        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/user/logout"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * The head number is sent as decimal text; sign keys sort as deviceID, head, requireStr,
     * token, versionID, so for head 3 the signed text contains head3 between the device id and
     * requireStr.
     */
    public static HttpRequest updateHeadPortrait(int head) {
        List<String> signKeys = getSignKeys("head", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("head", String.valueOf(head));
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/head/portrait"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Sends page and the shared fields without a token; sign keys sort as deviceID, page,
     * requireStr, versionID, so page 2 appears in the signed text as page2 right after the device
     * id.
     */
    public static HttpRequest getAllNews(int page, int pageSize) {
        List<String> signKeys = getSignKeys("page");
        final Map<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/NewsInfo/getAllList"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Needs no token; sign keys sort as account, deviceID, requireStr, versionID, so the signed
     * text starts with account followed by the raw account value, for example accountabc for the
     * account abc.
     */
    public static HttpRequest checkAccount(String account) {
        List<String> signKeys = getSignKeys("account");
        final Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/user/checkAccount"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * The int type is turned into text by concatenation; sign keys sort as deviceID, phone,
     * requireStr, token, type, versionID, because token sorts before type on their second letters.
     */
    public static HttpRequest sendSms(String phone, int type) {
        List<String> signKeys = getSignKeys("phone", "type", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", type + "");
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/score/sendSMS"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Here type is already text and is signed as given; keys sort as deviceID, page, pageSize,
     * requireStr, token, type, versionID, with page ahead of pageSize because a string sorts
     * before any longer string it is a prefix of.
     */
    public static HttpRequest getContents(String type, int page, int pageSize) {
        List<String> signKeys = getSignKeys("type", "page", "pageSize", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/find/contents"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Uses the extended key list, so source and phoneType are signed too; keys sort as account,
     * deviceID, password, phoneType, requireStr, source, versionID, with password before phoneType
     * because a sorts before h.
     */
    public static HttpRequest login(String account, String password) {
        List<String> signKeys = getSignKeysExtended("account", "password");
        final Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        // Both values must be in the map before the sign is computed, because getSignKeysExtended
        // lists them; without them the signed text would hold sourcenull or phoneTypenull.
        params.put("source", CreditConfig.source);
        params.put("phoneType", CreditConfig.phoneType);
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/user/login"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same request as getExecutedPersons except for the type value. Both delegate to
     * fetchPersons.
     */
    public static HttpRequest getLostCreditPersons(String cid, String name, int page, int pageSize) {
        return fetchPersons(cid, name, page, pageSize, 102);
    }

    /**
     * Both person lists post to the same path and differ only in type, which is both sent and
     * signed. Keys sort as cid, deviceID, name, page, pageSize, requireStr, token, type,
     * versionID, so type 102 shows up as type102 just before versionID in the signed text.
     */
    private static HttpRequest fetchPersons(String cid, String name, int page, int pageSize, int type) {
        List<String> signKeys = getSignKeys("cid", "name", "page", "pageSize", "type", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("name", name);
        params.put("page", String.valueOf(page));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("type", String.valueOf(type));
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/anti/executedPerson"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Takes no token; keys sort as deviceID, password, phone, requireStr, smsCode, versionID, with
     * password before phone because a sorts before h.
     */
    public static HttpRequest updateUser(String phone, String smsCode, String password) {
        List<String> signKeys = getSignKeys("phone", "smsCode", "password");
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("password", password);
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/user/updateUser"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Extended keys sort as account, deviceID, password, phone, phoneType, requireStr, smsCode,
     * source, versionID; phone precedes phoneType as its prefix, and smsCode precedes source
     * because m sorts before o.
     */
    public static HttpRequest registerUser(String phone, String smsCode, String account, String password) {
        List<String> signKeys = getSignKeysExtended("phone", "smsCode", "account",
                "password");
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("smsCode", smsCode);
        params.put("account", account);
        params.put("password", password);
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("source", CreditConfig.source);
        params.put("phoneType", CreditConfig.phoneType);
        params.put("sign", computeSign(signKeys, params));

        // Unlike the other methods, the Request is built right now and passed with setRequest, so
        // api.base is read and the body is fixed at this call, and the builder receives that one
        // Request object instead of a factory.
        return new HttpRequest.Builder()
                .setRequest(new Request.Builder()
                        .url(buildUrl("/user/addUser"))
                        .post(buildRequestBody(params))
                        .build())
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Sign keys sort as deviceID, graduateDate, graduateState, requireStr, schoolArea, schoolHigh,
     * schoolName, token, versionID; the capital letters after the shared prefixes decide the
     * order, D before S and A before H before N.
     */
    public static HttpRequest addEducation(String schoolArea, String schoolName, String schoolHigh,
                                           String graduateState, String graduateDate) {
        List<String> signKeys = getSignKeys("schoolArea", "schoolName", "schoolHigh", "graduateState",
                "graduateDate", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("schoolArea", schoolArea);
        params.put("schoolName", schoolName);
        params.put("schoolHigh", schoolHigh);
        params.put("graduateState", graduateState);
        params.put("graduateDate", graduateDate);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/promote/addEducation"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * This is the only request here that chooses its own client, via
     * HttpClientHolder.getLongTimeoutClient(). The others leave the client to the builder. Sorting
     * moves type after token regardless of the order listed.
     */
    public static HttpRequest fourDimensionCheck(String name, String cid, String phone, String card, String smsCode, int type) {
        // Keys sort as card, cid, deviceID, name, phone, requireStr, smsCode, token, type,
        // versionID; card precedes cid because a sorts before i, whatever order the caller lists
        // them in.
        List<String> signKeys = getSignKeys("name", "cid", "phone", "card", "smsCode", "token", "type");
        final Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("cid", cid);
        params.put("phone", phone);
        params.put("card", card);
        params.put("smsCode", smsCode);
        params.put("token", UserManager.getInstance().getToken());
        params.put("type", type + "");
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/score/fourDimensionCheck"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setClient(HttpClientHolder.getLongTimeoutClient())
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Sign keys sort as cid, degrees, deviceID, enrollmentDate, graduationDate, major, name,
     * requireStr, schoolName, token, versionID; degrees comes before deviceID because g sorts
     * before v at the third letter.
     */
    public static HttpRequest addEduInfo(String name, String cid, String schoolName, String major,
                                         String degrees, String enrollmentDate, String graduationDate) {
        List<String> signKeys = getSignKeys("name", "cid", "schoolName", "major",
                "degrees", "enrollmentDate", "graduationDate", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("cid", cid);
        params.put("schoolName", schoolName);
        params.put("major", major);
        params.put("degrees", degrees);
        params.put("enrollmentDate", enrollmentDate);
        params.put("graduationDate", graduationDate);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/anti/eduInfo"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Walks the already sorted key list and appends each key directly followed by its raw value,
     * with no separator, then hashes the whole text. Keys in the map but not in the list, such as
     * sign, are left out of the signed text, and a key listed twice is appended twice, since
     * getSignKeys does not remove duplicates.
     */
    private static String computeSign(List<String> signKeys, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < signKeys.size(); i++) {
            String key = signKeys.get(i);
            // StringBuilder appends a null value as the text null, and values are not
            // percent-encoded here, so the sign covers the raw text while the body carries the
            // encoded form of the same value.
            builder.append(key).append(params.get(key));
        }
        return toUpperSign(builder.toString());
    }

    /**
     * Copies the caller's keys into a growable ArrayList, since the list from Arrays.asList has a
     * fixed size and cannot take the three shared keys. The result always holds the caller's keys
     * plus deviceID, versionID and requireStr.
     */
    private static List<String> getSignKeys(String... keys) {
        List<String> signKeys = new ArrayList<>();
        signKeys.addAll(Arrays.asList(keys));
        signKeys.add("deviceID");
        signKeys.add("versionID");
        signKeys.add("requireStr");
        // Natural String order compares UTF-16 code units, so it is case-sensitive, and every
        // capital letter sorts before every lowercase one; it makes the signed order independent
        // of the order the caller passes the keys in.
        Collections.sort(signKeys);
        return signKeys;
    }

    /**
     * Same signed fields and order as logout, deviceID, requireStr, token, versionID; only the
     * path differs.
     */
    public static HttpRequest judgeAuth() {
        List<String> signKeys = getSignKeys("token");
        final Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/score/judAuth"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Needs no token; keys sort as deviceID, phone, requireStr, versionID, the same layout that
     * sendVerificationCode and sendUpdateSms use with other paths.
     */
    public static HttpRequest checkPhone(String phone) {
        List<String> signKeys = getSignKeys("phone");
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/user/checkPhone"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Keys sort as deviceID, email, emailVcode, requireStr, token, versionID, with email ahead of
     * emailVcode because it is a prefix of it.
     */
    public static HttpRequest checkEmailCode(String email, String emailVcode) {
        List<String> signKeys = getSignKeys("email", "emailVcode", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("emailVcode", emailVcode);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/promote/checkEmailCode"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same request as getLostCreditPersons with type 103.
     */
    public static HttpRequest getExecutedPersons(String cid, String name, int page, int pageSize) {
        return fetchPersons(cid, name, page, pageSize, 103);
    }

    /**
     * Keys sort as cid, deviceID, name, phone, requireStr, token, versionID, so the cid value
     * opens the signed text, for example cid123deviceID followed by the device id.
     */
    public static HttpRequest checkThreeVerification(String name, String cid, String phone) {
        List<String> signKeys = getSignKeys("name", "cid", "phone", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("cid", cid);
        params.put("phone", phone);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/anti/threeVerification"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * phoneType is the fixed literal android here rather than CreditConfig.phoneType, and because
     * it is listed it is signed. Keys sort as deviceID, email, info, objectioncategory,
     * objectionitem, phoneType, requireStr, token, versionID, with objectioncategory before
     * objectionitem since c sorts before i.
     */
    public static HttpRequest addObjection(String objectionitem, String objectioncategory, String info, String email) {
        List<String> signKeys = getSignKeys("objectionitem", "objectioncategory", "info",
                "email", "token", "phoneType");
        final Map<String, String> params = new HashMap<>();
        params.put("objectionitem", objectionitem);
        params.put("objectioncategory", objectioncategory);
        params.put("info", info);
        params.put("email", email);
        params.put("token", UserManager.getInstance().getToken());
        params.put("phoneType", "android");
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/objection/addinfo"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same as getSignKeys but also lists source and phoneType, so its callers must put both into
     * the map before computing the sign; login and registerUser take them from CreditConfig.
     */
    private static List<String> getSignKeysExtended(String... keys) {
        List<String> signKeys = new ArrayList<>();
        signKeys.addAll(Arrays.asList(keys));
        signKeys.add("deviceID");
        signKeys.add("versionID");
        signKeys.add("requireStr");
        signKeys.add("source");
        signKeys.add("phoneType");
        Collections.sort(signKeys);
        return signKeys;
    }

    /**
     * Iterates the HashMap's key set, whose order is not defined, which does not matter for the
     * sign since that is computed separately in sorted order. Every entry, sign included, is
     * written as key=value followed by an ampersand; for a map holding only phone as a b the body
     * is phone=a+b& with a trailing ampersand, and an empty map gives an empty body.
     */
    private static RequestBody buildRequestBody(Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        Set<String> keys = params.keySet();
        for (String key : keys) {
            // Keys are appended without encoding, so only the values pass through encodeValue;
            // every key set in this class is a plain letter literal.
            builder.append(key).append("=").append(encodeValue(params.get(key))).append("&");
        }
        // The string is turned into bytes with the UTF-8 charset named in FORM_CONTENT_TYPE.
        return RequestBody.create(FORM_CONTENT_TYPE, builder.toString());
    }

    // Percent-encodes a form value so that '&', '=' or '+' in it cannot change the body's fields
    private static String encodeValue(String value) {
        // String.valueOf turns a null value into the text null, the same text computeSign appended
        // for it, so the body and the sign agree for null values.
        String text = String.valueOf(value);
        try {
            // URLEncoder writes a space as a plus sign and other reserved or non-ASCII characters
            // as percent-escaped UTF-8 bytes, so a b&c becomes a+b%26c.
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch returns the raw
            // text only if that encoding lookup fails.
            return text;
        }
    }

    /**
     * Appends the extension directly to the base (system property "api.base", default
     * "https://api.service.example/app"), so it must start with "/". For example, "/user/login"
     * becomes the base followed by "/user/login".
     */
    private static String buildUrl(String extension) {
        // The system property is read on every call, so a factory building a new Request after the
        // property changes uses the new base.
        return System.getProperty("api.base", "https://api.service.example/app") + extension;
    }

    /**
     * Hashes the joined sign text with Md5Util and upper-cases the result only when it is
     * non-empty; TextUtils.isEmpty also treats null as empty, so a null hash is returned as it is
     * and later sent as the text null.
     */
    private static String toUpperSign(String signStr) {
        String sign = Md5Util.md5(signStr);
        if (!TextUtils.isEmpty(sign)) {
            sign = sign.toUpperCase();
        }
        // Logs every sign computed, once per request method call, under TAG.
        LogUtils.log(TAG, "sign : " + sign);
        return sign;
    }

    /**
     * Same token-only signed layout as logout: deviceID, requireStr, token, versionID.
     */
    public static HttpRequest getEduInfo() {
        List<String> signKeys = getSignKeys("token");
        final Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/score/getEduInfo"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same fields, sign keys and order as checkPhone, posted to the user SMS path instead.
     */
    public static HttpRequest sendVerificationCode(String phone) {
        List<String> signKeys = getSignKeys("phone");
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/user/sendSMS"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Keys sort as deviceID, newPassword, password, requireStr, token, versionID; newPassword
     * comes first because n sorts before p.
     */
    public static HttpRequest modifyPassword(String password, String newPassword) {
        List<String> signKeys = getSignKeys("password", "newPassword", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("password", password);
        params.put("newPassword", newPassword);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/user/modifyCode"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Keys sort as deviceID, endDate, orgName, requireStr, startDate, token, versionID, so the
     * dates are split around orgName and requireStr in the signed text.
     */
    public static HttpRequest addAuth(String orgName, String startDate, String endDate) {
        List<String> signKeys = getSignKeys("orgName", "startDate", "endDate", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("orgName", orgName);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/authority/addAuth"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same token-only signed layout as logout; only the path differs.
     */
    public static HttpRequest getJudInfo() {
        List<String> signKeys = getSignKeys("token");
        final Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/score/getJudInfo"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same phone-only layout as checkPhone, deviceID, phone, requireStr, versionID, posted to a
     * path one segment deeper than sendVerificationCode's.
     */
    public static HttpRequest sendUpdateSms(String phone) {
        List<String> signKeys = getSignKeys("phone");
        final Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/user/update/sendSMS"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Keys sort as card, deviceID, mobile, requireStr, smsAnswer, token, versionID, so the signed
     * text opens with card followed by the raw card value.
     */
    public static HttpRequest authCard(String card, String mobile, String smsAnswer) {
        List<String> signKeys = getSignKeys("card", "mobile", "smsAnswer", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("card", card);
        params.put("mobile", mobile);
        params.put("smsAnswer", smsAnswer);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/promote/card/auth"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same token-only signed layout as logout, posted to the credit check path.
     */
    public static HttpRequest getCreditCheck() {
        List<String> signKeys = getSignKeys("token");
        final Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/score/getCreditCheck"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Keys sort as deviceID, orgName, requireStr, token, versionID; orgName is signed raw and only
     * percent-encoded in the body.
     */
    public static HttpRequest getInstitution(String orgName) {
        List<String> signKeys = getSignKeys("orgName", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("orgName", orgName);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/auto/institution"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * phoneType is the literal android and is signed. Keys sort as deviceID, email,
     * opinioncontent, opiniontype, phoneType, requireStr, token, versionID, with opinioncontent
     * before opiniontype since c sorts before t.
     */
    public static HttpRequest addFeedback(String opiniontype, String opinioncontent, String email) {
        List<String> signKeys = getSignKeys("opiniontype", "opinioncontent", "email", "token", "phoneType");
        final Map<String, String> params = new HashMap<>();
        params.put("opiniontype", opiniontype);
        params.put("opinioncontent", opinioncontent);
        params.put("email", email);
        params.put("token", UserManager.getInstance().getToken());
        params.put("phoneType", "android");
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/feedback/addinfo"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same token-only signed layout as logout; only the path differs.
     */
    public static HttpRequest toAuthorize() {
        List<String> signKeys = getSignKeys("token");
        final Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/authority/toAuthorize"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Uses the same key list as checkEmailCode, so emailVcode has to be in the map; it is set to
     * an empty literal, which leaves the bare key emailVcode in the signed text between the email
     * value and requireStr.
     */
    public static HttpRequest sendEmailCode(String email) {
        List<String> signKeys = getSignKeys("email", "emailVcode", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("email", email);
        params.put("emailVcode", "");
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/promote/sendEmailCode"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same token-only signed layout as logout, posted to the score query path.
     */
    public static HttpRequest queryScore() {
        List<String> signKeys = getSignKeys("token");
        final Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/score/queryScore"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * type is signed as given; keys sort as deviceID, requireStr, token, type, versionID, since
     * token sorts before type.
     */
    public static HttpRequest getBanners(String type) {
        List<String> signKeys = getSignKeys("type", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/banner/contents"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same token-only signed layout as logout; only the path differs.
     */
    public static HttpRequest getBasicInfo() {
        List<String> signKeys = getSignKeys("token");
        final Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/user/basicInfo"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Keys sort as contents, deviceID, requireStr, token, versionID, so the raw contents text
     * opens the signed string right after the key contents.
     */
    public static HttpRequest addShare(String contents) {
        List<String> signKeys = getSignKeys("contents", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("contents", contents);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/share/addShare"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Same token-only signed layout as logout, posted to the promote query path.
     */
    public static HttpRequest queryPromote() {
        List<String> signKeys = getSignKeys("token");
        final Map<String, String> params = new HashMap<>();
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/promote/queryPromote"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Keys sort as cid, deviceID, requireStr, token, versionID, so for cid 42 the signed text
     * begins cid42deviceID followed by the device id.
     */
    public static HttpRequest checkCid(String cid) {
        List<String> signKeys = getSignKeys("cid", "token");
        final Map<String, String> params = new HashMap<>();
        params.put("cid", cid);
        params.put("token", UserManager.getInstance().getToken());
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/anti/checkCid"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }

    /**
     * Sends no token; phoneType is the literal android and is signed, with keys sorting as
     * deviceID, phoneType, requireStr, versionID.
     */
    public static HttpRequest getVersionInfo() {
        List<String> signKeys = getSignKeys("phoneType");
        final Map<String, String> params = new HashMap<>();
        params.put("phoneType", "android");
        params.put("deviceID", DEVICE_ID);
        params.put("versionID", VERSION_ID);
        params.put("requireStr", System.currentTimeMillis() + "");
        params.put("sign", computeSign(signKeys, params));

        return new HttpRequest.Builder()
                .setRequestFactory(new Provider<Request>() {
                    @Override
                    public Request get() {
                        return new Request.Builder()
                                .url(buildUrl("/updateVersion/info"))
                                .post(buildRequestBody(params))
                                .build();
                    }
                })
                .setResponseType(BaseResponse.class)
                .build();
    }
}
