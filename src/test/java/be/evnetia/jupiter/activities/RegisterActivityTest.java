package be.evnetia.jupiter.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import be.evnetia.jupiter.R;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.JupiterBackend;
import standin.Phone;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @BeforeClass
    public static void pointAtBackend() {
        System.setProperty("jupiter.api.url", JupiterBackend.start(0).baseUrl());
    }

    /**
     * The same "/picture.jpg" path is expected back on the thank-you screen; nothing in these
     * tests reads that file.
     */
    private static Phone register() {
        Phone phone = new Phone();
        phone.launch(RegisterActivity.class, new Intent()
                .putExtra(RegisterActivity.PARAM_PICTURE_PATH, "/picture.jpg").putExtra(RegisterActivity.PARAM_ANIMAL, Pictures.lion()));
        return phone;
    }

    @Test
    public void theFormReachesTheBackEndAsTypedThenThankYou() {
        Phone phone = register();
        phone.tap(phone.find("button_female"));
        phone.tap(phone.find("button_is_customer"));
        phone.type(phone.find("name_field"), "Peeters");
        phone.type(phone.find("first_name_field"), "Alex");
        phone.type(phone.find("email_field"), "alex@example.org");
        phone.type(phone.find("tel_field"), "0470 12 34 56");
        phone.tap(phone.find("newsletter_checkbox"));
        // the terms box takes the focus on the first touch (it is focusable in touch mode), the second ticks it
        phone.tap(phone.find("general_terms_checkbox"));
        phone.tap(phone.find("general_terms_checkbox"));
        phone.tap(phone.find("button_submit"));

        List<JsonObject> sent = JupiterBackend.start(0).registrations();
        // Female becomes "f", the customer toggle IsClient true, the newsletter box Optin true,
        // and the family name appears under both Names and LastName.
        assertEquals("{\"Names\":\"Peeters\",\"UUID\":\"0\",\"LastName\":\"Peeters\",\"FirstName\":\"Alex\",\"Gender\":\"f\",\"IsClient\":true,"
                + "\"Email\":\"alex@example.org\",\"Optin\":true,\"GSM\":\"0470 12 34 56\",\"FacebookID\":\"\"}",
                sent.get(sent.size() - 1).toString());
        ThankYouActivity thanks = (ThankYouActivity) phone.current();
        // Picture path and animal are handed on unchanged to the thank-you screen.
        assertEquals("/picture.jpg", thanks.picturePath);
        assertEquals("Lion", thanks.animal.getName());
    }

    @Test
    public void allMissingFieldsShowTheirErrorAtOnceAndTheTogglesShowTheChoice() {
        Phone phone = register();
        // Count taken before the submit, to prove nothing is sent.
        int sent = JupiterBackend.start(0).registrations().size();
        phone.tap(phone.find("button_submit"));

        RegisterActivity form = (RegisterActivity) phone.current();
        // One submit shows the error of each required field: name, first name, email and the terms
        // box.
        assertEquals(form.getString(R.string.name_mandatory), ((TextView) phone.find("name_field")).getError());
        assertEquals(form.getString(R.string.first_name_mandatory), ((TextView) phone.find("first_name_field")).getError());
        assertEquals(form.getString(R.string.email_mandatory), ((TextView) phone.find("email_field")).getError());
        assertEquals(form.getString(R.string.gen_terms_mandatory), ((TextView) phone.find("general_terms_checkbox")).getError());
        // The phone field is optional and gets no error.
        assertNull(((TextView) phone.find("tel_field")).getError());
        assertEquals(sent, JupiterBackend.start(0).registrations().size());

        // male and "not a customer" at first; each touch presses one button of its pair
        assertPressed(phone, "button_male", "button_female");
        assertPressed(phone, "button_is_not_customer", "button_is_customer");
        phone.tap(phone.find("button_female"));
        assertPressed(phone, "button_female", "button_male");
        phone.tap(phone.find("button_is_customer"));
        assertPressed(phone, "button_is_customer", "button_is_not_customer");
        assertPressed(phone, "button_female", "button_male");
        phone.tap(phone.find("button_male"));
        assertPressed(phone, "button_male", "button_female");
        // Neither the failed submit nor the toggles leave the form.
        assertSame(form, phone.current());
    }

    /**
     * The first id must be pressed and the second not; each id is its own failure message.
     */
    private static void assertPressed(Phone phone, String pressed, String released) {
        assertTrue(pressed, phone.find(pressed).isPressed());
        assertFalse(released, phone.find(released).isPressed());
    }
}
