/*
 * Collects contact details for a registration after a picture has been taken. onCreate reads the
 * picture path and animal from the launching intent, wires up the form, and closes the screen at
 * once if either extra is missing. Gender and customer status are held in two booleans. Four
 * touch-driven buttons set them, and updateToggleButtons shows them as pressed states. On submit,
 * checkForm must pass before register sends the form through apiController with this activity as
 * the callback. A successful reply forwards the same picture path and animal to ThankYouActivity.
 */
package be.evnetia.jupiter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import be.evnetia.jupiter.JupiterTypeface;
import be.evnetia.jupiter.R;
import be.evnetia.jupiter.api.JupiterApiCallbacks;
import be.evnetia.jupiter.api.objects.MJAnimal;

import mobi.zennotix.utils.StringUtils;

public class RegisterActivity extends AbstractActivity implements JupiterApiCallbacks.IJupiterSubmitRegisterCallback {

    /**
     * Intent extra keys that the caller must both supply; onCreate finishes the activity if either
     * one is absent.
     */
    public static String PARAM_PICTURE_PATH = "picture";
    public static String PARAM_ANIMAL = "animal";

    private String picturePath;
    protected MJAnimal animal;
    /**
     * Selection state behind the two button pairs; onCreate sets them to male and not a customer
     * before the first updateToggleButtons call.
     */
    protected boolean isMale;
    protected boolean isCustomer;

    //Form labels
    private TextView nameLabel;
    private TextView firstNameLabel;
    private TextView emailLabel;
    private TextView telLabel;

    //Form edits fields
    private EditText nameEditText;
    private EditText firstNameEditText;
    private EditText emailEditText;
    private EditText telEditText;

    private Button isMaleButton;
    private Button isFemaleButton;
    private Button isCustomerButton;
    private Button isNotCustomerButton;

    private CheckBox generalTermsCheckBox;
    private CheckBox newsletterCheckBox;

    private Button submitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initActionBar();

        Intent intent = getIntent();
        // Both extras are required. finish() only schedules the close, so the else branch, not a
        // return, is what skips the rest of the setup.
        if (!intent.hasExtra(RegisterActivity.PARAM_PICTURE_PATH) || !intent.hasExtra(RegisterActivity.PARAM_ANIMAL)) {
            //Missing intent parameters -> go back
            finish();
        } else {
            trackPage("form");

            picturePath = intent.getStringExtra(RegisterActivity.PARAM_PICTURE_PATH);
            animal = intent.getParcelableExtra(RegisterActivity.PARAM_ANIMAL);

            //Retrieve labels
            nameLabel = (TextView) findViewById(R.id.name_label);
            firstNameLabel = (TextView) findViewById(R.id.first_name_label);
            emailLabel = (TextView) findViewById(R.id.email_label);
            telLabel = (TextView) findViewById(R.id.tel_label);

            //Retrieve edit fields
            nameEditText = (EditText) findViewById(R.id.name_field);
            firstNameEditText = (EditText) findViewById(R.id.first_name_field);
            emailEditText = (EditText) findViewById(R.id.email_field);
            telEditText = (EditText) findViewById(R.id.tel_field);

            isMaleButton = (Button) findViewById(R.id.button_male);
            isFemaleButton = (Button) findViewById(R.id.button_female);

            isCustomerButton = (Button) findViewById(R.id.button_is_customer);
            isNotCustomerButton = (Button) findViewById(R.id.button_is_not_customer);

            submitButton = (Button) findViewById(R.id.button_submit);

            isMale = true;
            isCustomer = false;

            // Each listener returns true for every touch event, not just a tap, so the button's
            // own touch handling never runs. The pressed look comes from updateToggleButtons
            // instead and stays until the other button of the pair is touched.
            isMaleButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    isMale = true;
                    updateToggleButtons();
                    return true;
                }
            });
            isFemaleButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    isMale = false;
                    updateToggleButtons();
                    return true;
                }
            });
            isCustomerButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    isCustomer = true;
                    updateToggleButtons();
                    return true;
                }
            });
            isNotCustomerButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    isCustomer = false;
                    updateToggleButtons();
                    return true;
                }
            });

            // Applies the initial male and not-customer selection, so the form opens with one
            // button of each pair shown pressed.
            updateToggleButtons();

            generalTermsCheckBox = (CheckBox) findViewById(R.id.general_terms_checkbox);
            newsletterCheckBox = (CheckBox) findViewById(R.id.newsletter_checkbox);

            // The terms text is rendered from HTML, and LinkMovementMethod makes its links
            // clickable inside the check box label.
            generalTermsCheckBox.setText(Html.fromHtml(getString(R.string.general_terms)));
            generalTermsCheckBox.setLinkTextColor(getResources().getColor(R.color.green));
            generalTermsCheckBox.setFocusableInTouchMode(true);
            generalTermsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());

            // Only the listed labels and check boxes get the regular typeface; the telephone label
            // is not in the list, so it keeps the layout's typeface.
            setTypeface(JupiterTypeface.instance().getRegular(getAssets()),
                    R.id.name_label,
                    R.id.first_name_label,
                    R.id.email_label,
                    R.id.newsletter_checkbox,
                    R.id.general_terms_checkbox);

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkForm()) {
                        register();
                    }
                }
            });
        }
    }

    /**
     * Uses the pressed state as a selection marker: in each pair exactly one button is pressed,
     * chosen from the matching boolean.
     */
    private void updateToggleButtons() {
        if (isCustomer) {
            isCustomerButton.setPressed(true);
            isNotCustomerButton.setPressed(false);
        } else {
            isCustomerButton.setPressed(false);
            isNotCustomerButton.setPressed(true);
        }
        if (isMale) {
            isMaleButton.setPressed(true);
            isFemaleButton.setPressed(false);
        } else {
            isMaleButton.setPressed(false);
            isFemaleButton.setPressed(true);
        }
    }

    /**
     * Starts ThankYouActivity with the picture path and animal without finishing this form, so
     * Back returns to the filled-in form.
     */
    private void nextPhase() {
        Intent intent = new Intent(RegisterActivity.this, ThankYouActivity.class);
        intent.putExtra(ThankYouActivity.PARAM_PICTURE_PATH, picturePath);
        intent.putExtra(ThankYouActivity.PARAM_ANIMAL, animal);
        startActivity(intent);
    }

    private void register() {
        // Sends gender as "m" or "f" depending on isMale. The telephone text is passed as typed,
        // even when empty, since checkForm does not require it. The reply arrives through
        // submitRegisterSucceeded or submitRegisterFailed.
        apiController.submitRegister(
                this,
                nameEditText.getText().toString(),
                firstNameEditText.getText().toString(),
                (isMale) ? "m" : "f",
                isCustomer,
                emailEditText.getText().toString(),
                newsletterCheckBox.isChecked(),
                telEditText.getText().toString(),
                "");
    }

    /**
     * Performs a basic form validation
     *
     * @return true if the form is valid and false if not
     */
    private boolean checkForm() {
        // Every check runs instead of stopping at the first failure, so all problems are marked at
        // once. For example, an empty name and an unchecked terms box both get their error in one
        // pass. StringUtils.isEmpty decides what counts as empty.
        boolean hasError = false;
        if (StringUtils.isEmpty(nameEditText.getText().toString())) {
            hasError = true;
            nameEditText.setError(getString(R.string.name_mandatory));
        }
        if (StringUtils.isEmpty(firstNameEditText.getText().toString())) {
            hasError = true;
            firstNameEditText.setError(getString(R.string.first_name_mandatory));
        }
        if (StringUtils.isEmpty(emailEditText.getText().toString())) {
            hasError = true;
            emailEditText.setError(getString(R.string.email_mandatory));
        }
        if (!generalTermsCheckBox.isChecked()) {
            hasError = true;
            generalTermsCheckBox.setError(getString(R.string.gen_terms_mandatory));
        }

        return !hasError;
    }


    @Override
    public void submitRegisterSucceeded(boolean success) {
        // The success flag is not inspected, so any call here moves on to the thank-you screen.
        nextPhase();
    }

    @Override
    public void submitRegisterFailed(String failureMessage) {

    }

}
