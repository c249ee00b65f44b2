package ma.s2m.egate.agent.model;

/**
 * Status of a bill, as listed on the user, a biller or a payment.
 */
public class StatusOfBill {
}
