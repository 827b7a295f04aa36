/*
 * Groups the user's extra profile data, a list of ID cards, one email and one school record, and
 * defines the authentication state codes those records use.
 */
package com.obvenix.credit.beans.me.user;

import java.io.Serializable;
import java.util.List;

public class PerfectInfo implements Serializable {
    /**
     * Codes shared by Card, Email and School: each of their state fields defaults to NO_AUTH (1),
     * while 2 and 3 mark a successful and a failed check.
     */
    public static final int AUTH_FAILURE = 3;
    public static final int AUTH_SUCCESS = 2;
    public static final int NO_AUTH = 1;

    /**
     * card (Array[Card], optional): 用户身份证列表 ,
     * email (Email, optional): 关联的邮箱信息 ,
     * school (School, optional): 关联的学生信息
     **/

    private List<Card> card;
    private Email email;
    private School school;

    public List<Card> getCard() {
        return card;
    }

    public Email getEmail() {
        return email;
    }

    public School getSchool() {
        return school;
    }

    public void setCard(List<Card> card) {
        this.card = card;
    }

    public void setEmail(Email email) {
        this.email = email;
    }

    public void setSchool(School school) {
        this.school = school;
    }
}
