package ma.s2m.egate.agent.model;

/**
 * Card program record with an id, a domain and a description.
 */
public class CardProgram {
    public String programId;
    public String domain;
    public String description;
}
