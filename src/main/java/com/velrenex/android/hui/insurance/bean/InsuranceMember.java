/*
 * Serializable record of an insured person whose equality and hash code depend only on id_card, so
 * lists and sets treat two entries with the same ID number as one person, whatever their other
 * fields.
 */
package com.velrenex.android.hui.insurance.bean;

import java.io.Serializable;

public class InsuranceMember implements Serializable {
    private static final long serialVersionUID = 1L;
    public String id_card;
    public int sex;
    public String name;
    public String phone;

    public boolean equals(Object o) {
        if (!(o instanceof InsuranceMember)) return false;
        InsuranceMember comparedWorker = (InsuranceMember) o;
        return this.id_card == null ? comparedWorker.id_card == null : this.id_card.equals(comparedWorker.id_card);
    }

    public int hashCode() {
        return id_card == null ? 0 : id_card.hashCode();
    }

    public String toString() {
        // Only sex == 1 prints as "男"; any other value, including 0 for an unset field, prints as
        // "女".
        return name + ", " + (sex == 1 ? " 男, " : " 女,") + " 电话号码：" + phone + "\n" + "身份证号：" + id_card;
    }
}
