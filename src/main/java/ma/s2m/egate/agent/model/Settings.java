/*
 * Holds old and new values for pin, password, secret question and answer, plus a Question string,
 * all starting null.
 */
package ma.s2m.egate.agent.model;

public class Settings {
    public  String Question;
    public  String oldPin ;
    public  String newPin ;
    public  String oldPassword ;
    public  String newPassword ;
    public  String secretQuestion ;
    public  String newSecretQuestion ;
    public  String answerQuestion;
    public  String newAnswerQuestion;

    public Settings() {
    }
}
