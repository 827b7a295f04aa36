/*
 * Serializable type with no fields of its own, only a fixed serial version id.
 */
package com.obvenix.credit.beans.credit.score;

import java.io.Serializable;

/**
 * 身份信息（ScoreInfo 的一部分，随 ScoreInfo 序列化传递）
 */
public class IdentityInfo implements Serializable {

    private static final long serialVersionUID = -2236153096385011617L;
}
