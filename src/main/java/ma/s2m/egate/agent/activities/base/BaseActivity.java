package ma.s2m.egate.agent.activities.base;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.joda.money.CurrencyUnit;
import org.joda.money.Money;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ma.s2m.egate.agent.R;
import ma.s2m.egate.agent.config.CustomApp;
import ma.s2m.egate.agent.config.Global;
import ma.s2m.egate.agent.fragment.StepsHeaderFragment;
import ma.s2m.egate.agent.service.base.Service;
import ma.s2m.egate.agent.utils.AutoFormatUtil;

/**
 * Base of every screen: navigation helpers, toolbar and steps header, formatting helpers, and the
 * callbacks through which the services hand their replies back.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Set once the user logs out; replies that arrive after that are ignored.
     */
    protected boolean isLogout = false;

    public CustomApp getApp() {
        return (CustomApp) getApplication();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        getApp().updateLastInteraction();
    }

    public void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void setStepsHeader(int allSteps, int currentStep, String label) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.steps_header, StepsHeaderFragment.newInstance(allSteps, currentStep, label))
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void redirectTo(Class<?> cls) {
        redirectTo(cls, false);
    }

    /**
     * @param clear true clears the back stack: the new screen is the only one left.
     */
    public void redirectTo(Class<?> cls, boolean clear) {
        startActivity(new Intent(this, cls), clear);
    }

    public void redirectTo(Class<?> cls, String nav) {
        startActivity(new Intent(this, cls).putExtra(Global.NAV_EXTRA_PARAM, nav), false);
    }

    public void redirectTo(Class<?> cls, String nav, boolean clear) {
        startActivity(new Intent(this, cls).putExtra(Global.NAV_EXTRA_PARAM, nav), clear);
    }

    public void redirectTo(Class<?> cls, String nav, String action) {
        startActivity(new Intent(this, cls).putExtra(Global.NAV_EXTRA_PARAM, nav)
                .putExtra(Global.ACTION_EXTRA_PARAM, action), false);
    }

    public void redirectTo(Class<?> cls, String nav, String action, int allSteps, int currentStep) {
        startActivity(new Intent(this, cls).putExtra(Global.NAV_EXTRA_PARAM, nav)
                .putExtra(Global.ACTION_EXTRA_PARAM, action)
                .putExtra(Global.ALL_STEPS_EXTRA_PARAM, allSteps)
                .putExtra(Global.CURRENT_STEP_EXTRA_PARAM, currentStep), false);
    }

    private void startActivity(Intent intent, boolean clear) {
        if (clear) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        startActivity(intent);
        if (clear) {
            finish();
        }
    }

    /**
     * Called by the services with the switch's reply. A reply whose code (039) is not "000" and
     * that carries a message (099) is shown to the user; any other reply goes to doSuccess with
     * its code.
     */
    public void onServiceSuccess(String response) {
        if (isLogout) {
            return;
        }
        Service service = new Service();
        String code = service.codeSuccess(response);
        String message = service.getMessage_099(response);
        if (!"000".equals(code) && message != null && !message.isEmpty()) {
            showAlert(getString(R.string.alert_error), message);
        } else {
            doSuccess(response, code);
        }
    }

    /**
     * @param errNum "timeout" or "network"
     */
    public void onServiceFailure(String errNum) {
        if (!isLogout) {
            showAlert(getString(R.string.alert_error), getStringResourceByName("err_" + errNum));
        }
    }

    public void doSuccess(String response, String code) {
        // Screens that send requests handle the reply here.
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showAlert(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok_btn, null)
                .show();
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Opens the camera; without an output file it hands back a small Bitmap in the "data" extra.
     */
    public void takePicture(int requestCode) {
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
    }

    public void setDefaultBackground() {
        getWindow().getDecorView().setBackgroundResource(R.color.gris_bg);
    }

    public String getStringResourceByName(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    /**
     * See AutoFormatUtil.maskCardNumber.
     */
    public static String maskNumber(String number, String pattern) {
        return AutoFormatUtil.maskCardNumber(number, pattern);
    }

    /**
     * The typed amount in Joda-Money's "CUR amount" form: a bare number, such as "20", takes the
     * given currency and gives "USD 20"; text that starts with a currency code stays as it is.
     */
    public static String withCurrency(String typed, String currency) {
        return typed.matches("[A-Z]{3}.*") ? typed : currency + " " + typed;
    }

    public String formatAmount(Double amount, String currency) {
        CurrencyUnit unit = CurrencyUnit.getInstance(currency);
        return Money.of(unit, BigDecimal.valueOf(amount), RoundingMode.HALF_UP).toString();
    }

    /**
     * The amount in hundredths, as the switch reads amounts.
     */
    public String formatAmountServer(Double amount) {
        return String.valueOf(Math.round(amount * 100));
    }

    public String formatDate1(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date);
    }

    public String formatDate3(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(date);
    }

    public String formatDateExpiryENGLISH(Date date) {
        return new SimpleDateFormat("MM/yy", Locale.ENGLISH).format(date);
    }
}
