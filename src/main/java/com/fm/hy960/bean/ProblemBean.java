/*
 * A question paired with its answer, both plain strings with getters.
 */
package com.fm.hy960.bean;

public class ProblemBean extends BaseBean {
    public String question;
    public String getQuestion() { return question; }
    public String answer;
    public String getAnswer() { return answer; }
}
