package ma.s2m.egate.agent.service.base.firebase;

/**
 * MyFirebase InstanceID Service.
 */
public class MyFirebaseInstanceIDService {

	/**
	 * TAG.
	 */
    private static final String TAG = "MyFirebaseIIDService";

    /**
     * Send Registration To Server.
     * @param token String
     */
    private void sendRegistrationToServer(final String token) {
	}

}
