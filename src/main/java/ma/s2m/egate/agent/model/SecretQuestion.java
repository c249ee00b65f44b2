/*
 * Key/value pair for a secret question, with a no-argument constructor.
 */
package ma.s2m.egate.agent.model;

public class SecretQuestion {
    public String key;
    public String value;

    public SecretQuestion() {
    }
}
