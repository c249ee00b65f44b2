/*
 * Sends the registration and enrollment requests and reads the few values their responses return.
 * Each request method creates a new Formatter, builds the request from a Register or Enrollment
 * object (or from no input at all), and calls execute() on the Service task. No session token is
 * set here. parseEToken writes idClient back into the Register object, and registerE then sends
 * that value. urlConditions and getRiskes return a single tag from their responses.
 */
package ma.s2m.egate.agent.service;

import android.util.Log;

import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.Enrollment;
import ma.s2m.egate.agent.model.Register;
import ma.s2m.egate.agent.service.base.Service;
import ma.s2m.egate.agent.service.lib.Formatter;

public class RegisterService extends Service {
	/**
	 * Public shared slot, replaced by getInstance under the same rule as in BillersService.
	 */
	public static RegisterService instance = null;
	/**
	 * Recreated on every call, so no parse state is kept between requests.
	 */
	private Formatter formatter;
	
	//Get the shared static instance
	public static RegisterService getInstance(BaseActivity activity) {
      // The instance is created lazily without locking, and again for a new activity or once it has
      // been executed, since a task runs only once.
      if(instance == null || instance.caller != activity || instance.getStatus() != Status.PENDING) {
    	  instance = new RegisterService(activity);
      }
      return instance;
    }
	
	/**
	 * The activity becomes the caller that getInstance compares with.
	 */
	public RegisterService(BaseActivity baseActivity) {
		super(baseActivity);
	}
	
	//New registration Service
	public void registerN(Register register) {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Register New" + " *************** ");
		formatter = new Formatter();
		// Sends the WS-suffixed gender, birthdate, identification and secret-question fields, and
		// reads idCity from register.city, so city must be set.
		request = formatter.registerN(register.genderWS, register.firstName, register.lastName, register.nationality, 
				register.email, register.address, register.city.idCity, register.birthdateWS, register.identificationWS,
				register.idNumber, register.secretQuestionWS, register.answerQuestion, register.imageUrl, register.phone);		
	    execute();
	}
	
	//New registration Verification Service
	public void registerNVerification(Register register) {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Register New Verification" + " *************** ");
		formatter = new Formatter();
		// Only the phone and PIN are sent for this check.
		request = formatter.registerNVerification(register.phone, register.pin);
	    execute();
	}
	
	//New registration Verification OTP Service
	public void RequestEnrollmentOTPVerification(Enrollment enrollment) {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Enrollment OTP Verification" + " *************** ");
		formatter = new Formatter();
		// The whole Enrollment object is handed to the formatter to encode.
		request = formatter.setRequestEnrollmentOTPVerification(enrollment);
	    execute();
	}
	
	//New registration Create User Service
	public void registerNUser(Register register) {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Register New Create user" + " *************** ");
		formatter = new Formatter();
		// Global.language is read at call time and not taken from the Register object.
		request = formatter.registerNUser(register.username, register.password, register.pin, Global.language, register.phone);
	    execute();
	}
	
	//New registration Create User OTP Service
	public void requestEnrollmentNewUser(Enrollment enrollment) {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Request Enrollment New Create user" + " *************** ");
		formatter = new Formatter();
		// Sends the OTP and idTocken from the enrollment together with the new credentials and the
		// secret question.
		request = formatter.setRequestNewUser(enrollment.usename, enrollment.password, enrollment.otp, Global.language, 
				enrollment.phone, enrollment.secretQuestion, enrollment.answerQuestion, enrollment.idTocken, enrollment.pin);
	    execute();
	}
	
	//New registration Create PIN Service
	public void registerNPin(Register register) {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Register New Create PIN" + " *************** ");
		formatter = new Formatter();
		// Sends both the current PIN and newPin, so both must be filled in beforehand.
		request = formatter.registerNPin(register.phone, register.pin, register.newPin);
	    execute();
	}
	
	//Existing registration Search ID service
	public void registerEToken(Register register) {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Register Existing Token" + " *************** ");
		formatter = new Formatter();
		// The response to this token lookup is read by parseEToken.
		request = formatter.registerEToken(register.phone, register.token);	    
		execute();
	}
	
	//Existing registration
	public void registerE(Register register) {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Register Existing" + " *************** ");
		formatter = new Formatter();		
		// idClient here is the value parseEToken stores, which is the only place this document
		// sets it.
		request = formatter.registerE(register.email, register.token, register.idClient, register.secretQuestionWS, 
				register.answerQuestion, register.imageUrl, register.phone);	    
		execute();
	}
	
	//Register Conditions service
	public void registerConditions() {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Register Conditions" + " *************** ");
		formatter = new Formatter();
		request = formatter.registerConditions();
	    execute();
	}
	
	//Register Riskes service
	public void registerRiskes(String language) {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Register Riskes" + " *************** ");
		formatter = new Formatter();
		// Uses the language argument rather than Global.language.
		request = formatter.registerRiskes(language);
	    execute();
	}
	
	//Existing registration Search ID services parsing response
	public void parseEToken(Register register, String responseStr) {
		// Writes into the Register passed in and returns nothing. Only idClient has its trailing
		// whitespace trimmed; firstName and gender are stored exactly as received.
		formatter = new Formatter();
		formatter.parse(responseStr, false);
		register.firstName = formatter.getTag("043");
		register.gender = formatter.getTag("116");
		register.idClient = formatter.getTag("102").replaceAll("\\s+$", "");
	}
	
	//Register Conditions url service parsing response
	public String urlConditions(String responseStr) {
		formatter = new Formatter();
		formatter.parse(responseStr, false);
		// Returns the raw tag value with no trimming.
		return formatter.getTag("113");
	}
	
	//Register Riskes url service parsing response
	public String getRiskes(String responseStr) {
		formatter = new Formatter();
		formatter.parse(responseStr, false);
		// Returns the raw tag value, just as urlConditions does with its own tag.
		return formatter.getTag("134");
	}
}
