/*
 * Sign-up screen. When the stored login flag is already set, it jumps straight to HomeScreen.
 * Otherwise the user enters name, weight, email and password, and each submit builds a random
 * display name from one colour and one animal loaded from DataManager. After local checks,
 * initiateSignup sends the data through ProfileManager. A success stores the new identity and
 * login flag, then opens LoginInfo. A duplicate email opens a dialog whose only way out is the
 * login screen.
 */
package com.rz.pregnancy.tracker;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.rz.pregnancy.tracker.helpers.DataManager;
import com.rz.pregnancy.tracker.helpers.ProfileManager;
import com.rz.pregnancy.tracker.helpers.SharedPreferenceManager;
import com.rz.pregnancy.tracker.models.DataObject;
import com.rz.pregnancy.tracker.utils.Constants;
import com.rz.pregnancy.tracker.utils.Utils;

import java.util.ArrayList;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * User Java class to manage Signup screen functions.
 */
public class SignUp extends AppCompatActivity {

    /**
     * The local part allows letters, digits and a set of punctuation including quotes and
     * brackets; after one @, the domain is letter, digit or hyphen labels joined by dots. The
     * whole input must match, because validateEmail uses matches().
     */
    private static final String EMAIL_PATTERN = "^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$";
    SharedPreferenceManager spm;
    DataManager dm;
    Pattern pattern;
    Matcher matcher;
    ArrayList<DataObject> colors, animals;
    /**
     * Holds the most recently generated name; it is regenerated on every submit click, so a
     * retried sign-up gets a new name.
     */
    String userName = "";

    Toolbar toolbar;
    EditText edMotherName, edMotherWeight, edEmail, edPassword;
    Button btnSignUp;
    TextView txtTerms;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        spm = new SharedPreferenceManager(this);
        dm = new DataManager(this);
        pattern = Pattern.compile(EMAIL_PATTERN);


        // If already logged in approach HomeScreen
        if(spm.getBoolean(Constants.loginKey)) {
            Utils.switchActivity(this, HomeScreen.class);
        }
        // Both lists must be non-empty, because Random.nextInt(0) throws when the submit handler
        // picks a name.
        colors = dm.getAllAnimals("colors");
        animals = dm.getAllAnimals("animal_names");

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        edMotherName = findViewById(R.id.edMotherName);
        edMotherWeight = findViewById(R.id.edMotherWeight);
        edEmail = findViewById(R.id.edEmail);
        edPassword = findViewById(R.id.edPassword);

        txtTerms = findViewById(R.id.txtTerms);
        // The two branches build the same HTML. Html.fromHtml with a flags argument exists only
        // from API 24 (N), so older devices use the one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // The link hosts "terms" and "privacy" are what TermsConditions reads with getHost()
            // to decide which file to show.
            txtTerms.setText(Html.fromHtml(getString(R.string.str_terms_conditions) + " <a href=\"com.example.pregnancy://terms\">"+
                    getString(R.string.str_terms) +"</a> "+getString(R.string.str_and)+" <a href=\"com.example.pregnancy://privacy\">"+
                    getString(R.string.str_privacy) +"</a>"));
        } else {
            txtTerms.setText(Html.fromHtml(getString(R.string.str_terms_conditions) + " <a href=\"com.example.pregnancy://terms\">"+
                    getString(R.string.str_terms) +"</a> "+getString(R.string.str_and)+" <a href=\"com.example.pregnancy://privacy\">"+
                    getString(R.string.str_privacy) +"</a>", Html.FROM_HTML_MODE_LEGACY));
        }
        // Clicking on Terms & Privacy, navigate to Terms and Privacy Screens respectively.
        txtTerms.setMovementMethod(LinkMovementMethod.getInstance());
        // LinkMovementMethod is what makes the anchors respond to taps, which hand the
        // custom-scheme URI to whichever activity handles it.
        txtTerms.setLinksClickable(true);

        btnSignUp = findViewById(R.id.btnSignup);
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = edMotherName.getText().toString();
                String strWeight = edMotherWeight.getText().toString();
                // An empty weight field stays 0, which fails the weight > 0 check below and
                // produces the "enter all" toast.
                int weight = 0;
                if(strWeight.length() > 0)
                    weight = Integer.parseInt(strWeight);
                String email = edEmail.getText().toString();
                // Generating random User name
                Random rand = new Random();
                String color = colors.get(rand.nextInt(colors.size())).getName();
                String animal = animals.get(rand.nextInt(animals.size())).getName();
                userName = color + " " + animal;
                String password = edPassword.getText().toString();

                // Presence checks run before the email pattern, so a blank form reports missing
                // fields, not an invalid email. The weight unit is always sent as "str_kilo".
                if(name.length() > 0 && weight > 0 && email.length() > 0 && password.length() > 0) {
                    if(validateEmail(email)) {
                        initiateSignup(name, weight, "str_kilo", email, userName, password);
                    }
                    else {
                        Utils.makeToast(SignUp.this, R.string.str_plz_enter_valid_email);
                    }
                }
                else {
                    Utils.makeToast(SignUp.this, R.string.str_plz_enter_all);
                }
            }
        });

        adView = findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
    }

    /**
     * Back opens LoginScreen rather than returning to whatever screen came before.
     */
    @Override
    public void onBackPressed() {
        Utils.switchActivity(this, LoginScreen.class);
    }

    /**
     * Initiate user's Sign up by calling Sign up API
     */
    public void initiateSignup(final String motherName, int motherWeight, String weightUnit,
                               final String email, final String userName, String password) {
        // Without a connection, only a toast is shown and ProfileManager is not called.
        if(Utils.checkInternetConnection(this)) {
            ProfileManager.initiateSignup(this, motherName, motherWeight, weightUnit, email, password,
                    userName, new ProfileManager.OnUserSignupListener() {
                        @Override
                        public void onSuccess(int userId) {
                            // Stores the server-assigned id together with the name, generated user
                            // name and email that were sent. Setting loginKey makes SplashScreen
                            // and this screen skip login on later launches.
                            spm.setInt(Constants.userIdKey, userId);
                            spm.setString(Constants.motherNameKey, motherName);
                            spm.setString(Constants.userNameKey, userName);
                            spm.setString(Constants.emailKey, email);
                            spm.setBoolean(Constants.loginKey, true);

                            // Birth date, postal code and partner fields are reset to empty or
                            // zero, so the new profile starts without those values.
                            spm.setString(Constants.birthDateKey, "");
                            spm.setInt(Constants.postalCodeKey, 0);
                            spm.setString(Constants.partnerNameKey, "");
                            spm.setString(Constants.partnerEmailKey, "");
                            Utils.switchActivity(SignUp.this, LoginInfo.class);
                        }

                        @Override
                        public void onIncorrectData() {
                            Utils.makeToast(SignUp.this, R.string.str_plz_enter_correct);
                        }

                        @Override
                        public void onDuplicateEmail() {
                            showExistingEmailDialog();
                        }

                        @Override
                        public void onError() {
                            Utils.makeToast(SignUp.this, R.string.str_failed);
                        }
                    });
        } else {
            Utils.makeToast(this, R.string.str_plz_check);
        }
    }

    /**
     * Validates the pattern of email address on Sign up
     */
    public boolean validateEmail(String email) {
        matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Shows alert dialog to inform the
     * users about pre-existing email id to either change email
     * id for signing up or login from existing account.
     */
    public void showExistingEmailDialog() {
        // The dialog cannot be dismissed with back or an outside tap and has only a positive
        // button, so the user either goes to login or stays with the dialog open.
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setCancelable(false);
        alertDialog.setTitle(R.string.str_email_exists);
        alertDialog.setMessage(R.string.str_email_exists_msg);
        alertDialog.setPositiveButton(R.string.str_login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Utils.switchActivity(SignUp.this, LoginScreen.class);
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }
}
