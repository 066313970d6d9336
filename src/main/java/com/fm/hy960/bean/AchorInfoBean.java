/*
 * Data holder with an integer count and three nested groups: income figures, media counts and
 * withdrawal-account details. Every class here extends the Serializable BaseBean, so the whole
 * tree can go through Java serialization. The nested classes are static, so each can be created
 * without an outer instance. No field carries a JSONField annotation, so the snake_case names act
 * as property names as they stand, for example getApply_num for apply_num.
 */
package com.fm.hy960.bean;

public class AchorInfoBean extends BaseBean {

    /**
     * Stays 0 unless set, while the three nested references stay null.
     */
    private int apply_num;
    private IncomeBean income;
    private MediaBean media;
    private WithdrawAccountBean withdraw_account;

    public int getApply_num() {
        return apply_num;
    }

    public IncomeBean getIncome() {
        return income;
    }

    public MediaBean getMedia() {
        return media;
    }

    public WithdrawAccountBean getWithdraw_account() {
        return withdraw_account;
    }

    public void setApply_num(int apply_num) {
        this.apply_num = apply_num;
    }

    public void setIncome(IncomeBean income) {
        this.income = income;
    }

    public void setMedia(MediaBean media) {
        this.media = media;
    }

    public void setWithdraw_account(WithdrawAccountBean withdraw_account) {
        this.withdraw_account = withdraw_account;
    }

    /**
     * Income figures are kept as strings, so callers must parse them before doing any arithmetic.
     */
    public static class IncomeBean extends BaseBean {

        private String all;
        private String not_withdraw;
        private String this_month;

        public String getAll() {
            return all;
        }

        public String getNot_withdraw() {
            return not_withdraw;
        }

        public String getThis_month() {
            return this_month;
        }

        public void setAll(String all) {
            this.all = all;
        }

        public void setNot_withdraw(String not_withdraw) {
            this.not_withdraw = not_withdraw;
        }

        public void setThis_month(String this_month) {
            this.this_month = this_month;
        }
    }

    /**
     * The praise, read and subscription counts are strings, not numbers.
     */
    public static class MediaBean extends BaseBean {

        private String praise;
        private String read;
        private String subscription;

        public String getPraise() {
            return praise;
        }

        public String getRead() {
            return read;
        }

        public String getSubscription() {
            return subscription;
        }

        public void setPraise(String praise) {
            this.praise = praise;
        }

        public void setRead(String read) {
            this.read = read;
        }

        public void setSubscription(String subscription) {
            this.subscription = subscription;
        }
    }

    /**
     * Withdrawal-account details, with every field a string, user_id included.
     */
    public static class WithdrawAccountBean extends BaseBean {

        private String alipay_account;
        private String mobile;
        private String truename;
        private String user_id;

        public String getAlipay_account() {
            return alipay_account;
        }

        public String getMobile() {
            return mobile;
        }

        public String getTruename() {
            return truename;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setAlipay_account(String alipay_account) {
            this.alipay_account = alipay_account;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public void setTruename(String truename) {
            this.truename = truename;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }
    }
}
