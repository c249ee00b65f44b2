/*
 * Builds the bill lookup requests for the signed-in user and turns the tagged responses into bill
 * objects. Each request method creates a fresh Formatter, stores the encoded request and the
 * session token, and calls execute(), which Service handles. The parse methods read fixed-width
 * records out of named tags and put the resulting list on the User singleton. parseBillerBills
 * reads the commission tag first, so that every online and file bill it then builds carries the
 * same fee settings.
 */
package ma.s2m.egate.agent.service;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import ma.s2m.egate.agent.activities.base.BaseActivity;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.model.AccountTransaction;
import ma.s2m.egate.agent.model.Bill;
import ma.s2m.egate.agent.model.Store;
import ma.s2m.egate.agent.model.User;
import ma.s2m.egate.agent.service.base.Service;
import ma.s2m.egate.agent.service.lib.Formatter;

import org.joda.money.Money;

public class BillersService extends Service {
	/**
	 * Public shared slot that getInstance replaces whenever the held task is stale or belongs to
	 * another activity.
	 */
	public static BillersService instance = null;
	/**
	 * Replaced by a new Formatter on every call, so no parse or request state carries over between
	 * calls.
	 */
	private Formatter formatter;
	
	//Get the shared static instance
	public static BillersService getInstance(BaseActivity activity) {
      // The instance is created lazily without locking, and again for a new activity or once it has
      // been executed, since a task runs only once.
      if(instance == null || instance.caller != activity || instance.getStatus() != Status.PENDING) {
    	  instance = new BillersService(activity);
      }
      return instance;
    }
	
	/**
	 * The activity goes to Service and becomes the caller that getInstance compares against.
	 */
	public BillersService(BaseActivity baseActivity) {
		super(baseActivity);
	}

	//Get List of Billers Service
    public void getBillers() {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Billers List" + " *************** ");
		formatter = new Formatter();
		request = formatter.getCards(User.getInstance().phone);
		// Read from the User singleton at call time, after the request is built, so execute()
		// sends both together.
		token = User.getInstance().sessionToken;
	    execute();
	}
    
  //Get List of Biller Bills Service
    public void getBillerBills(String billerCode, String billRef, String billNumber, String listType, 
			String pageNumber, String serviceType) {
		Log.v(Global.SERVICE_EXTRA_PARAM, "************** " + "Biller Bills List" + " *************** ");
		formatter = new Formatter();
		// The list type, page number and service type are passed on as strings, unchanged.
		request = formatter.getBillerBills(User.getInstance().phone, billerCode, billRef, 
				billNumber, listType, pageNumber, serviceType);
		token = User.getInstance().sessionToken;
	    execute();
	}
    
    //parsing list of a bills without additionnal infos for one bill (Not used)
    public void parseBills_not_used(String responseStr) {
		formatter = new Formatter();
		formatter.parse(responseStr, false);
		List<AccountTransaction> transactions = new ArrayList<AccountTransaction>();
		
		// Tag 048 holds fixed-width records of 69 characters: 30 name, 1 sign, 6 date, 12 amount,
		// 20 rrn.
		String data = formatter.getTag("048");
		int TOTAL_SIZE = 69;
		int lenData = data.length();
		// On a bad length it logs and returns without touching User.transactions, so any earlier
		// list stays.
		if((lenData % TOTAL_SIZE) != 0) {
			Log.v("error","ERROR parsing list");
			return;
		}
		// For example, 138 characters give 2 records, and 140 would have been rejected above.
		int nbTransactions = lenData / TOTAL_SIZE;
		int cuts = 0;
		for (int i = 0; i < nbTransactions; i++) {
			AccountTransaction transaction = new AccountTransaction();
			// Each substring call reads at cuts and then moves it forward, so these statements
			// must stay in record field order.
			transaction.castumer_name = data.substring(cuts, cuts += 30).replaceAll("\\s+$", "");
			transaction.sign = data.substring(cuts, cuts += 1);
			DateFormat formater = new SimpleDateFormat("yyMMdd");
	        Date date = null;
	        // If the date does not parse, the stack trace is printed and the transaction keeps a
	        // null date.
	        try {
	            date = formater.parse(data.substring(cuts, cuts += 6).replaceAll("\\s+$", ""));
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
			transaction.date = date;
	        transaction.amount = Money.parse(Global.CURRENCY_BANK_IQD + data.substring(cuts, cuts += 12).replaceAll("\\s+$", ""));
			
			transaction.rrn = data.substring(cuts, cuts += 20);
			transactions.add(transaction);
		}
		// Replaces the whole list rather than adding to it.
		User.getInstance().transactions = transactions;
	}
    
    //Parsing list of a biller bills with additionnal infos for one bill
    public void parseBillerBills(String responseStr) {
		// Any early return below leaves User.bills unchanged, so online bills already parsed are
		// dropped as well.
		formatter = new Formatter();
		formatter.parse(responseStr, false);
		List<Bill> transactions = new ArrayList<Bill>();
		Bill commissions = new Bill();
		String dataComm = formatter.getTag("112");
		// 41 characters: fixed fee 8, rate 8, minimum 12, maximum 12, exponent 1, read in that
		// order below.
		int TOTAL_SIZE_COMM = 8 + 8 + 12*2 + 1;
		// Any other length, including a missing tag, falls back to zero fixed fee, rate and
		// minimum, a maximum of 99999999999 and exponent "2".
		if(dataComm.length() != TOTAL_SIZE_COMM) {
			commissions.CommFix = Money.parse(Global.CURRENCY_BANK_IQD + "0");
			commissions.CommRate = Money.parse(Global.CURRENCY_BANK_IQD + "0");
			commissions.CommMax = Money.parse(Global.CURRENCY_BANK_IQD + "99999999999");
			commissions.CommMin = Money.parse(Global.CURRENCY_BANK_IQD + "0");
			commissions.CommExpo = "2";
		} else {
			commissions.CommFix = Money.parse(Global.CURRENCY_BANK_IQD + " " + dataComm.substring(0, 8).replaceAll("\\s+$", ""));
			commissions.CommRate = Money.parse(Global.CURRENCY_BANK_IQD + " " + dataComm.substring(8, 16).replaceAll("\\s+$", ""));
			commissions.CommMin = Money.parse(Global.CURRENCY_BANK_IQD + " " + dataComm.substring(16, 28).replaceAll("\\s+$", ""));
			commissions.CommMax = Money.parse(Global.CURRENCY_BANK_IQD + " " + dataComm.substring(28, 40).replaceAll("\\s+$", ""));
			commissions.CommExpo = dataComm.substring(40, 41).replaceAll("\\s+$", "");
		}
		
		//Parsing the Tag 187 for ONLINE (TOTAL_SIZE_ONLINE:53)
		String data = formatter.getTag("187");
		// 53 characters per online record: due amount 15, paid amount 15, bill code 20, currency
		// 3. For example, 106 characters give 2 bills.
		int TOTAL_SIZE_ONLINE = 15 + 15 + 20 + 3;
		int lenDataOnline = data.length();
		if((lenDataOnline % TOTAL_SIZE_ONLINE) != 0) {
			Log.v("error","ERROR parsing list of bills ONLINE (TOTAL_SIZE:" + TOTAL_SIZE_ONLINE + " lenData:" + lenDataOnline + ")");
			return;
		}
		int nbBillsOnline = lenDataOnline / TOTAL_SIZE_ONLINE;
		int cuts = 0;
		// The amounts are kept as text until the currency, which comes last in the record, has
		// been read.
		String amountSt = "", amountPaidSt = "";
		for (int i = 0; i < nbBillsOnline; i++) {
			Bill bill = new Bill();
			
			amountSt = data.substring(cuts, cuts += 15).replaceAll("\\s+$", "");
			amountPaidSt = data.substring(cuts, cuts += 15).replaceAll("\\s+$", "");
			bill.billCode = data.substring(cuts, cuts += 20).replaceAll("\\s+$", "");
			
			/* Use the entered reference when the returned bill code ends with it */
			int lenRefValue = Store.getInstance().payment.bill.billRef.length();
			int lenGetRef = bill.billCode.length();
			if(lenGetRef >= lenRefValue && bill.billCode.substring(lenGetRef - lenRefValue).equals(Store.getInstance().payment.bill.billRef)) {
				bill.billCode = Store.getInstance().payment.bill.billRef;
			}
			bill.billCurrency = data.substring(cuts, cuts += 3).replaceAll("\\s+$", "");
        	// For an online bill the payable amount is the full due amount (see bill.amount
        	// below), not due minus paid.
        	bill.dueAmount = Money.parse(bill.billCurrency + " " + amountSt);
        	bill.paidAmount = Money.parse(bill.billCurrency + " " + amountPaidSt);
        	
			bill.ref = bill.billCode;
        	bill.amount = bill.dueAmount;
        	bill.interfaceType = "O";
        	bill.CommFix = commissions.CommFix;
        	bill.CommRate = commissions.CommRate;
        	bill.CommMax = commissions.CommMax;
        	bill.CommMin = commissions.CommMin;
        	bill.CommExpo = commissions.CommExpo;
			transactions.add(bill);
		}
		
		//Parsing the Tags 184 and 185 for FILE (TOTAL_SIZE_FILE:151)
				String dataFile = formatter.getTag("184") + formatter.getTag("185");
				int TOTAL_SIZE_FILE = 10 + 1 + 8 + 40 + 40 + 8 + 12 + 3 + 14 + 12 + 3;
				String amountDueSt = "", amountLastPaySt = "";
				int lenDataFile = dataFile.length();
				// Returning here discards the online bills parsed above as well.
				if((lenDataFile % TOTAL_SIZE_FILE) != 0) {
					Log.v("error","ERROR parsing list of bills (TOTAL_SIZE:" + TOTAL_SIZE_FILE + " lenData:" + lenDataFile + ")");
					return;
				}
				int nbBillsFile = lenDataFile / TOTAL_SIZE_FILE;
				// Reset because the offsets now index dataFile, not the online data.
				cuts = 0;
				for (int i = 0; i < nbBillsFile; i++) {
				Bill bill = new Bill();
				bill.billCode = dataFile.substring(cuts, cuts += 10).replaceAll("\\s+$", "");
				bill.statusOfBill = dataFile.substring(cuts, cuts += 1).replaceAll("\\s+$", "");
				// Issue and due dates are read as yyyyMMdd and stored as dd/MM/yyyy text. A date
				// that fails to parse leaves its field unset.
				SimpleDateFormat formater = new SimpleDateFormat("yyyyMMdd");
		        Date date = null;
				String issueDateStr = dataFile.substring(cuts, cuts += 8).replaceAll("\\s+$", "");
		        try {
		            date = formater.parse(issueDateStr);
		            bill.issueDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
		        bill.ref = dataFile.substring(cuts, cuts += 40).replaceAll("\\s+$", "");
		        bill.billNumber = dataFile.substring(cuts, cuts += 40).replaceAll("\\s+$", "");
		        
		        String dueDateStr = dataFile.substring(cuts, cuts += 8).replaceAll("\\s+$", "");
		        try {
		            date = formater.parse(dueDateStr);
		            bill.dueDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
		        amountDueSt = dataFile.substring(cuts, cuts += 12).replaceAll("\\s+$", "");
		        bill.currency = dataFile.substring(cuts, cuts += 3).replaceAll("\\s+$", "");
		        // The due amount uses the first currency field, and the paid amount uses the
		        // second one at the end of the record.
		        bill.dueAmount = Money.parse(bill.currency + " " + amountDueSt);
		        //Date and time of payment for bill
		        formater = new SimpleDateFormat("yyyyMMddHHmmss");
		        date = null;
		        String lastPayDateStr = dataFile.substring(cuts, cuts += 14).replaceAll("\\s+$", "");
		        try {
		            date = formater.parse(lastPayDateStr);
		            bill.dateOfLastPayment = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
		        } catch (ParseException e) {
		            e.printStackTrace();
		        }
		        amountLastPaySt = dataFile.substring(cuts, cuts += 12).replaceAll("\\s+$", "");
		        bill.billCurrency = dataFile.substring(cuts, cuts += 3).replaceAll("\\s+$", "");
		        bill.paidAmount = Money.parse(bill.billCurrency + " " + amountLastPaySt);
		        bill.interfaceType = "F";	
		        bill.CommFix = commissions.CommFix;
	        	bill.CommRate = commissions.CommRate;
	        	bill.CommMax = commissions.CommMax;
	        	bill.CommMin = commissions.CommMin;
	        	bill.CommExpo = commissions.CommExpo;
				// Joda Money's minus throws if the two currencies differ. With the same currency,
				// a due amount of 500 and a paid amount of 200 give 300.
				bill.amount = bill.dueAmount.minus(bill.paidAmount);
				transactions.add(bill);
			}
		
		// Replaces the user's bill list with the online bills followed by the file bills.
		User.getInstance().bills = transactions;
	}

}
