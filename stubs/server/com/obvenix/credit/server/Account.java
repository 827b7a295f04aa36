/*
 * Stand-in for the app's backend (https://api.service.example/app), which can't be had here:
 * the state the stand-in server keeps for one account (see StandInServer).
 */
package com.obvenix.credit.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** One account of the stand-in server, with its authentications and perfect-info. Fields are public for tests. */
public class Account {

    /** Never authenticated, success, failure, no result (AuthInfo's item states). */
    public static final int NEVER = 1, SUCCESS = 2, FAILURE = 3, NO_RESULT = 4;

    public String account;
    public String phone;
    public String password;
    public int head;

    /** Identity bound by the four-dimension check (the two-dimension item follows it). */
    public String name = "", cid = "", card = "", reservedPhone = "", fourTime = "";
    public int fourState = NEVER, fourLimit = StandInServer.AUTH_LIMIT;

    public String threeName = "", threeCid = "", threePhone = "", threeTime = "";
    public int threeState = NEVER, threeLimit = StandInServer.AUTH_LIMIT;

    /** eduHistory: the values last submitted; eduItems: the per-field comparison served by /score/getEduInfo. */
    public int eduState = NEVER, eduLimit = StandInServer.AUTH_LIMIT;
    public String eduTime = "";
    public JsonObject eduHistory;
    public JsonArray eduItems = new JsonArray();
    public JsonArray eduNoResult = new JsonArray();

    public int judState = NEVER, judCount;
    public String judTime = "";

    /** Perfect-info: the checked work e-mail (empty until checked), bank cards (at most two), school (null until added). */
    public String email = "", emailTime = "";
    public JsonArray cards = new JsonArray();
    public int cardLimit = StandInServer.AUTH_LIMIT;
    public JsonObject school;

    /** Authorisations: orgName, imgUrl, createDate, startDate, endDate (overDays is computed on reading). */
    public List<JsonObject> authorizations = new ArrayList<>();
    /** Shares: the contents ("1,2,4") of each share, in order. */
    public List<String> shares = new ArrayList<>();

    Account(String account, String phone, String password, int head) {
        this.account = account;
        this.phone = phone;
        this.password = password;
        this.head = head;
    }

    /** Binds the identity record after a passed four-dimension check. */
    void bindIdentity(JsonObject identity, String card, String today) {
        name = identity.get("name").getAsString();
        cid = identity.get("cid").getAsString();
        reservedPhone = identity.get("phone").getAsString();
        this.card = card;
        fourState = SUCCESS;
        fourTime = today;
    }

    boolean authenticated() {
        return fourState == SUCCESS;
    }

    /** Percent of the five credit authentications done (20 each). */
    int persent() {
        int done = 0;
        // The two-dimension item is passed with the four-dimension one.
        for (int state : new int[]{fourState, threeState, fourState, eduState, judState}) {
            if (state == SUCCESS || state == NO_RESULT) done++;
        }
        return done * 20;
    }

    JsonObject userInfo(String token) {
        return StandInServer.obj("token", token, "type", 4, "state", authenticated() ? 2 : 1,
                "account", account, "phone", phone, "name", name, "head", head);
    }

    JsonObject basicInfo() {
        return StandInServer.obj("head", head, "account", account, "name", name, "phone", phone, "cid", cid,
                "card", card, "type", 4, "state", authenticated() ? 2 : 1, "persent", persent());
    }

    JsonObject perfectInfo() {
        JsonObject mail = emailTime.isEmpty() ? StandInServer.obj("email", "", "emailAuthState", 1)
                : StandInServer.obj("email", email, "emailAuthState", 2, "emailIdt", emailTime);
        return StandInServer.obj("email", mail, "card", cards,
                "school", school != null ? school : StandInServer.obj("schoolAuthState", 1));
    }
}
